/*
 * Checks the account rules below the login and registration screens under Robolectric: which phone
 * numbers StringUtils.isPhoneNumber accepts, the order in which PasswordValidator refuses a new
 * password and the toast each refusal leaves, what UserPrefs.saveUserInfo keeps from a parsed
 * reply, and the toasts MineRegisterActivity shows before a registration request goes out. The
 * profile test saves three replies in a row, and each assertion reads whatever the latest save
 * overwrote. The registration test borrows the click, type and awaitToast helpers of
 * AccountJobsTest.
 */
package com.selritra.paradise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selritra.paradise.mine.AccountJobsTest.awaitToast;
import static com.selritra.paradise.mine.AccountJobsTest.click;
import static com.selritra.paradise.mine.AccountJobsTest.type;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.mine.MineRegisterActivity;
import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.model.ContactInfo;
import com.selritra.paradise.net.data.JsonConverter;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.util.PasswordValidator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.UserPrefs;

/** The rules the account jobs rest on: phone numbers, passwords, the stored profile, registration's refusals. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * JUnit applies this rule around every test method, as in the other test classes of this
	 * package.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Robolectric's application is passed to the code under test and also resolves the expected
	 * messages, so assertions compare against the same string resources the app shows.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void phoneNumbersAreMainlandMobilesOf13x15x17x18xAnd19x() {
		// Accepted: eleven digits starting 130, 159, 170, 180, 181, 189 or 199.
		for (String ok : new String[] { "13012345678", "15912345678", "17012345678", "18012345678", "18112345678", "18912345678", "19912345678" }) {
			assertTrue(ok, StringUtils.isPhoneNumber(ok));
		}
		// Refused: prefixes 154 and 160 at the right length, then a 138 number with ten digits and
		// with twelve, so both the prefix and the exact length of eleven are checked.
		for (String bad : new String[] { "15412345678", "16012345678", "1381234567", "138123456789" }) {
			assertFalse(bad, StringUtils.isPhoneNumber(bad));
		}
	}

	@Test
	public void aNewPasswordIsCheckedForEmptinessThenMatchThenLength() {
		// Both fields empty reports the empty new password, so that check runs first.
		assertConfirm("", "", R.string.update_password_newpass_null);
		assertConfirm("abcdefg", "", R.string.update_password_confirmpass_null);
		// A mismatch between two three-letter passwords is reported instead of their length, so
		// matching is checked before length.
		assertConfirm("abc", "abd", R.string.update_password_newpass_error);
		// Matching passwords of 3 and 24 characters are both refused on length, while 7 passes
		// below.
		assertConfirm("abc", "abc", R.string.password_length_limit);
		assertConfirm("abcdefghijklmnopqrstuvwx", "abcdefghijklmnopqrstuvwx", R.string.password_length_limit);
		assertTrue(PasswordValidator.isValidPasswordConfirm(context, "abcdefg", "abcdefg"));
	}

	private void assertConfirm(String password, String again, int message) {
		// Each refusal must return false and leave its own message as the latest toast ShadowToast
		// recorded.
		assertFalse(PasswordValidator.isValidPasswordConfirm(context, password, again));
		assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
	}

	private static ApiResponse reply(String json) throws Exception {
		// Parses the JSON with JsonConverter and sets the tree as the reply's root, so
		// saveUserInfo reads the test data through its usual node lookups.
		ApiResponse response = new ApiResponse();
		response.setRoot(new JsonConverter().parse(json));
		return response;
	}

	@Test
	public void theStoredProfileKeepsTheGuestFlagTokenChildrenAndBoundAccounts() throws Exception {
		// is_guest 1 marks a guest; the token is copied to SessionHolder.sessionToken as well as
		// to the stored profile.
		UserPrefs.saveUserInfo(context, reply("{\"token_id\":\"g1\",\"is_guest\":1}"));
		assertTrue(UserPrefs.isGuest(context));
		assertEquals("g1", SessionHolder.sessionToken);
		// Single quotes are swapped for double quotes after the text is joined, which keeps the
		// JSON free of escapes; the second child carries only children_id.
		UserPrefs.saveUserInfo(context, reply(("{'token_id':'t2','is_guest':0,'nick_name':'豆豆妈','children':["
				+ "{'children_id':7,'grade_id':31,'grade_name':'初一','children_name':'豆豆','gender':'2'},{'children_id':8}],"
				+ "'login_info':[{'login_type_id':1,'pwssword':'qq-1'},{'login_type_id':4,'pwssword':'wb-1'}]}").replace('\'', '"')));
		// is_guest 0 counts as logged in.
		assertTrue(UserPrefs.isLoggedIn(context));
		assertEquals("t2 t2 豆豆妈", UserPrefs.getTokenId(context) + " " + SessionHolder.sessionToken + " " + UserPrefs.getNickName(context));
		// A bound account is looked up by its login_type_id and returned as id and value joined by
		// a slash, e.g. type 1 gives 1/qq-1; type 2 is not in login_info and gives an empty
		// string, hence the trailing space.
		assertEquals("1/qq-1 4/wb-1 ", UserPrefs.getLoginTypeValue(context, "1") + " " + UserPrefs.getLoginTypeValue(context, "4") + " "
				+ UserPrefs.getLoginTypeValue(context, "2"));
		List<ContactInfo> children = UserPrefs.getChildList(context);
		// Both children are listed, the one with only an id included.
		assertEquals(2, children.size());
		ContactInfo first = children.get(0);
		// Children are stored as ContactInfo: children_id goes to name, grade_id to phone,
		// grade_name to email, children_name to address and gender to city.
		assertEquals("7 31 初一 豆豆 2", first.getName() + " " + first.getPhone() + " " + first.getEmail() + " " + first.getAddress() + " " + first.getCity());
		// a reply without the flag counts as logged in; one without children empties the list
		UserPrefs.saveUserInfo(context, reply("{\"token_id\":\"t3\"}"));
		assertFalse(UserPrefs.isGuest(context));
		assertTrue(UserPrefs.getChildList(context).isEmpty());
	}

	@Test
	public void registrationRefusesABadPhoneAShortPasswordNoAgreementAndAWrongCode() {
		Activity reg = Screens.open(new Intent(context, MineRegisterActivity.class));
		click(reg, R.id.btn_validate);
		// Asking for a code with no phone gives the empty-number message.
		assertEquals(reg.getString(R.string.update_accnbr_newaccnbr_null), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phone, "15412345678");
		click(reg, R.id.btn_validate);
		// The 154 prefix is refused here too, as in the isPhoneNumber test.
		assertEquals(reg.getString(R.string.accnbr_error_msg), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_phone, "13900000008");
		type(reg, R.id.et_validate, "000000");
		type(reg, R.id.et_passwd, "abcdef");
		click(reg, R.id.btn_login);
		// Six characters are one short of the seven accepted above, and length is reported before
		// the unchecked agreement.
		assertEquals(reg.getString(R.string.password_length_limit), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_passwd, "abcdefg");
		click(reg, R.id.btn_login);
		// With a valid length, the unchecked agreement box is the next refusal.
		assertEquals("请阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.agree_user_protocol)).setChecked(true);
		click(reg, R.id.btn_login);
		// Only with every local check passed does the request go out; the refusal of the code
		// arrives later, hence the wait.
		awaitToast("验证码错误");
		// The screen stays open after a refused code.
		assertFalse(reg.isFinishing());
	}
}
