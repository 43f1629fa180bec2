package com.dalrilio.contacts.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;

import java.util.List;

/**
 * Search results: section headers, friends, groups and "more" rows, by each model's enumType. The
 * keyword is shown in colour in the names. A tap on a row goes to the listener with its enumType.
 */
public class SearchFriendRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public enum SEARCH_TYPE {
		SEARCH_TYPE_FRIEND,
		SEARCH_TYPE_CHANNEL,
		SEARCH_TYPE_INDEX,
		SEARCH_TYPE_JUMB
	}

	private final List<FriendModel> list;
	private final FragmentActivity activity;
	private final OnItemClickListener itemClickListener;
	private String keyword = "";

	public SearchFriendRecyAdapter(List<FriendModel> list, FragmentActivity activity, OnItemClickListener itemClickListener) {
		this.list = list;
		this.activity = activity;
		this.itemClickListener = itemClickListener;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).getEnumType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (viewType == SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal()) {
			return new Holder(inflater.inflate(R.layout.item_character, parent, false), R.id.character);
		}
		return new Holder(inflater.inflate(R.layout.item_contact, parent, false), R.id.contact_name);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final FriendModel model = list.get(position);
		Holder h = (Holder) holder;
		if (model.getEnumType() == SEARCH_TYPE.SEARCH_TYPE_INDEX.ordinal()) {
			h.name.setText(model.getName());
			return;
		}
		String name = model.getName() == null ? "" : model.getName();
		if (model.getEnumType() == SEARCH_TYPE.SEARCH_TYPE_CHANNEL.ordinal() && !TextUtils.isEmpty(model.getContent())) {
			name += "\n包含：" + model.getContent();
		}
		h.name.setText(highlight(name));
		h.face.setVisibility(model.getEnumType() == SEARCH_TYPE.SEARCH_TYPE_JUMB.ordinal() ? View.GONE : View.VISIBLE);
		if (model.getEnumType() == SEARCH_TYPE.SEARCH_TYPE_FRIEND.ordinal()) {
			FileUtils.getInstance().getFace(model.getFace(), 0, h.face, OverallSituation.FACE_RESID);
		} else {
			h.face.setImageResource(R.drawable.headimg_group_cycle);
		}
		h.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.onItemClick(v, position, model.getEnumType());
			}
		});
	}

	private SpannableString highlight(String text) {
		SpannableString span = new SpannableString(text);
		if (!TextUtils.isEmpty(keyword)) {
			int color = activity.getResources().getColor(R.color.work);
			for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
				span.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return span;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final ImageView face;

		Holder(View view, int nameId) {
			super(view);
			name = (TextView) view.findViewById(nameId);
			face = (ImageView) view.findViewById(R.id.iv_face);
		}
	}
}
