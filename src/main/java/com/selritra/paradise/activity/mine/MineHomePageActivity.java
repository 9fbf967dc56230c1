/*
 * Drives the personal-center fragment, which inflates and fills its layout only when
 * Counter.counter is 4. refresh fills the city, avatar and background from a DiskCache. On a cache
 * miss, a worker thread downloads the image and posts a MineHomeEvent of type
 * R.id.handler_refurbish (count 1 for the background, 2 for the head), which onEventMainThread
 * decodes, shows and re-caches. Order and favorite totals, and uploads of a newly picked
 * background, go out as cmd_common_request commands tagged 10016 and 10003 and come back as
 * MineHomeEvents handled in the same method. Picked photos and login/register results come back
 * through onActivityResult.
 */
package com.selritra.paradise.activity.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.constants.Counter;
import com.selritra.paradise.controller.PhotoPickerHelper;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.prefs.PrefsStore;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.BitmapDecoder;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.ObjectSerializer;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UriUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.util.cache.DiskCache;
import com.selritra.paradise.util.cache.HttpDownloader;
import com.selritra.paradise.view.MyCenterButton;
import com.selritra.paradise.view.remind.RemindLoginDialog;
import com.selritra.paradise.view.widgt.PopupWindowFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 类描述：个人中心
 */
public class MineHomePageActivity extends BaseFrament implements View.OnClickListener {

	/**
	 * Tag for LogUtil, taken from the runtime class's simple name.
	 */
	private final String logTag = getClass().getSimpleName();
	/**
	 * Context for every later call; set in onCreate, so anything that uses it must run after
	 * onCreate.
	 */
	private Activity activity;
	private LinearLayout loginRegisterWrap;
	private RelativeLayout infoPanel;
	private Button loginButton;
	private Button registerButton;
	private ImageView backgroundImage;
	private ImageView headImage;
	private TextView nameText;
	private TextView signText;
	private TextView locationText;
	private ImageView allInfoIcon;
	private MyCenterButton orderButton, favoriteButton, historyButton,
			feedbackButton, usButton, contributeButton;
	/**
	 * Last decoded background; the 10003 success handler re-saves it under the background path, so
	 * it must still hold the uploaded image when that response arrives.
	 */
	private Bitmap themeBitmap;
	private Bitmap logoBitmap;
	/**
	 * Created in onCreateView; stays null until then, so the cache calls in onResume and elsewhere
	 * rely on that method having inflated the view.
	 */
	private DiskCache imageCache = null;
	/**
	 * screenWidth and themeHeight are the target size for decoding background images with CROP
	 * scaling.
	 */
	private int screenWidth = 0;
	private int themeHeight = 0;
	private int requestCount;

	// 导向箭头弹窗
	private PopupWindow guidePopup = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only counter value 4 builds the view; any other value returns a null view and assigns no
		// fields, which is why onResume repeats the same check before touching them.
		int counter = Counter.counter;
		if (counter != 4) {
			Log.d("onCreateView", "personal return");
			return null;
		}
		View view = inflater.inflate(R.layout.mine_new_center_layout,
				container, false);
		// All cache keys used below share this "mine" cache: server paths for logged-in users and
		// fixed keys such as mine_theme_background otherwise.
		imageCache = new DiskCache("mine");
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		themeHeight = this.getResources().getDimensionPixelSize(
				R.dimen.mine_theme_height);
		// initViews must run before refresh, because refresh writes into locationText, headImage
		// and backgroundImage.
		initViews(view);
		refresh();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same gate as onCreateView; without it the view fields read below would still be null.
		int counter = Counter.counter;
		if (counter != 4) {
			Log.d("onCreateView", "personal onResume return");
			return;
		}
		// A cached head avoids a download. initLogo fetches it when the cache misses.
		if (UserPrefs.isLoggedIn(activity)) {
			// 如果登陆成功，现看有无缓存的头像，若有则显示，无则向服务器请求
			logoBitmap = imageCache.loadBitmap(UserPrefs.getHeadPath(activity));
			if (logoBitmap != null) {
				LogUtil.debug(logTag, "onResume logoBitmap = " + logoBitmap);
				headImage.setImageBitmap(logoBitmap);
			} else {
				LogUtil.debug(logTag, "onResume initLogo()");
				initLogo();
			}
		} else {
			LogUtil.debug(logTag, "onResume 游客");
			headImage.setImageResource(R.drawable.default_user_head);
		}
		signText.setText(UserPrefs.getSignature(activity));
		// A guest sees the login/register row with a fixed name and no signature or details icon;
		// a signed-in user gets the reverse.
		if (UserPrefs.isGuest(activity)) {
			nameText.setText("游客");
			loginRegisterWrap.setVisibility(View.VISIBLE);
			signText.setVisibility(View.GONE);
			allInfoIcon.setVisibility(View.GONE);
		} else {
			loginRegisterWrap.setVisibility(View.GONE);
			signText.setVisibility(View.VISIBLE);
			allInfoIcon.setVisibility(View.VISIBLE);
			nameText.setText(UserPrefs.getNickName(activity) + "");
		}
		// 增加用户信息统计接口
		if (UserPrefs.isLoggedIn(activity)) {
			loadUserTotals();
		}

		// 首次展示“节点引导点”
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!UserPrefs.isGuest(activity)
						&& UserPrefs.isFirstLookMine(activity)) {
					showGuideTip(signText);
				}
			}
		}, 500);
	}

	/**
	 * Looks up every view and routes its clicks to this fragment, where onClick dispatches on the
	 * view id.
	 */
	private void initViews(View view) {
		loginRegisterWrap = (LinearLayout) view
				.findViewById(R.id.login_register_wrap);
		infoPanel = (RelativeLayout) view
				.findViewById(R.id.mine_center_info_panel);
		infoPanel.setOnClickListener(this);
		loginButton = (Button) view.findViewById(R.id.mine_center_login_btn);
		loginButton.setOnClickListener(this);
		registerButton = (Button) view
				.findViewById(R.id.mine_center_register_btn);
		registerButton.setOnClickListener(this);

		backgroundImage = (ImageView) view.findViewById(R.id.iv_mbackground);
		backgroundImage.setOnClickListener(this);
		view.findViewById(R.id.wo_regard_ll).setOnClickListener(this);
		headImage = (ImageView) view.findViewById(R.id.user_head);
		headImage.setOnClickListener(this);
		nameText = (TextView) view.findViewById(R.id.user_name);
		signText = (TextView) view.findViewById(R.id.user_sign_name);
		locationText = (TextView) view.findViewById(R.id.user_location);
		allInfoIcon = (ImageView) view.findViewById(R.id.user_all_info);
		orderButton = (MyCenterButton) view.findViewById(R.id.mbtn_order);
		favoriteButton = (MyCenterButton) view.findViewById(R.id.mbtn_favorite);
		historyButton = (MyCenterButton) view.findViewById(R.id.mbtn_history);
		feedbackButton = (MyCenterButton) view.findViewById(R.id.mbtn_feekback);
		usButton = (MyCenterButton) view.findViewById(R.id.mbtn_us);
		contributeButton = (MyCenterButton) view
				.findViewById(R.id.mbtn_contribute);

		View btnMessage = view.findViewById(R.id.btn_message);
		btnMessage.setOnClickListener(this);

		View btnSetting = view.findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(this);

		orderButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		usButton.setOnClickListener(this);
		contributeButton.setOnClickListener(this);
	}

	/**
	 * Reloads the location text, avatar and background. While the user is not logged in, every
	 * call (including the one after a 10001 login result) shows the login reminder dialog again.
	 */
	public void refresh() {
		String city = "";
		// The last stored city wins; the current city from LocationUtils.getCity is used only when
		// that is empty.
		if (!TextUtils.isEmpty(LocationUtils.getLastCity(activity))) {
			city = LocationUtils.getLastCity(activity);
		} else {
			city = LocationUtils.getCity(activity);
		}
		locationText.setText(city);
		initLogo();
		initBackground();
		if (!UserPrefs.isLoggedIn(activity)) {
			RemindLoginDialog.show(getActivity());
		}
	}

	// 用户缓存无则从网络下载背景图，
	private void initBackground() {
		// Logged-in users are keyed by the server background path, and an empty path leaves the
		// view unchanged. Other users read the local key written by saveThemeBackground, which may
		// yield null and clear the image.
		if (UserPrefs.isLoggedIn(activity)) {
			final String pathName = UserPrefs.getBackgroundPath(activity);
			if (!TextUtils.isEmpty(pathName)) {
				themeBitmap = imageCache.loadBitmap(pathName);
				if (themeBitmap != null) {
					backgroundImage.setImageBitmap(themeBitmap);
				} else {
					// The remote URL is the stored server path appended to a fixed host prefix.
					final String url = "http://app.example" + pathName;
					// The download runs off the main thread and never touches views; it saves the
					// stream under the same cache key and hands the saved file path to the main
					// thread through EventBus.
					new Thread(new Runnable() {
						@Override
						public void run() {
							InputStream is = null;
							try {
								is = HttpDownloader.openStream(url);
								// A null stream or any exception ends the thread without posting,
								// so the view keeps whatever it showed before.
								if (is != null) {
									String path = imageCache.saveStream(is,
											pathName);
									// Count 1 tells onEventMainThread that the path is a
									// background image, not a head image.
									EventBus.getDefault().post(
											new AppEvent.MineHomeEvent(
													R.id.handler_refurbish, 1,
													path));
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}).start();
				}
			}
		} else {
			themeBitmap = imageCache
					.loadBitmap("mine_theme_background");
			backgroundImage.setImageBitmap(themeBitmap);
		}
	}

	// 初始化头像
	private void initLogo() {
		// Works like initBackground, but shows the default head while the download runs and posts
		// count 2 when the file is saved.
		if (UserPrefs.isLoggedIn(activity)) {
			final String pathName = UserPrefs.getHeadPath(activity);
			LogUtil.debug(logTag, "initLogo() headpath = " + pathName);
			if (!TextUtils.isEmpty(pathName)) {
				logoBitmap = imageCache.loadBitmap(pathName);
				if (logoBitmap != null) {
					LogUtil.debug(logTag, "initLogo() logoBitmap = "
							+ logoBitmap);
					headImage.setImageBitmap(logoBitmap);
				} else {
					headImage.setImageResource(R.drawable.default_user_head);
					LogUtil.debug(logTag, "initLogo() 开始从服务器下载头像");
					final String url = "http://files.example/" + pathName;

					new Thread(new Runnable() {
						@Override
						public void run() {

							InputStream is = null;
							try {
								is = HttpDownloader.openStream(url);
								LogUtil.debug(logTag, "initLogo() InputStream = " + is);
								if (is != null) {
									String path1 = imageCache.saveStream(is,
											pathName);
									EventBus.getDefault().post(
											new AppEvent.MineHomeEvent(
													R.id.handler_refurbish, 2,
													path1));
								}
							} catch (Exception e) {
								LogUtil.debug(logTag, "initLogo() Exception = " + e.getMessage());
								e.printStackTrace();
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}

					}).start();
				}

			}
		} else {
			// A user who is not logged in gets the locally cached mine_logo_background if present,
			// otherwise the default head drawable.
			logoBitmap = imageCache
					.loadBitmap("mine_logo_background");
			LogUtil.debug(logTag, "initLogo() is not login  logoBitmap = "
					+ logoBitmap);
			if (logoBitmap != null) {
				headImage.setImageBitmap(logoBitmap);
			} else {
				LogUtil.debug(logTag, "initLogo() default_user_head");
				headImage.setImageResource(R.drawable.default_user_head);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btn:
			Navigator.startSystemSettingActivity(activity);
			break;

		// Opens the viewer on the locally cached copy only, rebuilding its path from the cache
		// directory and toFileName. A head that is not downloaded yet shows a toast, and an empty
		// head path does nothing.
		case R.id.user_head:
			String headPath = UserPrefs.getHeadPath(activity);
			if (!TextUtils.isEmpty(headPath)) {
				String headFilePath = imageCache.getCacheDir() + File.separator
						+ imageCache.toFileName(headPath);
				File headFile = new File(headFilePath);
				if (headFile.exists()) {
					Navigator.startPicScanActivity(activity, "file:///"
							+ headFilePath);
				} else {
					ToastUtil.showLongToast(getActivity(), "头像不存在");
				}
			}
			break;
		case R.id.mine_center_info_panel:
			// Tapping the info panel does nothing for guests.
			if (!UserPrefs.isGuest(activity)) {
				Navigator.startMineCenterActivity(activity);
			}
			break;
		// Starts the photo source dialog; the chosen image returns through onActivityResult and
		// then saveThemeBackground.
		case R.id.iv_mbackground:
			PhotoPickerHelper.showPhotoSourceDialog(activity,
					R.string.upload_theme_title);
			break;
		case R.id.mbtn_order:
			// Guests are sent to login with request code 10001, the same code as the login button,
			// so a successful login refreshes this screen either way.
			if (!UserPrefs.isGuest(activity)) {
				Navigator.startMineOrderActivity(activity);
			} else {
				Intent loginIntent = new Intent(activity,
						MineLoginActivity.class);
				startActivityForResult(loginIntent, 10001);
			}
			break;
		case R.id.mbtn_favorite:
			if (!UserPrefs.isGuest(activity)) {
				Navigator.startCollectActivity(activity);
			} else {
				Intent loginIntent = new Intent(activity,
						MineLoginActivity.class);
				startActivityForResult(loginIntent, 10001);
			}
			break;
		case R.id.mbtn_history:
			Navigator.startHistoryActivity(activity, 2);
			break;
		case R.id.mbtn_contribute:
			Navigator.startContributeActivity(activity);
			break;
		case R.id.wo_regard_ll:
			Navigator.startFollowListActivity(activity);
			break;
		case R.id.btn_message:
			Navigator.startMessagePageActivity(activity);
			break;
		case R.id.btn_setting:
			Navigator.startSystemSettingActivity(activity);
			break;
		case R.id.mine_center_login_btn:
			StatReporter.reportStat(activity, "cmd_stat", "center_login", null,
					0);
			// Records the entry point in MineLoginActivity's static loginChannel before launching;
			// the register button below also writes that same field.
			MineLoginActivity.loginChannel = "个人中心-登录-";
			Intent loginIntent = new Intent(activity,
					MineLoginActivity.class);
			startActivityForResult(loginIntent, 10001);
			break;
		case R.id.mine_center_register_btn:
			StatReporter.reportStat(activity, "cmd_stat", "center_register",
					null, 0);
			MineLoginActivity.loginChannel = "个人中心-注册-";
			Intent registerIntent = new Intent(activity,
					MineRegisterActivity.class);
			startActivityForResult(registerIntent, 10001);
			break;
		default:
			break;
		}
	}

	/**
	 * Request code 1 reads the temporary photo Uri from PhotoPickerHelper, code 2 reads the Uri
	 * carried in the result Intent, and 10001 is a login or register return. Both photo codes end
	 * in saveThemeBackground.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			String filePath = "";
			switch (requestCode) {
			case 1:
				Uri uri = PhotoPickerHelper.loadTempPhotoUri(activity);
				// On cancel filePath stays empty, and saveThemeBackground ignores an empty path,
				// so nothing changes.
				if (resultCode == Activity.RESULT_OK) {
					Cursor cursor = activity.getContentResolver().query(uri,
							null, null, null, null);
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								// Takes column 1 of the first row of the query on the temporary
								// photo Uri as the file path.
								filePath = cursor.getString(1);
							}
						} finally {
							cursor.close();
						}
					}
				}
				saveThemeBackground(filePath);
				break;
			case 2:
				if (resultCode == Activity.RESULT_OK) {
					if (data != null) {
						ContentResolver resolver = activity
								.getContentResolver();
						Uri originalUri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = resolver.query(originalUri, proj, null,
								null, null);
						// When the MediaStore query returns no cursor, the path is taken from the
						// Uri itself through UriUtil.extractPath.
						if (cursor != null) {
							try {
								cursor.moveToFirst();
								int column_index = cursor
										.getColumnIndex(proj[0]);
								filePath = cursor.getString(column_index);
							} finally {
								cursor.close();
							}
							System.out.println("图片的路径和名字–>" + filePath);
						} else {
							if (originalUri != null) {
								filePath = UriUtil.extractPath(originalUri);
							} else {
								filePath = "";
							}
						}
					} else {
						ToastUtil.showToast(activity,
								R.string.upload_file_fail);
						filePath = "";
					}
				}
				saveThemeBackground(filePath);
				break;
			case 10001:
				// 被登录过
				if (10001 == resultCode) {
					LogUtil.debug(logTag, "onActivityResult initLogo()");
					PrefsStore prefs = UserPrefs.getPrefs(activity);
					if (StringUtils.isEmpty(prefs.getString("parent_name",
							"匿名"))) {
						nameText.setText("匿名");
					} else {
						nameText.setText(prefs.getString("parent_name", "匿名"));
					}
					refresh();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the picked file to the screen width and theme height with CROP and shows it at once.
	 * A logged-in user's image is uploaded; otherwise it is kept locally under the key
	 * initBackground reads.
	 */
	private void saveThemeBackground(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			themeBitmap = BitmapDecoder.decodeSampledBitmap(filePath,
					screenWidth, themeHeight, BitmapDecoder.ScaleMode.CROP);
			backgroundImage.setImageBitmap(themeBitmap);

			if (UserPrefs.isLoggedIn(activity)) {
				HttpRequest request = new HttpRequest();
				request.setMethod("register_update");
				// One timestamp names the file and tags the upload part; for example, 12345 gives
				// background_name "12345.jpg" and an upload part built with 12345.
				long time = System.currentTimeMillis();
				request.addChild(new Node("background_name", time + ".jpg"));
				// The bitmap is compressed to at most BitmapUtil.HEADPIC_MAX_BYTES before upload,
				// and the response comes back as a MineHomeEvent of type 10003.
				request.appendBody(ObjectSerializer.buildUploadPart(
						BitmapUtil.compress(themeBitmap,
								BitmapUtil.HEADPIC_MAX_BYTES), time));
				AppServiceManager
						.getInstance(activity)
						.send(new AppServiceManager.Command(
								"cmd_common_request",
								new AppEvent.MineHomeEvent(
										10003, request)));
			} else {
				imageCache.saveBitmap(themeBitmap,
						"mine_theme_background");
			}
		}
	}

	// 下载好背景并显示
	private void applyBackgroundFromPath(String pathName) {
		// Decodes the downloaded file and stores the scaled bitmap back under the background path,
		// the same key the download was saved with.
		if (!TextUtils.isEmpty(pathName)) {
			themeBitmap = BitmapDecoder.decodeSampledBitmap(pathName,
					screenWidth, themeHeight, BitmapDecoder.ScaleMode.CROP);
			backgroundImage.setImageBitmap(themeBitmap);
			imageCache.saveBitmap(themeBitmap,
					UserPrefs.getBackgroundPath(activity));
		}
	}

	// 下载好头像并显示
	private void applyHeadFromPath(String pathName) {
		LogUtil.debug(logTag, "updateLogoToRequest pathName" + pathName);
		if (!TextUtils.isEmpty(pathName)) {
			LogUtil.debug(logTag, "updateLogoToRequest 下载头像成功");
			// The target size is the head view's measured size, so the result depends on the view
			// having been laid out.
			logoBitmap = BitmapDecoder.decodeSampledBitmap(pathName,
					headImage.getMeasuredWidth(),
					headImage.getMeasuredHeight(), BitmapDecoder.ScaleMode.FIT);
			headImage.setImageBitmap(logoBitmap);
			imageCache.saveBitmap(logoBitmap, UserPrefs.getHeadPath(activity));
		}
	}

	// 获取订单数量和收藏数量
	private void loadUserTotals() {
		// Sends two separate user_total requests that share tag 10016; their responses are told
		// apart by the type_id inside each total_group node, not by the tag.
		requestCount = 0;

		HttpRequest request = new HttpRequest();
		request.setMethod("user_total");
		request.addChild(new Node("type_id", 4));// 订单：4；收藏：6
		AppServiceManager
				.getInstance(activity)
				.send(new AppServiceManager.Command("cmd_common_request",
						new AppEvent.MineHomeEvent(10016,
								request)));

		HttpRequest request2 = new HttpRequest();
		request2.setMethod("user_total");
		request2.addChild(new Node("type_id", 6));// 订单：4；收藏：6
		AppServiceManager
				.getInstance(activity)
				.send(new AppServiceManager.Command("cmd_common_request",
						new AppEvent.MineHomeEvent(10016,
								request2)));
	}

	public void onEventMainThread(AppEvent.MineHomeEvent event) {
		// The type carries either R.id.handler_refurbish from the download threads or the request
		// tag (10016 or 10003) chosen when the command was sent.
		switch (event.getType()) {
		case R.id.handler_refurbish:
			String path = event.getTitle();
			LogUtil.debug(logTag, "onEventMainThread() path = " + path
					+ "----tag = " + event.getCount());
			// Any count other than 1 or 2 is ignored.
			if (event.getCount() == 1) {
				applyBackgroundFromPath(path);
			} else if (event.getCount() == 2) {
				applyHeadFromPath(path);
			}
			break;
		case 10016:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object response) {
					ApiResponse resp = (ApiResponse) response;
					for (Node n : resp.getNodesByPath("total_group")) {
						ParentNode pn = (ParentNode) n;
						// type_id and total_num are parsed as integers; a total of 0 clears the
						// badge, while for example 3 shows "3". Unknown types are skipped.
						int type = Integer.parseInt(pn.getChildValue("type_id")
								.toString());
						int total = Integer.parseInt(pn
								.getChildValue("total_num").toString());
						switch (type) {
						case 4:// 订单：4
							orderButton.setTipInfo(total == 0 ? "" : String
									.valueOf(total));
							break;
						case 6:// 收藏：6
							favoriteButton.setTipInfo(total == 0 ? ""
									: String.valueOf(total));
							break;
						default:
							break;
						}
					}

				}
			});
			break;
		case 10003:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object response) {
					ApiResponse resp = (ApiResponse) response;
					// saveUserInfo runs first, so the re-save below uses whatever background path
					// that call stored.
					UserPrefs.saveUserInfo(activity, resp);
					ToastUtil.showToast(activity, "信息修改成功");

					if (themeBitmap != null) {
						imageCache.saveBitmap(themeBitmap,
								UserPrefs.getBackgroundPath(activity));
					}
				}
			});
			break;
		}
	}

	/**
	 * 显示引导提示
	 */
	private void showGuideTip(View anchor) {
		// The popup is built once and reused; tapping its image dismisses it.
		if (guidePopup == null) {
			// 显示提示
			View view = View.inflate(getActivity(), R.layout.dialog_guide, null);
			ImageView imgvTip = (ImageView) view.findViewById(R.id.imgv_tip);
			imgvTip.setImageResource(R.drawable.tips_info);
			guidePopup = PopupWindowFactory.createWrapHeightPopup(activity,
					view);
			imgvTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guidePopup.dismiss();
				}
			});
		}
		// A y offset of -10 draws the popup 10 px higher than directly below the anchor; the
		// first-look flag is cleared each time it is shown.
		guidePopup.showAsDropDown(anchor, 0, -10);
		// 记住已经显示过了
		PrefsStore.getInstance(activity).setBoolean("isFirstLookMine",
				false);
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		// The base handling runs first, then status 5001 shows the generic request-error toast.
		super.handleReqStatusEvent(event);
		AppEvent.ReqStatusEvent reqStatusEvent = (AppEvent.ReqStatusEvent) event;
		switch (reqStatusEvent.getStatus()) {
		case 5001:
			ToastUtil.showRequestError(activity);
			break;
		case 1:
			if (reqStatusEvent.getStatus() == 4004) {
				UserPrefs.getPrefs(activity).clear();
			} else {
				ToastUtil.showToast(activity, reqStatusEvent.getText());
			}
			break;
		}
	}
}
