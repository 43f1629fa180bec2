/*
 * Part of the stand-in server (see StandInServer): profile, school binding and teaching. My info
 * items (1/28), the places under a place (1/107) and the places a place belongs to (1/108), the
 * schools of a place (2/10), a student entering a class (2/3), a teacher entering a school (2/4)
 * and setting the classes taught (2/5), from the seed's users, "cities" (cityid, cityname, parent;
 * 0 for a province), schools and classes. What they set changes the seed's data in memory, so
 * the school identity (2/1, 2/2) and my info (1/1) read afterwards show it; a student's entry is
 * a request to join the class (MainHandlers), which its teachers answer (2/7).
 */
package standin;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class SettingHandlers {

	private static final int SUCCESS = 1;
	/** The input error of the 1/28 screens; the school screens read 3 as "no such class/school". */
	private static final int INPUT_ERROR = 3;
	private static final int NOT_FOUND = 3;
	/** The user field each info type (1/28) sets: 1 name, 2 sex, 3 city, 4 birthday, 5 mood, 6 face, 9 grade. */
	private static final String[] ITEMS = {null, "name", "sex", "cityid", "birthday", "mood", "custom_face", null, null, "grade"};
	private static final boolean[] NUMBER = {false, false, true, true, true, false, false, false, false, true};

	private SettingHandlers() {
	}

	static ClientConnIM.CityInfo cityInfo(JSONObject city) {
		return ClientConnIM.CityInfo.newBuilder().setCityid(city.optInt("cityid")).setCityname(city.optString("cityname")).build();
	}

	/** The place and the places above it, the place first. */
	static List<JSONObject> ancestry(StandInServer server, long cityid) throws JSONException {
		List<JSONObject> chain = new ArrayList<JSONObject>();
		for (JSONObject city = SchoolHandlers.find(server, "cities", "cityid", cityid); city != null && chain.size() < 10;
				city = SchoolHandlers.find(server, "cities", "cityid", city.optLong("parent"))) {
			chain.add(city);
		}
		return chain;
	}

	static boolean within(StandInServer server, long cityid, long place) throws JSONException {
		for (JSONObject city : ancestry(server, cityid)) {
			if (city.optLong("cityid") == place) {
				return true;
			}
		}
		return false;
	}

	/** The teaching rows of the request, kept as the seed's teach entries (classid, subjectids). */
	static JSONArray teach(StandInServer server, long schoolid, List<ClientConnSchool.TeachInfo> rows) throws JSONException {
		JSONArray teach = new JSONArray();
		for (ClientConnSchool.TeachInfo row : rows) {
			JSONObject item = SchoolHandlers.find(server, "classes", "classid", row.getClassid());
			if (item == null || item.optLong("schoolid") != schoolid) {
				return null;
			}
			teach.put(new JSONObject().put("classid", row.getClassid()).put("subjectids", row.getSubjectids()));
		}
		return teach;
	}

	static void register(StandInServer server) {
		server.register(1, 28, (s, userid, request) -> {
			ClientConnIM.SetMyInfoItemRequest set = ClientConnIM.SetMyInfoItemRequest.parseFrom(request);
			JSONObject user = AccountHandlers.known(s, set.getUserid());
			int type = set.getInfoTypeValue();
			int result = SUCCESS;
			try {
				if (type <= 0 || type >= ITEMS.length || ITEMS[type] == null) {
					result = INPUT_ERROR;
				} else if (NUMBER[type]) {
					user.put(ITEMS[type], Long.parseLong(set.getValue()));
				} else {
					user.put(ITEMS[type], set.getValue());
				}
			} catch (NumberFormatException e) {
				result = INPUT_ERROR;
			}
			return ClientConnIM.SetMyInfoItemResponse.newBuilder().setResultValue(result).build().toByteArray();
		});
		server.register(1, 107, (s, userid, request) -> {
			int parent = ClientConnIM.GetCityListRequest.parseFrom(request).getParentCityid();
			ClientConnIM.GetCityListResponse.Builder reply = ClientConnIM.GetCityListResponse.newBuilder();
			JSONArray cities = SchoolHandlers.list(s, "cities");
			for (int i = 0; i < cities.length(); i++) {
				if (cities.optJSONObject(i).optLong("parent") == parent) {
					reply.addList(cityInfo(cities.optJSONObject(i)));
				}
			}
			return reply.build().toByteArray();
		});
		// province, then district (the city), then county: as many as the place has above it
		server.register(1, 108, (s, userid, request) -> {
			List<JSONObject> chain = ancestry(s, ClientConnIM.GetCityBelongRequest.parseFrom(request).getCityid());
			ClientConnIM.GetCityBelongResponse.Builder reply = ClientConnIM.GetCityBelongResponse.newBuilder();
			for (int level = 0; level < chain.size() && level < 3; level++) {
				ClientConnIM.CityInfo city = cityInfo(chain.get(chain.size() - 1 - level));
				if (level == 0) {
					reply.setBelongProvince(city);
				} else if (level == 1) {
					reply.setBelongDistrict(city);
				} else {
					reply.setBelongCounty(city);
				}
			}
			return reply.build().toByteArray();
		});
		server.register(2, 10, (s, userid, request) -> {
			ClientConnSchool.SearchSchoolRequest search = ClientConnSchool.SearchSchoolRequest.parseFrom(request);
			ClientConnSchool.SearchSchoolResponse.Builder reply = ClientConnSchool.SearchSchoolResponse.newBuilder();
			JSONArray schools = SchoolHandlers.list(s, "schools");
			for (int i = 0; i < schools.length(); i++) {
				long cityid = schools.optJSONObject(i).optLong("cityid");
				if (cityid == search.getCityid() || search.getIncSubCity() && within(s, cityid, search.getCityid())) {
					reply.addList(SchoolHandlers.schoolInfo(schools.optJSONObject(i)));
				}
			}
			return reply.build().toByteArray();
		});
		// the student waits for the class teachers' answer (identity status 1) to the request told to them
		server.register(2, 3, (s, userid, request) -> {
			ClientConnSchool.StudentEnterSchoolClassRequest enter = ClientConnSchool.StudentEnterSchoolClassRequest.parseFrom(request);
			JSONObject user = AccountHandlers.known(s, enter.getUserid());
			JSONObject item = SchoolHandlers.find(s, "classes", "classid", enter.getClassid());
			if (item == null) {
				return ClientConnSchool.StudentEnterSchoolClassResponse.newBuilder().setResultValue(NOT_FOUND).build().toByteArray();
			}
			user.put("schoolid", item.optLong("schoolid")).put("classid", item.optLong("classid"))
					.put("grade", item.optInt("grade")).put("identity_status", 1);
			MainHandlers.applyToClass(s, enter.getUserid(), enter.getClassid());
			return ClientConnSchool.StudentEnterSchoolClassResponse.newBuilder().setResultValue(SUCCESS).build().toByteArray();
		});
		// the teacher waits for the school's approval (identity status 1) with the classes asked for
		server.register(2, 4, (s, userid, request) -> {
			ClientConnSchool.TeacherEnterSchoolRequest enter = ClientConnSchool.TeacherEnterSchoolRequest.parseFrom(request);
			JSONObject user = AccountHandlers.known(s, enter.getUserid());
			JSONArray teach = teach(s, enter.getSchoolid(), enter.getTeachClassList());
			if (SchoolHandlers.find(s, "schools", "schoolid", enter.getSchoolid()) == null || teach == null) {
				return ClientConnSchool.TeacherEnterSchoolClassResponse.newBuilder().setResultValue(NOT_FOUND).build().toByteArray();
			}
			user.put("schoolid", enter.getSchoolid()).put("identity_status", 1).put("teach", teach)
					.put("name", enter.getUsername().isEmpty() ? user.optString("name") : enter.getUsername())
					.put("sex", enter.getSexValue() == 0 ? user.optInt("sex") : enter.getSexValue());
			return ClientConnSchool.TeacherEnterSchoolClassResponse.newBuilder().setResultValue(SUCCESS).build().toByteArray();
		});
		// only in the teacher's own school
		server.register(2, 5, (s, userid, request) -> {
			ClientConnSchool.TeacherSetTeachInfoRequest set = ClientConnSchool.TeacherSetTeachInfoRequest.parseFrom(request);
			JSONObject user = AccountHandlers.known(s, set.getUserid());
			JSONArray teach = teach(s, set.getSchoolid(), set.getTeachClassList());
			if (user.optLong("schoolid") != set.getSchoolid() || teach == null) {
				return ClientConnSchool.TeacherSetTeachInfoResponse.newBuilder().setResultValue(NOT_FOUND).build().toByteArray();
			}
			user.put("teach", teach);
			return ClientConnSchool.TeacherSetTeachInfoResponse.newBuilder().setResultValue(SUCCESS).build().toByteArray();
		});
	}
}
