// Stand-in for the app's backend, which can't be had: what users do. Favourites and likes,
// reservations and enrolments with their states, reviews, the forum (sections, topics, replies)
// and the feedback forms; each change is kept so that later requests see it.
package server;

import static server.Api.dbl;
import static server.Api.find;
import static server.Api.many;
import static server.Api.map;
import static server.Api.newId;
import static server.Api.now;
import static server.Api.num;
import static server.Api.obj;
import static server.Api.slice;
import static server.Api.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Api.Fail;
import server.Api.Req;
import server.Api.User;

class Community {

	private final Api a;

	Community(Api api) {
		a = api;
	}

	// ---- 收藏、点赞 ----

	/** table_type 2 favourite, 3 like; object_type 1 channel, 2 course, 3 school, 4 org, 7 topic; state 1 add, 2 remove. */
	Map<String, Object> collectModify(Req r) {
		int table = r.i("table_type"), type = r.i("object_type"), id = r.i("object_id");
		if (table != 2 && table != 3) {
			throw new Fail(1, "操作类型错误");
		}
		if (!exists(type, id)) {
			throw new Fail(1, "收藏的对象不存在");
		}
		String mark = table + "/" + type + "/" + id;
		if (r.i("state") == 1) {
			if (!r.user.marks.contains(mark)) {
				r.user.marks.add(mark);
			}
		} else if (r.i("state") == 2) {
			r.user.marks.remove(mark);
		} else {
			throw new Fail(1, "操作类型错误");
		}
		return map();
	}

	private boolean exists(int type, int id) {
		switch (type) {
			case 1: return a.channels.containsKey(id);
			case 2: return a.courses.containsKey(id);
			case 3: return a.schools.containsKey(id);
			case 4: return a.orgs.containsKey(id);
			case 7: return find(a.talks, id) != null;
			default: return false;
		}
	}

	/** The user's favourites of one kind, newest first. */
	Map<String, Object> collectList(Req r, int type) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String mark : r.user.marks) {
			if (mark.startsWith("2/" + type + "/")) {
				ids.add(0, num(mark.substring(mark.lastIndexOf('/') + 1)));
			}
		}
		Catalog c = a.catalog;
		List<Object> out = new ArrayList<Object>();
		for (int id : slice(ids, r)) {
			Map<String, Object> item;
			if (type == 1) {
				item = c.channelItem(a.channels.get(id), r);
			} else if (type == 2) {
				Map<String, Object> course = a.courses.get(id);
				Map<String, Object> ch = a.channels.get(num(course.get("channel")));
				item = map("excellent_course_id", id, "excellent_course_name", course.get("name"), "channel_name", ch.get("name"),
						"organization_name", c.org(ch).get("name"), "fee", dbl(course.get("fee")));
				c.addr(item, ch);
			} else if (type == 3) {
				Map<String, Object> school = a.schools.get(id);
				item = map("school_id", id, "school_name", school.get("name"));
				c.addr(item, school);
			} else if (type == 4) {
				Map<String, Object> org = a.orgs.get(id);
				int n = 0;
				for (Map<String, Object> ch : a.channels.values()) {
					n += num(ch.get("org")) == id && (!r.has("city") || Api.sameCity(str(ch.get("city")), r.s("city"))) ? 1 : 0;
				}
				item = map("org_id", id, "organization_name", org.get("name"), "attention_num", org.get("attention"),
						"org_logo_path", org.get("logo"), "channel_num", n);
			} else {
				Map<String, Object> t = find(a.talks, id);
				item = map("talk_id", id, "talk_title", t.get("title"), "html_info", Catalog.pageUrl(r, "talk", id), "html_photo", photoUrls(r, t));
			}
			out.add(item);
		}
		return map("collect", out);
	}

	// ---- 预约、报名 ----

	/** object_type 1 reserves a visit to the channel, 2 enrols in a class; state 1 new, 2 edit the open one. */
	Map<String, Object> channelOrder(Req r) {
		Map<String, Object> ch = a.channels.get(r.i("channel_id"));
		if (ch == null) {
			throw new Fail(1, "网点不存在");
		}
		int type = r.i("object_type") == 2 ? 2 : 1;
		int object = type == 2 ? r.i("object_id") : num(ch.get("id"));
		if (type == 2) {
			Map<String, Object> cls = a.classes.get(object);
			if (cls == null || num(a.courses.get(num(cls.get("course"))).get("channel")) != num(ch.get("id"))) {
				throw new Fail(1, "班级不存在");
			}
		}
		return map("order_id", order(r, num(ch.get("id")), type, object));
	}

	/** Enrolment form of a class: state 1 new, 2 edit the open one. */
	Map<String, Object> classOrder(Req r) {
		Map<String, Object> cls = a.classes.get(r.i("class_id"));
		if (cls == null) {
			throw new Fail(1, "班级不存在");
		}
		return map("order_id", order(r, num(a.courses.get(num(cls.get("course"))).get("channel")), 2, r.i("class_id")));
	}

	private int order(Req r, int channel, int type, int object) {
		if (!r.has("acc_nbr") || !r.has("parent_name")) {
			throw new Fail(1, "请填写联系人和电话");
		}
		if (type == 2) {
			String state = str(a.classes.get(object).get("state"));
			if (!"1".equals(state) && !"2".equals(state)) {
				throw new Fail(1, "该班级暂不接受报名");
			}
		}
		Map<String, Object> order = null;
		if (r.i("state") == 2) {
			for (Map<String, Object> o : a.orders) {
				if (num(o.get("user")) == r.user.id && num(o.get("channel")) == channel && num(o.get("type")) == type
						&& num(o.get("object")) == object && num(o.get("state")) <= 2) {
					order = o;
				}
			}
			if (order == null) {
				throw new Fail(1, "没有可以修改的订单");
			}
		} else {
			order = map("id", newId(a.orders), "user", r.user.id, "channel", channel, "type", type, "object", object,
					"created", now(), "state", 1, "cancel", "");
			List<Object> history = new ArrayList<Object>();
			history.add(map("state", 1, "order_date", order.get("created"), "state_rem", r.s("order_rem")));
			order.put("history", history);
			a.orders.add(order);
		}
		order.put("parent", r.s("parent_name"));
		order.put("tel", r.s("acc_nbr"));
		order.put("rem", r.s("order_rem"));
		if (r.has("order_date")) {
			order.put("date", r.s("order_date"));
		}
		return num(order.get("id"));
	}

	private List<Map<String, Object>> myOrders(Req r, boolean classesOnly) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : a.orders) {
			if (num(o.get("user")) == r.user.id && num(o.get("state")) != 5 && (!classesOnly || num(o.get("type")) == 2)) {
				mine.add(o);
			}
		}
		mine.sort(Comparator.<Map<String, Object>>comparingInt(o -> -num(o.get("id"))));
		return mine;
	}

	Map<String, Object> channelOrderList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : slice(myOrders(r, false), r)) {
			Map<String, Object> ch = a.channels.get(num(o.get("channel")));
			String created = str(o.get("created"));
			out.add(map("order_id", num(o.get("id")), "order_no", "YY" + created.replaceAll("\\D", "").substring(0, 8) + String.format("%04d", num(o.get("id"))),
					"channel_id", num(ch.get("id")), "object_type", o.get("type"), "channel_name", ch.get("name"), "state", o.get("state"),
					"channel_address", str(ch.get("city")) + str(ch.get("area")) + str(ch.get("address")), "channel_acc_nbr", ch.get("tel"),
					"map_x", dbl(ch.get("x")), "map_y", dbl(ch.get("y")), "order_date", str(o.get("date")), "created_date", created,
					"acc_nbr", o.get("tel"), "parent_name", o.get("parent"), "organization_name", a.catalog.org(ch).get("name"),
					"order_state", o.get("history")));
		}
		return map("channel_order", out);
	}

	/** "state" carries the page number, from 1; ten a page. */
	Map<String, Object> classOrderList(Req r) {
		List<Map<String, Object>> mine = myOrders(r, true);
		int from = Math.max(0, r.i("state") - 1) * 10;
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : mine.subList(Math.min(from, mine.size()), Math.min(from + 10, mine.size()))) {
			Map<String, Object> cls = a.classes.get(num(o.get("object")));
			Map<String, Object> course = a.courses.get(num(cls.get("course")));
			Map<String, Object> ch = a.channels.get(num(o.get("channel")));
			Map<String, Object> item = map("order_id", num(o.get("id")), "state", o.get("state"), "reg_num", registered(cls),
					"class_id", num(cls.get("id")), "excellent_course_name", course.get("name") + " " + cls.get("name"),
					"class_time", cls.get("time"), "class_address", ch.get("name") + " " + ch.get("address"), "acc_nbr", o.get("tel"),
					"parent_name", o.get("parent"), "order_rem", o.get("rem"), "cancel_rem", o.get("cancel"));
			a.catalog.addr(item, ch);
			out.add(item);
		}
		return map("class_order", out);
	}

	/** A class's seed count plus the open enrolments made here. */
	int registered(Map<String, Object> cls) {
		int n = num(cls.get("reg"));
		for (Map<String, Object> o : a.orders) {
			int state = num(o.get("state"));
			n += num(o.get("type")) == 2 && num(o.get("object")) == num(cls.get("id")) && state != 4 && state != 5 ? 1 : 0;
		}
		return n;
	}

	/** Actions: 3 cancel with reasons, 4 delete an order from the user's lists, 5 check in by QR code. */
	Map<String, Object> orderModifyState(Req r) {
		Map<String, Object> order = find(a.orders, r.i("object_id"));
		if (order == null || num(order.get("user")) != r.user.id) {
			throw new Fail(1, "订单不存在");
		}
		int state = num(order.get("state"));
		int action = r.i("state");
		String rem;
		int next;
		if (action == 4) {
			rem = "已删除";
			next = 5;
		} else if (action == 3) {
			if (state != 1 && state != 2) {
				throw new Fail(1, "当前状态不能取消");
			}
			List<String> reasons = new ArrayList<String>();
			for (Object id : many(r.p.get("reason_id"))) {
				for (Object row : many(obj(a.data.get("config")).get(""))) {
					if (num(many(row).get(0)) == num(id)) {
						reasons.add(str(many(row).get(1)));
					}
				}
			}
			if (r.has("rem_info")) {
				reasons.add(r.s("rem_info"));
			}
			rem = reasons.isEmpty() ? "用户取消" : String.join("，", reasons);
			order.put("cancel", rem);
			next = 4;
		} else if (action == 5) {
			if (state != 1 && state != 2) {
				throw new Fail(1, "当前状态不能签到");
			}
			rem = "已签到";
			next = 7;
		} else {
			throw new Fail(1, "不支持的操作");
		}
		order.put("state", next);
		many(order.get("history")).add(map("state", next, "order_date", now(), "state_rem", rem));
		return map("state", next);
	}

	// ---- 点评 ----

	private List<Map<String, Object>> reviewsOf(int channel) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> review : a.reviews) {
			if (num(review.get("channel")) == channel) {
				list.add(review);
			}
		}
		list.sort(Comparator.<Map<String, Object>, String>comparing(v -> str(v.get("date"))).reversed());
		return list;
	}

	Map<String, Object> reviewsTotal(Req r) {
		List<Map<String, Object>> list = reviewsOf(r.i("search_info"));
		List<Integer> ids = new ArrayList<Integer>();
		List<Object> labels = new ArrayList<Object>();
		for (Map<String, Object> review : list) {
			for (Object l : many(review.get("labels"))) {
				if (!ids.contains(num(l))) {
					ids.add(num(l));
				}
			}
		}
		Collections.sort(ids);
		for (Map.Entry<String, Object> e : obj(a.data.get("config")).entrySet()) {
			if (e.getKey().startsWith("10/")) {
				for (Object row : many(e.getValue())) {
					if (ids.contains(num(many(row).get(0)))) {
						labels.add(map("label_id", num(many(row).get(0)), "label_name", str(many(row).get(1)),
								"label_type_id", num(e.getKey().substring(3))));
					}
				}
			}
		}
		return map("reviews_num", list.size(), "label", labels);
	}

	/** appraise_level: 1 good (4 and up), 2 fair (from 2.5), 3 poor. */
	private static int appraiseLevel(double score) {
		return score >= 4 ? 1 : score >= 2.5 ? 2 : 3;
	}

	Map<String, Object> reviewsList(Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> review : reviewsOf(r.i("search_info"))) {
			if (!r.has("appraise_level") || appraiseLevel(dbl(review.get("score"))) == r.i("appraise_level")) {
				list.add(review);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> review : slice(list, r)) {
			User u = a.users.get(num(review.get("user")));
			double score = dbl(review.get("score"));
			out.add(map("score", score, "appraise_level", appraiseLevel(score), "nick_name", u == null ? "" : u.nick,
					"content", review.get("content"), "create_date", review.get("date"), "head_path", u == null ? "" : u.head));
		}
		return map("appraise_list", out);
	}

	/** object_type 1 reviews a channel (once per user), 2 reviews a finished order (then state 6). */
	Map<String, Object> reviewsAdd(Req r) {
		if (!r.has("content")) {
			throw new Fail(1, "请填写点评内容");
		}
		int channel;
		Map<String, Object> order = null;
		if (r.i("object_type") == 2) {
			order = find(a.orders, r.i("object_id"));
			if (order == null || num(order.get("user")) != r.user.id) {
				throw new Fail(1, "订单不存在");
			}
			if (num(order.get("state")) == 6) {
				throw new Fail(50052222, "该订单已经点评过了");
			}
			if (num(order.get("state")) != 3 && num(order.get("state")) != 7) {
				throw new Fail(1, "订单完成后才能点评");
			}
			channel = num(order.get("channel"));
		} else {
			channel = r.i("object_id");
			if (!a.channels.containsKey(channel)) {
				throw new Fail(1, "网点不存在");
			}
			for (Map<String, Object> review : a.reviews) {
				if (num(review.get("channel")) == channel && num(review.get("user")) == r.user.id && review.get("order") == null) {
					throw new Fail(50052222, "一个网点只能点评一次");
				}
			}
		}
		List<Object> labels = new ArrayList<Object>();
		for (Object l : many(r.p.get("label_id"))) {
			labels.add(num(l));
		}
		double score = Math.max(0, Math.min(5, dbl(r.p.get("score"))));
		a.reviews.add(map("channel", channel, "user", r.user.id, "score", score, "content", r.s("content"), "date", now(),
				"labels", labels, "order", order == null ? null : order.get("id")));
		if (order != null) {
			order.put("state", 6);
			many(order.get("history")).add(map("state", 6, "order_date", now(), "state_rem", "已点评"));
		}
		return map();
	}

	// ---- 论坛 ----

	Map<String, Object> groupedTable(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> g : a.groups.values()) {
			out.add(map("grouped_id", num(g.get("id")), "grouped_name", g.get("name"), "nominate", g.get("nominate"),
					"create_date", g.get("date"), "grouped_photo", g.get("photo")));
		}
		return map("grouped", out);
	}

	/** 15 a page from the app; 999999 is the recommended tab (nominated topics of every section). */
	Map<String, Object> talkList(Req r) {
		int group = r.i("grouped_id");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : a.talks) {
			if (group == 999999 ? num(t.get("nominate")) == 1 : num(t.get("group")) == group) {
				list.add(t);
			}
		}
		list.sort(Comparator.<Map<String, Object>>comparingInt(t -> -num(t.get("top")))
				.thenComparing(Comparator.<Map<String, Object>, String>comparing(t -> str(t.get("date"))).reversed())
				.thenComparing(t -> -num(t.get("id"))));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> t : slice(list, r)) {
			int id = num(t.get("id"));
			Map<String, Object> g = a.groups.get(num(t.get("group")));
			User u = a.users.get(num(t.get("user")));
			List<Object> interests = new ArrayList<Object>();
			for (Object i : many(t.get("interest"))) {
				interests.add(map("interest_id", num(i), "interest_rem", str(obj(a.data.get("interests")).get(str(i)))));
			}
			out.add(map("talk_id", id, "grouped_id", num(t.get("group")), "user_id", num(t.get("user")), "grouped_name", g.get("name"),
					"talk_title", t.get("title"), "nick_name", u == null ? "" : u.nick, "create_date", t.get("date"),
					"reply_num", repliesOf(id, -1).size(), "visitors_num", t.get("visitors"), "attention_num", likers(id).size(),
					"top_flag", t.get("top"), "nominate", t.get("nominate"), "boutique", t.get("boutique"),
					"is_see", r.user != null && r.user.seen.contains(id) ? 1 : 0, "html_info", Catalog.pageUrl(r, "talk", id),
					"html_photo", photoUrls(r, t), "user", many(user(u, num(t.get("user")))), "interest", interests));
		}
		return map("talk", out);
	}

	Map<String, Object> talkInfo(Req r) {
		Map<String, Object> t = talk(r.i("talk_id"));
		int id = num(t.get("id"));
		t.put("visitors", num(t.get("visitors")) + 1);
		if (r.user != null) {
			r.user.seen.add(id);
		}
		List<Object> likers = new ArrayList<Object>();
		for (User u : likers(id)) {
			likers.add(user(u, u.id));
		}
		List<String> photos = new ArrayList<String>();
		for (Object p : many(t.get("photos"))) {
			photos.add(str(p));
		}
		return map("talk_id", id, "grouped_id", num(t.get("group")), "reply_num", repliesOf(id, -1).size(), "top_flag", t.get("top"),
				"nominate", t.get("nominate"), "boutique", t.get("boutique"),
				"is_praise", r.user != null && r.user.marks.contains("3/7/" + id) ? 1 : 0,
				"collection_check", Catalog.favourite(r, 7, id) ? 1 : 0, "grouped_name", a.groups.get(num(t.get("group"))).get("name"),
				"talk_title", t.get("title"), "talk_content", t.get("content"), "create_date", t.get("date"),
				"photo_group", Catalog.photoGroup(t.get("photos"), str(t.get("date"))),
				"htmlgroup", a.catalog.htmlGroup(r, "talk", id, str(t.get("title")), photos),
				"user", many(user(a.users.get(num(t.get("user"))), num(t.get("user")))), "visitors_user", likers);
	}

	Map<String, Object> talkAdd(Req r) {
		int group = r.i("grouped_id");
		if (!a.groups.containsKey(group) || group == 999999) {
			throw new Fail(1, "版块不存在");
		}
		if (!r.has("talk_title")) {
			throw new Fail(1, "请填写标题");
		}
		List<Object> interests = new ArrayList<Object>();
		for (Map<String, Object> i : r.user.interests) {
			interests.add(i.get("interest_id"));
		}
		int id = newId(a.talks);
		a.talks.add(map("id", id, "group", group, "user", r.user.id, "title", r.s("talk_title"), "content", r.s("talk_content"),
				"date", now(), "top", 0, "nominate", 0, "boutique", 0, "visitors", 0, "photos", new ArrayList<Object>(a.photos(r)),
				"interest", interests));
		return map("talk_id", id);
	}

	/** Top-level replies; search_sort 1 newest first, 0 oldest first; is_user 1 = the author's only. */
	Map<String, Object> replyList(Req r) {
		Map<String, Object> t = talk(r.i("talk_id"));
		int author = num(t.get("user"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reply : repliesOf(num(t.get("id")), 0)) {
			if (r.i("is_user") != 1 || num(reply.get("user")) == author) {
				list.add(reply);
			}
		}
		if (r.i("search_sort") == 1) {
			Collections.reverse(list);
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> reply : slice(list, r)) {
			int id = num(reply.get("id"));
			List<Object> photos = new ArrayList<Object>();
			for (Object p : many(reply.get("photos"))) {
				photos.add(map("photo_path", str(p)));
			}
			out.add(map("reply_talk_id", id, "reply_content", reply.get("content"), "create_date", reply.get("date"),
					"user", many(user(a.users.get(num(reply.get("user"))), num(reply.get("user")))), "photo_group", photos,
					"is_user", num(reply.get("user")) == author ? 1 : 0, "reply_num", childrenOf(id).size()));
		}
		return map("reply_talk", out);
	}

	Map<String, Object> replyListDown(Req r) {
		Map<String, Object> parent = find(a.replies, r.i("reply_talk_id"));
		if (parent == null) {
			throw new Fail(1, "回复不存在");
		}
		List<Map<String, Object>> children = childrenOf(num(parent.get("id")));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> reply : slice(children, r)) {
			User u = a.users.get(num(reply.get("user")));
			out.add(map("reply_talk_id", num(reply.get("id")), "reply_content", reply.get("content"), "nick_name", u == null ? "" : u.nick,
					"create_date", reply.get("date"), "user_id", num(reply.get("user")), "level", u == null ? 1 : u.level));
		}
		return map("rep_reply_talk_id", num(parent.get("id")), "reply_num", children.size(), "reply_talk", out);
	}

	/** A reply to the topic, or with reply_talk_id a reply to a reply. */
	Map<String, Object> replyAdd(Req r) {
		Map<String, Object> t = talk(r.i("talk_id"));
		int parent = r.i("reply_talk_id");
		if (parent > 0) {
			Map<String, Object> p = find(a.replies, parent);
			if (p == null || num(p.get("talk")) != num(t.get("id"))) {
				throw new Fail(1, "回复不存在");
			}
		}
		List<String> photos = a.photos(r);
		if (!r.has("reply_content") && photos.isEmpty()) {
			throw new Fail(1, "请填写回复内容");
		}
		int id = newId(a.replies);
		a.replies.add(map("id", id, "talk", num(t.get("id")), "user", r.user.id, "parent", Math.max(parent, 0),
				"content", r.s("reply_content"), "date", now(), "photos", new ArrayList<Object>(photos)));
		return map("reply_talk_id", id);
	}

	private Map<String, Object> talk(int id) {
		Map<String, Object> t = find(a.talks, id);
		if (t == null) {
			throw new Fail(1, "帖子不存在");
		}
		return t;
	}

	/** Replies of a topic in date order; parent -1 = all, 0 = top-level. */
	private List<Map<String, Object>> repliesOf(int talk, int parent) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> reply : a.replies) {
			if (num(reply.get("talk")) == talk && (parent < 0 || num(reply.get("parent")) == parent)) {
				list.add(reply);
			}
		}
		list.sort(Comparator.comparing(reply -> str(reply.get("date"))));
		return list;
	}

	private List<Map<String, Object>> childrenOf(int reply) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> child : a.replies) {
			if (num(child.get("parent")) == reply) {
				list.add(child);
			}
		}
		list.sort(Comparator.comparing(child -> str(child.get("date"))));
		return list;
	}

	private List<User> likers(int talk) {
		List<User> list = new ArrayList<User>();
		for (User u : a.users.values()) {
			if (u.marks.contains("3/7/" + talk)) {
				list.add(u);
			}
		}
		return list;
	}

	private static Map<String, Object> user(User u, int id) {
		return map("user_id", id, "level", u == null ? 1 : u.level, "nick_name", u == null ? "" : u.nick, "head_path", u == null ? "" : u.head);
	}

	private static List<Object> photoUrls(Req r, Map<String, Object> t) {
		List<Object> urls = new ArrayList<Object>();
		for (Object p : many(t.get("photos"))) {
			urls.add(r.base + "/" + str(p));
		}
		return urls;
	}

	// ---- 反馈 ----

	Map<String, Object> contribution(Req r) {
		if (!r.has("channel_name")) {
			throw new Fail(1, "请填写名称");
		}
		a.contributions.add(map("user", r.user.id, "channel_type_father_id", num(obj(r.p.get("channel_type")).get("channel_type_father_id")),
				"channel_name", r.s("channel_name"), "channel_address", r.s("channel_address"), "contact", r.s(""),
				"indtion", r.s("indtion"), "map_x", dbl(r.p.get("map_x")), "map_y", dbl(r.p.get("map_y")), "photos", a.photos(r), "date", now()));
		return map();
	}

	Map<String, Object> errorCorrection(Req r) {
		if (!r.has("error_type_id") && !r.has("error_content")) {
			throw new Fail(1, "请选择纠错类型或填写内容");
		}
		a.errorReports.add(map("user", r.user.id, "error_type_id", r.i("error_type_id"), "error_content", r.s("error_content"),
				"obj_id", r.s("obj_id"), "obj_type", r.s("obj_type"), "photos", a.photos(r), "date", now()));
		return map();
	}
}
