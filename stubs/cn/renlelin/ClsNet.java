/*
 * Stand-in for the legacy native client ClsNet (a JNI peer whose library is not to be had). Its
 * N* calls to the legacy server reach nothing: each does nothing and returns false. The record
 * parsers decode fixed-size little-endian records as Game does: a 32-byte header msgdata, the
 * records after it; strings are zero-terminated in fixed-width fields.
 */
package cn.renlelin;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.renlelin.bean.SchoolModel;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class ClsNet {

	public String strcode = "UTF-8";
	public ClsNet(Handler handler) {
	}

	public long userid;
	public MSGDATA msgdata = new MSGDATA();
	public TNConnEventData_LoginRenlelin data_LoginRenlelin;
	public TNConnEventData_UserBaseInfo data_UserBaseInfo;
	public TNConnEventData_UserCardInfo data_UserCardInfo;
	public TNConnData_UserSchoolInfo connData_UserSchoolInfo;
	public TNConnEventData_UserSchoolInfo userSchoolInfo;
	public TNConnEventData_MyFriendInfo friendInfos;
	public TNConnEventData_SpeakInfo dataSpeakInfo;
	public TNConnEventData_ResourceInfo data_ResourceInfo;
	public TNConnEventData_EboardInvition eboardInvition;
	public TNConnEventData_TaskWorkProgressInfo taskWorkProgressInfo;
	public TNConnEventData_SeatWorkInfo seatWorkInfo;
	public TNConnEventData_QuestionInfo questionInfo;
	public TNConnEventData_SchoolInform data_SchoolInform;
	public RecordCourseInfo2 recordCourseInfo2;
	public MySchoolClassRecordCourseCount classRecordCourseCount;
	public EduCourseInfo courseInfo;
	public ArrayList<MySchoolClassActivityCount> schoolClassActivityCounts = new ArrayList<MySchoolClassActivityCount>();
	public TNConnEventData_SchoolInfo tnConnEventData_SchoolInfo;
	public ArrayList<SchoolModel> tnConnEventData_SchoolInfos;
	public ApplicationResourceVersions applicationResourceVersions;
	public ApplicationResourceFileInfo applicationResourceFileInfo;
	public TNConnEventData_CheckCodeToken connEventData_checkCodeToken;

	/** 32 bytes: userid 0-7, target 8-15, result 16-19, itemcount 20-23, msglen 24-27; records follow at 32 + msglen. */
	public static class MSGDATA {
		public long userid;
		public long target;
		public int result;
		public int itemcount;
		public int msglen;
	}

	public static class TNConnEventData_LoginRenlelin {
		public long userid;
		public String username, face, defaultface, sessionkey;
	}

	public static class TNConnEventData_UserBaseInfo {
		public long userid;
		public int usertype, identity, onlinestatus, sex, defaultface, birthday;
		public String username, face, city, mood;
	}

	public static class TNConnEventData_MyFriendInfo {
		public long userid;
		public int usertype, identity, onlinestatus, sex, friendgroup, os, app_stauts, defaultface, birthday, friendship;
		public String username, face, city, mood, remarkname;
	}

	public static class TNConnEventData_UserCardInfo {
		public TNConnEventData_UserBaseInfo baseinfo;
		public int identity, identity_status, grade;
		public String schoolid, classes, subject;
	}

	public static class TNConnData_SchoolClass {
		public int classid;
	}

	public static class TNConnData_UserSchoolInfo {
		public long schoolid;
		public int be_teacher, teacher_identity_status, teach_class_count;
		public TNConnData_SchoolClass in_classe;
		public TNConnData_SchoolClass[] teach_classes = new TNConnData_SchoolClass[MAX_TEACH_CLASSES];
	}

	public static class TNConnEventData_UserSchoolInfo {
		public long userid;
		public String schoolid, classes;
		public int identity, identity_status, grade;
	}

	public static class TNConnEventData_SpeakInfo {
		public long itemid, fromuserid, sendto, sendtime, target_id;
		public int msgtype, defaultface;
		public String username, userface, content;
	}

	public static class TNConnEventData_ChannelSpeakInfo {
		public long itemid, speakerid, channelid, speaktime;
		public String speakername, speakerface, content;
	}

	public static class TNConnEventData_SchoolChannelInfo implements Serializable {
		public long channelid;
		public String classname, schoolname;
	}

	public static class TNConnEventData_ResourceInfo {
		public long target;
		public String resourceid, filename;
	}

	public static class TNConnEventData_EboardInvition {
		public long fromuserid;
		public int os, agree;
		public String username, roompassword;
	}

	public static class TNConnEventData_TaskWorkProgressInfo {
		public int taskid;
		public long finishsize, allsize;
	}

	public static class TNConnEventData_SeatWorkInfo {
		public int my_left_second;
	}

	public static class TNConnEventData_QuestionInfo {
	}

	public static class TNConnEventData_SchoolInform {
	}

	public static class TNConnEventData_SchoolInfo {
		public long schoolid;
		public String schoolname;
	}

	public static class TNConnEventData_CheckCodeToken {
		public String phone_number;
	}

	public static class RecordCourseInfo2 implements Serializable {
		public long courseid;
		public int price, duration, exist_questios, my_status;
		public String title, subject, teachername, classname, gradename, video_file_resid, effect_time, introduction;
	}

	public static class MySchoolClassRecordCourseCount {
		public int classid;
	}

	public static class MySchoolClassActivityCount {
		public int classid;
	}

	public static class EduCourseInfo {
	}

	public static class ApplicationResourceVersion {
		public String name;
		public int scope, version;
	}

	public static class ApplicationResourceVersions {
		public String area;
		public int global_item_count, local_item_count;
		public ApplicationResourceVersion[] global_items = new ApplicationResourceVersion[MAX_RESOURCE_ITEMS];
		public ApplicationResourceVersion[] local_items = new ApplicationResourceVersion[MAX_RESOURCE_ITEMS];
	}

	public static class ApplicationResourceFileInfo {
		public String name;
	}

	static final int MAX_TEACH_CLASSES = 50;
	static final int MAX_RESOURCE_ITEMS = 20;

	// ---- the legacy server: nothing is reached ----
	public void NConnInit(String urls, String config) {}
	public boolean NConnSetReady(long h) { return false; }
	public boolean NConnSetMsgReadedById(long h, int kind, long itemid) { return false; }
	public boolean NConnSetNoticeReaded(long h, int itemid) { return false; }
	public boolean NConnSetCheXiaoMsgReaded(long h, long itemid) { return false; }
	public boolean NConnGetUnreadSchoolClassActivityCount(long h) { return false; }
	public boolean NConnGetMySchoolChannels(long h) { return false; }
	public boolean NConnGetSchoolChannelMembers(long h, int type, String schoolid, int grade, int classes) { return false; }
	public boolean NConnGetUserCardInfo(long h, long uid) { return false; }
	public boolean NConnGetUserBaseInfo(long h, long uid) { return false; }
	public boolean NConnGetUserSchoolInfo(long h, long uid) { return false; }
	public boolean NConnReplyEboardInvitation(long h, long uid, int room, boolean agree, int os) { return false; }
	public boolean NConnSendEboardInvitationCancel(long h, long uid) { return false; }
	public boolean NConnSetMyAppStatus(long h, int status) { return false; }
	public boolean NConnSetMyCustomFace(long h, String file) { return false; }
	public boolean NConnCancelUploadResourceFile(long h, int taskid) { return false; }
	public boolean NConnSendCheckCodeToMobilePhone(long h, String phone, int type) { return false; }
	public boolean NConnEduAddRecordCourseViewLog(long h, long courseid) { return false; }
	public boolean NConnDownloadClientDataFile(long h, String name, String saveTo) { return false; }
	public boolean NDownloadResourceFile(long h, String resid, String saveTo, String tag) { return false; }
	public boolean NDownloadWebFile(long h, String url, String saveTo, String tag, long size) { return false; }

	public void setDebugLog(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void addCursor(Cursor cursor) {
		cursor.close();
	}

	// ---- record decoding ----
	public String byte2String(byte[] b) {
		return decode(b, 0, b.length, strcode);
	}

	public String byte2String2(byte[] b) {
		return decode(b, 0, b.length, "GBK");
	}

	// Zero-terminated within [idx, idx + n).
	private static String decode(byte[] b, int idx, int n, String charset) {
		int i = idx;
		while (i < idx + n && b[i] != 0x00)
			i++;
		return i == idx ? "" : Charset.forName(charset).decode(ByteBuffer.wrap(b, idx, i - idx)).toString();
	}

	private byte[] rec;
	private int idx;

	private void begin(byte[] bytes, int start) {
		rec = bytes;
		idx = start;
	}

	private long readLong() {
		long v = 0;
		for (int i = 7; i >= 0; i--)
			v = (v << 8) | (rec[idx + i] & 0xFFL);
		idx += 8;
		return v;
	}

	private int readInt() {
		int v = (rec[idx] & 0xFF) | (rec[idx + 1] & 0xFF) << 8 | (rec[idx + 2] & 0xFF) << 16 | rec[idx + 3] << 24;
		idx += 4;
		return v;
	}

	private String readString(int n) {
		String v = decode(rec, idx, n, strcode);
		idx += n;
		return v;
	}

	public void ParseMSGDATA(byte[] redata) throws UnsupportedEncodingException {
		begin(redata, 0);
		msgdata.userid = readLong();
		msgdata.target = readLong();
		msgdata.result = readInt();
		msgdata.itemcount = readInt();
		msgdata.msglen = readInt();
	}

	/** Takes the whole event: header, message text, then the record. */
	public TNConnEventData_LoginRenlelin ParseTNConnEventDataLoginRenlelin(byte[] bytes) {
		begin(bytes, 32 + msgdata.msglen);
		TNConnEventData_LoginRenlelin d = data_LoginRenlelin = new TNConnEventData_LoginRenlelin();
		d.userid = readLong();
		d.username = readString(80);
		d.face = readString(80);
		d.defaultface = readString(16);
		d.sessionkey = readString(80);
		return d;
	}

	public TNConnEventData_UserBaseInfo ParseTNConnEventDataUserBaseInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_UserBaseInfo d = new TNConnEventData_UserBaseInfo();
		readBase(d);
		return d;
	}

	private void readBase(TNConnEventData_UserBaseInfo d) {
		d.userid = readLong();
		d.usertype = readInt();
		d.identity = readInt();
		d.onlinestatus = readInt();
		d.sex = readInt();
		d.defaultface = readInt();
		d.birthday = readInt();
		d.username = readString(40);
		d.face = readString(80);
		d.city = readString(40);
		d.mood = readString(40);
	}

	public TNConnEventData_MyFriendInfo ParseTNConnEventDataMyFriendInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_MyFriendInfo d = new TNConnEventData_MyFriendInfo();
		d.userid = readLong();
		d.usertype = readInt();
		d.identity = readInt();
		d.onlinestatus = readInt();
		d.sex = readInt();
		d.friendgroup = readInt();
		d.os = readInt();
		d.app_stauts = readInt();
		d.defaultface = readInt();
		d.birthday = readInt();
		d.friendship = readInt();
		d.username = readString(40);
		d.face = readString(80);
		d.city = readString(40);
		d.mood = readString(80);
		d.remarkname = readString(40);
		return d;
	}

	public TNConnEventData_UserCardInfo ParseTNConnEventData_UserCardInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_UserCardInfo d = new TNConnEventData_UserCardInfo();
		d.baseinfo = new TNConnEventData_UserBaseInfo();
		readBase(d.baseinfo);
		d.identity = readInt();
		d.identity_status = readInt();
		d.grade = readInt();
		d.schoolid = readString(40);
		d.classes = readString(320);
		d.subject = readString(80);
		return d;
	}

	public TNConnData_UserSchoolInfo parseTNConnData_UserSchoolInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnData_UserSchoolInfo d = new TNConnData_UserSchoolInfo();
		d.schoolid = readLong();
		d.be_teacher = readInt();
		d.teacher_identity_status = readInt();
		d.in_classe = new TNConnData_SchoolClass();
		d.in_classe.classid = readInt();
		d.teach_class_count = readInt();
		for (int n = 0; n < MAX_TEACH_CLASSES; n++) {
			d.teach_classes[n] = new TNConnData_SchoolClass();
			d.teach_classes[n].classid = readInt();
		}
		return d;
	}

	public TNConnEventData_UserSchoolInfo ParseTNConnEventData_UserSchoolInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_UserSchoolInfo d = new TNConnEventData_UserSchoolInfo();
		d.userid = readLong();
		d.identity = readInt();
		d.identity_status = readInt();
		d.grade = readInt();
		d.schoolid = readString(40);
		d.classes = readString(80);
		return d;
	}

	public TNConnEventData_SpeakInfo ParseTNConnEventDataSpeakInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_SpeakInfo d = new TNConnEventData_SpeakInfo();
		d.itemid = readLong();
		d.fromuserid = readLong();
		d.sendto = readLong();
		d.sendtime = readLong();
		d.target_id = readLong();
		d.msgtype = readInt();
		d.defaultface = readInt();
		d.username = readString(40);
		d.userface = readString(80);
		d.content = readString(3072);
		return d;
	}

	public TNConnEventData_ChannelSpeakInfo ParseTNConnEventData_ChannelSpeakInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_ChannelSpeakInfo d = new TNConnEventData_ChannelSpeakInfo();
		d.itemid = readLong();
		d.speakerid = readLong();
		d.channelid = readLong();
		d.speaktime = readLong();
		d.speakername = readString(40);
		d.speakerface = readString(80);
		d.content = readString(992);
		return d;
	}

	public TNConnEventData_SchoolChannelInfo parseTNConnEventData_SchoolChannelInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_SchoolChannelInfo d = new TNConnEventData_SchoolChannelInfo();
		d.channelid = readLong();
		d.classname = readString(80);
		d.schoolname = readString(128);
		return d;
	}

	public TNConnEventData_ResourceInfo ParseTNConnEventDataResourceInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_ResourceInfo d = new TNConnEventData_ResourceInfo();
		d.target = readLong();
		d.resourceid = readString(320);
		d.filename = readString(320);
		return d;
	}

	public TNConnEventData_EboardInvition ParseTNConnEventData_EboardInvition(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_EboardInvition d = new TNConnEventData_EboardInvition();
		d.fromuserid = readLong();
		d.os = readInt();
		d.agree = readInt();
		d.username = readString(80);
		d.roompassword = readString(80);
		return d;
	}

	public TNConnEventData_TaskWorkProgressInfo parseTNConnEventData_TaskWorkProgressInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_TaskWorkProgressInfo d = new TNConnEventData_TaskWorkProgressInfo();
		d.taskid = readInt();
		idx += 4;
		d.finishsize = readLong();
		d.allsize = readLong();
		return d;
	}

	public TNConnEventData_SeatWorkInfo parseTNConnEventData_SeatWorkInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_SeatWorkInfo d = new TNConnEventData_SeatWorkInfo();
		d.my_left_second = readInt();
		return d;
	}

	public TNConnEventData_QuestionInfo parseTNConnEventData_QuestionInfo(byte[] bytes) {
		return new TNConnEventData_QuestionInfo();
	}

	public TNConnEventData_SchoolInform parseTNConnEventData_SchoolInform(byte[] bytes) {
		return new TNConnEventData_SchoolInform();
	}

	public EduCourseInfo PareseEduCourseInfo(byte[] bytes) {
		return new EduCourseInfo();
	}

	public TNConnEventData_SchoolInfo parseTNConnEventData_SchoolInfo(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_SchoolInfo d = new TNConnEventData_SchoolInfo();
		d.schoolid = readLong();
		d.schoolname = readString(176);
		return d;
	}

	public TNConnEventData_CheckCodeToken parseTNConnEventData_CheckCodeToken(byte[] bytes) {
		begin(bytes, 0);
		TNConnEventData_CheckCodeToken d = new TNConnEventData_CheckCodeToken();
		d.phone_number = readString(20);
		return d;
	}

	public RecordCourseInfo2 parseRecordCourseInfo2(byte[] bytes) {
		begin(bytes, 0);
		RecordCourseInfo2 d = new RecordCourseInfo2();
		d.courseid = readLong();
		d.price = readInt();
		d.duration = readInt();
		d.exist_questios = readInt();
		d.my_status = readInt();
		d.title = readString(320);
		d.subject = readString(80);
		d.teachername = readString(80);
		d.classname = readString(80);
		d.gradename = readString(80);
		d.video_file_resid = readString(320);
		d.effect_time = readString(80);
		d.introduction = readString(2048);
		return d;
	}

	public MySchoolClassRecordCourseCount parseMySchoolClassRecordCourseCount(byte[] bytes) {
		begin(bytes, 0);
		MySchoolClassRecordCourseCount d = new MySchoolClassRecordCourseCount();
		d.classid = readInt();
		return d;
	}

	public MySchoolClassActivityCount parseMySchoolClassActivityCount(byte[] bytes) {
		begin(bytes, 0);
		MySchoolClassActivityCount d = new MySchoolClassActivityCount();
		d.classid = readInt();
		return d;
	}

	public ApplicationResourceVersions parseApplicationResourceVersions(byte[] bytes) {
		begin(bytes, 0);
		ApplicationResourceVersions d = new ApplicationResourceVersions();
		d.area = readString(80);
		d.global_item_count = readInt();
		readVersions(d.global_items);
		d.local_item_count = readInt();
		readVersions(d.local_items);
		return d;
	}

	private void readVersions(ApplicationResourceVersion[] items) {
		for (int n = 0; n < items.length; n++) {
			ApplicationResourceVersion v = items[n] = new ApplicationResourceVersion();
			v.name = readString(40);
			v.scope = readInt();
			v.version = readInt();
		}
	}

	public ApplicationResourceFileInfo parseApplicationResourceFileInfo(byte[] bytes) {
		begin(bytes, 0);
		ApplicationResourceFileInfo d = new ApplicationResourceFileInfo();
		d.name = readString(320);
		return d;
	}
}
