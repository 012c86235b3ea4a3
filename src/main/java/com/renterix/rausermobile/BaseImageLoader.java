/*
 * Maps image names to files, shows a stored file or a placeholder, and downloads missing images on
 * new threads. A caller calls displayImage first. When that returns false, it calls loadImage and
 * keeps the returned tag on its item. Each download thread writes the file, then posts itself to
 * the UI thread, where onImageLoaded runs unless the activity is finishing. markItem lets a
 * subclass record the outcome on a JSON list there.
 */
package com.renterix.rausermobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps downloaded images as files under the external storage directory plus getSubPath(), named
 * by the image name and a size suffix (".s" small, ".l" large). Subclasses record each outcome.
 */
public abstract class BaseImageLoader {
	final BaseActivity activity;

	public BaseImageLoader(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only mode 0 is ever passed to this and the two resource getters below.
	 */
	protected abstract String getSubPath(int mode);

	protected abstract int getLoadingResId(int mode);

	protected abstract int getErrorResId(int mode);

	/**
	 * Runs on the UI thread after a download ends, and never once the activity is finishing.
	 */
	protected abstract void onImageLoaded(DownloadTask task, boolean success);

	/**
	 * Keeps the outcome as the __tag ("has" / "no_exist") of the task's item in items and redraws
	 * the adapter when it changes; an item beyond the list is passed over.
	 */
	void markItem(JSONArray items, DownloadTask task, boolean success, BaseAdapter adapter) {
		try {
			// A position past the array's end is skipped, and JSON errors are swallowed.
			if (items != null && task.position < items.length()) {
				JSONObject item = items.getJSONObject(task.position);
				String flag = item.has("__tag") ? item.getString("__tag") : null;
				String now = success ? "has" : "no_exist";
				Log.e("AsyncImgDown", "finish_" + now + "=" + task.position);
				// Only a change of tag redraws, so repeating the same outcome causes no extra
				// notifyDataSetChanged.
				if (!now.equals(flag)) {
					item.put("__tag", now);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException ex) {
		}
	}

	File imageFile(String name, String suffix) {
		// Every image lands under the mode-0 sub path, whatever mode the subclass uses elsewhere.
		return new File(Environment.getExternalStorageDirectory() + getSubPath(0), name + suffix);
	}

	/**
	 * Shows the stored file and returns true. Tag "no_exist" shows the error image, "loading" the
	 * loading image while a download runs; both return true. Otherwise the loading image is shown
	 * and false tells the caller to download.
	 */
	public boolean displayImage(ImageView view, String name, String suffix, String tag, int pos,
			ImageView.ScaleType scaleType) {
		view.setScaleType(scaleType);
		if ("no_exist".equals(tag)) {
			view.setImageResource(getErrorResId(0));
			return true;
		}
		// A null name becomes "" only so the File can be built; the name check below keeps that
		// path from being read.
		File f = imageFile(name == null ? "" : name, suffix);
		if (name != null && !name.equals("") && f.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return true;
			}
		}
		view.setImageResource(getLoadingResId(0));
		// While a download runs the tag is "loading", so returning true stops a second download
		// for the same item.
		return "loading".equals(tag);
	}

	/**
	 * Starts fetching task.downloadUrl (its params posted as JSON) into the image's file and returns
	 * the tag to keep on the item: "loading", or "no_exist" when the task names no image.
	 * onImageLoaded follows on the UI thread.
	 */
	public String loadImage(DownloadTask task) {
		// With no params or an empty img value nothing is fetched, and the item is marked missing
		// at once.
		String img = task.params == null ? "" : task.params.optString("img", "");
		if (img.equals("")) {
			return "no_exist";
		}
		// A small value of "1" picks the ".s" file and any other value ".l", the same suffixes
		// displayImage reads.
		String suffix = "1".equals(task.params.optString("small")) ? ".s" : ".l";
		// Each call starts its own thread; the returned tag is what keeps displayImage from
		// starting another.
		new Thread(new ImageDownload(this, task, imageFile(img, suffix))).start();
		return "loading";
	}

	/**
	 * One Runnable used twice: first on the worker thread to fetch, then on the UI thread to
	 * report.
	 */
	static final class ImageDownload implements Runnable {
		final BaseImageLoader loader;
		final DownloadTask task;
		final File file;
		boolean success;
		boolean done;

		ImageDownload(BaseImageLoader loader, DownloadTask task, File file) {
			this.loader = loader;
			this.task = task;
			this.file = file;
		}

		public void run() {
			// done is false only on the first run. It is set before posting, so the second run, on
			// the UI thread, takes the reporting branch.
			if (!done) {
				success = fetch();
				done = true;
				loader.activity.runOnUiThread(this);
			} else if (!loader.activity.isFinishing()) {
				loader.onImageLoaded(task, success);
			}
		}

		boolean fetch() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(task.downloadUrl).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream out = conn.getOutputStream();
				out.write(task.params.toString().getBytes("UTF-8"));
				out.close();
				// Any reply other than 200 counts as failure and writes no file.
				if (conn.getResponseCode() != 200) {
					conn.disconnect();
					return false;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
				conn.disconnect();
				// An empty body is a failure, so no zero-length file is kept for displayImage to
				// decode.
				if (buf.size() == 0) {
					return false;
				}
				// Parent directories are made on demand. Any exception here or above makes fetch
				// return false.
				file.getParentFile().mkdirs();
				FileOutputStream fo = new FileOutputStream(file);
				fo.write(buf.toByteArray());
				fo.close();
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	}
}
