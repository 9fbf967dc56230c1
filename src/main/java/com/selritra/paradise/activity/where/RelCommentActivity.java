/*
 * Review form where the user rates, writes text and picks labels, then submits one review. On
 * creation a config request (10019) asks for the label groups of channelId, and each group
 * returned starts its own request (10026) whose labels and average are added to RelCommentAdapter.
 * Submitting (10016) sends the score, text, object type and id, plus one label_id child for each
 * selected label. Replies come back as events on the main thread, routed first by event class and
 * then by type code; a successful submit closes the screen. A layout listener switches between a
 * short and a tall editor as the soft keyboard appears.
 */
package com.selritra.paradise.activity.where;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.adapter.listing.RelCommentAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RelCommentActivity extends LoadingBaseActivity implements View.OnClickListener {
	private TextView orgNameView;
	private TextView nameView;
	private TextView scoreView;
	private EditText contentEdit;
	private Button submitButton;
	private RatingBar ratingBar;
	private ListView typesList;
	private RelCommentAdapter typeAdapter;
	private Button submitBottomButton;
	private RelativeLayout sendLayout;
	private InputMethodManager inputManager;
	/**
	 * Maps label group name to group id, filled in reply order by the 10019 handler and shared
	 * with typeAdapter. A repeated name overwrites its id but keeps its first position.
	 */
	private Map<String, String> typeList = new LinkedHashMap<String, String>();

	/**
	 * These defaults are used when the caller passes no "objectType" or "objectId" extra; both
	 * values go into the submit request.
	 */
	private int objectType = 1;
	private String objectId = Defaults.keyword;
	private String channelId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateLoadingContent(R.layout.release_comment_layout);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		Intent intent = getIntent();

		if (intent.hasExtra("objectId")) {
			objectId = intent.getStringExtra("objectId");
		}
		if (intent.hasExtra("objectType")) {
			// The 0 fallback is never used, because this line runs only when the extra is present.
			objectType = intent.getIntExtra("objectType", 0);
		}
		// Null when the caller sets no "channelId"; it is sent unchanged as info_search in the
		// config request.
		channelId = intent.getStringExtra("channelId");
		initViews();
		initData();
		// The loading view stays until the config reply reaches the ConfigLinkEvent handler.
		dispatchRequest(10019);

	}

	private void initViews() {
		orgNameView = (TextView) findViewById(R.id.tv_org_name);
		nameView = (TextView) findViewById(R.id.tv_name);
		scoreView = (TextView) findViewById(R.id.tv_score);
		contentEdit = (EditText) findViewById(R.id.ext_content);
		submitBottomButton = (Button) findViewById(R.id.btn_submit_bottom);
		submitButton = (Button) findViewById(R.id.btn_submit);
		ratingBar = (RatingBar) findViewById(R.id.totalScore);
		typesList = (ListView) findViewById(R.id.lv_types);
		sendLayout = (RelativeLayout) findViewById(R.id.ll_send);
		findViewById(R.id.tv_more_comment).setOnClickListener(this);
		contentEdit.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		submitBottomButton.setOnClickListener(this);
		// Both submit buttons start disabled; textWatcher enables them once text is entered.
		submitButton.setEnabled(false);
		submitBottomButton.setEnabled(false);
		contentEdit.addTextChangedListener(textWatcher);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// The score label shows the float rating, for example "3.5".
				scoreView.setText(rating + "");
			}
		});

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.comment_parent);
		ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// a non-zero difference means the soft keyboard is shown
				Rect r = new Rect();
				// Runs on every layout pass. Example: a root view 1920 px tall and a visible frame
				// bottom of 1200 px give a difference of 720, so the tall editor (dim_240) and the
				// top send bar are shown. When the frame reaches the root's bottom the difference
				// is 0, and the short editor with the bottom button comes back.
				layout.getWindowVisibleDisplayFrame(r);
				int screenHeight = layout.getRootView().getHeight();
				int heightDifference = screenHeight - r.bottom;
				if (heightDifference != 0) {
					ViewGroup.LayoutParams params = contentEdit.getLayoutParams();
					params.height = getResources().getDimensionPixelSize(R.dimen.dim_240);
					contentEdit.setLayoutParams(params);
					submitBottomButton.setVisibility(View.GONE);
					sendLayout.setVisibility(View.VISIBLE);
				} else {
					ViewGroup.LayoutParams params = contentEdit.getLayoutParams();
					params.height = getResources().getDimensionPixelSize(R.dimen.dim_130);
					contentEdit.setLayoutParams(params);
					sendLayout.setVisibility(View.GONE);
					submitBottomButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void initData() {
		setTitle(R.string.appear_comment);

		// With no "title" extra, the channel name moves into the top line and the second line is
		// hidden; otherwise the title goes on top and the channel name below it.
		if (StringUtils.isEmpty(getIntent().getStringExtra("title"))) {
			orgNameView.setText(getIntent().getStringExtra("channelName"));
			nameView.setVisibility(View.GONE);
		} else {
			orgNameView.setText(getIntent().getStringExtra("title"));
			nameView.setText(getIntent().getStringExtra("channelName"));
		}
		// The adapter gets typeList itself, so refreshTypes can pass the same map again after the
		// config reply has filled it.
		typeAdapter = new RelCommentAdapter(this, typeList);
		typesList.setAdapter(typeAdapter);
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = contentEdit.getText().toString();
			// Both buttons are enabled and restyled together, so either one can submit once the
			// text is non-empty.
			if (content.length() > 0 && !content.equals("")) {
				submitButton.setBackgroundResource(R.drawable.comment_send_small_selector);
				submitButton.setEnabled(true);
				submitBottomButton.setBackgroundResource(R.drawable.comment_send_selector);
				submitBottomButton.setEnabled(true);
			} else {
				submitButton.setBackgroundResource(R.drawable.clan_publish_topic_send_unavailable);
				submitButton.setEnabled(false);
				submitBottomButton.setBackgroundResource(R.drawable.comment_send_unavailable);
				submitBottomButton.setEnabled(false);
			}
		}

	};

	protected void showTypes(String average, LinkedHashMap<String, String> tmpItems) {

		// Called once per 10026 reply, with that group's labels and average.
		typeAdapter.putSmallTypes(average, tmpItems);

	}

	protected void refreshTypes() {

		typeAdapter.setData(typeList);

	}

	private void dispatchRequest(int type) {
		// Loading is shown for both request types; showContent in the event handlers hides it
		// again.
		showLoading();
		switch (type) {
		case 10016:
			HttpRequest request = new HttpRequest();
			request.setMethod("user_reviews_add");
			// The score is the raw float from the rating bar, so a half-star rating is sent as a
			// value such as 3.5.
			request.setByPath("score", new Node("score", ratingBar.getRating()));
			request.setByPath("content", new Node("content", contentEdit.getText().toString()));
			request.setByPath("object_type", new Node("object_type", objectType));
			request.setByPath("object_id", new Node("object_id", objectId));
			// Each selected label becomes a separate label_id child; for example, three chosen
			// labels add three label_id nodes.
			for (String id : typeAdapter.getSelected()) {
				request.addChild(new Node("label_id", id));
			}
			AppServiceManager.getInstance(RelCommentActivity.this)
					.send(new AppServiceManager.Command("cmd_common_request", new AppEvent.RelCommEvent(request)));

			break;
		case 10019:
			requestCommentConfig();
			break;
		}
	}

	public void onEventMainThread(AppEvent.RelCommEvent event) {
		showContent();
		// Only success is handled in this callback: it shows a thanks toast and closes the screen.
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
			@Override
			public void onSuccess(Object obj) {
				ToastUtil.showToast(RelCommentActivity.this, "点评成功，感谢您的点评!");
				RelCommentActivity.this.finish();
			}

		});
	}

	@Override
	public void loadData() {

	}

	/**
	 * Asks search_config with info_id 9 for the label groups of channelId; the reply is tagged
	 * 10019.
	 */
	private void requestCommentConfig() {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setMethod("search_config");
		httpRequest.setByPath("info_id", new Node("info_id", "9"));
		httpRequest.setByPath("info_search", new Node("info_search", channelId));
		AppServiceManager.getInstance(this)
				.send(new AppServiceManager.Command("cmd_common_request", new AppEvent.ConfigLinkEvent(10019, httpRequest)));
	}

	/**
	 * Asks search_config with info_id 10 for the labels of one group. These requests do not go
	 * through dispatchRequest, so they show no loading view.
	 */
	private void requestSearchInfo(String type) {
		HttpRequest httpRequest = new HttpRequest();
		httpRequest.setMethod("search_config");
		httpRequest.setByPath("info_id", new Node("info_id", "10"));
		httpRequest.setByPath("info_search", new Node("info_search", type));
		AppServiceManager.getInstance(this)
				.send(new AppServiceManager.Command("cmd_common_request", new AppEvent.ConfigLinkEvent(10026, httpRequest)));
	}

	public void onEventMainThread(AppEvent.ConfigLinkEvent event) {
		showContent();
		switch (event.getType()) {
		case 10019:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object object) {
					ApiResponse apiResponse = (ApiResponse) object;
					List<Node> items = apiResponse.getNodesByPath("table_info");
					for (Node item : items) {
						ParentNode node = (ParentNode) item;
						String typeID = String.valueOf(node.getChildValue("info_type"));
						String typeValue = String.valueOf(node.getChildValue("info_name"));
						// One follow-up request is sent per group before the group is recorded;
						// those replies are handled in case 10026.
						requestSearchInfo(typeID);
						typeList.put(typeValue, typeID);
					}
					refreshTypes();
				}

			});
			break;
		case 10026:
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object object) {
					ApiResponse apiResponse = (ApiResponse) object;
					List<Node> items = apiResponse.getNodesByPath("table_info");
					LinkedHashMap<String, String> tmp = new LinkedHashMap<String, String>();
					String average = "0";
					for (Node item : items) {

						ParentNode node = (ParentNode) item;
						String typeID = String.valueOf(node.getChildValue("info_type"));
						String typeValue = String.valueOf(node.getChildValue("info_name"));
						// average ends up as the info_value of the last row, or stays "0" when the
						// reply has no rows.
						average = String.valueOf(node.getChildValue("info_value"));
						tmp.put(typeValue, typeID);
					}
					showTypes(average, tmp);
				}

			});
			break;

		}
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		// The cast assumes every status event that reaches this activity is a ReqStatusEvent.
		AppEvent.ReqStatusEvent reqEvent = (AppEvent.ReqStatusEvent) event;
		// The server text is shown for every status. Status 1 shows it a second time, while 4004
		// and 50052222 add fixed messages after it.
		ToastUtil.showToast(this, reqEvent.getText());
		switch (reqEvent.getStatus()) {
		case 1:
			ToastUtil.showToast(this, reqEvent.getText());
			break;
		case 4004:
			ToastUtil.showToast(this, "亲，需要登录后才能评价哦！");
			break;
		case 50052222:
			ToastUtil.showToast(this, "亲，一个网点只能点评一次哦！");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_submit:
		case R.id.btn_submit_bottom:
			// Both submit buttons share this path: empty text only shows a toast; otherwise the
			// keyboard is closed before request 10016 is sent.
			if (StringUtils.isEmpty(contentEdit.getText())) {
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			} else {
				inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
				dispatchRequest(10016);
			}

			break;
		case R.id.tv_more_comment:
			// This entry only closes the keyboard.
			inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
			break;
		}
	}

}
