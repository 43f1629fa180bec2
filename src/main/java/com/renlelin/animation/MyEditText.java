package com.renlelin.animation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalrilio.contacts.ChatSingleMars;

/**
 * The chat input box. Copy from the message menu puts the chosen message (ChatSingleMars.COPY_CONTENT) on the
 * clipboard; pasting that message back goes through ChatSingleMars.copyContent, and any other paste through
 * copyInnerContent, so faces show as pictures and the length limit holds.
 */
public class MyEditText extends EditText {
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        ChatSingleMars chat = ChatSingleMars.chatSingle;
        if (chat == null) {
            return super.onTextContextMenuItem(id);
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (id == android.R.id.copy && chat.isChatContent) {
            chat.isChatContent = false;
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ChatSingleMars.COPY_CONTENT));
            return true;
        }
        if (id == android.R.id.paste) {
            ClipData clip = clipboard.getPrimaryClip();
            CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).getText() : null;
            if (text != null && text.toString().equals(ChatSingleMars.COPY_CONTENT)) {
                chat.copyContent();
                return true;
            }
            boolean pasted = super.onTextContextMenuItem(id);
            chat.copyInnerContent();
            return pasted;
        }
        return super.onTextContextMenuItem(id);
    }
}
