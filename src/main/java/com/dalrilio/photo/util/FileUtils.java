package com.dalrilio.photo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalrilio.contacts.bean.ChatFileBean;
import com.dalrilio.official.bean.NotificationBean;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DrawableArray;
import com.renlelin.util.OverallSituation;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rules for the files of chats and faces. A downloaded file is kept as "<resid>.<ext>" (faces under
 * OverallSituation.PATH, chat files under FILEPATH), so the resid alone finds it. A face is empty
 * (the numbered system face applies), one or two digits (a system face) or a resid. Inline chat
 * images are written "[img:<resid>]" in the text. successFiles holds the files of the upload in
 * progress once the server has stored them.
 */
public class FileUtils {
    private static final Pattern IMG_TAG = Pattern.compile("\\[img:([^\\]]+)\\]");
    private static final Pattern IMG_SUFFIX = Pattern.compile("(?i).+\\.(png|jpg|jpeg|gif|bmp)");
    private static FileUtils instance;

    public List<NotificationBean> successFiles = new ArrayList<NotificationBean>();

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /** Asks the server where resource resid lies (1/105); the reply downloads it by userData. */
    public void getResFileInfoRequest(String resid, String userData) {
        ClientConnIM.GetResFileInfoRequest.Builder request = ClientConnIM.GetResFileInfoRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.addResFileid(resid);
        byte[] data = request.build().toByteArray();
        MarsWrapple.marsSend(1, 105, data, data.length, userData);
    }

    /** Uploads one file; its result reaches the screen by uploadType and userData. */
    public void uploadSingleCommonFile(int uploadType, String path, int restype, int belongtype, int belongto,
                                       String userData) {
        successFiles.clear();
        try {
            JSONObject json = new JSONObject();
            json.put("restype", restype);
            json.put("belongtype", belongtype);
            json.put("belongto", belongto);
            json.put("filename", path);
            OverallSituation.UPLOADFILETYPE = uploadType;
            ClientConnImp.getSingleton().NetUploadFile(json.toString(), userData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void clearTempData() {
        successFiles.clear();
    }

    /** True when content holds an inline image tag. */
    public boolean regexOne(String content) {
        return content != null && IMG_TAG.matcher(content).find();
    }

    /** Adds each inline image of content to list, with its resid and where its tag starts and ends. */
    public List<ChatFileBean> regMore(String content, List<ChatFileBean> list) {
        Matcher matcher = IMG_TAG.matcher(content);
        while (matcher.find()) {
            ChatFileBean bean = new ChatFileBean();
            bean.setResid(matcher.group(1));
            bean.setStart(matcher.start());
            bean.setEnd(matcher.end());
            list.add(bean);
        }
        return list;
    }

    public boolean suffixIsImg(String filename) {
        return filename != null && IMG_SUFFIX.matcher(filename).matches();
    }

    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    /** The extension (".png") of the chat image downloaded for resid, or "" if there is none. */
    public String chatFileImgType(String resid) {
        String suffix = suffixOf(OverallSituation.FILEPATH, resid);
        return suffixIsImg(resid + suffix) ? suffix : "";
    }

    /** The extension of the face downloaded for resid, or "" if there is none. */
    public String faceType(String resid) {
        return suffixOf(OverallSituation.PATH, resid);
    }

    private String suffixOf(String folder, String resid) {
        File[] files = new File(folder).listFiles();
        if (files != null && !TextUtils.isEmpty(resid)) {
            for (File file : files) {
                if (file.getName().startsWith(resid + ".")) {
                    return file.getName().substring(resid.length());
                }
            }
        }
        return "";
    }

    /** Shows a face; a custom face not yet downloaded shows the system face and is asked for. */
    public void getFace(String customFace, int defaultFace, ImageView imageView, String userData) {
        Bitmap bitmap = faceBitmap(customFace);
        if (bitmap == null) {
            if (isCustomFace(customFace)) {
                getResFileInfoRequest(customFace, userData);
            }
            bitmap = systemFace(imageView.getResources(), isSystemFace(customFace) ? Integer.parseInt(customFace) : defaultFace);
        }
        imageView.setImageBitmap(bitmap);
    }

    /** Puts the face of user id into faceMap; a custom face not yet downloaded is asked for. */
    public void getFaceForMap(Context context, String face, long id, Map<Long, Bitmap> faceMap, String userData) {
        Bitmap bitmap = faceBitmap(face);
        if (bitmap == null && isSystemFace(face)) {
            bitmap = systemFace(context.getResources(), Integer.parseInt(face));
        } else if (bitmap == null && isCustomFace(face)) {
            getResFileInfoRequest(face, userData);
        }
        if (bitmap != null) {
            faceMap.put(id, bitmap);
        }
    }

    /** Puts the downloaded custom face of user id into faceMap, if it is there. */
    public void saveFaceBitmap(String face, long id, Map<Long, Bitmap> faceMap) {
        Bitmap bitmap = faceBitmap(face);
        if (bitmap != null) {
            faceMap.put(id, bitmap);
        }
    }

    private boolean isSystemFace(String face) {
        return !TextUtils.isEmpty(face) && TextUtils.isDigitsOnly(face) && face.length() < 3;
    }

    private boolean isCustomFace(String face) {
        return !TextUtils.isEmpty(face) && !isSystemFace(face);
    }

    private Bitmap faceBitmap(String face) {
        if (!isCustomFace(face)) {
            return null;
        }
        String name = face.contains(".") ? face : face + faceType(face);
        Bitmap bitmap = BitmapFactory.decodeFile(OverallSituation.PATH + name);
        return bitmap == null ? null : CommonUtil.getInstance().toOvalBitmap(bitmap);
    }

    private Bitmap systemFace(Resources resources, int number) {
        int index = number > 0 && number <= DrawableArray.SYS_FACE.length ? number - 1 : 0;
        return CommonUtil.getInstance().toOvalBitmap(BitmapFactory.decodeResource(resources, DrawableArray.SYS_FACE[index]));
    }
}
