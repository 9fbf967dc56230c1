// Stand-in for the app's backend, which can't be had: reads a request, dispatches on its method
// name, and keeps what requests change (users, tokens, SMS codes, orders, favourites, reviews,
// topics, replies, feedback, uploads) in memory over the seed data of data.json.
package server;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

class Api {

	/** An answer other than 0: the reply carries just the code and the message. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static class User {
		int id;
		boolean guest;
		int level = 1;
		int bal;
		String device = "", phone = "", pass = "", nick = "", head = "", bg = "", bgName = "", sign = "", gender = "";
		String birth = "", mail = "", parentName = "", parentAddress = "", created = "";
		int loginType;
		final Map<Integer, String> binds = new LinkedHashMap<Integer, String>();
		final List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> interests = new ArrayList<Map<String, Object>>();
		/** Favourites and likes as "table/type/id", oldest first. */
		final List<String> marks = new ArrayList<String>();
		final Set<Integer> seen = new HashSet<Integer>();
		/** The ids of the users this one follows. */
		final List<Integer> follows = new ArrayList<Integer>();
	}

	static class Req {
		String method;
		Map<String, Object> p;
		String token;
		User user;
		String base;
		final Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();

		String s(String key) {
			return str(p.get(key));
		}

		int i(String key) {
			return num(p.get(key));
		}

		boolean has(String key) {
			return p.containsKey(key) && !str(p.get(key)).isEmpty();
		}
	}

	final Map<String, Object> data;
	final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<String, User> tokens = new HashMap<String, User>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<Integer, Map<String, Object>> channels, orgs, schools, courses, classes, exhibits, ads, questions, groups;
	final List<Map<String, Object>> orders, reviews, talks, replies;
	final List<Map<String, Object>> contributions = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> errorReports = new ArrayList<Map<String, Object>>();
	final String smsCode = System.getProperty("paradise.sms.code", "123456");
	int nextChild = 1;

	final Accounts accounts = new Accounts(this);
	final Catalog catalog = new Catalog(this);
	final Community community = new Community(this);

	Api() throws java.io.IOException {
		data = load();
		channels = index("channels");
		orgs = index("orgs");
		schools = index("schools");
		courses = index("courses");
		exhibits = index("exhibits");
		ads = index("ads");
		questions = index("questions");
		groups = index("groups");
		classes = new LinkedHashMap<Integer, Map<String, Object>>();
		for (Map<String, Object> course : courses.values()) {
			for (Map<String, Object> c : rows(course.get("classes"))) {
				c.put("course", course.get("id"));
				classes.put(num(c.get("id")), c);
			}
		}
		orders = rows(data.get("orders"));
		reviews = rows(data.get("reviews"));
		talks = rows(data.get("talks"));
		replies = rows(data.get("replies"));
		for (Map<String, Object> u : rows(data.get("users"))) {
			User user = new User();
			user.id = num(u.get("id"));
			user.phone = str(u.get("phone"));
			user.pass = str(u.get("pass"));
			user.nick = str(u.get("nick"));
			user.level = num(u.get("level"));
			user.sign = str(u.get("sign"));
			user.gender = str(u.get("gender"));
			user.head = str(u.get("head"));
			user.created = str(u.get("date"));
			for (Object mark : many(u.get("marks"))) {
				user.marks.add(str(mark));
			}
			for (Object follow : many(u.get("follows"))) {
				user.follows.add(num(follow));
			}
			for (Map.Entry<String, Object> b : obj(u.get("binds")).entrySet()) {
				user.binds.put(num(b.getKey()), str(b.getValue()));
			}
			users.put(user.id, user);
		}
		for (Map<String, Object> order : orders) {
			List<Object> history = new ArrayList<Object>();
			history.add(map("state", 1, "order_date", order.get("created"), "state_rem", order.get("rem")));
			if (num(order.get("state")) >= 2) {
				history.add(map("state", 2, "order_date", order.get("created"), "state_rem", "已确认，请按时到达"));
			}
			if (num(order.get("state")) >= 3) {
				history.add(map("state", 3, "order_date", order.get("created"), "state_rem", "已完成"));
			}
			order.put("history", history);
			order.put("cancel", "");
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> load() throws java.io.IOException {
		InputStream in = Api.class.getResourceAsStream("/server/data.json");
		byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/server/data.json").toPath());
		if (in != null) {
			in.close();
		}
		return new ObjectMapper().readValue(bytes, LinkedHashMap.class);
	}

	private Map<Integer, Map<String, Object>> index(String key) {
		Map<Integer, Map<String, Object>> byId = new LinkedHashMap<Integer, Map<String, Object>>();
		for (Map<String, Object> row : rows(data.get(key))) {
			byId.put(num(row.get("id")), row);
		}
		return byId;
	}

	/** Reads the request, answers it; never throws. */
	@SuppressWarnings("unchecked")
	Map<String, Object> call(byte[] body, String base) {
		Req r = new Req();
		r.base = base;
		Map<String, Object> root;
		try {
			byte[] json = StandInServer.splitParts(body, r.parts);
			root = new ObjectMapper().readValue(new String(json, StandardCharsets.UTF_8), LinkedHashMap.class);
		} catch (Exception e) {
			return map("code", 5003, "message", "请求错误");
		}
		r.method = str(root.get("method"));
		r.p = obj(root.get("params"));
		r.token = str(root.get("token_id"));
		r.user = tokens.get(r.token);
		if (r.method.isEmpty()) {
			return map("code", 5003, "message", "请求错误");
		}
		try {
			Map<String, Object> reply = map("code", 0, "message", "成功");
			reply.putAll(dispatch(r));
			return reply;
		} catch (Fail f) {
			return map("code", f.code, "message", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			return map("code", 1, "message", "服务器错误: " + e);
		}
	}

	private Map<String, Object> dispatch(Req r) {
		switch (r.method) {
			// 账号
			case "login": return accounts.login(r);
			case "send_check": return accounts.sendCheck(r);
			case "register_update": return accounts.registerUpdate(r);
			case "bundling": return accounts.bundling(member(r));
			case "cancel": return accounts.cancel(r);
			case "user_interest": return accounts.userInterest(anyone(r));
			case "user_children_modify": return accounts.childrenModify(member(r));
			case "user_total": return accounts.userTotal(member(r));
			case "follow_list": return accounts.followList(member(r));
			case "uptoken": return accounts.uptoken(member(r));
			// 配置、搜索、详情、首页
			case "search_config": return catalog.searchConfig(r);
			case "city_config": return catalog.cityConfig(r);
			case "search_channel": return catalog.searchChannel(r);
			case "search_school": return catalog.searchSchool(r);
			case "search_course": return catalog.searchCourse(r);
			case "channel_course": return catalog.channelCourse(r);
			case "channel_map_search_total": return catalog.mapTotal(r);
			case "channel_info": return catalog.channelInfo(r);
			case "course_info": return catalog.courseInfo(r);
			case "organization_info": return catalog.orgInfo(r);
			case "school_info": return catalog.schoolInfo(r);
			case "exhibit_list": return catalog.exhibitList(r);
			case "ad_message_list": return catalog.adList(r);
			case "question_answer": return catalog.questionAnswer(r);
			// 收藏、订单、点评、论坛、反馈
			case "collect_modify": return community.collectModify(member(r));
			case "collect_channel_list": return community.collectList(member(r), 1);
			case "collect_course_list": return community.collectList(member(r), 2);
			case "collect_school_list": return community.collectList(member(r), 3);
			case "collect_org_list": return community.collectList(member(r), 4);
			case "collect_talk_list": return community.collectList(member(r), 7);
			case "channel_order": return community.channelOrder(member(r));
			case "channel_order_list": return community.channelOrderList(member(r));
			case "class_order": return community.classOrder(member(r));
			case "class_order_list": return community.classOrderList(member(r));
			case "order_modify_state": return community.orderModifyState(member(r));
			case "user_reviews_total": return community.reviewsTotal(r);
			case "user_reviews_list": return community.reviewsList(r);
			case "user_reviews_add": return community.reviewsAdd(member(r));
			case "grouped_table": return community.groupedTable(r);
			case "talk_list": return community.talkList(r);
			case "talk_info": return community.talkInfo(r);
			case "talk_add": return community.talkAdd(member(r));
			case "reply_talk_list": return community.replyList(r);
			case "reply_talk_list_down": return community.replyListDown(r);
			case "reply_talk_add": return community.replyAdd(member(r));
			case "contribution": return community.contribution(member(r));
			case "error_correction": return community.errorCorrection(member(r));
			default: throw new Fail(1, "不支持的方法: " + r.method);
		}
	}

	/** The request must carry a live token, a guest's will do. */
	static Req anyone(Req r) {
		if (r.user == null) {
			throw new Fail(4004, "您的账号已在其他设备登录或已过期，请重新登录");
		}
		return r;
	}

	/** The request must come from a logged-in (not guest) user. */
	static Req member(Req r) {
		if (anyone(r).user.guest) {
			throw new Fail(4004, "请先登录");
		}
		return r;
	}

	String newToken(User user) {
		// 同一用户只保留最新的登录，旧令牌失效（"已在其他设备登录"）
		tokens.values().removeIf(u -> u == user);
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		return token;
	}

	User newUser(boolean guest) {
		User user = new User();
		user.id = users.isEmpty() ? 1 : Collections.max(users.keySet()) + 1;
		user.guest = guest;
		user.created = now();
		users.put(user.id, user);
		return user;
	}

	/**
	 * The stored path of each photo_info: a part of the body with that file name becomes an
	 * upload under images/; any other name is taken as a key the app already uploaded.
	 */
	List<String> photos(Req r) {
		List<String> paths = new ArrayList<String>();
		for (Object info : many(r.p.get("photo_info"))) {
			String name = str(obj(info).get("photo_name"));
			if (name.isEmpty()) {
				continue;
			}
			byte[] part = r.parts.get(name);
			if (part != null) {
				name = "images/u" + r.user.id + "_" + name;
				uploads.put(name, part);
			}
			paths.add(name);
		}
		return paths;
	}

	static int newId(List<Map<String, Object>> rows) {
		int max = 0;
		for (Map<String, Object> row : rows) {
			max = Math.max(max, num(row.get("id")));
		}
		return max + 1;
	}

	/** A small page for a path the data names, or null. */
	String page(String path, Map<String, String> query) {
		String[] seg = path.split("/");
		if (seg.length == 4 && "pages".equals(seg[1]) && seg[3].endsWith(".html")) {
			int id = num(seg[3].substring(0, seg[3].length() - 5));
			Map<String, Object> row = null;
			String line = "";
			switch (seg[2]) {
				case "channel":
				case "invite":
					row = channels.get(id);
					line = row == null ? "" : str(row.get("address")) + " " + str(row.get("intro"));
					break;
				case "course":
					row = courses.get(id);
					line = row == null ? "" : str(row.get("time")) + " " + str(row.get("intro"));
					break;
				case "org":
					row = orgs.get(id);
					line = row == null ? "" : str(row.get("intro"));
					break;
				case "school":
					row = schools.get(id);
					line = row == null ? "" : str(row.get("level_name")) + " " + str(row.get("address"));
					break;
				case "exhibit":
					row = exhibits.get(id);
					line = row == null ? "" : str(row.get("start")) + " " + str(row.get("location"));
					break;
				case "ad":
					row = ads.get(id);
					line = row == null ? "" : str(row.get("msg"));
					break;
				case "question":
					row = questions.get(id);
					line = row == null ? "" : str(row.get("a"));
					break;
				case "talk":
					row = find(talks, id);
					line = row == null ? "" : str(row.get("content"));
					break;
				default:
					break;
			}
			if (row == null) {
				return null;
			}
			String title = row.containsKey("title") ? str(row.get("title")) : row.containsKey("q") ? str(row.get("q")) : str(row.get("name"));
			return html("invite".equals(seg[2]) ? title + " 招生简章" : title, line);
		}
		switch (path) {
			case "/website/contactus.html": return html("联系我们", "客服电话 400-000-0000");
			case "/website/xy.html": return html("用户协议", "使用本应用即表示同意本协议。");
			case "/weixin/question/toQuestionAll.do": return html("专家问答", "共" + questions.size() + "个热门问题");
			case "/weixin/question/appAuthentication.do": {
				User asker = tokens.get(query.get("tokenId"));
				return html("我要提问", asker == null || asker.guest ? "请登录后提问" : asker.nick + "，请写下您的问题");
			}
			case "/weixin/question/appQuestionDetail.do": {
				Map<String, Object> q = questions.get(num(query.get("questionId")));
				return q == null ? null : html(str(q.get("q")), str(q.get("a")));
			}
			default:
				break;
		}
		// RsaEncryptor.buildEncryptedUrl: an encrypted path that cannot be read back
		if (path.matches("/[0-9A-F]{100,}")) {
			return html("学校详情", "学校简介");
		}
		return null;
	}

	private static String html(String title, String line) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + line + "</p></body></html>";
	}

	static Map<String, Object> find(List<Map<String, Object>> rows, int id) {
		for (Map<String, Object> row : rows) {
			if (num(row.get("id")) == id) {
				return row;
			}
		}
		return null;
	}

	// ---- value helpers: params may come as numbers or strings, as one value or an array ----

	static String str(Object v) {
		if (v == null || v instanceof Map || v instanceof List) {
			return "";
		}
		if (v instanceof Number) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				return String.valueOf((long) d);
			}
		}
		return v.toString();
	}

	static int num(Object v) {
		String s = str(v).trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	static double dbl(Object v) {
		try {
			return Double.parseDouble(str(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	static List<Object> many(Object v) {
		if (v == null) {
			return new ArrayList<Object>();
		}
		if (v instanceof List) {
			return (List<Object>) v;
		}
		List<Object> one = new ArrayList<Object>();
		one.add(v);
		return one;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object v) {
		return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> rows(Object v) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Object o : many(v)) {
			if (o instanceof Map) {
				list.add((Map<String, Object>) o);
			}
		}
		return list;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The rows of one page: start_num (below 0 counts as 0) and get_num (default 10). */
	static <T> List<T> slice(List<T> all, Req r) {
		int start = Math.max(0, r.i("start_num"));
		int count = r.has("get_num") ? r.i("get_num") : 10;
		if (count <= 0 || start >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(start, Math.min(all.size(), start + count)));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** City names compare without the trailing 市, so "南京" and "南京市" match. */
	static boolean sameCity(String a, String b) {
		return a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
	}
}
