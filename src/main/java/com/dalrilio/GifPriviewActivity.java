package com.dalrilio;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selbezo.R;

/**
 * A chat GIF (extra "gifPath") played full screen; a tap closes it.
 */
public class GifPriviewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView gif = new ImageView(this);
		gif.setBackgroundColor(Color.BLACK);
		gif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(gif);
		Glide.with(this).load(getIntent().getStringExtra("gifPath")).asGif().placeholder(R.drawable.default_img)
				.into(gif);
	}
}
