/*
 * Part of the stand-in server (see StandInServer): the web side. The space and ranking pages
 * (mobile/...) as plain pages from each user's data and the seed's "albums", the album upload
 * (2/400); the office documents (the office interface file, then oa/get_docList, get_docDetail,
 * get_processUsers, doc_shenyue) from the seed's "oa" and "oa_docs", attachments under /file/;
 * the exhibitions (ShiShengZhanPing/... with the login's session key as token) and the school
 * activities (mobile/action_list, action_view, action/uploadWork with the web session's cookie)
 * from the seed's "exhibitions" (a work's files under /file/, its row handing them to the bridge).
 * Each web api's URL template is added where the seed names none.
 */
package standin;

import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WebHandlers {

	private WebHandlers() {
	}

	/** The seed's web api template of module/key, kept when the seed names one. */
	private static void api(StandInServer s, String module, String key, String template) throws JSONException {
		JSONObject apis = s.seed.optJSONObject("webapi");
		if (apis == null) {
			apis = new JSONObject();
			s.seed.put("webapi", apis);
		}
		JSONObject keys = apis.optJSONObject(module);
		if (keys == null) {
			keys = new JSONObject();
			apis.put(module, keys);
		}
		if (!keys.has(key)) {
			keys.put(key, template);
		}
	}

	private static byte[] text(Object value) {
		return value.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static JSONObject user(StandInServer s, Map<String, String> query) {
		try {
			return s.users.get(Long.parseLong(query.get("userid")));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>";
	}

	/** A user's space: his name and his albums with their photos. */
	private static byte[] space(StandInServer s, JSONObject user, String kind) throws JSONException {
		if (user == null) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		JSONArray albums = SchoolHandlers.list(s, "albums");
		for (int i = 0; i < albums.length(); i++) {
			JSONObject album = albums.getJSONObject(i);
			if (album.optLong("userid") == user.optLong("userid")) {
				JSONArray photos = album.optJSONArray("photos");
				body.append("<div class=\"album\" id=\"").append(album.optInt("id")).append("\">").append(album.optString("name"))
						.append(": ").append(photos == null ? 0 : photos.length()).append("张</div>");
			}
		}
		return text(page(user.optString("name") + "的" + kind, body.toString()));
	}

	static void register(StandInServer server) {
		try {
			api(server, "download", "getresource", "/file/[resourceid]");
			registerSpaces(server);
			registerOffice(server);
			registerExhibitions(server);
		} catch (JSONException e) {
			throw new IllegalStateException("stand-in server: web seed", e);
		}
	}

	private static void registerSpaces(StandInServer server) throws JSONException {
		String[][] spaces = {{"me_teacher_space", "教师空间"}, {"me_student_space", "学生空间"}, {"me_person_zone", "空间"}};
		for (String[] space : spaces) {
			api(server, "mobile", space[0], "/mobile/" + space[0] + "?userid=[userid]");
			// the teacher's and student's spaces name the user as "<userid>_<2|1>"
			server.route("/mobile/" + space[0], (s, query, body) -> {
				query.put("userid", query.get("userid").split("_")[0]);
				return space(s, user(s, query), space[1]);
			});
		}
		api(server, "mobile", "school_seatwork_ranking", "/mobile/school_seatwork_ranking?schoolid=[schoolid]&coaching=[be_coaching_class]&userid=[userid]");
		server.route("/mobile/school_seatwork_ranking", (s, query, body) -> {
			JSONObject school = SchoolHandlers.find(s, "schools", "schoolid", Long.parseLong(query.get("schoolid")));
			JSONObject user = user(s, query);
			return school == null || user == null ? null
					: text(page(school.optString("school_name") + "检测成绩", "<p>" + user.optString("name") + "</p>"));
		});
		api(server, "mobile", "record_course_ranking", "/mobile/record_course_ranking?userid=[userid]");
		server.route("/mobile/record_course_ranking", (s, query, body) -> {
			JSONObject user = user(s, query);
			return user == null ? null : text(page("点播课激励值榜", "<p>" + user.optString("name") + "</p>"));
		});

		// the photos of an album page's upload, in the album
		server.register(2, 400, (s, userid, request) -> {
			ClientConnSchool.UploadMyPhotosRequest upload = ClientConnSchool.UploadMyPhotosRequest.parseFrom(request);
			JSONObject album = SchoolHandlers.find(s, "albums", "id", upload.getAlbumid());
			ClientConnSchool.UploadMyPhotosResponse.Builder reply = ClientConnSchool.UploadMyPhotosResponse.newBuilder();
			if (album == null || album.optLong("userid") != upload.getUserid()) {
				return reply.setResultValue(3).setErrMsg("相册不存在").build().toByteArray();
			}
			for (ClientConnSchool.ResourceFileInfo pic : upload.getPicsInfoList()) {
				if (!s.files.containsKey(pic.getResid())) {
					return reply.setResultValue(3).setErrMsg("图片未上传").build().toByteArray();
				}
				album.append("photos", new JSONObject().put("resid", pic.getResid()).put("filename", pic.getFilename())
						.put("description", upload.getDescription()));
			}
			return reply.setResultValue(1).build().toByteArray();
		});
	}

	/** The documents' reviewer now, as the third step of its process. */
	private static JSONObject detail(StandInServer s, JSONObject doc) throws JSONException {
		JSONObject detail = new JSONObject(doc.toString());
		JSONObject reviewer = s.users.get(doc.optLong("reviewer"));
		detail.getJSONArray("process").put(new JSONObject().put("userid", doc.optLong("reviewer"))
				.put("username", reviewer == null ? "" : reviewer.optString("name")).put("updatetime", doc.optString("reviewtime")));
		return detail;
	}

	/** In list 1 (to review) the user reviews the document now; in 2 he is asked to countersign; in 3 he sent it on. */
	private static boolean inList(JSONObject doc, int type, long userid) {
		switch (type) {
			case 1:
				return doc.optLong("reviewer") == userid;
			case 2:
				return SchoolHandlers.contains(doc.optJSONArray("countersign"), userid);
			default:
				return SchoolHandlers.contains(doc.optJSONArray("sent_by"), userid);
		}
	}

	private static void registerOffice(StandInServer server) throws JSONException {
		JSONArray seeded = SchoolHandlers.list(server, "oa_docs");
		for (int i = 0; i < seeded.length(); i++) {
			JSONArray attachments = seeded.getJSONObject(i).optJSONArray("attachment");
			for (int j = 0; attachments != null && j < attachments.length(); j++) {
				JSONObject file = attachments.getJSONObject(j);
				server.files.put(file.getString("attachment_resid"), text(file.getString("attachment_name")));
			}
		}
		api(server, "modules_interface", "oa_interface_url", "/oa/oa_interface.xml");
		api(server, "modules_interface", "oa_interface_version", "/oa/version/1");
		// the office interface file: the kinds of document (item value: name, key: doctype), the
		// functions' paths under the root, and the version the web api names
		server.route("/oa/oa_interface.xml", (s, query, body) -> {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><version value=\"")
					.append(s.webApi("modules_interface", "oa_interface_version")).append("\"/><interface root=\"")
					.append(s.baseUrl()).append("/oa/\"/>");
			JSONArray kinds = s.seed.getJSONObject("oa").getJSONArray("kinds");
			for (int i = 0; i < kinds.length(); i++) {
				xml.append("<item key=\"").append(kinds.getJSONObject(i).getInt("doctype")).append("\" value=\"")
						.append(kinds.getJSONObject(i).getString("name")).append("\"/>");
			}
			for (String func : new String[]{"get_my_orginfo", "get_docList", "get_docDetail", "get_processUsers", "doc_shenyue"}) {
				xml.append("<func name=\"").append(func).append("\" url=\"").append(func).append("\"/>");
			}
			return text(xml.append("</root>"));
		});
		server.route("/oa/get_my_orginfo", (s, query, body) -> {
			JSONObject user = user(s, query);
			JSONObject school = user == null ? null : SchoolHandlers.find(s, "schools", "schoolid", user.optLong("schoolid"));
			return school == null ? null : text(new JSONObject().put("result", true)
					.put("data", new JSONObject().put("orgid", school.optLong("schoolid")).put("orgname", school.optString("school_name"))));
		});
		server.route("/oa/get_docList", (s, query, body) -> {
			JSONObject user = user(s, query);
			if (user == null) {
				return null;
			}
			JSONArray data = new JSONArray();
			JSONArray docs = SchoolHandlers.list(s, "oa_docs");
			int page = Integer.parseInt(query.get("page"));
			String keyword = query.containsKey("keyword") ? query.get("keyword") : "";
			for (int i = 0, n = 0; i < docs.length(); i++) {
				JSONObject doc = docs.getJSONObject(i);
				if (query.get("doctype").equals(doc.optString("doctype")) && doc.optString("title").contains(keyword)
						&& inList(doc, Integer.parseInt(query.get("type")), user.optLong("userid")) && n++ / 15 + 1 == page) {
					data.put(new JSONObject().put("id", doc.optString("id")).put("title", doc.optString("title")).put("doctime", doc.optString("doctime")));
				}
			}
			return text(new JSONObject().put("result", true).put("data", data));
		});
		server.route("/oa/get_docDetail", (s, query, body) -> {
			JSONObject doc = SchoolHandlers.find(s, "oa_docs", "id", Long.parseLong(query.get("id")));
			return doc == null || !query.get("doctype").equals(doc.optString("doctype")) ? null : text(detail(s, doc));
		});
		// who may take the next step: the other people of the user's school
		server.route("/oa/get_processUsers", (s, query, body) -> {
			JSONObject user = user(s, query);
			if (user == null) {
				return null;
			}
			JSONArray data = new JSONArray();
			for (JSONObject other : s.users.values()) {
				if (other != user && other.optLong("schoolid") == user.optLong("schoolid")) {
					data.put(new JSONObject().put("userid", other.optLong("userid")).put("username", other.optString("name")));
				}
			}
			return text(new JSONObject().put("result", true).put("data", data));
		});
		// the reviewer's opinion: the document goes on to the next person (ways 1, 2) or to the countersigners (3)
		server.route("/oa/doc_shenyue", (s, query, body) -> {
			JSONObject user = user(s, query);
			JSONObject send = new JSONObject(new String(body, StandardCharsets.UTF_8));
			JSONObject doc = SchoolHandlers.find(s, "oa_docs", "id", send.optLong("docid"));
			if (user == null || doc == null || doc.optLong("reviewer") != user.optLong("userid")
					|| send.optString("fld_shenyue_result").isEmpty()) {
				return text(new JSONObject().put("result", false).put("data", "不能审阅"));
			}
			doc.append("opinions", new JSONObject().put("userid", user.optLong("userid"))
					.put("result", send.getString("fld_shenyue_result")).put("way", send.getInt("fld_shenpifangshi")));
			doc.append("sent_by", user.optLong("userid"));
			if (send.getInt("fld_shenpifangshi") == 3) {
				doc.put("reviewer", 0);
				for (String id : send.getString("fld_huiqian_users_id").split(",")) {
					doc.append("countersign", Long.parseLong(id));
				}
			} else {
				doc.put("reviewer", send.getLong("fld_next_process_userid"));
			}
			doc.put("reviewtime", s.time());
			return text(new JSONObject().put("result", true).put("data", doc.optString("id")));
		});
	}

	/** The user the query names, when the token is his login's session key. */
	private static JSONObject signedIn(StandInServer s, Map<String, String> query) {
		JSONObject user = user(s, query);
		return user != null && query.get("token") != null && query.get("token").equals(s.sessions.get(user.optLong("userid"))) ? user : null;
	}

	private static JSONObject work(JSONObject exhibition, long userid) {
		JSONArray works = exhibition.optJSONArray("works");
		for (int i = 0; works != null && i < works.length(); i++) {
			if (works.optJSONObject(i).optLong("userid") == userid) {
				return works.optJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject status(String errmsg) throws JSONException {
		return new JSONObject().put("status", errmsg == null ? "ok" : "error").put("errmsg", errmsg == null ? "" : errmsg);
	}

	/** The exhibitions of the query's city at its level, each with its number of works. */
	private static byte[] exhibitionList(StandInServer s, Map<String, String> query, String title) throws JSONException {
		StringBuilder page = new StringBuilder();
		JSONArray exhibitions = SchoolHandlers.list(s, "exhibitions");
		for (int i = 0; i < exhibitions.length(); i++) {
			JSONObject item = exhibitions.getJSONObject(i);
			if (query.get("cityid").equals(item.optString("cityid")) && query.get("level").equals(item.optString("level"))) {
				page.append("<a href=\"#").append(item.optInt("id")).append("\">").append(item.optString("title")).append(": ")
						.append(item.getJSONArray("works").length()).append("件作品</a>");
			}
		}
		return text(page(title, page.toString()));
	}

	/**
	 * An exhibition with its works and the number of their pictures; a work's row hands its files
	 * (ExhibitionDetails rows, sizes in KB) to the bridge's showFiles.
	 */
	private static byte[] exhibitionPage(StandInServer s, JSONObject item) throws JSONException {
		StringBuilder page = new StringBuilder();
		JSONArray works = item.getJSONArray("works");
		for (int i = 0; i < works.length(); i++) {
			JSONObject work = works.getJSONObject(i);
			JSONArray files = work.getJSONArray("files");
			JSONArray details = new JSONArray();
			for (int k = 0; k < files.length(); k++) {
				String fileid = files.getJSONObject(k).getString("fileid");
				details.put(new JSONObject().put("fld_id", k + 1).put("fld_resource_name", files.getJSONObject(k).optString("filename"))
						.put("fld_type_class", fileid.substring(fileid.lastIndexOf('.') + 1)).put("fld_url", s.baseUrl() + "/file/" + fileid)
						.put("fld_resource_size", (files.getJSONObject(k).optInt("filesize") + 1023) / 1024));
			}
			page.append("<div data-files='").append(details).append("' onclick=\"javaScriptExhibition.showFiles(this.dataset.files)\">")
					.append(s.users.get(work.optLong("userid")).optString("name")).append(": ").append(files.length()).append("张</div>");
		}
		return text(page(item.optString("title"), page.toString()));
	}

	private static void registerExhibitions(StandInServer server) throws JSONException {
		JSONArray seeded = SchoolHandlers.list(server, "exhibitions");
		for (int i = 0; i < seeded.length(); i++) {
			JSONArray works = seeded.getJSONObject(i).getJSONArray("works");
			for (int j = 0; j < works.length(); j++) {
				JSONArray files = works.getJSONObject(j).getJSONArray("files");
				for (int k = 0; k < files.length(); k++) {
					server.files.put(files.getJSONObject(k).getString("fileid"), new byte[files.getJSONObject(k).getInt("filesize")]);
				}
			}
		}
		String signed = "userid=[userid]&token=[token]";
		api(server, "ShiShengZhanPing", "app_embed_presentation_list", "/ShiShengZhanPing/app_embed_presentation_list?" + signed
				+ "&cityid=[cityid]&level=[level]&os=[os]&isall=[isall]");
		api(server, "ShiShengZhanPing", "app_embed_presentation_detail", "/ShiShengZhanPing/app_embed_presentation_detail?" + signed
				+ "&presentationid=[presentationid]&cityid=[cityid]");
		api(server, "ShiShengZhanPing", "get_myworkinfo", "/ShiShengZhanPing/get_myworkinfo?" + signed
				+ "&presentationid=[presentationid]&workid=[workid]&os=[os]");
		api(server, "ShiShengZhanPing", "submit_workfiles", "/ShiShengZhanPing/submit_workfiles?" + signed
				+ "&presentationid=[presentationid]&os=[os]");
		api(server, "mobile", "action_list", "/mobile/action_list?userid=[userid]");
		api(server, "mobile", "action_view", "/mobile/action_view?userid=[userid]&id=[id]");
		// the school's activities (level 1) and one of them with its works, for the user's school
		server.route("/mobile/action_list", (s, query, body) -> {
			query.put("cityid", String.valueOf(user(s, query).optInt("cityid")));
			query.put("level", "1");
			return exhibitionList(s, query, "校园活动");
		});
		server.route("/mobile/action_view", (s, query, body) -> {
			JSONObject item = SchoolHandlers.find(s, "exhibitions", "id", Long.parseLong(query.get("id")));
			return user(s, query) == null || item == null ? null : exhibitionPage(s, item);
		});
		// a new work of the web session's user in an activity: {id, img: [resid]}
		api(server, "action", "uploadWork", "/action/uploadWork");
		server.route("/action/uploadWork", (s, query, body) -> {
			JSONObject user = ShopHandlers.me(s, query);
			JSONObject sent = new JSONObject(new String(body, StandardCharsets.UTF_8));
			JSONObject item = SchoolHandlers.find(s, "exhibitions", "id", sent.optLong("id"));
			JSONArray img = sent.optJSONArray("img");
			JSONObject reply = new JSONObject().put("code", 400);
			if (user == null || item == null) {
				return text(reply.put("msg", "请重新登录"));
			}
			JSONArray files = new JSONArray();
			for (int i = 0; img != null && i < img.length(); i++) {
				if (!s.files.containsKey(img.getString(i))) {
					return text(reply.put("msg", "图片未上传"));
				}
				files.put(new JSONObject().put("fileid", img.getString(i)).put("uploadtime", s.time()));
			}
			if (files.length() == 0) {
				return text(reply.put("msg", "作品没有图片"));
			}
			item.getJSONArray("works").put(new JSONObject().put("workid", item.optLong("id") * 100 + item.getJSONArray("works").length() + 1)
					.put("userid", user.optLong("userid")).put("files", files));
			return text(reply.put("code", 200).put("msg", ""));
		});
		// the exhibitions of the user's city at the level, each with its number of works
		server.route("/ShiShengZhanPing/app_embed_presentation_list", (s, query, body) ->
				signedIn(s, query) == null ? null : exhibitionList(s, query, "师生展评"));
		// an exhibition with its works and their pictures
		server.route("/ShiShengZhanPing/app_embed_presentation_detail", (s, query, body) -> {
			JSONObject item = SchoolHandlers.find(s, "exhibitions", "id", Long.parseLong(query.get("presentationid")));
			return signedIn(s, query) == null || item == null ? null : exhibitionPage(s, item);
		});
		// the user's work in an exhibition, its pictures with their addresses
		server.route("/ShiShengZhanPing/get_myworkinfo", (s, query, body) -> {
			JSONObject user = signedIn(s, query);
			JSONObject item = SchoolHandlers.find(s, "exhibitions", "id", Long.parseLong(query.get("presentationid")));
			JSONObject work = user == null || item == null ? null : work(item, user.optLong("userid"));
			if (work == null || !query.get("workid").equals(work.optString("workid"))) {
				return text(status("作品不存在"));
			}
			JSONArray files = new JSONArray();
			for (int i = 0; i < work.getJSONArray("files").length(); i++) {
				JSONObject file = new JSONObject(work.getJSONArray("files").getJSONObject(i).toString());
				files.put(file.put("url", s.baseUrl() + "/file/" + file.getString("fileid")));
			}
			return text(status(null).put("data", new JSONObject().put("files", files)));
		});
		// the pictures of the user's work: uploaded ones, or ones the work had
		server.route("/ShiShengZhanPing/submit_workfiles", (s, query, body) -> {
			JSONObject user = signedIn(s, query);
			JSONObject item = SchoolHandlers.find(s, "exhibitions", "id", Long.parseLong(query.get("presentationid")));
			if (user == null || item == null) {
				return text(status("请重新登录"));
			}
			JSONArray sent = new JSONArray(new String(body, StandardCharsets.UTF_8));
			JSONObject work = work(item, user.optLong("userid"));
			JSONArray files = new JSONArray();
			for (int i = 0; i < sent.length(); i++) {
				JSONObject file = sent.getJSONObject(i);
				if (!s.files.containsKey(file.getString("fileid")) || file.getString("fileid").isEmpty()) {
					return text(status("图片未上传"));
				}
				files.put(new JSONObject().put("fileid", file.getString("fileid")).put("filename", file.optString("filename"))
						.put("filesize", file.optLong("filesize")).put("uploadtime", s.time()));
			}
			if (files.length() == 0) {
				return text(status("作品没有图片"));
			}
			if (work == null) {
				work = new JSONObject().put("workid", item.optLong("id") * 100 + item.optJSONArray("works").length() + 1)
						.put("userid", user.optLong("userid"));
				item.getJSONArray("works").put(work);
			}
			work.put("files", files);
			return text(status(null));
		});
	}
}
