/*
 * Holds app-wide state as public static fields that other classes read and write directly, with no
 * accessors or locking. The fields cover storage paths under the external storage selbezo folder,
 * user, room and chat ids, settings and screen flags, shared dialogs, parsers, cache maps and
 * order values. Everything is initialised when the class is first loaded. That step also queries
 * external storage and creates the MediaPlayer, Game, VoeActivity, parsers and several activity
 * objects, so the first use of any field pays for all of it.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.TextView;

import cn.renlelin.Game;
import cn.renlelin.voetest.VoeActivity;

import com.dalrilio.BaseActivity_2;
import com.dalrilio.FoundActivity;
import com.dalrilio.FriendActivity;
import com.dalrilio.MeInformationActivity;
import com.dalrilio.MyBuyActivity;
import com.dalrilio.RecentlyActivity1;
import com.dalrilio.boutique.BoutiqueActivity;
import com.dalrilio.boutique.BoutiqueRecommendActivity;
import com.dalrilio.boutique.bean.CurriculumBean;
import com.dalrilio.official.http.HttpRequestURL;
import com.dalrilio.official.http.MessageTransmit;
import com.dalrilio.official.http.OkhttpRequest;
import com.dalrilio.school.SchoolMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**全局变量
 */
@SuppressLint("SdCardPath")
public class OverallSituation {
    public static String SERVICEURL = "http://www.service.example/_client_config/client_config.php";

    public static boolean isInit = false;

    public static Activity currentActivity = null;

    /**
     * Each storage path ends in a slash, so callers can append a file name directly.
     */
    public static String LibRtc_debuglog_basedir =Environment.getExternalStorageDirectory().getAbsolutePath()+"/selbezo/debuglogs/";


    public static String LibRtc_debuglog_modulename="ret_log";

    //拍照路径
    public static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/.face/";

    public static String VIDEO = "[:video:]";
    public static String LOG = "android-log";
    //图片下载路径
    public static String IMAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/.download/";
    //图片拍照路径
    public static String PhotoPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/.image/";
    //文件路径
    public static String FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/file/";
    public static String XMLPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/xml/";
    //音频路径
    public static String AUDIOPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/music/";
    //APK下载路径
    public static String APKPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/apk/";

    /**
     * Colors are parsed once at class load into ARGB ints with full alpha.
     */
    public static int black=Color.parseColor("#474747");

    public static int blue=Color.parseColor("#61c5ba");

    /**
     * manager, tv, baseActivity_2 and context are null until another class stores an instance in
     * them.
     */
    public static WindowManager manager;

    public static String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/.bg/";//背景

    /**
     * One player instance shared by every user of this field.
     */
    public static MediaPlayer mMediaPlayer = new MediaPlayer();

    public static TextView tv;

    //音视频
    public static VoeActivity voeActivity = new VoeActivity();

    public static Game game = new Game();

    public static long EBD_HANDLE = 0;
    public static long EBD_ROOMID = 0;
    public static long EBD_MANAGER = 0;

    public static long USERID = 0;
    public static int OS=0;  //判断操作系统

    public static boolean BOOLBER = false;


    /**
     * NotificationBroadcastReceiver opens the chat screen from a notification only when this is 0,
     * and otherwise brings up TopActivity.
     */
    public static long ChatSingle = 0;
    public static long ChatGroupId=0;
    public static boolean newGroupMsg=false;

    public static BaseActivity_2 baseActivity_2;

    public static boolean RealestateFlag=false;

    public static int ActivityFlag=0;  //跳转到哪个页面

    public static Bitmap PHOTO_IV=null;

    /**
     * The shared dialog fields start null and hold whichever dialog another class stores in them.
     */
    public static DialogSure dialogSure=null;   //兴趣验证处理

    public static BindPhoneDialog bindPhoneDialog =null;  //绑定手机处理

    public static DeleteDialog deleteDialog=null;  //删除入群验证

    public static SchoolDialogSure schoolDialogSure=null;  //绑定成员

    public static int CHATNUM=10;  //单聊中发送图片数量

    public static int ACTIVITY=0;    //图片跳转处理界面
    public static int IMAGEDCIM=0;

    public static String HOMEWORK="";

    public static int mPositionWhenPaused = -1;

    public static Context context=null;

    public static String settingName="";

    public static int notifymsg=1;

    public static int voiceflag=1;

    public static int vibrator=1;
    public static boolean MaxImageChat=false;

    public static PullPraser praser=new PullPraser();

    public static PullPraser_New praserNew=new PullPraser_New();


    public static boolean new_notice=false;  //是否有更新的公告
    public static boolean new_task=false;   //是否有更新的任务


    public static boolean COURSE=true;  //自动加入课堂


    public static final String MIME_TYPE_IMAGE_JPEG = "image/*";

    /**
     * The six int constants from here down hold distinct values 0 to 5, so no two compare equal.
     */
    public static final int CAMERA_BT = 0;
    public static final int PHOTO_ALBUM_BT = 1;
    public static final int IMAGEACTIVITY=2;
    public static final int TOOLBAR=3;
    public static final int REALESTATE=4;
    public static final int SENDNOTICE=5;
    public static ArrayList<Activity> contextList = new ArrayList<>();
    public static int num=5; /**默认发图片，自己最多5张**/
    //普通相册单选多选切换.如果为true单选
    public static boolean albumPosition=false;

    public static boolean OnUserEnter=false;

    public static boolean loadTimeLength=true;




    public static boolean isVideo=false;   //视频文件

    public static RecentlyActivity1 recentlyActivity = new RecentlyActivity1();
    public static MeInformationActivity meInformationActivity = new MeInformationActivity();
    public static FoundActivity foundActivity = new FoundActivity();
    public static FriendActivity friendActivity = new FriendActivity();

    public static BoutiqueActivity boutiqueActivity = new BoutiqueActivity();
    public static SchoolMainActivity schoolMainActivity =new SchoolMainActivity();
    public static MyBuyActivity buyActivity =new MyBuyActivity();

    public static BoutiqueRecommendActivity boutiqueRecommendActivity = new BoutiqueRecommendActivity();


    /**
     * Points to the same object as recentlyActivity, because that field is declared and
     * initialised earlier; reassigning either field later does not update the other.
     */
    public static RecentlyActivity1 recentlyActivity1 = recentlyActivity;



    public static HttpRequestURL httpRequestURL=null;

    public static MessageTransmit messageTransmit=null;


    public static OkhttpRequest okhttpRequest=null;

    public static Map<String,String> uploadSizeMap=new HashMap<>();  //用于存储上传文件尺寸

    public static Map<Integer,String> randomTypeMap=new HashMap<>();  //用于存储随机课堂名称

    /**
     * Balance read by OrderDialogSure: it is shown as 余额 and compared with the parsed order
     * amount. An amount below it leads to payment, and an equal or higher one leads to recharge.
     */
    public static int CAIBAOXUBI=0;  //用于存储彩宝币

    public static int ORDERDEL=0;   //订单删除传值区分ID

    public static String ORDERTRADE=""; //当前订单交易号

    /**
     * Game question data and answers are kept in lists that start empty and are shared by all
     * readers.
     */
    public static ArrayList<Game.GConnEventData_QuestionsInfo> questionsInfoArrayList =new ArrayList<>();

    public static ArrayList<Integer> answerList=new ArrayList<>();

    /**
     * Both file type fields start at -1 until another class assigns a type.
     */
    public static int UPLOADFILETYPE=-1;

    public static int DOWNLOADFILETYPE=-1;

    public static String USER_DATA ="";

    /***系别头像缓存**/
    public static String FACE_RESID="face_resid";
    public static Map<String,String> faceMap=new HashMap<>();

    /**
     * Face file cache keyed by a long id, separate from faceMap, which uses String keys.
     */
    public static Map<Long,String> faceFileMap=new HashMap<>();

    /***课程**/
    public static CurriculumBean  curriculumBean =new CurriculumBean();

    public static boolean enterTopActivityMain=false;


    public static long RecentlyComment=0;  //评论
    /**COMMENT_TYPE
     * 1课件评论
     * 2精品课程评论
     * 3名师课程评论
     * 4名师课视频专辑评论
     */
    public static int COMMENT_TYPE=2;
    public static int COMMENT_TYPE_CLASS_WEIKE=1;
    public static int COMMENT_TYPE_VIDEO_EXCELLENT=2;
    public static int COMMENT_TYPE_VIDEO_MASTER=2;
    public static int COMMENT_TYPE_VIDEO_GUIDE=4;


    public static CompleteSchoolInfoDialog completeSchoolInfoDialog = null;

    public static boolean ISETE=false;

}
