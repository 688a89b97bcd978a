package codec.aztec;

import static org.junit.Assert.assertEquals;

import com.google.zxing.aztec.decoder.Decoder;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import util.bits.BitVector;

public class HighLevelEncoderTest {

  private static BitVector encode(String text) {
    return new HighLevelEncoder(text.getBytes(StandardCharsets.ISO_8859_1)).encode();
  }

  /** Builds the expected stream from groups such as "00010 11100", spaces ignored. */
  private static BitVector bits(String groups) {
    BitVector v = new BitVector();
    for (char c : groups.toCharArray()) {
      if (c != ' ') {
        v.append(c == '1');
      }
    }
    return v;
  }

  private static String decode(BitVector v) throws Exception {
    boolean[] b = new boolean[v.length()];
    for (int i = 0; i < b.length; i++) {
      b[i] = v.get(i);
    }
    return Decoder.highLevelDecode(b);
  }

  @Test
  public void encodesTextAsShortestModeStream() throws Exception {
    // A in UPPER (2), latch to LOWER (28), b (3): 15 bits, shorter than a binary shift
    assertEquals(bits("00010 11100 00011"), encode("Ab"));
    // A, then ". " as one PUNCT pair through a shift: P/S (0) and pair code 3
    assertEquals(bits("00010 00000 00011"), encode("A. "));
    // digits latch to DIGIT (30) and take four bits each: 1 -> 3, 2 -> 4
    assertEquals(bits("11110 0011 0100"), encode("12"));

    String text = "Hello, World! Code 128: 42.5% ~ done\r\n";
    BitVector encoded = encode(text);
    assertEquals(text, decode(encoded));
    // zxing's encoder finds the same minimum length
    assertEquals(new com.google.zxing.aztec.encoder.HighLevelEncoder(text.getBytes(StandardCharsets.ISO_8859_1))
        .encode().getSize(), encoded.length());
  }

  @Test
  public void emptyInputGivesNoBits() {
    assertEquals(0, encode("").length());
  }

  @Test
  public void binaryShiftRunsUseShortAndLongHeaders() throws Exception {
    // bytes outside every mode go in binary shift: one run of 3 bytes is B/S, length 3, 3 x 8 bits
    BitVector three = encode("\u00e9\u00e9\u00e9");
    assertEquals(5 + 5 + 24, three.length());
    assertEquals("\u00e9\u00e9\u00e9", decode(three));

    for (int n : new int[] {31, 32, 62, 63, 100}) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < n; i++) {
        sb.append((char) (0xC0 + i % 30));
      }
      String text = sb.toString();
      BitVector v = encode(text);
      // 32..62 bytes need two short headers (20 bits); more need one long header (21 bits)
      int header = n <= 31 ? 10 : n <= 62 ? 20 : 21;
      assertEquals("run of " + n, header + 8 * n, v.length());
      assertEquals("run of " + n, text, decode(v));
    }
  }

  @Test
  public void pairsAndMixedModesRoundTrip() throws Exception {
    String[] samples = {
        "a\r\nb", "x: y, z. W", "MIXED@\\^_`|~ lower 987,6 .", "\"quoted\" [x]{y}", "\u0001\u001b@Q"
    };
    for (String s : samples) {
      BitVector v = encode(s);
      assertEquals(s, decode(v));
      assertEquals(s, new com.google.zxing.aztec.encoder.HighLevelEncoder(
          s.getBytes(StandardCharsets.ISO_8859_1)).encode().getSize(), v.length());
    }
  }
}
