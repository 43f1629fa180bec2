package com.dalrilio;

import android.view.LayoutInflater;
import android.view.View;

import com.selbezo.R;

/**
 * 发现 tab of TopActivity: LiveActivity's menu on the found panel TopActivity inflates, under
 * TopActivity's own header. The 校园 tab hands its class space and live course clicks to menuClick.
 */
public class FoundActivity extends LiveActivity {
	private View layout;

	public void initView(View layout, LayoutInflater inflater) {
		this.layout = layout;
		initView();
		layout.findViewById(R.id.main_header).setVisibility(View.GONE);
	}

	/** LiveActivity.initView looks its views up in the panel, not in a window. */
	@Override
	public <T extends View> T findViewById(int id) {
		return layout.findViewById(id);
	}

	public void menuClick(View v) {
		new MyListener().onClick(v);
	}
}
