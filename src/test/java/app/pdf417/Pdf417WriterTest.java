package app.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class Pdf417WriterTest {

  static Result read(BitMatrix m) throws Exception {
    int[] pixels = new int[m.getWidth() * m.getHeight()];
    for (int y = 0; y < m.getHeight(); y++) {
      for (int x = 0; x < m.getWidth(); x++) {
        pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels)));
    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    return new PDF417Reader().decode(bitmap, hints);
  }

  /** x of the first dark module in any row, or -1. */
  private static int firstDarkColumn(BitMatrix m) {
    for (int x = 0; x < m.getWidth(); x++) {
      for (int y = 0; y < m.getHeight(); y++) {
        if (m.get(x, y)) {
          return x;
        }
      }
    }
    return -1;
  }

  @Test
  public void encodesSymbolThatZxingReadsBack() throws Exception {
    BitMatrix matrix = new Pdf417Writer().encode("Scorecard 42: 3 under par", BarcodeFormat.PDF_417, 600, 200);
    assertEquals("Scorecard 42: 3 under par", read(matrix).getText());
    // the default margin of 30 frames the symbol
    assertEquals(30, firstDarkColumn(matrix));
    assertTrue(matrix.getWidth() > matrix.getHeight());
  }

  @Test
  public void hintsSetMarginCompactionAndErrorCorrection() throws Exception {
    Map<EncodeHintType, Object> hints = new HashMap<>();
    hints.put(EncodeHintType.MARGIN, "5");
    hints.put(EncodeHintType.ERROR_CORRECTION, 4);
    hints.put(EncodeHintType.PDF417_COMPACTION, Compaction.TEXT);
    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
    BitMatrix matrix = new Pdf417Writer().encode("Putt 10 m", BarcodeFormat.PDF_417, 0, 0, hints);
    assertEquals(5, firstDarkColumn(matrix));
    Result result = read(matrix);
    assertEquals("Putt 10 m", result.getText());
    assertEquals("4", String.valueOf(result.getResultMetadata().get(com.google.zxing.ResultMetadataType.ERROR_CORRECTION_LEVEL)));
  }

  @Test
  public void tallBoxRotatesTheSymbol() throws Exception {
    BitMatrix matrix = new Pdf417Writer().encode("rotate me please", BarcodeFormat.PDF_417, 200, 800);
    assertTrue(matrix.getHeight() > matrix.getWidth());
  }

  @Test
  public void otherFormatsAndDimensionsHintAreRejected() throws Exception {
    try {
      new Pdf417Writer().encode("x", BarcodeFormat.QR_CODE, 100, 100);
      fail();
    } catch (IllegalArgumentException expected) {
      assertFalse(expected.getMessage().isEmpty());
    }
    Map<EncodeHintType, Object> hints = new HashMap<>();
    hints.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(1, 30, 3, 90));
    try {
      new Pdf417Writer().encode("x", BarcodeFormat.PDF_417, 100, 100, hints);
      fail();
    } catch (RuntimeException expected) {
      // the dimensions hint always fails
    }
  }
}
