// Stand-in for the PhotoSelector module's ui.PhotoPreview (the app's vendored copy): one full-screen page of the
// photo previews.
package com.photoselector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.photoselector.model.PhotoModel;

public class PhotoPreview extends FrameLayout {

	private final ImageView image;

	public PhotoPreview(Context context) {
		super(context);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows the photo's file or URL, fitted to the screen. The bitmap is kept in cache under position, so a page made
	 * again shows at once. type (2 from the chat preview) loads no differently.
	 */
	public void loadImage(PhotoModel photo, final int position, final LruCache<Integer, Bitmap> cache, int type) {
		Bitmap cached = cache.get(position);
		if (cached != null) {
			image.setImageBitmap(cached);
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Glide.with(getContext()).load(photo.getOriginalPath()).asBitmap()
				.into(new SimpleTarget<Bitmap>(dm.widthPixels, dm.heightPixels) {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
						cache.put(position, bitmap);
						image.setImageBitmap(bitmap);
					}
				});
	}
}
