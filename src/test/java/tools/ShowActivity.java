/*
 * Renders one activity against the service stub and reports what it shows. It starts the stub and
 * saves its address as the app's server. It builds the activity named by the activity system
 * property, copying every extra.* property into the intent. It idles the main looper for about a
 * second, then lays the window out at 480 by 800, saves it as a PNG and prints the visible texts.
 * Native graphics mode lets the bitmap get real pixels.
 */
package tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renterix.api.ServiceUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.ServiceStub;

/**
 * Start command (README): starts the service stand-in, points the app at it, opens
 * -Dactivity (default MainActivity), prints the visible texts and writes target/screenshots/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowActivity {

	@Test
	public void show() throws Exception {
		ServiceStub stub = new ServiceStub(new File("stubs/data"));
		int port = stub.start(0);
		// The app is pointed at the stub before the activity is built, so requests made while it
		// is created already reach the stub.
		ServiceUrls.saveServerConfig(RuntimeEnvironment.getApplication(), "127.0.0.1", "", String.valueOf(port));
		// Without -Dactivity it opens MainActivity; an unknown class name throws
		// ClassNotFoundException.
		Class<?> k = Class.forName(System.getProperty("activity", "com.renterix.rausermobile.MainActivity"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), k);
		for (String key : System.getProperties().stringPropertyNames()) {
			// For example, -Dextra.id=42 adds the extra "id" with the value "42"; substring(6)
			// drops the six characters of "extra.". Extras always go in as strings.
			if (key.startsWith("extra.")) {
				intent.putExtra(key.substring(6), System.getProperty(key));
			}
		}
		// k is a Class<?>, so the raw cast lets buildActivity accept it.
		Activity activity = (Activity) Robolectric.buildActivity((Class) k, intent).setup().get();
		// This is a fixed wait with no condition: 40 rounds of idling and 25 ms sleeps, about one
		// second. Replies that take longer do not show in the output.
		for (int i = 0; i < 40; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		View decor = activity.getWindow().getDecorView();
		// With no real screen the decor view has no size, so it is measured and laid out at
		// exactly 480 by 800 before it is drawn into a bitmap of the same size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		// The file is named by the simple class name, so a rerun of the same activity overwrites
		// its picture.
		FileOutputStream out = new FileOutputStream(new File(dir, k.getSimpleName() + ".png"));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + k.getName());
		print(decor);
		stub.stop();
	}

	/**
	 * Walks the view tree depth first. It prints only leaf text views, Buttons and EditTexts
	 * included, that are shown and have some area on screen; groups print nothing themselves.
	 */
	private static void print(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		} else if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
			// Views without an id (View.NO_ID is -1) print an empty id; the others show their
			// resource entry name, such as #title.
			String id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
			System.out.println(v.getClass().getSimpleName() + " " + id + ": " + ((TextView) v).getText());
		}
	}
}
