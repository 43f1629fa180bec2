/*
 * Turns a list of TestBean contacts into a flat, alphabetically indexed list for a RecyclerView: a
 * search row, two fixed rows, then letter headers, each followed by its contacts. handleContact
 * runs once from the constructor. It converts each "name:id" to pinyin, sorts those keys with
 * ContactComparator, inserts a header before the first key of each letter (keys not starting with
 * A–Z share one "#" header) and records each user's avatar in faceMap. getItemViewType returns the
 * type ordinal stored on each row, which picks one of three holders. Taps on the search row and
 * contact rows reach ContactItemListener with the position and user id, and getScrollPosition maps
 * a letter to the index of its header.
 */
package com.dalrilio.contacts.weixinContactView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.renlelin.util.OverallSituation;
import com.dalrilio.photo.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 这个Adapter有搜索、字母和联系人三种不同的ViewHolder
 */

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private LayoutInflater mLayoutInflater;
    private List<TestBean> mContactNames;
    // 这是存储姓名 (拼音) 的List
    private List<String> mContactList;
    private List<TestBean> resultList;
    /**
     * Header letters in the order they appear in resultList; getScrollPosition checks it before
     * scanning.
     */
    private List<String> characterList;
    private Context mContext;
    private ContactItemListener itemListen;
    /**
     * Maps a user id, as a string, to its custom face, or to the default face number as a string
     * when there is no custom face; filled in handleContact and read when contact rows are bound.
     */
    Map<String, String> faceMap = new HashMap<String, String>();
    /**
     * Whether row 1 shows its new_information dot; read only when that row is bound.
     */
    private boolean showPoint;

    public enum ITEM_TYPE {
        ITEM_TYPE_CHARACTER,
        ITEM_TYPE_CONTACT,
        ITEM_TYPE_SEARCH
    }

    public ContactAdapter(Context mContext, List<TestBean> contactNames, ContactItemListener itemlListen) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mContactNames = contactNames;
        this.itemListen = itemlListen;
        handleContact();
    }

    /**
     * Builds every derived list and faceMap from mContactNames, clearing or replacing what was
     * there; it is called only from the constructor.
     */
    private void handleContact() {
        mContactList = new ArrayList<String>();
        Map<String, String> map = new HashMap<String, String>();
        faceMap.clear();
        for (int i = 0; i < mContactNames.size(); i++) {
            // The pinyin of "name:id" is the sort key. The part after the last ":" must parse as an int, or
            // parseInt below throws. Keeping the id in the key stops two people with the same name
            // overwriting each other in map.
            String nameand = Utils.getPingYin(mContactNames.get(i).getNameAndId());
            // Maps each pinyin key back to the display name, since the sorted list holds only
            // keys.
            map.put(nameand, mContactNames.get(i).getName());
            mContactList.add(nameand);
            // An empty or null custom face falls back to the default face, turned into a string.
            if (!TextUtils.isEmpty(mContactNames.get(i).getCustomFace())) {
                faceMap.put(mContactNames.get(i).getUserId() + "", mContactNames.get(i).getCustomFace());
            } else {
                faceMap.put(mContactNames.get(i).getUserId() + "", mContactNames.get(i).getDefaultFace() + "");
            }
        }
        Collections.sort(mContactList, new ContactComparator());

        resultList = new ArrayList<>();
        characterList = new ArrayList<>();

        for (int i = 0; i < mContactList.size(); i++) {
            String name = mContactList.get(i);
            String character = (name.charAt(0) + "").toUpperCase(Locale.ENGLISH);  // 获取首字符
            // Because the keys are sorted, each letter's contacts directly follow its header. For
            // example, the first key "zhangsan:42" gives "Z" and adds a "Z" header; later Z keys
            // add none.
            if (!characterList.contains(character)) {
                // A one-character string's hashCode is its char code, so this checks the range 65
                // ("A") to 90 ("Z"). Anything else, such as a digit, goes under a single "#"
                // header, and ContactComparator has already placed such keys after all letter
                // keys.
                if (character.hashCode() >= "A".hashCode() && character.hashCode() <= "Z".hashCode()) {
                    characterList.add(character);
                    TestBean contact = new TestBean(character, ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal());
                    resultList.add(contact);
                } else {
                    if (!characterList.contains("#")) {
                        characterList.add("#");
                        TestBean contact = new TestBean("#", ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal());
                        resultList.add(contact);
                    }
                }
            }
            // The row takes its display name from map and its user id from the text after the last
            // ":", so "zhangsan:42" becomes user 42.
            TestBean contact = new TestBean(map.get(name), ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal());
            contact.setNameAndId(name);
            String[] parts = name.split(":");
            contact.setUserid(Integer.parseInt(parts[parts.length - 1]));
            resultList.add(contact);
        }
        TestBean contact = new TestBean("", ITEM_TYPE.ITEM_TYPE_SEARCH.ordinal());
        // The search row, then the new-friends and groups rows the listeners expect at 1 and 2,
        // are added last at the top, shifting every header and contact down by three.
        resultList.add(0, contact);
        resultList.add(1, new TestBean("新的朋友", ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal()));
        resultList.add(2, new TestBean("群聊", ITEM_TYPE.ITEM_TYPE_CONTACT.ordinal()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The ITEM_TYPE ordinals are CHARACTER 0, CONTACT 1 and SEARCH 2, matching the types
        // stored on the rows. Header rows get no click listener, so taps on them are never
        // reported.
        if (viewType == ITEM_TYPE.ITEM_TYPE_SEARCH.ordinal()) {
            View search = mLayoutInflater.inflate(R.layout.search_contact, parent, false);
            search.setOnClickListener(this);
            holder = new SearchHolder(search);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CHARACTER.ordinal()) {
            holder = new CharacterHolder(mLayoutInflater.inflate(R.layout.item_character, parent, false));
        } else {
            View itemView = mLayoutInflater.inflate(R.layout.item_contact, parent, false);
            itemView.setOnClickListener(this);
            holder = new ContactHolder(itemView);
        }
        return holder;
    }

    /**
     * Only stores the flag; row 1 shows the change when it is next bound.
     */
    public void showRedPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchHolder) {
            SearchHolder holder1 = (SearchHolder) holder;
            holder1.itemView.setTag(position);
        } else if (holder instanceof CharacterHolder) {
            ((CharacterHolder) holder).mTextView.setText(resultList.get(position).getmName());
        } else if (holder instanceof ContactHolder) {
            ContactHolder holder2 = (ContactHolder) holder;
            // Reset first because holders are recycled; only row 1 may turn it back on.
            holder2.new_information.setVisibility(View.GONE);
            // Positions 1 and 2 are the fixed new-friends and groups rows added in handleContact,
            // so they get fixed icons instead of a face lookup.
            switch (position) {
                case 1:
                    //加好友
                    if (showPoint) {
                        holder2.new_information.setVisibility(View.VISIBLE);
                    } else {
                        holder2.new_information.setVisibility(View.GONE);
                    }
                    holder2.iv_face.setImageResource(R.drawable.headimg_add_cycle);
                    break;
                case 2:
                    holder2.iv_face.setImageResource(R.drawable.headimg_group_cycle);
                    break;
                default:
                    Log.e("yang"," userid:" + resultList.get(position).getUserid() +
                            " position:" + position + " name:" +resultList.get(position).getmName() +
                            " getNameAndId :" + resultList.get(position).getNameAndId());
                    // The id after the last ":" is the faceMap key; getFace receives the stored
                    // face string and 0 as the default.
                    String[] userid = resultList.get(position).getNameAndId().split(":");
                    String custom = faceMap.get(userid[userid.length - 1]);
                    FileUtils.getInstance().getFace(custom, 0, holder2.iv_face, OverallSituation.FACE_RESID);
                    break;
            }
            // Read back in onClick to find the row and its user id.
            holder2.itemView.setTag(position);
            holder2.mTextView.setText(resultList.get(position).getmName());
            String id = resultList.get(position).getNameAndId();
            // Re-derives the user id from nameAndId; TextUtils.isEmpty skips rows whose id is
            // empty or null.
            if (!TextUtils.isEmpty(id)){
                String[] userid = id.split(":");
                resultList.get(position).setUserid(Integer.parseInt(userid[userid.length - 1]));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping row 1 hides its dot at once on the tapped view, but showPoint is left unchanged,
        // so a later bind follows showPoint again.
        int position = (int) v.getTag();
        if (position == 1) {
            v.findViewById(R.id.new_information).setVisibility(View.INVISIBLE);
        }
        itemListen.onItemlistener(position, resultList.get(position).getUserid());
    }

    @Override
    public int getItemViewType(int position) {
        return resultList.get(position).getmType();
    }

    @Override
    public int getItemCount() {
        return resultList == null ? 0 : resultList.size();
    }

    /**
     * Looks up no views; its row is only tapped.
     */
    public class SearchHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        SearchHolder(View view) {
            super(view);
        }
    }

    public class ContactHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        private ImageView iv_face;
        private ImageView new_information;

        ContactHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.contact_name);
            iv_face = (ImageView) view.findViewById(R.id.iv_face);
            new_information = (ImageView) view.findViewById(R.id.new_information);
        }
    }

    public class CharacterHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        CharacterHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.character);
        }
    }

    /**
     * 这个方法用于RecyclerView滚动到相应位置以及右侧字母的初始化。
     */
    public int getScrollPosition(String name) {
        // Scans from the top and returns the first row whose name equals the letter, which is its
        // header because a header comes before its contacts. A letter with no header gives -1, for
        // example "A" when no key starts with A.
        if (characterList.contains(name)) {
            for (int i = 0; i < resultList.size(); i++) {
                if (resultList.get(i).getmName().equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
