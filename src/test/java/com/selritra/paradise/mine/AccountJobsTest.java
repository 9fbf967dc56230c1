/*
 * Robolectric tests for the account jobs: login, registration, password recovery, social sign-in
 * and binding, avatar, names, children and onboarding. Each test starts from the screen a user
 * would start on. Static helpers open the me tab, log in, type and click by view id, confirm
 * dialogs, turn picker wheels and wait on toasts. Replies arrive asynchronously, so steps wait
 * through StandIn.await. Social sign-in reads system properties set by signInToQq or inline and
 * cleared after each test. Results that pass between activities are handed over explicitly with
 * receiveResult.
 */
package com.selritra.paradise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.mine.MineBindActivity;
import com.selritra.paradise.activity.mine.SelectParentChildActivity;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.util.UserPrefs;

/** The account jobs (issue 12), each from the screen a user starts it on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Rule that every test runs under; waiting on replies goes through StandIn.await.
	 */
	@Rule
	public StandIn standIn = new StandIn();

	@After
	public void signOutOfQqAndWeChat() {
		// Clears the social sign-in properties so the next test starts signed out of both.
		System.clearProperty("paradise.qq.openid");
		System.clearProperty("paradise.qq.token");
		System.clearProperty("paradise.wechat.openid");
		System.clearProperty("paradise.wechat.token");
	}

	/** A later start, on the me tab. */
	static Activity meTab() {
		// The result of the second launch is used, as a later start of the app.
		Screens.launch();
		Activity home = Screens.launch();
		click(home, R.id.mycenter);
		Screens.settle(home);
		return home;
	}

	static Activity loginScreen(Activity home) {
		click(home, R.id.mine_center_login_btn);
		return Screens.next(home);
	}

	/**
	 * Returns the login screen rather than the home screen, so callers can retype and retry or
	 * await its finishing.
	 */
	static Activity login(Activity home, String phone, String password) {
		Activity login = loginScreen(home);
		type(login, R.id.et_username, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** The me tab with a user logged in. */
	static Activity loggedIn() {
		Activity home = meTab();
		Activity login = login(home, "13800000001", "123456");
		// A successful login closes the login screen, so its finishing marks success.
		StandIn.await(login::isFinishing);
		return home;
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static void ok() {
		// Presses the positive button of the most recently shown alert dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The profile centre, opened from the me tab's panel with a user logged in. */
	static Activity centre() {
		Activity home = loggedIn();
		click(home, R.id.mine_center_info_panel);
		return Screens.next(home);
	}

	static void signInToQq(String openid) {
		// The token value is fixed; only the openid decides which account the sign-in reaches.
		System.setProperty("paradise.qq.openid", openid);
		System.setProperty("paradise.qq.token", "token");
	}

	/** A picker's wheel turned to the value, as the wheel reports a turn. */
	static void turn(Dialog dialog, int picker, int value) {
		// Calls NumberPicker's private setValueInternal with notify set to true, so the
		// value-change listener runs as it would after a real turn.
		ReflectionHelpers.callInstanceMethod(android.widget.NumberPicker.class, dialog.findViewById(picker), "setValueInternal",
				ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void awaitToast(String text) {
		StandIn.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The screen shows again, as when the one above it closes. */
	static void back(Activity screen) {
		// Pauses and then resumes the screen through the instrumentation, so its onResume code
		// runs again and refreshes what it shows.
		android.app.Instrumentation host = ((android.app.ActivityThread) org.robolectric.RuntimeEnvironment.getActivityThread()).getInstrumentation();
		host.callActivityOnPause(screen);
		host.callActivityOnResume(screen);
		Screens.settle(screen);
	}

	@Test
	public void logInWithPhoneAndPasswordAndTheMeTabShowsTheUser() {
		Activity home = meTab();
		// A wrong password shows an error toast and leaves the login screen open for another try.
		Activity login = login(home, "13800000001", "wrong");
		awaitToast("用户名或密码错误");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		StandIn.await(login::isFinishing);
		assertFalse(UserPrefs.isGuest(login));
		// Resuming the me tab makes it reload and show the logged-in user's name.
		back(home);
		assertEquals("豆豆妈", text(home, R.id.user_name));
	}

	@Test
	public void registerWithAnSmsCodeThenLogIn() {
		Activity home = meTab();
		// Records the guest token before registering, so the check below can show that sending the
		// code logged no one in.
		String guest = UserPrefs.getTokenId(home);
		click(home, R.id.mine_center_register_btn);
		Activity reg = Screens.next(home);
		type(reg, R.id.et_phone, "13900000009");
		click(reg, R.id.btn_validate);
		// The button's countdown starting at 60 shows that the code was sent.
		StandIn.await(() -> text(reg, R.id.btn_validate).startsWith("60"));
		assertEquals("the code's reply is no login", guest, UserPrefs.getTokenId(home));
		type(reg, R.id.et_validate, "123456");
		type(reg, R.id.et_passwd, "abcdefg1");
		((CheckBox) reg.findViewById(R.id.agree_user_protocol)).setChecked(true);
		click(reg, R.id.btn_login);
		StandIn.await(reg::isFinishing);
		// The new account's nickname is the prefix followed by the phone's last four digits, 0009.
		assertEquals("用户0009", UserPrefs.getNickName(reg));
		Activity login = login(home, "13900000009", "abcdefg1");
		StandIn.await(login::isFinishing);
		assertEquals("13900000009", UserPrefs.getAccountNumber(login));
	}

	@Test
	public void recoverThePasswordWithAnSmsCode() {
		Activity home = meTab();
		Activity login = loginScreen(home);
		type(login, R.id.et_username, "13800000002");
		// The username is typed before the forgotten-password link is clicked, so the recovery
		// screen works on that phone.
		click(login, R.id.tv_forget_psw);
		Activity find = Screens.next(login);
		click(find, R.id.btn_validate);
		StandIn.await(() -> text(find, R.id.btn_validate).startsWith("60"));
		// A wrong code gives an error toast and keeps the screen open; the right code moves on to
		// the new-password screen.
		type(find, R.id.et_validate, "000000");
		click(find, R.id.btn_submit);
		awaitToast("验证码错误！");
		type(find, R.id.et_validate, "123456");
		click(find, R.id.btn_submit);
		StandIn.await(find::isFinishing);
		Activity confirm = Screens.next(find);
		type(confirm, R.id.et_new_password, "newpass1");
		type(confirm, R.id.et_password_again, "newpass1");
		click(confirm, R.id.btn_submit);
		StandIn.await(confirm::isFinishing);
		// After the change the old password is refused and the new one logs in.
		login = login(home, "13800000002", "123456");
		awaitToast("用户名或密码错误");
		type(login, R.id.et_password, "newpass1");
		click(login, R.id.btn_login);
		StandIn.await(login::isFinishing);
	}

	@Test
	public void qqSignsInToABoundAccountWhoseOnlyWayInStaysBound() {
		// This openid signs in to an already bound account.
		signInToQq("qq-openid-1005");
		Activity home = meTab();
		Activity login = loginScreen(home);
		assertNotNull(((ImageView) login.findViewById(R.id.login_qq)).getDrawable());
		click(login, R.id.login_qq);
		StandIn.await(login::isFinishing);
		assertEquals("QQ用户", UserPrefs.getNickName(login));
		click(home, R.id.btn_setting);
		Activity settings = Screens.next(home);
		click(settings, R.id.qq_bind_btn);
		// Confirming the unbind is refused with a toast, since that login is the account's only
		// way in.
		ok();
		awaitToast(settings.getString(R.string.bind_acount_only_has));
	}

	@Test
	public void qqSignInToAnUnboundAccountBindsItToAPhoneAccount() {
		signInToQq("qq-openid-new");
		Activity home = meTab();
		Activity login = loginScreen(home);
		click(login, R.id.login_qq);
		// The started intent is checked by class, and the bind screen is then opened on its own.
		assertEquals(MineBindActivity.class.getName(), Screens.settle(login).getComponent().getClassName());
		Activity bind = Screens.open(new Intent(login, MineBindActivity.class));
		type(bind, R.id.et_username, "13800000003");
		type(bind, R.id.et_password, "123456");
		click(bind, R.id.btn_login);
		StandIn.await(bind::isFinishing);
		assertEquals("小雨妈妈", UserPrefs.getNickName(bind));
		// The stored login-type value joins the type and the openid with a slash.
		assertEquals("1/qq-openid-new", UserPrefs.getLoginTypeValue(bind, "1"));
	}

	@Test
	public void weChatSignInAsksTheWeChatAppAndAnUnboundAccountIsAskedToBind() {
		Activity home = meTab();
		Activity login = loginScreen(home);
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing the package makes the screen treat the WeChat app as present.
		shadowOf(login.getPackageManager()).installPackage(weChat);
		// With no openid property set yet, returning from the app leaves the stored openid empty.
		click(login, R.id.login_weixin); // the user cancels in WeChat
		Screens.next(login);
		assertEquals("", UserPrefs.getOpenid(login));
		System.setProperty("paradise.wechat.openid", "wx-openid-new");
		System.setProperty("paradise.wechat.token", "token");
		login = loginScreen(home);
		click(login, R.id.login_weixin);
		Screens.next(login);
		assertEquals("wx-openid-new", UserPrefs.getOpenid(login));
		assertEquals(MineBindActivity.class.getName(), Screens.settle(login).getComponent().getClassName());
	}

	@Test
	public void changeTheAvatarFromTheGallery() {
		Activity centre = centre();
		assertNotNull(((ImageView) centre.findViewById(R.id.imgv_logo)).getDrawable());
		click(centre, R.id.imgv_logo);
		// Item 0 of the avatar dialog picks from the gallery and starts a PICK intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image is handed back by hand, which starts the crop intent; the cropped
		// bitmap is then returned in the same way.
		shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(centre).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(centre).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		awaitToast("头像修改成功!");
		// The stored head path is an images/ name made of hex digits and dashes with a file
		// extension.
		assertTrue(UserPrefs.getHeadPath(centre).matches("images/[-0-9a-f]+\\.\\w+"));
	}

	@Test
	public void changeTheNicknameAndTheNameFromTheEditLink() {
		Activity centre = centre();
		click(centre, R.id.ll_nickname);
		// Peeks rather than takes, so the intent stays available for receiveResult once the edit
		// screen finishes.
		Intent open = shadowOf(centre).peekNextStartedActivity();
		Activity edit = Screens.next(centre);
		// An empty nickname is refused with a toast and the screen stays open.
		type(edit, R.id.ext_nickname, "");
		click(edit, R.id.btn_user_defined);
		assertEquals(edit.getString(R.string.update_nickname_null), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.ext_nickname, "豆豆的妈妈");
		click(edit, R.id.btn_user_defined);
		StandIn.await(edit::isFinishing);
		// Hands the edit screen's result code and intent back to the centre, which then shows the
		// new nickname.
		shadowOf(centre).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("豆豆的妈妈", text(centre, R.id.txt_nickname));
		click(centre, R.id.user_info_edit);
		edit = Screens.next(centre);
		type(edit, R.id.ext_username, "王芳");
		click(edit, R.id.btn_user_defined);
		StandIn.await(edit::isFinishing);
		// The name is checked in the saved preferences under parent_name.
		assertEquals("王芳", UserPrefs.getPrefs(edit).getString("parent_name", ""));
	}

	@Test
	public void addAChildThenDeleteIt() {
		Activity centre = centre();
		click(centre, R.id.btn_child);
		Activity list = Screens.next(centre);
		click(list, R.id.btn_add_child);
		Activity add = Screens.next(list);
		click(add, R.id.btn_user_defined);
		// Saving checks the name first and the grade second, each refusal with its own toast.
		assertEquals("请输入孩子姓名", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_username, "豆豆");
		click(add, R.id.btn_user_defined);
		assertEquals("请选择年级", ShadowToast.getTextOfLatestToast());
		click(add, R.id.tv_grad);
		Dialog picker = ShadowDialog.getLatestDialog();
		turn(picker, R.id.gradeNp, 1); // 小学
		turn(picker, R.id.classNp, 5); // 六年级
		// Turning the stage back to one with three classes after choosing class 5 tests how the
		// class wheel handles the shorter range; the label below shows the result.
		turn(picker, R.id.gradeNp, 0); // 幼儿园, which has three classes
		picker.findViewById(R.id.btn_ok).performClick();
		// Runs the posted work so the chosen grade reaches the label.
		ShadowLooper.idleMainLooper();
		assertEquals("幼儿园  大班", text(add, R.id.tv_grad));
		click(add, R.id.ll_female);
		click(add, R.id.btn_user_defined);
		StandIn.await(add::isFinishing);
		// Resuming the list screen makes it reload, so the new child appears.
		back(list);
		ListView rows = (ListView) list.findViewById(R.id.listview_child);
		assertEquals(1, rows.getAdapter().getCount());
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("女", ((TextView) row.findViewById(R.id.tv_gender)).getText());
		assertEquals("大班", ((TextView) row.findViewById(R.id.tv_grade)).getText());
		row.findViewById(R.id.tv_delete).performClick();
		ok();
		// Deletion is confirmed in a dialog and the list empties asynchronously, after which the
		// saved child list is empty too.
		StandIn.await(() -> rows.getAdapter().getCount() == 0);
		assertTrue(UserPrefs.getChildList(list).isEmpty());
	}

	@Test
	public void onboardingAfterTheGuideSavesTheRoleAndTheStages() {
		// A first launch shows the guide screen.
		Activity guide = Screens.launch();
		click(guide, R.id.tv_browsing);
		Activity main = Screens.next(guide);
		// Waits for a token, which the main screen obtains after the guide.
		StandIn.await(() -> !UserPrefs.getTokenId(main).isEmpty());
		// Peeks at the intent so the selection screen's result can be handed back to the main
		// screen later.
		Intent open = shadowOf(main).peekNextStartedActivity();
		SelectParentChildActivity select = Screens.next(main);
		click(select, R.id.choose_mama);
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.choose_child_grade);
		android.view.View cell = grid.getAdapter().getView(1, null, grid);
		grid.performItemClick(cell, 1, 1);
		// A second click on the same cell clears the selection, so moving on is refused with a
		// toast until a third click selects it again.
		grid.performItemClick(cell, 1, 1);
		click(select, R.id.select_parent_child_indicator);
		assertEquals("请先选择关注学段", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(cell, 1, 1);
		click(select, R.id.select_parent_child_indicator);
		StandIn.await(select::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The saved interest joins the role value and the chosen stage.
		assertEquals("2,幼儿园", UserPrefs.getTempInterestInfo(main));
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		// the two replies may come in either order, and after the screen closes: the stand-in's profile holds both
		HttpRequest profile = new HttpRequest();
		profile.setMethod("register_update");
		ApiResponse[] reply = new ApiResponse[1];
		for (int i = 0; i < 20 && (reply[0] == null || !"2".equals(reply[0].getValueByPath("gender"))); i++) {
			reply[0] = null;
			// Asks for the stored profile up to 20 times until gender is 2; the handler's callback
			// stores the reply and returns true to mark the message as handled.
			RequestSender.send(0, profile, new Handler(Looper.getMainLooper(), m -> (reply[0] = (ApiResponse) m.obj) != null));
			StandIn.await(() -> reply[0] != null);
		}
		assertEquals("2", reply[0].getValueByPath("gender"));
		// The profile's first interest holds the chosen stage.
		assertEquals("幼儿园", ((ParentNode) reply[0].getNodesByPath("interest").get(0)).getChildValue("interest_rem"));
	}
}
