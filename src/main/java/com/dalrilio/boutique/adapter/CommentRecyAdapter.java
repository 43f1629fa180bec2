/*
 * Shows comment rows in one of four modes chosen at construction, plus a load-more footer row
 * while the loaded count differs from the host's StateInterface.getTotal. Binding a row wires its
 * topic, reply and like controls to StateInterface callbacks with the bound position. It then
 * fills name, time, content, like state and face by mode; mode 1 also attaches each model's own
 * reply adapter to a nested list. The host switches the footer to its loading look with
 * changeMoreStatus. Once the list reaches the total, the footer bind hides it, re-enables swipe
 * refresh and reports loadState(false).
 */
package com.dalrilio.boutique.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selbezo.R;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.animation.MyReclyerView;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.DrawableArray;
import com.dalrilio.boutique.ClassLessonPlayActivity_2;
import com.dalrilio.boutique.CourseDetailActivity;
import com.dalrilio.boutique.CoursePlayActivity;
import com.dalrilio.boutique.RecentlyCommentDetailActivity;
import com.dalrilio.boutique.bean.VideoCommentModel;
import com.dalrilio.learning.adapter.OnItemClickListener;

import java.util.List;

/**
 * 评论回复
 */
public class CommentRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    /**
     * Row counts and models are read straight from this list, so the host must notify the adapter
     * after changing it.
     */
    private List<VideoCommentModel> list;
    private Context mContext;
    private OnItemClickListener itemClickListener;
    private StateInterface mStateInterface;
    /**
     * Values outside 1 to 4 hit the empty default branch, leaving a row's views as inflated or as
     * last bound.
     */
    private int mode = 1; // 1:评论回复,2:评论我的,3:点赞我的视频,4:回复我的评论

    private final int TYPE_FOOTER = 1;

    /**
     * Host callbacks. Topic, reply and like taps pass the row position, loadState(false) signals
     * that everything is loaded, and getTotal is queried on every getItemCount and footer bind.
     */
    public interface StateInterface {
        void gotoTopic(int position);

        void reply(int position);

        void like(int position, View view);

        void loadState(boolean isNetError);

        SwipeRefreshLayout getSwipeRefreshLayout();

        int getTotal();
    }


    /**
     * 0, or any value other than LOADING_MORE, hides the footer.
     */
    public int load_more_status = 0;
    public static final int LOADING_MORE = 2;
    public String PICTURES_PATH;


    /**
     * mode overrides the default of 1 and is never changed afterwards, so every row uses the same
     * branch.
     */
    public CommentRecyAdapter(List<VideoCommentModel> modelList, Context context, OnItemClickListener itemClickListener, StateInterface stateInterface, int mode) {
        this.list = modelList;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.mStateInterface = stateInterface;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Comment rows have type 0, the RecyclerView default. The nested reply list gets its
        // LinearLayoutManager once here, so each bind only has to swap adapters.
        if (viewType == 0) {
            View rowView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, parent, false);
            holder = new CommentRecyAdapter.ChildHolder(rowView);
            rowView.setOnClickListener(this);
            ((ChildHolder) holder).recy_reply.setLayoutManager(new LinearLayoutManager(mContext));
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = LayoutInflater.from(mContext).inflate(R.layout.loadmore, parent, false);
            holder = new CommentRecyAdapter.FooterHolder(foot_view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CommentRecyAdapter.ChildHolder) {
            // onClick reads this tag back as the row position.
            holder.itemView.setTag(position);
            ChildHolder viewHolder = (CommentRecyAdapter.ChildHolder) holder;
            final VideoCommentModel model = list.get(position);
            // These listeners are replaced on every bind, so a recycled row always reports the
            // position it currently shows.
            viewHolder.txt_comment_Topic.setOnClickListener(new View.OnClickListener() { //有主题的跳转到相应的主题
                @Override
                public void onClick(View v) {
                    DeviceUtil.logMsg("txt_comment_Topic position:" + position);
                    mStateInterface.gotoTopic(position);

                }
            });
            viewHolder.txt_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStateInterface.reply(position);
                }
            });
            viewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStateInterface.like(position, v);
                }
            });
            SpannableString spannable;
            switch (mode) {
                case 1: //评论回复
                    viewHolder.txt_like_count.setVisibility(View.VISIBLE);
                    viewHolder.iv_like.setVisibility(View.VISIBLE);
                    viewHolder.txt_comment_Topic.setVisibility(View.GONE);
                    viewHolder.recy_reply.setVisibility(View.VISIBLE);

                    // The reply button is only ever hidden here, never shown again, which holds
                    // because the context is the same for every row.
                    if (mContext instanceof CourseDetailActivity) { //课程详情-视频详情-评论回复,评论回复没有回复按钮
                        viewHolder.txt_reply.setVisibility(View.GONE);
                    }

                    Log.e("yang", "getCommenterFace:" + model.getCommenterFace());


                    // Mode 1 loads the commenter face straight from the model, without the path
                    // rules commontUi applies in the other modes.
                    Glide.with(mContext).load(model.getCommenterFace())
                            .centerCrop().dontAnimate().placeholder(R.drawable.cbx_default_boy)
                            .error(R.drawable.e01).into(viewHolder.iv_face);
                    viewHolder.txt_like_count.setText(model.getLikeCount() + "");

                    // The red liked state appears only inside the two player activities; in any
                    // other context every comment shows as not liked.
                    if (model.isHasGiveLike() && (mContext instanceof CoursePlayActivity || mContext instanceof ClassLessonPlayActivity_2)) { //课程详情-视频详情
                        viewHolder.iv_like.setImageResource(R.drawable.icon_like_selected);
                        viewHolder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.red_like));
                    } else {
                        viewHolder.iv_like.setImageResource(R.drawable.icon_like_not_select);
                        viewHolder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.font_color_lightwhite));
                    }
                    viewHolder.txt_name.setText(model.getCommenterName());
                    String time = CommonUtil.getInstance().setFormatDate(model.getCommentTime());
                    // Short formatted times get the same today prefix used in commontUi.
                    if (time.length() <= 6) {
                        time = "今天 " + time;
                    }
                    viewHolder.txt_time.setText(time);
                    viewHolder.txt_comment_content.setText(model.getCommentContent());

                    // With no secondary comments the nested list is hidden. Otherwise nested
                    // scrolling is turned off on it and it shows the adapter kept on the model.
                    if (model.getSecondaryCommentCount() == 0) {
                        viewHolder.recy_reply.setVisibility(View.GONE);
                    } else {
                        viewHolder.recy_reply.setNestedScrollingEnabled(false);
                        viewHolder.recy_reply.setHasFixedSize(false);
                        viewHolder.recy_reply.setAdapter(model.getCommentReplyRecyAdapter());
                    }

                    break;
                case 2: //评论我的
                    viewHolder.txt_like_count.setVisibility(View.GONE);
                    viewHolder.iv_like.setVisibility(View.GONE);
                    viewHolder.txt_name.setText(model.getCommenterName());
                    viewHolder.recy_reply.setVisibility(View.GONE);
                    String preStr;
                    // commentId 0 marks a comment on a video. Any other id marks a reply to a
                    // comment, whose content gets the receiver's name after "回复@".
                    if (model.getCommentId() == 0) {
                        preStr = "评论我的视频 ：";
                        viewHolder.txt_comment_content.setText(model.getCommentContent());
                        spannable = new SpannableString(preStr + model.getTargetTitle());
                    } else {
                        preStr = "回复我的评论 ：";
                        spannable = new SpannableString(preStr + model.getTargetTitle());
                        viewHolder.txt_comment_content.setText("回复@" + model.getReceiveName() + " : " + model.getCommentContent());
                    }
                    // Tints only the prefix. "评论我的视频 ：" has 8 characters, so indices 0 to 8 take
                    // the color and the target title after them keeps the default.
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#00bbce")), 0, preStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.txt_comment_Topic.setText(spannable);
                    commontUi(viewHolder, model);
                    break;
                case 3: //点赞我的视频
                    viewHolder.txt_like_count.setVisibility(View.GONE);
                    viewHolder.iv_like.setVisibility(View.GONE);
                    viewHolder.txt_reply.setVisibility(View.GONE);
                    viewHolder.txt_name.setText(model.getCommenterName());
                    viewHolder.recy_reply.setVisibility(View.GONE);
                    String preStr2;
                    // Both branches show the target title unstyled; only the sentence put in the
                    // content field differs.
                    if (model.getCommentId() == 0) {
                        preStr2 = "赞了你的视频";
                        spannable = new SpannableString(model.getTargetTitle());
                    } else {
                        preStr2 = "赞了你的评论";
                        spannable = new SpannableString(model.getTargetTitle());
                    }
                    viewHolder.txt_comment_content.setText(preStr2);
                    viewHolder.txt_comment_Topic.setText(spannable);
                    commontUi(viewHolder, model);
                    break;
                case 4: //回复我的评论
                    viewHolder.txt_like_count.setVisibility(View.VISIBLE);
                    viewHolder.iv_like.setVisibility(View.VISIBLE);
                    viewHolder.txt_reply.setVisibility(View.GONE);
                    viewHolder.txt_comment_Topic.setVisibility(View.GONE);
                    viewHolder.recy_reply.setVisibility(View.GONE);
                    viewHolder.txt_name.setText(model.getCommenterName());
                    // The receiver name is formatted into the prefix first, so its length is known
                    // before the span is set.
                    String hui = "回复@%s : ";
                    hui = String.format(hui, model.getReceiveName());
                    spannable = new SpannableString(hui + model.getCommentContent());
                    // Tints from index 2 to the end of the formatted prefix, leaving "回复" in the
                    // default color. Example: receiver "ab" gives "回复@ab : " of length 8, so "@ab
                    // : " at indices 2 to 8 is gray and the comment text after it is not.
                    spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_gray)), 2, hui.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.txt_comment_content.setText(spannable);
                    viewHolder.txt_like_count.setText(model.getLikeCount() + "");
                    // The cast runs only for liked models, because of short-circuit evaluation.
                    // For those the context must be a RecentlyCommentDetailActivity or a
                    // ClassCastException is thrown. When fromBuy is true, even liked comments show
                    // as not liked.
                    if (model.isHasGiveLike() && !((RecentlyCommentDetailActivity) mContext).fromBuy) {
                        viewHolder.iv_like.setImageResource(R.drawable.icon_like_selected);
                        viewHolder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.red_like));
                    } else {
                        viewHolder.iv_like.setImageResource(R.drawable.icon_like_not_select);
                        viewHolder.txt_like_count.setTextColor(mContext.getResources().getColor(R.color.font_gray));
                    }
                    commontUi(viewHolder, model);
                    break;
                default:
                    break;
            }
        } else {
            FooterHolder footViewHolder = (FooterHolder) holder;
            // When the list reaches or passes the total, the footer is hidden, and swipe refresh
            // is re-enabled only if the host returns a layout. The host is told loading has ended
            // and the status is reset, so the switch below hides the footer again even after
            // LOADING_MORE.
            if (list.size() >= mStateInterface.getTotal()) {
                footViewHolder.ly_loadmore.setVisibility(View.GONE);
                if (mStateInterface.getSwipeRefreshLayout() != null) {
                    mStateInterface.getSwipeRefreshLayout().setEnabled(true);
                }
                mStateInterface.loadState(false);
                load_more_status = 0;
            }
            switch (load_more_status) {
                case LOADING_MORE:
                    Log.e("yang", "load_more_status:" + load_more_status);
                    footViewHolder.ly_loadmore.setVisibility(View.VISIBLE);
                    footViewHolder.progress.setVisibility(View.VISIBLE);
                    footViewHolder.name.setText("拼命加载中...");
                    break;
                default:
                    Log.e("yang", "load_more_status:" + load_more_status);
                    footViewHolder.ly_loadmore.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 of 25 loaded gives 11 rows, the extra one being the footer; 25 of 25 gives
        // 25. A list larger than the total still gets the extra row, and its bind then hides it.
        return list.size() != mStateInterface.getTotal() ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is an extra row after the last element, and getTotal is read on every call.
        // With 10 of 25 loaded, position 10 is the footer; at 25 of 25 there is none.
        return (position == list.size()) ? TYPE_FOOTER : super.getItemViewType(position);
    }

    /**
     * 更改 status 的状态并且更新 item 的显示
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        // The last position is the footer whenever one exists. When the list size equals the
        // total, this rebinds the last comment instead.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Passes the tapped row view and its position, with 0 as the third argument.
        itemClickListener.onItemClick(v, position, 0);
    }


    private class FooterHolder extends RecyclerView.ViewHolder {
        TextView name;
        LinearLayout ly_loadmore;
        ProgressBar progress;

        public FooterHolder(View view) {
            super(view);
            this.name = view.findViewById(R.id.txt1);
            this.ly_loadmore = view.findViewById(R.id.ly_loadmore);
            this.progress = view.findViewById(R.id.progress);
        }
    }

    class ChildHolder extends RecyclerView.ViewHolder {
        private RelativeLayout ly_comment_reply;
        private ImageView iv_face;
        private ImageView iv_like;
        private TextView txt_like_count;
        private TextView txt_name;
        private TextView txt_time;
        private TextView txt_reply;
        private TextView txt_comment_content;
        private TextView txt_comment_Topic;
        private MyReclyerView recy_reply;

        public ChildHolder(View view) {
            super(view);
            this.iv_face = (ImageView) view.findViewById(R.id.iv_face);
            this.iv_like = (ImageView) view.findViewById(R.id.iv_like);
            this.txt_like_count = (TextView) view.findViewById(R.id.txt_like_count);
            this.txt_name = (TextView) view.findViewById(R.id.txt_name);
            this.txt_time = (TextView) view.findViewById(R.id.txt_time);
            this.txt_reply = (TextView) view.findViewById(R.id.txt_reply);
            this.txt_comment_content = (TextView) view.findViewById(R.id.txt_comment_content);
            this.txt_comment_Topic = (TextView) view.findViewById(R.id.txt_comment_Topic);
            this.recy_reply = (MyReclyerView) view.findViewById(R.id.recy_reply);
        }
    }

    /**
     * With isDefault true, url is ignored and facePos indexes DrawableArray.SYS_FACE.
     */
    private void setFace(boolean isDefault, String url, int facePos, ChildHolder viewHolder) {
        // Glide loads either a drawable resource id or a URL string, showing the placeholder while
        // loading and e01 on failure.
        Glide.with(mContext).load(isDefault ? DrawableArray.SYS_FACE[facePos] : url).centerCrop()
                .dontAnimate().placeholder(R.drawable.cbx_default_boy).error(R.drawable.e01).into(viewHolder.iv_face);
    }


    /**
     * Shared by modes 2 to 4: sets the time and resolves the commenter's face. Formatted times of
     * six characters or fewer get the 今天 (today) prefix.
     */
    private void commontUi(ChildHolder viewHolder, VideoCommentModel model) {
        String time = CommonUtil.getInstance().setFormatDate(model.getCommentTime());
        if (time.length() <= 6) {
            time = "今天 " + time;
        }
        viewHolder.txt_time.setText(time);

        // A non-empty commenter face takes priority; only an empty one falls back to the model's
        // default face number.
        if (!TextUtils.isEmpty(model.getCommenterFace())) {
            String facePath = model.getCommenterFace();
            // Paths starting with "http:" load as they are. Paths containing a dot or made only of
            // digits fill the [resourceid] slot of the download address. A non-empty path matching
            // neither rule loads the first system face.
            if (facePath.startsWith("http:") || facePath.startsWith("https:")) {
                setFace(false, facePath, 0, viewHolder);
            } else if (facePath.contains(".") || TextUtils.isDigitsOnly(facePath)) {
                // The address template from NetQueryWebApi has its [resourceid] token replaced by
                // the face path.
                String path = ClientConnImp.getSingleton().NetQueryWebApi("download", "getresource").replace("[resourceid]", facePath);
                setFace(false, path, 0, viewHolder);
            } else {
                setFace(true, null, 0, viewHolder);
            }
        } else if (model.getDefaultFace() == 0) {
            setFace(true, null, 0, viewHolder);
        } else {
            setFace(true, null, model.getDefaultFace() - 1, viewHolder);
        }
    }


}
