/*
 * Built from the argument bundle set by newInstance. onCreate reads the URL back, onCreateView
 * inflates the layout and finds the zoomable image and the spinner, and onActivityCreated starts
 * the load. The loading listener reaches back into progressBar, so the load must start only after
 * onCreateView has set it, which the fragment lifecycle order ensures.
 */
package com.renterix.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renterix.rausermobile.R;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of the image pager: the image at "url" (http:// or file://) in a zoomable view, with a
 * spinner until it has loaded.
 */
public class ImageDetailFragment extends Fragment {
	String imageUrl;
	PhotoView imageView;
	ProgressBar progressBar;

	public static Fragment newInstance(String imageUrl) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		// Passed in arguments rather than a field so that the URL survives the fragment being
		// recreated.
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments the URL stays null.
		imageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (PhotoView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A failed load shows the failure drawable; loaded images are cached both in memory and on
		// disc.
		ImageLoader.getInstance().displayImage(imageUrl, imageView,
				new DisplayImageOptions.Builder().showImageOnFail(R.drawable.accept_img_failure)
						.cacheInMemory(true).cacheOnDisc(true).build(),
				new ImageDetailLoadingListener(this));
	}
}
