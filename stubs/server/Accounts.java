// Stand-in for the app's backend, which can't be had: accounts. Login (guest, phone and password,
// phone and SMS code, bound third-party openid), SMS codes, registration and profile updates,
// third-party binding, logout, interests, children, counts, follow list and upload tokens.
package server;

import static server.Api.map;
import static server.Api.num;
import static server.Api.obj;
import static server.Api.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import server.Api.Fail;
import server.Api.Req;
import server.Api.User;

class Accounts {

	private final Api a;

	Accounts(Api api) {
		a = api;
	}

	Map<String, Object> login(Req r) {
		String type = r.s("login_type");
		String id = r.s("user_id");
		String pass = r.s("pass_word");
		User user = null;
		switch (type) {
			case "999":
				if (id.isEmpty()) {
					throw new Fail(1, "缺少设备号");
				}
				for (User u : a.users.values()) {
					if (u.guest && u.device.equals(id)) {
						user = u;
					}
				}
				if (user == null) {
					user = a.newUser(true);
					user.device = id;
					user.nick = "游客";
				}
				break;
			case "5":
				user = byPhone(id);
				if (user == null || !user.pass.equals(pass)) {
					throw new Fail(1, "用户名或密码错误");
				}
				break;
			case "6":
				user = byPhone(id);
				if (user == null) {
					throw new Fail(1, "该手机号未注册");
				}
				checkSms(id, pass);
				break;
			case "1":
			case "2":
			case "4":
				for (User u : a.users.values()) {
					if (!id.isEmpty() && id.equals(u.binds.get(num(type)))) {
						user = u;
					}
				}
				if (user == null) {
					throw new Fail(50052162, "该账号尚未绑定，请先绑定手机账号");
				}
				break;
			default:
				throw new Fail(1, "不支持的登录方式");
		}
		user.loginType = num(type);
		return profile(user, a.newToken(user));
	}

	Map<String, Object> sendCheck(Req r) {
		String phone = r.s("acc_nbr").trim();
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(1, "手机号码格式不正确");
		}
		boolean known = byPhone(phone) != null;
		int type = r.i("type");
		if (type == 2 && !known) {
			throw new Fail(1, "该手机号未注册");
		}
		if ((type == 1 || type == 3) && known) {
			throw new Fail(1, "该手机号已注册");
		}
		a.smsCodes.put(phone, a.smsCode);
		return map("time_out", 60);
	}

	Map<String, Object> registerUpdate(Req r) {
		User u = r.user;
		if (r.has("acc_nbr") && r.has("acc_nbr_pwd") && r.has("pass_word") && !r.has("old_pass_word")
				&& (u == null || u.guest)) {
			// 注册：游客升级为正式用户，没有令牌时新建
			String phone = r.s("acc_nbr").trim();
			if (byPhone(phone) != null) {
				throw new Fail(1, "该手机号已注册");
			}
			checkSms(phone, r.s("acc_nbr_pwd"));
			User user = u != null ? u : a.newUser(false);
			user.guest = false;
			user.phone = phone;
			user.pass = r.s("pass_word");
			user.nick = "用户" + phone.substring(phone.length() - 4);
			user.loginType = 5;
			return profile(user, a.newToken(user));
		}
		u = Api.anyone(r).user;
		if (r.has("acc_nbr") && r.has("acc_nbr_pwd")) {
			// 更换手机号
			String phone = r.s("acc_nbr").trim();
			if (r.has("old_pass_word") && !u.pass.equals(r.s("old_pass_word"))) {
				throw new Fail(1, "密码错误");
			}
			User other = byPhone(phone);
			if (other != null && other != u) {
				throw new Fail(1, "该手机号已被使用");
			}
			checkSms(phone, r.s("acc_nbr_pwd"));
			u.phone = phone;
		} else if (r.has("pass_word")) {
			if (r.has("old_pass_word") && !u.pass.equals(r.s("old_pass_word"))) {
				throw new Fail(1, "原密码错误");
			}
			u.pass = r.s("pass_word");
		}
		if (r.has("nick_name")) {
			u.nick = r.s("nick_name");
		}
		if (r.has("parent_name")) {
			u.parentName = r.s("parent_name");
		}
		if (r.has("gender")) {
			u.gender = r.s("gender");
		}
		if (r.p.containsKey("user_signature")) {
			u.sign = r.s("user_signature");
		}
		if (r.has("head_name")) {
			u.head = r.s("head_name");
		}
		if (r.has("background_name")) {
			String name = r.s("background_name");
			byte[] part = r.parts.get(name);
			if (part != null) {
				name = "images/bg/u" + u.id + "_" + name;
				a.uploads.put(name, part);
			}
			u.bgName = r.s("background_name");
			u.bg = "/" + name;
		}
		return profile(u, r.token);
	}

	Map<String, Object> bundling(Req r) {
		User u = r.user;
		int type = r.i("login_type_id");
		String openid = r.s("pwssword");
		if (r.i("state_type") == 1) {
			if (openid.isEmpty()) {
				throw new Fail(1, "缺少第三方账号");
			}
			for (User other : a.users.values()) {
				if (other != u && openid.equals(other.binds.get(type))) {
					throw new Fail(1, "该账号已绑定其他用户");
				}
			}
			u.binds.put(type, openid);
		} else if (r.i("state_type") == 2) {
			if (!u.binds.containsKey(type)) {
				throw new Fail(1, "尚未绑定该账号");
			}
			if (u.binds.size() + (u.phone.isEmpty() ? 0 : 1) <= 1) {
				throw new Fail(50052173, "至少需要保留一种登录方式");
			}
			u.binds.remove(type);
		} else {
			throw new Fail(1, "操作类型错误");
		}
		return profile(u, r.token);
	}

	Map<String, Object> cancel(Req r) {
		a.tokens.remove(r.token);
		return map();
	}

	Map<String, Object> userInterest(Req r) {
		Map<String, Object> names = obj(a.data.get("interests"));
		r.user.interests.clear();
		for (Object o : Api.many(r.p.get("interest"))) {
			Map<String, Object> in = obj(o);
			String id = str(in.get("interest_id"));
			String rem = str(in.get("interest_rem"));
			r.user.interests.add(map("interest_id", num(id), "interest_rem", rem.isEmpty() ? str(names.get(id)) : rem));
		}
		return profile(r.user, r.token);
	}

	Map<String, Object> childrenModify(Req r) {
		List<Map<String, Object>> kids = r.user.children;
		int state = r.i("state_type");
		if (state == 1) {
			if (!r.has("children_name")) {
				throw new Fail(1, "请填写孩子的姓名");
			}
			Map<String, Object> kid = map("children_id", a.nextChild++);
			kids.add(kid);
			fill(kid, r);
		} else {
			Map<String, Object> kid = null;
			for (Map<String, Object> k : kids) {
				if (num(k.get("children_id")) == r.i("children_id")) {
					kid = k;
				}
			}
			if (kid == null) {
				throw new Fail(1, "没有找到这个孩子");
			}
			if (state == 2) {
				kids.remove(kid);
			} else if (state == 3) {
				fill(kid, r);
			} else {
				throw new Fail(1, "操作类型错误");
			}
		}
		return map("children", new ArrayList<Object>(kids));
	}

	private void fill(Map<String, Object> kid, Req r) {
		if (r.has("grade_id") || !kid.containsKey("grade_id")) {
			kid.put("grade_id", r.i("grade_id"));
			kid.put("grade_name", gradeName(r.i("grade_id")));
		}
		if (r.has("children_name")) {
			kid.put("children_name", r.s("children_name"));
		}
		if (r.has("gender") || !kid.containsKey("gender")) {
			kid.put("gender", r.s("gender"));
		}
	}

	private String gradeName(int id) {
		for (Map.Entry<String, Object> e : obj(a.data.get("config")).entrySet()) {
			if (e.getKey().startsWith("1/")) {
				for (Object row : Api.many(e.getValue())) {
					List<Object> t = Api.many(row);
					if (num(t.get(0)) == id) {
						return str(t.get(1));
					}
				}
			}
		}
		return "";
	}

	Map<String, Object> userTotal(Req r) {
		int type = r.i("type_id");
		int total = 0;
		if (type == 4) {
			for (Map<String, Object> o : a.orders) {
				if (num(o.get("user")) == r.user.id && num(o.get("state")) != 5) {
					total++;
				}
			}
		} else if (type == 6) {
			for (String mark : r.user.marks) {
				if (mark.startsWith("2/")) {
					total++;
				}
			}
		} else {
			throw new Fail(1, "不支持的统计类型");
		}
		List<Object> group = new ArrayList<Object>();
		group.add(map("type_id", type, "total_num", total));
		return map("total_group", group);
	}

	Map<String, Object> followList(Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (int id : r.user.follows) {
			User u = a.users.get(id);
			rows.add(map("nick_name", u.nick, "user_signature", u.sign, "level", u.level));
		}
		return map("channel_order", Api.slice(rows, r));
	}

	Map<String, Object> uptoken(Req r) {
		String valid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600000L));
		return map("uptoken", "standin:" + r.user.id + ":" + UUID.randomUUID(), "valid_date", valid);
	}

	/** What login and every user update answer (UserPrefs.saveUserInfo). */
	Map<String, Object> profile(User u, String token) {
		List<Object> binds = new ArrayList<Object>();
		for (Map.Entry<Integer, String> b : u.binds.entrySet()) {
			binds.add(map("login_type_id", b.getKey(), "pwssword", b.getValue()));
		}
		return map("token_id", token, "is_guest", u.guest ? 1 : 0, "user_id", u.id, "acc_nbr", u.phone,
				"nick_name", u.nick, "head_path", u.head, "background_path", u.bg, "background_name", u.bgName,
				"user_signature", u.sign, "gender", u.gender, "date_birth", u.birth, "mail", u.mail,
				"parent_name", u.parentName, "parent_address", u.parentAddress, "level", u.level, "int_bal", u.bal,
				"create_date", u.created, "pass_word", "", "login_type_id", u.loginType, "login_info", binds,
				"children", new ArrayList<Object>(u.children), "interest", new ArrayList<Object>(u.interests));
	}

	private User byPhone(String phone) {
		for (User u : a.users.values()) {
			if (!u.guest && !phone.isEmpty() && u.phone.equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private void checkSms(String phone, String code) {
		String sent = a.smsCodes.get(phone);
		if (sent == null || !sent.equals(code.trim())) {
			throw new Fail(50052161, "验证码错误");
		}
		a.smsCodes.remove(phone);
	}
}
