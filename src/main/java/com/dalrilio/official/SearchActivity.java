package com.dalrilio.official;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Searches one list of DocManagerActivity (extras functionPos, typeDetail) by title: the keyword
 * is sent with the search key of the keyboard.
 */
public class SearchActivity extends DocManagerActivity {
	public static SearchActivity searchActivity;

	@Override
	protected void setInstance() {
		searchActivity = this;
	}

	@Override
	protected void initTop() {
		typeDetail = getIntent().getIntExtra("typeDetail", 1);
		final EditText edit = new EditText(this);
		edit.setHint("输入公文标题");
		edit.setSingleLine();
		edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				keyword = edit.getText().toString().trim();
				updateList(true);
				return true;
			}
		});
		root.addView(edit);
	}

	@Override
	protected void onDestroy() {
		if (searchActivity == this) {
			searchActivity = null;
		}
		super.onDestroy();
	}
}
