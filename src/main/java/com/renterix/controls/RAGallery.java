/*
 * Gallery with only the XML-inflation constructor, so it can only be created from layouts.
 */
package com.renterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 图片画廊。
 */
public class RAGallery extends Gallery {

	public RAGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
