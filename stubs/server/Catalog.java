// Stand-in for the app's backend, which can't be had: what anyone may read. Config tables, cities,
// the channel/school/course searches (filtered by the search params, sorted, paged), details of a
// channel, course, organisation and school, exhibits, ads and questions; plus the reply shapes
// (address, photos, orgs, channel) the other method classes share.
package server;

import static server.Api.dbl;
import static server.Api.many;
import static server.Api.map;
import static server.Api.num;
import static server.Api.obj;
import static server.Api.rows;
import static server.Api.sameCity;
import static server.Api.slice;
import static server.Api.str;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.Api.Fail;
import server.Api.Req;
import server.Api.User;

class Catalog {

	private final Api a;

	Catalog(Api api) {
		a = api;
	}

	// ---- 配置 ----

	Map<String, Object> searchConfig(Req r) {
		String id = r.s("info_id");
		String search = r.s("info_search");
		Map<String, Object> config = obj(a.data.get("config"));
		List<Object> found = new ArrayList<Object>();
		if ("9".equals(id)) {
			// 点评维度：对任何存在的网点都一样
			if (!search.isEmpty() && a.channels.get(num(search)) == null) {
				throw new Fail(1, "网点不存在");
			}
			found.addAll(many(config.get("9")));
		} else if (config.containsKey(search.isEmpty() ? id : id + "/" + search)) {
			found.addAll(many(config.get(search.isEmpty() ? id : id + "/" + search)));
		} else if (search.isEmpty()) {
			// 如 info_id 1 不带 info_search：所有学段的年级
			for (Map.Entry<String, Object> e : config.entrySet()) {
				if (e.getKey().startsWith(id + "/")) {
					found.addAll(many(e.getValue()));
				}
			}
		}
		List<Object> table = new ArrayList<Object>();
		for (Object row : found) {
			List<Object> t = many(row);
			String value = t.size() > 2 ? str(t.get(2)) : "";
			if ("10".equals(id)) {
				value = labelAverage(num(t.get(0)));
			}
			table.add(map("info_type", num(t.get(0)), "info_name", str(t.get(1)), "info_value", value));
		}
		return map("table_info", table);
	}

	/** The average score of the reviews that picked this label, one decimal. */
	private String labelAverage(int label) {
		double sum = 0;
		int n = 0;
		for (Map<String, Object> review : a.reviews) {
			for (Object l : many(review.get("labels"))) {
				if (num(l) == label) {
					sum += dbl(review.get("score"));
					n++;
				}
			}
		}
		return n == 0 ? "0" : String.format("%.1f", sum / n);
	}

	Map<String, Object> cityConfig(Req r) {
		String value = r.s("value_info");
		List<Object> names = new ArrayList<Object>();
		for (Map.Entry<String, Object> city : obj(a.data.get("cities")).entrySet()) {
			for (Map.Entry<String, Object> district : obj(city.getValue()).entrySet()) {
				if ("province".equals(district.getKey())) {
					continue;
				}
				if (sameCity(city.getKey(), value)) {
					names.add(district.getKey());
				} else if (district.getKey().equals(value)) {
					names.addAll(many(district.getValue()));
				}
			}
		}
		return map("city_name", names);
	}

	// ---- 搜索 ----

	/** Whether a channel, school or course's channel passes the search nodes; unknown ids pass. */
	private boolean placeMatches(Map<String, Object> place, String id, String info, Req r) {
		switch (id) {
			case "0":
				return num(info) <= 0 || !hasPosition(r) || distance(place, r) <= num(info);
			case "2":
				return sameCity(str(place.get("city")), info);
			case "3":
				return str(place.get("area")).equals(info);
			case "4":
				return str(place.get("street")).equals(info);
			default:
				return true;
		}
	}

	private boolean channelMatches(Map<String, Object> ch, String id, String info, Req r) {
		switch (id) {
			case "5":
				for (Map<String, Object> t : channelTypes(ch)) {
					if (str(t.get("channel_type_id")).equals(info) || str(t.get("channel_type_father_id")).equals(info)) {
						return true;
					}
				}
				return false;
			case "6":
				for (Object t : many(ch.get("types"))) {
					if (str(t).equals(info)) {
						return true;
					}
				}
				return false;
			case "7": {
				StringBuilder names = new StringBuilder(str(ch.get("name"))).append(' ').append(str(org(ch).get("name")));
				for (Map<String, Object> t : channelTypes(ch)) {
					names.append(' ').append(str(t.get("channel_type_name")));
				}
				return names.toString().contains(info);
			}
			case "8":
				return num(ch.get("org")) == num(info);
			default:
				return placeMatches(ch, id, info, r);
		}
	}

	private boolean courseMatches(Map<String, Object> course, String id, String info) {
		switch (id) {
			case "7":
				return str(course.get("name")).contains(info) || str(a.channels.get(num(course.get("channel"))).get("name")).contains(info);
			case "8":
				return num(course.get("subject")) == num(info);
			case "9":
				for (Object g : many(course.get("grades"))) {
					if (num(g) == num(info)) {
						return true;
					}
				}
				return false;
			default:
				return true;
		}
	}

	/** The search nodes as [search_id, search_info] pairs, skipping empty infos. */
	private static List<String[]> searchNodes(Req r) {
		List<String[]> nodes = new ArrayList<String[]>();
		for (Object o : many(r.p.get("search"))) {
			Map<String, Object> n = obj(o);
			String info = str(n.get("search_info")).trim();
			if (!info.isEmpty()) {
				nodes.add(new String[] {str(n.get("search_id")).trim(), info});
			}
		}
		return nodes;
	}

	private boolean hasPosition(Req r) {
		return dbl(r.p.get("map_x")) != 0 && dbl(r.p.get("map_y")) != 0;
	}

	/** Metres from the request's map_x (longitude) / map_y (latitude) to a place. */
	private double distance(Map<String, Object> place, Req r) {
		double lat1 = Math.toRadians(dbl(r.p.get("map_y"))), lat2 = Math.toRadians(dbl(place.get("y")));
		double dLat = lat2 - lat1, dLon = Math.toRadians(dbl(place.get("x")) - dbl(r.p.get("map_x")));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.asin(Math.sqrt(h));
	}

	/** search_sort: 1 default (nearest first when the request has a position), 2 nearest, 3 most followed, 4 best rated. */
	private void sort(List<Map<String, Object>> places, Req r) {
		String sort = r.has("search_sort") ? r.s("search_sort") : "1";
		Comparator<Map<String, Object>> byId = Comparator.comparingInt(p -> num(p.get("id")));
		if (("1".equals(sort) || "2".equals(sort)) && hasPosition(r)) {
			places.sort(Comparator.<Map<String, Object>>comparingDouble(p -> distance(p, r)).thenComparing(byId));
		} else if ("3".equals(sort)) {
			places.sort(Comparator.<Map<String, Object>>comparingInt(p -> -num(p.get("attention"))).thenComparing(byId));
		} else if ("4".equals(sort)) {
			places.sort(Comparator.<Map<String, Object>>comparingDouble(p -> -totalLevel(p)).thenComparing(byId));
		} else {
			places.sort(byId);
		}
	}

	Map<String, Object> searchChannel(Req r) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		List<String[]> nodes = searchNodes(r);
		for (Map<String, Object> ch : a.channels.values()) {
			boolean ok = true;
			for (String[] n : nodes) {
				ok &= channelMatches(ch, n[0], n[1], r);
			}
			if (ok) {
				hits.add(ch);
			}
		}
		sort(hits, r);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> ch : slice(hits, r)) {
			out.add(channelItem(ch, r));
		}
		return map("channel_info", out);
	}

	Map<String, Object> searchSchool(Req r) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		List<String[]> nodes = searchNodes(r);
		for (Map<String, Object> school : a.schools.values()) {
			boolean ok = true;
			for (String[] n : nodes) {
				// 11 学校级别、12 学段（学校筛选页的 search_id）
				ok &= "7".equals(n[0]) ? str(school.get("name")).contains(n[1])
						: "11".equals(n[0]) ? str(school.get("level")).equals(n[1])
						: "12".equals(n[0]) ? num(school.get("section")) == num(n[1]) : placeMatches(school, n[0], n[1], r);
			}
			if (ok) {
				hits.add(school);
			}
		}
		sort(hits, r);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> school : slice(hits, r)) {
			Map<String, Object> item = map("school_id", num(school.get("id")), "school_name", school.get("name"),
					"acc_nbr", school.get("tel"), "level", school.get("level"), "level_name", school.get("level_name"),
					"section", map("section_type", num(school.get("section")), "section_name", sectionName(school.get("section"))),
					"photo_group", photoGroup(school.get("photos"), str(school.get("date"))));
			addr(item, school);
			out.add(item);
		}
		return map("school_info", out);
	}

	Map<String, Object> searchCourse(Req r) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		List<String[]> nodes = searchNodes(r);
		for (Map<String, Object> ch : a.channels.values()) {
			boolean ok = true;
			for (String[] n : nodes) {
				ok &= "7".equals(n[0]) || "8".equals(n[0]) || "9".equals(n[0]) || channelMatches(ch, n[0], n[1], r);
			}
			if (ok && !matchingCourses(ch, nodes).isEmpty()) {
				hits.add(ch);
			}
		}
		sort(hits, r);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> ch : slice(hits, r)) {
			Map<String, Object> item = channelItem(ch, r);
			// 每个网点只带前 3 门课程，其余由 channel_course 分页加载
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> course : matchingCourses(ch, nodes)) {
				if (list.size() < 3) {
					list.add(courseItem(course));
				}
			}
			item.put("course_info", list);
			out.add(item);
		}
		return map("channel_info", out);
	}

	private List<Map<String, Object>> matchingCourses(Map<String, Object> ch, List<String[]> nodes) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> course : coursesOf(ch)) {
			boolean ok = true;
			for (String[] n : nodes) {
				ok &= courseMatches(course, n[0], n[1]);
			}
			if (ok) {
				list.add(course);
			}
		}
		return list;
	}

	/** A channel's courses; search 4 = channel_id, 3 = keyword, 8 or 1 = subject, 9 or 2 = grade (the course loader sends 1/2). */
	Map<String, Object> channelCourse(Req r) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		List<String[]> nodes = searchNodes(r);
		for (Map<String, Object> course : a.courses.values()) {
			boolean ok = true;
			for (String[] n : nodes) {
				if ("4".equals(n[0])) {
					ok &= num(course.get("channel")) == num(n[1]);
				} else {
					ok &= courseMatches(course, "3".equals(n[0]) ? "7" : "1".equals(n[0]) ? "8" : "2".equals(n[0]) ? "9" : n[0], n[1]);
				}
			}
			if (ok) {
				hits.add(course);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> course : slice(hits, r)) {
			out.add(courseItem(course));
		}
		return map("course_info", out);
	}

	Map<String, Object> mapTotal(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, Object> city : obj(a.data.get("cities")).entrySet()) {
			if (!sameCity(city.getKey(), r.s("city_name"))) {
				continue;
			}
			for (String district : obj(city.getValue()).keySet()) {
				int n = 0;
				for (Map<String, Object> ch : a.channels.values()) {
					n += sameCity(str(ch.get("city")), city.getKey()) && district.equals(ch.get("area")) ? 1 : 0;
				}
				if (!"province".equals(district)) {
					out.add(map("districe", district, "num", n));
				}
			}
		}
		return map("channel_map_total", out);
	}

	// ---- 详情 ----

	Map<String, Object> channelInfo(Req r) {
		Map<String, Object> ch = a.channels.get(r.i("channel_id"));
		if (ch == null) {
			throw new Fail(1, "网点不存在");
		}
		int id = num(ch.get("id"));
		int exhibits = 0;
		for (Map<String, Object> e : a.exhibits.values()) {
			exhibits += num(e.get("channel")) == id ? 1 : 0;
		}
		Map<String, Object> org = org(ch);
		List<String> photos = new ArrayList<String>();
		for (Object p : many(ch.get("photos"))) {
			photos.add(str(p));
		}
		Map<String, Object> out = map("channel_id", id, "channel_name", ch.get("name"),
				"section_type", num(ch.get("section")), "section_name", sectionName(ch.get("section")),
				"total_level", totalLevel(ch), "attention_num", ch.get("attention"), "course_num", coursesOf(ch).size(),
				"exhibit_num", exhibits, "authentication", ch.get("auth"), "create_date", ch.get("date"), "mail", ch.get("mail"),
				"contacts", ch.get("contacts"), "head_nbr", ch.get("head_nbr"), "head", ch.get("head"), "acc_nbr", ch.get("tel"),
				"collection_num", favourites(1, id), "collection_check", favourite(r, 1, id) ? 1 : 0);
		addr(out, ch);
		out.put("photo_group", photoGroup(ch.get("photos"), str(ch.get("date"))));
		out.put("org_group", orgGroup(ch));
		out.put("htmlgroup", htmlGroup(r, "channel", id, str(ch.get("intro")), photos));
		out.put("invite", many(map("invite_id", id, "invite_url", pageUrl(r, "invite", id) + "?from=app",
				"invite_photo", photos.isEmpty() ? "" : photos.get(0), "invite_share_url", pageUrl(r, "invite", id),
				"share_title", ch.get("name") + " 招生简章", "share_summary", ch.get("intro"), "share_logo", org.get("logo"))));
		return out;
	}

	Map<String, Object> courseInfo(Req r) {
		Map<String, Object> course = a.courses.get(r.i("course_id"));
		if (course == null) {
			throw new Fail(1, "课程不存在");
		}
		int id = num(course.get("id"));
		Map<String, Object> ch = a.channels.get(num(course.get("channel")));
		List<String> photos = new ArrayList<String>();
		for (Object p : many(ch.get("photos"))) {
			photos.add(str(p));
		}
		// The app keeps "introduction" as the course's id (its favourite button parses it), so
		// the text goes in the htmlgroup.
		Map<String, Object> out = map("course_id", id, "course_name", course.get("name"), "introduction", id,
				"excellent_course_id", id, "excellent_course_name", course.get("name"), "attention_num", course.get("attention"),
				"mail", ch.get("mail"), "acc_nbr", ch.get("tel"), "create_date", course.get("date"),
				"collection_num", favourites(2, id), "collection_check", favourite(r, 2, id) ? 1 : 0,
				"channel", map("channel_id", num(ch.get("id")), "channel_name", ch.get("name"), "total_level", totalLevel(ch),
						"attention_num", ch.get("attention"), "acc_nbr", ch.get("tel")),
				"org_group", orgGroup(ch), "photo_group", photoGroup(ch.get("photos"), str(course.get("date"))),
				"htmlgroup", htmlGroup(r, "course", id, str(course.get("intro")), photos));
		addr(out, ch);
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> c : rows(course.get("classes"))) {
			Map<String, Object> item = map("class_id", num(c.get("id")), "class_name", c.get("name"), "state", str(c.get("state")),
					"fee", dbl(c.get("fee")), "discount_fee", dbl(c.get("discount")), "course_num", c.get("lessons"),
					"reg_num", a.community.registered(c), "class_rem", c.get("rem"), "class_time", c.get("time"));
			addr(item, ch);
			list.add(item);
		}
		out.put("course_class", list);
		return out;
	}

	Map<String, Object> orgInfo(Req r) {
		Map<String, Object> org = a.orgs.get(r.i("org_id"));
		if (org == null) {
			throw new Fail(1, "机构不存在");
		}
		int id = num(org.get("id"));
		String city = r.s("city");
		int n = 0;
		for (Map<String, Object> ch : a.channels.values()) {
			n += num(ch.get("org")) == id && (city.isEmpty() || sameCity(str(ch.get("city")), city)) ? 1 : 0;
		}
		List<String> logo = new ArrayList<String>();
		if (!str(org.get("logo")).isEmpty()) {
			logo.add(str(org.get("logo")));
		}
		return map("org_id", id, "org_name", org.get("name"), "org_logo_path", org.get("logo"), "int_used", org.get("intro"),
				"authentication", org.get("auth"), "attention_num", org.get("attention"), "collection_num", favourites(4, id),
				"collection_check", favourite(r, 4, id) ? 1 : 0, "channel_num", n,
				"htmlgroup", htmlGroup(r, "org", id, str(org.get("intro")), logo));
	}

	Map<String, Object> schoolInfo(Req r) {
		Map<String, Object> school = a.schools.get(r.i("school_id"));
		if (school == null) {
			throw new Fail(1, "学校不存在");
		}
		int id = num(school.get("id"));
		Map<String, Object> out = map("school_id", id, "school_name", school.get("name"), "school_info", "/pages/school/" + id + ".html",
				"section_type", num(school.get("section")), "section_name", sectionName(school.get("section")),
				"level", school.get("level"), "level_name", school.get("level_name"), "creat_date", school.get("date"),
				"acc_nbr", school.get("tel"), "collection_num", favourites(3, id), "collection_check", favourite(r, 3, id) ? 1 : 0,
				"photo_group", photoGroup(school.get("photos"), str(school.get("date"))));
		addr(out, school);
		return out;
	}

	// ---- 活动、广告、问答 ----

	Map<String, Object> exhibitList(Req r) {
		int channel = r.i("channel_id");
		String city = r.s("city");
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : a.exhibits.values()) {
			Map<String, Object> ch = a.channels.get(num(e.get("channel")));
			if (channel > 0 ? num(e.get("channel")) == channel : city.isEmpty() || sameCity(str(ch.get("city")), city)) {
				hits.add(e);
			}
		}
		// 有位置时由近及远；否则进行中的在前，推荐的在前，再按开始时间
		hits.sort(Comparator.<Map<String, Object>>comparingInt(e -> num(e.get("state")))
				.thenComparing(e -> -num(e.get("recommend"))).thenComparing(e -> str(e.get("start"))));
		if (hasPosition(r)) {
			hits.sort(Comparator.comparingDouble(e -> distance(a.channels.get(num(e.get("channel"))), r)));
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> e : slice(hits, r)) {
			int id = num(e.get("id"));
			Map<String, Object> ch = a.channels.get(num(e.get("channel")));
			out.add(map("exhibit_id", id, "exhibit_name", e.get("name"), "recommend", e.get("recommend"),
					"exhibit_url", pageUrl(r, "exhibit", id) + "?from=app", "share_url", pageUrl(r, "exhibit", id),
					"channel_id", num(ch.get("id")), "channel_name", ch.get("name"), "state", e.get("state"), "isreg", e.get("isreg"),
					"isticket", e.get("isticket"), "price", dbl(e.get("price")), "exhibit_start_date", e.get("start"),
					"exhibit_end_date", e.get("end"), "exhibit_location", e.get("location"), "exhibit_image", e.get("image")));
		}
		return map("exhibit", out);
	}

	/** banner_type 1 home gallery, 2 home sections (with info_type), 3 forum hot tab. */
	Map<String, Object> adList(Req r) {
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ad : a.ads.values()) {
			if (num(ad.get("banner")) == r.i("banner_type") && (r.i("banner_type") != 2 || num(ad.get("info")) == r.i("info_type"))) {
				hits.add(ad);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> ad : slice(hits, r)) {
			int type = num(ad.get("type"));
			int target = num(ad.get("obj"));
			String url = "";
			if (type == 16) {
				url = target > 0 ? pageUrl(r, "exhibit", target) : pageUrl(r, "ad", num(ad.get("id")));
			} else if (type == 11) {
				url = pageUrl(r, "talk", target);
			}
			Map<String, Object> ch = type == 1 ? a.channels.get(target) : null;
			out.add(map("ad_id", num(ad.get("id")), "ad_tital", ad.get("title"), "ad_msg", ad.get("msg"), "ad_type", type,
					"ad_obj", target, "ad_other_url", url.isEmpty() ? "" : url + "?from=app", "ad_share_url", url,
					"ad_address", ch == null ? "" : str(ch.get("address")), "create_date", ad.get("date"),
					"photo_group", photoGroup(many(ad.get("photo")), str(ad.get("date")))));
		}
		return map("ad_group", out);
	}

	Map<String, Object> questionAnswer(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> q : slice(new ArrayList<Map<String, Object>>(a.questions.values()), r)) {
			out.add(map("question_id", num(q.get("id")), "question_content", q.get("q"), "answer_content", q.get("a")));
		}
		return map("question_num", a.questions.size(), "question", out);
	}

	// ---- 共用的回复结构 ----

	/** Flat address: province, city, area, street, address, map_x (longitude), map_y (latitude). */
	void addr(Map<String, Object> out, Map<String, Object> place) {
		String city = str(place.get("city"));
		String province = "";
		for (Map.Entry<String, Object> c : obj(a.data.get("cities")).entrySet()) {
			if (sameCity(c.getKey(), city)) {
				province = str(obj(c.getValue()).get("province"));
			}
		}
		out.put("province", province);
		out.put("city", city);
		out.put("area", str(place.get("area")));
		out.put("street", str(place.get("street")));
		out.put("address", str(place.get("address")));
		out.put("map_x", dbl(place.get("x")));
		out.put("map_y", dbl(place.get("y")));
	}

	static List<Object> photoGroup(Object paths, String date) {
		List<Object> group = new ArrayList<Object>();
		for (Object p : many(paths)) {
			if (!str(p).isEmpty()) {
				group.add(map("photo_path", str(p), "create_date", date));
			}
		}
		return group;
	}

	/** One entry, its html_info a page of this server. */
	List<Object> htmlGroup(Req r, String kind, int id, String text, List<String> photos) {
		List<Object> urls = new ArrayList<Object>();
		for (String p : photos) {
			urls.add(r.base + "/" + p);
		}
		return many(map("html_content", text, "html_info", pageUrl(r, kind, id), "share_url", pageUrl(r, kind, id), "html_photo", urls));
	}

	static String pageUrl(Req r, String kind, int id) {
		return r.base + "/pages/" + kind + "/" + id + ".html";
	}

	/** A channel in a search list or a favourites list. */
	Map<String, Object> channelItem(Map<String, Object> ch, Req r) {
		Map<String, Object> org = org(ch);
		Map<String, Object> item = map("channel_id", num(ch.get("id")), "channel_name", ch.get("name"), "total_level", totalLevel(ch),
				"authentication", ch.get("auth"), "attention_num", ch.get("attention"), "course_num", coursesOf(ch).size(),
				"overlap", 0, "acc_nbr", ch.get("tel"));
		addr(item, ch);
		item.put("photo_group", photoGroup(ch.get("photos"), str(ch.get("date"))));
		item.put("channel_type", new ArrayList<Object>(channelTypes(ch)));
		item.put("org_group", orgGroup(ch));
		item.put("org_id", num(org.get("id")));
		item.put("org_name", org.get("name"));
		item.put("org_logo_path", org.get("logo"));
		return item;
	}

	Map<String, Object> courseItem(Map<String, Object> course) {
		List<Map<String, Object>> cls = rows(course.get("classes"));
		double fee = dbl(course.get("fee"));
		return map("excellent_course_id", num(course.get("id")), "excellent_course_name", course.get("name"),
				"state", str(course.get("state")), "course_num", course.get("lessons"), "class_time", course.get("time"),
				"class_fee", cls.isEmpty() ? fee : dbl(cls.get(0).get("discount")), "fee", fee);
	}

	Map<String, Object> org(Map<String, Object> ch) {
		Map<String, Object> org = a.orgs.get(num(ch.get("org")));
		return org != null ? org : a.orgs.get(1);
	}

	List<Object> orgGroup(Map<String, Object> ch) {
		Map<String, Object> org = org(ch);
		return many(map("org_id", num(org.get("id")), "org_name", org.get("name"), "org_logo_path", org.get("logo"),
				"authentication", org.get("auth")));
	}

	/** Each type id with its father category, from config "4" and the "/<father>" lists. */
	List<Map<String, Object>> channelTypes(Map<String, Object> ch) {
		Map<String, Object> config = obj(a.data.get("config"));
		List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
		for (Object t : many(ch.get("types"))) {
			for (Object father : many(config.get("4"))) {
				String fid = str(many(father).get(0));
				for (Object sub : many(config.get("/" + fid))) {
					if (num(many(sub).get(0)) == num(t)) {
						types.add(map("channel_type_id", num(t), "channel_type_name", str(many(sub).get(1)),
								"channel_type_father_id", num(fid), "channel_type_father_name", str(many(father).get(1)),
								"channel_type_other", ""));
					}
				}
			}
		}
		return types;
	}

	List<Map<String, Object>> coursesOf(Map<String, Object> ch) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> course : a.courses.values()) {
			if (num(course.get("channel")) == num(ch.get("id"))) {
				list.add(course);
			}
		}
		return list;
	}

	/** The reviews' average score, one decimal; the seed rating when there is no review. */
	double totalLevel(Map<String, Object> ch) {
		double sum = 0;
		int n = 0;
		for (Map<String, Object> review : a.reviews) {
			if (num(review.get("channel")) == num(ch.get("id"))) {
				sum += dbl(review.get("score"));
				n++;
			}
		}
		return n == 0 ? dbl(ch.get("level")) : Math.round(sum / n * 10) / 10.0;
	}

	String sectionName(Object section) {
		for (Object row : many(obj(a.data.get("config")).get("0"))) {
			if (num(many(row).get(0)) == num(section)) {
				return str(many(row).get(1));
			}
		}
		return "";
	}

	int favourites(int type, int id) {
		int n = 0;
		for (User u : a.users.values()) {
			n += u.marks.contains("2/" + type + "/" + id) ? 1 : 0;
		}
		return n;
	}

	static boolean favourite(Req r, int type, int id) {
		return r.user != null && r.user.marks.contains("2/" + type + "/" + id);
	}
}
