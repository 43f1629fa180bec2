/*
 * Connects the app's screens to a native client connection. It starts the connection, logs in, and
 * handles the callbacks for login, logout, version checks, file downloads and uploads, request
 * replies, request failures and server pushes. Replies are told apart by module id and command id:
 * module 1 uses the ClientConnIM messages and module 2 the ClientConnSchool messages. Each reply
 * is parsed as a protobuf message and either kept in the singleton's public fields or passed on,
 * mostly as EventBus posts addressed to a screen class and sometimes as direct calls on screens
 * held in static fields. Transfer callbacks are routed by the global
 * OverallSituation.UPLOADFILETYPE and DOWNLOADFILETYPE values. Login goes netInit, loginEvent,
 * OnLoginResult, getMyInfo and then the 1/1 reply, whose stored LoginRenlelin most request
 * builders here read.
 */
package com.velnora.cb.usemars;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.JoinClassReplyBean;
import com.renlelin.bean.MessageInfo;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.bean.TastModel;
import com.renlelin.control.Control;
import com.renlelin.util.BoutiquePromptDialog;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.CustomProgressDialog;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.LoadProgressDialog;
import com.renlelin.util.OverallSituation;
import com.dalrilio.AlbumUploadActivity;
import com.dalrilio.ChurchWorkActivity;
import com.dalrilio.ChurchWorkWebActivity;
import com.dalrilio.ClassSpaceActivity;
import com.dalrilio.ClassSpaceUploadVideoActivity;
import com.dalrilio.ClassroomTask_3Activity;
import com.dalrilio.CourseVideoActivity;
import com.dalrilio.DirectSeedingDetailsActivity;
import com.dalrilio.LoadingActivity;
import com.dalrilio.LoginActivity;
import com.dalrilio.ModifyPasswordActivity;
import com.dalrilio.PhoneConfirmActivity;
import com.dalrilio.PhoneRegisterActivity;
import com.dalrilio.RecentlySystomActivity;
import com.dalrilio.RecentlySystomDetailsActivity;
import com.dalrilio.SettingCityActivity;
import com.dalrilio.SettingInformationActivity;
import com.dalrilio.SettingInformationNewActivity;
import com.dalrilio.SettingSchoolInformationActivity;
import com.dalrilio.SettingSchoolNewActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.assignment.AssignmentClassDetailsActivity;
import com.dalrilio.assignment.AssignmentDetailsActivity;
import com.dalrilio.assignment.SendAssignmentActivity;
import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactAddFriendActivity;
import com.dalrilio.contacts.ContactChannelActivity;
import com.dalrilio.contacts.ContactChannelMemberActivity;
import com.dalrilio.contacts.ContactChannelMemberRemoveActivity;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.dalrilio.contacts.ContactNewFriendActivity;
import com.dalrilio.contacts.ContactSearchChannelActivity;
import com.dalrilio.contacts.ContactSearchResultActivity;
import com.dalrilio.contacts.ContactVerificationFriendActivity;
import com.dalrilio.contacts.ContactsActivity;
import com.dalrilio.contacts.weixinContactView.TestBean;
import com.dalrilio.exhibition.UploadFileActivity;
import com.dalrilio.exhibition.UploadPicActivity;
import com.dalrilio.exhibition.UploadPicSchoolActivity;
import com.dalrilio.fragment.ClassActivityFragment;
import com.dalrilio.fragment.ClassTimetableFragment;
import com.dalrilio.knowledgePoint.ChooseChapterActivity;
import com.dalrilio.knowledgePoint.KnowledgePointCoursesFragment;
import com.dalrilio.official.bean.NotificationBean;
import com.dalrilio.photo.util.FileUtils;
import com.dalrilio.school.SchoolNoticeDetailsActivity;
import com.dalrilio.school.SendSchoolNoticeActivity;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * One shared instance holds the session's state: the own profile, school replies, contacts, groups
 * and the pending join-class and notice lists. Its fields are public, so screens read them
 * directly while the native callbacks below write them.
 */
public class MarsControl {
    public static final String TAG = "yang";
    /**
     * The login name as given to netInit or loginEvent. getMyInfo and getUserbaseInfo parse it as
     * an int user id, and the offline-message acknowledgement parses it as a long, so those paths
     * need a numeric account.
     */
    public String account;
    public String passWord;
    private static MarsControl instance = null;
    /**
     * Version string from the last OnGetVersionInfo. Both APK file names,
     * selbezo<newVersion>test.apk and selbezo<newVersion>.apk, are built from it, so the download
     * callbacks depend on it being set first.
     */
    public String newVersion;
    /**
     * Set only when OnLoginResult reports result 1; nothing in this class clears it.
     */
    public String sessionKey;

    /**
     * Own profile, parsed from reply 1/1. getMyTeacherOrStudySchoolInfo, getMyGroups,
     * getMyFriends, getResFileInfoRequest and several push cases dereference it. They need it
     * non-null, which holds only after the first 1/1 reply and before clearData.
     */
    public ClientConnIM.GetMyInfoResponse LoginRenlelin;
    /**
     * Last batch user-info reply from 1/3, except replies tagged "queryUserid", which go straight
     * to the recent-chats screen without being stored.
     */
    public ClientConnIM.GetUserBaseInfoResponse userBaseInfo;
    public ClientConnIM.GetUserBaseInfoResponse baseInfoResponse;
    public ClientConnSchool.GetMyTeachSchoolInfoResponse teachSchoolInfoResponse;//获取个人教学信息
    /**
     * For a teacher this is not parsed from the server. The 2/1 handler builds it with only the
     * school id and identity status copied from the teaching reply.
     */
    public ClientConnSchool.GetMyStudySchoolInfoResponse studySchoolInfoResponse;//获取个人学习信息
    /**
     * Filled by reply 2/11 unless that reply was tagged "contactFriendInfo", which only goes to
     * the friend-info screen.
     */
    public ClientConnSchool.GetSchoolInfoResponse myShoolInfo;
    /**
     * Keys are the grade number as text. The 2/12 handler clears the map and rebuilds it, so it
     * always reflects only the latest school searched.
     */
    public Map<String, List<TastModel>> schoolClassMap = new HashMap<String, List<TastModel>>();//学生班级信息Map
    /**
     * Rebuilt from scratch on every 1/4 friend-list reply and emptied by clearData.
     */
    public List<TestBean> contacts = new ArrayList<TestBean>();

    /**
     * Replaced on each 1/17 reply. It is null before the first reply and after clearData.
     */
    public List<ClientConnIM.GroupInfo> groupInfoList;
    /**
     * Ping-ke notices collected by setCommonMessage. Their sender face and name are filled in by
     * setUserInfo once the 1/3 reply tagged "GetUserBaseInfo" arrives.
     */
    public ArrayList<MessageInfo> messagePKList = new ArrayList<>();
    /**
     * Exhibition notices. They are collected and completed the same way as messagePKList before
     * going to the main screen's adapter.
     */
    public ArrayList<MessageInfo> messageExhibitionList = new ArrayList<>();
    /**
     * Results of other users' join-class applications. getGroupUserInfo and setUserInfo hand the
     * whole list to the adapter each time, and in this class only clearData empties it.
     */
    public ArrayList<JoinClassReplyBean> joinClassReplyList = new ArrayList<>();
    /**
     * Join and leave class requests waiting for class and user names. The 2/13 and 1/3 chain fills
     * the names before setUserInfo inserts the list into the adapter.
     */
    public ArrayList<NewGroupBean> newGroupBeanList = new ArrayList<>();

    /**
     * downloadApk is true from the moment a newer version is found until the APK download finishes
     * or fails. While it is set, the download callbacks treat every transfer as the APK, and
     * OnGetVersionInfo ignores further version reports.
     */
    public boolean isReconnect, isAddFriendApply, backstage = false, downloadApk = false;
    /**
     * Sender of the first join-class application since the last clearGroup; 0 means none has been
     * seen yet.
     */
    private long userID = 0;

    /**
     * Set from the first class entry of a 2/13 reply tagged "getSchoolClassInfoRequest", or from
     * the "head_teacher" field of a class-teacher-change push; clearData resets it to 0.
     */
    public long headTeacherId;
    /**
     * Class ids with unseen class-activity pushes. It is created lazily on the first such push,
     * holds each id once, and clearData empties it without nulling it.
     */
    public List<Long> unreadClassActivityIds;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * callback and screen shares the fields above.
     */
    public static MarsControl getSingleton() {
        if (instance == null) {
            instance = new MarsControl();
        }
        return instance;
    }

    /*
    *
    * 初始化MARS
    * */
    public void netInit(String account, String password, Context context) {
        // The credentials are kept so OnGetVersionInfo can call loginEvent again with them when
        // auto-login continues after the version check.
        this.account = account;
        passWord = password;

        // Device description passed to NetInit as JSON text, in the form {"brand":…,"model":…}.
        JSONObject json = new JSONObject();
        String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        Log.e("yang", "netInit account:" + account + "  isACTIVITY " + OverallSituation.currentActivity +
                "--getVerName--" + CommonUtil.getInstance().getVerName(OverallSituation.currentActivity));
        try {
            json.put("brand", brand);
            json.put("model", model);
            Log.e("yang", "BRAND:" + brand + " model:" + model + " account:" + account);
            // Local config file path on external storage, handed to NetInit as is.
            String local_config_file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/selbezo/local_config.txt";
            // Loads the native ClientConn library right before the first ClientConnImp call that
            // needs it.
            System.loadLibrary("ClientConn");
            ClientConnImp.getSingleton().NetInit(OverallSituation.SERVICEURL, local_config_file, "*", CommonUtil.getInstance().getVerName(OverallSituation.currentActivity), json.toString(), "1", "student");
            // The wrapper is given the application context rather than the calling screen.
            MarsWrapple.marsInit(context.getApplicationContext());
        } catch (Exception e) {
            // Any exception ends initialization at that step. For example, if NetInit throws,
            // marsInit never runs and the failure is only logged.
            Log.e(TAG, "netInit error:" + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Starts a login. The outcome comes back later through OnLoginResult, not as a return value.
     */
    public void loginEvent(String account, String password) {
        this.account = account;
        passWord = password;
        String msg = "正在调用 loginEvent NetLogin 事件";
        CommonUtil.getInstance().writeLog(msg);
        ClientConnImp.getSingleton().NetLogin(account, password);
    }

    /**
     * 登录结果：1 成功，2 用户不存在，3 密码错误，11 连接超时
     */
    public void OnLoginResult(int result, String session_key) {
        // On success the session key is stored and getMyInfo is sent. Moving on to the main screen
        // waits for the 1/1 reply to that request.
        if (result == 1) {
            sessionKey = session_key;
            getMyInfo();
        } else if (Control.getSingleton().autoLogin == 1 && LoadingActivity.activity != null) {
            LoadingActivity.activity.loginResult(result == 2 ? "该用户不存在。" : result == 3 ? "账号或密码错误。" : "登录失败，连接超时", result);
        } else if (LoginActivity.loginActivity != null) {
            // For a manual login the screen first gets code 6 with an empty text, then the raw
            // result code through its handler.
            LoginActivity.loginActivity.loginResult("", 6);
            LoginActivity.loginActivity.handler.sendEmptyMessage(result);
        }
    }

    /**
     * 已退出登录：关闭页面回到登录（会话已关闭时不再重复）
     */
    public void OnLogOut() {
        // Runs on the main thread. The LoginRenlelin check is made when the runnable runs, and
        // clearData nulls it, so a logout that arrives after the session was cleared closes
        // nothing.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (LoginRenlelin != null) {
                    Control.getSingleton().getClose();
                }
            }
        });
    }

    /**
     * Called with the server's current version. It either starts the APK update or lets the
     * interrupted login continue.
     */
    public void OnGetVersionInfo(String versions, String download_url, int filesize, String update_list_url) {
        newVersion = versions;
        Log.e(TAG, "apk版本检查 versions:" + versions + " download_url:" + download_url + " filesize:" + filesize + " update_list_url:" + update_list_url);
        // Only the first report acts while an update is running; later ones just update
        // newVersion.
        if (!downloadApk) {
            // compareVersion returns 1 only when the server version is strictly newer. For
            // example, server "2.1.0" against installed "2.0.9" gives 1, so the update starts.
            if (compareVersion(versions, CommonUtil.getInstance().getVerName(OverallSituation.currentActivity)) == 1) {
                downloadApk = true;
                // The final .apk name is produced here only by the rename in OnDownLoadFileFinish.
                // Its presence therefore means an earlier download finished, and the program
                // installs it without downloading again.
                if (new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + ".apk").exists()) {
                    CommonUtil.getInstance().installProgram("selbezo" + newVersion + ".apk");
                } else {
                    // Otherwise the update dialog is shown on the loading screen with the download
                    // URL and size.
                    BoutiquePromptDialog.testDlg(LoadingActivity.activity, versions, "", download_url, filesize);
                }
            } else {
                // Not newer, so the login continues. Auto-login reuses the stored credentials;
                // otherwise the login screen's login runs, which needs LoginActivity.loginActivity
                // to be set.
                downloadApk = false;
                if (Control.getSingleton().autoLogin == 1) {
                    loginEvent(account, passWord);
                } else {
                    LoginActivity.loginActivity.login();
                }
            }
        }
    }

    /**
     * Compares dotted version strings part by part as integers and returns 1, 0 or -1. Trailing
     * zero parts make no difference, so "1.2" and "1.2.0" compare as 0. A part that is not a
     * number throws NumberFormatException from parseInt.
     */
    public static int compareVersion(String version1, String version2) {
        // Identical strings return 0 at once, before any parsing.
        if (version1.equals(version2)) {
            return 0;
        }
        // The dot is escaped because split takes a regular expression, where a plain "." would
        // match every character.
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        com.tencent.mars.xlog.Log.e("dahui", "version1Array==" + version1Array.length);
        com.tencent.mars.xlog.Log.e("dahui", "version2Array==" + version2Array.length);
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Index 0 always exists, because split on a non-empty string returns at least one element.
        com.tencent.mars.xlog.Log.e("dahui", "verTag2=2222=" + version1Array[index]);

        // The loop stops at the first unequal part, leaving index on it and diff holding the
        // difference. If it reaches the end of the shorter array instead, diff stays 0. For
        // example, "1.2.10" against "1.2.9" stops at index 2 with diff 1.
        while (index < minLen && (diff = Integer.parseInt(version1Array[index])
                - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }
        if (diff == 0) {
            // Equal so far, so any leftover non-zero part decides. For example, "1.2.1" against
            // "1.2" finds 1 at index 2 and returns 1.
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    public void OnDownLoadFileBegin(int taskid, String url, String save_to_file, long filesize, String user_data) {

    }

    /**
     * Completion of any download. The APK case is chosen by the downloadApk flag; every other
     * download is routed by the global DOWNLOADFILETYPE.
     */
    public void OnDownLoadFileFinish(int taskid, String url, String save_to_file, String user_data) {
        //下载完成
        if (downloadApk) {
            // The flag is cleared first, so the next OnGetVersionInfo can act again.
            downloadApk = false;
            CustomProgressDialog.customProgressDialog.dismiss();
            // The APK is downloaded under the "test.apk" name and renamed to the final name only
            // here. If the rename fails, nothing is installed and the test file stays in place.
            File newapk = new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + "test.apk");
            File afterapk = new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + ".apk");
            boolean ok = newapk.renameTo(afterapk);
            if (ok) {
                CommonUtil.getInstance().installProgram("selbezo" + newVersion + ".apk");
            }
        } else {
            // DOWNLOADFILETYPE is set by whoever started the download; getResFileInfoResponse sets
            // it to 4. Values without a case are ignored.
            switch (OverallSituation.DOWNLOADFILETYPE) {
                case 2://作业详情的语音、附件
                    if (AssignmentDetailsActivity.assignmentDetailsActivity != null) {
                        AssignmentDetailsActivity.assignmentDetailsActivity.OnDownLoadFileFinish(user_data);
                    }
                    break;
                case 3://已提交作业的语音
                    if (AssignmentClassDetailsActivity.assignmentClassDetailsActivity != null) {
                        AssignmentClassDetailsActivity.assignmentClassDetailsActivity.assignmentSubmissionActivity.OnDownLoadFileFinish(user_data);
                    }
                    break;
                case 4://头像、聊天文件
                    // Own avatar: tag "3" or "getResFileInfoRequest", the tag
                    // getResFileInfoRequest sends. The newer settings screen takes priority over
                    // the older one. If neither exists, the me screen is updated and must be set.
                    if ("3".equals(user_data) || "getResFileInfoRequest".equals(user_data)) {//自己的头像
                        if (SettingInformationNewActivity.settingInformationNewActivity != null) {
                            SettingInformationNewActivity.settingInformationNewActivity.downloadFinish(url, save_to_file, user_data);
                        } else if (SettingInformationActivity.settingInformationActivity != null) {
                            SettingInformationActivity.settingInformationActivity.downloadFinish(url, save_to_file, user_data);
                        } else {
                            OverallSituation.meInformationActivity.updateFace(save_to_file);
                        }
                    } else if (user_data.startsWith("ChatSingleMars")) {
                        // Chat downloads go to the chat screen as event 105. For face and
                        // common-file tags the saved file's name is appended, so tag T with
                        // save_to_file "/p/a.png" arrives as "T:a.png".
                        EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 105, null, user_data.startsWith(ChatSingleMars.CHAT_FACE)
                                || user_data.startsWith(ChatSingleMars.CHAT_COMM_FILE) ? user_data + ":" + new File(save_to_file).getName() : user_data));
                    } else {
                        // Any other download goes to the group-member screen when
                        // OverallSituation.USER_DATA is "ContactChannelMemberActivity_face", and
                        // to the contacts screen otherwise.
                        EventBus.getDefault().post(new EventBusPojo("ContactChannelMemberActivity_face".equals(OverallSituation.USER_DATA)
                                ? ContactChannelMemberActivity.class : ContactsActivity.class, 105, null, user_data));
                    }
                    break;
                case 5://TopActivity 的 xml
                    if (TopActivity.topActivity != null) {
                        TopActivity.topActivity.parseCityXML(save_to_file, user_data);
                    }
                    break;
            }
        }
    }

    public void OnDownLoadFileFail(int taskid, String url,
                                   String save_to_file, String errmsg, String user_data) {
        //下载出错

        Log.e(TAG, "下载出错 type:" + OverallSituation.DOWNLOADFILETYPE + " save_to_file:" + save_to_file + " errmsg:" + errmsg);
        // A failed APK download is handled on the main thread because it touches a dialog, a toast
        // and the current activity. Both file names are deleted before the current activity is
        // finished.
        if (downloadApk) {
            new Handler(Looper.getMainLooper()).post(() -> {
                downloadApk = false;
                CustomProgressDialog.customProgressDialog.dismiss();
                Toast.makeText(OverallSituation.currentActivity, "下载程序失败。", Toast.LENGTH_SHORT).show();
                File newapk = new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + ".apk");
                newapk.delete();
                newapk = new File(OverallSituation.PhotoPATH + "selbezo" + newVersion + "test.apk");
                newapk.delete();
                OverallSituation.currentActivity.finish();
            });
        } else {
            // The partial file is deleted because getResFileInfoResponse skips any download whose
            // file already exists. A leftover file would otherwise be taken as complete next time.
            new File(save_to_file).delete();
            if (LoadProgressDialog.customProgressDialog != null) {
                LoadProgressDialog.customProgressDialog.dismiss();
            }
        }
    }

    public void OnDownLoadFileProcess(int taskid, String url, String save_to_file, long filesize, long finish_size, String user_data) {
        //下载过程中
        double pp = filesize > 0 ? (double) finish_size / filesize : 0;

        // Only APK progress is shown. The text view is updated on the main thread, using the
        // loading screen's formatter during auto-login and the login screen's otherwise.
        if (downloadApk) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (Control.getSingleton().autoLogin == 1) {
                    CustomProgressDialog.progressnum.setText(LoadingActivity.activity.nFromat.format(pp));
                } else {
                    CustomProgressDialog.progressnum.setText(LoginActivity.loginActivity.nFromat.format(pp));
                }
            });
        }
    }

    /**
     * 上传进度：每个文件传完报一次，finish_size 与 filesize 均为该文件的大小
     */
    public void OnUploadFileProcess(int taskid, String filename, long filesize, long finish_size, String user_data) {
        // Routed by the global UPLOADFILETYPE, which must be set before the upload starts. Types
        // without a case, such as 1, 2, 3 and 6, show no progress.
        switch (OverallSituation.UPLOADFILETYPE) {
            case 4://相册
                if (AlbumUploadActivity.albumUploadActivity != null) {
                    AlbumUploadActivity.albumUploadActivity.setProgressSize(taskid, finish_size, filesize);
                }
                break;
            case 5://班级活动，视频缩略图不计入进度
                // Besides skipping thumbnail progress, the upload's tag is passed through, so the
                // screen can tell which file the numbers belong to.
                if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null && !"video_pic".equals(user_data)) {
                    ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.setProgressSize(taskid, finish_size, filesize, user_data);
                }
                break;
            case 7://聊天
                // The static reference is copied once, so the check and the posted lambda use the
                // same screen even if the static field changes in between.
                final ChatSingleMars chat = ChatSingleMars.chatSingle;
                if (chat != null) {
                    chat.runOnUiThread(() -> chat.imageUpload(taskid, finish_size, filesize));
                }
                break;
            case 9://师生展评
                // Two exhibition upload screens share the type, and the first one that exists gets
                // the progress.
                if (UploadPicActivity.exhibitionUploadPicActivity != null) {
                    UploadPicActivity.exhibitionUploadPicActivity.setProgressSize(taskid, finish_size, filesize);
                } else if (UploadPicSchoolActivity.exhibitionUploadPicActivity != null) {
                    UploadPicSchoolActivity.exhibitionUploadPicActivity.setProgressSize(taskid, finish_size, filesize);
                }
                break;
            case 10:
                if (UploadFileActivity.uploadFileActivity != null) {
                    UploadFileActivity.uploadFileActivity.setProgressSize(taskid, finish_size, filesize);
                }
                break;
        }
    }

    /**
     * 单个文件上传完成
     */
    public void OnUploadFileFinish(int taskid, String filename, String file_resid, String user_data) {
        Log.e(TAG, "上传文件完成 type:" + OverallSituation.UPLOADFILETYPE + " filename:" + filename + " file_resid:" + file_resid + " user_data:" + user_data);
        // Each single-file completion is routed by UPLOADFILETYPE. Only type 1 is moved onto the
        // UI thread here; the other screens are called directly on the callback thread.
        switch (OverallSituation.UPLOADFILETYPE) {
            case 1://学校通知
                // Copied into a local so the runOnUiThread lambda calls the same screen that was
                // checked for null.
                final SendSchoolNoticeActivity notice = SendSchoolNoticeActivity.sendSchoolNoticeActivity;
                if (notice != null) {
                    notice.runOnUiThread(() -> notice.OnUploadFileFinish(taskid, filename, file_resid, user_data));
                }
                break;
            case 2://作业
                if (SendAssignmentActivity.sendAssignmentActivity != null) {
                    SendAssignmentActivity.sendAssignmentActivity.OnUploadFileFinish(taskid, filename, file_resid, user_data);
                }
                break;
            case 3://头像
                // Avatar uploads prefer the newer settings screen, as in the download and failure
                // paths.
                if (SettingInformationNewActivity.settingInformationNewActivity != null) {
                    SettingInformationNewActivity.settingInformationNewActivity.OnUploadFileFinish(taskid, filename, file_resid, user_data);
                } else if (SettingInformationActivity.settingInformationActivity != null) {
                    SettingInformationActivity.settingInformationActivity.OnUploadFileFinish(taskid, filename, file_resid, user_data);
                }
                break;
            case 4:
                if (AlbumUploadActivity.albumUploadActivity != null) {
                    AlbumUploadActivity.albumUploadActivity.uploadSingleFileSuccess(taskid, filename, file_resid, user_data);
                }
                break;
            case 5:
                if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null) {
                    ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.uploadSingleFileSuccess(taskid, filename, file_resid, user_data);
                }
                break;
            case 6://课程表
                // timetableFragment() is looked up separately for the check and the call. It
                // returns null when the class-space screen or its timetable fragment is missing.
                if (timetableFragment() != null) {
                    timetableFragment().uploadSingleFileSuccess(taskid, filename, file_resid, user_data);
                }
                break;
            case 7:
            case 9://聊天、师生展评的结果放在 FileUtils.successFiles
                // Chat and exhibition completions are only collected. The attachment name is the
                // last path segment and the size is the local file's length, which java.io.File
                // reports as 0 if the file is gone.
                File file = new File(filename);
                NotificationBean bean = new NotificationBean();
                bean.setAttachment_resid(file_resid);
                bean.setAttachment_name(file.getName());
                bean.setFileSize(file.length());
                // In this class successFiles is emptied only for type 9, in OnUploadFileEnd and
                // OnUploadFileFail.
                FileUtils.getInstance().successFiles.add(bean);
                break;
            case 10:
                if (UploadFileActivity.uploadFileActivity != null) {
                    UploadFileActivity.uploadFileActivity.OnUploadFileFinish(taskid, filename, file_resid, user_data);
                }
                break;
        }
    }

    /**
     * 一次 NetUploadFile 的文件全部上传完成，file_res_list 为逗号分隔的 resid
     */
    public void OnUploadFileEnd(int taskid, String file_res_list, String user_data) {
        Log.e(TAG, "上传结束 type:" + OverallSituation.UPLOADFILETYPE + " file_res_list:" + file_res_list + " user_data:" + user_data);
        // Called once after every file of one upload call is done, again routed by UPLOADFILETYPE.
        // Types 1, 2, 3 and 10 have no batch step here.
        switch (OverallSituation.UPLOADFILETYPE) {
            case 4:
                if (AlbumUploadActivity.albumUploadActivity != null) {
                    AlbumUploadActivity.albumUploadActivity.uploadFileSucess(taskid, true, file_res_list, user_data);
                }
                break;
            case 5:
                if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null) {
                    ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.uploadAllPicsSucess(taskid, true, file_res_list, user_data);
                }
                break;
            case 6:
                if (timetableFragment() != null) {
                    timetableFragment().uploadFileSucess(taskid, true, file_res_list, user_data);
                }
                break;
            case 7:
                // The chat screen learns the batch succeeded through the same method the failure
                // path calls, with true instead of false.
                if (ChatSingleMars.chatSingle != null) {
                    ChatSingleMars.chatSingle.OnUploadEndEvent(true, user_data);
                }
                break;
            case 9:
                if (UploadPicActivity.exhibitionUploadPicActivity != null) {
                    // The exhibition screen reads successFiles inside uploadFileSucess, before the
                    // list is cleared on the next line.
                    UploadPicActivity.exhibitionUploadPicActivity.uploadFileSucess();
                } else if (UploadPicSchoolActivity.exhibitionUploadPicActivity != null) {
                    UploadPicSchoolActivity.exhibitionUploadPicActivity.uploadFileSucess();
                }
                FileUtils.getInstance().successFiles.clear();
                break;
        }
    }

    public void OnUploadFileFail(int taskid, String filename, String errmsg, String user_data) {
        Log.e(TAG, "上传文件失败 type:" + OverallSituation.UPLOADFILETYPE + " filename:" + filename + " errmsg:" + errmsg + " user_data:" + user_data);
        // Failures reach the screens by type. Types 1, 2 and 10 are only logged.
        switch (OverallSituation.UPLOADFILETYPE) {
            case 3:
                if (SettingInformationNewActivity.settingInformationNewActivity != null) {
                    // uploadFace(0) tells the active settings screen that the avatar upload did
                    // not finish.
                    SettingInformationNewActivity.settingInformationNewActivity.uploadFace(0);
                } else if (SettingInformationActivity.settingInformationActivity != null) {
                    SettingInformationActivity.settingInformationActivity.uploadFace(0);
                }
                break;
            case 4:
                if (AlbumUploadActivity.albumUploadActivity != null) {
                    AlbumUploadActivity.albumUploadActivity.failer(taskid, filename, errmsg, user_data);
                }
                break;
            case 5:
                if (ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity != null) {
                    ClassSpaceUploadVideoActivity.classSpaceUploadVideoActivity.failer(taskid, filename, errmsg, user_data);
                }
                break;
            case 6:
                if (timetableFragment() != null) {
                    timetableFragment().failer(taskid, filename, errmsg, user_data);
                }
                break;
            case 7:
                if (ChatSingleMars.chatSingle != null) {
                    ChatSingleMars.chatSingle.OnUploadEndEvent(false, user_data);
                }
                break;
            case 9:
                // The collected results are dropped before the screen is told, so a failed batch
                // leaves nothing in successFiles.
                FileUtils.getInstance().successFiles.clear();
                if (UploadPicActivity.exhibitionUploadPicActivity != null) {
                    UploadPicActivity.exhibitionUploadPicActivity.failer(taskid, filename, errmsg, user_data);
                } else if (UploadPicSchoolActivity.exhibitionUploadPicActivity != null) {
                    UploadPicSchoolActivity.exhibitionUploadPicActivity.failer(taskid, filename, errmsg, user_data);
                }
                break;
        }
    }

    /**
     * Null when the class-space screen is gone; otherwise its timetable fragment, which may itself
     * be null.
     */
    private static ClassTimetableFragment timetableFragment() {
        return ClassSpaceActivity.classSpaceActivity == null ? null : ClassSpaceActivity.classSpaceActivity.timetableFragment;
    }

    /**
     * Handles every successful reply. Module 0 is ignored, module 1 uses the IM commands and
     * module 2 the school commands. The outer catch covers the module-2 parses, which have no
     * catch of their own. A reply that fails to parse therefore ends with nothing stored or
     * posted, and commands without a case are ignored.
     */
    public void OnTaskResponse(int taskid, int moudle_id, int cmd_id, byte[] resp_data, String user_data) {
        //收到服务器回包， moudle_id == 模块id， cmd_id == 命令id
        if (moudle_id != 0) {
            try {
                if (moudle_id == 1) {
                    switch (cmd_id) {
                        case 1://获取个人信息
                            try {
                                // The profile is stored before any navigation, so the main screen
                                // can read LoginRenlelin as soon as it opens.
                                LoginRenlelin = ClientConnIM.GetMyInfoResponse.parseFrom(resp_data);
                                // This reply finishes a login on the loading or login screen.
                                // Anywhere else it is a refresh from a later getMyInfo call, and
                                // only the me screen reloads its avatar.
                                if (OverallSituation.currentActivity instanceof LoadingActivity) {
                                    // After an auto-login to the school-data screen the loading
                                    // screen is gone (activity null) until the main screen comes.
                                    if (LoadingActivity.activity != null && !LoadingActivity.activity.isFinishing()) {
                                        Log.e(TAG, "userid: isFinishing  1");
                                        LoadingActivity.activity.toTopactivty();
                                    }
                                } else {
                                    if (OverallSituation.currentActivity instanceof LoginActivity) {
                                        if (!LoginActivity.loginActivity.isFinishing()) {
                                            Log.e(TAG, "userid: isFinishing 2");
                                            LoginActivity.loginActivity.toTopactivty();
                                        }
                                    } else {
                                        //加载个人头像
                                        OverallSituation.meInformationActivity.upface(1);
                                    }
                                }

                                // Assumes the reply carries user info; the id logged is the one
                                // later requests send.
                                Log.e(TAG, "userid:" + LoginRenlelin.getUserinfo().getUserid());
                            } catch (InvalidProtocolBufferException e) {

                            }
                            break;
                        case 2://设置自己的个人信息
                            Log.e(TAG, "设置个人基本信息:");
                            // The reply to setting personal info is not parsed; the settings
                            // screen only gets the tag.
                            EventBus.getDefault().post(new EventBusPojo(SettingInformationActivity.class, 2, null, user_data));
                            break;
                        case 3://批量获取用户基本信息
                            try {
                                // The "queryUserid" tag comes from getUserbaseInfo; that reply
                                // goes to the recent-chats screen's head-teacher handling and is
                                // not stored.
                                if ("queryUserid".equals(user_data)) {
                                    ClientConnIM.GetUserBaseInfoResponse friendInfo = ClientConnIM.GetUserBaseInfoResponse.parseFrom(resp_data);
                                    OverallSituation.recentlyActivity1.getHeadteacherInfo(friendInfo);
                                    return;
                                }
                                userBaseInfo = ClientConnIM.GetUserBaseInfoResponse.parseFrom(resp_data);
                                int size = userBaseInfo.getListCount();
                                // The "GetUserBaseInfo" tag comes from getGroupUserInfo and the
                                // 2/13 handler. The reply is merged into the pending notice lists
                                // only while one of them has entries. Otherwise, as with any other
                                // tag, it goes to the friend-info and system-detail screens.
                                if ("GetUserBaseInfo".equals(user_data) && (newGroupBeanList.size() > 0 || messagePKList.size() > 0 || messageExhibitionList.size() > 0)) {
                                    //在用户信息中填写对应的用户呢称，头像地址
                                    setUserInfo(userBaseInfo);
                                } else {
                                    for (int i = 0; i < size; i++) {
                                        Log.e(TAG, "vv getUsername:" + userBaseInfo.getList(i).getUsername());
                                        Log.e(TAG, "vv getMood:" + userBaseInfo.getList(i).getMood());
                                    }
                                    EventBus.getDefault().post(new EventBusPojo(ContactFriendInfoActivity.class, 3, userBaseInfo, user_data));
                                    EventBus.getDefault().post(new EventBusPojo(RecentlySystomDetailsActivity.class, 3, userBaseInfo, user_data));
                                }

                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 4://获取好友列表
                            try {
                                //拉取好友列表
                                ClientConnIM.GetMyFriendsResponse friendsResponse = ClientConnIM.GetMyFriendsResponse.parseFrom(resp_data);
                                Log.e(TAG, "count:" + friendsResponse.getListCount());
                                // The contact list is rebuilt from the reply. nameAndId joins name
                                // and id with a colon, so user "Ann" with id 1001 gives
                                // "Ann:1001".
                                contacts.clear();

                                for (int i = 0; i < friendsResponse.getListCount(); i++) {
                                    TestBean testBean = new TestBean();
                                    testBean.setName(friendsResponse.getList(i).getUsername());// 姓名
                                    testBean.setUserId(friendsResponse.getList(i).getUserid());
                                    testBean.setCustomFace(friendsResponse.getList(i).getCustomFace());
                                    testBean.setDefaultFace(friendsResponse.getList(i).getDefaultFace());
                                    testBean.setNameAndId(friendsResponse.getList(i).getUsername() + ":" + friendsResponse.getList(i).getUserid());
                                    contacts.add(testBean);
                                }

                                if ("RecentlyActivity".equalsIgnoreCase(user_data)) {

                                }
                                // The screen gets the whole parsed reply, not the contacts list
                                // built above.
                                EventBus.getDefault().post(new EventBusPojo(ContactsActivity.class, 4, friendsResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 5://获取好友申请列表
                            try {
                                Log.e(TAG, "获取好友申请列表:");
                                // 拉取好友申请列表
                                ClientConnIM.GetFriendApplysResponse applysResponse = ClientConnIM.GetFriendApplysResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ContactNewFriendActivity.class, 5, applysResponse, user_data));

                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 6://添加好友
                            try {
                                Log.e(TAG, "加好友:");
                                //添加好友
                                ClientConnIM.AddFriendResponse friendResponse = ClientConnIM.AddFriendResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ContactVerificationFriendActivity.class, 6, friendResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 7://同意或拒绝对方加自己为好友
                            try {
                                Log.e(TAG, "同意或拒绝对方加自己为好友:");
                                //同意或拒绝对方加自己为好友
                                ClientConnIM.ApproveAddFriendResponse approveAddFriendResponse = ClientConnIM.ApproveAddFriendResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ContactNewFriendActivity.class, 7, approveAddFriendResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 8://移除好友
                            try {
                                Log.e(TAG, "移除好友:");
                                ClientConnIM.RemoveFriendResponse removeFriendResponse = ClientConnIM.RemoveFriendResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ContactFriendInfoActivity.class, 8, removeFriendResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;

                        case 13://发送单人聊天消息
                            try {

                                Log.e(TAG, "发送单人聊天消息:");
                                //发送单人聊天消息
                                ClientConnIM.SendFriendChatResponse chatResponse = ClientConnIM.SendFriendChatResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 13, chatResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 14://撤销单人聊天消息
                            try {
                                Log.e(TAG, "撤销单人聊天消息:");
                                //撤销单人聊天消息
                                ClientConnIM.BackoutFriendChatResponse friendChatResponse = ClientConnIM.BackoutFriendChatResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 14, friendChatResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 17://获取群组列表
                            try {
                                Log.e(TAG, "获取群组列表:");
                                // 群组列表
                                ClientConnIM.GetMyGroupsResponse groupsResponse = ClientConnIM.GetMyGroupsResponse.parseFrom(resp_data);

                                // The stored group list is replaced. Only the "TopActivity" tag
                                // (case-insensitive) and the exact "SettingInformationActivity"
                                // tag also re-filter the recent-chats groups.
                                groupInfoList = groupsResponse.getListList();
                                if ("TopActivity".equalsIgnoreCase(user_data) || "SettingInformationActivity".equals(user_data)) {
                                    OverallSituation.recentlyActivity1.filterGroup();
                                }
                                EventBus.getDefault().post(new EventBusPojo(ContactChannelActivity.class, 17, groupsResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 18://获取某群的群成员
                            try {
                                Log.e(TAG, "获取某群的群成员:");
                                //获取某群的群成员
                                ClientConnIM.GetGroupMembersResponse membersResponse = ClientConnIM.GetGroupMembersResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberActivity.class, 18, membersResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {

                            }
                            break;
                        case 25://发送群聊天消息
                            try {
                                Log.e(TAG, "发送群聊天消息:");
                                // 发送群聊天消息
                                ClientConnIM.SendGroupChatResponse groupChatResponse = ClientConnIM.SendGroupChatResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 25, groupChatResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 26://撤销群聊天消息
                            try {
                                Log.e(TAG, "撤销群聊天消息:");
                                //撤销群聊天消息
                                ClientConnIM.BackoutGroupChatResponse backoutResp = ClientConnIM.BackoutGroupChatResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 26, backoutResp, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 28://设置自己的某项个人信息
                            try {
                                // Replies tagged "timerTask" are dropped. Any other tag posts the
                                // same response once for each of three settings screen classes.
                                if (!"timerTask".equals(user_data)) {
                                    Log.e(TAG, "设置自己的某项个人信息:");
                                    //设置自己的某项个人信息
                                    ClientConnIM.SetMyInfoItemResponse someInfoResponse = ClientConnIM.SetMyInfoItemResponse.parseFrom(resp_data);
                                    EventBus.getDefault().post(new EventBusPojo(SettingInformationNewActivity.class, 28, someInfoResponse, user_data));
                                    EventBus.getDefault().post(new EventBusPojo(SettingSchoolNewActivity.class, 28, someInfoResponse, user_data));
                                    EventBus.getDefault().post(new EventBusPojo(SettingSchoolInformationActivity.class, 28, someInfoResponse, user_data));
                                }

                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 29://搜索用户信息（全局搜索）
                            try {
                                Log.e(TAG, "搜索用户信息（全局搜索）:");
                                ClientConnIM.SearchUsersResponse usersResponse = ClientConnIM.SearchUsersResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ContactAddFriendActivity.class, 29, usersResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 30://修改登录密码
                            try {
                                ClientConnIM.SetPasswordResponse passwordResponse = ClientConnIM.SetPasswordResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ModifyPasswordActivity.class, 30, passwordResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;

                        case 32://搜索按关键字搜索含好友的群聊
                            try {
                                Log.e(TAG, "搜索按关键字搜索含好友的群聊:");
                                ClientConnIM.SearchGroupMemberResponse memberResponse = ClientConnIM.SearchGroupMemberResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(ContactSearchResultActivity.class, 32, memberResponse, user_data));
                                EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 32, memberResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 33://一键提醒
                            try {
                                ClientConnIM.SendDingMessageToUsersResponse toUsersResponse = ClientConnIM.SendDingMessageToUsersResponse.parseFrom(resp_data);

                                Log.e(TAG, "一键提醒:----" + toUsersResponse.getResult());
                                // Only a service error or a success updates the notice-details
                                // screen, which must exist at that point; other results are only
                                // logged.
                                switch (toUsersResponse.getResult()) {
                                    case kCmdResultServiceError:
                                        Log.e(TAG, "提醒已发送失败:");
                                        SchoolNoticeDetailsActivity.schoolNoticeDetailsActivity.toUsersResponse("提醒发送失败");
                                        break;
                                    case kCmdResultSuccess:
                                        Log.e(TAG, "提醒已发送成功:");
                                        SchoolNoticeDetailsActivity.schoolNoticeDetailsActivity.toUsersResponse("提醒已发送成功");
                                        break;
                                    default:
                                        break;
                                }
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 100:

                            try {
                                ClientConnIM.GetUnreceivedMessageResponse unreceivedMessageResponse = ClientConnIM.GetUnreceivedMessageResponse.parseFrom(resp_data);
                                CommonUtil.getInstance().writeLog("收到离线的数据推送");
                                // On success the server is first told which messages arrived: the
                                // highest message id, the user id parsed from account and the
                                // Android OS type. The request is command 102 on the same module,
                                // and module 1 has no 102 case here, so its reply is ignored.
                                if (unreceivedMessageResponse.getResult() == ClientConnCommon.DEFULT_CMD_RESULT.kCmdResultSuccess) {
                                    Log.e(TAG, "收到离线的数据推送-----成功:");
                                    CommonUtil.getInstance().writeLog("收到离线的数据推送-----成功");
                                    //收到离线的数据推送 --- 设置接收消息成功
                                    ClientConnIM.SetMessageReceivedRequest.Builder request = ClientConnIM.SetMessageReceivedRequest.newBuilder();
                                    request.setUserid(Long.parseLong(MarsControl.getSingleton().account));
                                    request.setPushMsgid(unreceivedMessageResponse.getMaxMsgId());
                                    request.setOsType(ClientConnCommon.OS_TYPE.kOsTypeAndroid);
                                    byte[] data = request.build().toByteArray();
                                    MarsWrapple.marsSend(moudle_id, 102, data, data.length, "setMessageReceived");

                                    int unreceivedSize = unreceivedMessageResponse.getListList().size();
                                    boolean hadSound = false;
                                    // The whole batch is written to the database in one call
                                    // before each message is processed.
                                    if (unreceivedSize > 0) {
                                        //更新数据库
                                        OverallSituation.recentlyActivity1.batchInsertChatInfo(unreceivedMessageResponse.getListList());
                                        for (ClientConnMessage.CommonMessage message : unreceivedMessageResponse.getListList()) {
                                            Log.e(TAG, "收到离线的数据推送-----getMsgType:++++" + message.getMsgType());
                                            // The prompt sound plays at most once per batch, for
                                            // the first friend, group or feedback message not sent
                                            // by this user. For example, a batch of [own chat,
                                            // group chat from another user, friend chat] plays it
                                            // once, on the second message.
                                            if (!hadSound) {
                                                if (message.getFromUserid() != MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                                                    if (message.getMsgTypeValue() == ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeFriendChat_VALUE || message.getMsgTypeValue() == ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeGroupChat_VALUE || message.getMsgTypeValue() == ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeSchoolFeedBackReply_VALUE) {
                                                        Control.getSingleton().playPrompt();
                                                        hadSound = true;
                                                    }
                                                }
                                            }
                                            // Type 0 marks an offline message; OnServerPush passes
                                            // 1 for live pushes.
                                            setCommonMessage(null, message, 0);
                                        }
                                        // Called after the loop, so one class or user lookup
                                        // covers every id the batch added to the maps.
                                        getGroupUserInfo();
                                    }
                                } else {
                                    Log.e(TAG, "收到离线的数据推送-----失败:");
                                }
                            } catch (InvalidProtocolBufferException e) {
                            }

                            break;
                        case 105:
                            try {
                                com.tencent.mars.xlog.Log.e("dahui", "下载 userdata:" + user_data);
                                ClientConnIM.GetResFileInfoResponse resFileInfo = ClientConnIM.GetResFileInfoResponse.parseFrom(resp_data);
                                // Only the first file's URL is logged; getResFileInfoResponse also
                                // uses only the first file.
                                int resSize = resFileInfo.getResFilesOrBuilderList().size();
                                if (resSize > 0) {
                                    ClientConnIM.ResFileInfo resFileInfo1 = resFileInfo.getResFilesList().get(0);
                                    com.tencent.mars.xlog.Log.e("dahui", "" + resFileInfo1.getDownloadUrl() + "+下载++");
                                }
                                getResFileInfoResponse(resFileInfo, user_data);
                            } catch (InvalidProtocolBufferException e) {
                            }

                            break;
                        case 106:
                            Log.e(TAG, "获取计数消息未读条数:");
                            // The unread counters are handed over as raw bytes and parsed by the
                            // receiving screen.
                            OverallSituation.boutiqueRecommendActivity.getUnreadCounterData(resp_data);
                            break;
                        case 107:
                            try {
                                Log.e(TAG, "城市列表:");
                                ClientConnIM.GetCityListResponse cityListResponse = ClientConnIM.GetCityListResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(SettingCityActivity.class, 107, cityListResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 108:
                            try {
                                Log.e(TAG, "获取某城市的归属省市:");
                                ClientConnIM.GetCityBelongResponse belongResponse = ClientConnIM.GetCityBelongResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(SettingInformationActivity.class, 108, belongResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;

                        case 200://获取绑定的手机号
                            try {
                                ClientConnIM.GetBindedPhoneResponse bindResp = ClientConnIM.GetBindedPhoneResponse.parseFrom(resp_data);
                                // The bound phone number is kept only if the me screen exists;
                                // otherwise the reply is dropped.
                                if (OverallSituation.meInformationActivity != null) {
                                    OverallSituation.meInformationActivity.phone = bindResp.getPhoneNo();
                                }
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 201://获取手机号状态
                            try {
                                ClientConnIM.GetPhoneStatusResponse statusResponse = ClientConnIM.GetPhoneStatusResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(PhoneRegisterActivity.class, 201, statusResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 202://获取手机验证码
                            try {
                                ClientConnIM.GetPhoneCaptchaResponse captchaResponse = ClientConnIM.GetPhoneCaptchaResponse.parseFrom(resp_data);
                                // The captcha reply goes to the confirm screen while it exists and
                                // to the register screen otherwise; the failure path makes the
                                // same choice.
                                if (PhoneConfirmActivity.phoneConfirmActivity != null) {
                                    EventBus.getDefault().post(new EventBusPojo(PhoneConfirmActivity.class, 202, captchaResponse, user_data));
                                } else {
                                    EventBus.getDefault().post(new EventBusPojo(PhoneRegisterActivity.class, 202, captchaResponse, user_data));
                                }
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 203://校验手机验证码
                            try {
                                ClientConnIM.VerifyPhoneCaptchaResponse phoneCaptchaResponse = ClientConnIM.VerifyPhoneCaptchaResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(PhoneConfirmActivity.class, 203, phoneCaptchaResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                        case 204://设置绑定的手机号
                            try {
                                ClientConnIM.SetBindedPhoneResponse bindedPhoneResponse = ClientConnIM.SetBindedPhoneResponse.parseFrom(resp_data);
                                EventBus.getDefault().post(new EventBusPojo(PhoneConfirmActivity.class, 204, bindedPhoneResponse, user_data));
                            } catch (InvalidProtocolBufferException e) {
                            }
                            break;
                    }
                } else if (moudle_id == 2) {
                    switch (cmd_id) {
                        case 1://获取教师任教/学生就读信息
                            // 2/1 is the teaching-info reply, which getMyTeacherOrStudySchoolInfo
                            // requests for users who are not students.
                            teachSchoolInfoResponse = ClientConnSchool.GetMyTeachSchoolInfoResponse.parseFrom(resp_data);
                            // a teacher's school and status, which the screens read as studySchoolInfoResponse too (chat, 校园 tab)
                            studySchoolInfoResponse = ClientConnSchool.GetMyStudySchoolInfoResponse.newBuilder().setSchoolid(teachSchoolInfoResponse.getSchoolid())
                                    .setIdentityStatusValue(teachSchoolInfoResponse.getIdentityStatusValue()).build();
                            Log.e(TAG, " 个人教学信息 getSchoolid:" + teachSchoolInfoResponse.getSchoolid());
                            // Read again after a school is set, also before the main screen
                            // exists (first login); its onCreate asks again.
                            if (TopActivity.topActivity != null) {
                                TopActivity.topActivity.unreadClassActivityUI();//未读信息
                                TopActivity.topActivity.getOfflineUnreceivedMessage();//获取未接收消息
                                TopActivity.topActivity.getSchoolSubject(teachSchoolInfoResponse.getSchoolid());
                            }
                            // The home screen is called without a null check, so it must exist
                            // when this reply arrives.
                            OverallSituation.boutiqueRecommendActivity.hideOrShowSchoolFunction();
                            break;
                        case 2://获取学生就读信息
                            // The student reply starts a chain of requests: school info (2/11),
                            // the school's classes (2/12) and, when the main screen exists, the
                            // recent-chats class rows.
                            studySchoolInfoResponse = ClientConnSchool.GetMyStudySchoolInfoResponse.parseFrom(resp_data);
                            Log.e(TAG, " getSchoolid getSchoolid:" + studySchoolInfoResponse.getSchoolid());
                            Log.e(TAG, "  studySchoolInfoResponse---:" + studySchoolInfoResponse.toString());
                            getSomeSchoolInfo();//获取学校信息
                            if (TopActivity.topActivity != null) {
                                TopActivity.topActivity.unreadClassActivityUI();//未读信息
                                TopActivity.topActivity.getOfflineUnreceivedMessage();//获取未接收消息
                                TopActivity.topActivity.getSchoolSubject(studySchoolInfoResponse.getSchoolid());
                            }
                            OverallSituation.boutiqueRecommendActivity.hideOrShowSchoolFunction();
                            // searchSchoolClassRequest sends nothing for a school id of 0 or less,
                            // so a student without a school gets no class map.
                            searchSchoolClassRequest(studySchoolInfoResponse.getSchoolid());
                            if (TopActivity.topActivity != null) {//消息 tab's class rows, with the main screen
                                OverallSituation.recentlyActivity1.getSchoolClassInfoRequest();
                            }
                            // The home screen refreshes its data with code 5, the same code used
                            // after an exhibition push.
                            OverallSituation.boutiqueRecommendActivity.setHttpData(5);
                            if (SettingSchoolNewActivity.settingSchoolNewActivity != null) {
                                //设置所学校和班级
                                SettingSchoolNewActivity.settingSchoolNewActivity.initSchool();
                            }
                            break;
                        case 3://学生设置学校、班级
                            Log.e(TAG, "学生设置学校、班级:");
                            // Set-school results post the same response once to each of two
                            // settings screen classes.
                            ClientConnSchool.StudentEnterSchoolClassResponse enterSchool = ClientConnSchool.StudentEnterSchoolClassResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(SettingInformationActivity.class, 3, enterSchool, user_data));
                            EventBus.getDefault().post(new EventBusPojo(SettingSchoolInformationActivity.class, 3, enterSchool, user_data));

                            break;
                        case 4://老师申请进入学校(发送入校申请)
                            Log.e(TAG, "老师申请进入学校(发送入校申请):");
                            ClientConnSchool.TeacherEnterSchoolClassResponse enterSchoolClassResponse = ClientConnSchool.TeacherEnterSchoolClassResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(SettingInformationActivity.class, 4, enterSchoolClassResponse, user_data));

                            break;
                        case 5://老师设置所教班级(入校后才能设置，无需申请)
                            Log.e(TAG, "老师设置所教班级(入校后才能设置，无需申请):");
                            ClientConnSchool.TeacherSetTeachInfoResponse setTeachInfoResponse = ClientConnSchool.TeacherSetTeachInfoResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(SettingInformationActivity.class, 5, setTeachInfoResponse, user_data));
                            break;

                        case 7://老师对学生入班申请进行审批
                            Log.e(TAG, "老师对学生入班申请进行审批:");
                            ClientConnSchool.ApproveStudentApplyResponse approveStudent = ClientConnSchool.ApproveStudentApplyResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(RecentlySystomActivity.class, 7, approveStudent, user_data));
                            EventBus.getDefault().post(new EventBusPojo(RecentlySystomDetailsActivity.class, 7, approveStudent, user_data));
                            // After an approval the own school info is requested again, so the
                            // stored responses match the server.
                            MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();//获取教师任教/学生就读信息
                            break;
                        case 8://老师将学生从班级内移出
                            Log.e(TAG, "老师将学生从班级内移出:");
                            ClientConnSchool.RemoveStudentFromSchoolClassResponse removeStudent = ClientConnSchool.RemoveStudentFromSchoolClassResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberRemoveActivity.class, 8, removeStudent, user_data));
                            // The same refresh follows removing a student.
                            MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();//获取教师任教/学生就读信息
                            break;
                        case 10://学校列表
                            Log.e(TAG, "学校列表:");
                            ClientConnSchool.SearchSchoolResponse searchSchoolResponse = ClientConnSchool.SearchSchoolResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(SettingInformationActivity.class, 10, searchSchoolResponse, user_data));
                            EventBus.getDefault().post(new EventBusPojo(SettingCityActivity.class, 10, searchSchoolResponse, user_data));
                            EventBus.getDefault().post(new EventBusPojo(SettingSchoolInformationActivity.class, 10, searchSchoolResponse, user_data));

                            break;
                        case 11://获取特定学校信息
                            Log.e(TAG, "获取特定学校信息:");
                            // A school lookup for a friend's profile is only passed on and does
                            // not replace myShoolInfo.
                            if ("contactFriendInfo".equals(user_data)) {
                                EventBus.getDefault().post(new EventBusPojo(ContactFriendInfoActivity.class, 11, ClientConnSchool.GetSchoolInfoResponse.parseFrom(resp_data), user_data));
                            } else {
                                myShoolInfo = ClientConnSchool.GetSchoolInfoResponse.parseFrom(resp_data);
                                if (SettingInformationActivity.settingInformationActivity != null) {
                                    SettingInformationActivity.settingInformationActivity.getSchoolInfo();//获取学校信息
                                }
                                if (SettingSchoolNewActivity.settingSchoolNewActivity != null) {
                                    //设置所学校和班级
                                    SettingSchoolNewActivity.settingSchoolNewActivity.getSchoolInfo();
                                }
                            }
                            break;
                        case 12://获取学校班级信息
                            ClientConnSchool.SearchSchoolClassResponse searchSchoolClassResponse = ClientConnSchool.SearchSchoolClassResponse.parseFrom(resp_data);
                            Log.e(TAG, "获取学校班级信息:" + searchSchoolClassResponse.getListCount());
                            // The class map is rebuilt by grade. For example, classes (3,1), (3,2)
                            // and (4,1) give {"3":[3-1,3-2], "4":[4-1]}.
                            schoolClassMap.clear();
                            for (int i = 0; i < searchSchoolClassResponse.getListCount(); i++) {
                                String grade = searchSchoolClassResponse.getList(i).getGrade() + "";
                                TastModel tastModel = new TastModel();
                                tastModel.setGrade(searchSchoolClassResponse.getList(i).getGrade());
                                tastModel.setClass_no(searchSchoolClassResponse.getList(i).getClassNo());
                                tastModel.setClassId((int) searchSchoolClassResponse.getList(i).getClassid());//班级ID
                                tastModel.setSchoolId((int) searchSchoolClassResponse.getList(i).getSchoolid());
                                if (schoolClassMap.keySet().contains(grade)) {
                                    schoolClassMap.get(grade).add(tastModel);
                                } else {
                                    List<TastModel> list = new ArrayList<>();
                                    list.add(tastModel);
                                    schoolClassMap.put(grade, list);
                                }
                            }
                            break;
                        case 13://获取特定班级信息
                            Log.e(TAG, "根据 classid获取特定班级信息:");
                            ClientConnSchool.GetSchoolClassInfoResponse classInfo = ClientConnSchool.GetSchoolClassInfoResponse.parseFrom(resp_data);
                            // Tagged replies go to their screens. The tag text
                            // "ContactChannelMemberActivivy" must match the sender's tag exactly.
                            if ("ContactChannelMemberActivivy".equals(user_data)) {//获取特定班级信息
                                EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberActivity.class, 13, classInfo, user_data));
                            } else if ("ClassActivityFragment".equals(user_data)) {
                                EventBus.getDefault().post(new EventBusPojo(ClassActivityFragment.class, 13, classInfo, user_data));
                            } else {
                                Log.e(TAG, "根据 classid获取特定班级信息classInfo.getClassInfoCount()++:+" + classInfo.getClassInfoCount());
                                if (classInfo.getClassInfoCount() > 0) {
                                    for (int i = 0; i < classInfo.getClassInfoCount(); i++) {
                                        ClientConnSchool.SchoolClassInfo schoolClassInfo = classInfo.getClassInfo(i);
                                        Log.e(TAG, "根据 classid获取特定班级信息classInfo.toString()++:+" + schoolClassInfo.getGrade() + "-----" + schoolClassInfo.getClassNo());
                                        // Only class ids already collected by setCommonMessage get
                                        // a name, in the form "<grade text> <classNo>班群". Classes
                                        // in the reply that nobody is waiting for are skipped.
                                        if (classNameMap.containsKey(schoolClassInfo.getClassid())) {
                                            classNameMap.put(schoolClassInfo.getClassid(), CommonUtil.getInstance().gradeChange(schoolClassInfo.getGrade()) + " " + schoolClassInfo.getClassNo() + "班群");
                                        }
                                    }
                                    // With classes named, the user names are requested next under
                                    // the "GetUserBaseInfo" tag. The 1/3 handler then runs
                                    // setUserInfo, which completes the pending lists.
                                    if (userNameMap.size() > 0) {
                                        //获取用户基本信息
                                        ClientConnIM.GetUserBaseInfoRequest.Builder requestUser = ClientConnIM.GetUserBaseInfoRequest.newBuilder();
                                        requestUser.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                                        Set<Long> longSet = userNameMap.keySet();
                                        for (Long userid : longSet) {
                                            Log.e("dahui", "---userid()-----" + userid);
                                            requestUser.addQueryUserids(userid);
                                        }
                                        byte[] dataUser = requestUser.build().toByteArray();
                                        MarsWrapple.marsSend(1, 3, dataUser, dataUser.length, "GetUserBaseInfo");
                                    }
                                    // Only the "getSchoolClassInfoRequest" tag sets the head
                                    // teacher, taken from the first class in the reply, and
                                    // refreshes the recent-chats feedback view.
                                    if (LoginRenlelin != null && "getSchoolClassInfoRequest".equals(user_data)) {
                                        headTeacherId = classInfo.getClassInfo(0).getHeadTeacher();
                                        OverallSituation.recentlyActivity1.headTeacherEventUIthread();
                                        OverallSituation.recentlyActivity1.initFeedback();
                                    }
                                }
                            }
                            break;
                        case 14://获取科目列表
                            Log.e(TAG, "获取科目列表:");
                            ClientConnSchool.GetSubjectsResponse subjectsResponse = ClientConnSchool.GetSubjectsResponse.parseFrom(resp_data);
                            // The subject list is handed to CommonUtil rather than stored here.
                            CommonUtil.getInstance().getSubjectBySchool(subjectsResponse);
                            break;
                        case 15://获取教育云链接信息
                            Log.e(TAG, "获取教育云链接信息");
                            ClientConnSchool.GetYunLinkInfoResponse yunLinkInfoResponse;
                            yunLinkInfoResponse = ClientConnSchool.GetYunLinkInfoResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(DirectSeedingDetailsActivity.class, 15, yunLinkInfoResponse, user_data));
                            break;
                        case 16://班主任移除老师
                            Log.e(TAG, "班主任移除老师:");
                            ClientConnSchool.RemoveTeacherFromSchoolClassResponse fromSchoolClassResponse = ClientConnSchool.RemoveTeacherFromSchoolClassResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberRemoveActivity.class, 16, fromSchoolClassResponse, user_data));

                            break;
                        case 105:
                            //发送学校反馈
                            Log.e(TAG, "发送学校反馈:");
                            ClientConnSchool.SendSchoolFeedBackResponse chatResponse = ClientConnSchool.SendSchoolFeedBackResponse.parseFrom(resp_data);
                            // The feedback reply is posted as code 106, not 105, so the chat
                            // screen must listen for 106.
                            EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 106, chatResponse, user_data));
                            break;
                        case 109:
                            Log.e(TAG, "撤销校长信箱聊天消息:");
                            ClientConnSchool.BackoutSchoolFeedBackReplyResponse friendChatResponse = ClientConnSchool.BackoutSchoolFeedBackReplyResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 109, friendChatResponse, user_data));

                            break;
                        case 206:
                            ClientConnSchool.SearchGoodSchoolWeikeResponse weikeResponse = ClientConnSchool.SearchGoodSchoolWeikeResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(KnowledgePointCoursesFragment.class, 206, weikeResponse, user_data));
                            break;
                        case 303:
                            Log.e(TAG, "搜索，搜索课堂实录:");
                            ClientConnSchool.SearchCourseVideoResponse courseVideoResponse = ClientConnSchool.SearchCourseVideoResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(CourseVideoActivity.class, 303, courseVideoResponse, user_data));
                            break;
                        case 304:
                            ClientConnSchool.SearchGoodCourseVideoResponse videoResponse = ClientConnSchool.SearchGoodCourseVideoResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(KnowledgePointCoursesFragment.class, 304, videoResponse, user_data));
                            break;
                        case 306:
                            Log.e(TAG, "搜索 小学课堂 目录视频数:");
                            ClientConnSchool.GetGoodVideoCountResponse videoCountResponse = ClientConnSchool.GetGoodVideoCountResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ChooseChapterActivity.class, 306, videoCountResponse, user_data));
                            break;

                        //个人相册
                        case 400:
                            Log.e(TAG, "上传个人相册");
                            ClientConnSchool.UploadMyPhotosResponse photosResponse = ClientConnSchool.UploadMyPhotosResponse.parseFrom(resp_data);
                            // The album screen is called directly and must still exist.
                            AlbumUploadActivity.albumUploadActivity.finalSuccess(photosResponse);
                            break;
                        case 404:
                            Log.e(TAG, "搜索，获取随堂检测列表:");
                            ClientConnSchool.SearchSeatWorksResponse searchSeatWorks = ClientConnSchool.SearchSeatWorksResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ChurchWorkActivity.class, 404, searchSeatWorks, user_data));
                            break;
                        case 405:
                            Log.e(TAG, "发随堂作业");
                            ClientConnSchool.SendSeatWorkResponse sendSeatWork = ClientConnSchool.SendSeatWorkResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ClassroomTask_3Activity.class, 405, sendSeatWork, user_data));
                            break;
                        case 406:
                            Log.e(TAG, "删除随堂作业");
                            ClientConnSchool.DeleteSeatWorkResponse deleteSeatWork = ClientConnSchool.DeleteSeatWorkResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ChurchWorkActivity.class, 406, deleteSeatWork, user_data));
                            break;
                        case 408:
                            Log.e(TAG, "开始答题，获取题目列表");
                            ClientConnSchool.BeginSeatWorkTestingResponse beginSeatWorkTesting = ClientConnSchool.BeginSeatWorkTestingResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ChurchWorkWebActivity.class, 408, beginSeatWorkTesting, user_data));
                            break;
                        case 409:
                            Log.e(TAG, "提交测试题答案");
                            ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse submitMySeatWorkTestingAnswers = ClientConnSchool.SubmitMySeatWorkTestingAnswersResponse.parseFrom(resp_data);
                            EventBus.getDefault().post(new EventBusPojo(ChurchWorkWebActivity.class, 409, submitMySeatWorkTestingAnswers, user_data));
                            break;
                    }
                }

            } catch (InvalidProtocolBufferException e) {
            }
        }


    }

    /**
     * Handles a request that failed or timed out. Module-1 failures reach the screens as
     * failure-type events with the same command codes as the success events; commands without a
     * case are ignored.
     */
    public void OnTaskFail(int taskid, int moudle_id, int cmd_id,
                           int err_type, int err_code, String user_data) {

        //收到服务器回包错误或者超时
        if (moudle_id != 0) {
            if (moudle_id == 1) {
                switch (cmd_id) {
                    case 1:
                        // isManual is set true when getMyInfo sends 1/1 and cleared here when that
                        // request fails.
                        ClientConnImp.getSingleton().isManual = (false);
                        break;
                    case 4:
                        EventBus.getDefault().post(new EventBusPojo(ContactsActivity.class, cmd_id, null, EventBusPojo.type.failure, user_data));

                        break;
                    case 6:
                        EventBus.getDefault().post(new EventBusPojo(ContactVerificationFriendActivity.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 13:
                        EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 14:
                        EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 17:
                        EventBus.getDefault().post(new EventBusPojo(ContactChannelActivity.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 18:
                        EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberActivity.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 25:
                        EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 26:
                        EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 29:
                        EventBus.getDefault().post(new EventBusPojo(ContactAddFriendActivity.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 30:
                        EventBus.getDefault().post(new EventBusPojo(ModifyPasswordActivity.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 32:
                        // A failed 32 goes to the channel-search screen, while a successful 32
                        // reply goes to the search-result and chat screens.
                        EventBus.getDefault().post(new EventBusPojo(ContactSearchChannelActivity.class, cmd_id, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 201:
                        EventBus.getDefault().post(new EventBusPojo(PhoneRegisterActivity.class, 201, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 202:
                        EventBus.getDefault().post(new EventBusPojo(PhoneConfirmActivity.phoneConfirmActivity != null
                                ? PhoneConfirmActivity.class : PhoneRegisterActivity.class, 202, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 203:
                        EventBus.getDefault().post(new EventBusPojo(PhoneConfirmActivity.class, 203, null, EventBusPojo.type.failure, user_data));
                        break;
                    case 204:
                        EventBus.getDefault().post(new EventBusPojo(PhoneConfirmActivity.class, 204, null, EventBusPojo.type.failure, user_data));

                        break;
                }
            } else if (moudle_id == 2) {
                switch (cmd_id) {
                    case 400:
                        Log.e(TAG, "上传个人相册2222");
                        // A failed album upload reaches the same finalSuccess method with null
                        // instead of a response.
                        AlbumUploadActivity.albumUploadActivity.finalSuccess(null);
                        break;
                    case 404:
                    case 405:
                    case 406:
                    case 408:
                    case 409:
                        // A class-test request that failed or timed out reaches its screen as an
                        // unanswered call (result kCmdResultNone), and the spinner it left goes.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (LoadProgressDialog.customProgressDialog != null) {
                                LoadProgressDialog.customProgressDialog.dismiss();
                            }
                        });
                        // An empty byte array parses to a message with every field at its default,
                        // so the normal reply routing posts the screen's event with that default
                        // result.
                        OnTaskResponse(taskid, moudle_id, cmd_id, new byte[0], user_data);
                        break;
                }

            }

        }

    }

    public void OnServerPush(int moudle_id, int cmd_id, byte[] data) {
        //收到服务器推送：1/1 公共消息，1/2 在线消息
        try {
            // Push 1/1 is a common message and 1/2 an online message; any other pair is ignored.
            if (moudle_id == 1 && cmd_id == 1) {
                ClientConnIM.SeverPushCommonMessage push = ClientConnIM.SeverPushCommonMessage.parseFrom(data);
                // Type 1 marks a live push, which changes the logging and prompt handling in
                // setCommonMessage.
                setCommonMessage(push, push.getMessage(), 1);
                getGroupUserInfo();//入群申请及其处理、展评、评课：同离线消息一样补全班级名与用户名后入库
            } else if (moudle_id == 1 && cmd_id == 2) {
                onlineMessage(ClientConnMessage.OnlineMessage.parseFrom(data));
            }
        } catch (InvalidProtocolBufferException e) {
            // A push that fails to parse is only logged.
            Log.e(TAG, "OnServerPush " + moudle_id + "/" + cmd_id + ": " + e.getMessage());
        }
    }


    public void getMyInfo() {
        Log.i(TAG, "TestGetMyInfo...");
        ClientConnIM.GetMyInfoRequest.Builder request =
                ClientConnIM.GetMyInfoRequest.newBuilder();
        // An account that is not all digits sends no request, so no 1/1 reply arrives and a login
        // depending on it never moves on.
        if (android.text.TextUtils.isDigitsOnly(account)) {
            request.setUserid(Integer.parseInt(account));
        } else {
            return;
        }

        byte[] data = request.build().toByteArray();
        // The return value of marsSend is only logged; the reply arrives in OnTaskResponse as 1/1.
        int value = MarsWrapple.marsSend(1, 1, data, data.length, "TestGetMyInfo");
        // Marks the request as outstanding; OnTaskFail clears the flag if it fails.
        ClientConnImp.getSingleton().isManual = (true);
        Log.e(TAG, "TestGetMyInfo end ,return: " + value);

    }

    /**
     * 获取用户基本信息
     */
    public void getUserbaseInfo(long queryUserid) {
        Log.e(TAG, "getUserbaseInfo...");
        ClientConnIM.GetUserBaseInfoRequest.Builder request =
                ClientConnIM.GetUserBaseInfoRequest.newBuilder();
        // The "queryUserid" tag makes the 1/3 handler send this reply to the recent-chats
        // head-teacher code instead of storing it.
        request.setUserid(Integer.parseInt(account));
        request.addQueryUserids(queryUserid);
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 3, data, data.length, "queryUserid");
        Log.e(TAG, "getUserbaseInfo end ,return: " + value);
    }

    public void getMyTeacherOrStudySchoolInfo() {
        Log.e(TAG, "getMyTeacherSchoolInfo...");
        ClientConnSchool.GetMyTeachSchoolInfoRequest.Builder request =
                ClientConnSchool.GetMyTeachSchoolInfoRequest.newBuilder();
        // Needs LoginRenlelin. The same request bytes, holding only the user id, go out as 2/2 for
        // students and 2/1 for everyone else, and the two replies are handled differently.
        request.setUserid(LoginRenlelin.getUserinfo().getUserid());
        byte[] data = request.build().toByteArray();
        int value;
        if (LoginRenlelin.getUserinfo().getIsStudent()) {
            value = MarsWrapple.marsSend(2, 2, data, data.length, "getMyTeacherSchoolInfo");
        } else {
            value = MarsWrapple.marsSend(2, 1, data, data.length, "getMyTeacherSchoolInfo");
        }
        Log.e(TAG, "getMyTeacherSchoolInfo end ,return: " + value);
    }

    /*
    *
    * 获取教师/学生在读的具体学校信息
    * */
    public void getSomeSchoolInfo() {
        Log.e(TAG, "getSomeSchoolInfo...");
        ClientConnSchool.GetSchoolInfoRequest.Builder request = ClientConnSchool.GetSchoolInfoRequest.newBuilder();
        try {
            request.setUserid(LoginRenlelin.getUserinfo().getUserid());
            // Teachers send the teaching school id, others the study school id. If the matching
            // response is still null, the exception is caught, logged and no request goes out.
            if (LoginRenlelin.getUserinfo().getIsTeacher()) {
                request.setSchoolid(teachSchoolInfoResponse.getSchoolid());
            } else {
                request.setSchoolid(studySchoolInfoResponse.getSchoolid());
            }
            byte[] data = request.build().toByteArray();
            int value = MarsWrapple.marsSend(2, 11, data, data.length, "getSomeSchoolInfo");
            Log.e(TAG, "getSomeSchoolInfo end ,return: " + value);
        } catch (Exception e) {
            Log.e(TAG, "getSomeSchoolInfo end ,Exception: " + e.getLocalizedMessage());
        }
    }


    /*
    *
    * 获取学校班级信息
    * */

    public void searchSchoolClassRequest(long schoolId) {
        // A non-positive id is only logged, so nothing overwrites schoolClassMap.
        if (schoolId > 0) {
            Log.e(TAG, "SearchSchoolClassRequest...");
            ClientConnSchool.SearchSchoolClassRequest.Builder request = ClientConnSchool.SearchSchoolClassRequest.newBuilder();
            request.setUserid(LoginRenlelin.getUserinfo().getUserid());
            request.setSchoolid(schoolId);
            byte[] data = request.build().toByteArray();
            int value = MarsWrapple.marsSend(2, 12, data, data.length, "SearchSchoolClassRequest");
            Log.e(TAG, "SearchSchoolClassRequest end ,return: " + value);
        } else {
            Log.e(TAG, "SearchSchoolClassRequest...schoolId:" + schoolId);
        }
    }

    /*
    *
    * 获取资源文件信息
    * */
    public void getResFileInfoRequest(String resId) {
        Log.e(TAG, "getResFileInfoRequest...");
        ClientConnIM.GetResFileInfoRequest.Builder request = ClientConnIM.GetResFileInfoRequest.newBuilder();
        // The "getResFileInfoRequest" tag is carried into the download, where OnDownLoadFileFinish
        // treats the file as the user's own avatar.
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.addResFileid(resId);
        byte[] data = request.build().toByteArray();
        MarsWrapple.marsSend(1, 105, data, data.length, "getResFileInfoRequest");
    }

    /**
     * Turns a resource-info reply into a local download. It picks a folder and file name from the
     * tag, checks that the path stays inside the folder, and starts the download unless the file
     * is already there. Only the first resource is used; an empty list throws, which the catch
     * logs.
     */
    public void getResFileInfoResponse(ClientConnIM.GetResFileInfoResponse response, String userData) {
        try {
            String httpUrl = response.getResFiles(0).getDownloadUrl();
            Log.e(TAG, "ni mei de httpUrl：" + httpUrl + " getFileResid:" + response.getResFiles(0).getFileResid() + " filesize " + response.getResFiles(0).getFileSize());
            String path = "";
            String folder = OverallSituation.PATH;
            // Avatar files use the resource id as the name when it contains a dot, and otherwise
            // the last URL segment. For example, ".../f/ab12.jpg" gives "ab12.jpg".
            if ("face".equals(userData)) {//头像
                if (response.getResFiles(0).getFileResid().contains(".")) {
                    path = OverallSituation.PATH + response.getResFiles(0).getFileResid();
                } else {
                    String httpUrl1 = response.getResFiles(0).getDownloadUrl();
                    path = OverallSituation.PATH + httpUrl1.substring((httpUrl1.lastIndexOf("/") + 1));
                }
                // For the add-friend screen the URL is cached in faceMap under the resource id and
                // the screen is told at once; nothing is downloaded.
                if ("ContactAddFriendActivity_face".equalsIgnoreCase(OverallSituation.USER_DATA)) {
                    OverallSituation.faceMap.put(response.getResFiles(0).getFileResid(), httpUrl);
                    EventBus.getDefault().post(new EventBusPojo(ContactAddFriendActivity.class, 105, null, "face"));
                    return;
                }

            } else if (ChatSingleMars.CHAT_IMG.equals(userData.split("\\:")[0])) {
                // Chat image tags look like "<prefix>:<name>". The image is saved under PhotoPATH
                // with that name, and folder is changed so the containment check uses PhotoPATH
                // too.
                folder = OverallSituation.PhotoPATH;
                path = OverallSituation.PhotoPATH + userData.split("\\:")[1];
            } else if (ChatSingleMars.CHAT_AUDIO.equals(userData)) {
                folder = OverallSituation.IMAGEPATH;
                path = OverallSituation.IMAGEPATH + response.getResFiles(0).getFileName();
            } else if (ChatSingleMars.CHAT_FACE.equals(userData.split("\\:")[0])) {
                // A chat face already on disk is announced at once with its file name appended,
                // the same form OnDownLoadFileFinish produces, and no download starts.
                String httpUrl1 = response.getResFiles(0).getDownloadUrl();
                path = OverallSituation.PATH + httpUrl1.substring((httpUrl1.lastIndexOf("/") + 1));
                File file = new File(path);
                boolean exists = file.exists();
                if (exists) {
                    EventBus.getDefault().post(new EventBusPojo(ChatSingleMars.class, 105, null, userData + ":" + httpUrl1.substring((httpUrl1.lastIndexOf("/") + 1))));
                    return;
                }
            } else if (OverallSituation.FACE_RESID.equals(userData)) {
                String httpUrl1 = response.getResFiles(0).getDownloadUrl();
                path = OverallSituation.PATH + httpUrl1.substring((httpUrl1.lastIndexOf("/") + 1));
            } else if (ChatSingleMars.CHAT_COMM_FILE.equals(userData.split("\\:")[0])) {
                String httpUrl1 = response.getResFiles(0).getDownloadUrl();
                // Common chat files go under FILEPATH, named by the last URL segment.
                folder = OverallSituation.FILEPATH;
                path = OverallSituation.FILEPATH + httpUrl1.substring((httpUrl1.lastIndexOf("/") + 1));
            } else {
                // Every other tag saves under PATH, named by the last segment of the download URL.
                String httpUrl1 = httpUrl.substring((httpUrl.lastIndexOf("/") + 1));
                path = OverallSituation.PATH + httpUrl1;
            }
            // Names taken from the reply or the tag could contain "..". The download is refused
            // when the resolved path is not strictly inside folder.
            if (!isInsideFolder(folder, path)) {
                Log.e(TAG, "获取资源文件信息 error: invalid path " + path);
                return;
            }
            // Set before the download starts so OnDownLoadFileFinish routes the result to case 4.
            OverallSituation.DOWNLOADFILETYPE = 4;
            File file = new File(path);
            boolean exists = file.exists();
            // An existing file is not downloaded again, so apart from the two early-return cases
            // above, no event follows for it.
            if (!exists) {
                OverallSituation.DOWNLOADFILETYPE = 4;
                ClientConnImp.getSingleton().NetDownloadWebFile(httpUrl, null, path, response.getResFiles(0).getFileSize(), userData);
            }
        } catch (Exception e) {
            Log.e(TAG, "获取资源文件信息 error:" + e.getLocalizedMessage());
        }
    }

    /**
     * Resolves both paths to their canonical form, which removes ".." and links, and checks the
     * target starts with the base plus a separator. For example, "/data/app2/x" is not inside
     * "/data/app", and neither is "/data/app" itself. A null folder is resolved as the empty path,
     * and an IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //获取群组列表

    public void getMyGroups(String userData) {
        // The tag is passed through to the 1/17 reply, where "TopActivity" or
        // "SettingInformationActivity" also re-filters the recent-chats groups.
        Log.e(TAG, "getMyGroups...");
        ClientConnIM.GetMyGroupsRequest.Builder request =
                ClientConnIM.GetMyGroupsRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 17, data, data.length, userData);
        Log.e(TAG, "getMyGroups end ,return: " + value);
    }
//**************************************信息PUSH开始*****************************************

    //推送相关
    public HashMap<Long, String> classNameMap = new HashMap<Long, String>();//Key:classID;Value：班级名称；
    /**
     * Both maps start with "" values for ids seen in pushes. classNameMap is filled by the 2/13
     * reply. userNameMap holds "face,name" after setUserInfo, and each map's keys decide what the
     * next lookup requests.
     */
    public HashMap<Long, String> userNameMap = new HashMap<Long, String>();//Key:用户ID；Value：用户face，用户昵称

    /**
     * Handles one common message, live (type 1) or offline (type 0). Chat types go to the
     * recent-chats screen, join and notice types are collected in the pending lists and maps for
     * getGroupUserInfo, and school-change types request fresh profile, group and school info. Most
     * branches dereference LoginRenlelin or OverallSituation.recentlyActivity1, so both must be
     * set.
     */
    public void setCommonMessage(ClientConnIM.SeverPushCommonMessage pushCommonMessage, ClientConnMessage.CommonMessage commonMessage, int type) {
        Log.e("dahui", "setCommonMessage:------- " + commonMessage.getMsgType());
        switch (commonMessage.getMsgType()) {
            case kMsgTypeFriendChat://好友对聊
                Log.e("dahui", "收到好友对聊:------- " + commonMessage.getMsgType());
                OverallSituation.recentlyActivity1.receiveChatEvent(pushCommonMessage, commonMessage, type);
                // Only live chats are written to the receive log; offline ones are logged by the
                // batch code in OnTaskResponse.
                if (type == 1) {
                    CommonUtil.getInstance().onlineChatReceiveLog(commonMessage);
                }
                break;
            case kMsgTypeFriendChatSync:
                Log.e("dahui", "收到自己对聊 PC:------- " + commonMessage.getMsgType());
                OverallSituation.recentlyActivity1.receiveMyPcChatEvent(pushCommonMessage, commonMessage, type);
                if (type == 1) {
                    CommonUtil.getInstance().onlineChatReceiveLog(commonMessage);
                }
                break;
            case kMsgTypeGroupChat:
                Log.e("dahui", "收到群聊: " + commonMessage.getMsgType());
                OverallSituation.recentlyActivity1.receiveGroupChatEvent(pushCommonMessage, commonMessage, type);
                if (type == 1) {
                    CommonUtil.getInstance().onlineChatReceiveLog(commonMessage);
                }
                break;
            case kMsgTypeSchoolFeedBackReply:
                //收到校长信箱
                Log.e("dahui", "收到学校反馈:------- " + commonMessage.getMsgType());
                // Feedback counts only when it is addressed to this user and not sent by them.
                // Live feedback is logged; offline feedback plays the prompt.
                if (commonMessage.getSendTo() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                    if (commonMessage.getFromUserid() != MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                        OverallSituation.recentlyActivity1.receiveFeedbackEvent(pushCommonMessage, commonMessage, type);
                        if (type == 1) {
                            CommonUtil.getInstance().onlineChatReceiveLog(commonMessage);
                        } else {
                            Control.getSingleton().playPrompt();
                        }

                    }
                }

                break;
            case kMsgTypeZan:
                //点赞通知：某人点赞了你发表的 视频、文章，或对你的评论进行了点赞
                DeviceUtil.logMsg("点赞通知：某人点赞了你发表的 视频、文章，或对你的评论进行了点赞");
                OverallSituation.recentlyActivity1.receiveLikeEvent(pushCommonMessage, commonMessage, type);
                break;
            case kMsgTypeComment:
                //评论通知：某人评论了你发表的 视频、文章，或对你的评论进行了回复
                DeviceUtil.logMsg("评论通知：某人评论了你发表的 视频、文章，或对你的评论进行了回复");
                OverallSituation.recentlyActivity1.receiveCommentEvent(pushCommonMessage, commonMessage, type);
                break;
            case kMsgTypeGroupInform://群组通知
                Log.e("dahui", "setCommonMessage:-------群组通知 " + commonMessage.getContent());
                Log.e("dahui", "setCommonMessage:-------getFromUserid " + commonMessage.getFromUserid());
                break;
            case kMsgTypeAddFriendApply://新的好友
                CommonUtil.getInstance().writeLog("新的好友:" + commonMessage.getContent() + " getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getUsername:" + commonMessage.getUsername() + " getSendTime:" + commonMessage.getSendTime());
                break;
            case kMsgTypeAddFriendReply://回复好友申请
                CommonUtil.getInstance().writeLog("回复好友申请:" + commonMessage.getContent() + " getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getUsername:" + commonMessage.getUsername() + " getSendTime:" + commonMessage.getSendTime());
                // A sticky post keeps the reply for the contacts screen even if it registers after
                // this push.
                EventBus.getDefault().postSticky(new EventBusPojo(ContactsActivity.class, 15, commonMessage, type + ""));
                OverallSituation.recentlyActivity1.addFriendReply(commonMessage);
                break;
            case kMsgTypeSchoolClassActivity://新增班级活动
                Log.e(TAG, "新增班级活动 getSendTo：" + commonMessage.getSendTo());
                long from = commonMessage.getFromUserid();
                // Own activities are not counted. Each class id is stored once, but the main
                // screen's counter is told about every push and must exist.
                if (commonMessage.getFromUserid() != LoginRenlelin.getUserinfo().getUserid()) {
                    if (unreadClassActivityIds == null) {
                        unreadClassActivityIds = new ArrayList<>();
                    }
                    long classId = commonMessage.getSendTo();
                    if (!unreadClassActivityIds.contains(classId)) {
                        unreadClassActivityIds.add(commonMessage.getSendTo());
                    }
                    TopActivity.topActivity.unreadCountClassActivity(classId);
                }

                break;
            case kMsgTypeStudentJoinClassApply://申请加入群的消息推送
                Log.e(TAG, "根据 userID++:+" + userID);
                // Applications are recorded unless they come from the first sender seen since
                // clearGroup. For example, senders A, A, B give records for A and B only, and a
                // second B is recorded again because userID stays A.
                if (userID == 0) {
                    if (!classNameMap.containsKey(commonMessage.getSendTo())) {
                        classNameMap.put(commonMessage.getSendTo(), "");
                    }
                    if (!userNameMap.containsKey(commonMessage.getFromUserid())) {
                        userNameMap.put(commonMessage.getFromUserid(), "");
                    }
                    userID = commonMessage.getFromUserid();
                    NewGroupBean bean = new NewGroupBean();
                    bean.setNew_sendid(commonMessage.getFromUserid());
                    bean.setSchool(commonMessage.getSendTo());
                    bean.setNew_senddata(commonMessage.getSendTime());
                    bean.setNew_sendclasstype("申请加入群");
                    newGroupBeanList.add(bean);
                } else {
                    if (userID != commonMessage.getFromUserid()) {
                        if (!classNameMap.containsKey(commonMessage.getSendTo())) {
                            classNameMap.put(commonMessage.getSendTo(), "");
                        }
                        if (!userNameMap.containsKey(commonMessage.getFromUserid())) {
                            userNameMap.put(commonMessage.getFromUserid(), "");
                        }
                        NewGroupBean bean = new NewGroupBean();
                        bean.setNew_sendid(commonMessage.getFromUserid());
                        bean.setSchool(commonMessage.getSendTo());
                        bean.setNew_senddata(commonMessage.getSendTime());
                        bean.setNew_sendclasstype("申请加入群");
                        newGroupBeanList.add(bean);
                    }
                }

                break;
            case kMsgTypeStudentLeaveClass://学生要退出群组
                // Leave requests are always recorded, and their ids are added to the maps for the
                // name lookups.
                if (!classNameMap.containsKey(commonMessage.getSendTo())) {
                    classNameMap.put(commonMessage.getSendTo(), "");
                }
                if (!userNameMap.containsKey(commonMessage.getFromUserid())) {
                    userNameMap.put(commonMessage.getFromUserid(), "");
                }
                NewGroupBean bean = new NewGroupBean();
                bean.setNew_sendid(commonMessage.getFromUserid());
                bean.setSchool(commonMessage.getSendTo());
                bean.setNew_senddata(commonMessage.getSendTime());
                bean.setNew_sendclasstype("退出群");
                newGroupBeanList.add(bean);

                break;
            case kMsgTypeTeacherJoinSchoolReply://学校管理员对老师入校申请做出了处理
                CommonUtil.getInstance().writeLog("学校管理员对老师入校申请做出了处理74 :");
                // Only a live reply refreshes the profile, groups and school info; an offline one
                // is only logged.
                if (type == 1) {
                    getMyInfo();
                    getMyGroups("TopActivity");
                    getMyTeacherOrStudySchoolInfo();
                }

                break;
            case kMsgTypeStudentJoinClassReply://老师对学生入班申请 作出处理
                CommonUtil.getInstance().writeLog("老师对学生入班申请做出处理72");
                // A reply addressed to this user is handled only when live. Accept or reject both
                // refresh the profile, groups and school info, and only acceptance also reopens
                // the home screen's information features.
                if (commonMessage.getSendTo() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                    //自己收到入班申请的处理结果
                    if (type == 1) {
                        if (commonMessage.getContent().equals("accept")) {
                            MarsWrapple.getSingleton().promptMsg("申请通过", 1);
                            CommonUtil.getInstance().writeLog("老师对学生入班申请做出处理72 更新信息……");

                            //更新自己信息和群成员列表
                            MarsControl.getSingleton().getMyInfo();
                            MarsControl.getSingleton().getMyGroups("TopActivity");
                            MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
                            OverallSituation.boutiqueRecommendActivity.hideinformationFunction(false);
                            OverallSituation.boutiqueRecommendActivity.initHomeNews();

                        } else {
                            MarsControl.getSingleton().getMyInfo();
                            MarsControl.getSingleton().getMyGroups("TopActivity");
                            MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
                            MarsWrapple.getSingleton().promptMsg("拒绝申请", 1);
                        }
                    }
                } else {
                    //其他人的入班申请处理结果
                    JoinClassReplyBean joinClass = new JoinClassReplyBean();
                    // For someone else's application the result is stored as 1 for "accept" and 2
                    // for anything else. The applicant comes from sendTo and the handling teacher
                    // from fromUserid.
                    if (commonMessage.getContent().equals("accept")) {
                        joinClass.setResult(1);
                    } else {
                        joinClass.setResult(2);
                    }
                    joinClass.setNew_sendid(commonMessage.getSendTo());
                    joinClass.setProcessing(commonMessage.getFromUserid());
                    joinClassReplyList.add(joinClass);
                }
                break;
            case kMsgTypeRemoveStudentFromClass://老师将学生移除班级
                com.tencent.mars.xlog.Log.e(TAG, "老师将学生移除班级 getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getContent:" + commonMessage.getContent());
                // The content holds the removed user's id. Only when it equals this user's id is
                // the state refreshed and the home screen's school features hidden.
                if (!TextUtils.isEmpty(commonMessage.getContent())) {
                    if (Long.parseLong(commonMessage.getContent()) == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                        MarsControl.getSingleton().getMyInfo();
                        MarsControl.getSingleton().getMyGroups("TopActivity");
                        MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
                        OverallSituation.boutiqueRecommendActivity.hideSchoolFunction(true);
                    }
                }
                break;
            case kMsgTypeRemoveTeacherFromSchool://班主任将老师移除学校
                com.tencent.mars.xlog.Log.e(TAG, "班主任将老师移除学校 getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getContent:" + commonMessage.getContent());
                CommonUtil.getInstance().writeLog("班主任将老师移除学校 getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getContent:" + commonMessage.getContent());
                if (!TextUtils.isEmpty(commonMessage.getContent())) {
                    // Here the target is checked through sendTo rather than the content, which
                    // only has to be non-empty.
                    if (commonMessage.getSendTo() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                        MarsControl.getSingleton().getMyInfo();
                        MarsControl.getSingleton().getMyGroups("TopActivity");
                        MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
                    }
                }
                break;
            case kMsgTypeRemoveTeacherFromClass://班主任老师将移除班级
                com.tencent.mars.xlog.Log.e(TAG, "班主任老师将移除班级 getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getContent:" + commonMessage.getContent());
                if (!TextUtils.isEmpty(commonMessage.getContent())) {
                    if (Long.parseLong(commonMessage.getContent()) == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                        //班主任老师将移除班级
                        MarsControl.getSingleton().getMyInfo();
                        MarsControl.getSingleton().getMyGroups("TopActivity");
                        MarsControl.getSingleton().getMyTeacherOrStudySchoolInfo();
                    }
                }
                break;
            case kMsgTypeClassTeacherChange://班主任信息变动
                Log.e(TAG, "班主任信息变动 getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getContent:" + commonMessage.getContent());
                CommonUtil.getInstance().writeLog("班主任信息变动 getFromUserid:" + commonMessage.getFromUserid() + " getSendTo:" + commonMessage.getSendTo() + " getContent:" + commonMessage.getContent());
                if (!TextUtils.isEmpty(commonMessage.getContent())) {
                    try {
                        // The content is JSON with a "head_teacher" number. A parse error is
                        // logged and headTeacherId keeps its old value.
                        JSONObject jsonObject = new JSONObject(commonMessage.getContent());
                        headTeacherId = jsonObject.getInt("head_teacher");
                        OverallSituation.recentlyActivity1.headTeacherEventUIthread();
                    } catch (Exception e) {
                        Log.e(TAG, "班主任信息变动 error:" + e.getLocalizedMessage());
                    }
                }
                break;
            case kMsgTypeSchoolShiShengZhanPing://师生展评 通知
                Log.e(TAG, "根据 师生展评通知.to++:+" + commonMessage.toString());
                // The sender is queued for a name lookup. The notice's user ids are narrowed to
                // int for MessageInfo.
                if (!userNameMap.containsKey(commonMessage.getFromUserid())) {
                    userNameMap.put(commonMessage.getFromUserid(), "");
                }
                MessageInfo messageInfos = new MessageInfo();
                messageInfos.setMsgtype(commonMessage.getMsgType().getNumber());
                messageInfos.setSendid((int) commonMessage.getFromUserid());
                messageInfos.setReceiverid((int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                messageInfos.setContent(commonMessage.getContent());
                messageInfos.setSendtime(commonMessage.getSendTime());
                messageExhibitionList.add(messageInfos);
                if (OverallSituation.boutiqueRecommendActivity != null) {
                    OverallSituation.boutiqueRecommendActivity.setHttpData(5);
                }
                break;
            // Ping-ke notices are queued like exhibition notices but do not refresh the home
            // screen.
            case kMsgTypeSchoolPingKe://ping课 通知
                Log.e(TAG, "根据 message.to++:+" + commonMessage.toString());
                if (!userNameMap.containsKey(commonMessage.getFromUserid())) {
                    userNameMap.put(commonMessage.getFromUserid(), "");
                }
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setMsgtype(commonMessage.getMsgType().getNumber());
                messageInfo.setSendid((int) commonMessage.getFromUserid());
                messageInfo.setReceiverid((int) MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                messageInfo.setContent(commonMessage.getContent());
                messageInfo.setSendtime(commonMessage.getSendTime());
                messagePKList.add(messageInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the name lookup for collected notices. With class ids pending, it asks for class info
     * (2/13), and that reply then asks for user names. With no class ids, it sends any join
     * results to the adapter and, when notices are waiting, requests user names directly with the
     * "GetUserBaseInfo" tag.
     */
    public void getGroupUserInfo() {
        if (classNameMap.size() > 0) {
            //根据ClassID获取特定班级信息
            ClientConnSchool.GetSchoolClassInfoRequest.Builder request = ClientConnSchool.GetSchoolClassInfoRequest.newBuilder();
            request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());

            Set<Long> longSet = classNameMap.keySet();
            for (Long classid : longSet) {
                Log.e(TAG, "根据 classid获取特定班级信息classid++:+" + classid);
                request.addClassid(classid);
            }

            byte[] data = request.build().toByteArray();
            MarsWrapple.marsSend(2, 13, data, data.length, "GetSchoolClassInfo");
        } else {
            if (joinClassReplyList.size() > 0) {
                // The main screen and its adapter must exist when join results are pending.
                TopActivity.topActivity.adapter.updateGroupAdd(joinClassReplyList);
                OverallSituation.recentlyActivity1.pointIv();
            }
            if (messagePKList.size() > 0 || messageExhibitionList.size() > 0) {
                //获取用户基本信息
                ClientConnIM.GetUserBaseInfoRequest.Builder requestUser = ClientConnIM.GetUserBaseInfoRequest.newBuilder();
                requestUser.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                Set<Long> longSet = userNameMap.keySet();
                for (Long userid : longSet) {
                    Log.e("dahui", "---userid()-----" + userid);
                    requestUser.addQueryUserids(userid);
                }
                byte[] dataUser = requestUser.build().toByteArray();
                MarsWrapple.marsSend(1, 3, dataUser, dataUser.length, "GetUserBaseInfo");
            }

        }

    }

    /**
     * Completes the pending lists from a 1/3 reply. Only users already in userNameMap are updated,
     * to "face,name". The lists are then passed to the main screen's adapter, which must exist. An
     * empty reply changes nothing.
     */
    private void setUserInfo(ClientConnIM.GetUserBaseInfoResponse userInfo) {
        if (userInfo.getListCount() > 0) {
            for (int i = 0; i < userInfo.getListCount(); i++) {
                ClientConnCommon.UserInfo info = userInfo.getList(i);
                Log.e(TAG, "根据 userInfo++:+" + info.getUserid() + "----" + info.getCustomFace() + "----" + info.getUsername() + "----");
                if (userNameMap.containsKey(info.getUserid())) {
                    userNameMap.put(info.getUserid(), info.getCustomFace() + "," + info.getUsername());
                }
            }
            Log.e(TAG, "根据 newGroupBeanList++:+" + newGroupBeanList.size());
            if (newGroupBeanList.size() > 0) {
                for (NewGroupBean groupBean : newGroupBeanList) {
                    if (classNameMap.containsKey(groupBean.getSchool())) {
                        groupBean.setNew_sendclassname(classNameMap.get(groupBean.getSchool()));
                    }
                    if (userNameMap.containsKey(groupBean.getNew_sendid())) {
                        // Splitting with limit -1 keeps empty parts. "a.png,Ann" gives face
                        // "a.png" and name "Ann"; a still-empty "" value gives one part, so the
                        // name becomes "".
                        String[] userA = userNameMap.get(groupBean.getNew_sendid()).split(",", -1);
                        groupBean.setNew_sendface(userA[0]);
                        groupBean.setNew_sendname(userA.length > 1 ? userA[1] : "");
                    }
                }
                // The whole list is inserted each time, and it is emptied only by clearGroup.
                TopActivity.topActivity.adapter.insertGroup(newGroupBeanList);
            }
            if (joinClassReplyList.size() > 0) {
                TopActivity.topActivity.adapter.updateGroupAdd(joinClassReplyList);
            }
            Log.e(TAG, "根据 messagePKList++:+" + messagePKList.size());

            if (messagePKList.size() > 0) {
                for (MessageInfo infos : messagePKList) {
                    if (userNameMap.containsKey((long) infos.getSendid())) {
                        String[] userA = userNameMap.get((long) infos.getSendid()).split(",", -1);
                        infos.setSenderface(userA[0]);
                        infos.setSenderName(userA.length > 1 ? userA[1] : "");
                    }
                }
                TopActivity.topActivity.adapter.insertpkMessageInfo(messagePKList);
            }
            if (messageExhibitionList.size() > 0) {
                for (MessageInfo infos : messageExhibitionList) {
                    if (userNameMap.containsKey((long) infos.getSendid())) {
                        String[] userA = userNameMap.get((long) infos.getSendid()).split(",", -1);
                        infos.setSenderface(userA[0]);
                        infos.setSenderName(userA.length > 1 ? userA[1] : "");
                    }
                }
                TopActivity.topActivity.adapter.insertExhibitionMsgInfo(messageExhibitionList);
            }
            OverallSituation.recentlyActivity1.pointIv();
        }

    }

    public void clearGroup() {
        // Resetting userID lets the next join-class application be recorded again as the first
        // one.
        userID = 0;
        newGroupBeanList.clear();
        userNameMap.clear();
        classNameMap.clear();
    }

    /**
     * The reply comes back as 1/4 with the "getMyFriends" tag and rebuilds contacts.
     */
    public void getMyFriends() {
        Log.i(TAG, "getMyFriends...");
        ClientConnIM.GetMyFriendsRequest.Builder request = ClientConnIM.GetMyFriendsRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        byte[] data = request.build().toByteArray();
        int value = MarsWrapple.marsSend(1, 4, data, data.length, "getMyFriends");
        Log.e(TAG, "TestGetMyInfo end ,return: " + value);
    }
//**************************************信息PUSH结束*****************************************

    public void clearData() {
        // Resets the per-login state. account, passWord, sessionKey and baseInfoResponse are left
        // as they are.
        com.tencent.mars.xlog.Log.e("yang", "this is OnLogOut run666666 ret:");
        LoginRenlelin = null;
        userBaseInfo = null;
        teachSchoolInfoResponse = null;
        studySchoolInfoResponse = null;
        myShoolInfo = null;
        schoolClassMap.clear();
        contacts.clear();
        groupInfoList = null;
        joinClassReplyList.clear();
        messagePKList.clear();
        messageExhibitionList.clear();
        isAddFriendApply = false;
        isReconnect = false;
        if (null != unreadClassActivityIds) {
            unreadClassActivityIds.clear();
        }
        backstage = false;
        headTeacherId = 0;
        // The me screen is dereferenced without a check, so it must exist when this runs.
        OverallSituation.meInformationActivity.phone = null;

        // clearGroup also resets the join-class sender, the pending group list and both name maps.
        clearGroup();

    }

    /**
     * Handles a live account or friend event. Account, balance and points changes update the me
     * screen when present and then re-request the profile; friend events refresh the friend list
     * or notify the contact screens.
     */
    public void onlineMessage(ClientConnMessage.OnlineMessage onlineMessage) {
        Log.e("dahui", "OnlineMessage:------- " + onlineMessage.getMsgType());
        switch (onlineMessage.getMsgTypeValue()) {
            case 1://账户信息变更
                if (OverallSituation.meInformationActivity != null) {
                    OverallSituation.meInformationActivity.updateInfo(onlineMessage.getContent());
                }
                MarsControl.getSingleton().getMyInfo();
                break;
            case 3://余额变动
                if (OverallSituation.meInformationActivity != null) {
                    OverallSituation.meInformationActivity.moneyChange(onlineMessage.getContent(), 1);
                }
                MarsControl.getSingleton().getMyInfo();
                break;
            case 4://积分变动
                if (OverallSituation.meInformationActivity != null) {
                    OverallSituation.meInformationActivity.moneyChange(onlineMessage.getContent(), 2);
                }
                MarsControl.getSingleton().getMyInfo();
                break;
            case 11://好友列表变动
                getMyFriends();
                break;
            case 12://好友删除
                Log.e(TAG, "其他设备上删除了好友" + onlineMessage.getContent());
                OverallSituation.recentlyActivity1.removeFriendEvent(onlineMessage.getContent());
                getMyFriends();
                break;
            case 13://其他设备上处理了好友申请
                CommonUtil.getInstance().writeLog("其他设备上处理了好友申请:" + onlineMessage.getContent() + " getMsgTypeValue:" + onlineMessage.getMsgTypeValue());

                // Counts pending friend-application messages minus the one handled on another
                // device. For example, 2 pending leaves 1, so the count is updated. 1 pending
                // leaves 0, so the flag is cleared and a sticky event tells the contacts screen.
                int applyNum = TopActivity.topActivity.adapter.selectNewFriendApplyMsg();
                applyNum = applyNum - 1;
                if (applyNum > 0) {
                    TopActivity.topActivity.adapter.updateNewFriendApplyNum(1);
                } else {
                    MarsControl.getSingleton().isAddFriendApply = false;
                    EventBus.getDefault().postSticky(new EventBusPojo(ContactsActivity.class, 13, null, "kMsgTypeHasDisposeFriendApply"));
                }
                // The new-friend screen is told in every case so it can reload its list.
                EventBus.getDefault().post(new EventBusPojo(ContactNewFriendActivity.class, 13, null, "kMsgTypeHasDisposeFriendApply"));
                break;
            case 21://好友全部信息状态变更
                Log.e(TAG, "好友信息变更" + onlineMessage.getContent());
                // Whole-profile (21) and single-item (22) friend changes share one handler, told
                // apart by the code passed.
                OverallSituation.recentlyActivity1.friendInfoChange(onlineMessage.getContent(),21);
                break;
            case 22://好友信息某项变更
                Log.e(TAG, "好友某项信息变更" + onlineMessage.getContent());
                OverallSituation.recentlyActivity1.friendInfoChange(onlineMessage.getContent(),22);
                break;
            case 23://好友上下线
                Log.e(TAG, "好友上下线" + onlineMessage.getContent());
                break;
            case 24://新增群成员
                EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberActivity.class, 24, null, "kMsgTypeGroupAddMember"));
                break;
            case 25://有群成员移除或退出
                EventBus.getDefault().post(new EventBusPojo(ContactChannelMemberActivity.class, 25, null, "kMsgTypeGroupMemberLeave"));
                break;
            default:
                break;
        }
    }
}
