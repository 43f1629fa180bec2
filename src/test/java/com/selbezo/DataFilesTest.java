package com.selbezo;

import com.dalrilio.BaseActivity_2;
import com.dalrilio.TopActivity;
import com.renlelin.bean.ProvinceModel;
import com.renlelin.util.OverallSituation;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The client data files: a stale one is downloaded again and parsed, a missing one downloaded, a current one kept. */
public class DataFilesTest extends JobTest {

	private static File file(String name) {
		return new File(OverallSituation.XMLPATH + name + ".xml");
	}

	private static void write(String name, String xml) throws Exception {
		file(name).getParentFile().mkdirs();
		Files.write(file(name).toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void staleAndMissingFilesAreDownloadedAndTheAreasParsedWhileACurrentFileStays() throws Exception {
		write("citys", "<root><version value=\"1\"/></root>");
		String current = "<root><version value=\"2\"/><item1 grade=\"7\" subjectid=\"1\" bookid=\"9\" name=\"本机的\"/></root>";
		write("tiku_catalog", current);
		startApp();
		logIn("10002", "123456");
		host.waitFor(TopActivity.class, WAIT);
		host.until(() -> file("textbook_catalogue").exists() && read("textbook_catalogue").trim().endsWith("</root>")
				&& read("citys").contains("日照市") && OverallSituation.baseActivity_2 != null, WAIT);
		assertEquals(current, read("tiku_catalog"));
		assertTrue(read("textbook_catalogue").contains("gradeid=\"7\""));
		Field provinces = BaseActivity_2.class.getDeclaredField("mProvinceDatas");
		provinces.setAccessible(true);
		host.until(() -> !((List<ProvinceModel>) provinces.get(OverallSituation.baseActivity_2)).isEmpty(), WAIT);
		assertEquals("山东省", ((List<ProvinceModel>) provinces.get(OverallSituation.baseActivity_2)).get(0).getName());
	}
}
