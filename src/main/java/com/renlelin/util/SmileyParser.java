package com.renlelin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat faces travel as text "[emot:n]" (n from 1); these turn them into pictures for display.
 */
public class SmileyParser {
	private static final Pattern FACE = Pattern.compile("\\[emot:(\\d+)\\]");

	/** mSmileyTexts[i] is the text of DrawableArray.DEFAULT_SMILEY_RES_IDS[i]. */
	public String[] mSmileyTexts;
	private Context context;

	public SmileyParser(Context context) {
		this.context = context;
		mSmileyTexts = new String[DrawableArray.DEFAULT_SMILEY_RES_IDS.length];
		for (int i = 0; i < mSmileyTexts.length; i++) {
			mSmileyTexts[i] = "[emot:" + (i + 1) + "]";
		}
	}

	/** Faces drawn as high as the text view's lines. */
	public CharSequence replaceGif(TextView textView, String text) {
		return replace(text, textView.getLineHeight());
	}

	/** Faces at their own size, as in the input box. */
	public CharSequence getFace(String text) {
		return replace(text, 0);
	}

	private CharSequence replace(String text, int size) {
		SpannableString spannable = new SpannableString(text);
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			int n;
			try {
				n = Integer.parseInt(m.group(1));
			} catch (NumberFormatException e) {
				continue;
			}
			if (n < 1 || n > DrawableArray.DEFAULT_SMILEY_RES_IDS.length) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(DrawableArray.DEFAULT_SMILEY_RES_IDS[n - 1]);
			int side = size > 0 ? size : d.getIntrinsicWidth();
			d.setBounds(0, 0, side, side);
			spannable.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
