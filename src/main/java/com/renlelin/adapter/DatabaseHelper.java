/*
 * Holds the app's local SQLite schema and hands out one shared helper for it. getInstance builds a
 * database file name from the edition string, and Android's SQLiteOpenHelper then calls onCreate
 * for a new file or onUpgrade when the stored version is below 9. Both callbacks run the same SQL
 * string fields, so a change to a table definition here affects fresh installs and upgrades alike.
 * getInstance must run before the constructor, because it fills the static DATABASE_NAME that the
 * constructor passes on. The full-rebuild upgrade path also reads the logged-in user's id and
 * password from MarsControl to write the user table again.
 */
package com.renlelin.adapter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;

/**
 * Column types such as LONG and datetime are not SQLite storage classes, so SQLite gives those
 * columns NUMERIC affinity and keeps a value as an integer or real when it converts without loss.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
    * 数据库文件名
    */
   @SuppressLint("SdCardPath")
public static String DATABASE_NAME = null;
   /**
    * 数据库版本号
    */
   private static final int DATABASE_VERSION = 9;
   /**
    * 数据库表名
    */
   //聊天表
   public final String TABLE_chat_tb_NAME = "chat_tb";
   //课件消息表
   public final String TABLE_message_tb_NAME = "recently_message_tb";
   //收藏表
   public final String TABLE_collection_tb_NAME = "collection_tb";
   //登陆用户表
   public final String TABLE_user_tb_NAME = "user_tb";
   //联系人
   public final String TABLE_friend_tb_NAME = "friend_tb";
   //PK消息
   public final String TABLE_pk_message_tb_NAME = "recently_pk_message_tb";
   //优秀课件消息
   public final String TABLE_exhibition_msg_tb_NAME = "recently_exhibition_message_tb"; 
   //评论消息表
   public final String TABLE_comment_tb_NAME = "recently_comment_message_tb";
   //点赞表
   public final String TABLE_like_tb_NAME = "recently_like_message_tb";

  /**
    * 创建聊天表的SQL语句
    */
   
   private final String CHAT_TABLE_CREATE =
           "create table "+TABLE_chat_tb_NAME+"("+
                   "c_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
                   "userid LONG, "+
                   "itemid LONG, "+
                   "sendid LONG,"+
                   "objecttype INTEGER,"+
                   "objectid LONG,"+
                   "objectname TEXT,"+
                   "objectface TEXT,"+
                   "layout TEXT,"+
                   "chatname TEXT,"+
                   "chatcontent TEXT,"+
                   "chatdate datetime,"+
                   "chatface TEXT, "+
                   "during INTEGER,"+
                   "success INTEGER"+
                   ");";

   
  /**
    * 创建消息表的SQL语句
    */
   
   public final String MESSAGE_TABLE_CREATE =
           "create table "+TABLE_message_tb_NAME+" ("+
           		"m_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
                   "itemid LONG, "+
                   "msgtype INTEGER, "+
                   "sendid LONG, "+
                   "defaultface INTEGER, "+
                   "senderface TEXT, "+
                   "sendname TEXT, "+
                   "receiverid LONG, "+
                   "receivername LONG, "+
                   "title TEXT, "+
                   "content TEXT, "+
                   "duration TEXT, "+
                   "sendtime INTEGER, "+
                   "subject TEXT, "+
                   "grade TEXT, "+
                   "attach TEXT, "+
                   "dealflat INTEGER);";
   /**
     * 创建PK消息表的SQL语句
     */
    
    public final String MESSAGE_PK_CREATE =
            "create table "+TABLE_pk_message_tb_NAME+" ("+
            		"m_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
                    "itemid LONG, "+
                    "msgtype INTEGER, "+
                    "read LONG, "+
                    "sendid LONG, "+
                    "defaultface INTEGER, "+
                    "senderface TEXT, "+
                    "sendname TEXT, "+
                    "receiverid LONG, "+
                    "receivername LONG, "+
                    "title TEXT, "+
                    "content TEXT,"+
                    "msgid INTEGER,"+
                    "status INTEGER,"+
                    "type INTEGER, "+
                    "duration TEXT,"+
                    "sendtime INTEGER, "+
                    "subject TEXT, "+
                    "grade TEXT, "+
                    "attach TEXT, "+
                    "dealflat INTEGER);";
    
   /**
    * 创建申请信息表的SQL语句
    */
   
   public final String APPLY_TABLE_CREATE =	
          " apply_tb("+
          "m_id INTEGER  PRIMARY KEY AUTOINCREMENT,"+
          "itemid LONG,"+
          "usertype INTEGER,"+
          "userid LONG,"+
          "identity INTEGER,"+
          "username TEXT,"+
          "face TEXT,"+
          "defaultface INTEGER,"+
          "receiverid LONG, "+
          "dealflat INTEGER,"+
          "content TEXT"+
          ");";  
   
   /**
	 * 创建收藏表的SQL语句
	 */

	private final String COLLECTION_TABLE_CREATE = "create table "
			+ TABLE_collection_tb_NAME + "(" + "c_id INTEGER  PRIMARY KEY AUTOINCREMENT, "
			+ "userid LONG, " + "courseid LONG," + "title TEXT," + "subject TEXT," + "price INTEGER,"
			+ "teachername TEXT," + "classname TEXT," + "gradename TEXT," + "duration INTEGER, "
			+ "video_file_resid TEXT, " + "effect_time TEXT, " + "introduction TEXT" + ");";
	 
	
	
	
	 /**
	  * The rebuild branch of onUpgrade writes one row here with flag, notifymsg, voiceflag and
	  * vibrator all set to 1; userid is TEXT, so the id is stored as a string.
	  */
	 private final String USER_TABLE_CREATE =
	           "create table " +TABLE_user_tb_NAME+"("+
	               "uid INTEGER  PRIMARY KEY AUTOINCREMENT,"+
	               "userid TEXT," +
	               "password TEXT," +
	               "flag INTEGER," +
	               "notifymsg INTEGER," +
	               "voiceflag INTEGER," +
	               "vibrator INTEGER"+
	               ");";
	   
	 
	   	 
	 /**
	  * f_id is the only key; fid and userid are plain LONG columns with no uniqueness rule, so the
	  * same contact can be stored twice for one user.
	  */
	 private final String FRIEND_TABLE_CREATE =
	         "create table " +TABLE_friend_tb_NAME+"("+
	             "f_id INTEGER  PRIMARY KEY AUTOINCREMENT,"+
	             "fid LONG," + 
	             "userid LONG,"+ 
	             "usertype INTEGER ,"+
	             "username TEXT ," +
	             "face TEXT, "+ 
	             "defaultface INTEGER ," + 
	             "onlinestatus INTEGER," +
	             "sex INTEGER, "+
	             "birthday INTEGER, "+
	             "city TEXT, "+
	             "remarkname TEXT,"+ 
	             "mood TEXT, "+ 
	             "friendgroup INTEGER,"+
	             "friendship INTEGER,"+
	             "os INTEGER," +
	             "app_stauts INTEGER" +
	             ");";
	   
	 /**
	  * The table name is a literal, not a TABLE_ constant, so the drop list in onUpgrade repeats
	  * "unread_num_tb"; a rename must change both places.
	  */
	 private final String UNREAD_NUM_CREATE =
	           "create table unread_num_tb("+
	               "num_id INTEGER  PRIMARY KEY AUTOINCREMENT,"+
	               "num_userid LONG, "+
	               "num_objectid LONG ,"+
	               "num_classid LONG,"+
	               "num INTEGER"+
	               ");";
	/**
	 * Like unread_num_tb, the name "new_group_tb" is also spelled out in the onUpgrade drop list.
	 */
	private final String NEW_GROUP_CREATE =
		           "create table new_group_tb ("+
		               "new_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
		               "new_userid LONG,"+
		               "school LONG,  "+
		               "new_sendid LONG,"+
		               "new_sendname TEXT,"+
		               "new_sendface TEXT,"+
		               "new_sendcontent TEXT,"+
		               "new_isadd INTEGER,"+
		               "new_senddata INTEGER,"+
		               "new_sendclassname TEXT,"+
		               "new_sendclasstype TEXT,"+
		               "new_processing LONG" +
		               ");";

	 
	 /**
	  * Uses the same column list as the PK message table and differs only in the table name.
	  */
	 public final String MESSAGE_ZP_CREATE =
	            "create table "+TABLE_exhibition_msg_tb_NAME+" ("+
	            		"m_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
	                    "itemid LONG, "+
	                    "msgtype INTEGER, "+
	                    "read LONG, "+
	                    "sendid LONG, "+
	                    "defaultface INTEGER, "+
	                    "senderface TEXT, "+
	                    "sendname TEXT, "+
	                    "receiverid LONG, "+
	                    "receivername LONG, "+
	                    "title TEXT, "+
	                    "content TEXT,"+
	                    "msgid INTEGER,"+
	                    "status INTEGER,"+
	                    "type INTEGER, "+
	                    "duration TEXT,"+
	                    "sendtime INTEGER, "+
	                    "subject TEXT, "+
	                    "grade TEXT, "+
	                    "attach TEXT, "+
	                    "dealflat INTEGER);";
	    
	    
	               
	//评论表    
	    public final String MESSAGE_COMMENT_CREATE =
	            "create table "+TABLE_comment_tb_NAME+" ("+
	            		"c_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
	                    "msgid LONG, "+
	                    "type INTEGER, "+
	                    "id LONG, "+
	                    "commentid LONG, "+
	                    "sendid LONG, "+
	                    "defaultface INTEGER, "+
	                    "senderface TEXT, "+
	                    "sendname TEXT, "+
	                    "receiveid LONG, "+
	                    "receivename LONG, "+
	                    "targetid LONG, "+
	                    "top_comment_id LONG, "+  
	                    "target_groupid LONG, "+                    
	                    "remark TEXT, "+
	                    "target_title TEXT, "+
	                    "content TEXT,"+  
	                    "target_userid INTEGER,"+
	                    "sendtime TEXT, "+                   
	                    "dealflat INTEGER"+
	                    ");";	                    

	//点赞表
	    
	    public final String MESSAGE_LIKE_CREATE =
	            "create table "+TABLE_like_tb_NAME+" ("+
	            		"c_id INTEGER  PRIMARY KEY AUTOINCREMENT, "+
	                    "msgid LONG, "+
	                    "type INTEGER, "+
	                    "id LONG, "+
	                    "commentid LONG, "+
	                    "sendid LONG, "+
	                    "defaultface INTEGER, "+
	                    "senderface TEXT, "+
	                    "sendname TEXT, "+
	                    "receiveid LONG, "+
	                    "receivename LONG, "+
	                    "targetid LONG, "+
	                    "top_comment_id LONG, "+  
	                    "target_groupid LONG, "+ 
	                    "remark TEXT, "+
	                    "content TEXT, "+
	                    "target_title TEXT,"+
	                    "target_userid INTEGER,"+
	                    "sendtime TEXT, "+	                   
	                    "dealflat INTEGER"+
	                    ");";		    
	    
	

  /**
    * 保证是一个单例模式
    */
   public static DatabaseHelper mInstance = null;

  /**
    * 获取DatabaseHelper实例 单例模式才能用这个方法
    */
   public static synchronized DatabaseHelper getInstance(Context context){
   	// The first call fixes both the file name and the Context the helper keeps; later calls return
   	// the same instance whatever context they pass. The method is synchronized so two threads
   	// cannot build two helpers at once.
   	if (mInstance == null) {
		// getDatabasePath puts the file in the app's private databases directory, so an edition
		// string of "2" gives selbezo2.db there.
		DATABASE_NAME = context.getDatabasePath(
			"selbezo"+context.getResources().getString(R.string.edition)+".db").getAbsolutePath();
       // Must follow the assignment above: the constructor hands DATABASE_NAME to
       // SQLiteOpenHelper, and a null name there makes an in-memory database.
       mInstance = new DatabaseHelper(context);
       }
       return mInstance;
   }
   
 /**
    * 构造方法
    */
   
   DatabaseHelper(Context context) {
       // The database is not opened here; on first open SQLiteOpenHelper compares version 9 with
       // the file's stored version to choose between onCreate and onUpgrade.
       super(context, DATABASE_NAME, null, DATABASE_VERSION);
   }
   
   /**
    * 创建数据库表 用传进来的db参数操作数据库
    */
   @Override 
   public void onCreate(SQLiteDatabase db) {
   	// Runs only when the file has no schema yet, inside the transaction SQLiteOpenHelper opens, so
   	// a failing statement leaves no partial tables.
   	Log.e("appdb","*****SQLiteDatabase。onCreate******");
     // Eight tables are created; the rebuild branch of onUpgrade drops exactly these eight before
     // calling back in here.
     db.execSQL(CHAT_TABLE_CREATE);
     db.execSQL(COLLECTION_TABLE_CREATE);
   	db.execSQL(USER_TABLE_CREATE);
       db.execSQL(FRIEND_TABLE_CREATE);
       db.execSQL(MESSAGE_TABLE_CREATE);
       db.execSQL(MESSAGE_PK_CREATE);
       db.execSQL(UNREAD_NUM_CREATE);
       db.execSQL(NEW_GROUP_CREATE);
   }
   
   @Override
   public void onUpgrade(SQLiteDatabase db, int version_old, int version_new) {	
	   Log.e("appdb",version_old+"*****onUpgrade******"+version_new);
	 // Only version_old picks the branch, and each case ends in break with no fall-through: a
	 // version-7 file runs just the three statements under case 7 and keeps its other rows.
	 switch (version_old){
	           case 6:
	        	   // These statements need the tables to be absent: CREATE TABLE on an existing
	        	   // name throws and rolls back the whole upgrade.
	        	   db.execSQL(MESSAGE_TABLE_CREATE);
	 			   db.execSQL(MESSAGE_PK_CREATE);
	 			   db.execSQL(UNREAD_NUM_CREATE);
	 			   db.execSQL(NEW_GROUP_CREATE);
	                break;
	           case 7:
	 			   db.execSQL(MESSAGE_PK_CREATE);
	 			   db.execSQL(UNREAD_NUM_CREATE);
	 			   db.execSQL(NEW_GROUP_CREATE);
	 			   break;
	           case 8:
	 			   db.execSQL(UNREAD_NUM_CREATE);
	 			   db.execSQL(NEW_GROUP_CREATE);
	 			   break;

	 			// Any other stored version loses all rows in these eight tables.
	 			default:
	 				// 其他旧版本：删除旧表，重新建表并写回当前登录用户
	 	            String[] oldTables = {TABLE_chat_tb_NAME, TABLE_collection_tb_NAME, TABLE_user_tb_NAME,
	 	            		TABLE_friend_tb_NAME, TABLE_message_tb_NAME, TABLE_pk_message_tb_NAME,
	 	            		"unread_num_tb", "new_group_tb"};
	 	            // The list must match the tables onCreate creates, because onCreate uses
	 	            // CREATE TABLE without IF NOT EXISTS and would throw on a table that was left
	 	            // in place.
	 	            for (String table : oldTables) {
	 	            	db.execSQL("DROP TABLE IF EXISTS " + table);
	 	            }
	 	            onCreate(db);
	             	ContentValues values = new ContentValues();
	             	// Appending "" turns whatever getUserid returns into a string for the TEXT
	             	// userid column.
	             	values.put("userid", MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()+"");
	             	values.put("password", MarsControl.getSingleton().passWord);
	             	values.put("flag", 1);
	             	values.put("notifymsg", 1);
	             	values.put("voiceflag", 1);
	             	values.put("vibrator", 1);
	             	// Leaves one row in the fresh user table; insert returns -1 instead of
	             	// throwing if the row cannot be written.
	             	db.insert(TABLE_user_tb_NAME, null, values);
	 	   }
   }

   /**
    * Returns Context.deleteDatabase's result, which is true only when the file was removed; it
    * depends on getInstance having already set DATABASE_NAME.
    */
   public boolean deleteDatabase(Context context) {
       return context.deleteDatabase(DATABASE_NAME);
    }

}
