package com.selbezo;

import android.widget.AdapterView;

import com.dalrilio.PrimarySchoolActivity;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.SinglePlayer;
import com.dalrilio.knowledgePoint.ChooseChapterActivity;
import com.dalrilio.knowledgePoint.KnowledgePointCousersActivity;
import com.renlelin.util.OverallSituation;

import org.junit.Test;

import java.io.File;


/** 初中课程: a subject's chapters with their video counts; a point's micro-lessons and course videos play. */
public class KnowledgePointTest extends VideoJobs {

	@Test
	public void aPointsCountMicroLessonsAndCourseVideosShowAndOnePlaysAPointWithoutVideosSaysSo() throws Exception {
		TopActivity top = logInAs("10002");
		// the main screen fetches the catalogue after the login (the whole file, not one being written)
		host.until(() -> new File(OverallSituation.XMLPATH + "textbook_catalogue.xml").length()
				== server().files.get("textbook_catalogue.xml").length, WAIT);
		tapShown(top, R.id.main_chuzhong);
		PrimarySchoolActivity subjects = host.waitFor(PrimarySchoolActivity.class, WAIT);
		tapRow((AdapterView<?>) subjects.findViewById(R.id.setting_school_list), "数学");
		ChooseChapterActivity chapters = host.waitFor(ChooseChapterActivity.class, WAIT);
		// the term follows the calendar: pick the first term's book as the user does
		click(chapters, R.id.rly_up);
		tapRow((AdapterView<?>) chapters.findViewById(R.id.grade_subject), "七年级人教版上册");
		AdapterView<?> points = (AdapterView<?>) chapters.findViewById(R.id.listview);
		host.until(() -> rowShows(points, "有理数的加法", "2") && rowShows(points, "有理数的乘法", "0"), WAIT);

		tapRow(points, "有理数的乘法");
		KnowledgePointCousersActivity empty = host.waitFor(KnowledgePointCousersActivity.class, WAIT);
		waitForText("未找到相关视频");
		empty.onBackPressed();
		host.waitFor(ChooseChapterActivity.class, WAIT);

		tapRow(points, "有理数的加法");
		KnowledgePointCousersActivity videos = host.waitFor(KnowledgePointCousersActivity.class, WAIT);
		waitForText("有理数加法的法则");
		click(videos, R.id.txt_record);
		waitForText("有理数的加法");
		click(videos, R.id.txt_micro);
		tapText(videos, "有理数加法的法则");
		SinglePlayer player = host.waitFor(SinglePlayer.class, WAIT);
		assertPlays(player, "wk4001.mp4");
		host.until(() -> kept("weikes", "weike_id", 4001).optInt("view_count") == 4, WAIT);
	}
}
