package barcode.datamatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DataMatrixWriterTest {

  private static String read(BitMatrix m) throws Exception {
    int[] pixels = new int[m.getWidth() * m.getHeight()];
    for (int y = 0; y < m.getHeight(); y++) {
      for (int x = 0; x < m.getWidth(); x++) {
        pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
    return new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels))), hints).getText();
  }

  @Test
  public void encodesSymbolThatZxingReadsBack() throws Exception {
    BitMatrix small = new DataMatrixWriter().encode("Hole 7", BarcodeFormat.DATA_MATRIX, 100, 100);
    assertEquals("Hole 7", read(small));

    // long enough for a symbol made of several data regions, each with its own borders
    String text = "Course: Oak Ridge, 18 holes, par 54; Round 2024-06-01 by player #1234 with 3 friends";
    BitMatrix large = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0);
    assertTrue(large.getWidth() >= 32);
    assertEquals(text, read(large));
  }

  @Test
  public void scalesByWholeFactorAndCentres() throws Exception {
    // "AB" fits the 10x10 symbol: 35x25 gives scale 2, left padding 7, top padding 2
    BitMatrix m = new DataMatrixWriter().encode("AB", BarcodeFormat.DATA_MATRIX, 35, 25);
    assertEquals(35, m.getWidth());
    assertEquals(25, m.getHeight());
    // the solid left border: every module of column 0 is dark, drawn 2x2 from (7, 2)
    for (int y = 2; y < 22; y++) {
      assertTrue(m.get(7, y) && m.get(8, y));
    }
    assertFalse(m.get(6, 10));
    assertFalse(m.get(7, 1));
    assertFalse(m.get(7, 22));
    assertEquals("AB", read(m));

    // a box smaller than the symbol gives the bare symbol
    BitMatrix bare = new DataMatrixWriter().encode("AB", BarcodeFormat.DATA_MATRIX, 5, 50);
    assertEquals(10, bare.getWidth());
    assertEquals(10, bare.getHeight());
  }

  @Test
  public void shapeHintGivesRectangleAndSizeHintsAreIgnored() throws Exception {
    Map<EncodeHintType, Object> hints = new HashMap<>();
    hints.put(EncodeHintType.DATA_MATRIX_SHAPE, SymbolShapeHint.FORCE_RECTANGLE);
    hints.put(EncodeHintType.MIN_SIZE, new com.google.zxing.Dimension(40, 40));
    BitMatrix m = new DataMatrixWriter().encode("Rect 123", BarcodeFormat.DATA_MATRIX, 0, 0, hints);
    assertTrue(m.getWidth() > m.getHeight());
    assertTrue(m.getWidth() < 40);
    assertEquals("Rect 123", read(m));
  }

  @Test(expected = IllegalArgumentException.class)
  public void emptyContentsAreRejected() {
    new DataMatrixWriter().encode("", BarcodeFormat.DATA_MATRIX, 10, 10);
  }

  @Test(expected = IllegalArgumentException.class)
  public void negativeSizeIsRejected() {
    new DataMatrixWriter().encode("x", BarcodeFormat.DATA_MATRIX, -1, 10);
  }

  @Test(expected = IllegalArgumentException.class)
  public void otherFormatIsRejected() {
    new DataMatrixWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10);
  }
}
