/*
 * Decodes a QR code from a binarized image. When the PURE_BARCODE hint is present, whatever its
 * value, the code is taken to fill the image unrotated and its modules are sampled straight from
 * the bitmap; otherwise the library detector locates it first. Either way the decoder's output
 * becomes a Result, with byte segments and error correction level added as metadata when present.
 */
package com.a.a.g;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.qrcode.decoder.Decoder;
import com.google.zxing.qrcode.detector.Detector;

import java.util.List;
import java.util.Map;

public class QRCodeReader implements Reader {
	private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
	private final Decoder decoder = new Decoder();

	/**
	 * Walks diagonally from the top-left set pixel until the fifth colour change and divides the
	 * distance by 7; a fifth change at x = 38 from x = 10 gives 4.0. Reaching the image edge first
	 * means no code.
	 */
	private static float moduleSize(int[] leftTopBlack, BitMatrix image)
			throws NotFoundException {
		int height = image.getHeight();
		int width = image.getWidth();
		int x = leftTopBlack[0];
		int y = leftTopBlack[1];
		boolean inBlack = true;
		int transitions = 0;
		while ((x < width) && (y < height)) {
			if (inBlack != image.get(x, y)) {
				if (++transitions == 5)
					break;
				inBlack = !inBlack;
			}
			x++;
			y++;
		}
		if ((x == width) || (y == height))
			throw NotFoundException.getNotFoundInstance();
		return (x - leftTopBlack[0]) / 7.0F;
	}

	/**
	 * Samples one bit per module into a square matrix, using the set-pixel bounds and the
	 * estimated module size.
	 */
	private static BitMatrix extractPureBits(BitMatrix image)
			throws NotFoundException {
		int[] leftTopBlack = image.getTopLeftOnBit();
		int[] rightBottomBlack = image.getBottomRightOnBit();
		if ((leftTopBlack == null) || (rightBottomBlack == null)) {
			throw NotFoundException.getNotFoundInstance();
		}

		float moduleSize = moduleSize(leftTopBlack, image);

		int top = leftTopBlack[1];
		int bottom = rightBottomBlack[1];
		int left = leftTopBlack[0];
		int right = rightBottomBlack[0];
		if ((left >= right) || (top >= bottom)) {
			throw NotFoundException.getNotFoundInstance();
		}
		// Non-square bounds are made square from the height, so the width follows the vertical
		// extent.
		if (bottom - top != right - left)
			right = bottom - top + left;

		int matrixWidth = Math.round((right - left + 1) / moduleSize);
		int matrixHeight = Math.round((bottom - top + 1) / moduleSize);
		if ((matrixWidth <= 0) || (matrixHeight <= 0)) {
			throw NotFoundException.getNotFoundInstance();
		}
		if (matrixHeight != matrixWidth) {
			throw NotFoundException.getNotFoundInstance();
		}

		// Half a module moves sampling to module centres, pulled back if the last sample would
		// pass right - 1 or bottom - 1. Example: left 10, right 93 and module 4 give 21 modules,
		// left 12 and a last sample at 92, so there is no pull back.
		int nudge = (int) (moduleSize / 2.0F);
		top += nudge;
		left += nudge;

		int nudgedTooFarRight = left + (int) ((matrixWidth - 1) * moduleSize)
				- (right - 1);
		if (nudgedTooFarRight > 0)
			left -= nudgedTooFarRight;
		int nudgedTooFarDown = top + (int) ((matrixHeight - 1) * moduleSize)
				- (bottom - 1);
		if (nudgedTooFarDown > 0) {
			top -= nudgedTooFarDown;
		}

		BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
		for (int y = 0; y < matrixHeight; y++) {
			int iOffset = top + (int) (y * moduleSize);
			for (int x = 0; x < matrixWidth; x++) {
				if (image.get(left + (int) (x * moduleSize), iOffset)) {
					bits.set(x, y);
				}
			}
		}
		return bits;
	}

	@Override
	public final Result decode(BinaryBitmap image, Map hints)
			throws ChecksumException, FormatException, NotFoundException {
		DecoderResult decoderResult;
		ResultPoint[] points;
		if ((hints != null) && (hints.containsKey(DecodeHintType.PURE_BARCODE))) {
			BitMatrix bits = extractPureBits(image.getBlackMatrix());
			decoderResult = this.decoder.decode(bits, hints);
			// Pure extraction yields no corner points, so the result has none.
			points = NO_POINTS;
		} else {
			DetectorResult detectorResult = new Detector(image.getBlackMatrix())
					.detect(hints);
			decoderResult = this.decoder.decode(detectorResult.getBits(), hints);
			points = detectorResult.getPoints();
		}

		Result result = new Result(decoderResult.getText(),
				decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);

		List byteSegments = decoderResult.getByteSegments();
		if (byteSegments != null) {
			result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
		}
		String ecLevel = decoderResult.getECLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL,
					ecLevel);
		}
		return result;
	}

	@Override
	public void reset() {
	}
}
