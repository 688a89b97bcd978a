package barcode.datamatrix;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

public final class DataMatrixWriter implements Writer {
	
	  /**
	   * Every module is scaled by the same integer factor in both axes and the result is centred.
	   * For example, a 10x10 symbol at 35x25 gets scale min(3, 2) = 2, left padding 7 and top
	   * padding 2. If either requested side is smaller than the symbol, scale becomes 1.
	   */
	  private static BitMatrix scaleMatrix(ByteMatrix input, int width, int height) {

		    int inputWidth = input.getWidth();
		    int inputHeight = input.getHeight();
		    int outputWidth = Math.max(width, inputWidth);
		    int outputHeight = Math.max(height, inputHeight);

		    int scaleX = outputWidth / inputWidth;
		    int scaleY = outputHeight / inputHeight;
		    int scale = Math.min(scaleX, scaleY);

		    int leftPadding = (outputWidth - (inputWidth * scale)) / 2;
		    int topPadding = ((outputHeight) - (inputHeight  * scale)) / 2;

		    BitMatrix outputMatrix;

		    if ((height >= inputHeight) && (width >= inputWidth)) {

		      outputMatrix = new BitMatrix(width, height);
		    } else {

		      // output will have exact dimensions of input
		      outputMatrix = new BitMatrix(inputWidth, inputHeight);
		      // no padding, no scaling
		      leftPadding = 0;
		      topPadding = 0;
		    }

		    // Only dark modules are written below, so every module must start unset.
		    outputMatrix.clear();

		    for (int y = 0, outputY = topPadding; y < inputHeight; y++, outputY += scale) {

		      for (int x = 0, outputX = leftPadding; x < inputWidth; x++, outputX += scale) {

		        if (input.get(x, y) == 1) {

		          outputMatrix.setRegion(outputX, outputY, scale, scale);
		        }
		      }
		    }
		    return outputMatrix;
		  }

		  /**
		   * Surrounds each data region with borders and copies the placed bits between them. rows
		   * and columns count only data modules, while the symbol size includes the borders.
		   */
		  private static BitMatrix buildMatrix(final DefaultPlacement placement, final SymbolInfo symbolInfo, final int width, final int height) {

		    int columns = symbolInfo.getSymbolDataWidth();
		    int rows = symbolInfo.getSymbolDataHeight();

		    final ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());

		    int matrixY = 0;

		    for (int row = 0; row < rows; row++) {

		      // A top row, dark at even x, comes before each data row whose index is a multiple of
		      // matrixHeight (the height of one data region).
		      if ((row % symbolInfo.matrixHeight) == 0) {

		        // Top horizontal border
		        for (int matrixX = 0, columnX = 0; columnX < symbolInfo.getSymbolWidth(); columnX++) {

			        matrix.set(matrixX, matrixY, (columnX % 2) == 0);
			        matrixX++;
			      }
		        matrixY++;
		      }

		      for (int matrixX = 0, columnX = 0; columnX < columns; columnX++) {

		        // A solid left border column comes before each column whose index is a multiple of
		        // matrixWidth (the width of one data region). After the last column of each group, a
		        // right border module is added that is dark only on even rows.
		        if ((columnX % symbolInfo.matrixWidth) == 0) {

		          // left vertical border
		        	matrix.set(matrixX, matrixY, true);
		        	matrixX++;
		        }

		        matrix.set(matrixX, matrixY, placement.getBit(columnX, row));
		        matrixX++;

		        if ((columnX % symbolInfo.matrixWidth) == (symbolInfo.matrixWidth - 1)) {

		          // right vertical border
		        	matrix.set(matrixX, matrixY, (row % 2) == 0);
		        	matrixX++;
		        }
		      }

		      matrixY++;

		      // A solid bottom row follows each row whose index is matrixHeight - 1 modulo
		      // matrixHeight (the height of one data region).
		      if ((row % symbolInfo.matrixHeight) == (symbolInfo.matrixHeight - 1)) {

		        // Bottom horizontal border
		        for (int matrixX = 0, columnX = 0; columnX < symbolInfo.getSymbolWidth(); columnX++) {

			        matrix.set(matrixX, matrixY, true);
			        matrixX++;
			      }
		        matrixY++;
		      }
		    }

		    return scaleMatrix(matrix, width, height);
		  }

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
		return encode(contents, format, width, height, null);
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
		    
		    if (contents.isEmpty()) {
		        throw new IllegalArgumentException("Found empty contents");
		      }

		      if (format != BarcodeFormat.DATA_MATRIX) {
		        throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
		      }

		      // Zero is accepted. It yields the unscaled symbol size.
		      if (width < 0 || height < 0) {
		        throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
		      }

		      // Use a hard coded default preferred shape
		      SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;

		      // Process hints
		      if (hints != null) {
		        // A hint value of any other type throws ClassCastException.
		        SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
		        if (requestedShape != null) {
		          shape = requestedShape;
		        }

		        // size hints are read but not applied to the encoding
		        Dimension requestedMinSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
		        Dimension requestedMaxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
		      }

		        // 1. step: Data encodation
		        String encoding = HighLevelEncoder.encodeHighLevel(contents, shape, null, null);
		        

		        // The symbol size depends on the encoded length, so this lookup must follow
		        // high-level encoding and come before ECC generation.
		        SymbolInfo symbolInfo = SymbolInfo.lookup(encoding.length(), shape, null, null, true);

		        // 2. step: ECC generation
		        String codewords = ErrorCorrection.encodeECC200(encoding, symbolInfo);

		        // 3. step: Module placement in Matrix
		        DefaultPlacement placement = new DefaultPlacement(codewords, 
		                                                             symbolInfo.getSymbolDataWidth(), 
		                                                             symbolInfo.getSymbolDataHeight());
		        // This must run before buildMatrix reads bits through getBit.
		        placement.place();

		        // 4. step: low-level encoding
		        return buildMatrix(placement, symbolInfo, width, height);
	}

}
