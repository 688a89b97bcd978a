package util.bits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitVectorTest {

  @Test
  public void appendsPacksAndCopiesBits() {
    BitVector v = new BitVector();
    v.appendBits(0b101, 3);
    v.append(true);
    v.appendBits(0xA5, 8);
    assertEquals(12, v.length());
    assertEquals(2, v.byteLength());
    assertTrue(v.get(0));
    assertFalse(v.get(1));
    assertEquals(" X.XXX.X. .X.X", v.toString());

    byte[] out = new byte[3];
    v.copyToBytes(0, out, 1, 2);
    // 1011 1010 | 0101 then zero fill
    assertArrayEquals(new byte[] {0, (byte) 0xBA, 0x50}, out);
  }

  @Test
  public void growsPastWordBoundaries() {
    BitVector v = new BitVector();
    for (int i = 0; i < 100; i++) {
      v.append(i % 3 == 0);
    }
    v.appendBits(-1, 32);
    assertEquals(132, v.length());
    for (int i = 0; i < 100; i++) {
      assertEquals(i % 3 == 0, v.get(i));
    }
    for (int i = 100; i < 132; i++) {
      assertTrue(v.get(i));
    }
  }

  @Test
  public void appendAllToItselfCopiesOriginalBitsOnce() {
    BitVector v = new BitVector();
    v.appendBits(0b110, 3);
    v.appendAll(v);
    assertEquals(6, v.length());
    BitVector expected = new BitVector();
    expected.appendBits(0b110110, 6);
    assertEquals(expected, v);
    assertEquals(expected.hashCode(), v.hashCode());
  }

  @Test
  public void xorAndCloneAreIndependent() {
    BitVector a = new BitVector();
    a.appendBits(0b1100, 4);
    BitVector b = new BitVector();
    b.appendBits(0b1010, 4);
    BitVector copy = a.clone();
    a.xor(b);
    BitVector expected = new BitVector();
    expected.appendBits(0b0110, 4);
    assertEquals(expected, a);
    BitVector original = new BitVector();
    original.appendBits(0b1100, 4);
    assertEquals(original, copy);
    assertNotEquals(a, copy);
  }

  @Test(expected = IllegalArgumentException.class)
  public void xorRejectsDifferentSizes() {
    BitVector a = new BitVector();
    a.appendBits(1, 2);
    BitVector b = new BitVector();
    b.appendBits(1, 3);
    a.xor(b);
  }

  @Test(expected = IllegalArgumentException.class)
  public void appendBitsRejectsMoreThan32() {
    new BitVector().appendBits(0, 33);
  }
}
