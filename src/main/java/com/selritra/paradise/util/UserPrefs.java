/*
 * Reads and writes the signed-in user's profile, third-party login credentials and flags as
 * key-value entries in a PrefsStore. Most methods go through getPrefs, which builds a store over
 * "userinfo.prefs" on every call; the onboarding and category flags use PrefsStore.getInstance
 * instead. saveUserInfo is the main writer: it copies a server ApiResponse into many keys,
 * including login types, child records and the session token. The getters read these back with
 * empty-string defaults. Login credentials are kept in two parallel sets: plain keys, and the same
 * keys prefixed with "temp".
 */
package com.selritra.paradise.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.model.ContactInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPrefs {

	public final static String TAG = UserPrefs.class.getSimpleName();

	public static PrefsStore getPrefs(Context context) {
		// A new PrefsStore is constructed on every call; no instance is kept between calls.
		return new PrefsStore(context, "userinfo.prefs");
	}

	/**
	 * 登录成功标记
	 */
	public static boolean isLoggedIn(Context context) {
		// Logged-in status comes only from the is_guest entry; token_id and login_flag are not
		// checked.
		return !isGuest(context);
	}

	/**
	 * 获取账号
	 */
	public static String getAccountNumber(Context context) {
		return getPrefs(context).getString("acc_nbr", "");
	}

	/**
	 * 获取昵称
	 */
	public static String getNickName(Context context) {
		return getPrefs(context).getString("nick_name", "");
	}

	/**
	 * 获取个性签名
	 */
	public static String getSignature(Context context) {
		return getPrefs(context).getString("user_signature", "");
	}

	/**
	 * 获取背景图片地址
	 */
	public static String getBackgroundPath(Context context) {
		return getPrefs(context).getString("background_path", "");
	}

	/**
	 * 获取头像地址
	 */
	public static String getHeadPath(Context context) {
		return getPrefs(context).getString("head_path", "");
	}

	/**
	 * 获取token_id ,默认为空
	 */
	public static String getTokenId(Context context) {
		return getPrefs(context).getString("token_id", "");
	}

	public static void clearTokenId(Context context) {
		// Writing an empty string matches the default in getTokenId, so a cleared token reads the
		// same as one never saved.
		getPrefs(context).setString("token_id", "");
	}

	/**
	 * 是否游客
	 */
	public static boolean isGuest(Context context) {
		String IStGuest = getPrefs(context).getString("is_guest", "1");
		// A missing entry defaults to "1" and counts as guest. "0" counts as not guest, and so
		// does the literal "null" that saveUserInfo stores when the response lacks is_guest. Any
		// other non-integer makes parseInt throw NumberFormatException.
		return "null".equalsIgnoreCase(IStGuest) ? false : Integer.parseInt(IStGuest) == 1;
	}
	
	/**
     * 获取性别文字
     */
	public static String getGenderText(Context context){
		String gender = getPrefs(context).getString("gender", "");

		String genderText = "";
    	// Any code other than "1" or "2", including a missing entry, gives an empty string.
    	if (gender.equals("1")) {
    		genderText = "男";
    	} else if (gender.equals("2")) {
    		genderText = "女";
    	} 
    	return genderText;
	}
	
	
	/**
	 * Defaults to true, so a flag that was never written reads as a first visit.
	 */
	public static boolean isFirstLookMine(Context context){
		 return PrefsStore.getInstance(context).getBoolean("isFirstLookMine", true);
	}
	
	
	public static boolean isFirstLookBrochure(Context context){
		 return PrefsStore.getInstance(context).getBoolean("isFirstLookBrochure", true);
	}
	
	
	/**
	 * Read and written through PrefsStore.getInstance; isUpdateCategory and setUpdateCategory must
	 * use the same accessor for the flag to round-trip.
	 */
	public static boolean isUpdateCategory(Context context){
		 return PrefsStore.getInstance(context).getBoolean("isUpdateCategory", false);
	}
	
	
	public static void setUpdateCategory(Context context, boolean isUpdated){
		 PrefsStore.getInstance(context).setBoolean("isUpdateCategory", isUpdated);
	}
	
	
	
	public static void saveLoginInfo(Context context, JSONObject o, String loginTag, String loginName) {
		PrefsStore prefsStore = getPrefs(context);
		// Keys are written one at a time, so a JSON object missing a later key such as expires_in
		// leaves the earlier keys saved; the JSONException is logged, not rethrown.
		try {
			prefsStore.setString("loginTag", loginTag);
			prefsStore.setString("loginName", loginName);
			prefsStore.setString("openid", o.getString("openid"));
			prefsStore.setString("access_token", o.getString("access_token"));
			prefsStore.setString("expires_in", o.getString("expires_in"));
		} catch (JSONException e) {
			LogUtil.error(TAG, e.getMessage());
		}
	}

	/**
	 * The keys mirror saveLoginInfo with a "temp" prefix, so the two sets never overwrite each
	 * other.
	 */
	public static void saveTempLoginInfo(Context context, JSONObject o, String loginTag, String loginName) {
		PrefsStore prefsStore = getPrefs(context);
		try {
			prefsStore.setString("temploginTag", loginTag);
			prefsStore.setString("temploginName", loginName);
			prefsStore.setString("tempopenid", o.getString("openid"));
			prefsStore.setString("tempaccess_token", o.getString("access_token"));
			prefsStore.setString("tempexpires_in", o.getString("expires_in"));
		} catch (JSONException e) {
			LogUtil.error(TAG, e.getMessage());
		}
	}

	/**
	 * refresh_token and scope come after the fields saveLoginInfo writes, so a response that lacks
	 * them still has the rest saved.
	 */
	public static void saveLoginInfoWithRefresh(Context context, JSONObject o, String loginTag, String loginName) {
		PrefsStore prefsStore = getPrefs(context);
		try {
			prefsStore.setString("loginTag", loginTag);
			prefsStore.setString("loginName", loginName);
			prefsStore.setString("openid", o.getString("openid"));
			prefsStore.setString("access_token", o.getString("access_token"));
			prefsStore.setString("expires_in", o.getString("expires_in"));
			prefsStore.setString("refresh_token", o.getString("refresh_token"));
			prefsStore.setString("scope", o.getString("scope"));
		} catch (JSONException e) {
			LogUtil.error(TAG, e.getMessage());
		}
	}

	public static void saveTempLoginInfoWithRefresh(Context context, JSONObject o, String loginTag, String loginName) {
		PrefsStore prefsStore = getPrefs(context);
		try {
			prefsStore.setString("temploginTag", loginTag);
			prefsStore.setString("temploginName", loginName);
			prefsStore.setString("tempopenid", o.getString("openid"));
			prefsStore.setString("tempaccess_token", o.getString("access_token"));
			prefsStore.setString("tempexpires_in", o.getString("expires_in"));
			prefsStore.setString("temprefresh_token", o.getString("refresh_token"));
			prefsStore.setString("tempscope", o.getString("scope"));
		} catch (JSONException e) {
			LogUtil.error(TAG, e.getMessage());
		}
	}

	public static String getLoginTag(Context context) {
		return getPrefs(context).getString("loginTag", "");
	}

	public static String getTempLoginTag(Context context) {
		return getPrefs(context).getString("temploginTag", "");
	}

	public static String getOpenid(Context context) {
		return getPrefs(context).getString("openid", "");
	}

	public static String getTempOpenid(Context context) {
		return getPrefs(context).getString("tempopenid", "");
	}

	public static String getAccessToken(Context context) {
		return getPrefs(context).getString("access_token", "");
	}

	public static void saveWeiboToken(Context context, Oauth2AccessToken token, String loginTag, String loginName) {
		if (context == null || token == null) {
			return;
		}
		PrefsStore prefStore = getPrefs(context);
		prefStore.setString("uid", token.getUid());
		// The access token goes under the same openid key that the OAuth JSON path uses, and
		// getWeiboToken reads it back from there; whichever save ran last wins.
		prefStore.setString("openid", token.getToken());
		prefStore.setLong("expires_in", token.getExpiresTime());
		prefStore.setString("loginTag", loginTag);
		prefStore.setString("loginName", loginName);
	}

	public static void saveTempWeiboToken(Context context, Oauth2AccessToken token, String loginTag, String loginName) {
		if (context == null || token == null) {
			return;
		}
		PrefsStore prefStore = getPrefs(context);
		prefStore.setString("tempuid", token.getUid());
		prefStore.setString("tempopenid", token.getToken());
		prefStore.setLong("tempexpires_in", token.getExpiresTime());
		prefStore.setString("temploginTag", loginTag);
		prefStore.setString("temploginName", loginName);
	}

	/**
	 * Returns a token even when nothing was saved; it then holds an empty uid, an empty token and
	 * an expiry of 0.
	 */
	public static Oauth2AccessToken getWeiboToken(Context context) {
		if (context == null) {
			return null;
		}

		Oauth2AccessToken token = new Oauth2AccessToken();
		PrefsStore prefStore = getPrefs(context);
		token.setUid(prefStore.getString("uid", ""));
		token.setToken(prefStore.getString("openid", ""));
		token.setExpiresTime(prefStore.getLong("expires_in", 0L));
		return token;
	}

	public static Oauth2AccessToken getTempWeiboToken(Context context) {
		if (context == null) {
			return null;
		}

		Oauth2AccessToken token = new Oauth2AccessToken();
		PrefsStore prefStore = getPrefs(context);
		token.setUid(prefStore.getString("tempuid", ""));
		token.setToken(prefStore.getString("tempopenid", ""));
		token.setExpiresTime(prefStore.getLong("tempexpires_in", 0L));
		return token;
	}

	public static String getLoginTypeValue(Context context, String loginTypeId) {
		// Reads the entries that saveUserInfo writes as "<id>/<value>"; for id 3 the key is
		// login_type_3.
		return getPrefs(context).getString("login_type_" + loginTypeId, "");
	}

	public static void saveChildInfo(Context context, ApiResponse response) {
		PrefsStore prefsStore = getPrefs(context);
		// Old records are removed first, so a response with no children leaves an empty string
		// stored.
		prefsStore.remove("child_info");
		List<Node> childrenInfo = response.getNodesByPath("children");
		// 用于保存孩子信息
		StringBuffer buf = new StringBuffer();
		for (Node n : childrenInfo) {
			// Every node under "children" must be a ParentNode, or the cast throws
			// ClassCastException; a missing child value becomes the text "null" through
			// String.valueOf.
			ParentNode parentNode = (ParentNode) n;
			String children_id = String.valueOf(parentNode.getChildValue("children_id")); // 孩子的id
			String grade_id = String.valueOf(parentNode.getChildValue("grade_id")); // 年级id
			String grade_name = String.valueOf(parentNode.getChildValue("grade_name")); // 年级名称
			String children_name = String.valueOf(parentNode.getChildValue("children_name")); // 孩子姓名
			String gender = String.valueOf(parentNode.getChildValue("gender")); // 孩子性别
			// Each child is stored as five comma-separated fields ending in ';', such as
			// "7,2,<grade>,<name>,1;". getChildList splits on these marks, so a record reads back
			// correctly only when no value contains ',' or ';'.
			buf.append(children_id).append(",").append(grade_id).append(",").append(grade_name).append(",").append(children_name).append(",")
					.append(gender).append(";");
		}
		prefsStore.setString("child_info", buf.toString());
	}

	public static List<ContactInfo> getChildList(Context context) {
		List<ContactInfo> contentList = new ArrayList<ContactInfo>();
		// 取出小孩子们的信息
		String child_info = getPrefs(context).getString("child_info", ""); // 小孩的信息包括id,年级id和name,小孩的name,性别
		if (StringUtils.isEmpty(child_info))
			return contentList;
		if (child_info.length() > 0) {
			// split drops the empty string after the final ';', so no empty record is produced.
			String child_array[] = child_info.split(";");
			for (int i = 0; i < child_array.length; i++) {
				String name_array[] = child_array[i].split(",");
				ContactInfo contact = new ContactInfo();
				// Fields map by position onto ContactInfo: children_id to name, grade_id to phone,
				// grade_name to email, children_name to address and gender to city.
				contact.setName(name_array[0]);
				contact.setPhone(name_array[1]);
				contact.setEmail(name_array[2]);
				contact.setAddress(name_array[3]);
				contact.setCity(name_array[4]);
				contentList.add(contact);
			}
		}
		return contentList;
	}

	public static String getInterestInfo(Context context) {
		return getPrefs(context).getString("interest_info", "");
	}

	public static String getTempInterestInfo(Context context) {
		return getPrefs(context).getString("temp_interest_info", "");
	}

	public static void saveTempInterestInfo(Context context, String interestInfo) {
		// Appending "" turns a null argument into the text "null".
		getPrefs(context).setString("temp_interest_info", interestInfo + "");
	}

	public static void saveUserInfo(Context context, ApiResponse response) {
		PrefsStore prefsStore = getPrefs(context);
		// String.valueOf turns a missing value into the text "null", and that text is what gets
		// stored for these keys.
		prefsStore.setString("acc_nbr", String.valueOf(response.getValueByPath("acc_nbr"))); // Account
		prefsStore.setString("create_date", String.valueOf(response.getValueByPath("create_date"))); // Registration
																										// date
		prefsStore.setString("date_birth", String.valueOf(response.getValueByPath("date_birth"))); // Date of birth
		prefsStore.setString("gender", String.valueOf(response.getValueByPath("gender"))); // sex
		prefsStore.setString("int_bal", String.valueOf(response.getValueByPath("int_bal"))); // Credits
		prefsStore.setString("level", String.valueOf(response.getValueByPath("level"))); // rank
		prefsStore.setString("mail", String.valueOf(response.getValueByPath("mail"))); // Mail
		prefsStore.setString("parent_address", String.valueOf(response.getValueByPath("parent_address"))); // Postal
																											// address
		prefsStore.setString("parent_name", String.valueOf(response.getValueByPath("parent_name"))); // Parent's name
		// The password entry is deleted, not refreshed, so no password is kept after a profile
		// save.
		prefsStore.remove("pass_word"); // Password
		prefsStore.setString("user_id", String.valueOf(response.getValueByPath("user_id"))); // User id

		prefsStore.setString("background_path", StringUtils.toSafeString(response.getValueByPath("background_path")));
		// 用于保存登录类型列表
		List<Node> loginTypes = response.getNodesByPath("login_info");
		for (Node n : loginTypes) {
			ParentNode parentNode = (ParentNode) n;
			// 获取登录类型ID
			String loginTypeId = String.valueOf(parentNode.getChildValue("login_type_id"));
			// Each login type gets its own key, holding the type id and the pwssword child joined
			// by '/'.
			prefsStore.setString("login_type_" + loginTypeId, loginTypeId + "/" + String.valueOf(parentNode.getChildValue("pwssword")));
		}
		// saveChildInfo opens its own store through getPrefs and rewrites child_info from the same
		// response.
		saveChildInfo(context, response);

		// ---------------------------------------------------------------
		// 我的信息
		prefsStore.setString("login_type_id", StringUtils.toSafeString(response.getValueByPath("login_type_id")));
		prefsStore.setString("background_name", StringUtils.toSafeString(response.getValueByPath("background_name")));
		prefsStore.setString("nick_name", StringUtils.toSafeString(response.getValueByPath("nick_name")));
		prefsStore.setString("head_path", StringUtils.toSafeString(response.getValueByPath("head_path")));
		prefsStore.setString("user_signature", StringUtils.toSafeString(response.getValueByPath("user_signature")));
		// 游客状态
		prefsStore.setString("is_guest", String.valueOf(response.getValueByPath("is_guest")));
		// ---------------------------------------------------------------

		// 返回tokenid
		SessionHolder.sessionToken = StringUtils.toSafeString(response.getValueByPath("token_id"));
		// The token is kept both in the static SessionHolder.sessionToken and in prefs for
		// getTokenId, and login_flag is set to 1 after it.
		prefsStore.setString("token_id", SessionHolder.sessionToken);
		prefsStore.setInt("login_flag", 1);
	}
}
