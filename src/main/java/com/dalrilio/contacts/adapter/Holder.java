/*
 * Holds the views of a contact list row, looking each one up once by id so an adapter can reuse
 * them without repeated findViewById calls. All fields are public and are set only in the
 * package-private constructor; an id missing from the inflated layout leaves its field null.
 */
package com.dalrilio.contacts.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;

class Holder{
    public ImageView listview_item_head;
    public TextView listview_item_name;
    public TextView listview_item_autograph;
    public TextView main_binji_num;
    public TextView friend_date;
    public TextView txt_name;
    public ViewGroup deleteHolder;
    public ImageView iv_feedback;
    public TextView iv_feedback_num;
    Holder(View view){
        listview_item_head=(ImageView)view.findViewById(R.id.listview_item_head);
        main_binji_num=(TextView)view.findViewById(R.id.main_binji_num);
        listview_item_name=(TextView)view.findViewById(R.id.listview_item_name);
        listview_item_autograph=(TextView)view.findViewById(R.id.listview_item_autograph);
        friend_date=(TextView)view.findViewById(R.id.friend_date);
        txt_name=(TextView)view.findViewById(R.id.txt_name);
        // The view with id holder is kept as a ViewGroup under the name deleteHolder, so that view
        // must be a ViewGroup or the cast fails.
        deleteHolder=(ViewGroup)view.findViewById(R.id.holder);
        iv_feedback=(ImageView)view.findViewById(R.id.iv_feedback);
        iv_feedback_num=(TextView)view.findViewById(R.id.iv_feedback_num);
    }
}
