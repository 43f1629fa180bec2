/*
 * Binds friend search results into rows on top of BaseRecyAdapter. The anonymous RecyListener
 * passed to super fills each FriendModel row and forwards clicks to the caller's
 * OnItemClickListener. setKeyWord sets the text highlighted in names; because keyWord is static,
 * the value is shared by every instance and takes effect on the next bind. Entries that are not
 * FriendModel, such as a footer entry, get no row content here.
 */
package com.dalrilio.contacts.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.bean.FriendModel;
import com.dalrilio.learning.adapter.OnItemClickListener;
import com.dalrilio.photo.util.FileUtils;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class AddFriendRecyAdapter extends BaseRecyAdapter {
    private Context mContext;
    private List<Object> list;
    private static String keyWord;
    private OnItemClickListener itemClickListener;

    public AddFriendRecyAdapter(List<Object> list, Context mContext, OnItemClickListener itemClickListener) {
        // The listener captures the constructor parameters list and itemClickListener, not the
        // fields assigned after super returns, so it works with the same objects the caller
        // passed.
        super(list, mContext, new RecyListener() {
            @Override
            public void itemback(ItemHolder holder, int position) {
                View view = holder.getItemView();
                // A new ViewHolder is built around the recycled view on every bind, so its view
                // lookups and the hiding of btn_add repeat each time.
                ViewHolder viewHolder = new ViewHolder(view);
                if (list.get(position) instanceof FriendModel) {
                    FriendModel model = (FriendModel) list.get(position);
                    String name = model.getName();
                    String userid = "(" + model.getUserid() + ")";

                    // Highlighting runs only for a non-empty keyword found inside the name. The
                    // keyword is colored within the combined text: name "Lin" with userid 7 gives
                    // "Lin(7)" with "Lin" colored when the keyword is "Lin".
                    if (!TextUtils.isEmpty(keyWord) && name.contains(keyWord) && (keyWord.length() <= name.length())) {
                        CommonUtil.getInstance().setSpecifiedTextsColor(viewHolder.txt_name_msg, name + userid, keyWord,
                                viewHolder.txt_name_msg.getResources().getColor(R.color.work));
                    } else {
                        viewHolder.txt_name_msg.setText(name + userid);
                    }
                    String cityName = model.getCityName();
                    // Identity 2 picks the teacher label and any other value the student label; a
                    // missing city leaves just the label followed by two spaces.
                    if (model.getIdentity() == 2) { //老师
                        viewHolder.txt_content_msg.setText("老师  " + (TextUtils.isEmpty(cityName) ? "" : cityName));
                    } else {
                        viewHolder.txt_content_msg.setText("学生  " + (TextUtils.isEmpty(cityName) ? "" : cityName));
                    }
                    // With a face key, a non-empty URL already cached in OverallSituation.faceMap
                    // is loaded from the network; otherwise the default face index is used, with 0
                    // mapped to 1. Without a face key, FileUtils picks the image from the default
                    // face alone.
                    if(!TextUtils.isEmpty(model.getFace())){
                        if(!TextUtils.isEmpty(OverallSituation.faceMap.get(model.getFace()))){
                            Log.e("yang","url已经请求得到:"+OverallSituation.faceMap.get(model.getFace()));
                            CommonUtil.getInstance().getFaceForNet(OverallSituation.faceMap.get(model.getFace()),viewHolder.iv_face_msg,1);
                        }else{
                            CommonUtil.getInstance().getFace((model.getDefaultFace() == 0 ? 1 : model.getDefaultFace()) + "", viewHolder.iv_face_msg, 1);
                        }
                    }else{
                        FileUtils.getInstance().getFace("", model.getDefaultFace(), viewHolder.iv_face_msg, "face");
                    }
                }
            }

            @Override
            public void listener(int position) {
                // Always reports a null view and the fixed value 2, so the caller tells rows apart
                // by position only.
                itemClickListener.onItemClick(null, position, 2);
            }
        }, R.layout.contact_new_friend_item);
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(itemView), so itemView is already set when these
         * lookups execute.
         */
        private TextView btn_add = (TextView) itemView.findViewById(R.id.btn_add);
        private TextView txt_add = (TextView) itemView.findViewById(R.id.txt_add);
        private TextView txt_name_msg = (TextView) itemView.findViewById(R.id.txt_name_msg);
        private TextView txt_content_msg = (TextView) itemView.findViewById(R.id.txt_content_msg);
        private ImageView iv_face_msg = (ImageView) itemView.findViewById(R.id.iv_face_msg);
        private RelativeLayout rl_watch;

        public ViewHolder(View itemView) {
            super(itemView);
            btn_add.setVisibility(View.GONE);
        }


    }

    public void setKeyWord(String _keyWord) {
        keyWord = _keyWord;
    }

}
