package util.bits;

import java.util.Arrays;

/**
 * Growable bit list packed 32 per int. Bit i lives in word i / 32 at position i % 32, lowest bit
 * first.
 */
public final class BitVector implements Cloneable {

    private int size;
    private int[] words;

    public BitVector() {
        size = 0;
        words = new int[1];
    }

    BitVector(int[] _words, int _size) {
        words = _words;
        size = _size;
    }

    /**
     * len is in bits. It grows to just enough words, e.g. 33 bits need 2, so appending one bit at
     * a time reallocates every 32 bits.
     */
    private void ensureCapacity(int len) {
        if (len > (words.length << 5))
        {
            int[] newWords = wordsFor(len);
            System.arraycopy(words, 0, newWords, 0, words.length);
            words = newWords;
        }
    }

    private static int[] wordsFor(int n)
    {
        return new int[(n + 32 - 1) / 32];
    }

    public void append(boolean bit) {
        int index = size / 32;
        ensureCapacity(size + 1);

        if (bit) {
            // Only sets bits; a clear bit relies on the slot already being zero.
            words[index] |= (1 << (size & 0x1F));
        }

        size++;
    }

    public void appendAll(BitVector other) {
        // Length is read first, so appending a vector to itself copies only its original bits.
        int length = other.size;

        ensureCapacity(this.size + length);
        for (int i = 0; i < length; i++) {
            this.append(other.get(i));
        }
    }

    /**
     * Appends the low numBits of bits, most significant first: appendBits(0b101, 3) adds true,
     * false, true.
     */
    public void appendBits(int bits, int numBits) {

        if (numBits < 0 || numBits > 32) {
            throw new IllegalArgumentException("Num bits must be between 0 and 32");
        }

        ensureCapacity(this.size + numBits);

        for (int numBitsLeft = numBits; numBitsLeft > 0; numBitsLeft--) {
            append(((bits >> (numBitsLeft - 1)) & 0x01) == 1);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitVector))
            return false;

        BitVector bv = (BitVector) o;

        return (bv.size == this.size) && (Arrays.equals(this.words, bv.words));
    }

    @Override
    public BitVector clone() {
        return new BitVector(this.words.clone(), this.size);
    }

    public boolean get(int index) {
        int bit = index & 0x1F; // i % 32
        int word = this.words[index / 32];

        return (((1 << bit) & word) != 0);
    }

    @Override
    public int hashCode() {
        return size * 31 + Arrays.hashCode(words);
    }

    public int length() {
        return size;
    }

    public int byteLength() {
        return (this.size + 7) / 8;
    }

    /**
     * Reads 8 * byteLength bits from bitOffset and packs each byte most significant first, so the
     * first bit lands in 0x80.
     */
    public void copyToBytes(int bitOffset, byte[] out, int byteOffset, int byteLength) {

        int currentBit = bitOffset;

        for (int currentByte = 0; currentByte < byteLength; currentByte++) {
            int buffer = 0;

            for (int i = 0; i < 8; i++) {
                if (get(currentBit)) {
                    buffer |= (1 << (7-i));
                }

                currentBit++;
            }
            out[byteOffset + currentByte] =  (byte) (buffer);
        }
    }

    /**
     * Works in place. Both sizes must match, or IllegalArgumentException is thrown.
     */
    public void xor(BitVector other) {
        if (this.size != other.size) {
            throw new IllegalArgumentException("Sizes don't match");
        }

        for (int i = 0; i < words.length; i++) {
            words[i] = words[i] ^ other.words[i];
        }
    }

    /**
     * A space precedes each group of 8 bits; set bits print X and clear ones print a dot.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(size + (size / 8) + 1);
        for (int bit = 0; bit < size; bit++) {
            if ((bit & 0x7) == 0) {
                sb.append(' ');
            }
            sb.append(get(bit) ? 'X' : '.');
        }
        return sb.toString();
    }
}
