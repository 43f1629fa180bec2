/*
 * Part of the stand-in server (see StandInServer): school identity and the lists every screen
 * reads. A teacher's (2/1) or student's (2/2) school and classes, a school (2/11), its classes
 * (2/12), classes by id (2/13), its subjects (2/14: those its "subjects" name), my friends (1/4)
 * and my groups (1/17), from the seed's schools, classes, subjects and groups and each user's
 * schoolid, classid, teach, identity_status and friends.
 */
package standin;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SchoolHandlers {

	private SchoolHandlers() {
	}

	/** The seed's array under the key (made empty when missing), kept and changed in memory. */
	static JSONArray list(StandInServer server, String key) throws JSONException {
		JSONArray list = server.seed.optJSONArray(key);
		if (list == null) {
			list = new JSONArray();
			server.seed.put(key, list);
		}
		return list;
	}

	/** The item of the seed's array whose field has the value, or null. */
	static JSONObject find(StandInServer server, String key, String field, long value) throws JSONException {
		JSONArray list = list(server, key);
		for (int i = 0; i < list.length(); i++) {
			if (list.optJSONObject(i).optLong(field) == value) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	static boolean contains(JSONArray ids, long id) {
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optLong(i) == id) {
				return true;
			}
		}
		return false;
	}

	static ClientConnSchool.SchoolClassInfo classInfo(JSONObject item) {
		return ClientConnSchool.SchoolClassInfo.newBuilder().setClassid(item.optLong("classid"))
				.setSchoolid(item.optLong("schoolid")).setGrade(item.optInt("grade")).setClassNo(item.optInt("class_no"))
				.setHeadTeacher(item.optLong("head_teacher")).setAssistTeacher(item.optLong("assist_teacher")).build();
	}

	static ClientConnSchool.SchoolInfo schoolInfo(JSONObject item) {
		return ClientConnSchool.SchoolInfo.newBuilder().setSchoolid(item.optLong("schoolid"))
				.setSchoolName(item.optString("school_name")).setCityid(item.optInt("cityid"))
				.setHasAdmin(item.optBoolean("has_admin")).build();
	}

	static ClientConnIM.GroupInfo groupInfo(JSONObject item) {
		return ClientConnIM.GroupInfo.newBuilder().setId(item.optLong("id")).setName(item.optString("name"))
				.setGroupTypeValue(item.optInt("group_type")).setTargetid(item.optLong("targetid"))
				.setUnitid(item.optLong("unitid")).setSuperAdmin(item.optLong("super_admin"))
				.setAdminUsers(item.optString("admin_users")).build();
	}

	static void register(StandInServer server) {
		server.register(2, 1, (s, userid, request) -> {
			JSONObject user = AccountHandlers.known(s, ClientConnSchool.GetMyTeachSchoolInfoRequest.parseFrom(request).getUserid());
			ClientConnSchool.GetMyTeachSchoolInfoResponse.Builder reply = ClientConnSchool.GetMyTeachSchoolInfoResponse.newBuilder()
					.setSchoolid(user.optLong("schoolid")).setIdentityStatusValue(user.optInt("identity_status"));
			JSONArray teach = user.optJSONArray("teach");
			for (int i = 0; teach != null && i < teach.length(); i++) {
				JSONObject item = find(s, "classes", "classid", teach.optJSONObject(i).optLong("classid"));
				if (item != null) {
					reply.addTeachClass(ClientConnSchool.TeachInfo.newBuilder().setSchoolid(item.optLong("schoolid"))
							.setGrade(item.optInt("grade")).setClassNo(item.optInt("class_no")).setClassid(item.optLong("classid"))
							.setSubjectids(teach.optJSONObject(i).optString("subjectids")));
				}
			}
			return reply.build().toByteArray();
		});
		server.register(2, 2, (s, userid, request) -> {
			JSONObject user = AccountHandlers.known(s, ClientConnSchool.GetMyTeachSchoolInfoRequest.parseFrom(request).getUserid());
			ClientConnSchool.GetMyStudySchoolInfoResponse.Builder reply = ClientConnSchool.GetMyStudySchoolInfoResponse.newBuilder()
					.setSchoolid(user.optLong("schoolid")).setIdentityStatusValue(user.optInt("identity_status"));
			JSONObject item = find(s, "classes", "classid", user.optLong("classid"));
			if (item != null) {
				reply.setClassid(item.optLong("classid")).setGrade(item.optInt("grade")).setClassNo(item.optInt("class_no"));
			}
			return reply.build().toByteArray();
		});
		server.register(2, 11, (s, userid, request) -> {
			JSONObject item = find(s, "schools", "schoolid", ClientConnSchool.GetSchoolInfoRequest.parseFrom(request).getSchoolid());
			ClientConnSchool.GetSchoolInfoResponse.Builder reply = ClientConnSchool.GetSchoolInfoResponse.newBuilder();
			return (item == null ? reply : reply.setSchoolInfo(schoolInfo(item))).build().toByteArray();
		});
		server.register(2, 12, (s, userid, request) -> {
			long schoolid = ClientConnSchool.SearchSchoolClassRequest.parseFrom(request).getSchoolid();
			ClientConnSchool.SearchSchoolClassResponse.Builder reply = ClientConnSchool.SearchSchoolClassResponse.newBuilder();
			JSONArray classes = list(s, "classes");
			for (int i = 0; i < classes.length(); i++) {
				if (classes.optJSONObject(i).optLong("schoolid") == schoolid) {
					reply.addList(classInfo(classes.optJSONObject(i)));
				}
			}
			return reply.build().toByteArray();
		});
		server.register(2, 13, (s, userid, request) -> {
			ClientConnSchool.GetSchoolClassInfoResponse.Builder reply = ClientConnSchool.GetSchoolClassInfoResponse.newBuilder();
			for (long classid : ClientConnSchool.GetSchoolClassInfoRequest.parseFrom(request).getClassidList()) {
				JSONObject item = find(s, "classes", "classid", classid);
				if (item != null) {
					reply.addClassInfo(classInfo(item));
				}
			}
			return reply.build().toByteArray();
		});
		// the subjects the school has (its "subjects" ids)
		server.register(2, 14, (s, userid, request) -> {
			ClientConnSchool.GetSubjectsResponse.Builder reply = ClientConnSchool.GetSubjectsResponse.newBuilder();
			JSONObject school = find(s, "schools", "schoolid", ClientConnSchool.GetSubjectsRequest.parseFrom(request).getSchoolid());
			JSONArray subjects = list(s, "subjects");
			for (int i = 0; school != null && i < subjects.length(); i++) {
				JSONObject item = subjects.optJSONObject(i);
				if (contains(school.optJSONArray("subjects"), item.optLong("subjectid"))) {
					reply.addSubjects(ClientConnSchool.SubjectInfo.newBuilder().setSubjectid(item.optInt("subjectid"))
							.setName(item.optString("name")).setGrades(item.optString("grades")));
				}
			}
			return reply.build().toByteArray();
		});
		server.register(1, 4, (s, userid, request) -> {
			JSONObject user = AccountHandlers.known(s, ClientConnIM.GetMyFriendsRequest.parseFrom(request).getUserid());
			ClientConnIM.GetMyFriendsResponse.Builder reply = ClientConnIM.GetMyFriendsResponse.newBuilder();
			JSONArray friends = user.optJSONArray("friends");
			for (int i = 0; friends != null && i < friends.length(); i++) {
				JSONObject friend = s.users.get(friends.optLong(i));
				if (friend != null) {
					reply.addList(AccountHandlers.userInfo(friend));
				}
			}
			return reply.build().toByteArray();
		});
		server.register(1, 17, (s, userid, request) -> {
			long me = ClientConnIM.GetMyGroupsRequest.parseFrom(request).getUserid();
			ClientConnIM.GetMyGroupsResponse.Builder reply = ClientConnIM.GetMyGroupsResponse.newBuilder();
			JSONArray groups = list(s, "groups");
			for (int i = 0; i < groups.length(); i++) {
				if (contains(groups.optJSONObject(i).optJSONArray("members"), me)) {
					reply.addList(groupInfo(groups.optJSONObject(i)));
				}
			}
			return reply.build().toByteArray();
		});
	}
}
