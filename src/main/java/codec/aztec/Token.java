package codec.aztec;

import util.bits.BitVector;

/**
 * A token in an immutable chain, each token pointing to the one before it.
 */
abstract class Token {

  /**
   * Root of every chain: it has no previous token and zero bits.
   */
  static final Token EMPTY = new SimpleToken(null, 0, 0);

  private final Token previous;

  Token(Token previous) {
    this.previous = previous;
  }

  final Token getPrevious() {
    return previous;
  }

  /**
   * Returns a new token linked to this one. This token is unchanged, so chains can share prefixes.
   */
  final Token addSimpleToken(int value, int bitCount) {
    return new SimpleToken(this, value, bitCount);
  }

  final Token addBinaryShiftToken(int index, int length) {
    return new BinaryShiftToken(this, index, length);
  }
  
  /**
   * Writes this token's bits to the bit vector.
   */
  abstract void appendTo(BitVector bitArray, byte[] text) ;
}
