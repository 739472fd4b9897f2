/*
 * Builds help pages in code for a ViewPager. Each page is a vertical LinearLayout that holds an
 * ImageView of one bitmap and a TextView of the text at the same index. instantiateItem adds each
 * page to the container and destroyItem removes it. The page view itself is the key object, so
 * isViewFromObject only needs an identity check.
 */
package com.selleno.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selleno.wifi.HelpActivity;

import java.util.ArrayList;

/**
 * Help pages: each page shows one help image, sized to the screen, with its text below.
 */
public class ImagePagerAdapter extends PagerAdapter {
	private HelpActivity activity;
	private ArrayList<Bitmap> images;
	private String[] texts;
	private int width, height;

	/**
	 * width and height are the page size in pixels. texts needs at least as many entries as
	 * images, because getCount follows the image list and instantiateItem reads texts at the same
	 * position.
	 */
	public ImagePagerAdapter(HelpActivity activity, ArrayList<Bitmap> images, String[] texts, int width, int height) {
		this.activity = activity;
		this.images = images;
		this.texts = texts;
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(images.get(position));
		// The image takes two thirds of the screen height, the text the rest
		page.addView(image, new LinearLayout.LayoutParams(width, height * 2 / 3));
		TextView text = new TextView(activity);
		text.setPadding(20, 20, 20, 20);
		text.setText(texts[position]);
		page.addView(text);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the LinearLayout that instantiateItem returned, so the cast holds for
		// pages made here.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
