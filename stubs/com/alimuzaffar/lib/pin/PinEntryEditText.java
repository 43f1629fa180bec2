// Stand-in for PinEntryEditText (com.alimuzaffar.lib:pinentryedittext 1.x): an EditText that reports the pin once
// android:maxLength characters (4 when unset) have been typed.
package com.alimuzaffar.lib.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PinEntryEditText extends EditText {
	public interface OnPinEnteredListener {
		void onPinEntered(CharSequence str);
	}

	private final int maxLength;
	private OnPinEnteredListener listener;

	public PinEntryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxLength = attrs == null ? 4 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", 4);
	}

	public void setOnPinEnteredListener(OnPinEnteredListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (listener != null && text.length() == maxLength && lengthAfter > lengthBefore) {
			listener.onPinEntered(text);
		}
	}
}
