/*
 * Shows an action menu for one chat message over the ChatSingleMars.chatSingle screen. The
 * constructor takes the row labels, a parallel array of action codes and the message's index.
 * onCreate fills the list through MyAdapter, and a click runs the action for that row's code: 0
 * deletes locally, 1 asks the server to recall the message, 2 deletes and resends, and 3 copies.
 * Recall builds a protobuf request that matches the chat kind and passes its bytes to
 * MarsWrapple.marsSend. Any click closes the dialog, and onDismiss hands the TextView given to
 * LinkEvent back to setLink.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.ChatSingleBean;
import com.dalrilio.TopActivity;
import com.dalrilio.contacts.ChatSingleMars;

import java.text.ParseException;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DeleteChatMsg extends Dialog implements OnDismissListener {
	private MyAdapter myAdapter;
	private ListView dialog_list;
	private Button dialog_refuse;
	private String[] datas;
	private int msgIndex;
	private int[] signs;
	public DeleteChatMsg(Context context) {
		super(context);
	}
	/**
	 * datas and signs are parallel: row count comes from datas.length, so signs must be at least
	 * as long. msgIndex indexes ChatSingleMars.chatSingle.chatArrayList.
	 */
	public DeleteChatMsg(int msgIndex,String[] dataDialog,int[] signs) {
		super(ChatSingleMars.chatSingle, R.style.dialog);
		this.msgIndex = msgIndex;
		this.datas = dataDialog;
		this.signs = signs;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_dialog);
		
		dialog_refuse = (Button) findViewById(R.id.dialog_refuse);
		dialog_list = (ListView) findViewById(R.id.dialog_list);
		
		// The shared school_dialog layout has a refuse button; it is hidden here so only the rows
		// are shown.
		dialog_refuse.setVisibility(View.GONE);
		dialog_list.setPadding(0, 0, 0, 0);
		myAdapter = new MyAdapter();
		dialog_list.setAdapter(myAdapter);
		dialog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String dateTime;
				SimpleDateFormat sdf;
				long start,stop;
				// These defaults are used only by case 2, which may change them after inspecting
				// the content.
				ClientConnMessage.CommonMessage.CONTENT_TYPE content_type = null;
				int contentType = 1;
				// Read at click time, so msgIndex must still be valid for the current list.
				ChatSingleBean chatBean = ChatSingleMars.chatSingle.chatArrayList.get(msgIndex);
				// The row position picks an action code, so one dialog class serves different
				// menus; for example, labels for delete and recall paired with signs {0,1}.
				switch (signs[position]) {
				case 0:
					TopActivity.topActivity.adapter.deleteChatSingle(chatBean.getItemid(), chatBean.getObjectid());
					ChatSingleMars.chatSingle.updataChat();
					// The recent-chats list is refreshed only while that activity exists.
					if(OverallSituation.recentlyActivity!=null){
						TopActivity.topActivity.adapter.selectRecently();
					}
					break;
				case 1:
					dateTime = chatBean.getChatdate();
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						start = sdf.parse(dateTime).getTime();
						// Server time, not the device clock, is compared with the message time,
						// and both use the same pattern. If either string fails to parse, the
						// exception is only printed, nothing is sent, and the dialog still closes.
						stop = sdf.parse(ClientConnImp.getSingleton().NetGetServerTime()).getTime();;
						// The limit is 120000 ms. A message at 10:00:00 against server time
						// 10:02:01 gives 121000 ms and is refused with a toast; at 10:01:59 it
						// gives 119000 ms and is recalled.
						if((stop - start) >  2 * 60 * 1000){
							Toast.makeText(ChatSingleMars.chatSingle, "发送时间超过2分钟，无法撤销。", Toast.LENGTH_SHORT).show();
						}else{
							// A null channelInfo means a one-to-one chat, which is either a school
							// feedback thread or a friend chat; otherwise it is a group chat.
							if(ChatSingleMars.chatSingle.channelInfo == null){
								if(ChatSingleMars.chatSingle.isFeedback){
									backoutSchoolFeedBackReplyRequest(chatBean);
								}else{
									backoutFriendChatRequest(chatBean);
								}
							}else{
								backoutGroupChatRequest(chatBean);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					// The local copy is deleted first, and then the same content is sent again
					// with the item id as a string.
					TopActivity.topActivity.adapter.deleteChatSingle(chatBean.getItemid(), chatBean.getObjectid());
					ChatSingleMars.chatSingle.updataChat();
					content_type = ClientConnMessage.CommonMessage.CONTENT_TYPE.kContentTypeCommon;
					contentType = 1;
					// The content is sorted by its text: containing resid, filesize and filename
					// makes it an image (3), and also containing duration makes it audio (4).
					// Anything else stays common (1).
					if(chatBean.getChatcontent().contains("resid") && chatBean	.getChatcontent().contains("filesize") && chatBean.getChatcontent().contains("filename")){
						content_type = ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentImage;
						contentType = 3;
						if(chatBean.getChatcontent().contains("duration")){
							content_type = ClientConnMessage.CommonMessage.CONTENT_TYPE.kChatContentAudio;
							contentType = 4;
						}
					}
					ChatSingleMars.chatSingle.sendEditMsg(chatBean.getChatcontent(),chatBean.getItemid()+"", content_type,contentType);
					break;
				case 3:
					// The flags are set and the content is stored in the static COPY_CONTENT
					// before the copy action runs on the message input field.
					ChatSingleMars.chatSingle.cpyFlag = 2;
					ChatSingleMars.chatSingle.isChatContent = true;
					ChatSingleMars.COPY_CONTENT = ChatSingleMars.chatSingle.chatArrayList.get(msgIndex).getChatcontent();
					ChatSingleMars.chatSingle.inCopy();
					ChatSingleMars.chatSingle.msg_et.onTextContextMenuItem(android.R.id.copy);
					break;
				default:
					break;
				}

				// This runs for every code, including unknown ones that fall to default.
				close();
			}

		});

	}
	private void backoutGroupChatRequest(ChatSingleBean chatbean) {
		// Each backout method sets the user id, the target and the message id, serializes the
		// request and passes the bytes and their length to marsSend.
		ClientConnIM.BackoutGroupChatRequest.Builder request = ClientConnIM.BackoutGroupChatRequest.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		request.setGroupid(chatbean.getObjectid());
		request.setBackoutMsgid(chatbean.getItemid());
		byte[] data=request.build().toByteArray();
		MarsWrapple.marsSend( 1, 26, data, data.length, "BackoutGroupChatRequest");
	}
	private void backoutFriendChatRequest(ChatSingleBean chatbean) {
		ClientConnIM.BackoutFriendChatRequest.Builder request = ClientConnIM.BackoutFriendChatRequest.newBuilder();		
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		request.setFriendid(chatbean.getObjectid());
		request.setBackoutMsgid(chatbean.getItemid());		
		byte[] data=request.build().toByteArray();
		MarsWrapple.marsSend( 1, 14, data, data.length, "BackoutFriendChatRequest");

	}
	private void backoutSchoolFeedBackReplyRequest(ChatSingleBean chatbean) {
		ClientConnSchool.BackoutSchoolFeedBackReplyRequest.Builder request = ClientConnSchool.BackoutSchoolFeedBackReplyRequest.newBuilder();
		request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		// Student id is set to the logged-in user's own id. studySchoolInfoResponse must already
		// be loaded to supply the school id.
		request.setStudentid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		request.setSchoolid(MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid());
		request.setBackoutMsgid(chatbean.getItemid());
		byte[] data=request.build().toByteArray();
		MarsWrapple.marsSend( 2, 109, data, data.length, "backoutSchoolFeedBackReplyRequest");

	}

	public void close() {
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Does nothing unless LinkEvent stored a view and the chat screen still exists.
		if(ChatSingleMars.chatSingle != null && listview_item_content != null){
			ChatSingleMars.chatSingle.setLink(listview_item_content);
		}
		
	}
	private TextView listview_item_content;
	public void LinkEvent(TextView listview_item_content) {
		this.listview_item_content = listview_item_content;
	}
    
	class MyAdapter extends BaseAdapter {

		public int getCount() {
			// The row count comes from datas alone, and each clicked position also indexes signs.
			return datas.length;
		}

		/**
		 * Returns the position rather than the label; the labels are read only in getView.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A recycled row reuses the Holder kept in its tag, so the layout is inflated only for
			// new rows.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(ChatSingleMars.chatSingle).inflate(R.layout.school_dialog_item,null);
				holder.school_dialog_text = (TextView) convertView.findViewById(R.id.school_dialog_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.school_dialog_text.setText(datas[position]);
			return convertView;
		}
	}

	class Holder {
		private TextView school_dialog_text;
	}
}
