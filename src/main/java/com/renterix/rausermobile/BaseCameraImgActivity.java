/*
 * Abstract activity that gets an image from the camera or the gallery, writes copies into a
 * directory on external storage named by getImageDir, and reports the result to the subclass.
 * openCamera and openGallery create a unique base name in imageName and store the caller's request
 * code. They then launch the system activity under the fixed codes 222222 and 111111.
 * onActivityResult maps those codes back, runs processCapturedImage or processPickedUri, and calls
 * onCaptureDone or onPickDone with the caller's own code. processImage writes a large and a small
 * compressed copy when isScaleEnabled is true, or a rotated copy otherwise.
 */
package com.renterix.rausermobile;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.renterix.util.ImageUtils;

import java.io.File;
import java.util.UUID;

public abstract class BaseCameraImgActivity extends BaseActivity {
	// 保存当前文件名(未后缀), 通过其路径装载图片
	protected String imageName = "";

	/**
	 * The code the caller passed to openCamera, echoed back to onCaptureDone; the camera itself is
	 * always launched with 222222.
	 */
	private int captureRequestCode;

	/**
	 * The code the caller passed to openGallery, echoed back to onPickDone; the gallery is
	 * launched with 111111.
	 */
	private int pickRequestCode;

	/**
	 * 处理相册选择和拍照
	 */
	private boolean processImage(String filePath) {

		boolean bRet = false;

		try {
			// A missing file, unmounted storage or an exception clears imageName and shows a
			// toast, but a null or empty path just returns false.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (filePath == null || filePath.equals("")) {
					return bRet;
				}

				// 文件存在
				File file = new File(filePath);
				if (file.exists()) {
					// 原始图片另存一份,以保留原始图片
					String dir = Environment.getExternalStorageDirectory()
							+ getImageDir();
					File destDir = new File(dir);
					if (!destDir.exists()) {
						destDir.mkdirs();
					}

					// The small copy is made only if the large one succeeded, so the result is
					// true only when both files exist; 160, 200 and 30 are passed unchanged to
					// ImageUtils.
					if (isScaleEnabled()) {
						bRet = ImageUtils.compressImage(this, filePath, destDir
								+ "/" + imageName + ".l");

						if (bRet) {
							bRet = ImageUtils.compressImageScaled(this,
									filePath, destDir + "/" + imageName + ".s",
									160.0F, 200.0F, 30);
						}
					} else {
						// With scaling off, a single copy with the .o suffix is written.
						bRet = ImageUtils.copyImageWithRotation(this, filePath,
								destDir + "/" + imageName + ".o");
					}

				} else {
					imageName = "";
					showToast("貌似没有选中图片");
				}
			} else {
				imageName = "";
				showToast("没有插入储存(SD)卡");
			}
		} catch (Exception ex) {
			imageName = "";
			showToast("加载图片出错");
		}

		return bRet;
	}

	public abstract void onCaptureDone(int requestCode, String imageName,
			boolean bHaveImg);

	protected boolean openGallery(int requestCode) {
		pickRequestCode = requestCode;

		boolean bRet = false;

		hideKeyboard();

		try {
			// 是否挂载了SD卡
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 自动创建不存在路径
				String dir = Environment.getExternalStorageDirectory()
						+ getImageDir();
				File destDir = new File(dir);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				// 先生成一个唯一的文件名
				imageName = createUniqueName() + ".jpg";

				Intent intent = new Intent();

				// 通过ACTION_GET_CONTENT选取内容
				intent.setAction(Intent.ACTION_GET_CONTENT);

				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// 指定获取的是图片
				intent.setType("image/*");

				showToast("启动相册中,请选择系统相册...");

				// 结果在onActivityResult中按请求码111111处理
				startActivityForResult(intent, 111111);

				// True means only that the gallery was launched, not that an image was picked.
				bRet = true;
			} else {
				imageName = "";
				showToast("没有插入储存卡(SD卡)");
			}
		} catch (Exception ex) {
			imageName = "";
			showToast("启动相册出错");
		}

		return bRet;
	}

	/**
	 * 4.4 后需要额处理的部分。
	 */
	protected boolean processPickedUri(Uri uri) {

		if (uri == null || uri.toString() == null) {
			return false;
		}
		// An empty URI string falls through to return false with no toast; onActivityResult then
		// clears imageName.
		if ("".equals(uri.toString())) {
		} else {
			try {
				String imagename = uri.getPath();
				int curPos = imagename.lastIndexOf("/");
				// On API 19+, when the last path segment contains a colon, the text after the
				// first colon in the path is used as a MediaStore image _id; for example,
				// "/document/image:42" yields "42", and its file path is then read from
				// EXTERNAL_CONTENT_URI.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
						&& imagename.indexOf(":", curPos) > 0) {
					// 判断是否是“文档”类型的Uri
					String docId = uri.getPath().split(":")[1];
					// 解析出数字格式的Id
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
							"_id= ? ", new String[] { docId }, null);
					String PhotoPath = "";
					int column_index = cursor
							.getColumnIndex(proj[0]);
					// If no row matches, PhotoPath stays empty and processImage returns false.
					if (cursor.moveToFirst()) {
						PhotoPath = cursor.getString(column_index);
					}

					cursor.close();
					return processImage(PhotoPath);
				} else {
					// Other URIs are queried directly for their DATA column; a null cursor throws
					// here and ends in the error toast below.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor actualimagecursor = getContentResolver().query(uri,
							proj, null, null, null);
					int actual_image_column_index = actualimagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					String img_path = actualimagecursor
							.getString(actual_image_column_index);

					actualimagecursor.close();
					return processImage(img_path);
				}

			} catch (Exception ex) {
				imageName = "";
				showToast("加载图片出错");
			}
		}

		return false;

	}

	/**
	 * 装载图片到View
	 */
	protected boolean loadImageInto(ImageView view, String fileName) {

		// fileName is relative to the image directory; an empty name shows the loading placeholder
		// and returns false.
		if (fileName == null || fileName.equals("")) {
			view.setImageBitmap(null);
			view.setScaleType(ImageView.ScaleType.CENTER);
			view.setImageResource(R.drawable.accept_img_loading);
			return false;
		}

		// 装载当前图片
		String imageFileName = Environment.getExternalStorageDirectory()
				+ getImageDir() + "/" + fileName;
		File imageFile = new File(imageFileName);
		if (imageFile.exists()) {
			try {
				ContentResolver cr = this.getContentResolver();
				// Clearing the view first drops its reference to the old bitmap before the new one
				// is decoded.
				view.setImageBitmap(null);
				view.setImageBitmap(MediaStore.Images.Media.getBitmap(cr, Uri
						.fromFile(imageFile)));
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				return true;
			} catch (Exception | OutOfMemoryError ex) {
				try {
					showToast("加载图片失败,可能是内存不够.");
				} catch (Exception innerEx) {
					showToast("加载图片失败,可能是内存不够.");
				}
			}
		} else {
			showToast("刚刚选择 或 拍摄的图片已经不存在.");
		}

		// Every failure path ends here, with the placeholder shown centered and false returned.
		view.setImageBitmap(null);
		view.setScaleType(ImageView.ScaleType.CENTER);
		view.setImageResource(R.drawable.accept_img_loading);
		return false;
	}

	public abstract void onPickDone(int requestCode, String imageName,
			boolean bHaveImg);

	/**
	 * Reads the file the camera wrote through EXTRA_OUTPUT in openCamera; unmounted storage
	 * returns false without a toast.
	 */
	protected boolean processCapturedImage() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return processImage(Environment.getExternalStorageDirectory()
					+ getImageDir() + "/" + imageName + ".o");
		}

		return false;
	}

	protected boolean openCamera(int requestCode) {
		captureRequestCode = requestCode;

		boolean bRet = false;

		try {
			hideKeyboard();

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 自动创建不存在的目录
				String dir = Environment.getExternalStorageDirectory()
						+ getImageDir();
				File destDir = new File(dir);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				// 先生成一个唯一的文件名
				imageName = createUniqueName() + ".jpg";

				// 原始图片另存一份,以保留原始图片
				Uri imageFileUri = Uri.fromFile(new File(destDir, imageName
						+ ".o"));
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				cameraIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// The camera writes the full image to this ".o" file, which processCapturedImage
				// later reads by the same name.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

				showToast("启动相机中,请选择系统相机...");

				startActivityForResult(cameraIntent, 222222);

				bRet = true;
			} else {
				imageName = "";
				showToast("没有插入储存卡(SD卡)");
			}
		} catch (Exception ex) {
			imageName = "";
			showToast("启动相机出错");
		}

		return bRet;
	}

	/**
	 * 生成唯一id
	 */
	protected String createUniqueName() {
		// A UUID without its four hyphens leaves 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * Subclasses return false to keep a single rotated ".o" copy instead of the ".l" and ".s"
	 * pair.
	 */
	public boolean isScaleEnabled() {
		return true;
	}

	/**
	 * Appended directly to the external storage root path, so it must begin with a path separator.
	 */
	public abstract String getImageDir();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 拍照结束
		if (requestCode == 222222) {

			// 如果成功生成图片
			if (resultCode == Activity.RESULT_OK && processCapturedImage()) {
				// On success the name is passed before it is cleared; on failure it is cleared
				// first, so the callback receives an empty name.
				onCaptureDone(captureRequestCode, imageName, true);
				imageName = "";
			} else {
				imageName = "";
				onCaptureDone(captureRequestCode, imageName, false);
			}

			// 从相册选取结束
		} else if (requestCode == 111111) {
			// 如果成功生成图片
			if (resultCode == Activity.RESULT_OK && data != null) {
				// 处理选中的图片
				if (processPickedUri(data.getData())) {
					onPickDone(pickRequestCode, imageName, true);
					imageName = "";
				} else {
					imageName = "";
					onPickDone(pickRequestCode, imageName, false);
				}
			} else {
				imageName = "";
				onPickDone(pickRequestCode, imageName, false);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// 释放内存
		System.gc();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the name and the caller's request codes saved below, so the result handler
			// can still find the file if the activity was recreated while the camera or gallery was
			// open.
			imageName = savedInstanceState.getString("__cur_img_name");
			captureRequestCode = savedInstanceState.getInt("__capture_code");
			pickRequestCode = savedInstanceState.getInt("__pick_code");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 保存当前图片名
		outState.putString("__cur_img_name", imageName);
		outState.putInt("__capture_code", captureRequestCode);
		outState.putInt("__pick_code", pickRequestCode);

		super.onSaveInstanceState(outState);
	}
}
