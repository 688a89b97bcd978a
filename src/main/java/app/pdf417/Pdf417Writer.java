/*
 * Encodes text as a PDF417 barcode into a ZXing BitMatrix fitted to a requested width and height.
 * encode checks the format and applies hints over the defaults of a 30 margin and error correction
 * level 2. It then calls encodeToMatrix, which builds the barcode and rotates it to the requested
 * orientation. The barcode is scaled by the largest whole factor that fits and copied into a
 * margined BitMatrix.
 */
package app.pdf417;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

  private static BitMatrix toBitMatrix(byte[][] bytes, int margin) {

      // The margin is added on every side, and source rows are written from the bottom up, so row
      // 0 lands at y = height - margin - 1 and the image is flipped vertically.
      BitMatrix output = new BitMatrix(bytes[0].length + 2*margin, bytes.length + 2*margin);
      output.clear();
      for (int row = 0, y = output.getHeight() - margin - 1; row < bytes.length; row++, y--) {
          byte[] bytesRow = bytes[row];
          for (int x = 0; x < bytes[0].length; x++) {
              if (bytesRow[x] == 1) {
                  output.set(x + margin, y);
              }
          }
      }
      return output;
  }

  private static BitMatrix encodeToMatrix(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {

      encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
      // Starts at 1 horizontal by 4 vertical per module, to learn the barcode's shape.
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
      boolean rotated = false;
      // Rotates when a portrait request (height > width) meets a landscape barcode, or the
      // reverse.
      if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length)) {
          scaledMatrix = rotate(scaledMatrix);
          rotated = true;
      }
      int scaleX = width / scaledMatrix[0].length;
      int scaleY = height / scaledMatrix.length;
      // The whole factor that fits both sides: a 100x40 matrix for a 400x200 request gives min(4,
      // 5) = 4, so the barcode is rebuilt at 4 by 16 and becomes 400x160. A factor of 0 or 1 keeps
      // the 1 by 4 matrix, which may exceed the request.
      int scale = Math.min(scaleX, scaleY);
      if (scale > 1) {
          scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
          if (rotated) {
              scaledMatrix = rotate(scaledMatrix);
          }
      }

      return toBitMatrix(scaledMatrix, margin);
  }

  private static byte[][] rotate(byte[][] array) {

      byte[][] temp = new byte[array[0].length][array.length];
      for (int i = 0; i < array.length; i++) {
          // A quarter turn clockwise: element (i, j) moves to (j, rows - 1 - i), so a 2x3 input
          // gives a 3x2 output.
          int newY = array.length - i - 1;
          for (int j = 0; j < array[0].length; j++) {
              temp[j][newY] = array[i][j];
          }
      }
      return temp;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
      return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {

      if (format != BarcodeFormat.PDF_417) {
          throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
      }

      int margin = 30;
      int errorCorrectionLevel = 2;
      PDF417 encoder = new PDF417();

      if (hints != null) {
          if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
              // Hint values are read through toString, so Boolean or String values both work.
              // Boolean.valueOf treats anything but "true" in any case as false. Unknown
              // compaction names, non-numeric margins or levels, and unknown charsets throw.
              encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
          }
          if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
              encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
          }
          if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
              // the dimensions hint cannot be applied here and always fails
              Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
              throw null;
          }
          if (hints.containsKey(EncodeHintType.MARGIN)) {
              margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
          }
          if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
              errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
          }
          if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
              encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
          }
      }

      return encodeToMatrix(encoder, contents, errorCorrectionLevel, width, height, margin);
  }
}
