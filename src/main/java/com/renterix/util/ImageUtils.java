/*
 * Image helpers for photo files: they read EXIF orientation, rotate bitmaps, Base64-encode files,
 * and write downscaled or full-quality rotated JPEG copies. compressImageScaled and
 * copyImageWithRotation combine getExifRotation and rotateBitmap. Both skip the work when the
 * destination exists and delete a partly written destination on failure; compressImageScaled also
 * reports errors through showAlertDialog.
 */
package com.renterix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Image Utilities
 */
public final class ImageUtils {
	/** Get photo rotation angle on view */
	public static int getExifRotation(String sFile) {
		// Orientation values other than the three rotations, including flips, and any read failure
		// give 0.
		int nAngle = 0;

		try {
			ExifInterface exif = new ExifInterface(sFile);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				nAngle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				nAngle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				nAngle = 270;
				break;
			}
		}
		catch (Exception ex) { }

		return nAngle;
	}

	/** Rotate bitmap with the specified angle to get a new bitmap; returns the input when no rotation is needed */
	public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
		if (bitmap != null && degrees != 0) {
			try {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				Bitmap bitmapRotate = Bitmap.createBitmap(bitmap, 0, 0, 
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// The input is recycled once the rotated copy exists, so callers must keep only
				// the returned bitmap.
				if (!bitmap.isRecycled())
					bitmap.recycle();
				bitmap = bitmapRotate;
			} 
			catch (Exception e) {
				// A failure returns null rather than the original bitmap.
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	/** Load image and encode for Base64 */
	public static String encodeImageFile(Context context, String sFile) {
		StringBuilder sb = new StringBuilder("");
		FileInputStream fis = null;
		File file = new File(sFile);

		if (file.exists()) {
			try {
				fis = new FileInputStream(file);
                // Sizes the buffer to the whole file and reads it in one call; a missing or empty
                // file yields "".
                byte[] buffer = new byte[(int)file.length()];

                if (fis.read(buffer) > 0) {
                    String encodeImage = Base64Helper.encodeToString(buffer, 0);
                    sb.append(encodeImage);
                }

                fis.close();
                fis = null;
			}
			catch (Exception e) {
				// Errors show a dialog and return "", because appending is the last step of the
				// try.
				ImageUtils.showAlertDialog(context, "编码图片出错.");
			}
		}

		return sb.toString();
	}
	
	/** Compress image to the specified size */
	public static boolean compressImage(Context context,
			String srcImageFile, String destImageFile) {
        // Fits the image roughly within 480x800 at JPEG quality 30.
        return compressImageScaled(context, srcImageFile, destImageFile, 480f, 800f, 30);
	}

    public static boolean compressImageScaled(Context context,
                                        String srcImageFile, String destImageFile,
                                        float maxWidth, float maxHeight, int quality) {
        File file = new File(destImageFile);
        // An existing destination is treated as done and returns true without checking its
        // contents.
        if (!file.exists()) {
            FileOutputStream out = null;
            Bitmap bmp = null;
            try {
                String storageState = Environment.getExternalStorageState();
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    int nAngle = getExifRotation(srcImageFile);

                    // Get dimensions without decoding it
                    BitmapFactory.Options newOptions = new BitmapFactory.Options();
                    newOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(srcImageFile, newOptions);

                    int realWidth = newOptions.outWidth;
                    int realHeight = newOptions.outHeight;
                    // Example: a 1920x2560 photo keeps 1920x2560 here, while a 300x400 photo is
                    // raised to 480x800, so it gets scale 1.
                    int bitmapWidth = (maxWidth > realWidth ? (int) maxWidth : realWidth);
                    int bitmapHeight = (maxHeight > realHeight ? (int) maxHeight : realHeight);

                    // Calculate scale
                    int scale = 1;
                    if (bitmapHeight > maxHeight || bitmapWidth > maxWidth) {
                        // For 1920x2560, round(2560/800) = 3 and round(1920/480) = 4, so scale is
                        // 3. The smaller ratio wins, so the result can exceed one bound; a ratio
                        // below 1.5 rounds to 1.
                        scale = Math.round(bitmapHeight / maxHeight);
                        scale = Math.min(scale,
                                Math.round(bitmapWidth / maxWidth));
                    }
                    newOptions.inSampleSize = scale;

                    // Decode bitmap with a new settings
                    newOptions.inJustDecodeBounds = false;
                    // An unreadable file can decode to null; bmp.compress then throws inside its
                    // try, and the method reports failure.
                    bmp = BitmapFactory.decodeFile(srcImageFile, newOptions);

                    // Rotate bitmap
                    if (nAngle != 0)
                        bmp = ImageUtils.rotateBitmap(nAngle, bmp);

                    // The destination is created here, so any failure from now on deletes it again
                    // below.
                    out = new FileOutputStream(destImageFile);
                } else {
                    ImageUtils.showAlertDialog(context, "没有插入储存(SD)卡");
                    return false;
                }
            }
            catch (Exception e) {
                ImageUtils.showAlertDialog(context, "压缩图片出错.");
                return false;
            }

            // Compress bitmap
            boolean isComplete = false;
            try {
                // compress returning false also counts as failure.
                if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    out.flush();
                    isComplete = true;
                }
            }
            catch (Exception e) { }

            try
            {
                if (out != null) {
                    out.close();
                    out = null;
                }
                if (bmp != null) {
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                    bmp = null;
                }
            }
            catch (Exception e) { }
            // Removes the partly written destination, so a later call does not take it as finished
            // through the exists check at the top.
            if (!isComplete) {
                file.delete();
                ImageUtils.showAlertDialog(context, "压缩图片出错.");
                return false;
            }
        }

        return true;
    }

	/**
	 * Shows a one-button notice. Null or empty text is ignored, and any failure to show it is
	 * swallowed.
	 */
	private static void showAlertDialog(Context context, String s) {
		try {
			if (s != null && !s.equals(""))
				new AlertDialog.Builder(context)
						.setTitle("提示").setMessage(s).setNegativeButton("确认", null)
						.show();
		}
		catch (Exception e) { }
	}

    /**
     * Writes a rotated JPEG copy at quality 100 without scaling. Returns true if the destination
     * already exists or was written, and false when storage is unmounted or writing failed.
     */
    public static boolean copyImageWithRotation(Context context,
                                         String srcImageFile, String destImageFile){
        File file = new File(destImageFile);
        if (!file.exists()) {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                int nAngle = getExifRotation(srcImageFile);
                Bitmap bmp = BitmapFactory.decodeFile(srcImageFile);
                if (nAngle != 0)
                    bmp = ImageUtils.rotateBitmap(nAngle, bmp);
                boolean isComplete = false;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(destImageFile);
                    isComplete = bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                catch (Exception e) { }
                finally {
                    try
                    {
                        if (out != null) {
                            out.close();
                            out = null;
                        }
                        if (bmp != null) {
                            if (!bmp.isRecycled()) {
                                bmp.recycle();
                            }
                            bmp = null;
                        }
                    }
                    catch (Exception e) { }
                }
                // Deletes a partial file so the exists check at the top does not accept it later.
                if (!isComplete)
                    file.delete();
                return isComplete;
            }
            else
                return false;
        }
        return true;
    }
}
