// Stand-in for dou361 jjdxm-ijkplayer's listener.OnShowThumbnailListener.
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
	void onShowThumbnail(ImageView ivThumbnail);
}
