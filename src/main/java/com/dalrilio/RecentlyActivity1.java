package com.dalrilio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.adapter.DBAdapter;
import com.renlelin.adapter.SpeakInfoBean;
import com.renlelin.animation.OnRefreshListener;
import com.renlelin.animation.SilderListView2;
import com.renlelin.animation.SliderView;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.bean.MessageInfo;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.RecentlyCommentActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.exhibition.ExhibitionMsgListActivity;
import com.dalrilio.photo.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息 tab (address_book): the conversations of chat_tb, newest first, and the rows that are no
 * conversation (群系统通知, 师生展评, 点赞, 评论, 校长信箱, the head teacher), each with its unread count
 * from unread_num_tb. Chat pushes routed by MarsControl are stored and counted here.
 */
public class RecentlyActivity1 extends BaseActivity implements OnRefreshListener {
	/** Unread key of the group-join requests row; the other negative keys are DBAdapter's. */
	private static final long GROUP_KEY = -2L;
	private static final long EXHIBITION_KEY = DBAdapter.EXHIBITION_TYPE;
	private static final long LIKE_KEY = DBAdapter.LIKE_TYPE;
	private static final long COMMENT_KEY = DBAdapter.COMMENT_TYPE;

	public ArrayList<SpeakInfoBean> recentlyList = new ArrayList<SpeakInfoBean>();
	public Map<Long, Integer> unreadNumMap = new HashMap<Long, Integer>();
	public Map<Long, String> face_update_map = new HashMap<Long, String>();
	public Map<Long, String> name_update_map = new HashMap<Long, String>();
	/** The head teacher, as the "queryUserid" reply gave it; null when there is none. */
	public ClientConnIM.GetUserBaseInfoResponse friendBaseInfo;
	public BaseAdapter friendAdapter = new RecentlyAdapter();
	/** Rows selectRecently does not bring back: put in again when it reloads the list. */
	private Map<Long, SpeakInfoBean> fixedRows = new LinkedHashMap<Long, SpeakInfoBean>();
	private SpeakInfoBean headTeacherRow;
	private SilderListView2 sliderLv;
	private TextView txt_prompt;

	public void initView(View view, LayoutInflater inflater) {
		sliderLv = (SilderListView2) view.findViewById(R.id.sliderLv);
		txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);
		sliderLv.setAdapter(friendAdapter);
		sliderLv.setOnRefreshListener(this);
		updateRecentlyAdapter();
	}

	public Map<Long, Integer> getUnreadNumMap() {
		return unreadNumMap;
	}

	public void updateRecentlyAdapter() {
		for (Iterator<SpeakInfoBean> it = fixedRows.values().iterator(); it.hasNext();) {
			SpeakInfoBean bean = it.next();
			long id = bean.getRecentid();
			if (indexOfRow(id) < 0) {
				if (id == GROUP_KEY && db().selectGroupCount() == 0 || id == EXHIBITION_KEY && db().selectExhibitMsgCount() == 0) {
					it.remove();
				} else {
					insertByTime(bean);
				}
			}
		}
		friendAdapter.notifyDataSetChanged();
		if (txt_prompt != null) {
			txt_prompt.setVisibility(recentlyList.isEmpty() ? View.VISIBLE : View.GONE);
		}
		recentlyAllUnread();
	}

	/** The tab's red dot shows while a row has unread messages. */
	public void recentlyAllUnread() {
		int all = 0;
		for (SpeakInfoBean bean : recentlyList) {
			all += unread(bean.getRecentid());
		}
		if (TopActivity.topActivity != null && TopActivity.topActivity.main_information_point != null) {
			TopActivity.topActivity.main_information_point.setVisibility(all > 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void pointIv() {
		ui(this::updateRecentlyAdapter);
	}

	public void getMyFriends() {
		ClientConnIM.GetMyFriendsRequest.Builder request = ClientConnIM.GetMyFriendsRequest.newBuilder();
		request.setUserid(myId());
		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(1, 4, data, data.length, "RecentlyActivity");
	}

	/** The rows of group-join requests, exhibition invitations, likes and comments, from the database. */
	public void initSystom() {
		DBAdapter db = db();
		db.createExhibitionTable();
		db.selectSomeoneUnreadNum(GROUP_KEY);
		MessageInfo group = db.selectGroup();
		if (group != null) {
			fixedRow(GROUP_KEY, 2, "群系统通知", group.getContent(), group.getSendtime());
		}
		MessageInfo exhibition = db.selectExhibitionMessage();
		if (exhibition != null) {
			fixedRow(EXHIBITION_KEY, 2, "师生展评", jsonText(exhibition.getContent(), "content", "师生展评评委邀请"), exhibition.getSendtime());
		}
		if (db.selectCommentMsgCount(myId(), LIKE_KEY) > 0) {
			fixedRow(LIKE_KEY, 2, "点赞", "收到新的点赞", "");
		}
		if (db.selectCommentMsgCount(myId(), COMMENT_KEY) > 0) {
			fixedRow(COMMENT_KEY, 2, "评论", "收到新的评论", "");
		}
		updateRecentlyAdapter();
	}

	/** The principal mailbox of the student's school, with its last message. */
	public void initFeedback() {
		final long school = schoolId();
		if (school <= 0) {
			return;
		}
		ui(() -> {
			DBAdapter db = db();
			db.selectFeedbackUnreadNum();
			int count = db.selectChatSingleCountFeedback(myId(), school);
			ChatSingleBean last = count > 0 ? db.selectChatSingleFeedback(myId(), school, count - 1, 1).get(0) : null;
			if (indexOfRow(school) < 0) {
				fixedRow(school, 1, "校长信箱", last == null ? "" : last.getChatcontent(), last == null ? "" : last.getChatdate());
			}
			updateRecentlyAdapter();
		});
	}

	/** Asks for the student's class (2/13); MarsControl takes the head teacher from the reply. */
	public void getSchoolClassInfoRequest() {
		ClientConnSchool.GetMyStudySchoolInfoResponse info = MarsControl.getSingleton().studySchoolInfoResponse;
		if (info == null || info.getClassid() <= 0) {
			return;
		}
		ClientConnSchool.GetSchoolClassInfoRequest.Builder request = ClientConnSchool.GetSchoolClassInfoRequest.newBuilder();
		request.setUserid(myId());
		request.addClassid(info.getClassid());
		byte[] data = request.build().toByteArray();
		MarsWrapple.marsSend(2, 13, data, data.length, "getSchoolClassInfoRequest");
	}

	/** MarsControl.headTeacherId changed: a student asks for the new head teacher (1/3 "queryUserid"). */
	public void headTeacherEventUIthread() {
		final long id = MarsControl.getSingleton().headTeacherId;
		ui(() -> {
			if (headTeacherRow != null && headTeacherRow.getRecentid() != id) {
				fixedRows.remove(headTeacherRow.getRecentid());
				if ("班主任".equals(headTeacherRow.getContent())) {
					recentlyList.remove(headTeacherRow);
				}
				headTeacherRow = null;
				friendBaseInfo = null;
				updateRecentlyAdapter();
			}
			if (id > 0 && id != myId() && MarsControl.getSingleton().LoginRenlelin.getUserinfo().getIsStudent()) {
				MarsControl.getSingleton().getUserbaseInfo(id);
			}
		});
	}

	public void getHeadteacherInfo(final ClientConnIM.GetUserBaseInfoResponse response) {
		if (response.getListCount() == 0) {
			return;
		}
		friendBaseInfo = response;
		final ClientConnCommon.UserInfo user = response.getList(0);
		ui(() -> {
			if (indexOfRow(user.getUserid()) < 0) {
				headTeacherRow = fixedRow(user.getUserid(), 1, user.getUsername(), "班主任", "");
				headTeacherRow.setSayface(TextUtils.isEmpty(user.getCustomFace()) ? user.getDefaultFace() + "" : user.getCustomFace());
			}
			updateRecentlyAdapter();
		});
	}

	/** Group conversations of groups the user is no longer in leave the list; the others get their names. */
	public void filterGroup() {
		ui(() -> {
			List<ClientConnIM.GroupInfo> groups = MarsControl.getSingleton().groupInfoList;
			if (groups == null) {
				return;
			}
			for (Iterator<SpeakInfoBean> it = recentlyList.iterator(); it.hasNext();) {
				SpeakInfoBean bean = it.next();
				if (bean.getObjecttype() != 0) {
					continue;
				}
				boolean member = false;
				for (ClientConnIM.GroupInfo group : groups) {
					member |= group.getId() == bean.getRecentid();
				}
				if (member) {
					bean.setSayname(CommonUtil.getInstance().getGroupNameById(bean.getRecentid()));
				} else {
					it.remove();
					unreadNumMap.remove(bean.getRecentid());
					db().deleteUnreadNum(bean.getRecentid());
				}
			}
			updateRecentlyAdapter();
		});
	}

	public void cleanUnreadById(final long id) {
		ui(() -> {
			unreadNumMap.remove(id);
			db().deleteUnreadNum(id);
			updateRecentlyAdapter();
		});
	}

	/** Index in recentlyList of the row of id, or -1. */
	public int indexOfRow(long id) {
		for (int i = 0; i < recentlyList.size(); i++) {
			if (recentlyList.get(i).getRecentid() == id) {
				return i;
			}
		}
		return -1;
	}

	/** A new one-to-one conversation at the top; the caller refreshes. */
	public void msgUpdata(long id, int itemid, String content, String sayface, String username, String time) {
		SpeakInfoBean bean = top(id, 1, username, content, time);
		bean.setSayface(sayface);
		bean.setItemId(itemid);
	}

	/**
	 * The conversation objectid gets content and moves to the top. notice: content is a notice
	 * (a revoke) rather than what senderName said in a group.
	 */
	public void msgSpeakUpdata(final long objectid, final int objecttype, final int itemid, final String content, final boolean notice,
			final String name, final String time, final long senderId, final String senderName, final String face) {
		ui(() -> {
			SpeakInfoBean bean = top(objectid, objecttype, name, content, time);
			bean.setItemId(itemid);
			bean.setUsername(objecttype == 0 && !notice ? senderName : "");
			if (objecttype != 0 && senderId != myId() && !TextUtils.isEmpty(face)) {
				bean.setSayface(face);
			}
			updateRecentlyAdapter();
		});
	}

	/** The user revoked a message of conversation id; the row changes when it was the last one. */
	public void revokeSelf(int objecttype, String myName, long msgId, long id, String revoke, String username, String content,
			String time, String sayface, boolean isLast) {
		if (isLast) {
			msgSpeakUpdata(id, objecttype, (int) msgId, content, true, username, time, myId(), myName, sayface);
		}
	}

	/** Offline messages into chat_tb in one go; those of the chat on screen are left to it. */
	public void batchInsertChatInfo(List<ClientConnMessage.CommonMessage> list) {
		DBAdapter db = db();
		List<ChatSingleBean> beans = new ArrayList<ChatSingleBean>();
		List<Runnable> revokes = new ArrayList<Runnable>();
		boolean news = false;
		for (ClientConnMessage.CommonMessage m : list) {
			SpeakInfoBean target = target(m);
			if (target == null || isOpen(target) || db.selectChatMsg(m.getMsgid(), target.getObjecttype())) {
				continue;
			}
			if (m.getContentTypeValue() == 6) {
				revokes.add(() -> revokeStored(m, target));
			} else {
				beans.add(chatBean(m, target));
			}
			news |= m.getFromUserid() != myId();
		}
		db.insertForOffline(beans);
		// a revoke finds its message stored, also when both came in this batch
		for (Runnable revoke : revokes) {
			revoke.run();
		}
		if (news && MarsControl.getSingleton().backstage && OverallSituation.notifymsg == 1) {
			TopActivity.topActivity.showNotification(TopActivity.topActivity.notificationManager, "", "", 2);
		}
	}

	public void receiveChatEvent(ClientConnIM.SeverPushCommonMessage push, ClientConnMessage.CommonMessage m, int type) {
		receive(m, type);
	}

	public void receiveMyPcChatEvent(ClientConnIM.SeverPushCommonMessage push, ClientConnMessage.CommonMessage m, int type) {
		receive(m, type);
	}

	public void receiveGroupChatEvent(ClientConnIM.SeverPushCommonMessage push, ClientConnMessage.CommonMessage m, int type) {
		receive(m, type);
	}

	public void receiveFeedbackEvent(ClientConnIM.SeverPushCommonMessage push, ClientConnMessage.CommonMessage m, int type) {
		receive(m, type);
	}

	public void receiveLikeEvent(ClientConnIM.SeverPushCommonMessage push, ClientConnMessage.CommonMessage m, int type) {
		comment(m, type, LIKE_KEY, "点赞", m.getUsername() + "赞了你");
	}

	public void receiveCommentEvent(ClientConnIM.SeverPushCommonMessage push, ClientConnMessage.CommonMessage m, int type) {
		comment(m, type, COMMENT_KEY, "评论", m.getUsername() + "：" + jsonText(m.getContent(), "content", ""));
	}

	/** New group-join requests (DBAdapter.insertGroup): size of them, the first one shown. */
	public void addNewMessage(final int size, final NewGroupBean first) {
		ui(() -> {
			fixedRows.put(GROUP_KEY, top(GROUP_KEY, 2, "群系统通知",
					str(first.getNew_sendname()) + str(first.getNew_sendclasstype()) + str(first.getNew_sendclassname()), first.getNew_senddata()));
			addUnread(GROUP_KEY, size);
			updateRecentlyAdapter();
		});
	}

	/** New exhibition invitations (DBAdapter.insertExhibitionMsgInfo): size of them, the last one shown. */
	public void addZPMessage(final int size, final MessageInfo last) {
		ui(() -> {
			fixedRows.put(EXHIBITION_KEY, top(EXHIBITION_KEY, 2, "师生展评", jsonText(last.getContent(), "content", "师生展评评委邀请"), last.getSendtime()));
			addUnread(EXHIBITION_KEY, size);
			updateRecentlyAdapter();
		});
	}

	/** The user accepted a friend request: the conversation with the new friend starts. */
	public void addFriendMyReply(ClientConnIM.UserApplyItem item) {
		ClientConnCommon.UserInfo user = item.getUserinfo();
		friendRow(user.getUserid(), user.getUsername(), TextUtils.isEmpty(user.getCustomFace()) ? user.getDefaultFace() + "" : user.getCustomFace(),
				"我通过了你的好友请求，现在我们可以开始聊天了", true, ClientConnImp.getSingleton().NetGetServerTime());
	}

	/** The answer to the user's friend request, {"result","msg"}: on "accept" the conversation starts. */
	public void addFriendReply(ClientConnMessage.CommonMessage m) {
		String msg;
		try {
			JSONObject json = new JSONObject(m.getContent());
			if (!"accept".equals(json.getString("result"))) {
				return;
			}
			msg = json.optString("msg");
		} catch (JSONException e) {
			Log.e("yang", "addFriendReply " + e.getLocalizedMessage());
			return;
		}
		friendRow(m.getFromUserid(), m.getUsername(), face(m), TextUtils.isEmpty(msg) ? "我们已经是好友了，现在可以开始聊天了" : msg, false, m.getSendTime());
		getMyFriends();
	}

	/** A friend removed here (int) or on another device (the friend's id as text). */
	public void removeFriendEvent(int userid) {
		removeFriend(userid);
	}

	public void removeFriendEvent(String content) {
		long id;
		try {
			id = Long.parseLong(content.trim());
		} catch (NumberFormatException e) {
			try {
				id = new JSONObject(content).getLong("userid");
			} catch (JSONException e1) {
				Log.e("yang", "removeFriendEvent " + content);
				return;
			}
		}
		removeFriend(id);
	}

	/** A friend's info changed (21 all of it, 22 one item): {"userid", "username"|"name", "custom_face"|"face"}. */
	public void friendInfoChange(String content, int type) {
		try {
			JSONObject json = new JSONObject(content);
			final long id = json.getLong("userid");
			final String name = json.optString("username", json.optString("name"));
			final String face = json.optString("custom_face", json.optString("face"));
			DBAdapter db = db();
			if (!TextUtils.isEmpty(name)) {
				db.updateFriendName(id, name);
				db.updateChannelFriendField(id, "chatname", name);
				db.updateMessageFaceOrName(id, "sendname", name);
			}
			if (!TextUtils.isEmpty(face)) {
				db.updateFriendFace(id, face);
				db.updateChannelFriendField(id, "chatface", face);
				db.updateMessageFaceOrName(id, "senderface", face);
			}
			ui(() -> {
				if (!TextUtils.isEmpty(name)) {
					name_update_map.put(id, name);
				}
				if (!TextUtils.isEmpty(face)) {
					face_update_map.put(id, face);
				}
				updateRecentlyAdapter();
			});
		} catch (JSONException e) {
			Log.e("yang", "friendInfoChange " + type + " " + e.getLocalizedMessage());
		}
	}

	/** At logout. */
	public void quitClean() {
		recentlyList.clear();
		unreadNumMap.clear();
		face_update_map.clear();
		name_update_map.clear();
		fixedRows.clear();
		friendBaseInfo = null;
		headTeacherRow = null;
		sliderLv = null;
		txt_prompt = null;
	}

	@Override
	public void onDownPullRefresh() {
		db().selectUnreadNum();
		db().selectRecently();
		initSystom();
		sliderLv.hideHeaderView();
	}

	@Override
	public void onLoadingMore() {
		sliderLv.hideFooterView();
	}

	// ---- pushes

	/** Conversation of a chat message: recentid, objecttype (0 group, 1 friend, school id for the mailbox), name, face. */
	private SpeakInfoBean target(ClientConnMessage.CommonMessage m) {
		SpeakInfoBean target = row(0, 1, "");
		switch (m.getMsgTypeValue()) {
		case 11:
			target.setRecentid(m.getFromUserid());
			target.setSayname(m.getUsername());
			target.setSayface(face(m));
			break;
		case 13:
			target.setRecentid(m.getSendTo());
			int index = indexOfRow(m.getSendTo());
			if (index >= 0) {
				target.setSayname(recentlyList.get(index).getSayname());
				target.setSayface(recentlyList.get(index).getSayface());
			} else {
				for (TestBean friend : MarsControl.getSingleton().contacts) {
					if (friend.getUserId() == m.getSendTo()) {
						target.setSayname(friend.getName());
						target.setSayface(TextUtils.isEmpty(friend.getCustomFace()) ? friend.getDefaultFace() + "" : friend.getCustomFace());
					}
				}
			}
			break;
		case 12:
			target.setObjecttype(0);
			target.setRecentid(m.getSendTo());
			target.setSayname(CommonUtil.getInstance().getGroupNameById(m.getSendTo()));
			break;
		case 82:
			if (schoolId() <= 0 || m.getSendTo() != myId() || m.getFromUserid() == myId()) {
				return null;
			}
			target.setObjecttype((int) schoolId());
			target.setRecentid(schoolId());
			target.setSayname("校长信箱");
			break;
		default:
			return null;
		}
		return target;
	}

	private boolean isOpen(SpeakInfoBean target) {
		return ChatSingleMars.chatSingle != null
				&& (target.getObjecttype() == 0 ? OverallSituation.ChatGroupId : OverallSituation.ChatSingle) == target.getRecentid();
	}

	/** type 1 online (stored here), 0 offline (batchInsertChatInfo stored it). */
	private void receive(final ClientConnMessage.CommonMessage m, final int type) {
		ui(() -> {
			SpeakInfoBean target = target(m);
			if (target == null) {
				return;
			}
			boolean open = isOpen(target), mine = m.getFromUserid() == myId(), revoke = m.getContentTypeValue() == 6;
			boolean mailbox = target.getObjecttype() > 1;
			if (open) {
				if (m.getMsgTypeValue() == 13) {
					ChatSingleMars.chatSingle.addChatUserOfMyPC(m, 1);
				} else if (mailbox) {
					ChatSingleMars.chatSingle.feedbackAddChatUser(m, true);
				} else {
					ChatSingleMars.chatSingle.addChatUser(m, target.getObjecttype());
				}
			} else if (type == 1) {
				if (revoke) {
					revokeStored(m, target);
				} else {
					ChatSingleBean b = chatBean(m, target);
					db().addChatSingle(b.getObjecttype(), b.getObjectface(), b.getUserid(), b.getItemid(), b.getSendid(), b.getObjectid(),
							b.getObjectname(), b.getLayout(), b.getChatname(), b.getChatcontent(), b.getChatdate(), b.getChatface(), b.getDuring());
				}
			}
			String content = revoke ? revokeText(m, target) : CommonUtil.getInstance().getChatContent(m.getContentTypeValue(), m.getContent());
			SpeakInfoBean bean = top(target.getRecentid(), mailbox ? 1 : target.getObjecttype(), target.getSayname(), content, m.getSendTime());
			bean.setItemId(m.getMsgid());
			bean.setUsername(target.getObjecttype() == 0 && !revoke ? m.getUsername() : "");
			if (!TextUtils.isEmpty(target.getSayface())) {
				bean.setSayface(target.getSayface());
			}
			if (mailbox) {
				fixedRows.put(target.getRecentid(), bean);
			}
			if (!open && !mine && !revoke) {
				addUnread(target.getRecentid(), 1);
				if (type == 1) {
					remind(bean.getSayname(), preview(content), (int) target.getRecentid());
				}
			}
			updateRecentlyAdapter();
		});
	}

	private void comment(final ClientConnMessage.CommonMessage m, final int type, final long key, final String name, final String text) {
		db().insertCommentMsgInfo(key, m);
		ui(() -> {
			fixedRows.put(key, top(key, 2, name, text, m.getSendTime()));
			if (OverallSituation.RecentlyComment == key) {
				EventBus.getDefault().post(new EventBusPojo(RecentlyCommentActivity.class, RecentlyCommentActivity.REQUEST_DATA, null, name));
			} else {
				addUnread(key, 1);
				if (type == 1) {
					remind(name, text, 2);
				}
			}
			updateRecentlyAdapter();
		});
	}

	/** Sound and vibration as set; in the background also a notification (2: the general one). */
	private void remind(String title, String text, int notId) {
		Control.getSingleton().playPrompt();
		if (MarsControl.getSingleton().backstage && OverallSituation.notifymsg == 1) {
			TopActivity.topActivity.showNotification(TopActivity.topActivity.notificationManager, title, text, notId);
		}
	}

	private ChatSingleBean chatBean(ClientConnMessage.CommonMessage m, SpeakInfoBean target) {
		ChatSingleBean b = new ChatSingleBean();
		b.setUserid(myId());
		b.setItemid(m.getContentTypeValue() == 8 ? 0 : m.getMsgid());
		b.setSendid(m.getFromUserid());
		b.setObjecttype(target.getObjecttype());
		b.setObjectid(target.getRecentid());
		b.setObjectname(target.getSayname());
		b.setObjectface(target.getSayface());
		b.setLayout(m.getFromUserid() == myId() ? "list_say_me_item" : "list_say_he_item");
		b.setChatname(m.getUsername());
		b.setChatcontent(CommonUtil.getInstance().getChatContent(m.getContentTypeValue(), m.getContent()));
		b.setChatdate(m.getSendTime());
		b.setChatface(face(m));
		try {
			b.setDuring(new JSONObject(m.getContent()).optInt("duration"));
		} catch (JSONException e) {
			b.setDuring(0);
		}
		return b;
	}

	/** A revoke message: its content is the id of the message it replaces. */
	private void revokeStored(ClientConnMessage.CommonMessage m, SpeakInfoBean target) {
		try {
			db().updateChatSingle(target.getObjecttype(), "", Long.parseLong(m.getContent()), target.getRecentid(),
					m.getFromUserid() == myId() ? "list_say_me_item" : "list_say_he_item", "", revokeText(m, target), m.getSendTime(), "", 0);
		} catch (NumberFormatException e) {
			Log.e("yang", "revoke " + m.getContent());
		}
	}

	private String revokeText(ClientConnMessage.CommonMessage m, SpeakInfoBean target) {
		if (m.getFromUserid() == myId()) {
			return "你撤回了一条消息";
		}
		return target.getObjecttype() == 0 ? m.getUsername() + "撤回了一条消息" : "对方撤回了一条消息";
	}

	private void friendRow(final long id, final String name, final String face, final String content, final boolean mine, final String time) {
		ClientConnCommon.UserInfo me = MarsControl.getSingleton().LoginRenlelin.getUserinfo();
		db().addChatSingle(1, face, myId(), 0, mine ? myId() : id, id, name, mine ? "list_say_me_item" : "list_say_he_item",
				mine ? me.getUsername() : name, content, time, mine ? me.getCustomFace() : face, 0);
		ui(() -> {
			top(id, 1, name, content, time).setSayface(face);
			if (!mine) {
				addUnread(id, 1);
			}
			updateRecentlyAdapter();
		});
	}

	private void removeFriend(final long id) {
		db().deleteMessage(id);
		db().deleteUnreadNum(id);
		ui(() -> {
			int index = indexOfRow(id);
			if (index >= 0) {
				recentlyList.remove(index);
			}
			unreadNumMap.remove(id);
			updateRecentlyAdapter();
		});
	}

	// ---- rows and counts

	private SpeakInfoBean row(long id, int objecttype, String name) {
		SpeakInfoBean bean = new SpeakInfoBean();
		bean.setRecentid(id);
		bean.setObjecttype(objecttype);
		bean.setSayname(str(name));
		bean.setSayface("");
		bean.setUsername("");
		return bean;
	}

	/** The row of id, made when missing, with content and time, moved to the top. */
	private SpeakInfoBean top(long id, int objecttype, String name, String content, String time) {
		int index = indexOfRow(id);
		SpeakInfoBean bean = index >= 0 ? recentlyList.remove(index) : row(id, objecttype, name);
		if (!TextUtils.isEmpty(name)) {
			bean.setSayname(name);
		}
		bean.setContent(content);
		bean.setThetime(time);
		recentlyList.add(0, bean);
		return bean;
	}

	/** A row kept in fixedRows, placed by its time. */
	private SpeakInfoBean fixedRow(long id, int objecttype, String name, String content, String time) {
		int index = indexOfRow(id);
		if (index >= 0) {
			recentlyList.remove(index);
		}
		SpeakInfoBean bean = row(id, objecttype, name);
		bean.setContent(content);
		bean.setThetime(time);
		fixedRows.put(id, bean);
		insertByTime(bean);
		return bean;
	}

	/** Before the first row that is older; rows without a time go last. */
	private void insertByTime(SpeakInfoBean bean) {
		String time = str(bean.getThetime());
		int i = 0;
		while (i < recentlyList.size() && time.compareTo(str(recentlyList.get(i).getThetime())) <= 0) {
			i++;
		}
		recentlyList.add(i, bean);
	}

	private void addUnread(long id, int n) {
		DBAdapter db = db();
		if (db.selectSomeoneUnreadNum(id) > 0) {
			n += unread(id);
			db.updateUnreadNum(n, id);
		} else {
			db.insertUnreadNum(n, id);
		}
		unreadNumMap.put(id, n);
	}

	private int unread(long id) {
		Integer n = unreadNumMap.get(id);
		return n == null ? 0 : n;
	}

	private void open(SpeakInfoBean bean) {
		long id = bean.getRecentid();
		cleanUnreadById(id);
		Context context = TopActivity.topActivity;
		Intent intent;
		if (id == GROUP_KEY) {
			intent = new Intent(context, RecentlySystomActivity.class);
		} else if (id == EXHIBITION_KEY) {
			intent = new Intent(context, ExhibitionMsgListActivity.class);
		} else if (id == LIKE_KEY || id == COMMENT_KEY) {
			intent = new Intent(context, RecentlyCommentActivity.class);
			intent.putExtra("functionType", id);
		} else {
			intent = new Intent(context, ChatSingleMars.class);
			intent.putExtra("type", bean.getObjecttype() == 0 ? 2 : 1);
			intent.putExtra("userid", id);
			intent.putExtra("username", name(bean));
			intent.putExtra("sayface", face(bean));
		}
		context.startActivity(intent);
	}

	/** Swipe-delete: the conversation (or group requests, exhibition invitations) goes with its count. */
	private void delete(SpeakInfoBean bean) {
		long id = bean.getRecentid();
		DBAdapter db = db();
		if (id == GROUP_KEY) {
			db.deleteGroup(id);
		} else if (id == EXHIBITION_KEY) {
			db.deleteExhibitionTable();
		} else if (id > 0) {
			db.deleteMessage(id);
		}
		db.deleteUnreadNum(id);
		unreadNumMap.remove(id);
		fixedRows.remove(id);
		recentlyList.remove(bean);
		updateRecentlyAdapter();
	}

	// ---- small helpers

	private void ui(Runnable runnable) {
		if (TopActivity.topActivity != null) {
			TopActivity.topActivity.runOnUiThread(runnable);
		} else {
			runnable.run();
		}
	}

	private DBAdapter db() {
		return TopActivity.topActivity.adapter;
	}

	private long myId() {
		return MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
	}

	private long schoolId() {
		ClientConnSchool.GetMyStudySchoolInfoResponse info = MarsControl.getSingleton().studySchoolInfoResponse;
		return info == null ? 0 : info.getSchoolid();
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}

	private static String face(ClientConnMessage.CommonMessage m) {
		return TextUtils.isEmpty(m.getCustomFace()) ? m.getDefaultFace() + "" : m.getCustomFace();
	}

	private String name(SpeakInfoBean bean) {
		String name = bean.getObjecttype() == 1 ? name_update_map.get(bean.getRecentid()) : null;
		return name != null ? name : str(bean.getSayname());
	}

	private String face(SpeakInfoBean bean) {
		String face = face_update_map.get(bean.getRecentid());
		return face != null ? face : str(bean.getSayface());
	}

	private static String jsonText(String json, String key, String fallback) {
		try {
			return new JSONObject(json).optString(key, fallback);
		} catch (JSONException e) {
			return fallback;
		}
	}

	/** Chat content as a line of the list: pictures, voice and files by their kind. */
	private static String preview(String content) {
		content = str(content);
		if (content.contains("[img:")) {
			return "[图片]";
		} else if (content.startsWith("{") && content.contains("duration")) {
			return "[语音]";
		} else if (content.startsWith("{") && content.contains("filename")) {
			return "[文件]";
		}
		return content;
	}

	class RecentlyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recentlyList.size();
		}

		@Override
		public Object getItem(int position) {
			return recentlyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SpeakInfoBean bean = recentlyList.get(position);
			SliderView row = (SliderView) convertView;
			if (row == null) {
				row = new SliderView(parent.getContext());
				row.setContentView(LayoutInflater.from(parent.getContext()).inflate(R.layout.recently_item, parent, false));
			}
			row.shrink();
			ImageView faceView = (ImageView) row.findViewById(R.id.recently_face);
			long id = bean.getRecentid();
			if (id < 0) {
				faceView.setImageResource(R.drawable.icon);
			} else if (bean.getObjecttype() == 0) {
				faceView.setImageResource(R.drawable.headimg_group_cycle);
			} else {
				FileUtils.getInstance().getFace(face(bean), 1, faceView, "face");
			}
			((TextView) row.findViewById(R.id.recently_name)).setText(name(bean));
			((TextView) row.findViewById(R.id.recently_time)).setText(CommonUtil.getInstance().setFormatDate(str(bean.getThetime())));
			String text = preview(bean.getContent());
			if (bean.getObjecttype() == 0 && !TextUtils.isEmpty(bean.getUsername())) {
				text = bean.getUsername() + "：" + text;
			}
			((TextView) row.findViewById(R.id.recently_content)).setText(CommonUtil.getInstance().changeToEmoj(parent.getContext(), text));
			TextView unreadView = (TextView) row.findViewById(R.id.recently_unread);
			int n = unread(id);
			unreadView.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
			unreadView.setText(n > 99 ? "99+" : n + "");
			row.findViewById(R.id.recently_item).setOnClickListener(v -> open(bean));
			row.findViewById(R.id.holder).setOnClickListener(v -> delete(bean));
			return row;
		}
	}
}
