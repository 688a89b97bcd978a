package codec.aztec;

import util.bits.BitVector;

/**
 * Token for a run of bytes written in binary shift: B/S, the run length, then the bytes themselves
 * eight bits each.
 */
final class BinaryShiftToken extends Token {

  private final int start;
  private final int byteCount;

  BinaryShiftToken(Token previous, int start, int byteCount) {
    super(previous);
    this.start = start;
    this.byteCount = byteCount;
  }

  @Override
  void appendTo(BitVector bitArray, byte[] text) {
    for (int i = 0; i < byteCount; i++) {
      // A header goes before the first byte and, when the run is split in two short shifts
      // (32 to 62 bytes), before byte 31 as well.
      if (i == 0 || (i == 31 && byteCount <= 62)) {
        bitArray.appendBits(31, 5); // B/S
        if (byteCount > 62) {
          // five zero bits, then the length minus 31 in eleven bits
          bitArray.appendBits(byteCount - 31, 16);
        } else if (i == 0) {
          bitArray.appendBits(Math.min(byteCount, 31), 5);
        } else {
          bitArray.appendBits(byteCount - 31, 5);
        }
      }
      bitArray.appendBits(text[start + i], 8);
    }
  }

  @Override
  public String toString() {
    return "<" + start + "::" + (start + byteCount - 1) + '>';
  }
}
