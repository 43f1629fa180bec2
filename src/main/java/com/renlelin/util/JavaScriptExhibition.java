package com.renlelin.util;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dalrilio.exhibition.ExhibitionFileActivity;
import com.dalrilio.exhibition.ExhibitionWebviewActivity;
import com.dalrilio.exhibition.UploadFileActivity;
import com.dalrilio.exhibition.UploadPicActivity;
import com.dalrilio.exhibition.UploadPicSchoolActivity;

/**
 * Bridge "javaScriptExhibition" of the exhibition pages in ExhibitionWebviewActivity.
 */
public class JavaScriptExhibition {
	/** Where back leads from the page shown: 1 out of the pages, 2 the list, 3 or 4 the detail. */
	public static int flag = 1;
	/** Whether the page shown is a school (action) page rather than a presentation. */
	public static boolean isSchool = false;

	@JavascriptInterface
	public void setFlag(int pageFlag) {
		flag = pageFlag;
	}

	/** Pictures for exhibition exhibitionId: a new work, or work workid edited. */
	@JavascriptInterface
	public void uploadWork(String exhibitionId, String workid) {
		upload(isSchool ? UploadPicSchoolActivity.class : UploadPicActivity.class, exhibitionId, workid);
	}

	/** A file for exhibition exhibitionId: a new work, or work workid edited. */
	@JavascriptInterface
	public void uploadFile(String exhibitionId, String workid) {
		upload(UploadFileActivity.class, exhibitionId, workid);
	}

	/** The files of a work, as JSON rows of ExhibitionDetails, in the list of the work's files. */
	@JavascriptInterface
	public void showFiles(String files) {
		ExhibitionWebviewActivity activity = ExhibitionWebviewActivity.exhibitionWebviewActivity;
		if (activity != null) {
			activity.startActivity(new Intent(activity, ExhibitionFileActivity.class).putExtra("files", files));
		}
	}

	private void upload(Class<?> screen, String exhibitionId, String workid) {
		ExhibitionWebviewActivity activity = ExhibitionWebviewActivity.exhibitionWebviewActivity;
		if (activity != null) {
			Intent intent = new Intent(activity, screen);
			intent.putExtra("exhibition_id", exhibitionId);
			intent.putExtra("editWork", !TextUtils.isEmpty(workid));
			intent.putExtra("workid", workid);
			activity.startActivity(intent);
		}
	}
}
