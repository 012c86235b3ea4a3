/*
 * Draws the image as a circle centred in the view, with up to two border rings read from XML
 * attributes. onDraw turns any drawable into a bitmap, draws the outer ring at the edge and the
 * inner ring just inside it, then fills the remaining circle with the bitmap through a shader
 * scaled to cover it. A colour of 0 means that ring is not drawn, and each drawn ring takes one
 * borderThickness off the image radius.
 */
package com.renterix.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renterix.rausermobile.StyleableIds;

/**
 * 圆形头像: 图片裁成圆形, 可带内外两圈边框 (roundedimageview 属性)。
 */
public class RoundImageView extends ImageView {
	private int borderThickness = 0;
	private int insideColor = 0;
	private int outsideColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read once here; recycle returns the TypedArray, so it must not be used
		// afterwards.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.roundedimageview);
		borderThickness = a.getDimensionPixelSize(StyleableIds.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(StyleableIds.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(StyleableIds.roundedimageview_border_outside_color, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bmp;
		if (drawable instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Non-bitmap drawables are rendered into a new bitmap at their intrinsic size; max(1,
			// …) guards drawables that report -1 or 0, sizes createBitmap rejects.
			bmp = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmp);
			drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
			drawable.draw(c);
		}
		if (bmp == null) {
			return;
		}
		float cx = w / 2f;
		float cy = h / 2f;
		float radius = Math.min(w, h) / 2f;
		// 有几圈边框就收进几个边框宽度
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		// Example: a 100 x 80 view with thickness 4 and both colours set gives radius 40 and
		// imgRadius 40 - 8 = 32.
		float imgRadius = radius - rings * borderThickness;

		paint.setStyle(Paint.Style.STROKE);
		paint.setShader(null);
		paint.setStrokeWidth(borderThickness);
		if (outsideColor != 0) {
			paint.setColor(outsideColor);
			// A stroke is centred on its path, so radius - thickness/2 keeps the outer ring inside
			// the view.
			canvas.drawCircle(cx, cy, radius - borderThickness / 2f, paint);
		}
		if (insideColor != 0) {
			paint.setColor(insideColor);
			// Centred thickness/2 outside imgRadius, so this ring sits exactly between the image
			// and the outer ring.
			canvas.drawCircle(cx, cy, imgRadius + borderThickness / 2f, paint);
		}

		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Makes the shorter bitmap side equal the circle's diameter so the image covers the
		// circle; e.g. a 200 x 100 bitmap with imgRadius 32 gives a scale of 0.64.
		float scale = 2 * imgRadius / Math.min(bmp.getWidth(), bmp.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		// Centres the scaled bitmap on the view centre, so a longer side is cropped equally at
		// both ends.
		m.postTranslate(cx - bmp.getWidth() * scale / 2f, cy - bmp.getHeight() * scale / 2f);
		shader.setLocalMatrix(m);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, imgRadius, paint);
	}
}
