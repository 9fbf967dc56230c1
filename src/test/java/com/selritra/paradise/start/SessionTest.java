/*
 * Runs the app's start-up and its handling of network replies under Robolectric with the StandIn
 * rule. A first launch logs in as a guest and loads categories, and a later launch reuses that
 * login. BaseActivity.handleResponse and ResponseDispatcher.dispatchToHandler sort replies by
 * their code, RequestSender reports replies and failures to a Handler, and AppServiceManager drops
 * a request when no network is active. Handler messages are read by idling the main Looper, and
 * asynchronous results are waited for with StandIn.await.
 */
package com.selritra.paradise.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selritra.paradise.R;
import com.selritra.paradise.Screens;
import com.selritra.paradise.StandIn;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.constants.SessionHolder;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.Category;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.ResponseDispatcher;
import com.selritra.paradise.util.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	@Rule
	public StandIn standIn = new StandIn();

	@Test
	public void theFirstStartLogsInAsAGuestAndLoadsTheConfigAndALaterStartSendsNoLogin() {
		// As StartTest shows, the first launch opens the guide, so the context for the checks
		// comes from the second launch.
		Screens.launch();
		Context main = Screens.launch();
		// The guest login finishes in the background, so the test waits until a token is stored
		// before reading it.
		StandIn.await(() -> !UserPrefs.getTokenId(main).isEmpty());
		String token = UserPrefs.getTokenId(main);
		assertTrue(UserPrefs.isGuest(main));
		assertEquals(token, SessionHolder.sessionToken);
		assertFalse(ZXHApplication.stores.isEmpty());
		// The tags of each category arrive after the categories themselves, so the test waits
		// until none is null; in the loop, each category's name serves as the failure message.
		StandIn.await(() -> ZXHApplication.stores.values().stream().allMatch(c -> c.getTags() != null));
		for (Category category : ZXHApplication.stores.values()) {
			assertFalse(category.getCategoryName(), category.getTags().isEmpty());
		}

		// Clearing only the in-memory token before a third launch checks that the saved token is
		// put back rather than replaced.
		SessionHolder.sessionToken = "";
		Screens.launch();
		// A second guest login would have stored the new token that the stand-in gives each login.
		assertEquals(token, UserPrefs.getTokenId(main));
		assertEquals(token, SessionHolder.sessionToken);
	}

	@Test
	public void handleResponseSortsRepliesByCode() {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		List<Object> succeeded = new ArrayList<Object>();
		BaseActivity.ResponseCallback callback = succeeded::add;

		// A null reply, code 5003 and any other non-zero code each end in a toast and never reach
		// the callback. The first two show fixed strings, and the last shows the reply's own
		// message.
		screen.handleResponse(null, callback);
		assertEquals(screen.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		screen.handleResponse(reply(5003, "x"), callback);
		assertEquals(screen.getString(R.string.request_error), ShadowToast.getTextOfLatestToast());
		screen.handleResponse(reply(1, "密码错误"), callback);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(succeeded.isEmpty());

		// Code 4004 clears the stored token and opens the login screen, so a token is planted
		// first to make the clearing visible.
		UserPrefs.getPrefs(screen).setString("token_id", "old");
		screen.handleResponse(reply(4004, "elsewhere"), callback);
		assertEquals("", UserPrefs.getTokenId(screen));
		assertEquals(MineLoginActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		ApiResponse ok = reply(0, "");
		screen.handleResponse(ok, callback);
		assertEquals(1, succeeded.size());
		// On code 0 the callback receives the very same reply object, checked by reference.
		assertTrue(succeeded.get(0) == ok);
	}

	@Test
	public void dispatchToHandlerMapsCodesToMessages() {
		List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		List<Object> succeeded = new ArrayList<Object>();
		// Only the reply with code 0 reaches the callback. The asserts below fix the four posted
		// messages in order: what 5001, then what 5003, then what 1 carrying 5003 in arg1, then
		// one carrying the long code in arg1 and its message in obj.
		ResponseDispatcher.dispatchToHandler(null, handler, succeeded::add);
		ResponseDispatcher.dispatchToHandler(reply(5003, "bad"), handler, succeeded::add);
		ResponseDispatcher.dispatchToHandler(reply(50052222, "again"), handler, succeeded::add);
		ResponseDispatcher.dispatchToHandler(reply(0, ""), handler, succeeded::add);
		// Messages to the handler are only delivered once the main Looper is idled, so nothing is
		// read before this point.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, messages.size());
		assertEquals(5001, messages.get(0).what);
		assertEquals(5003, messages.get(1).what);
		assertEquals(1, messages.get(2).what);
		assertEquals(5003, messages.get(2).arg1);
		assertEquals(50052222, messages.get(3).arg1);
		assertEquals("again", messages.get(3).obj);
		assertEquals(1, succeeded.size());
	}

	@Test
	public void requestSenderRepliesWithWhatArg1AndTheResponseOrNull() throws Exception {
		List<Message> messages = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		HttpRequest request = new HttpRequest();
		request.setMethod("search_config");
		request.addChild(new Node("info_id", 0));
		// The first two numbers come back as the message's what and arg1, and obj holds the parsed
		// ApiResponse.
		RequestSender.send(7, 3, request, handler);
		StandIn.await(() -> messages.size() == 1);
		assertEquals(7, messages.get(0).what);
		assertEquals(3, messages.get(0).arg1);
		ApiResponse response = (ApiResponse) messages.get(0).obj;
		assertEquals(0, response.getCode());
		assertFalse(response.getNodesByPath("table_info").isEmpty());

		// Nothing listens on the port once this ServerSocket closes, so the next request fails,
		// and the message still carries its what with a null obj.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppConfig.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
		}
		RequestSender.send(8, request, handler);
		StandIn.await(() -> messages.size() == 2);
		assertEquals(8, messages.get(1).what);
		assertNull(messages.get(1).obj);
	}

	@Test
	public void withoutANetworkARequestIsDroppedWithItsMessage() {
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// With no active network, the only sign that the command was dropped is the
		// network_unavailing toast after the Looper runs.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpRequest request = new HttpRequest();
		request.setMethod("search_config");
		AppServiceManager.getInstance(screen).send(new AppServiceManager.Command("cmd_common_request",
				new AppEvent.ConfigEvent(-1, request)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(screen.getString(R.string.network_unavailing), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a reply with only a code and a message, which is all the code-sorting paths above
	 * read.
	 */
	private static ApiResponse reply(int code, String message) {
		ApiResponse response = new ApiResponse();
		response.setCode(code);
		response.setMessage(message);
		return response;
	}
}
