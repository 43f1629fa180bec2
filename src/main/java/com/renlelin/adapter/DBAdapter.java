package com.renlelin.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.renlelin.ClsNet;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.bean.ChatSingleBean;
import com.renlelin.bean.JoinClassReplyBean;
import com.renlelin.bean.MessageInfo;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.bean.UserBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.boutique.bean.VideoCommentModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库增删改查操作类
 */

public class DBAdapter {
	/**
	 * These three negative ids are used as num_objectid values in unread_num_tb and as commentType
	 * selectors. Real object ids are positive, so these values never match a real id in
	 * selectUnreadNum.
	 */
	public static final long COMMENT_TYPE = -7L;
	public static final int EXHIBITION_TYPE = -5;
	public static final long LIKE_TYPE = -6L;
	public DatabaseHelper mDbHelper = null;
	SQLiteDatabase mDb = null;
	Context mContext = null;

	public DBAdapter(Context c) {
		mContext = c;
	}

	/**
	 * Must run before any other method, since they all go through mDbHelper, which is null until
	 * now.
	 */
	public void openDatabase() {
		mDbHelper = DatabaseHelper.getInstance(mContext);
		mDb = mDbHelper.getReadableDatabase();
	}

	public void closeDatabase() {
		mDbHelper.close();
	}

	// chat_tb 插入数据
	public long insert(Long userid, Long sayid, String username, String content,
			String thetime, String userface, Long recentid, Long loginid,
			String sayname, String sayface, int during) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("sayid", sayid);
		cv.put("username", username);
		cv.put("chatcontent", content);
		cv.put("chatdate", thetime);
		cv.put("chatface", userface);
		cv.put("recentid", recentid);
		cv.put("loginid", loginid);
		cv.put("sayname", sayname);
		cv.put("sayface", sayface);
		cv.put("during", during);

		return mdb.insert("chat_tb", null, cv);
	}

	// user_tb 删除所有数据
	public void deleteAllUser() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("user_tb", null, null);
	}

	public List<SpeakInfoBean> query(Cursor cursor) {
		List<SpeakInfoBean> data_SpeakInfos = new ArrayList<SpeakInfoBean>();
		// The cursor passed in is read to the end and closed here, so the caller must not use it
		// again.
		while (cursor.moveToNext()) {
			SpeakInfoBean data_SpeakInfo = new SpeakInfoBean();
			data_SpeakInfo.setFromuserid(cursor.getInt(cursor.getColumnIndex("userid")));
			data_SpeakInfo.setTargetid(cursor.getInt(cursor.getColumnIndex("sayid")));
			data_SpeakInfo.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			data_SpeakInfo.setContent(cursor.getString(cursor.getColumnIndex("chatcontent")));
			data_SpeakInfo.setThetime(cursor.getString(cursor.getColumnIndex("chatdate")));
			data_SpeakInfo.setUserface(cursor.getString(cursor.getColumnIndex("chatface")));
			data_SpeakInfo.setRecentid(cursor.getInt(cursor.getColumnIndex("recentid")));
			data_SpeakInfo.setLoginid(cursor.getInt(cursor.getColumnIndex("loginid")));
			data_SpeakInfo.setSayname(cursor.getString(cursor.getColumnIndex("sayname")));
			data_SpeakInfo.setSayface(cursor.getString(cursor.getColumnIndex("sayface")));
			data_SpeakInfo.setDuring(cursor.getInt(cursor.getColumnIndex("during")));
			data_SpeakInfos.add(data_SpeakInfo);
		}
		cursor.close();
		return data_SpeakInfos;
	}

	public List<ClsNet.TNConnEventData_SpeakInfo> queryByInfo(Cursor cursor) {
		List<ClsNet.TNConnEventData_SpeakInfo> data_SpeakInfos = new ArrayList<ClsNet.TNConnEventData_SpeakInfo>();
		// Only userid and username are copied; every other field keeps its default.
		while (cursor.moveToNext()) {
			ClsNet.TNConnEventData_SpeakInfo data_SpeakInfo = new ClsNet.TNConnEventData_SpeakInfo();
			data_SpeakInfo.fromuserid = cursor.getInt(cursor.getColumnIndex("userid"));
			data_SpeakInfo.username = cursor.getString(cursor.getColumnIndex("username"));
			data_SpeakInfos.add(data_SpeakInfo);
		}
		cursor.close();
		return data_SpeakInfos;
	}

	// chat_tb 通过id 查询并排序
	public Cursor selectByuserid(String sendid1, String recvid1, String loginid1) {

		SQLiteDatabase mdb = mDbHelper.getReadableDatabase();
		return mdb.query("chat_tb",
				new String[] {"userid", "sayid", "username", "chatcontent", "chatdate", "chatface",
						"recentid", "loginid", "sayname", "sayface", "during" },
				"(userid=? and sayid=? " + "or userid=? and sayid=?) and loginid=? ", new String[] {
						sendid1, recvid1, recvid1, sendid1, loginid1 }, null, null, "chatdate asc");
	}

	// chat_tb 通过loginid 最新时间查询
	public Cursor selectBydate(String token) {

		SQLiteDatabase mdb = mDbHelper.getReadableDatabase();
		return mdb
				.rawQuery("select * from chat_tb"
						+ " where loginid=? and chatdate in (select max(chatdate) from chat_tb"
						+ " group by recentid ) "
						+ " order by chatdate desc", new String[] { token });
	}

	public Cursor selectByid(String token, String id) {
		SQLiteDatabase mdb = mDbHelper.getReadableDatabase();
		return mdb
				.rawQuery(
						"select * from chat_tb"
								+ " where loginid=? and sayname like ?"
								+ " group by recentid ", new String[] { token, "%" + id + "%" });
	}

	// user_tb 添加登录用户数据
	public long addUser(String userid, String password, int flag) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		// Long.parseLong throws NumberFormatException on an empty or non-numeric userid, and that
		// happens before any row is touched.
		cv.put("userid", Long.parseLong(userid));
		cv.put("password", password);
		cv.put("flag", flag);

		// selectUserMsg leaves all four slots at 0 when the logged-in user has no row, so user[3]
		// == 0 means first login. That case gets the default settings of 1, 1, 1.
		int[] user = selectUserMsg();
		if (user[3] == 0) {
			cv.put("notifymsg", 1);
			cv.put("voiceflag", 1);
			cv.put("vibrator", 1);
		} else {
			cv.put("notifymsg", user[0]);
			cv.put("voiceflag", user[1]);
			cv.put("vibrator", user[2]);
			// The user's old row is removed before the insert below, so the user keeps one row and
			// the notify, voice and vibrate settings carry over to it.
			mdb.delete("user_tb", "uid=?", new String[] { ""
					+ user[3] });
		}

		return mdb.insert("user_tb", null, cv);
	}

	public ArrayList<UserBean> orderByUser() {
		// The five most recent login rows, with the highest uid first.
		String sql = "select * from user_tb order by uid desc  limit  " + "5 ";
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		Cursor cursor = mdb.rawQuery(sql, null);
		ArrayList<UserBean> userlist = new ArrayList<UserBean>();
		UserBean userBean;
		while (cursor.moveToNext()) {
			userBean = new UserBean();
			userBean.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
			userBean.setPass(cursor.getString(cursor.getColumnIndex("password")));
			userBean.setUid(cursor.getString(cursor.getColumnIndex("uid")));
			userlist.add(userBean);
		}
		cursor.close();
		return userlist;

	}

	public int deleteUser(String uid) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		return mdb.delete("user_tb", "uid=?", new String[] { uid });
	}

	// user_tb 查询当前用户的设置信息
	public int[] selectUserMsg() {

		SQLiteDatabase mdb = mDbHelper.getReadableDatabase();

		Cursor cursor = mdb.query("user_tb", new String[] {
				"uid", "notifymsg", "voiceflag", "vibrator" }, "userid=?", new String[] { ""
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() }, null, null,
				null);

		// If several rows match, the last one read wins. If none match, every slot stays 0, which
		// addUser relies on.
		int[] message = new int[4];

		while (cursor.moveToNext()) {

			message[0] = cursor.getInt(cursor.getColumnIndex("notifymsg"));
			message[1] = cursor.getInt(cursor.getColumnIndex("voiceflag"));
			message[2] = cursor.getInt(cursor.getColumnIndex("vibrator"));
			message[3] = cursor.getInt(cursor.getColumnIndex("uid"));

		}
		cursor.close();
		return message;
	}

	public String[] selectByFlag() {
		SQLiteDatabase mdb = mDbHelper.getReadableDatabase();
		// Only the row with the highest uid is read, so the last account stored by addUser is the
		// one used.
		String sql = "select * from user_tb order by uid desc  limit  1 ";
		Cursor cursor = mdb.rawQuery(sql, null);
		String[] user = new String[3];
		// An empty user_tb yields empty credentials and flag "2", the same value updateFlag
		// writes, so callers see no saved login in both cases.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				user[0] = cursor.getString(cursor.getColumnIndex("userid"));
				user[1] = cursor.getString(cursor.getColumnIndex("password"));
				user[2] = cursor.getInt(cursor.getColumnIndex("flag")) + "";
			}
		} else {
			user[0] = "";
			user[1] = "";
			user[2] = "2";
		}

		cursor.close();

		return user;
	}

	// user_tb 修改自动登录的标识
	public void updateFlag() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("flag", 2);
		// Sets flag 2 on the logged-in user's row, the value selectByFlag also returns when no
		// user is stored.
		mdb.update("user_tb", values, "userid=?", new String[] { ""
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() });
	}

	// user_tb 修改用户的设置信息
	public void updateUserInfo(int notifymsg, int voiceflag, int vibrator) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("notifymsg", notifymsg);
		values.put("voiceflag", voiceflag);
		values.put("vibrator", vibrator);
		mdb.update("user_tb", values, "userid=?", new String[] { ""
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() });
	}

	/* friend_tb 好友信息表 */
	// 添加好友
	public void insertAllFriend(long userid, long fid, int usertype, String username, String face, int defaultface,
			int onlinestatus, int sex, int birthday, String city, String remarkname, String mood,
			int friendgroup, int friendship, int os, int appStatus) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("fid", fid);
		cv.put("usertype", usertype);
		cv.put("username", username);
		cv.put("face", face);
		cv.put("defaultface", defaultface);
		cv.put("onlinestatus", onlinestatus);
		cv.put("sex", sex);
		cv.put("birthday", birthday);
		cv.put("city", city);
		cv.put("remarkname", remarkname);
		cv.put("mood", mood);
		cv.put("friendgroup", friendgroup);
		cv.put("friendship", friendship);
		cv.put("os", os);
		cv.put("app_stauts", appStatus);
		mdb.insert("friend_tb", null, cv);
	}

	public ClsNet.TNConnEventData_MyFriendInfo selectByfid(String fid) {// 查询
		SQLiteDatabase mdb1 = mDbHelper.getWritableDatabase();
		Cursor cursor = mdb1.query("friend_tb",
				new String[] { "fid" }, "fid=? ", new String[] { fid }, null, null, null);
		ClsNet.TNConnEventData_MyFriendInfo data_MyFriendInfo = new ClsNet.TNConnEventData_MyFriendInfo();
		// With no match the returned object has userid 0, which callers can use as the not-found
		// signal.
		if (cursor.getCount() == 0) {
			data_MyFriendInfo.userid = 0;
		} else {
			while (cursor.moveToNext()) {
				data_MyFriendInfo.userid = cursor.getLong(cursor.getColumnIndex("fid"));
			}
		}
		cursor.close();
		return data_MyFriendInfo;
	}

	public List<ClsNet.TNConnEventData_MyFriendInfo> selectAllFriend(String myuserid) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		Cursor cursor = mdb.query("friend_tb", new String[] {
				"fid", "usertype", "username", "face", "defaultface", "onlinestatus", "sex",
				"birthday", "city", "remarkname", "mood", "friendgroup", "friendship", "os",
				"app_stauts" }, "userid=?", new String[] { myuserid }, null, null,
				"onlinestatus asc");
		List<ClsNet.TNConnEventData_MyFriendInfo> listinfo = new ArrayList<ClsNet.TNConnEventData_MyFriendInfo>();
		while (cursor.moveToNext()) {
			ClsNet.TNConnEventData_MyFriendInfo data_MyFriendInfo = new ClsNet.TNConnEventData_MyFriendInfo();
			data_MyFriendInfo.userid = cursor.getLong(cursor.getColumnIndex("fid"));
			data_MyFriendInfo.usertype = cursor.getInt(cursor.getColumnIndex("usertype"));
			data_MyFriendInfo.username = cursor.getString(cursor.getColumnIndex("username"));
			data_MyFriendInfo.defaultface = cursor.getInt(cursor.getColumnIndex("defaultface"));
			data_MyFriendInfo.face = cursor.getString(cursor.getColumnIndex("face"));
			data_MyFriendInfo.onlinestatus = cursor.getInt(cursor.getColumnIndex("onlinestatus"));
			data_MyFriendInfo.sex = cursor.getInt(cursor.getColumnIndex("sex"));
			data_MyFriendInfo.birthday = cursor.getInt(cursor.getColumnIndex("birthday"));
			data_MyFriendInfo.city = cursor.getString(cursor.getColumnIndex("city"));
			data_MyFriendInfo.remarkname = cursor.getString(cursor.getColumnIndex("remarkname"));
			data_MyFriendInfo.mood = cursor.getString(cursor.getColumnIndex("mood"));
			data_MyFriendInfo.friendgroup = cursor.getInt(cursor.getColumnIndex("friendgroup"));
			data_MyFriendInfo.friendship = cursor.getInt(cursor.getColumnIndex("friendship"));
			data_MyFriendInfo.os = cursor.getInt(cursor.getColumnIndex("os"));
			listinfo.add(data_MyFriendInfo);
		}
		cursor.close();
		return listinfo;
	}

	public void deleteFriend(String fid) {// 删除好友
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("friend_tb", "fid=?", new String[] { fid });
	}

	public void updateFriend(String fid, ContentValues values) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.update("friend_tb", values, "fid=?",
				new String[] { fid });
	}

	/* 群组聊天记录 */
	// 插入
	public long addChatSingle(int objecttype, String objectface, long userid, long itemid,
			long sendid, long objectid, String objectname, String layout, String chatname,
			String conte, String thetime, String uface, int during) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("itemid", itemid);
		cv.put("sendid", sendid);
		cv.put("objecttype", objecttype);
		cv.put("objectid", objectid);
		cv.put("objectname", objectname);
		cv.put("objectface", objectface);
		cv.put("layout", layout);
		cv.put("chatname", chatname);
		cv.put("chatcontent", conte);
		cv.put("chatdate", thetime);
		cv.put("chatface", uface);
		cv.put("during", during);
		// A negative itemid is stored with success 2. updateChatLoad later turns every 2 into 1,
		// and updateChat replaces the itemid and resets success to 0 once the final id is known.
		if (itemid < 0) {
			cv.put("success", 2);
		} else {
			cv.put("success", 0);
		}
		return mdb.insert("chat_tb", null, cv);
	}

	/**
	 * 离线消息批量入库
	 * 
	 * @param list 消息列表
	 * @return 是否全部插入成功
	 */
	public boolean insertForOffline(List<ChatSingleBean> list) {
		// Every row shares one transaction: if any insert returns a negative row id the method
		// returns false before setTransactionSuccessful, so endTransaction in the finally block
		// rolls back the whole batch and nothing is stored. An empty list never opens the database
		// and returns false.
		boolean result = false;

		if (list.size() > 0) {

			SQLiteDatabase db = null;
			try {
				db = mDbHelper.getWritableDatabase();
				// The fourteen column names and the fourteen placeholders must stay in the same
				// order as the bind indexes 1 to 14 below.
				String sql = "insert into chat_tb" + "("
						+ "userid" + "," + "itemid" + "," + "sendid" + "," + "objecttype" + ","
						+ "objectid" + "," + "objectname" + "," + "objectface" + "," + "layout"
						+ "," + "chatname" + "," + "chatcontent" + "," + "chatdate" + ","
						+ "chatface" + "," + "during" + "," + "success" + ") " + "values("
						+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";
				SQLiteStatement stat = db.compileStatement(sql);
				db.beginTransaction();
				for (ChatSingleBean chatSingleBean : list) {
					stat.bindLong(1, chatSingleBean.getUserid());
					stat.bindLong(2, chatSingleBean.getItemid());
					stat.bindLong(3, chatSingleBean.getSendid());
					stat.bindLong(4, chatSingleBean.getObjecttype());
					stat.bindLong(5, chatSingleBean.getObjectid());
					// bindString on SQLiteStatement rejects null, so every string getter on the
					// bean must return a value, or the exception ends the batch and rolls it back.
					stat.bindString(6, chatSingleBean.getObjectname());
					stat.bindString(7, chatSingleBean.getObjectface());
					stat.bindString(8, chatSingleBean.getLayout());
					stat.bindString(9, chatSingleBean.getChatname());
					stat.bindString(10, chatSingleBean.getChatcontent());
					stat.bindString(11, chatSingleBean.getChatdate());
					stat.bindString(12, chatSingleBean.getChatface());
					stat.bindLong(13, chatSingleBean.getDuring());
					stat.bindLong(14, chatSingleBean.getSuccess());

					long lResult = stat.executeInsert();
					if (lResult < 0) {
						return false;
					}
				}
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
						// This closes the database that every other method reaches through
						// mDbHelper, so later calls depend on getWritableDatabase reopening it.
						db.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return result;
	}

	public void updateChat(long itemid, String oldItemid) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("itemid", itemid);
		cv.put("success", 0);
		mdb.update("chat_tb", cv, "itemid=?",
				new String[] { oldItemid });
	}

	public void updateChatFileContent(String content, String fileid, String userId) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("chatcontent", content);
		mdb.update("chat_tb", cv,
				"itemid=? and sendid = ? ", new String[] { fileid, userId });
	}

	public void updateChatFail(String itemid, int flag) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("success", flag);
		mdb.update("chat_tb", cv, "itemid=?",
				new String[] { itemid });
	}

	public void updateChatLoad() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "update chat_tb"
				+ " set success=1 where success=2";
		mdb.execSQL(sql);
	}

	// 修改好友头像
	public void updateFriendFace(long id, String face) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from chat_tb where userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and objecttype = 1 group by objectid order by chatdate desc";
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			long objectid = cursor.getLong(cursor.getColumnIndex("objectid"));
			// The cursor narrows to this user's one-to-one chats, but the update below filters on
			// objectid alone.
			if (id == objectid) {
				ContentValues values = new ContentValues();
				values.put("objectface", face);
				mdb.update("chat_tb", values, "objectid=?",
						new String[] { id + "" });
			}
		}
		cursor.close();
	}

	public void updateChatFriendFace(long id, String face) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from chat_tb where userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " group by objectid order by chatdate desc";
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			long sendid = cursor.getLong(cursor.getColumnIndex("sendid"));
			// A match on sendid updates every chat_tb row with that sender, not only the row being
			// read.
			if (id == sendid) {
				ContentValues values = new ContentValues();
				values.put("chatface", face);
				mdb.update("chat_tb", values, "sendid=?",
						new String[] { id + "" });
			}
		}
		cursor.close();
	}

	public void updateFriendName(long id, String name) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from chat_tb where userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and objecttype = 1 group by objectid order by chatdate desc";
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			long objectid = cursor.getLong(cursor.getColumnIndex("objectid"));
			if (id == objectid) {
				ContentValues values = new ContentValues();
				values.put("objectname", name);
				mdb.update("chat_tb", values, "objectid=?",
						new String[] { id + "" });
			}
		}
		cursor.close();
	}

	// 删除聊天消息
	public void deleteChatSingle(long itemid, long objectid) {
		SQLiteDatabase mdb1 = mDbHelper.getWritableDatabase();
		String sql = "DELETE FROM chat_tb"
				+ " WHERE itemid=" + itemid + " and objectid=" + objectid;
		mdb1.execSQL(sql);

	}

	// 修改自己发送的消息
	public int updateChatSingle(int objecttype, String objectface, long itemid, long objectid,
			String layout, String chatname, String conte, String thetime, String uface, int during) {

		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("itemid", 0);
		cv.put("objecttype", objecttype);
		cv.put("objectid", objectid);
		cv.put("objectface", objectface);
		cv.put("layout", layout);
		cv.put("chatname", chatname);
		cv.put("chatcontent", conte);
		cv.put("chatdate", thetime);
		cv.put("chatface", uface);
		cv.put("during", during);
		cv.put("success", 0);

		// The row with this itemid and objectid then has its itemid set to 0 and success reset to 0.
		return mdb.update("chat_tb", cv,
				"itemid=? and objectid = ? ", new String[] { itemid + "", objectid + "" });

	}

	// 通过id 查询聊天记录条数
	public int selectChatSingleCount(long userid, long objectid) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from  chat_tb"
				+ " where objectid=" + objectid + " and userid=" + userid;
		Cursor cursor = mdb.rawQuery(sql, null);
		int num = cursor.getCount();
		cursor.close();
		return num;

	}

	public ArrayList<ChatSingleBean> selectChatSingle(long userid, long objectid, int position,
			int num) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from  chat_tb"
				+ " where objectid=" + objectid + " and userid=" + userid + " limit "
				+ (position) + "," + (num);
		Cursor cursor = mdb.rawQuery(sql, null);
		ArrayList<ChatSingleBean> list = new ArrayList<ChatSingleBean>();
		while (cursor.moveToNext()) {
			ChatSingleBean chatSingleBean = new ChatSingleBean();
			chatSingleBean.setC_id(cursor.getInt(cursor.getColumnIndex("c_id")));
			chatSingleBean.setItemid(cursor.getLong(cursor.getColumnIndex("itemid")));
			chatSingleBean.setSendid(cursor.getLong(cursor.getColumnIndex("sendid")));
			chatSingleBean.setObjectid(cursor.getLong(cursor.getColumnIndex("objectid")));
			chatSingleBean.setObjectname(cursor.getString(cursor.getColumnIndex("objectname")));
			chatSingleBean.setLayout(cursor.getString(cursor.getColumnIndex("layout")));
			chatSingleBean.setChatname(cursor.getString(cursor.getColumnIndex("chatname")));
			chatSingleBean.setChatcontent(cursor.getString(cursor.getColumnIndex("chatcontent")));
			chatSingleBean.setChatdate(cursor.getString(cursor.getColumnIndex("chatdate")));
			chatSingleBean.setChatface(cursor.getString(cursor.getColumnIndex("chatface")));
			chatSingleBean.setDuring(cursor.getInt(cursor.getColumnIndex("during")));
			chatSingleBean.setSuccess(cursor.getInt(cursor.getColumnIndex("success")));
			list.add(chatSingleBean);
		}
		cursor.close();
		return list;

	}

	/* 收藏信息表 */
	// 插入
	public long addCollection(long courseid, String title, String subject, int price,
			String teacher, String classname, String gradename, int duration, String file_resid,
			String effectTime, String introduction) {

		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		cv.put("courseid", courseid);
		cv.put("title", title);
		cv.put("subject", subject);
		cv.put("price", price);
		cv.put("teachername", teacher);
		cv.put("classname", classname);
		cv.put("gradename", gradename);
		cv.put("duration", duration);
		cv.put("video_file_resid", file_resid);
		cv.put("effect_time", effectTime);
		cv.put("introduction", introduction);
		return mdb.insert("collection_tb", null, cv);
	}

	// 删除收藏
	public int deleteCollection(long courseid) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		return mdb.delete("collection_tb",
				"courseid = ? and userid = ? ",
				new String[] {
						courseid + "",
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "" });
	}

	// 查询收藏资源
	public void selectCollection(long userid) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from  collection_tb"
				+ " where userid=" + userid + " order by  c_id desc ";
		Cursor cursor = mdb.rawQuery(sql, null);
		// The open cursor is handed to lnet and not closed here, so closing it is up to the
		// receiver.
		Control.getSingleton().lnet.addCursor(cursor);
	}

	// 判断是否存在
	public int selectExistence(String table, String column, long id) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		// table and column are joined straight into the SQL, so both must be plain identifiers.
		String sql = "select * from  " + table + " where " + column + "=" + id + " and userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
		Cursor cursor = mdb.rawQuery(sql, null);
		int num = cursor.getCount();
		cursor.close();
		return num;
	}

	// 查询最近聊天所有数据
	public void selectRecently() {
		// The shared list is cleared before the query and the adapter is refreshed at the end, so
		// recentlyActivity1 must exist when this is called.
		OverallSituation.recentlyActivity1.recentlyList.clear();
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from chat_tb where userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and objecttype <= 1 group by objectid order by chatdate desc";
		Cursor cursor = mdb.rawQuery(sql, null);
		SpeakInfoBean speakInfoBean;
		while (cursor.moveToNext()) {
			speakInfoBean = new SpeakInfoBean();
			speakInfoBean.setRecentid(cursor.getLong(cursor.getColumnIndex("objectid")));
			speakInfoBean.setItemId(cursor.getLong(cursor.getColumnIndex("itemid")));
			speakInfoBean.setContent(cursor.getString(cursor.getColumnIndex("chatcontent")));
			speakInfoBean.setSayface(cursor.getString(cursor.getColumnIndex("objectface")));
			speakInfoBean.setSayname(cursor.getString(cursor.getColumnIndex("objectname")));
			speakInfoBean.setThetime(cursor.getString(cursor.getColumnIndex("chatdate")));
			speakInfoBean.setUsername(cursor.getString(cursor.getColumnIndex("chatname")));
			speakInfoBean.setObjecttype(cursor.getInt(cursor.getColumnIndex("objecttype")));
			OverallSituation.recentlyActivity1.recentlyList.add(speakInfoBean);
		}
		cursor.close();
		OverallSituation.recentlyActivity1.updateRecentlyAdapter();
	}

	// 删除聊天信息
	public int deleteMessage(long receivierId) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		return mdb.delete("chat_tb",
				"objectid = ? and userid = ?",
				new String[] {
						receivierId + "",
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "" });
	}

	// 聊天消息判断
	public boolean selectChatMsg(long itemId, int objecttype) {
		SQLiteDatabase mdb1 = mDbHelper.getReadableDatabase();
		Cursor cursor = mdb1.rawQuery("select * from  chat_tb where itemid="
				+ itemId + " and objecttype=" + objecttype + " and userid="
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), null);
		boolean b = false;
		if (cursor.getCount() > 0)
			b = true;
		else
			b = false;
		cursor.close();
		return b;

	}

	// 修改聊天记录中该好友的指定字段
	public void updateChannelFriendField(long id, String column, String value) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from chat_tb where userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and objecttype = 0 and sendid = " + id;
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			long sendid = cursor.getLong(cursor.getColumnIndex("sendid"));
			if (id == sendid) {
				ContentValues values = new ContentValues();
				// column must be one of chat_tb's columns.
				values.put(column, value);
				mdb.update("chat_tb", values, "sendid = ?",
						new String[] { id + "" });
			}
		}
		cursor.close();
	}

	/*---------------------------------------最近消息表、PK消息表    操作--------------------------*/
	
	//新增一条最近活动的数据
	public long insertMessageInfo(ClsNet.TNConnEventData_SpeakInfo speakInfo) {
		// Rows with the same itemid are deleted first, so a message delivered twice leaves a
		// single row.
		onlyOne(speakInfo.itemid);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("itemid", speakInfo.itemid);
		cv.put("msgtype", speakInfo.msgtype);
		cv.put("sendid", speakInfo.fromuserid);
		cv.put("sendname", speakInfo.username);
		cv.put("receiverid", speakInfo.sendto);
		cv.put("defaultface", speakInfo.defaultface);
		cv.put("senderface", speakInfo.userface);
		String content;
		// Type 200 gets a fixed request text and title instead of the sender's content. Any type
		// other than 200, 105 or 107 gets the last title.
		if (speakInfo.msgtype == 200) {
			content = "请求成为好友";
		} else {
			content = speakInfo.content;
		}
		cv.put("content", content);
		cv.put("sendtime", speakInfo.sendtime);
		String title;
		if (speakInfo.msgtype == 200) {
			title = "好友请求";
		} else if (speakInfo.msgtype == 105) {
			title = "在线教研";
		} else if (speakInfo.msgtype == 107) {
			title = "评课通知";
		} else {
			title = "优课上传";
		}
		cv.put("title", title);
		return db.insert("recently_message_tb", null, cv);
	}
	
	//新增一条好友请求的记录
	public long insertApplyFriendInfo(ClientConnIM.UserApplyItem speakInfo) {
		//先删除，再添加
		onlyOne(speakInfo.getId());
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("itemid", speakInfo.getId());
		cv.put("msgtype", 200);
		cv.put("sendid", speakInfo.getUserinfo().getUserid());
		cv.put("sendname", speakInfo.getUserinfo().getUsername());
		cv.put("receiverid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		cv.put("defaultface", speakInfo.getUserinfo().getDefaultFace());
		cv.put("senderface", speakInfo.getUserinfo().getCustomFace());
		cv.put("content", speakInfo.getMsg());
		cv.put("sendtime", speakInfo.getApplyTime());
		cv.put("title", speakInfo.getUserinfo().getUsername());
		return db.insert("recently_message_tb", null, cv);
	}
	//查询好友请求消息
	public List<MessageInfo> selectApplyFriend(int num,List<MessageInfo> MessageInfos){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String sql = "select * from recently_message_tb where receiverid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " and msgtype = 200  order\t by sendtime desc limit "
				+ (num * 30) + "," + 30;
		Cursor cursor = db.rawQuery(sql, null);
		MessageInfo MessageInfo;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			MessageInfo.setItemid(cursor.getInt(cursor.getColumnIndex("itemid")));
			MessageInfo.setMsgtype(cursor.getInt(cursor.getColumnIndex("msgtype")));
			MessageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			MessageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			MessageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			MessageInfo.setReceiverid(cursor.getInt(cursor.getColumnIndex("receiverid")));
			MessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			MessageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			MessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			MessageInfo.setSendtime(getStringTimestamp(cursor.getInt(cursor.getColumnIndex("sendtime"))));
			MessageInfos.add(MessageInfo);
		}
		cursor.close();
		return MessageInfos;
	}


	//新增一条PK通知
	public long insertpkMessageInfo(ClsNet.TNConnEventData_SpeakInfo speakInfo) {
		onlyOne(speakInfo.itemid);
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("itemid", speakInfo.itemid);
		cv.put("msgtype", speakInfo.msgtype);
		cv.put("sendid", speakInfo.fromuserid);
		cv.put("sendname", speakInfo.username);
		cv.put("receiverid", speakInfo.sendto);
		cv.put("defaultface", speakInfo.defaultface);
		cv.put("senderface", speakInfo.userface);
		cv.put("sendtime", speakInfo.sendtime);
		
		// If the content is not JSON or a key is missing, the fields already put are kept and the
		// row is still inserted with the rest left empty.
		try {
			JSONObject obj = new JSONObject(speakInfo.content);
			cv.put("content", obj.getString("content"));
			cv.put("status", obj.getInt("status"));
			cv.put("msgid", obj.getInt("msgid"));
			cv.put("title", obj.getString("title"));
			cv.put("type", obj.getInt("type"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// New PK notices always start as unread; readPKMessageRecently sets read to 1.
		cv.put("read", 0); //默认为未读
		return db.insert("recently_pk_message_tb", null, cv);
	}
	
	//新增多条PK通知
	public void insertpkMessageInfo(ArrayList<MessageInfo> messagePKList) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();	
		for (MessageInfo speakInfo : messagePKList) {		
			ContentValues cv = new ContentValues();
			cv.put("msgtype", speakInfo.getMsgtype());
			cv.put("sendid", speakInfo.getSendid());
			cv.put("sendname", speakInfo.getSenderName());
			cv.put("receiverid", speakInfo.getReceiverid());
			cv.put("senderface", speakInfo.getSenderface());
			cv.put("sendtime", speakInfo.getSendtime());	
			try {
				JSONObject obj = new JSONObject(speakInfo.getContent());
				cv.put("content", obj.getString("content"));
				cv.put("status", obj.getInt("status"));
				cv.put("msgid", obj.getInt("msgid"));
				cv.put("title", obj.getString("title"));
				cv.put("type", obj.getInt("type"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			db.insert("recently_pk_message_tb", null, cv);		
		}
		// The shared PK list is cleared after the loop, so the caller must not rely on it after
		// this call.
		MarsControl.getSingleton().messagePKList.clear();
	}
	
	//删除与该itemid相同的消息
	public long onlyOne(long itemid) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		return db.delete("recently_message_tb", "itemid=?", new String[] { itemid + "" });
	}
	
	//添加一条加群信息
	public long insertApplyInfo(ClsNet.TNConnEventData_UserBaseInfo speakInfo, String classes) {
		String title = "入群申请";
		// classes must hold at least two comma-separated fields, and the last two are read as
		// grade and class name. For "a,3,2", grade is "3" and className is "2". A non-numeric
		// grade throws NumberFormatException, and fewer than two fields throws
		// ArrayIndexOutOfBoundsException.
		String[] arr = classes.split(",");
		String grade = arr[arr.length - 2];
		String className = arr[arr.length - 1];
		String content = speakInfo.username + "请求加入" + CommonUtil.getInstance().gradeChange(Integer.parseInt(grade)) + className
				+ "班群";
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		//先删除，防止出现重复
		db.delete("recently_message_tb", "sendid = ? and content =? ", new String[] { speakInfo.userid + "" , content});
		
		ContentValues cv = new ContentValues();
		cv.put("sendid", speakInfo.userid);
		cv.put("sendname", speakInfo.username);
		cv.put("senderface", speakInfo.face);
		cv.put("defaultface", speakInfo.defaultface);
		cv.put("content", content);
		cv.put("title", title);
		cv.put("receiverid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		// sendtime is stored in seconds, which getStringTimestamp multiplies back by 1000 when
		// reading.
		cv.put("sendtime", System.currentTimeMillis() / 1000);
		return db.insert("recently_message_tb", null, cv);
	}
	
	//查询最近所有消息
	public List<MessageInfo> selectMessage(int num,List<MessageInfo> MessageInfos){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String sql = "select * from recently_message_tb where receiverid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order\t by sendtime desc limit "
				+ (num * 15) + "," + 15;
		Cursor cursor = db.rawQuery(sql, null);
		MessageInfo MessageInfo;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			MessageInfo.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
			MessageInfo.setMsgtype(cursor.getInt(cursor.getColumnIndex("msgtype")));
			MessageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			MessageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			MessageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			MessageInfo.setReceiverid(cursor.getInt(cursor.getColumnIndex("receiverid")));
			MessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			MessageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			MessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			MessageInfo.setSendtime(getStringTimestamp(cursor.getInt(cursor.getColumnIndex("sendtime"))));
			MessageInfos.add(MessageInfo);
		}
		cursor.close();
		return MessageInfos;
	}
	
	//查询最近所有PK消息
	public List<MessageInfo> selectPKMessage(int num,List<MessageInfo> MessageInfos){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String sql = "select * from recently_pk_message_tb where receiverid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order\t by sendtime desc limit "
				+ (num * 15) + "," + 15;
		Cursor cursor = db.rawQuery(sql, null);
		MessageInfo MessageInfo;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			MessageInfo.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
			MessageInfo.setMsgtype(cursor.getInt(cursor.getColumnIndex("msgtype")));
			MessageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			MessageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			MessageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			MessageInfo.setReceiverid(cursor.getInt(cursor.getColumnIndex("receiverid")));
			MessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			MessageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			MessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			MessageInfo.setRead(cursor.getInt(cursor.getColumnIndex("read")));
			MessageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			MessageInfo.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
			MessageInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			// PK and exhibition rows return sendtime exactly as stored, while selectMessage
			// formats it as a date from seconds.
			MessageInfo.setSendtime(cursor.getString(cursor.getColumnIndex("sendtime")));
			
			MessageInfos.add(MessageInfo);
		}
		cursor.close();
		return MessageInfos;
	}
	
	//获取最近一条消息
	public MessageInfo selectLastMessage(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from recently_message_tb where receiverid = "
						+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order by m_id desc  limit 1", null);
		MessageInfo MessageInfo = null;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			MessageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			MessageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			MessageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			MessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			MessageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			MessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			MessageInfo.setSendtime(getStringTimestamp(cursor.getInt(cursor.getColumnIndex("sendtime"))));
		}
		cursor.close();
		return MessageInfo;
	}
	
	//获取最近一条PK通知	
	public MessageInfo selectPKMessage(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from recently_pk_message_tb where receiverid = "
						+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order by m_id desc  limit 1", null);
		MessageInfo MessageInfo = null;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			MessageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			MessageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			MessageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			MessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			MessageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			MessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			MessageInfo.setSendtime(cursor.getString(cursor.getColumnIndex("sendtime")));
		}
		cursor.close();
		return MessageInfo;
	}
	
	//统计所有消息条数
	public int selectMessageCount() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		Cursor cursor = mdb.rawQuery("select * from  recently_message_tb"
				+ " where receiverid=" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), null);
		int count = cursor.getCount();
		cursor.close();
		Log.e("yang", "一共" + count + "条数据");
		return count;
	}
	
	//统计所有PK通知条数
	public int selectPKMessageCount() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		Cursor cursor = mdb.rawQuery("select * from  recently_pk_message_tb"
				+ " where receiverid=" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), null);
		int count = cursor.getCount();
		cursor.close();
		Log.e("yang", "一共" + count + "条数据");
		return count;
	}

	// 修改头像或名字
	public void updateMessageFaceOrName(long id, String column, String value) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from recently_message_tb where receiverid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and sendid = " + id;
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			int sendid = cursor.getInt(cursor.getColumnIndex("sendid"));
			if (id == sendid) {
				ContentValues values = new ContentValues();
				// column must be a recently_message_tb column, such as sendname or senderface.
				values.put(column, value);
				mdb.update("recently_message_tb", values, "sendid = ?", new String[] { id + "" });
			}
		}
		cursor.close();
	}
	
	//删除某一条消息
	public void deleteMessageRecently(String m_id){
		SQLiteDatabase mdb1 = mDbHelper.getWritableDatabase();
		mdb1.delete("recently_message_tb", "m_id=?", new String[] { m_id });
	}
	
	//删除某一条PK通知
	public void deletePKMessageRecently(String mId) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("recently_pk_message_tb", "m_id=?", new String[] { mId });
	}
	
	//标记PK通知为已读
	public void readPKMessageRecently(String mId){
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();	
		ContentValues cv = new ContentValues();
		// Marks one PK notice as read.
		cv.put("read", (long) 1);
		mdb.update("recently_pk_message_tb", cv, "m_id=?",new String[] { mId });	
	}
	
	//时间戳转换
	public String getStringTimestamp(long time) {
		// time is in seconds; the multiplication happens in long, so it cannot overflow int. The
		// format uses the device's default time zone.
		Date date = new Date(time * 1000);
	    SimpleDateFormat dfe = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return dfe.format(date);
	}
	
	//清空消息表
	public void deleteTable() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("recently_message_tb", null, null);
	}
	
	//清空PK通知表
	public void deletePKTable() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("recently_pk_message_tb", null, null);
	}
	
	//添加一条合作校园申请信息
	public long insertCooperationGround(ClsNet.TNConnEventData_SpeakInfo speakInfo, String content) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();	
		//删除已经存在的信息
		db.delete("recently_message_tb", "sendid = ? and content =? ", new String[] { speakInfo.fromuserid + "" , content});
		
		ContentValues cv = new ContentValues();
		cv.put("sendid", speakInfo.fromuserid);
		cv.put("sendname", speakInfo.username);
		cv.put("senderface", speakInfo.userface);
		cv.put("defaultface", speakInfo.defaultface);
		cv.put("content", content);
		cv.put("receiverid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		cv.put("sendtime", System.currentTimeMillis() / 1000);	
		return db.insert("recently_message_tb", null, cv);
	}
	
	//	清空新好友表
	public void deleteNewFriendTable() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("new_friend_tb", null, null);
	}

	//	清空新群组表
	public void deleteNewGroupTable() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("new_group_tb", null, null);
	}
	
	/*---------------------------------------  消息未读条数表    操作--------------------------*/
	//添加消息未读条数
	public long insertUnreadNum(int num, long objectid) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("num_userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		cv.put("num_objectid", objectid);
		cv.put("num", num);
		// No uniqueness is enforced here, so a second call for the same object adds a second row.
		return db.insert("unread_num_tb", null, cv);
	}
	
	//	好友请求,判断是否存在,创建
	public long insertNewFriendApplyMsg() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("num_userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		// Each friend request adds one row with num_objectid -4 and no num, so the number of
		// pending requests is the row count that selectNewFriendApplyMsg returns.
		cv.put("num_objectid", -4);
		return db.insert("unread_num_tb", null, cv);
	}
	
	//	好友请求,判断是否存在,查询
	public int selectNewFriendApplyMsg() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from unread_num_tb where num_userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " and num_objectid = -4 ";
		Cursor cursor = mdb.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	//删除好友申请
	public void delNewFriendApplyMsg() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "delete from unread_num_tb where num_userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " and num_objectid = -4 ";
		mdb.execSQL(sql);
		// Closes the shared database; the next getWritableDatabase call through mDbHelper opens it
		// again.
		mdb.close();
	}
	
	//删除指定条数的好友申请记录
	public void updateNewFriendApplyNum(int num) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "delete from unread_num_tb where rowid in (select rowid from unread_num_tb where num_userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " and num_objectid = -4 limit " + num + ")";
		mdb.execSQL(sql);
		mdb.close();
	}
	
	
	//	班级申请,判断是否存在,创建
	public long insertClassNum(int num, long classid) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("num_userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
		// Class applications use -3 with the class in num_classid, so one user can hold one -3 row
		// per class.
		cv.put("num_objectid", -3);
		cv.put("num_classid", classid);
		cv.put("num", num);
		return db.insert("unread_num_tb", null, cv);
	}
	
	//查询指定所有班级Id
	public List<Long> selectClassNum() {
		List<Long> list = new ArrayList<Long>();
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from unread_num_tb where num_userid = "
					+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " and num_objectid = -3" ;
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			long classid = cursor.getLong(cursor.getColumnIndex("num_classid"));
			list.add(classid);
		}
		cursor.close();
		return list;
	}

	//删除指定班级提示框
	public void delSomesonClassNum(long classid) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String sql = "delete from unread_num_tb where num_userid = " + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and num_classid = " + classid;
		db.execSQL(sql);
		db.close();
	}
	//更新指定班级记录
	public void updateClassNum(int num, long classid) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("num", num);				
		db.update("unread_num_tb", cv, "num_userid=? and num_classid = ? ", new String[] { 
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "" , classid + ""});
	}
	
	//查询所有未读条数记录
	public void selectUnreadNum(){
		// The map is cleared first, so after this call it holds only what the query returns.
		OverallSituation.recentlyActivity1.getUnreadNumMap().clear();
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from unread_num_tb where num_userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " and (num_objectid > 0 or num_objectid in (-5,-6,-7))";
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			long objectid = cursor.getLong(cursor.getColumnIndex("num_objectid"));
			int num = cursor.getInt(cursor.getColumnIndex("num"));
			OverallSituation.recentlyActivity1.getUnreadNumMap().put(objectid, num);
		}
		cursor.close();
	}
	
//	判断是否存在好友未读记录
	public int selectSomeoneUnreadNum(long objectId) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from unread_num_tb where num_userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " and num_objectid = "
				+ objectId;
		Cursor cursor = mdb.rawQuery(sql, null);
		int count = cursor.getCount();
		// Returns the number of matching rows but copies only the first one into the map.
		if (count > 0 && cursor.moveToFirst()) {
			long objectid = cursor.getLong(cursor.getColumnIndex("num_objectid"));
			int num = cursor.getInt(cursor.getColumnIndex("num"));
			OverallSituation.recentlyActivity1.getUnreadNumMap().put(objectid, num);
		}
		
		cursor.close();
		return count;
	}
	
	//删除好友未读记录
	public void delSomesonUnreadNum(long objectId) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		String sql = "delete from unread_num_tb where num_userid = " + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and num_objectid = " + objectId;
		db.execSQL(sql);
		db.close();
	}
	
	//更新好友未读记录
	public void updateUnreadNum(int num, long objectid) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("num", num);
		db.update("unread_num_tb", cv, "num_userid=? and num_objectid = ? ", new String[] { 
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "" , objectid + ""});
	}
	
	//删除指定好友记录
	public void deleteUnreadNum(long object_id) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete("unread_num_tb", "num_userid = ? and num_objectid = ?   ", new String[] {
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "" ,
						object_id + ""});
	}
	
	/*---------------------------------------NEW群组消息表    操作--------------------------*/
	//群组申请
	public void insertGroup(ArrayList<NewGroupBean> newGroupBean) {
		// get(0) runs before anything else, so an empty list throws IndexOutOfBoundsException. The
		// unread counter is updated from the list size and the first bean.
		OverallSituation.recentlyActivity1.addNewMessage(newGroupBean.size(), newGroupBean.get(0));
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		for (NewGroupBean speakInfo : newGroupBean) {
			// An earlier application from the same sender that is still pending (new_isadd 0) is
			// deleted first, so only the newest pending application stays. Rows already answered
			// keep their history.
			if (speakInfo.getNew_sendclasstype().equals("申请加入群")) {
				db.delete("new_group_tb","new_userid = ? and new_sendid = ? and new_sendclasstype=? and new_isadd = ? ",
						new String[] { MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "",speakInfo.getNew_sendid() + "" ,"申请加入群","0"});
			}
			ContentValues cv = new ContentValues();
			cv.put("new_userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
			cv.put("school", speakInfo.getSchool());
			cv.put("new_sendid", speakInfo.getNew_sendid());
			cv.put("new_sendname", speakInfo.getNew_sendname());
			cv.put("new_sendface", speakInfo.getNew_sendface());
			cv.put("new_sendcontent","");
			// Applications are stored as pending (0); every other class type is stored with 3.
			cv.put("new_isadd", speakInfo.getNew_sendclasstype().equals("申请加入群") ? 0 : 3);
			cv.put("new_senddata", speakInfo.getNew_senddata());
			cv.put("new_sendclassname", speakInfo.getNew_sendclassname());
			cv.put("new_sendclasstype", speakInfo.getNew_sendclasstype());
			db.insert("new_group_tb", null, cv);
		}
		// The caller's shared group list is cleared only after every row is inserted, and it is
		// cleared even when some inserts returned -1.
		MarsControl.getSingleton().clearGroup();
	}
	
	//群申请结果
	public void updateGroupAdd(int flag, long sendid, long classid) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("new_isadd", flag);
		cv.put("new_processing", classid);
		// This matches every application row from this sender for the current user, whatever its
		// new_isadd state, and records the result together with the class id in new_processing.
		db.update("new_group_tb", cv, "new_userid=? and new_sendid = ? and new_sendclasstype = ?", new String[] {
						MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "",sendid + "","申请加入群" });
	}
	
	//群申请结果
	public void updateGroupAdd(ArrayList<JoinClassReplyBean> joinClassReplyBean) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		for (JoinClassReplyBean bean : joinClassReplyBean) {
			ContentValues cv = new ContentValues();
			cv.put("new_isadd", bean.getResult());
			cv.put("new_processing", bean.getProcessing());
			db.update("new_group_tb", cv, "new_userid=? and new_sendid = ? and new_sendclasstype = ?", new String[] {
							MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "",
							bean.getNew_sendid() + "","申请加入群" });
		}
		
		// Clears the shared reply list after the updates; an empty input list still clears it.
		MarsControl.getSingleton().joinClassReplyList.clear();
		
	}
	
	
	//查询新群组消息
	public MessageInfo selectGroup(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from new_group_tb where new_userid = "
						+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order by new_senddata desc ,new_id desc limit 1", null);
		MessageInfo MessageInfo = null;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			// Content is the sender name, the class type and the class name joined with no
			// separator.
			String str = cursor.getString(cursor.getColumnIndex("new_sendname"))
					+ cursor.getString(cursor.getColumnIndex("new_sendclasstype"))
					+ cursor.getString(cursor.getColumnIndex("new_sendclassname"));
			MessageInfo.setContent(str);
			MessageInfo.setSendtime(cursor.getString(cursor.getColumnIndex("new_senddata")));
		}
		cursor.close();
		return MessageInfo;
	}
	
	//分页查询新群组消息
	public List<NewGroupBean> selectGroupAll(int num,List<NewGroupBean> list){
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from new_group_tb where new_userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order\t by new_senddata desc ,new_id desc  limit "
				+ (num * 15) + "," + 15;
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			NewGroupBean group = new NewGroupBean();
			group.setNew_id(cursor.getInt(cursor.getColumnIndex("new_id")));
			group.setNew_userid(cursor.getLong(cursor.getColumnIndex("new_userid")));
			group.setSchool(cursor.getLong(cursor.getColumnIndex("school")));
			group.setNew_sendid(cursor.getLong(cursor.getColumnIndex("new_sendid")));
			group.setNew_sendname(cursor.getString(cursor.getColumnIndex("new_sendname")));
			group.setNew_sendface(cursor.getString(cursor.getColumnIndex("new_sendface")));
			group.setNew_sendcontent(cursor.getString(cursor.getColumnIndex("new_sendcontent")));
			group.setNew_isadd(cursor.getInt(cursor.getColumnIndex("new_isadd")));
			group.setNew_senddata(cursor.getString(cursor.getColumnIndex("new_senddata")));
			group.setNew_sendclassname(cursor.getString(cursor.getColumnIndex("new_sendclassname")));
			group.setNew_sendclasstype(cursor.getString(cursor.getColumnIndex("new_sendclasstype")));
			group.setNew_processing(cursor.getLong(cursor.getColumnIndex("new_processing")));
			list.add(group);
		}
		cursor.close();
		return list;
	}
	
	// 获取新群组消息数量
	public int selectGroupCount() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		Cursor cursor = mdb.rawQuery("select * from new_group_tb "
								+ " where new_userid=" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), null);
		int count = cursor.getCount();
		cursor.close();
		Log.e("yang", "一共" + count + "条数据");
		return count;
	}
	
	//删除某一条新群组消息
	public void deleteGroupRecently(String m_id){
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("new_group_tb", "new_id=?", new String[] { m_id });
	}
	
	//删除当前用户的新群组消息及其未读条数
	public void deleteGroup(long object_id) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Removes all of the user's group notices but only the unread row for object_id.
		db.delete("new_group_tb", "new_userid=?", new String[] {
				MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "" });
		db.delete("unread_num_tb", "num_userid=? and num_objectid = ? ", new String[] {
				MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + "", object_id + "" });
	}

	/************************************* 意见反馈表***************************************/
	//查询当前学校未读条数记录
	public void selectFeedbackUnreadNum(){
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from unread_num_tb where num_userid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()
				+ " and num_objectid = " + MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid();
		Cursor cursor = mdb.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			long objectid = cursor.getLong(cursor.getColumnIndex("num_objectid"));
			int num = cursor.getInt(cursor.getColumnIndex("num"));
			OverallSituation.recentlyActivity1.getUnreadNumMap().put(objectid, num);
		}
		cursor.close();
	}

	//根据该学校查询聊天记录条数
	public int selectChatSingleCountFeedback(long userid, long objectid) {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from  chat_tb"
				+ " where objectid=" + objectid + " and userid=" + userid + " and objecttype="+MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid();
		Cursor cursor = mdb.rawQuery(sql, null);
		int num = cursor.getCount();
		cursor.close();
		return num;
	}
	
	//根据该学校分页查询聊天记录
	public ArrayList<ChatSingleBean> selectChatSingleFeedback(long userid,long objectid, int position, int num)
	{
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		// position is the offset and num the row count.
		String sql = "select * from  chat_tb where objectid="+objectid+" and userid="+userid+" and objecttype="+MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid()+" limit "+(position)+","+(num);
		Cursor cursor = mdb.rawQuery(sql, null);
		ArrayList<ChatSingleBean> list = new ArrayList<ChatSingleBean>();
		while (cursor.moveToNext()) {
			ChatSingleBean chatSingleBean = new ChatSingleBean();
			chatSingleBean.setC_id(cursor.getInt(cursor.getColumnIndex("c_id")));
			chatSingleBean.setItemid(cursor.getLong(cursor.getColumnIndex("itemid")));
			chatSingleBean.setSendid(cursor.getLong(cursor.getColumnIndex("sendid")));
			chatSingleBean.setObjectid(cursor.getLong(cursor.getColumnIndex("objectid")));
			chatSingleBean.setObjectname(cursor.getString(cursor.getColumnIndex("objectname")));
			chatSingleBean.setLayout(cursor.getString(cursor.getColumnIndex("layout")));
			chatSingleBean.setChatname(cursor.getString(cursor.getColumnIndex("chatname")));
			chatSingleBean.setChatcontent(cursor.getString(cursor.getColumnIndex("chatcontent")));
			chatSingleBean.setChatdate(cursor.getString(cursor.getColumnIndex("chatdate")));
			chatSingleBean.setChatface(cursor.getString(cursor.getColumnIndex("chatface")));
			chatSingleBean.setDuring(cursor.getInt(cursor.getColumnIndex("during")));
			chatSingleBean.setSuccess(cursor.getInt(cursor.getColumnIndex("success")));
			chatSingleBean.setObjecttype(cursor.getInt(cursor.getColumnIndex("objecttype")));
			list.add(chatSingleBean);
		}
		cursor.close();
		return list;

	}

	// 判断表是否存在
	private boolean tableIsExit(String tableName) {
		boolean exist = false;
		try {
			if (tableName != null) {
				SQLiteDatabase db = mDbHelper.getWritableDatabase();
				// Counts sqlite_master entries of type table with this exact name. Any error is
				// logged and reported as false.
				String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='"
						+ tableName.trim() + "' ";
				Cursor cursor = db.rawQuery(sql, null);
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					if (count > 0) {
						exist = true;
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			DeviceUtil.logMsg("tableIsExit error " + e.getLocalizedMessage());
		}
		return exist;
	}

	/**
	 * Each table is created only when missing, so calling this again is harmless. Column names
	 * here must match the keys used by insertExhibitionMsgInfo, insertCommentMsgInfo and the
	 * readers.
	 */
	public void createExhibitionTable() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		// 创建展评消息表
		if (!tableIsExit("recently_exhibition_message_tb")) {
			String CREATE_RECENTLY_EXHIBITION_MESSAGE_TB = "create table "
					+ "recently_exhibition_message_tb"
					+ " (" + "m_id INTEGER " + " PRIMARY KEY AUTOINCREMENT, "
					+ "itemid LONG, " + "msgtype INTEGER, " + "read LONG, " + "sendid LONG, "
					+ "defaultface INTEGER, "+"senderface TEXT, "+"sendname TEXT, " + "receiverid LONG, "
					+ "receivername LONG, "+"title TEXT, " + "content TEXT,"+"msgid INTEGER,"+"status INTEGER,"
					+ "type INTEGER, "+"duration TEXT," +"sendtime INTEGER, " +"subject TEXT, " +"grade TEXT, " +"attach TEXT, " + "dealflat INTEGER"+ ");";
			mdb.execSQL(CREATE_RECENTLY_EXHIBITION_MESSAGE_TB);
		}
		DeviceUtil.logMsg("createExhibitionTable 1111111");
		//创建评论消息表
		if (!tableIsExit("recently_comment_message_tb")) {
			DeviceUtil.logMsg("createExhibitionTable 22222222");
			String CREATE_RECENTLY_COMMENT_MESSAGE_TB = "create table "+ "recently_comment_message_tb"+ " ("
													+ "c_id INTEGER " + " PRIMARY KEY AUTOINCREMENT, "+"msgid LONG, "+"type INTEGER, "
													+ "id LONG, "+ "commentid LONG, "+ "sendid LONG, "+ "defaultface INTEGER, "
													+ "senderface TEXT, "+ "sendname TEXT, "+ "receiveid LONG, "+ "receivename LONG, " + "targetid LONG, " + "top_comment_id LONG, "
													+ "target_groupid LONG, " + "remark TEXT, " + "target_title TEXT, "
													+ "content TEXT," + "target_userid INTEGER," + "sendtime TEXT, " + "dealflat INTEGER"+ ");";
			mdb.execSQL(CREATE_RECENTLY_COMMENT_MESSAGE_TB);
		}
		//创建点赞消息表
		if (!tableIsExit("recently_like_message_tb")) {
			String CREATE_RECENTLY_LIKE_MESSAGE_TB = "create table "+ "recently_like_message_tb"
													 + " (" + "c_id INTEGER " + " PRIMARY KEY AUTOINCREMENT, "
													 + "msgid LONG, "+"type INTEGER, "
													 + "id LONG, " + "commentid LONG, " + "sendid LONG, "
													 + "defaultface INTEGER, " + "senderface TEXT, "+ "sendname TEXT, "
													 + "receiveid LONG, "	+ "receivename LONG, "+"targetid LONG, " + "top_comment_id LONG, "
													 + "target_groupid LONG, " + "remark TEXT, " + "content TEXT, " + "target_title TEXT,"
													 + "target_userid INTEGER," + "sendtime TEXT, " + "dealflat INTEGER"+ ");";
			mdb.execSQL(CREATE_RECENTLY_LIKE_MESSAGE_TB);
		}		
	}
	//	查询最新一条展评消息
	public MessageInfo selectExhibitionMessage(){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from recently_exhibition_message_tb where receiverid = "
								    + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order by m_id desc  limit 1", null);
		MessageInfo MessageInfo = null;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			MessageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			MessageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			MessageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			MessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			MessageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			MessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			MessageInfo.setSendtime(cursor.getString(cursor.getColumnIndex("sendtime")));
		}
		cursor.close();
		return MessageInfo;
	}
	//	插入展评消息
	public void insertExhibitionMsgInfo(ArrayList<MessageInfo> messageZPList) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// The counter receives the list size and the last message, so an empty list throws before
		// any insert.
		OverallSituation.recentlyActivity1.addZPMessage(messageZPList.size(),messageZPList.get(messageZPList.size() - 1));
		for (MessageInfo speakInfo : messageZPList) {
			ContentValues cv = new ContentValues();
			cv.put("msgtype", speakInfo.getMsgtype());
			cv.put("sendid", speakInfo.getSendid());
			cv.put("sendname", speakInfo.getSenderName());
			cv.put("receiverid", speakInfo.getReceiverid());
			cv.put("senderface", speakInfo.getSenderface());
			cv.put("sendtime", speakInfo.getSendtime());
			try {
				JSONObject obj = new JSONObject(speakInfo.getContent());
				String msgId = obj.getString("id");
				// An existing row with the same msgid is removed first, so each exhibition
				// invitation is kept once, as its newest copy.
				if(selectZPmsg(msgId)){
					deleteZPMessageRecently(msgId);
				}
				cv.put("content", speakInfo.getContent());
				cv.put("msgid", msgId);
				cv.put("title", "师生展评评委邀请");
			} catch (JSONException e) {
				DeviceUtil.logMsg("insertExhibitionMsgInfo error "+e.getLocalizedMessage());
			}
			db.insert("recently_exhibition_message_tb", null, cv);		
		}
		// The shared exhibition list is cleared after all inserts.
		MarsControl.getSingleton().messageExhibitionList.clear();
	}	
	//	将表清空
	public void deleteExhibitionTable() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		mdb.delete("recently_exhibition_message_tb", null, null);
	}
	//获取展评消息条数
	public int selectExhibitMsgCount() {
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		Cursor cursor = mdb.rawQuery("select * from  recently_exhibition_message_tb"
				+ " where receiverid=" + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid(), null);
		int count = cursor.getCount();
		cursor.close();
		Log.e("yang", "一共" + count + "条数据");
		return count;
	}
	//查询所有展评消息
	public List<MessageInfo> selectExhibtMessage(int num,List<MessageInfo> MessageInfos){
		SQLiteDatabase mdb = mDbHelper.getWritableDatabase();
		String sql = "select * from recently_exhibition_message_tb where receiverid = "
				+ MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() + " order\t by sendtime desc limit "
				+ (num * 15) + "," + 15;
		Cursor cursor = mdb.rawQuery(sql, null);
		MessageInfo MessageInfo;
		while (cursor.moveToNext()) {
			MessageInfo = new MessageInfo();
			MessageInfo.setM_id(cursor.getInt(cursor.getColumnIndex("m_id")));
			MessageInfo.setMsgtype(cursor.getInt(cursor.getColumnIndex("msgtype")));
			MessageInfo.setDefaultface(cursor.getInt(cursor.getColumnIndex("defaultface")));
			MessageInfo.setSenderface(cursor.getString(cursor.getColumnIndex("senderface")));
			MessageInfo.setSendid(cursor.getInt(cursor.getColumnIndex("sendid")));
			MessageInfo.setReceiverid(cursor.getInt(cursor.getColumnIndex("receiverid")));
			MessageInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			MessageInfo.setSenderName(cursor.getString(cursor.getColumnIndex("sendname")));
			MessageInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
			MessageInfo.setRead(cursor.getInt(cursor.getColumnIndex("read")));
			MessageInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
			MessageInfo.setMsgid(cursor.getInt(cursor.getColumnIndex("msgid")));
			MessageInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			MessageInfo.setSendtime(cursor.getString(cursor.getColumnIndex("sendtime")));
			MessageInfos.add(MessageInfo);
		}
		cursor.close();
		return MessageInfos;
	}
	//删除某一条展评消息
	public void deleteZPMessageRecently(String msgId){
		SQLiteDatabase mdb1 = mDbHelper.getWritableDatabase();
		// Removes every row with this msgid, for all receivers.
		mdb1.delete("recently_exhibition_message_tb", "msgid=?", new String[] { msgId });
	}
	//selectZPmsg判断是否已经存在
	public boolean selectZPmsg(String msgId) {
		SQLiteDatabase mdb1 = mDbHelper.getReadableDatabase();
		Cursor cursor = mdb1.rawQuery("select msgid from  recently_exhibition_message_tb where receiverid="
									  + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid() 
									  + " and msgid = ?", new String[] { String.valueOf(msgId) });
		boolean b = false;
		if (cursor.getCount() > 0)
			b = true;
		else
			b = false;
		cursor.close();
		return b;
	}
	//插入评课评论点赞消息
	public void insertCommentMsgInfo(long commentType, ClientConnMessage.CommonMessage msg) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		try {
			String content = msg.getContent();
			JSONObject obj = new JSONObject(content);
			DeviceUtil.logMsg("评论数据 content："+content + " message.getSendTo():"+msg.getSendTo());
			ContentValues cv = new ContentValues();
			cv.put("msgid", msg.getMsgid());
			cv.put("sendid", msg.getFromUserid());
			cv.put("sendname", msg.getUsername());
			cv.put("receiveid", msg.getSendTo());
			cv.put("receivename", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
			cv.put("defaultface", msg.getDefaultFace());
			cv.put("senderface", msg.getCustomFace());
			cv.put("sendtime", msg.getSendTime());
			cv.put("id", obj.getInt("id"));
			cv.put("type", obj.getInt("type"));
			cv.put("targetid", obj.getInt("target_id"));
			cv.put("commentid", obj.getInt("comment_id"));
			cv.put("top_comment_id", obj.getInt("top_comment_id"));
			cv.put("target_groupid", obj.getInt("target_groupid"));
			cv.put("target_title", obj.getString("target_title"));
			// When comment_id is positive, the target title is replaced by comment_title.
			if(obj.getInt("comment_id")>0){
				cv.put("target_title", obj.getString("comment_title"));
			}
			cv.put("remark", obj.getString("remark"));
			String tableName = "recently_comment_message_tb";
			// Any commentType other than LIKE_TYPE goes to the comment table. Only that table gets
			// the content column filled; like rows leave it empty.
			if (commentType == LIKE_TYPE) {
				tableName = "recently_like_message_tb";
			} else {
				cv.put("content", obj.getString("content"));
			}
			// A missing JSON key or a bad content string throws before this line, and the catch
			// below skips the row without retrying.
			db.insert(tableName, null, cv);
		} catch (Exception e) {
			DeviceUtil.logMsg("insertCommentMsgInfo error :" + e.getLocalizedMessage());
		}
	}
	//查询当前记录数
	public int selectCommentMsgCount(long userid,long commentType) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count=0;
		try {
			String tableName = "recently_comment_message_tb";
			if(commentType==LIKE_TYPE){
				tableName = "recently_like_message_tb";
			}
			// userid is matched against receiveid, the column insertCommentMsgInfo fills from
			// getSendTo.
			String sql = "select * from  " + tableName + " where receiveid=" + userid;
			Cursor cursor = db.rawQuery(sql, null);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception localException) {
			DeviceUtil.logMsg("selectCommentMsgCount error:"+localException.getLocalizedMessage());
		}
		return count;
	}
	private void removeExistComment(String inTopCommentId,long commentType){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		try {
			String tableName = "recently_comment_message_tb";
			if(commentType==LIKE_TYPE){
				tableName = "recently_like_message_tb";
			}
			// One id is checked against both the id and the commentid columns, so rows for the top
			// comment and rows pointing at it as a comment are removed together.
			db.delete(tableName,"id=? or commentid = ?", new String[] {inTopCommentId,inTopCommentId});
		} catch (Exception e) {
			DeviceUtil.logMsg("removeExistComment error:"+e.getLocalizedMessage());
		}
	}
	//查询评论点赞消息
	public void selectCommentMsg(long commentType,List<VideoCommentModel> commentsList,int offset,int count){
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		try {
			String tableName = "recently_comment_message_tb";
			if(commentType==LIKE_TYPE){
				tableName = "recently_like_message_tb";
			}
			// Follows SQLite's LIMIT offset,count.
			String sql = "select * from  " + tableName + " where receiveid ="+MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+" limit "+offset+","+count;
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				VideoCommentModel temp = new VideoCommentModel();
				temp.setId(cursor.getLong(cursor.getColumnIndex("id")));
				temp.setCommenterId(cursor.getLong(cursor.getColumnIndex("sendid")));
				temp.setCommentId(cursor.getLong(cursor.getColumnIndex("commentid")));
				temp.setCommenterName(cursor.getString(cursor.getColumnIndex("sendname")));
				temp.setCommenterFace(cursor.getString(cursor.getColumnIndex("senderface")));
				temp.setDefaultFace(cursor.getInt(cursor.getColumnIndex("defaultface")));
				temp.setReceiveId(cursor.getLong(cursor.getColumnIndex("receiveid")));
				temp.setReceiveName(cursor.getString(cursor.getColumnIndex("receivename")));
				temp.setTargetTitle(cursor.getString(cursor.getColumnIndex("target_title")));
				// Only COMMENT_TYPE reads content. Like rows never had content written.
				if (commentType == COMMENT_TYPE) {
					temp.setCommentContent(cursor.getString(cursor.getColumnIndex("content")));
				}
				temp.setTarget_id(cursor.getLong(cursor.getColumnIndex("targetid")));
				temp.setTop_comment_id(cursor.getLong(cursor.getColumnIndex("top_comment_id")));
				temp.setTarget_groupid(cursor.getLong(cursor.getColumnIndex("target_groupid")));
				temp.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				temp.setType(cursor.getInt(cursor.getColumnIndex("type")));
				temp.setCommentTime(cursor.getString(cursor.getColumnIndex("sendtime")));
				// Each row is inserted at index 0, so the list ends up in the reverse of the
				// cursor order, with the last row read first.
				commentsList.add(0, temp);
			}
			cursor.close();
		} catch (Exception e) {
			DeviceUtil.logMsg("selectCommentMsg error:"+e.getLocalizedMessage());
		}
	}
}
