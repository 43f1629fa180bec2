// Stand-in for transformslibrary's RotateDownTransformer: pages turn about their bottom centre as they scroll, up to
// 20 degrees one page away.
package com.simple.transformslibrary;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateDownTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View page, float position) {
		float p = Math.max(-1f, Math.min(1f, position));
		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(page.getHeight());
		page.setRotation(20f * p);
	}
}
