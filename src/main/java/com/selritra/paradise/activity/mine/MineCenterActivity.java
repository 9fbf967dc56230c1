/*
 * Shows the user's profile and avatar, all read from UserPrefs. Each editable row opens the update
 * screen with a type number when logged in, or MineLoginActivity under request 10001 when not.
 * Changing the avatar takes several steps: the photo source dialog, then a camera (1) or gallery
 * (2) result, then a crop (request 3). The cropped bitmap is saved to the cache and uploaded. A
 * SucUploadMomentEvent then sends "register_update" with the new URL, and the MineCenterEvent
 * reply caches the image under the head path. logoBitmap carries the image between these steps.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.listing.ChildInfoAdapter;
import com.selritra.paradise.controller.PhotoPickerHelper;
import com.selritra.paradise.event.AppEvent.MineCenterEvent;
import com.selritra.paradise.event.AppEvent.ReqStatusEvent;
import com.selritra.paradise.event.AppEvent.SucUploadMomentEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.ContactInfo;
import com.selritra.paradise.model.UploadInfo;
import com.selritra.paradise.model.UploadMomentInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.BitmapDecoder;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.util.cache.DiskCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的信息展示界面
 */
public class MineCenterActivity extends BaseActivity implements View.OnClickListener
{
	private final String tag = MineCenterActivity.class.getSimpleName();

	private TextView titleText;
	private ImageButton backButton;
	private TextView userInfoEditText;
	private TextView userNameText;
	private ImageView logoImage;
	private TextView nicknameText;
	private TextView sexText;
	private TextView accountText;
	private TextView signText;
	private Button childButton;
	private Button updatePasswordButton;

	private ListView childListView;
	private ChildInfoAdapter childAdapter;

	private LinearLayout signLayout;
	private LinearLayout nicknameLayout;
	private LinearLayout sexLayout;
	private LinearLayout accountLayout;

	/**
	 * Current avatar. Set in initViews, uploadAvatar and the 10001 result, written to the cache on
	 * MineCenterEvent success, and recycled in onDestroy.
	 */
	private Bitmap logoBitmap = null;
	private DiskCache imageCache = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		inflateTopLayout(R.layout.include_top);
		inflateContentLayout(R.layout.activity_mine_new_center);

		// Has to be created before initViews, because initViews loads the avatar from it.
		imageCache = new DiskCache("mine");

		initViews();
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, after onCreate has built the adapter, so child changes made in
		// MineChildListActivity show up on return.
		loadChildList();
		super.onResume();
	}

	private void initViews()
	{

		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setText(R.string.mine_center_title);

		userInfoEditText = (TextView) findViewById(R.id.user_info_edit);
		userInfoEditText.setOnClickListener(this);// 去编辑用户信息
		userNameText = (TextView) findViewById(R.id.user_name);// 显示用户名
		logoImage = (ImageView) findViewById(R.id.imgv_logo);
		logoImage.setOnClickListener(this);// 头像

		nicknameText = (TextView) findViewById(R.id.txt_nickname);// 昵称
		sexText = (TextView) findViewById(R.id.txt_sex);// 性别
		accountText = (TextView) findViewById(R.id.txt_accnbr);// 账号
		signText = (TextView) findViewById(R.id.txt_sign);// 签名

		childButton = (Button) findViewById(R.id.btn_child);// 孩子ID
		childButton.setOnClickListener(this);
		childListView = (ListView) findViewById(R.id.lv_child);
		// 让listview适应scrollview的模式
		childListView.setFocusable(false);
		childAdapter = new ChildInfoAdapter(this);

		signLayout = (LinearLayout) findViewById(R.id.ll_sign);// 签名布局
		nicknameLayout = (LinearLayout) findViewById(R.id.ll_nickname);// 昵称
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);// 性别
		accountLayout = (LinearLayout) findViewById(R.id.ll_accnbr);// 账号
		updatePasswordButton = (Button) findViewById(R.id.btn_updatePassword);// 修改密码
		signLayout.setOnClickListener(this);
		nicknameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		updatePasswordButton.setOnClickListener(this);

		// A logged-in user gets the stored head path as the cache key; otherwise a fixed key is
		// loaded. If the cache returns null, the view keeps its layout default.
		if (UserPrefs.isLoggedIn(this))
		{
			logoBitmap = imageCache.loadBitmap(UserPrefs.getHeadPath(this));
		}
		else
		{
			logoBitmap = imageCache
					.loadBitmap("mine_logo_background");
		}
		if (logoBitmap != null)
		{
			logoImage.setImageBitmap(BitmapUtil.toRoundCorner(logoBitmap, 30));
		}

		// 0 matches none of refreshInfo's specific types, so every profile field gets filled.
		refreshInfo(0);
	}

	/**
	 * 加载孩子列表
	 */
	private void loadChildList()
	{
		List<ContactInfo> childInfoList = UserPrefs.getChildList(this);
		// Each call replaces the adapter's items and sets the adapter again, rebinding the whole
		// list.
		childAdapter.setItems(childInfoList);
		// 加载listView
		childListView.setAdapter(childAdapter);

		childListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id)
					{
					}
				});

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgbtn_goback:
				finish();
				break;
			case R.id.imgv_logo:
				PhotoPickerHelper.showPhotoSourceDialog(this,
						R.string.upload_publish_photo);
				break;
			case R.id.user_info_edit:// 编辑用户信息
				// Type numbers passed on: 2 for user info, 1 for password, 6 signature, 3
				// nickname, 4 gender, 5 account. refreshInfo reads 3 to 6 when a "type" extra
				// returns under request 1000.
				if (UserPrefs.isLoggedIn(this))
				{
					Navigator.startUpdateMineCenterActivity(
							MineCenterActivity.this, 2);
				}
				else
				{
					// The 10001 result runs whether or not login succeeded, and it refreshes only
					// if UserPrefs now reports a logged-in user.
					startActivityForResult(new Intent(this,
							MineLoginActivity.class), 10001);
				}
				break;
			case R.id.btn_updatePassword:// 编辑用户信息
				if (UserPrefs.isLoggedIn(this))
				{
					Navigator.startUpdateMineCenterActivity(
							MineCenterActivity.this, 1);
				}
				else
				{
					startActivityForResult(new Intent(this,
							MineLoginActivity.class), 10001);
				}
				break;
			case R.id.btn_child:// 添加孩子
				if (UserPrefs.isLoggedIn(this))
				{
					Intent intent = new Intent(this, MineChildListActivity.class);
					startActivity(intent);
				}
				else
				{
					startActivityForResult(new Intent(this,
							MineLoginActivity.class), 10001);
				}
				break;
			case R.id.ll_sign:// 签名
				if (UserPrefs.isLoggedIn(this))
				{
					Navigator.startUpdateMineCenterActivity(
							MineCenterActivity.this, 6);
				}
				else
				{
					startActivityForResult(new Intent(this,
							MineLoginActivity.class), 10001);
				}
				break;
			case R.id.ll_nickname:// 昵称
				if (UserPrefs.isLoggedIn(this))
				{
					Navigator.startUpdateMineCenterActivity(
							MineCenterActivity.this, 3);
				}
				else
				{
					startActivityForResult(new Intent(this,
							MineLoginActivity.class), 10001);
				}
				break;
			case R.id.ll_sex:// 性别
				if (UserPrefs.isLoggedIn(this))
				{
					Navigator.startUpdateMineCenterActivity(
							MineCenterActivity.this, 4);
				}
				else
				{
					startActivityForResult(new Intent(this,
							MineLoginActivity.class), 10001);
				}
				break;
			case R.id.ll_accnbr:// 账号
				if (UserPrefs.isLoggedIn(this))
				{
					Navigator.startUpdateMineCenterActivity(
							MineCenterActivity.this, 5);
				}
				else
				{
					startActivityForResult(new Intent(this,
							MineLoginActivity.class), 10001);
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (logoBitmap != null)
		{
			logoBitmap.recycle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Uri photoUri;
		String imagePath = "";
		// Any exception in the result handling, such as a null data intent on request 1000, is
		// printed and swallowed instead of crashing the activity.
		try
		{
			switch (requestCode)
			{
				// 拍照获取
				case 1:
					// For the camera, the photo's URI comes from PhotoPickerHelper rather than the
					// result intent. Column index 1 of the first row is read as the file path.
					photoUri = PhotoPickerHelper.loadTempPhotoUri(this);
					if (resultCode == RESULT_OK)
					{
						Cursor cursor = getContentResolver().query(photoUri,
								null, null, null, null);
						if (cursor != null)
						{
							try
							{
								if (cursor.moveToFirst())
								{
									imagePath = cursor.getString(1);
								}
							} finally
							{
								cursor.close();
							}
						}
						if (!TextUtils.isEmpty(imagePath))
						{
							// Crops to a 200 by 200 square. The result comes back under request 3.
							startCrop(Uri.fromFile(new File(imagePath)), 200);
						}
					}
					break;
				case 2:// 相册获取
					Uri selPhotoUri;
					if (resultCode == RESULT_OK)
					{
						if (data != null)
						{
							selPhotoUri = data.getData();
							this.getContentResolver();
							startCrop(selPhotoUri, 200);
						}
						else
						{
							ToastUtil
									.showToast(this, R.string.upload_file_fail);
						}
					}
					// An empty path makes uploadAvatar return at once, so this call sends nothing.
					// The upload happens after the crop.
					uploadAvatar("");
					break;
				case 3:
					if (resultCode == RESULT_OK)
					{
						if (data != null)
						{
							Bundle extras = data.getExtras();
							if (extras != null)
							{
								// The crop intent set return-data to true, so the bitmap arrives
								// in the "data" extra instead of as a file.
								Bitmap mHeadBitmap = (Bitmap) extras
										.getParcelable("data");
								// saveBitmap's returned path goes to uploadAvatar. With a null
								// path, uploadAvatar does nothing.
								uploadAvatar(imageCache.saveBitmap(
										mHeadBitmap,
										"mine_temp_head_logo"));
							}
						}
					}
					break;
				case 1000:
					if (resultCode == RESULT_OK)
					{
						refreshInfo(data.getExtras().getInt("type"));
					}

					break;
				case 10001:
					if (UserPrefs.isLoggedIn(this))
					{
						refreshInfo(0);
						// The avatar is only replaced when the cache has an image for the new head
						// path.
						Bitmap headBitmap = imageCache.loadBitmap(UserPrefs.getHeadPath(this));
						if (headBitmap != null)
						{
							logoBitmap = headBitmap;
							logoImage.setImageBitmap(BitmapUtil.toRoundCorner(logoBitmap, 30));
						}
					}
					break;

				default:
					break;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void uploadAvatar(String filePath)
	{
		// Empty or null paths skip both decoding and upload.
		if (TextUtils.isEmpty(filePath))
		{
			return;
		}

		// Decoded at the view's measured size and kept in logoBitmap, so the MineCenterEvent
		// success can show and cache it. When logged out, the bitmap is decoded but neither shown
		// nor uploaded.
		logoBitmap = BitmapDecoder.decodeSampledBitmap(filePath,
				logoImage.getMeasuredWidth(), logoImage.getMeasuredHeight(),
				BitmapDecoder.ScaleMode.FIT);

		if (UserPrefs.isLoggedIn(this))
		{
			UploadMomentInfo uploadMoment = new UploadMomentInfo();
			List<UploadInfo> uploadInfos = new ArrayList<UploadInfo>();
			uploadInfos.add(new UploadInfo(filePath, 0));
			uploadMoment.uploadInfos = uploadInfos;
			AppServiceManager.getInstance(this).send(
					new AppServiceManager.Command("cmd_upload_file_request",
							uploadMoment));
			ToastUtil.showLongToast(this, "正在更改头像...");
		}
	}

	private void refreshInfo(int type)
	{

		// 5, 3, 4 and 6 refresh one field each. Any other value, such as 0, 1 or 2, refreshes
		// everything.
		if (type == 5)
		{
			accountText.setText(UserPrefs.getAccountNumber(this));
		}
		else if (type == 3)
		{
			nicknameText.setText(UserPrefs.getNickName(this));
			userNameText.setText(UserPrefs.getNickName(this));
		}
		else if (type == 4)
		{
			sexText.setText(UserPrefs.getGenderText(this));
		}
		else if (type == 6)
		{
			signText.setText(UserPrefs.getSignature(this));
		}
		else
		{
			// An empty account number leaves the text alone and shows the default hint.
			if (!StringUtils.isEmpty(UserPrefs.getAccountNumber(this)))
			{
				accountText.setText(UserPrefs.getAccountNumber(this));
			}
			else
			{
				accountText.setHint(R.string.default_nbr);
			}
			userNameText.setText(UserPrefs.getNickName(this));
			nicknameText.setText(UserPrefs.getNickName(this));
			sexText.setText(UserPrefs.getGenderText(this));
			signText.setText(UserPrefs.getSignature(this));

		}
	}

	// ---------------------------------------------------------
	// event bus

	public void onEventMainThread(MineCenterEvent event)
	{
		handleResponse(event.getExtra(), new ResponseCallback()
		{
			@Override
			public void onSuccess(Object object)
			{
				ApiResponse apiResponse = (ApiResponse) object;
				// User info is saved first, so the getHeadPath call below reads the updated head
				// path as the cache key.
				UserPrefs.saveUserInfo(MineCenterActivity.this, apiResponse);
				ToastUtil.showToast(MineCenterActivity.this, "头像修改成功!");

				if (logoBitmap != null)
				{
					logoImage.setImageBitmap(BitmapUtil.toRoundCorner(logoBitmap, 30));
					imageCache.saveBitmap(logoBitmap,
							UserPrefs.getHeadPath(MineCenterActivity.this));
				}

			}
		});
	}

	public void onEvent(SucUploadMomentEvent event)
	{
		HttpRequest requestPacket = new HttpRequest();
		requestPacket.setMethod("register_update");
		// Reads only the first upload entry; the upload built in uploadAvatar always holds exactly
		// one.
		requestPacket.addChild(new Node("head_name", event.getUploadMoment().uploadInfos.get(0).getUrl()));

		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request", new MineCenterEvent(
						requestPacket)));
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event)
	{
		super.handleReqStatusEvent(event);
		final ReqStatusEvent reqStatusEvent = (ReqStatusEvent) event;
		// Status 1 shows the event text and 5001 a request-error toast. No progress dialog is
		// dismissed here; uploadAvatar shows a toast instead.
		switch (reqStatusEvent.getStatus())
		{
			case 1:
				ToastUtil.showToast(this, reqStatusEvent.getText());
				break;
			case 5001:
				ToastUtil.showRequestError(this);
				break;
			default:
				break;
		}

	}

	private void startCrop(Uri uri, int output)
	{
		// Asks a camera crop activity for a square (aspectX and aspectY both 1) crop at output by
		// output pixels, returning the bitmap in the result extras under request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", output);
		intent.putExtra("outputY", output);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);// 启动跳转
	}

}
