// Stand-in for the data-binding adapters' android.databinding.adapters.TextViewBindingAdapter
// (com.android.databinding:adapters): the android:text binding.
package android.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Leaves the view alone when the text is unchanged, so the cursor and spans are kept. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == null ? old.length() == 0 : TextUtils.equals(text, old)) {
            return;
        }
        view.setText(text);
    }
}
