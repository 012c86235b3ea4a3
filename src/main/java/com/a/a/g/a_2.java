package com.a.a.g;

import com.a.a.BarcodeFormat;
import com.a.a.BinaryBitmap;
import com.a.a.ChecksumException;
import com.a.a.DecodeHintType;
import com.a.a.FormatException;
import com.a.a.NotFoundException;
import com.a.a.Reader;
import com.a.a.Result;
import com.a.a.ResultMetadataType;
import com.a.a.ResultPoint;
import com.a.a.b.BitMatrix;
import com.a.a.b.DecoderResult;
import com.a.a.b.DetectorResult;
import com.a.a.g.a.Decoder;
import com.a.a.g.b.Detector;

import java.util.List;
import java.util.Map;

public class a_2 implements Reader {
	private static final ResultPoint[] a = new ResultPoint[0];
	private final Decoder b = new Decoder();

	private static float a(int[] leftTopBlack, BitMatrix image)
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

	private static BitMatrix a(BitMatrix image)
			throws NotFoundException {
		int[] leftTopBlack = image.getTopLeftOnBit();
		int[] rightBottomBlack = image.getBottomRightOnBit();
		if ((leftTopBlack == null) || (rightBottomBlack == null)) {
			throw NotFoundException.getNotFoundInstance();
		}

		float moduleSize = a(leftTopBlack, image);

		int top = leftTopBlack[1];
		int bottom = rightBottomBlack[1];
		int left = leftTopBlack[0];
		int right = rightBottomBlack[0];
		if ((left >= right) || (top >= bottom)) {
			throw NotFoundException.getNotFoundInstance();
		}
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
			BitMatrix bits = a(image.getBlackMatrix());
			decoderResult = this.b.decode(bits, hints);
			points = a;
		} else {
			DetectorResult detectorResult = new Detector(image.getBlackMatrix())
					.detect(hints);
			decoderResult = this.b.decode(detectorResult.getBits(), hints);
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
