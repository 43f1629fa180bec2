package com.selbezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrilio.contacts.ChatSingleMars;
import com.dalrilio.contacts.ContactFriendInfoActivity;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewChatSingleActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.renlelin.util.OverallSituation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 聊天 photo: an album picture is compressed, uploaded and sent as an image message to the friend. */
public class ChatPhotoTest extends JobTest {

	@Test
	public void anAlbumPictureIsUploadedAndReachesTheFriendAsAnImage() throws Exception {
		String storage = Environment.getExternalStorageDirectory().getPath();
		ShadowStatFs.registerStats(storage, 1000000, 1000000, 1000000);
		File picture = new File(storage, "DCIM/class.jpg");
		picture.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		openContacts("10001");
		clickText("李同学");
		ContactFriendInfoActivity profile = host.waitFor(ContactFriendInfoActivity.class, WAIT);
		waitForText("10002");
		click(profile, R.id.btn_send);
		ChatSingleMars chat = host.waitFor(ChatSingleMars.class, WAIT);
		focus(chat, chat.findViewById(R.id.et_msg));
		click(chat, R.id.image_play);
		click(chat, R.id.iv_album);
		PhotoSelectorActivity album = host.waitFor(PhotoSelectorActivity.class, WAIT);
		// the picker hands back the chosen picture, as it does for startActivityForResult
		PhotoModel chosen = new PhotoModel();
		chosen.setOriginalPath(picture.getPath());
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		photos.add(chosen);
		album.finish();
		host.waitFor(ChatSingleMars.class, WAIT);
		shadowOf(chat).receiveResult(album.getIntent(), Activity.RESULT_OK, new Intent().putExtra("photos", photos));

		host.until(() -> !offline(10002).isEmpty(), WAIT);
		JSONArray messages = server().seed.getJSONArray("messages");
		JSONObject message = messages.getJSONObject(messages.length() - 1);
		assertEquals(3, message.getInt("content_type"));
		String resid = new JSONObject(message.getString("content")).getString("resid");
		assertTrue(resid, server().files.get(resid).length > 0);

		// the sent picture opens full screen and is saved to the app's file folder
		View image = sentImage(chat);
		image.performClick();
		PhotoPreviewChatSingleActivity preview = host.waitFor(PhotoPreviewChatSingleActivity.class, WAIT);
		click(preview, R.id.iv_edit);
		waitForText("图片已保存到 selbezo/file文件夹");
		String[] saved = new File(OverallSituation.FILEPATH).list();
		assertTrue(saved != null && saved.length == 1);
	}

	/** The picture in the chat's rows. */
	private View sentImage(ChatSingleMars chat) throws Exception {
		ListView rows = (ListView) chat.findViewById(R.id.show_lv);
		View[] found = new View[1];
		host.until(() -> {
			for (int i = 0; i < rows.getChildCount() && found[0] == null; i++) {
				ViewGroup files = (ViewGroup) rows.getChildAt(i).findViewById(R.id.messageFile);
				found[0] = files != null && files.getChildCount() > 0 ? files.getChildAt(0) : null;
			}
			return found[0] instanceof ImageView;
		}, WAIT);
		return found[0];
	}
}
