/*
 * Declares the native calls of a game client connection and turns the fixed-size little-endian
 * byte records that come back into Java objects. Each ParseGConnEventData_* method walks its
 * record with a running offset. It reads ints, longs and zero-padded strings through the
 * ParseXFromBytes helpers, and copies nested records into sub-arrays that it hands to the matching
 * parser. Every parse method also stores the object it builds in the matching connEventData_*
 * field, so nested calls leave those fields holding the last element parsed. The jlen constants
 * give each record's full byte size, and the helpers share one set of scratch arrays owned by the
 * instance.
 */
package cn.renlelin;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

/**
 * Members are instance members, not static, so every inner record class needs an enclosing Game
 * and takes its array sizes from that instance.
 */
public class Game {
	
	public static final int WM_GAME_EVENT  = 905; // 游戏消息通知(Windows Message)

	/**
	 * Result codes run consecutively from 10100 to 10111 and are named after the request methods
	 * below.
	 */
	public static final int GConnEvent_OnCmdResult_GetMyGameInfo = 10100; // 获取我的游戏信息
	public static final int GConnEvent_OnCmdResult_GetGameScenesInfo = 10101; // 获取关卡信息列表
	public static final int GConnEvent_OnCmdResult_BeginGameScene = 10102; // 开始游戏(开始攻打某一关卡)
	public static final int GConnEvent_OnCmdResult_SubmitGameScene = 10103; // 提交游戏关卡(攻打某一个关卡结束)
	public static final int GConnEvent_OnCmdResult_GetRankingList = 10104; // 获取排名榜
	public static final int GConnEvent_OnCmdResult_GetMyErrorQuestioins = 10105; // 获取我的错题
	public static final int GConnEvent_OnCmdResult_SubmitAnswerForMyErrorQuestioins =10106; // 为错题提供答案
	public static final int GConnEvent_OnCmdResult_ModifyMyMotto = 10107; // 修改我的座右铭
	public static final int GConnEvent_OnCmdResult_GetMyScore = 10108; // 获取我的积分
	public static final int GConnEvent_OnCmdResult_GetMySignInInfo = 10109; // 获取我的签到信息
	public static final int GConnEvent_OnCmdResult_DoSignIn = 10110; // 签到
	public static final int GConnEvent_OnCmdResult_DoSignInPresent = 10111; // 签到抽积分
	
	/**
	 * Every native call takes the handle value as its first argument; the request methods return a
	 * boolean, while GConnInit returns nothing.
	 */
	public native void GConnInit(long lphandle, String serverUrl);
    public native boolean GConnSetLoginInfo(long lphandle, long userid, String token);
    public native boolean GConnGetMyGameInfo(long lphandle);
    public native boolean GConnGetGameScenesInfo(long lphandle, int period);
    public native boolean GConnBeginGameScene(long lphandle, int period, int scene);
    public native boolean GConnSubmitGameScene(long lphandle, int period, int scene, String sub_answers);
    public native boolean GConnGetRankingList(long lphandle, int period, int type);
    public native boolean GConnGetMyErrorQuestioins(long lphandle, int pageSize, int cur_page);
    public native boolean GConnSubmitAnswerForMyErrorQuestioins(long lphandle, String sub_answers);
    public native boolean GConnModifyMyMotto(long lphandle, String motto);
    public native boolean GConnGetMyScore(long lphandle);
    public native boolean GConnGetMySignInInfo(long lphandle);
    public native boolean GConnDoSignIn(long lphandle, int period);
    public native boolean GConnDoSignInPresent(long lphandle, int period);
	
	/**
	 * Charset name read by byte2String and byte2char on every call; Charset.forName throws if it
	 * is set to a name the platform does not support.
	 */
	public String strcode = "UTF-8";
	
	/**
	 * Holds the latest message header; ParseMSGDATA overwrites its fields in place instead of
	 * creating a new object.
	 */
	public MSGDATA msgdata = new MSGDATA();
    
    /**
     * Fields follow header order: userid at offset 0, target at 8, result at 16, itemcount at 20
     * and msglen at 24; jlen is 32, while ParseMSGDATA reads only the first 28 bytes.
     */
    public class MSGDATA{
	    public long userid; 
	    public long target;
	    public int result;
	    public int itemcount;
	    public int msglen;
	    public final static int jlen = 32;
	}
    
    /**
     * jlen 844 = 8 (userid) + 80 + 80 + 320 (name, face, motto) + 8 (schoolid) + 320 (school name)
     * + seven 4-byte ints, in the order ParseGConnEventData_UserGameInfo reads them.
     */
    public class GConnEventData_UserGameInfo{
    	public long userid;
    	public String username;// [80]; //用户姓名
    	public String userface;// [80]; //用户头像
    	public String motto;// [320]; //用户座右铭
    	public long schoolid; //学校ID
    	public String schoolname;// [320]; //学校名称
    	public int period; //学段
    	public int score; //分数
    	public int experience; //体验
    	public int passed_scene_primary; //小学科目已通关卡数
    	public int passed_scene_middle;  //初中科目已通关卡数
    	public int err_question_count;//错题集中题目的数量
    	public int player_count;  //玩家数目
    	
    	public final static int jlen = 844;		
    }
    
    /**
     * Eight 4-byte ints, so jlen is 8 × 4 = 32, which is the slice size
     * ParseGConnEventData_GameScenesInfo copies for each scene.
     */
    public class GConnEventData_SceneItemInfo{
    	public int number;  //关卡序号
    	public int difficulty_level;  //难度级别
    	public int cost_score;  //花费分数
    	public int gain_score;  //所赢取的分数
    	public int gain_experience;  //所赢取的体验
    	public int question_count;    //题目数量
    	public int time_limit;     //时间限制
    	public int has_pass_count;  //是否已通关
    	public final static int jlen=32;
    }
    
    /**
     * jlen 3212 = three 4-byte ints plus GAME_SCENE_COUNT (100) scene records of 32 bytes; the
     * scenes array is sized from the outer field, so it has 100 slots whatever scene_count says.
     */
    public class GConnEventData_GameScenesInfo{
    	public int period; //学段
    	public int scene_count; //关卡数目
    	public int passed_scene;  //已通关卡数目
    	public GConnEventData_SceneItemInfo[] scenes = new GConnEventData_SceneItemInfo[GAME_SCENE_COUNT]; //关卡列表
    	public final static int jlen=3212;
    }
    
    /**
     * jlen 6160 = four 4-byte ints (16) plus six 1024-byte text fields (6144).
     */
    public class GConnEventData_QuestionsInfo{
    	public int id;  //题目的唯一ID
    	public int question_type;  //题目的类型
    	public int option_num;     //题目选项数量
    	public int standard_answer ;  //标准答案
    	public String title;// [1024];  //题目内容
    	public String option1;// [1024]; //选项1
    	public String option2;// [1024]; //选项2
    	public String option3;// [1024]; //选项3
    	public String option4;// [1024]; //选项4
    	public String analysis;// [1024]; //解析
    	public final static int jlen=6160;
    }
    
    /**
     * jlen 123220 = five 4-byte ints (20 bytes) plus 20 question records of 6160 bytes each
     * (123200).
     */
    public class GConnEventData_BeginGameScene{
    	public int period; //学段
    	public int scene;  //关卡序号
    	public int my_left_score;  //积分
    	public int countdown_second;  //倒计时
    	public int questioni_count;    //题目数量
    	public GConnEventData_QuestionsInfo[] questions = new GConnEventData_QuestionsInfo[GAME_QUESTION_COUNT_IN_SCENE];         //题目列表
    	public final static int jlen=123220;
     }
    
    /**
     * jlen 868 = six 4-byte ints (24 bytes) followed by an embedded 844-byte user record.
     */
    public class GConnEventData_SubmitGameScene{
     	public int period; //学段
    	public int scene;  //关卡序号
    	public int be_success;  //是否成功
    	public int cost_score;  //花费分数
    	public int gain_score;  //所赢取的分数
    	public int gain_experience;  //所赢取的体验
    	public GConnEventData_UserGameInfo my_newinfo; //我最新的信息
    	public final static int jlen=868;
     }
    
    /**
     * jlen 344 = an 8-byte userid, four 80-byte strings and four ints; because 344 is a multiple
     * of 8, userid stays 8-byte aligned in each record of a list.
     */
    public class GConnEventData_UserRankingInfo{
    	public long userid;
    	public String username;// [80]; //用户姓名
    	public String userface;// [80]; //用户头像
    	public String motto;// [80]; //座右铭
    	public String schoolname;// [80]; //学校名称
    	public int sex; //性别
    	public int score; //分数
    	public int experience; //体验
    	public int passed_scene; //通关数目
    	public final static int jlen=344;
     }
    
    /**
     * jlen 103232 = seven ints (28 bytes), 4 bytes of padding, then three lists of 100 ranking
     * records of 344 bytes each (103200).
     */
    public class GConnEventData_RankingList{
    	public int period; //学段
    	public int my_order_school;  //我在学校中的排名
    	public int item_count_school;  //学校中有多少排名的学生
    	public int my_order_city;  //我在城市中的排名
    	public int item_count_city;  //城市中有多少排名的学生
    	public int my_order_country;  //我在全国中的排名
    	public int item_count_country;  //全国中有多少排名的学生
    	public GConnEventData_UserRankingInfo[] ranking_school = new GConnEventData_UserRankingInfo[GAME_RINGKING_LIST_COUNT];
    	public GConnEventData_UserRankingInfo[] ranking_city = new GConnEventData_UserRankingInfo[GAME_RINGKING_LIST_COUNT];
    	public GConnEventData_UserRankingInfo[] ranking_country = new GConnEventData_UserRankingInfo[GAME_RINGKING_LIST_COUNT];         //全国排名列表
    	public final static int jlen=103232;
    }
    
    /**
     * Has the same 123220-byte size as the scene start record: five ints, then
     * MAX_ITEM_COUNT_IN_A_SIZE (20) questions of 6160 bytes.
     */
    public class GConnEventData_MyErrorQuestioins{
    	public int pagesize; //每页返回的最多题目数量
    	public int cur_page;//页码(从1开始)
    	public int totalpage;//总页数
    	public int totalcount;//总个数
    	public int recordcount;//当前页面包含个数
    	public GConnEventData_QuestionsInfo[] questions = new GConnEventData_QuestionsInfo[MAX_ITEM_COUNT_IN_A_SIZE];         //题目列表项
    	public final static int jlen=123220;
     }
    
    public class GConnEventData_SubmitAnswerForMyErrorQuestioins{
     	public int submit_count; //提交的答案总数
    	public int right_count;  //判定为正确的答案数
    	public final static int jlen=8;
     }
    
    public class GConnEventData_MySignInDate{
    	public int thedate; //有效的日期(1~31)：可能由前一个月的相同日期延续过来
    	public int has_sign; //是否已签到
    	public final static int jlen=8;
    }
    

    /**
     * jlen 76 = four ints (16), seven 8-byte date records (56) and the trailing has_get_present
     * int (4).
     */
    public class GConnEventData_MySignInInfo{
    	public int myscore; //我的积分
    	public int today; //今天日期(1~31)
    	public int today_signed; //今天是否已签到
    	public int continuous_days; //连续签到的天数
    	public GConnEventData_MySignInDate[] last_seven_days = new GConnEventData_MySignInDate[MAX_TIME_SIZE]; //最近的七天(包括今天)
    	public int has_get_present;  //是否已领取签到礼(如已领，本轮签到已结束，下一轮签到从今天开始) 
    	public final static int jlen= 76;
     }
    
    /**
     * These counts size both the record arrays and the parse loops, so changing one changes how
     * many bytes every matching parser consumes.
     */
    int GAME_SCENE_COUNT = 100; // 每个学段最多的关卡数量
    int GAME_QUESTION_COUNT_IN_SCENE = 20; // 每个关卡中的题目数量
    int GAME_RINGKING_LIST_COUNT = 100; //排名记录的数量
    int MAX_ITEM_COUNT_IN_A_SIZE = 20;  // 每页返回的最多题目数量
    int MAX_TIME_SIZE = 7; //最多的日期记录数量
    /**
     * Widths of the scratch string buffers; they must stay above those buffers, because instance
     * initializers run in text order and an earlier read would see 0.
     */
    int fieldsize_80 = 80; 
    int fieldsize_320 = 320;
    int fieldsize_1024 = 1024;
    
    // 小端字节序
    private long byte2Long(byte[] b){
    	// Masks each byte with 0xFFL before shifting so that a negative byte does not sign-extend
    	// over the higher bytes; for example {1,0,0,0,0,0,0,0} gives 1 and {0,1,0,0,0,0,0,0} gives
    	// 256.
    	return 	(b[0]&0xFFL)             |((b[1]&0xFFL)<<8)
    		    |((b[2]&0xFFL)<<16) |((b[3]&0xFFL)<<24)
    		    |((b[4]&0xFFL)<<32) |((b[5]&0xFFL)<<40)
    		    |((b[6]&0xFFL)<<48) |((b[7]&0xFFL)<<56);
    }
    
	private static int byte2int(byte[] b) {
        // Builds a little-endian int. Byte 2 is shifted to the top and back down with >>> so that
        // its sign bits drop out, and byte 3 fills the top byte and carries the sign. For example,
        // {0x01,0x02,0,0} gives 513 and {0xFF,0xFF,0xFF,0xFF} gives -1.
        return b[0] & 0x000000FF | (b[1] << 8) & 0x0000FF00 | (b[2] << 24) >>> 8 | (b[3] << 24);
	}
	
	/**
	 * Decodes the whole array with strcode, zero bytes included, unlike byte2String; the flip
	 * moves the buffer from writing to reading so that decode starts at position 0.
	 */
	private char[] byte2char(byte[] b){
		Charset cs = Charset.forName (strcode);
		ByteBuffer bb = ByteBuffer.allocate (b.length);
		bb.put(b);
		((Buffer) bb).flip();
		CharBuffer cb = cs.decode (bb);
		return cb.array();
	}
	
	/**
	 * Only a strictly positive value counts as true, so 0 and any value with the top bit set, such
	 * as 0xFFFFFFFF (-1), read as false.
	 */
	private static boolean byte2bool(byte[] b) {
		return byte2int(b) > 0 ? true : false; 
	}
	
	 // 读取到第一个0字节为止
	 public String byte2String(byte[] b) {
		    // Decodes only the bytes before the first zero, or the whole array if it contains no
		    // zero. For {0x41,0x42,0,...} the index stops at 2 and the result is "AB"; a leading
		    // zero returns an empty string without decoding.
		    Charset cs = Charset.forName (strcode);
		    int i = 0;
		    while(i < b.length && b[i] != 0x00)
		    	i++;
		    String retstr;
		    if (i == 0)
		    	retstr = "";
		    else
		    {
			    ByteBuffer   bb     =   ByteBuffer.allocate(i);
			    bb.put(b, 0, i);
			    ((Buffer) bb).flip();
			    CharBuffer cb = cs.decode(bb);
			    retstr = cb.toString();
		    }
		    return retstr;
	}
	
	/**
	 * Fills msgdata and returns nothing; redata must hold at least 28 bytes, or the copy loops
	 * throw ArrayIndexOutOfBoundsException. The long fields need the 8-byte array, and the int
	 * fields then reuse a fresh 4-byte one.
	 */
	public void ParseMSGDATA(byte[] redata) throws UnsupportedEncodingException{
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8 ; i++)
			bytes[i] = redata[i];
		msgdata.userid = byte2Long(bytes);
		for (int i = 0; i < 8 ; i++)
			bytes[i] = redata[i+8];
		msgdata.target = byte2Long(bytes);
        bytes = new byte[4];
		for (int i = 0; i < 4 ; i++)
			bytes[i] = redata[i+16];
		msgdata.result = byte2int(bytes);
		for (int i = 0; i < 4 ; i++)
			bytes[i] = redata[i+20];
		msgdata.itemcount = byte2int(bytes);
		for (int i = 0; i < 4 ; i++)
			bytes[i] = redata[i+24];
		msgdata.msglen = byte2int(bytes);
	}
	
	/**
	 * Reads fields at fixed offsets: strings at 8, 88 and 168, schoolid at 488, school name at 496
	 * and the seven ints from 816 on; the input must be at least 844 bytes long.
	 */
	public GConnEventData_UserGameInfo ParseGConnEventData_UserGameInfo(byte[] bytes){
		int idx = 0;
		GConnEventData_UserGameInfo userinfo = connEventData_userGameInfo = new GConnEventData_UserGameInfo();
		userinfo.userid = ParseLongFromBytes(bytes, idx);
		idx += 8; 
		userinfo.username = ParseStringFromBytes80(bytes,idx);
		idx += 80;
		userinfo.userface = ParseStringFromBytes80(bytes,idx);
		idx += 80;
		userinfo.motto = ParseStringFromBytes320(bytes,idx);
		idx += 320;
		userinfo.schoolid = ParseLongFromBytes(bytes, idx);
		idx += 8; 
		userinfo.schoolname = ParseStringFromBytes320(bytes,idx);
		idx += 320;
		userinfo.period = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		userinfo.score = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		userinfo.experience = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		userinfo.passed_scene_primary = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		userinfo.passed_scene_middle = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		userinfo.err_question_count = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		userinfo.player_count = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		return userinfo;
	}
	
	public GConnEventData_SceneItemInfo ParseGConnEventData_SceneItemInfo(byte[] bytes){
		int idx = 0;
		GConnEventData_SceneItemInfo item = connEventData_sceneItemInfo = new GConnEventData_SceneItemInfo();
		item.number = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		item.difficulty_level = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		item.cost_score = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		item.gain_score = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		item.gain_experience = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		item.question_count = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		item.time_limit = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		item.has_pass_count = ParseIntFromBytes(bytes, idx);
		idx += 4; 
		return item;
	}
	
	/**
	 * Parses all 100 slots whatever scene_count holds, so the input must span the full 3212 bytes;
	 * slots past scene_count are built from whatever bytes sit there.
	 */
	public GConnEventData_GameScenesInfo ParseGConnEventData_GameScenesInfo(byte[] bytes){
		int idx = 0;
		GConnEventData_GameScenesInfo gamesceneinfo = connEventData_gameScenesInfo = new GConnEventData_GameScenesInfo();
		gamesceneinfo.period = ParseIntFromBytes(bytes, idx);
		idx += 4;
		gamesceneinfo.scene_count = ParseIntFromBytes(bytes, idx);
		idx += 4;
		gamesceneinfo.passed_scene = ParseIntFromBytes(bytes, idx);
		idx += 4;
		// Each scene is copied into a new 32-byte array so that the item parser can read from
		// offset 0; idx carries on between iterations, so scene i starts at 12 + 32·i, for example
		// scene 2 at 76.
		for (int i = 0; i < GAME_SCENE_COUNT; ++i){
			byte[] tmpbytes = new byte[32];
			for (int j=0; j<tmpbytes.length; ++j){
				tmpbytes[j] = bytes[idx];
				++idx;
			}
			// Each call replaces connEventData_sceneItemInfo, so after the loop that field holds
			// scenes[99].
			gamesceneinfo.scenes[i] = ParseGConnEventData_SceneItemInfo(tmpbytes);
		}
		return gamesceneinfo;
	}
	
	/**
	 * The text fields start at offsets 16, 1040, 2064, 3088, 4112 and 5136, and each one is cut at
	 * its first zero byte by byte2String.
	 */
	public GConnEventData_QuestionsInfo ParseGConnEventData_QuestionsInfo(byte[] bytes){
		int idx = 0;
		GConnEventData_QuestionsInfo qinfo = connEventData_questionsInfo = new GConnEventData_QuestionsInfo();
		qinfo.id = ParseIntFromBytes(bytes, idx);
		idx += 4;
		qinfo.question_type = ParseIntFromBytes(bytes, idx);
		idx += 4;
		qinfo.option_num = ParseIntFromBytes(bytes, idx);
		idx += 4;
		qinfo.standard_answer = ParseIntFromBytes(bytes, idx);
		idx += 4;
		qinfo.title = ParseStringFromBytes1024(bytes, idx);
		idx += 1024;
		qinfo.option1 = ParseStringFromBytes1024(bytes, idx);
		idx += 1024;
		qinfo.option2 = ParseStringFromBytes1024(bytes, idx);
		idx += 1024;
		qinfo.option3 = ParseStringFromBytes1024(bytes, idx);
		idx += 1024;
		qinfo.option4 = ParseStringFromBytes1024(bytes, idx);
		idx += 1024;
		qinfo.analysis = ParseStringFromBytes1024(bytes, idx);
		idx += 1024;
		return qinfo;
	}
	
	public GConnEventData_BeginGameScene ParseGConnEventData_BeginGameScene(byte[] bytes){
		int idx = 0;
		GConnEventData_BeginGameScene begangamescene = connEventData_beginGameScene = new GConnEventData_BeginGameScene();	
		begangamescene.period = ParseIntFromBytes(bytes, idx);
		idx += 4;
		begangamescene.scene = ParseIntFromBytes(bytes, idx);
		idx += 4;
		begangamescene.my_left_score = ParseIntFromBytes(bytes, idx);
		idx += 4;
		begangamescene.countdown_second = ParseIntFromBytes(bytes, idx);
		idx += 4;
		begangamescene.questioni_count = ParseIntFromBytes(bytes, idx);
		idx += 4;		
		// Question i starts at 20 + 6160·i; all 20 slots are parsed regardless of questioni_count,
		// so the input needs the full 123220 bytes.
		for (int i = 0; i < GAME_QUESTION_COUNT_IN_SCENE;++i){
			byte[] tmpbytes = new byte[6160];
			for (int j=0; j<tmpbytes.length; ++j){
				tmpbytes[j] = bytes[idx];
				++idx;
			}
			begangamescene.questions[i] = ParseGConnEventData_QuestionsInfo(tmpbytes);
		}
		return begangamescene;
	}
	
	public GConnEventData_SubmitGameScene ParseGConnEventData_SubmitGameScene(byte[] bytes){
		int idx = 0;
		GConnEventData_SubmitGameScene item = connEventData_submitGameScene = new GConnEventData_SubmitGameScene();
		item.period = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.scene = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.be_success = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.cost_score = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.gain_score = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.gain_experience = ParseIntFromBytes(bytes, idx);
		idx += 4;
		
		// The embedded user record starts at offset 24 and is copied out so that the user parser
		// can index from 0; that nested call also replaces connEventData_userGameInfo.
		byte[] tmpbytes = new byte[844];
		for (int j=0; j<tmpbytes.length; ++j)
			tmpbytes[j] = bytes[idx + j];
		idx += 844;
		item.my_newinfo = ParseGConnEventData_UserGameInfo(tmpbytes);
		return item;
	}
	
	
	/**
	 * Offsets: userid at 0, the four strings at 8, 88, 168 and 248, then the four ints at 328,
	 * 332, 336 and 340.
	 */
	public GConnEventData_UserRankingInfo ParseGConnEventData_UserRankingInfo(byte[] bytes){
		int idx = 0;
		GConnEventData_UserRankingInfo item = connEventData_userRankingInfo = new GConnEventData_UserRankingInfo();
		item.userid = ParseLongFromBytes(bytes, idx);
		idx += 8;
		item.username = ParseStringFromBytes80(bytes,idx);
		idx += 80;
		item.userface = ParseStringFromBytes80(bytes,idx);
		idx += 80;
		item.motto = ParseStringFromBytes80(bytes,idx);
		idx += 80;
		item.schoolname = ParseStringFromBytes80(bytes,idx);
		idx += 80;
		item.sex = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.score = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.experience = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.passed_scene = ParseIntFromBytes(bytes, idx);
		idx += 4;
		return item;
	}
	
	public GConnEventData_RankingList ParseGConnEventData_RankingList(byte[] bytes){
		int idx = 0;
		GConnEventData_RankingList item = connEventData_rankingList = new GConnEventData_RankingList();
		item.period = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.my_order_school = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.item_count_school = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.my_order_city = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.item_count_city = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.my_order_country = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.item_count_country = ParseIntFromBytes(bytes, idx);
		idx += 4;
		// 跳过4字节对齐填充
		idx += 4;
		
		// With the padding skipped, the school list starts at 32, the city list at 32 + 34400 =
		// 34432 and the country list at 68832; idx runs on through all three loops, so their order
		// must match the record.
		for (int i = 0; i < GAME_RINGKING_LIST_COUNT; ++i){
			byte[] tmpbytes = new byte[344];
			for (int j=0; j<tmpbytes.length; ++j){
				tmpbytes[j] = bytes[idx];
				++idx;
			}
			item.ranking_school[i] = ParseGConnEventData_UserRankingInfo(tmpbytes);
		}
		for (int i = 0; i < GAME_RINGKING_LIST_COUNT; ++i){
			byte[] tmpbytes = new byte[344];
			for (int j=0; j<tmpbytes.length; ++j){
				tmpbytes[j] = bytes[idx];
				++idx;
			}
			item.ranking_city[i] = ParseGConnEventData_UserRankingInfo(tmpbytes);
		}
		for (int i = 0; i < GAME_RINGKING_LIST_COUNT; ++i){
			byte[] tmpbytes = new byte[344];
			for (int j=0; j<tmpbytes.length; ++j){
				tmpbytes[j] = bytes[idx];
				++idx;
			}
			item.ranking_country[i] = ParseGConnEventData_UserRankingInfo(tmpbytes);
		}
		
		return item;
	}
	
	public GConnEventData_MyErrorQuestioins ParseGConnEventData_MyErrorQuestioins(byte[] bytes){
		int idx = 0;
		GConnEventData_MyErrorQuestioins errorquestions = connEventData_myErrorQuestioins = new GConnEventData_MyErrorQuestioins();
		errorquestions.pagesize = ParseIntFromBytes(bytes, idx);
		idx += 4;
		errorquestions.cur_page = ParseIntFromBytes(bytes, idx);
		idx += 4;
		errorquestions.totalpage = ParseIntFromBytes(bytes, idx);
		idx += 4;
		errorquestions.totalcount = ParseIntFromBytes(bytes, idx);
		idx += 4;
		errorquestions.recordcount = ParseIntFromBytes(bytes, idx);
		idx += 4;
		
		// Parses all 20 slots whatever recordcount says; question i begins at 20 + 6160·i, the
		// same layout as the scene start record.
		for (int i = 0; i < MAX_ITEM_COUNT_IN_A_SIZE;++i){
			byte[] tmpbytes = new byte[6160];
			for (int j=0; j<tmpbytes.length; ++j){
				tmpbytes[j] = bytes[idx];
				++idx;
			}
			errorquestions.questions[i] = ParseGConnEventData_QuestionsInfo(tmpbytes);
		}
		return errorquestions;
	}
	
	public GConnEventData_SubmitAnswerForMyErrorQuestioins ParseGConnEventData_SubmitAnswerForMyErrorQuestioins(byte[] bytes){
		int idx = 0;
		GConnEventData_SubmitAnswerForMyErrorQuestioins result = connEventData_submitAnswerForMyErrorQuestioins = new GConnEventData_SubmitAnswerForMyErrorQuestioins();
		result.submit_count = ParseIntFromBytes(bytes, idx);
		idx += 4;
		result.right_count = ParseIntFromBytes(bytes, idx);
		idx += 4;
		return result;
	}
	
	public void LogMsg(String tag,String msg)
	{
		// Always logs at error level through android.util.Log, whatever the message is.
		Log.e(tag, msg);
	}
	
	public GConnEventData_MySignInDate ParseGConnEventData_MySignInDate(byte[] bytes){
		int idx = 0;
		GConnEventData_MySignInDate item = connEventData_mySignInDate = new GConnEventData_MySignInDate();
		item.thedate = ParseIntFromBytes(bytes, idx);
		idx += 4;
		item.has_sign = ParseIntFromBytes(bytes, idx);
		idx += 4;
		return item;
	}
	
	public GConnEventData_MySignInInfo ParseGConnEventData_MySignInInfo(byte[] bytes){
		int idx = 0;
		GConnEventData_MySignInInfo signin_info = connEventData_mySignInInfo = new GConnEventData_MySignInInfo();
		signin_info.myscore = ParseIntFromBytes(bytes, idx);
		idx += 4;
		signin_info.today = ParseIntFromBytes(bytes, idx);
		idx += 4;
		signin_info.today_signed = ParseIntFromBytes(bytes, idx);
		idx += 4;
		signin_info.continuous_days = ParseIntFromBytes(bytes, idx);
		idx += 4;
		// Date record i starts at 16 + 8·i, so the seven records fill offsets 16 to 71 and
		// has_get_present is read at 72.
		for (int i = 0; i < MAX_TIME_SIZE;++i){
			byte[] tmpbytes = new byte[8];
			for (int j=0; j<tmpbytes.length; ++j){
				tmpbytes[j] = bytes[idx];
				++idx;
			}
			signin_info.last_seven_days[i] = ParseGConnEventData_MySignInDate(tmpbytes);
		}
		signin_info.has_get_present = ParseIntFromBytes(bytes, idx);
		idx += 4;
		return signin_info;
	}
	
	/**
	 * Scratch arrays shared by all ParseXFromBytes calls on this instance; each call overwrites
	 * the whole array before converting, so nothing from an earlier call reaches a later result.
	 */
	private byte[] bytes_for_convert_long = new byte[8];
	private byte[] bytes_for_convert_int = new byte[4];
	private byte[] bytes_for_convert_string80 = new byte[fieldsize_80];
	private byte[] bytes_for_convert_string320 = new byte[fieldsize_320];
	private byte[] bytes_for_convert_string1024 = new byte[fieldsize_1024];
    
	/**
	 * Reads the 8 bytes from idx to idx + 7; idx + 8 must not exceed bytes.length.
	 */
	public long ParseLongFromBytes(byte[] bytes, int idx){
		for (int i = 0; i < 8 ; i++)
			bytes_for_convert_long[i] = bytes[i+idx];
		return byte2Long(bytes_for_convert_long);
	}
	
	public int ParseIntFromBytes(byte[] bytes, int idx){
		for (int i = 0; i < 4 ; i++)
			bytes_for_convert_int[i] = bytes[i+idx];
		return byte2int(bytes_for_convert_int);
	}
	
	/**
	 * Shares the int scratch array with ParseIntFromBytes and applies byte2bool's positive-only
	 * rule to the 4 bytes at idx.
	 */
	public boolean ParseBoolFromBytes(byte[] bytes, int idx){
		for (int i = 0; i < 4 ; i++)
			bytes_for_convert_int[i] = bytes[i+idx];
		return byte2bool(bytes_for_convert_int);
	}
	
	/**
	 * Copies the fixed 80-byte field even when the string inside is shorter, which is why callers
	 * always advance idx by 80.
	 */
	public String ParseStringFromBytes80(byte[] bytes, int idx){
		for (int i = 0; i < fieldsize_80 ; i++)
			bytes_for_convert_string80[i] = bytes[i+idx];
		return byte2String(bytes_for_convert_string80);
	}
	
	public String ParseStringFromBytes320(byte[] bytes, int idx){
		for (int i = 0; i < fieldsize_320 ; i++)
			bytes_for_convert_string320[i] = bytes[i+idx];
		return  byte2String(bytes_for_convert_string320);
	}
	
	public String ParseStringFromBytes1024(byte[] bytes, int idx){
		for (int i = 0; i < fieldsize_1024 ; i++)
			bytes_for_convert_string1024[i] = bytes[i+idx];
		return byte2String(bytes_for_convert_string1024);
	}
	
	
	/**
	 * Each field stays null until its parse method first runs, and afterwards holds the object
	 * that method built most recently.
	 */
	public GConnEventData_UserGameInfo connEventData_userGameInfo;
	public GConnEventData_MySignInDate connEventData_mySignInDate;
	public GConnEventData_MySignInInfo connEventData_mySignInInfo;
	public GConnEventData_SceneItemInfo connEventData_sceneItemInfo;
	public GConnEventData_QuestionsInfo connEventData_questionsInfo;
	public GConnEventData_GameScenesInfo connEventData_gameScenesInfo;
	public GConnEventData_BeginGameScene connEventData_beginGameScene;
	public GConnEventData_SubmitGameScene connEventData_submitGameScene;
	public GConnEventData_UserRankingInfo connEventData_userRankingInfo;
	public GConnEventData_RankingList connEventData_rankingList;
	public GConnEventData_MyErrorQuestioins connEventData_myErrorQuestioins; 
	public GConnEventData_SubmitAnswerForMyErrorQuestioins connEventData_submitAnswerForMyErrorQuestioins;
	
}
