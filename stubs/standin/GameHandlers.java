/*
 * Part of the stand-in server (see StandInServer): the quiz game 诗词闯关, web api module sccg.
 * Each player's score, experience, passed levels of each period, wrong questions, motto, ranking
 * choice and sign-ins are kept in the seed's game_players (a player not there starts with
 * nothing); the levels of each period are game_levels and the question bank game_questions. A
 * request names its player by [userid] and is answered while that user holds a web session
 * (shop_api/getsession); the reply is {result, data} or {result: false, errmsg}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class GameHandlers {

	/** Fills the reply for the player's request; a Refusal answers result false with its text. */
	private interface Answer {
		JSONObject answer(StandInServer server, JSONObject player, Map<String, String> ask, JSONObject reply) throws Exception;
	}

	private static final class Refusal extends Exception {
		Refusal(String message) {
			super(message);
		}
	}

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	private GameHandlers() {
	}

	static void register(StandInServer server) {
		route(server, "get_my_gameinfo", (s, p, ask, reply) -> reply.put("data", gameInfo(s, p)));
		route(server, "set_mymotto", (s, p, ask, reply) ->
				reply.put("data", p.put("motto", ask.get("motto").replace("&amp;", "&")).getString("motto")));
		route(server, "get_my_score", (s, p, ask, reply) -> reply.put("data", p.optInt("score")));
		route(server, "get_game_scenes_info", (s, p, ask, reply) -> {
			int period = Integer.parseInt(ask.get("period"));
			p.put("period", period);
			JSONArray scenes = new JSONArray();
			for (JSONObject level : levels(s, period)) {
				scenes.put(new JSONObject().put("number", level.getInt("number")).put("diff_level", level.optInt("diff_level"))
						.put("cost", level.optInt("cost")).put("gain", level.optInt("gain"))
						.put("experience", level.optInt("experience")).put("ques_count", level.getJSONArray("questions").length())
						.put("time_limit", level.optInt("time_limit")).put("has_pass", passes(p, period, level.getInt("number"))));
			}
			return reply.put("data", new JSONObject().put("period", period).put("scene_count", scenes.length())
					.put("passed_scene", passed(p, period)).put("scenes", scenes));
		});
		// The newest level costs its price, played again it is free; the price is paid at the start
		route(server, "begin_game_scene", (s, p, ask, reply) -> {
			int period = Integer.parseInt(ask.get("period"));
			int scene = Integer.parseInt(ask.get("scene"));
			JSONObject level = level(s, period, scene);
			if (scene > passed(p, period) + 1) {
				throw new Refusal("请勿越级挑战");
			}
			int cost = scene == passed(p, period) + 1 ? level.optInt("cost") : 0;
			if (p.optInt("score") < cost) {
				throw new Refusal("激励值不足");
			}
			p.put("score", p.optInt("score") - cost);
			p.put("round", new JSONObject().put("period", period).put("scene", scene).put("cost", cost));
			JSONArray ques = new JSONArray();
			JSONArray ids = level.getJSONArray("questions");
			for (int i = 0; i < ids.length(); i++) {
				ques.put(question(s, ids.getInt(i)));
			}
			return reply.put("data", new JSONObject().put("period", period).put("scene", scene).put("left_score", p.optInt("score"))
					.put("countdown", level.optInt("time_limit")).put("ques", ques));
		});
		// All answers right pass the level; each wrong one joins the player's wrong questions
		route(server, "submit_game_scene", (s, p, ask, reply) -> {
			int period = Integer.parseInt(ask.get("period"));
			int scene = Integer.parseInt(ask.get("scene"));
			JSONObject round = p.optJSONObject("round");
			if (round == null || round.getInt("period") != period || round.getInt("scene") != scene) {
				throw new Refusal("请先开始闯关");
			}
			p.remove("round");
			JSONObject level = level(s, period, scene);
			Map<Integer, Integer> answers = answers(ask.get("my_answers"));
			JSONArray ids = level.getJSONArray("questions");
			boolean success = true;
			for (int i = 0; i < ids.length(); i++) {
				if (!right(s, ids.getInt(i), answers.get(ids.getInt(i)))) {
					success = false;
					if (!SchoolHandlers.contains(errors(p), ids.getInt(i))) {
						errors(p).put(ids.getInt(i));
					}
				}
			}
			int before = passes(p, period, scene);
			// a first pass earns the level's score and experience, the next three a tenth of the experience
			int gainScore = success && before == 0 ? level.optInt("gain") : 0;
			int gainExperience = !success || before > 3 ? 0 : before == 0 ? level.optInt("experience") : level.optInt("experience") / 10;
			if (success) {
				p.put("score", p.optInt("score") + gainScore).put("experience", p.optInt("experience") + gainExperience);
				p.put("passes", p.optJSONObject("passes") == null ? new JSONObject() : p.getJSONObject("passes"));
				p.getJSONObject("passes").put(period + "-" + scene, before + 1);
				p.put(period == 2 ? "scene_middle" : "scene_primary", Math.max(passed(p, period), scene));
			}
			return reply.put("data", new JSONObject().put("period", period).put("scene", scene).put("be_success", success ? 1 : 0)
					.put("cost_score", round.optInt("cost")).put("gain_score", gainScore).put("gain_experience", gainExperience)
					.put("my_newinfo", gameInfo(s, p)));
		});
		// The wrong questions, oldest first, a page at a time; the page data lies beside result
		route(server, "get_my_error_questions", (s, p, ask, reply) -> {
			int size = Integer.parseInt(ask.get("pagesize"));
			int page = Integer.parseInt(ask.get("cur_page"));
			JSONArray errors = errors(p);
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * size; i >= 0 && i < Math.min(errors.length(), page * size); i++) {
				data.put(question(s, errors.getInt(i)));
			}
			return reply.put("pagesize", size).put("page", page).put("totalpage", (errors.length() + size - 1) / size)
					.put("totalcount", errors.length()).put("data", data);
		});
		// A wrong question answered right leaves the player's wrong questions
		route(server, "submit_err_ques_answer", (s, p, ask, reply) -> {
			Map<Integer, Integer> answers = answers(ask.get("answers"));
			JSONArray errors = errors(p);
			int right = 0;
			for (int i = errors.length() - 1; i >= 0; i--) {
				if (right(s, errors.getInt(i), answers.get(errors.getInt(i)))) {
					errors.remove(i);
					right++;
				}
			}
			return reply.put("data", new JSONObject().put("submit_count", answers.size()).put("right_count", right));
		});
		route(server, "set_join_ranking", (s, p, ask, reply) ->
				reply.put("data", p.put("join_ranking", Integer.parseInt(ask.get("join_ranking"))).getInt("join_ranking")));
		route(server, "get_ranking_list", (s, p, ask, reply) -> {
			int period = Integer.parseInt(ask.get("period"));
			JSONObject me = s.users.get(p.getLong("userid"));
			JSONObject data = new JSONObject().put("period", period);
			String[] fields = {"schoolid", "cityid", null};
			for (int list = 1; list <= 3; list++) {
				List<JSONObject> ranked = ranking(s, period, fields[list - 1], me);
				JSONArray items = new JSONArray();
				int order = 0;
				for (JSONObject player : ranked.subList(0, Math.min(ranked.size(), Integer.parseInt(ask.get("limit_count"))))) {
					JSONObject user = s.users.get(player.getLong("userid"));
					JSONObject school = SchoolHandlers.find(s, "schools", "schoolid", user.optLong("schoolid"));
					items.put(new JSONObject().put("userid", user.getLong("userid")).put("name", user.optString("name"))
							.put("face", user.optString("custom_face")).put("motto", player.optString("motto"))
							.put("school", school == null ? "" : school.optString("school_name")).put("sex", user.optInt("sex"))
							.put("score", player.optInt("score")).put("experience", player.optInt("experience"))
							.put("passed_scene", passed(player, period)));
					order = player == p ? items.length() : order;
				}
				data.put("my_order" + list, order).put("rankinglist" + list, items);
			}
			return reply.put("data", data);
		});
		route(server, "get_my_signin_info", (s, p, ask, reply) -> {
			JSONObject signin = signin(p);
			LocalDate today = LocalDate.now();
			JSONArray days = new JSONArray();
			for (int i = 6; i >= 0; i--) {
				String day = today.minusDays(i).format(DAY);
				days.put(new JSONObject().put("d", day).put("s", SchoolHandlers.contains(signin.getJSONArray("dates"), Long.parseLong(day)) ? 1 : 0));
			}
			boolean signed = today.format(DAY).equals(last(signin));
			return reply.put("data", new JSONObject().put("score", p.optInt("score")).put("today", today.format(DAY))
					.put("signed", signed ? 1 : 0).put("days", days(signin)).put("present", signed ? signin.optInt("present") : 0)
					.put("sevenday", days));
		});
		// A sign-in earns the medal turned, 1 to 6, and continues the days of the round
		route(server, "do_signin", (s, p, ask, reply) -> {
			JSONObject signin = signin(p);
			int score = medal(ask);
			String today = LocalDate.now().format(DAY);
			if (today.equals(last(signin))) {
				throw new Refusal("今日已签到");
			}
			signin.put("days", days(signin) + 1).put("present", 0).getJSONArray("dates").put(Long.parseLong(today));
			return reply.put("data", p.put("score", p.optInt("score") + score).getInt("score"));
		});
		// The seventh day of a round signed, one more medal ends the round
		route(server, "do_signin_present", (s, p, ask, reply) -> {
			JSONObject signin = signin(p);
			int score = medal(ask);
			if (!LocalDate.now().format(DAY).equals(last(signin)) || days(signin) != 7 || signin.optInt("present") != 0) {
				throw new Refusal("暂无签到礼可领");
			}
			signin.put("present", 1);
			return reply.put("data", p.put("score", p.optInt("score") + score).getInt("score"));
		});
	}

	/** Answers /sccg/<name> with the query and the multipart form, for the user [userid] names. */
	private static void route(StandInServer server, String name, Answer answer) {
		server.route("/sccg/" + name, (s, query, body) -> {
			Map<String, String> ask = new HashMap<String, String>(query);
			ask.putAll(form(body));
			JSONObject user = ask.get("userid") == null ? null : s.user(ask.get("userid"));
			JSONObject reply = new JSONObject().put("result", true);
			try {
				if (user == null || !s.webSessions.containsKey(user.getLong("userid"))) {
					throw new Refusal("会话已失效，请重新登录");
				}
				answer.answer(s, player(s, user.getLong("userid")), ask, reply);
			} catch (Refusal refusal) {
				reply = new JSONObject().put("result", false).put("errmsg", refusal.getMessage());
			}
			return reply.toString().getBytes(StandardCharsets.UTF_8);
		});
	}

	/** The fields of a multipart form body (OkHttp's), by name. */
	private static Map<String, String> form(byte[] body) {
		Map<String, String> form = new HashMap<String, String>();
		String text = new String(body, StandardCharsets.UTF_8);
		if (!text.startsWith("--")) {
			return form;
		}
		for (String part : text.split(Pattern.quote(text.substring(0, text.indexOf("\r\n"))))) {
			int nameAt = part.indexOf("name=\"");
			int valueAt = part.indexOf("\r\n\r\n");
			if (nameAt >= 0 && valueAt >= 0) {
				form.put(part.substring(nameAt + 6, part.indexOf('"', nameAt + 6)), part.substring(valueAt + 4, part.length() - 2));
			}
		}
		return form;
	}

	/** "id:choice;id:choice;" to id and choice. */
	private static Map<Integer, Integer> answers(String text) {
		Map<Integer, Integer> answers = new HashMap<Integer, Integer>();
		for (String pair : (text == null ? "" : text).split(";")) {
			String[] parts = pair.split(":");
			if (parts.length == 2) {
				answers.put(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
			}
		}
		return answers;
	}

	private static JSONObject player(StandInServer s, long userid) throws JSONException {
		JSONObject player = SchoolHandlers.find(s, "game_players", "userid", userid);
		if (player == null) {
			player = new JSONObject().put("userid", userid);
			SchoolHandlers.list(s, "game_players").put(player);
		}
		return player;
	}

	private static JSONObject gameInfo(StandInServer s, JSONObject p) throws JSONException {
		JSONObject user = s.users.get(p.getLong("userid"));
		JSONObject school = SchoolHandlers.find(s, "schools", "schoolid", user.optLong("schoolid"));
		return new JSONObject().put("userid", user.getLong("userid")).put("username", user.optString("name"))
				.put("userface", user.optString("custom_face")).put("period", p.optInt("period", 1))
				.put("score", p.optInt("score")).put("experience", p.optInt("experience"))
				.put("scene_primary", p.optInt("scene_primary")).put("scene_middle", p.optInt("scene_middle"))
				.put("motto", p.optString("motto")).put("schoolid", user.optLong("schoolid"))
				.put("schoolname", school == null ? "" : school.optString("school_name"))
				.put("err_quest_count", errors(p).length()).put("player_count", SchoolHandlers.list(s, "game_players").length());
	}

	private static int passed(JSONObject player, int period) {
		return player.optInt(period == 2 ? "scene_middle" : "scene_primary");
	}

	private static int passes(JSONObject player, int period, int scene) {
		JSONObject passes = player.optJSONObject("passes");
		return passes == null ? 0 : passes.optInt(period + "-" + scene);
	}

	private static JSONArray errors(JSONObject player) throws JSONException {
		if (player.optJSONArray("errors") == null) {
			player.put("errors", new JSONArray());
		}
		return player.getJSONArray("errors");
	}

	private static List<JSONObject> levels(StandInServer s, int period) throws JSONException {
		List<JSONObject> levels = new ArrayList<JSONObject>();
		JSONArray all = SchoolHandlers.list(s, "game_levels");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optInt("period") == period) {
				levels.add(all.getJSONObject(i));
			}
		}
		return levels;
	}

	private static JSONObject level(StandInServer s, int period, int scene) throws Exception {
		for (JSONObject level : levels(s, period)) {
			if (level.getInt("number") == scene) {
				return level;
			}
		}
		throw new Refusal("没有这一关");
	}

	private static JSONObject question(StandInServer s, long id) throws JSONException {
		JSONObject question = new JSONObject(SchoolHandlers.find(s, "game_questions", "id", id).toString());
		for (String option : new String[]{"option1", "option2", "option3", "option4", "analysis"}) {
			question.put(option, question.optString(option));
		}
		return question;
	}

	private static boolean right(StandInServer s, long id, Integer choice) throws JSONException {
		return choice != null && SchoolHandlers.find(s, "game_questions", "id", id).getInt("answer") == choice;
	}

	/** The joined players ranked by levels passed in the period, then experience and score. */
	private static List<JSONObject> ranking(StandInServer s, int period, String field, JSONObject me) throws JSONException {
		List<JSONObject> ranked = new ArrayList<JSONObject>();
		JSONArray players = SchoolHandlers.list(s, "game_players");
		for (int i = 0; i < players.length(); i++) {
			JSONObject player = players.getJSONObject(i);
			JSONObject user = s.users.get(player.getLong("userid"));
			if (player.optInt("join_ranking") == 1 && user != null
					&& (field == null || me.optLong(field) > 0 && me.optLong(field) == user.optLong(field))) {
				ranked.add(player);
			}
		}
		ranked.sort((a, b) -> passed(a, period) != passed(b, period) ? passed(b, period) - passed(a, period)
				: a.optInt("experience") != b.optInt("experience") ? b.optInt("experience") - a.optInt("experience")
				: b.optInt("score") - a.optInt("score"));
		return ranked;
	}

	private static JSONObject signin(JSONObject player) throws JSONException {
		if (player.optJSONObject("signin") == null) {
			player.put("signin", new JSONObject());
		}
		JSONObject signin = player.getJSONObject("signin");
		if (signin.optJSONArray("dates") == null) {
			signin.put("dates", new JSONArray());
		}
		return signin;
	}

	private static String last(JSONObject signin) throws JSONException {
		JSONArray dates = signin.getJSONArray("dates");
		return dates.length() == 0 ? "" : String.valueOf(dates.getLong(dates.length() - 1));
	}

	/** The days of the running round: signed today, or yesterday in a round not yet complete. */
	private static int days(JSONObject signin) throws JSONException {
		LocalDate today = LocalDate.now();
		if (today.format(DAY).equals(last(signin))) {
			return signin.optInt("days");
		}
		return today.minusDays(1).format(DAY).equals(last(signin)) && signin.optInt("days") < 7 ? signin.optInt("days") : 0;
	}

	private static int medal(Map<String, String> ask) throws Refusal {
		int score = Integer.parseInt(ask.get("score"));
		if (score < 1 || score > 6) {
			throw new Refusal("签到数据有误");
		}
		return score;
	}
}
