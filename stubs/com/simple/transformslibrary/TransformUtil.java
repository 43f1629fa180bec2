// Stand-in for transformslibrary's TransformUtil.
package com.simple.transformslibrary;

import android.support.v4.view.ViewPager;

public class TransformUtil {
	/** Sets the transformer, drawing the pages from last to first. */
	public static void forward(ViewPager viewPager, ViewPager.PageTransformer transformer) {
		viewPager.setPageTransformer(true, transformer);
	}
}
