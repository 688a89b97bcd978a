package codec.aztec;

import util.bits.BitVector;

/**
 * Token holding a value written in a fixed number of bits
 */
final class SimpleToken extends Token {

  private final short value;
  private final short bitCount;

  /**
   * value and bitCount are narrowed to short, so only their low 16 bits are kept.
   */
  SimpleToken(Token previous, int value, int bitCount) {
    super(previous);
    this.value = (short) value;
    this.bitCount = (short) bitCount;
  }

  @Override
  void appendTo(BitVector bitArray, byte[] text) {
	// write the value in bitCount bits
    bitArray.appendBits(value, bitCount);
  }

  @Override
  public String toString() {
    // For example, value 5 with bitCount 5 gives 5 | 32 = 100101, printed as <00101>. EMPTY prints
    // <>.
    int value = this.value & ((1 << bitCount) - 1);
    value |= 1 << bitCount; // leading 1 keeps the leading zeros, cut off by substring(1)
    return '<' + Integer.toBinaryString(value | (1 << bitCount)).substring(1) + '>';
  }
}
