package codec.aztec;

import java.util.ArrayList;
import java.util.List;

import util.bits.BitVector;

/**
 * One candidate encoding of a prefix of the input: the current mode, the tokens written so far,
 * the bytes of an open binary shift and the total bit count. States are immutable; every step
 * returns a new one sharing the token chain.
 */
final class State {

  static final State INITIAL_STATE = new State(Token.EMPTY, 0 /* UPPER */, 0, 0);

  private static final int UPPER = 0;
  private static final int DIGIT = 2;
  private static final int PUNCT = 4;

  private final int mode;
  private final Token token;
  // bytes collected in the open binary shift, not yet written as a token
  private final int binaryShiftByteCount;
  private final int bitCount;
  // header bits the open binary shift will need when it is closed
  private final int binaryShiftCost;

  private State(Token token, int mode, int binaryShiftByteCount, int bitCount) {
    this.token = token;
    this.mode = mode;
    this.binaryShiftByteCount = binaryShiftByteCount;
    this.bitCount = bitCount;
    this.binaryShiftCost = binaryShiftCost(binaryShiftByteCount);
  }

  int getMode() {
    return mode;
  }

  int getBitCount() {
    return bitCount;
  }

  int getBinaryShiftCost() {
    return binaryShiftCost;
  }

  /** Latches to mode (if not already there) and writes value in that mode's code width. */
  State latchTo(int mode, int value) {
    Token token = this.token;
    int bitCount = this.bitCount;
    if (mode != this.mode) {
      int latch = HighLevelEncoder.LATCH_TABLE[this.mode][mode];
      token = token.addSimpleToken(latch & 0xFFFF, latch >> 16);
      bitCount += latch >> 16;
    }
    int width = mode == DIGIT ? 4 : 5;
    token = token.addSimpleToken(value, width);
    return new State(token, mode, 0, bitCount + width);
  }

  /** Shifts to mode for one character and stays in the current mode. */
  State shiftTo(int mode, int value) {
    int width = this.mode == DIGIT ? 4 : 5;
    // shifts only lead to UPPER and PUNCT, whose codes are five bits wide
    Token token = this.token
        .addSimpleToken(HighLevelEncoder.SHIFT_TABLE[this.mode][mode], width)
        .addSimpleToken(value, 5);
    return new State(token, this.mode, 0, this.bitCount + width + 5);
  }

  /** Adds the byte at index to the binary shift, opening one if none is open. */
  State addBinaryShiftChar(int index) {
    Token token = this.token;
    int mode = this.mode;
    int bitCount = this.bitCount;
    if (mode == PUNCT || mode == DIGIT) {
      // binary shift is only reachable from UPPER, LOWER and MIXED
      int latch = HighLevelEncoder.LATCH_TABLE[mode][UPPER];
      token = token.addSimpleToken(latch & 0xFFFF, latch >> 16);
      bitCount += latch >> 16;
      mode = UPPER;
    }
    // the first byte and byte 32 bring a five-bit B/S and five-bit length (10 bits) with them;
    // byte 63 turns two short shifts into one long one, which costs one bit more
    int delta = (binaryShiftByteCount == 0 || binaryShiftByteCount == 31) ? 18
        : (binaryShiftByteCount == 62) ? 9 : 8;
    State result = new State(token, mode, binaryShiftByteCount + 1, bitCount + delta);
    if (result.binaryShiftByteCount == 2047 + 31) {
      // longest length a binary shift can hold
      result = result.endBinaryShift(index + 1);
    }
    return result;
  }

  /** Closes an open binary shift that ends before index. */
  State endBinaryShift(int index) {
    if (binaryShiftByteCount == 0) {
      return this;
    }
    Token token = this.token.addBinaryShiftToken(index - binaryShiftByteCount, binaryShiftByteCount);
    return new State(token, mode, 0, bitCount);
  }

  /**
   * True when this state can reach other's mode in no more bits than other already has, so other
   * can never lead to a shorter encoding.
   */
  boolean dominates(State other) {
    int bits = this.bitCount + (HighLevelEncoder.LATCH_TABLE[this.mode][other.mode] >> 16);
    if (this.binaryShiftByteCount < other.binaryShiftByteCount) {
      bits += other.binaryShiftCost - this.binaryShiftCost;
    } else if (this.binaryShiftByteCount > other.binaryShiftByteCount && other.binaryShiftByteCount > 0) {
      // this state may cross the 31-byte step of its shift header while other stays below it
      bits += 10;
    }
    return bits <= other.bitCount;
  }

  BitVector toBitArray(byte[] text) {
    List<Token> tokens = new ArrayList<Token>();
    for (Token t = endBinaryShift(text.length).token; t != null; t = t.getPrevious()) {
      tokens.add(t);
    }
    BitVector bits = new BitVector();
    for (int i = tokens.size() - 1; i >= 0; i--) {
      tokens.get(i).appendTo(bits, text);
    }
    return bits;
  }

  private static int binaryShiftCost(int byteCount) {
    if (byteCount > 62) {
      return 21; // one B/S with an 11-bit length
    }
    if (byteCount > 31) {
      return 20; // two B/S with 5-bit lengths
    }
    if (byteCount > 0) {
      return 10; // one B/S with a 5-bit length
    }
    return 0;
  }

  @Override
  public String toString() {
    return String.format("%s bits=%d bytes=%d", HighLevelEncoder.MODE_NAMES[mode], bitCount, binaryShiftByteCount);
  }
}
