/*
 * Finds PDF417 barcodes in a binarized image by tracing the start and stop guard patterns down the
 * rows, and returns eight corner points for each barcode found. If the image yields none, the
 * search runs once more on a copy turned by 180 degrees. Row scanning goes from detect to
 * findVertices, then findRowsWithPattern, then findGuardPattern, which scores runs with
 * patternMatchVariance; no state is shared between calls.
 */
package com.a.a.f.b;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PDF417Detector {
	/**
	 * Result slots for the start pattern's top start, top end, bottom start and bottom end, in the
	 * order findRowsWithPattern returns them.
	 */
	private static final int[] START_PATTERN_INDEXES = new int[] { 0, 4, 1, 5 };
	private static final int[] STOP_PATTERN_INDEXES = new int[] { 6, 2, 7, 3 };

	private static final int[] START_PATTERN = new int[] { 8, 1, 1, 1, 1, 1, 1, 3 };
	private static final int[] STOP_PATTERN = new int[] { 7, 1, 1, 3, 1, 1, 1, 2, 1 };

	/**
	 * Returns the average deviation of the runs from the pattern per pixel, scaled by 256, or
	 * Integer.MAX_VALUE if any one run is off by more than the limit. Example: runs
	 * {9,1,1,1,1,1,1,3} against START_PATTERN give unitBarWidth 4608 / 17 = 271, and the limit 204
	 * becomes 215; the deviations are 136, then 15 six times, then 45, so the result is 271 / 18 =
	 * 15.
	 */
	private static int patternMatchVariance(int[] counter, int[] pattern,
			int maxIndividualVariance) {
		int result = Integer.MAX_VALUE;
		int numCounters = counter.length;
		int counterSum = 0;
		int patternWidth = 0;
		for (int index = 0; index < numCounters; index++) {
			counterSum += counter[index];
			patternWidth += pattern[index];
		}
		if (counterSum < patternWidth)
			return result;
		int unitBarWidth = (counterSum << 8) / patternWidth;
		maxIndividualVariance = maxIndividualVariance * unitBarWidth >> 8;

		int totalVariance = 0;
		for (int X = 0; X < numCounters; X++) {
			int counterPell = counter[X] << 8;
			int patternPell = pattern[X] * unitBarWidth;
			int variance = (counterPell > patternPell) ? (counterPell - patternPell)
					: (patternPell - counterPell);
			if (variance > maxIndividualVariance)
				return result;
			totalVariance += variance;
		}
		return totalVariance / counterSum;
	}

	/**
	 * Bit i of row becomes bit size - 1 - i of target, which is cleared first.
	 */
	static BitArray mirror(BitArray row, BitArray target) {
		target.clear();
		int size = row.getSize();
		for (int i = 0; i < size; i++) {
			if (row.get(i))
				target.set(size - 1 - i);
		}
		return target;
	}

	public static PDF417DetectorResult detect(BinaryBitmap image, Map hints,
			boolean findMultiple) throws NotFoundException {

		BitMatrix matrix = image.getBlackMatrix();
		List barcodeCoords = detect(findMultiple, matrix);
		// An empty list signals no barcode; if the turned copy also fails, the result still
		// carries that copy with the empty list.
		if (barcodeCoords.isEmpty()) {
			// turned on a copy: the image's own matrix may go on to other readers
			matrix = matrix.clone();
			rotate180(matrix);
			barcodeCoords = detect(findMultiple, matrix);
		}

		PDF417DetectorResult result = new PDF417DetectorResult(matrix, barcodeCoords);

		return result;
	}

	/**
	 * After each hit with findMultiple, the search resumes at the top end of the stop pattern, or
	 * of the start pattern if no stop pattern was found, with tryHarder set. A miss then restarts
	 * once from column 0, five rows below the lowest bottom point found so far. A miss without
	 * tryHarder ends the loop.
	 */
	private static List detect(boolean findMultiple, BitMatrix matrix) {
		List barcodeCoords = new ArrayList();
		boolean tryHarder = false;
		int startX = 0;
		int y = 0;
		while (y < matrix.getHeight()) {
			ResultPoint[] result = findVertices(matrix, y, startX);
			// Slot 0 is the start pattern's top start and slot 3 is the stop pattern's bottom end.
			if ((result[0] == null) && (result[3] == null)) {
				if (!tryHarder)
					break;
				// continue below the lowest barcode found so far
				for (ResultPoint[] coords : (List<ResultPoint[]>) barcodeCoords) {
					if (coords[1] != null)
						y = (int) Math.max(y, coords[1].getY());
					if (coords[3] != null)
						y = Math.max(y, (int) coords[3].getY());
				}
				startX = 0;
				y += 5;
				tryHarder = false;
				continue;
			}

			barcodeCoords.add(result);
			if (!findMultiple)
				break;
			if (result[2] != null) {
				startX = (int) result[2].getX();
				y = (int) result[2].getY();
			} else {
				startX = (int) result[4].getX();
				y = (int) result[4].getY();
			}
			tryHarder = true;
		}

		return barcodeCoords;
	}

	/**
	 * Turns the matrix in place by swapping row i with row height - 1 - i and mirroring both; with
	 * height 5, maxI is 3 and row 2 is mirrored onto itself.
	 */
	static void rotate180(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int maxI = height + 1 >> 1;
		int maxJ = width;
		BitArray tempRow = new BitArray(maxJ);
		BitArray tempRow2 = new BitArray(maxJ);
		BitArray tempRow3 = new BitArray(maxJ);

		for (int i = 0; i < maxI; i++) {
			// Row i is saved here because the next line overwrites it.
			tempRow = matrix.getRow(i, tempRow);
			matrix.setRow(i, mirror(matrix.getRow(height - 1 - i,
					tempRow2), tempRow3));
			matrix.setRow(height - 1 - i, mirror(tempRow, tempRow3));
		}
	}

	private static void copyToResult(ResultPoint[] output, ResultPoint[] input,
			int[] indexes) {
		for (int i = 0; i < indexes.length; i++) {
			output[indexes[i]] = input[i];
		}
	}

	/**
	 * Returns the first {start, end} pixel span from column whose runs match pattern, or null. The
	 * runs are counted set pixels first when whiteFirst is false. When a full window fails, its
	 * first two runs are dropped and the window slides on by their width, which keeps the colour
	 * order.
	 */
	private static int[] findGuardPattern(BitMatrix matrix, int column, int row,
			int columnWidth, boolean whiteFirst, int[] pattern, int[] lastCounts) {
		Arrays.fill(lastCounts, 0, lastCounts.length, 0);
		int firstCounterNum = pattern.length;
		int found = 0;
		int head = column;
		// Backs up over at most three set pixels, so a bar that begins left of column is measured
		// whole.
		while ((matrix.get(head, row)) && (head > 0) && (found++ < 3)) {
			head--;
		}
		int counterPos = 0;
		boolean color = whiteFirst;
		int startGuessing = head;
		int x = head;
		for (; x < columnWidth; x++) {
			boolean pixel = matrix.get(x, row);
			if (pixel ^ color)
				lastCounts[counterPos] += 1;
			else {
				if (counterPos == firstCounterNum - 1) {
					if (patternMatchVariance(lastCounts, pattern, 204) < 107) {
						return new int[] { startGuessing, x };
					}
					startGuessing += lastCounts[0] + lastCounts[1];
					System.arraycopy(lastCounts, 2, lastCounts, 0,
							firstCounterNum - 2);
					lastCounts[(firstCounterNum - 2)] = 0;
					lastCounts[(firstCounterNum - 1)] = 0;
					counterPos--;
				} else {
					counterPos++;
				}
				lastCounts[counterPos] = 1;
				color = !color;
			}
		}
		// A match that reaches the row's end finishes at the last pixel scanned.
		if ((counterPos == firstCounterNum - 1)
				&& (patternMatchVariance(lastCounts, pattern, 204) < 107)) {
			return new int[] { startGuessing, x - 1 };
		}

		return null;
	}

	/**
	 * Finds the top row of pattern by trying every fifth row and then stepping up one row at a
	 * time. It then follows the pattern down while both ends stay within 4 pixels of the previous
	 * row. Returns the top span and the last matched span, or all nulls if they are fewer than 10
	 * rows apart.
	 */
	private static ResultPoint[] findRowsWithPattern(BitMatrix matrix,
			int matrixHeight, int matrixWidth, int startY, int startX,
			int[] pattern) {
		ResultPoint[] result = new ResultPoint[4];
		boolean rollOver = false;
		int[] currPoint = new int[0];
		int hardStop = 25;

		int[] counters = new int[pattern.length];
		for (; startY < matrixHeight; startY += 5) {
			int[] loc = findGuardPattern(matrix, startX, startY,
					matrixWidth, false, pattern, counters);
			if (loc != null) {
				// move up while the pattern is still found
				while (startY > 0) {
					startY--;
					int[] newLoc = findGuardPattern(matrix, startX, startY,
							matrixWidth, false, pattern, counters);
					if (newLoc == null) {
						startY++;
						break;
					}
					loc = newLoc;
				}
				result[0] = new ResultPoint(loc[0], startY);
				result[1] = new ResultPoint(loc[1], startY);
				rollOver = true;
				break;
			}
		}

		int realY = startY + 1;
		if (rollOver) {
			int failureCount = 0;
			currPoint = new int[] { (int) result[0].getX(), (int) result[1].getX() };
			while (realY < matrixHeight) {
				int[] loc = findGuardPattern(matrix, currPoint[0], realY,
						matrixWidth, false, pattern, counters);
				if ((loc != null)
						&& (Math.abs(currPoint[0] - loc[0]) < 5) && (Math.abs(currPoint[1] - loc[1]) < 5)) {
					failureCount = 0;
				} else {
					// Up to 26 misses in a row keep the last good span; the 27th miss ends the
					// search.
					if (failureCount > hardStop) {
						break;
					}
					failureCount++;
					loc = currPoint;
				}
				realY++;
				currPoint = loc;
			}
			// Backs out the trailing misses: a last match at row 100 and the break at row 127 give
			// 127 - (26 + 1) = 100.
			realY -= failureCount + 1;
			result[2] = new ResultPoint(currPoint[0], realY);
			result[3] = new ResultPoint(currPoint[1], realY);
		}

		if (realY - startY < 10) {
			for (int i = 0; i < result.length; i++) {
				result[i] = null;
			}
		}

		return result;
	}

	/**
	 * The stop pattern is searched from the start pattern's top end and row when one was found, so
	 * it is looked for to the right of it.
	 */
	private static ResultPoint[] findVertices(BitMatrix matrix, int startY,
			int startX) {
		int matrixHeight = matrix.getHeight();
		int matrixWidth = matrix.getWidth();
		ResultPoint[] result = new ResultPoint[8];

		ResultPoint[] horizResult = findRowsWithPattern(matrix, matrixHeight,
				matrixWidth, startY, startX, START_PATTERN);
	
		copyToResult(result, horizResult, START_PATTERN_INDEXES);

		if (result[4] != null) {
			startX = (int) result[4].getX();
			startY = (int) result[4].getY();
		}

		ResultPoint[] vertResult = findRowsWithPattern(matrix, matrixHeight,
				matrixWidth, startY, startX, STOP_PATTERN);
	
		copyToResult(result, vertResult, STOP_PATTERN_INDEXES);
		return result;
	}
}
