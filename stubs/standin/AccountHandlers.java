/*
 * Part of the stand-in server (see StandInServer): the account side. My info (1/1), users' base
 * info (1/3), the password (1/30), the bound phone (1/200-1/204), the newest apk (/file/apk) and
 * the shop's web session (shop_api/getsession). Version, captcha, register and login answers are
 * StandInServer's own, asked by the transport stand-in.
 */
package standin;

import com.velnora.cb.business_proto.ClientConnCommon;
import com.velnora.cb.business_proto.ClientConnIM;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class AccountHandlers {

	private static final int SUCCESS = 1;
	private static final int INPUT_ERROR = 3;
	/** What ModifyPasswordActivity reads as a wrong old password. */
	private static final int WRONG_PASSWORD = 4;

	private AccountHandlers() {
	}

	static ClientConnCommon.UserInfo userInfo(JSONObject user) {
		return ClientConnCommon.UserInfo.newBuilder()
				.setUserid(user.optLong("userid"))
				.setUsername(user.optString("name"))
				.setCustomFace(user.optString("custom_face"))
				.setDefaultFace(user.optInt("face"))
				.setMood(user.optString("mood"))
				.setSexValue(user.optInt("sex"))
				.setIsStudent(user.optInt("identity") == 1)
				.setIsTeacher(user.optInt("identity") == 2)
				.setCityid(user.optInt("cityid"))
				.build();
	}

	static JSONObject known(StandInServer server, long userid) throws IOException {
		JSONObject user = server.users.get(userid);
		if (user == null) {
			throw new IOException("no user " + userid);
		}
		return user;
	}

	static void register(StandInServer server) {
		JSONObject version = server.seed.optJSONObject("version");
		server.files.put("apk", new byte[version == null ? 0 : version.optInt("size")]);

		server.register(1, 1, (s, userid, request) -> {
			JSONObject user = known(s, ClientConnIM.GetMyInfoRequest.parseFrom(request).getUserid());
			return ClientConnIM.GetMyInfoResponse.newBuilder().setUserinfo(userInfo(user))
					.setStudentGrade(user.optInt("grade")).setPhone(user.optString("phone")).setBirthday(user.optLong("birthday"))
					.build().toByteArray();
		});
		server.register(1, 3, (s, userid, request) -> {
			ClientConnIM.GetUserBaseInfoResponse.Builder reply = ClientConnIM.GetUserBaseInfoResponse.newBuilder();
			for (long id : ClientConnIM.GetUserBaseInfoRequest.parseFrom(request).getQueryUseridsList()) {
				if (s.users.containsKey(id)) {
					reply.addList(userInfo(s.users.get(id)));
				}
			}
			return reply.build().toByteArray();
		});
		server.register(1, 30, (s, userid, request) -> {
			ClientConnIM.SetPasswordRequest set = ClientConnIM.SetPasswordRequest.parseFrom(request);
			JSONObject user = known(s, set.getUserid());
			ClientConnIM.SetPasswordResponse.Builder reply = ClientConnIM.SetPasswordResponse.newBuilder();
			if (!user.optString("password").equals(set.getOldPassword())) {
				return reply.setResultValue(WRONG_PASSWORD).setMsg("原密码错误").build().toByteArray();
			}
			user.put("password", set.getNewPassword());
			return reply.setResultValue(SUCCESS).build().toByteArray();
		});
		server.register(1, 200, (s, userid, request) -> ClientConnIM.GetBindedPhoneResponse.newBuilder()
				.setPhoneNo(known(s, ClientConnIM.GetBindedPhoneRequest.parseFrom(request).getUserid()).optString("phone"))
				.build().toByteArray());
		server.register(1, 201, (s, userid, request) -> ClientConnIM.GetPhoneStatusResponse.newBuilder()
				.setResultValue(SUCCESS)
				.setPhoneStatusValue(s.userByPhone(ClientConnIM.GetPhoneStatusRequest.parseFrom(request).getPhoneNo()) == null ? 1 : 2)
				.build().toByteArray());
		// binding (3) or changing (4) the phone: a captcha goes to a phone no one holds, or when
		// changing, first to the user's own bound phone
		server.register(1, 202, (s, userid, request) -> {
			ClientConnIM.GetPhoneCaptchaRequest ask = ClientConnIM.GetPhoneCaptchaRequest.parseFrom(request);
			String phone = ask.getPhoneNo();
			JSONObject holder = s.userByPhone(phone);
			ClientConnIM.GetPhoneCaptchaResponse.Builder reply = ClientConnIM.GetPhoneCaptchaResponse.newBuilder();
			if (phone.isEmpty() || holder != null && !(ask.getCodeTypeValue() == 4 && holder.optLong("userid") == ask.getUserid())) {
				return reply.setResultValue(INPUT_ERROR).setMsg("该手机号已经被注册了").build().toByteArray();
			}
			s.sendCaptcha(phone);
			return reply.setResultValue(SUCCESS).setToken(phone).build().toByteArray();
		});
		server.register(1, 203, (s, userid, request) -> {
			ClientConnIM.VerifyPhoneCaptchaRequest verify = ClientConnIM.VerifyPhoneCaptchaRequest.parseFrom(request);
			boolean right = verify.getToken().equals(verify.getPhoneNo()) && s.checkCaptcha(verify.getPhoneNo(), verify.getCode());
			return ClientConnIM.VerifyPhoneCaptchaResponse.newBuilder().setResultValue(right ? SUCCESS : INPUT_ERROR)
					.setMsg(right ? "" : "验证码错误").build().toByteArray();
		});
		server.register(1, 204, (s, userid, request) -> {
			ClientConnIM.SetBindedPhoneRequest bind = ClientConnIM.SetBindedPhoneRequest.parseFrom(request);
			JSONObject user = known(s, bind.getUserid());
			boolean verified = bind.getToken().equals(bind.getPhoneNo()) && s.verifiedPhones.remove(bind.getPhoneNo());
			if (verified) {
				user.put("phone", bind.getPhoneNo());
			}
			return ClientConnIM.SetBindedPhoneResponse.newBuilder().setResultValue(verified ? SUCCESS : INPUT_ERROR)
					.build().toByteArray();
		});
		// the shop's web session, for a user logged in with that session key
		server.route("/shop_api/getsession", (s, query, body) -> {
			JSONObject ask = new JSONObject(new String(body, StandardCharsets.UTF_8));
			long userid = ask.optLong("userid");
			String key = s.sessions.get(userid);
			if (key == null || !key.equals(ask.optString("key"))) {
				return null;
			}
			String value = Long.toHexString(Double.doubleToLongBits(Math.random())) + userid;
			s.webSessions.put(userid, value);
			return new JSONObject().put("sessionkey", "PHPSESSID").put("sessionValue", value).toString()
					.getBytes(StandardCharsets.UTF_8);
		});
	}
}
