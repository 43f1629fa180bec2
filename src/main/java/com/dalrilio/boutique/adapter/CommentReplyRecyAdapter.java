/*
 * Shows reply comments as single-TextView rows, each rendered as a colored name prefix followed by
 * the comment text. Each bind stores the row's position as the view's tag, and the adapter's own
 * onClick reads that tag back to pass the matching model to the SecondaryCommentInterface with the
 * constant 2. The row at index 3 is drawn differently, as a summary line showing the total reply
 * count.
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.Interface.SecondaryCommentInterface;
import com.dalrilio.boutique.bean.VideoCommentModel;

import java.util.List;

public class CommentReplyRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<VideoCommentModel> list;
    private Context mContext;
    private SecondaryCommentInterface itemClickListener;

    public CommentReplyRecyAdapter(List<VideoCommentModel> list, Context context, SecondaryCommentInterface itemClickListener) {
        this.list = list;
        mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item, parent, false);
        ChildHolder viewHolder = new ChildHolder(rowView);
        // The adapter itself handles every row click. The handler depends on the position tag that
        // onBindViewHolder sets on the same view.
        rowView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The tag is reset on every bind, so a recycled view always reports its current position
        // rather than the one it was created for.
        holder.itemView.setTag(position);
        final ChildHolder viewHolder = (ChildHolder) holder;
        final VideoCommentModel model = list.get(position);
        String name;
        // The "A回复B : " form is used only when replyId is nonzero and differs from the first-level
        // comment id. For example, replyId 0, or replyId equal to that id, gives just "A : ".
        if (model.getReplyId() != 0 && model.getReplyId() != model.getFirstLevelCommentID()) {
            name = model.getCommenterName() + "回复" + model.getReceiveName() + " : ";
        } else {
            name = model.getCommenterName() + " : ";
        }
        // Index 3, the fourth row, shows "共N条回复" in the work color instead of a reply. N is taken
        // from the model stored at that index.
        if (position == 3) {
            viewHolder.txt_reply.setTextColor(mContext.getResources().getColor(R.color.work));
            viewHolder.txt_reply.setText("共" + model.getSecondaryCommentCount() + "条回复");
        } else {
            // The color is restored from the holder because this recycled holder may last have
            // been drawn as the colored index-3 row.
            viewHolder.txt_reply.setTextColor(viewHolder.defaultTextColors);
            String content_ = name + model.getCommentContent();
            SpannableString spannableString = new SpannableString(content_);
            // For a prefix "A : " of length 4, indices 4 up to the end of the text get the span,
            // so the prefix keeps the TextView's own color.
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_color_black));
            // 名字之后的评论内容使用黑色
            spannableString.setSpan(colorSpan2, name.length(), content_.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.txt_reply.setText(spannableString);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        itemClickListener.onItemClick(view, position, 2, list.get(position));
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private TextView txt_reply;
        /**
         * Captured once from the inflated layout so that normal rows can undo the index-3 color.
         */
        private ColorStateList defaultTextColors;

        public ChildHolder(View view) {
            super(view);
            txt_reply = (TextView) view.findViewById(R.id.txt_reply);
            defaultTextColors = txt_reply.getTextColors();
        }
    }
}
