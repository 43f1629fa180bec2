/*
 * Part of the stand-in server (see StandInServer): contacts. Searching users (1/29, paged), friend
 * requests (1/5 list, 1/6 send, 1/7 approve or reject), removing a friend (1/8), a group's members
 * (1/18), group members by name (1/32) and a head teacher removing students (2/8) or teachers
 * (2/16) from a class. Requests live in the seed's "friend_applies"; friends in each user's
 * "friends"; groups in "groups" (SchoolHandlers).
 */
package standin;

import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnMessage;
import com.velnora.cb.business_proto.ClientConnSchool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContactHandlers {

	private static final int SUCCESS = 1;
	private static final int BUSINESS_ERROR = 2;
	private static final int INPUT_ERROR = 3;
	/** AddFriendResponse: the request is sent and waits; the user is a friend already. */
	private static final int ADD_WAITING = 3;
	private static final int ADD_ALREADY = 5;
	private static final int ACTION_ACCEPT = 1;

	private ContactHandlers() {
	}

	/** Removes the id from the user's array under the key. */
	static void removeId(JSONObject item, String key, long id) throws JSONException {
		JSONArray ids = item.optJSONArray(key);
		for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) {
			if (ids.optLong(i) == id) {
				ids.remove(i);
			}
		}
	}

	static void addId(JSONObject item, String key, long id) throws JSONException {
		if (item.optJSONArray(key) == null) {
			item.put(key, new JSONArray());
		}
		if (!SchoolHandlers.contains(item.optJSONArray(key), id)) {
			item.optJSONArray(key).put(id);
		}
	}

	/** The class group of a class, or null. */
	static JSONObject classGroup(StandInServer server, long classid) throws JSONException {
		JSONArray groups = SchoolHandlers.list(server, "groups");
		for (int i = 0; i < groups.length(); i++) {
			if (groups.optJSONObject(i).optInt("group_type") == 13 && groups.optJSONObject(i).optLong("targetid") == classid) {
				return groups.optJSONObject(i);
			}
		}
		return null;
	}

	static void register(StandInServer server) {
		server.register(1, 29, (s, userid, request) -> {
			ClientConnIM.SearchUsersRequest search = ClientConnIM.SearchUsersRequest.parseFrom(request);
			ClientConnIM.SearchUsersResponse.Builder reply = ClientConnIM.SearchUsersResponse.newBuilder()
					.setPageSize(search.getPageSize());
			int found = 0;
			int first = (Math.max(search.getPage(), 1) - 1) * search.getPageSize();
			for (JSONObject user : s.users.values()) {
				boolean match = !search.getKeyword().isEmpty() && user.optLong("userid") != search.getUserid()
						&& (user.optString("name").contains(search.getKeyword())
						|| String.valueOf(user.optLong("userid")).equals(search.getKeyword()));
				if (match && found++ >= first && reply.getUserListCount() < search.getPageSize()) {
					reply.addUserList(AccountHandlers.userInfo(user).toBuilder().setUserFace(user.optString("custom_face")));
				}
			}
			return reply.setRecordCount(found).build().toByteArray();
		});
		server.register(1, 5, (s, userid, request) -> {
			long me = ClientConnIM.GetFriendApplysRequest.parseFrom(request).getUserid();
			ClientConnIM.GetFriendApplysResponse.Builder reply = ClientConnIM.GetFriendApplysResponse.newBuilder();
			JSONArray applies = SchoolHandlers.list(s, "friend_applies");
			for (int i = 0; i < applies.length(); i++) {
				JSONObject apply = applies.optJSONObject(i);
				JSONObject from = s.users.get(apply.optLong("from"));
				if (apply.optLong("to") == me && from != null) {
					reply.addList(ClientConnIM.UserApplyItem.newBuilder().setId(apply.optLong("id"))
							.setUserinfo(AccountHandlers.userInfo(from)).setMsg(apply.optString("msg"))
							.setApplyTime(apply.optString("time")));
				}
			}
			return reply.build().toByteArray();
		});
		server.register(1, 6, (s, userid, request) -> {
			ClientConnIM.AddFriendRequest add = ClientConnIM.AddFriendRequest.parseFrom(request);
			JSONObject me = AccountHandlers.known(s, add.getUserid());
			ClientConnIM.AddFriendResponse.Builder reply = ClientConnIM.AddFriendResponse.newBuilder();
			if (!s.users.containsKey(add.getFriendid()) || add.getFriendid() == add.getUserid()) {
				return reply.setResultValue(0).build().toByteArray();
			}
			if (SchoolHandlers.contains(me.optJSONArray("friends"), add.getFriendid())) {
				return reply.setResultValue(ADD_ALREADY).build().toByteArray();
			}
			JSONArray applies = SchoolHandlers.list(s, "friend_applies");
			long id = 1;
			for (int i = applies.length() - 1; i >= 0; i--) {
				JSONObject apply = applies.optJSONObject(i);
				id = Math.max(id, apply.optLong("id") + 1);
				if (apply.optLong("from") == add.getUserid() && apply.optLong("to") == add.getFriendid()) {
					applies.remove(i);
				}
			}
			applies.put(new JSONObject().put("id", id).put("from", add.getUserid()).put("to", add.getFriendid())
					.put("msg", add.getMsg()).put("time", s.time()));
			MessageHandlers.deliver(s, add.getFriendid(), MessageHandlers.message(s,
					ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeAddFriendApply_VALUE, add.getUserid(), add.getFriendid(), add.getMsg()));
			return reply.setResultValue(ADD_WAITING).build().toByteArray();
		});
		server.register(1, 7, (s, userid, request) -> {
			ClientConnIM.ApproveAddFriendRequest approve = ClientConnIM.ApproveAddFriendRequest.parseFrom(request);
			JSONObject me = AccountHandlers.known(s, approve.getUserid());
			JSONArray applies = SchoolHandlers.list(s, "friend_applies");
			for (int i = 0; i < applies.length(); i++) {
				JSONObject apply = applies.optJSONObject(i);
				JSONObject from = s.users.get(apply.optLong("from"));
				if (apply.optLong("id") == approve.getMsgid() && apply.optLong("to") == approve.getUserid() && from != null) {
					applies.remove(i);
					boolean accept = approve.getActionValue() == ACTION_ACCEPT;
					if (accept) {
						addId(me, "friends", from.optLong("userid"));
						addId(from, "friends", approve.getUserid());
					}
					String content = new JSONObject().put("result", accept ? "accept" : "refuse")
							.put("msg", me.optString("name") + (accept ? "同意了你的好友请求" : "拒绝了你的好友请求")).toString();
					MessageHandlers.deliver(s, from.optLong("userid"), MessageHandlers.message(s,
							ClientConnMessage.CommonMessage.MSG_TYPE.kMsgTypeAddFriendReply_VALUE, approve.getUserid(), from.optLong("userid"), content));
					return ClientConnIM.ApproveAddFriendResponse.newBuilder().setResultValue(SUCCESS).build().toByteArray();
				}
			}
			return ClientConnIM.ApproveAddFriendResponse.newBuilder().setResultValue(INPUT_ERROR).build().toByteArray();
		});
		server.register(1, 8, (s, userid, request) -> {
			ClientConnIM.RemoveFriendRequest remove = ClientConnIM.RemoveFriendRequest.parseFrom(request);
			JSONObject me = AccountHandlers.known(s, remove.getUserid());
			JSONObject friend = s.users.get(remove.getFriendid());
			if (friend == null || !SchoolHandlers.contains(me.optJSONArray("friends"), remove.getFriendid())) {
				return ClientConnIM.RemoveFriendResponse.newBuilder().setResultValue(INPUT_ERROR).build().toByteArray();
			}
			removeId(me, "friends", remove.getFriendid());
			removeId(friend, "friends", remove.getUserid());
			return ClientConnIM.RemoveFriendResponse.newBuilder().setResultValue(SUCCESS).build().toByteArray();
		});
		server.register(1, 18, (s, userid, request) -> {
			JSONObject group = SchoolHandlers.find(s, "groups", "id", ClientConnIM.GetGroupMembersRequest.parseFrom(request).getGroupid());
			ClientConnIM.GetGroupMembersResponse.Builder reply = ClientConnIM.GetGroupMembersResponse.newBuilder();
			JSONArray members = group == null ? null : group.optJSONArray("members");
			for (int i = 0; members != null && i < members.length(); i++) {
				JSONObject member = s.users.get(members.optLong(i));
				if (member != null) {
					reply.addList(AccountHandlers.userInfo(member));
				}
			}
			return reply.build().toByteArray();
		});
		server.register(1, 32, (s, userid, request) -> {
			ClientConnIM.SearchGroupMemberRequest search = ClientConnIM.SearchGroupMemberRequest.parseFrom(request);
			ClientConnIM.SearchGroupMemberResponse.Builder reply = ClientConnIM.SearchGroupMemberResponse.newBuilder();
			JSONArray groups = SchoolHandlers.list(s, "groups");
			for (int i = 0; i < groups.length() && !search.getKeyword().isEmpty(); i++) {
				JSONArray members = groups.optJSONObject(i).optJSONArray("members");
				for (int j = 0; SchoolHandlers.contains(members, search.getUserid()) && j < members.length(); j++) {
					JSONObject member = s.users.get(members.optLong(j));
					if (member != null && member.optString("name").contains(search.getKeyword())) {
						reply.addList(ClientConnIM.SearchGroupMemberItem.newBuilder()
								.setGroupid(groups.optJSONObject(i).optLong("id")).setUsername(member.optString("name")));
					}
				}
			}
			return reply.build().toByteArray();
		});
		server.register(2, 8, (s, userid, request) -> {
			ClientConnSchool.RemoveStudentFromSchoolClassRequest remove = ClientConnSchool.RemoveStudentFromSchoolClassRequest.parseFrom(request);
			int result = removeFromClass(s, remove.getUserid(), remove.getClassid(), remove.getStudentidListList(), false);
			return ClientConnSchool.RemoveStudentFromSchoolClassResponse.newBuilder().setResultValue(result).build().toByteArray();
		});
		server.register(2, 16, (s, userid, request) -> {
			ClientConnSchool.RemoveTeacherFromSchoolClassRequest remove = ClientConnSchool.RemoveTeacherFromSchoolClassRequest.parseFrom(request);
			int result = removeFromClass(s, remove.getUserid(), remove.getClassid(), remove.getTeacheridsList(), true);
			return ClientConnSchool.RemoveTeacherFromSchoolClassResponse.newBuilder().setResultValue(result).build().toByteArray();
		});
	}

	/** Only the class's head teacher removes its students (their classid) or teachers (their teach entry). */
	private static int removeFromClass(StandInServer s, long me, long classid, java.util.List<Long> ids, boolean teachers)
			throws JSONException {
		JSONObject item = SchoolHandlers.find(s, "classes", "classid", classid);
		if (item == null || item.optLong("head_teacher") != me) {
			return BUSINESS_ERROR;
		}
		JSONObject group = classGroup(s, classid);
		for (long id : ids) {
			JSONObject user = s.users.get(id);
			if (user == null || id == me) {
				continue;
			}
			if (teachers) {
				JSONArray teach = user.optJSONArray("teach");
				for (int i = teach == null ? -1 : teach.length() - 1; i >= 0; i--) {
					if (teach.optJSONObject(i).optLong("classid") == classid) {
						teach.remove(i);
					}
				}
			} else if (user.optLong("classid") == classid) {
				user.remove("classid");
			}
			if (group != null) {
				removeId(group, "members", id);
			}
		}
		return SUCCESS;
	}
}
