package com.selbezo;

import android.widget.AdapterView;

import com.dalrilio.boutique.BoutiqueSearchResultActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;

/** The search results' filter drawer: options, then volumes and knowledge points, narrow the course list. */
@Config(qualifiers = "w360dp-h740dp")
public class SearchFilterTest extends JobTest {

	private void pick(BoutiqueSearchResultActivity screen, int grid, int position) {
		AdapterView<?> cells = (AdapterView<?>) screen.findViewById(grid);
		cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, 0);
	}

	/** Taps 筛选 and lets the drawer slide in, frame by frame as a screen draws it. */
	private void openDrawer(BoutiqueSearchResultActivity screen) throws Exception {
		click(screen, R.id.result_del);
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(360, 740, android.graphics.Bitmap.Config.ARGB_8888));
		android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) screen.findViewById(R.id.activity_na);
		host.until(() -> {
			screen.getWindow().getDecorView().draw(canvas);
			return drawer.isDrawerOpen(screen.findViewById(R.id.nav));
		}, WAIT);
	}

	@Test
	public void theDrawersTextbookChoicesThenItsExamChoicesEachReplaceTheKeywordsResults() throws Exception {
		startApp();
		logIn("10002", "123456");
		BoutiqueSearchResultActivity result = searchCourses("中考");
		waitForText("中考语文冲刺");
		// 完成 with nothing chosen sends no search (the keyword's results are gone)
		openDrawer(result);
		waitForText("人教版");
		click(result, R.id.complete);
		settle();
		assertFalse(AppHost.texts(result).contains("中考语文冲刺"));
		// grade, subject and edition bring the volumes; a volume brings its knowledge points
		openDrawer(result);
		pick(result, R.id.grade_grid, 0);
		pick(result, R.id.grade_subject, 1);
		pick(result, R.id.grade_material, 0);
		waitForText("七年级上册");
		pick(result, R.id.book_grid, 0);
		waitForText("有理数");
		pick(result, R.id.grade_zsd, 0);
		click(result, R.id.complete);
		waitForText("七年级数学精讲");
		assertFalse(AppHost.texts(result).contains("中考语文冲刺"));
		// cleared, the exam type with 中考 finds the exam course
		openDrawer(result);
		click(result, R.id.empty);
		pick(result, R.id.type_grid, 2);
		pick(result, R.id.test_grid, 1);
		click(result, R.id.complete);
		waitForText("中考语文冲刺");
		assertFalse(AppHost.texts(result).contains("七年级数学精讲"));
	}
}
