/*
 * Runs the recommendation home screen as a fragment: a banner gallery with page indicators, then
 * content sections that a server config decides on. onCreateView builds the fixed views, sends the
 * banner and config requests, then wires listeners. Each request goes through AppServiceManager
 * wrapped in a typed AppEvent, and the reply comes back to the onEventMainThread overload for that
 * event class, where handleResponse hands successful data to a callback. The config reply adds the
 * channel, topic and exhibit sections it names, then asks for each section's ads and for
 * questions; ad replies pick their section by an integer adType. The banners list is shared by the
 * gallery, the indicator dots and auto-scroll, and pull-to-refresh repeats the whole load.
 */
package com.selritra.paradise.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.activity.InitActivity2;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.activity.where.ExhibitListActivity;
import com.selritra.paradise.adapter.clan.SimpleAdGalleryAdapter;
import com.selritra.paradise.adapter.recommend.RecommendChannelAdapter;
import com.selritra.paradise.adapter.recommend.RecommendExhibitAdapter;
import com.selritra.paradise.adapter.recommend.RecommendQuestionAdapter;
import com.selritra.paradise.adapter.recommend.RecommendTopicAdapter;
import com.selritra.paradise.constants.Counter;
import com.selritra.paradise.constants.ResourceConstants;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.AdInfo;
import com.selritra.paradise.model.InterestItem;
import com.selritra.paradise.model.QuestionInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.DataParser;
import com.selritra.paradise.parse.ForumParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.MyGallery;
import com.selritra.paradise.view.interest.InterestPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendHomeAcitivity2 extends BaseFrament implements View.OnClickListener {
	public final String TAG = RecommendHomeAcitivity2.class.getSimpleName();
	private LinearLayout container;
	/**
	 * Starts as an empty list rather than null, so startGalleryAutoScroll can call size() before
	 * the first banner reply arrives; each banner reply replaces it.
	 */
	private ArrayList<AdInfo> banners = new ArrayList<AdInfo>();
	private MyGallery gallery;
	/**
	 * Index into banners, not the raw gallery position, of the selected dot; because each dot's
	 * view id equals its index, this is also the id used to find it.
	 */
	private int currentBanner = 0;
	private SimpleAdGalleryAdapter bannerAdapter;
	/**
	 * Stays true until the first 4004 status has shown the toast and opened the login screen, so
	 * later 4004 replies in this fragment only clear the token.
	 */
	private boolean hasShownLoginPrompt = true;
	/**
	 * Set by the question reply; QuestionItemClickListener reads it by the tapped list position.
	 */
	private List<QuestionInfo> questions;
	private TextView questionNumView;
	private ListView questionListView;
	private ListView topicListView;
	private ListView exhibitListView;
	private ListView channelListView;
	private RelativeLayout interestLayout;
	private TextView interestText;
	private RecommendQuestionAdapter questionAdapter;
	private RecommendTopicAdapter topicAdapter;
	private RecommendExhibitAdapter exhibitAdapter;
	private RecommendChannelAdapter channelAdapter;
	private LinearLayout indicatorLayout;
	/**
	 * Non-null only between registerLocationReceiver and unregisterLocationReceiver.
	 */
	private LocationReceiver locationReceiver;
	private TextView cityView;
	private PullToRefreshScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = null;
		// When Counter.counter is anything but 1, no view is inflated and null is returned;
		// onPause and onResume test the same condition so they skip work for a fragment that built
		// nothing.
		if (Counter.counter != 1) {
			Log.d("onCreateView", "home return");
			return v;
		}

		v = inflater.inflate(R.layout.recommend_home_layout2, container, false);

		// initViews has to run first, because setListeners and the replies to loadData's requests
		// use scrollView, gallery and container, which it looks up.
		initViews(v);
		loadData();
		setListeners();
		return v;
	}

	private void initViews(View v) {
		cityView = (TextView) v.findViewById(R.id.btn_right);
		cityView.setOnClickListener(this);
		// The city text is read again when the city picker returns and when a location broadcast
		// arrives.
		cityView.setText(LocationUtils.getCity(getActivity()));
		scrollView = (PullToRefreshScrollView) v.findViewById(R.id.pull_refresh_scrollview);
		container = (LinearLayout) v.findViewById(R.id.view_container);
		gallery = (MyGallery) v.findViewById(R.id.gallery);
		indicatorLayout = (LinearLayout) v.findViewById(R.id.viewGroup);
		// The adapter starts empty and only gets ads when the banner reply calls setAds.
		bannerAdapter = new SimpleAdGalleryAdapter(getActivity());
		gallery.setAdapter(bannerAdapter);

		interestLayout = (RelativeLayout) v.findViewById(R.id.interest_layout);
		interestText = (TextView) v.findViewById(R.id.tv_select_interests);
		interestLayout.setOnClickListener(this);

	}

	/**
	 * Called only from the config reply, the first time a topic section is inflated; the topic
	 * list stays null until then, and the type 274 ad reply relies on this having run first
	 * because requestAds is sent after it.
	 */
	private void initTopicViews(View v) {
		topicListView = (ListView) v.findViewById(R.id.lv_topic);
		topicListView.setFocusable(false);
		v.findViewById(R.id.tv_topic_more).setOnClickListener(this);
	}

	/**
	 * Same pattern as the topic section, for the exhibit section that the type 275 ad reply fills.
	 */
	private void initExhibitViews(View v) {
		exhibitListView = (ListView) v.findViewById(R.id.lv_exhibit);
		exhibitListView.setFocusable(false);
		v.findViewById(R.id.tv_exhibit_more).setOnClickListener(this);
	}

	/**
	 * Same pattern as the topic section, for the channel section that the type 276 ad reply fills.
	 */
	private void initChannelViews(View v) {
		channelListView = (ListView) v.findViewById(R.id.lv_channel);
		channelListView.setFocusable(false);
		v.findViewById(R.id.tv_channel_more).setOnClickListener(this);
	}

	/**
	 * Sets up the question section that the question reply fills; tapping the count or the ask row
	 * opens a web page.
	 */
	private void initQuestionViews(View v) {
		questionListView = (ListView) v.findViewById(R.id.lv_recommend_questions);
		questionNumView = (TextView) v.findViewById(R.id.tv_question_num);
		v.findViewById(R.id.tv_i_ask_question_layout).setOnClickListener(this);
		questionListView.setFocusable(false);
		questionNumView.setOnClickListener(this);
	}

	public void refreshContent() {

	}

	/**
	 * The banner and config requests are independent; the config reply goes on to request section
	 * ads and questions, so one call reloads everything.
	 */
	public void loadData() {
		requestBanners();
		requestSearchConfig();
	}

	private void setListeners() {
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Only when refreshView's check passes is auto-scroll stopped and everything
				// reloaded; the banner reply starts scrolling again.
				if (refreshView.z()) {
					stopGalleryAutoScroll();
					loadData();
				}

			}
		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (banners == null || banners.size() <= 0) {
					return;
				}

				// The gallery position is reduced modulo the banner count, so with 10 banners
				// position 23 opens banner 3.
				AdInfo adInfo = banners.get(position % banners.size());
				Map<String, String> kv = new HashMap<String, String>();
				// The banner title is reported under a fixed key before any navigation.
				kv.put("\u9996\u9875\u5e7f\u544a\u6807\u9898", adInfo.getAdTitle());
				StatReporter.reportStat(getActivity(), "cmd_stat_count", "home_banner", kv, 0);
				// Ad type 16 opens ShowAdWebActivity with the ad's URL, the AdInfo and a snapshot
				// of the tapped view; every other type goes to Navigator with its type, object and
				// URL.
				if (adInfo.getAdType() == 16) {
					Intent intent = new Intent(getActivity(), ShowAdWebActivity.class);
					intent.putExtra("url", adInfo.getAdOtherUrl());
					intent.putExtra("info", adInfo);
					intent.putExtra("bitmap", BitmapUtil.captureView(view));
					getActivity().startActivity(intent);
				} else {
					Navigator.openDetailByType(getActivity(), adInfo.getAdType(), adInfo.getAdObj(), adInfo.getAdOtherUrl());
				}
			}
		});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (banners == null || banners.size() == 0)
					return;

				// Same modulo mapping as clicks: with 5 banners, position 12 gives index 2, so dot
				// currentBanner is cleared and dot 2 is selected.
				int newPosition = position % banners.size();
				indicatorLayout.findViewById(currentBanner).setSelected(false);
				indicatorLayout.findViewById(newPosition).setSelected(true);
				currentBanner = newPosition;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	@Override
	public void onPause() {
		super.onPause();
		if (Counter.counter != 1) {
			Log.d("onCreateView", "home onResume return");
			return;
		}
		// Auto-scroll and the location receiver run only while the fragment is resumed; onResume
		// starts both again.
		stopGalleryAutoScroll();
		unregisterLocationReceiver();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (Counter.counter != 1) {
			Log.d("onCreateView", "home onResume return");
			return;
		}
		refreshContent();
		// Does nothing until more than one banner has loaded.
		startGalleryAutoScroll();
		registerLocationReceiver();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_right:
				// Request code 1003 is the one onActivityResult checks for.
				startActivityForResult(new Intent(getActivity(), CityFilterActivity.class), 1003);
				break;
			case R.id.tv_question_num:
				StatReporter.reportStat(getActivity(), "cmd_stat", "home_question_list", null, 0);
				// The all-questions page URL carries the user's token id as a query parameter.
				String url = "http://www.app-host.example/weixin/question/toQuestionAll.do?tokenId="
						+ UserPrefs.getTokenId(getActivity());
				Navigator.startAdWebActivity(getActivity(), url, "\u4e13\u5bb6\u95ee\u7b54");
				break;
			case R.id.tv_i_ask_question_layout:
				StatReporter.reportStat(getActivity(), "cmd_stat", "home_question", null, 0);
				String urlI = "http://www.app-host.example/weixin/question/appAuthentication.do?tokenId="
						+ UserPrefs.getTokenId(getActivity()) + "#askQuestion";
				Navigator.startAdWebActivity(getActivity(), urlI, "\u4e13\u5bb6\u95ee\u7b54");
				break;
			case R.id.tv_channel_more:
				Navigator.startSearchResultByType(getActivity(), "1");
				break;
			case R.id.tv_exhibit_more:
				Intent exhibitIntent = new Intent(getActivity(), ExhibitListActivity.class);
				exhibitIntent.putExtra("title", "\u627e\u6d3b\u52a8");
				startActivity(exhibitIntent);
				break;
			case R.id.interest_layout:
				// The picker callback shows the picked labels and sends the picked interests;
				// saveInterests sends nothing for an empty pick.
				InterestPicker.show(getActivity(), new InterestPicker.OnFollowSelectedListener() {

					@Override
					public void onSelected(List<InterestItem> interests, String interestRems) {
						interestText.setText(interestRems);
						saveInterests(interests);

					}

				});

				break;
			case R.id.tv_topic_more:
				Intent topicIntent = new Intent(getActivity(), InitActivity2.class);
				topicIntent.putExtra("tab", "\u8d44\u8baf");
				startActivity(topicIntent);
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1003:
				// The city is read again whatever resultCode is, so a cancelled pick also
				// refreshes the label.
				cityView.setText(LocationUtils.getCity(getActivity()));
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for the first 10 ads (start 0, count 10) of one info type, with banner_type 2; adType
	 * is not sent but rides in the ADEvent so the reply reaches the right section: 276 channel,
	 * 274 topic, 275 exhibit.
	 */
	public void requestAds(String type, final int adType) {
		final HttpRequest request = new HttpRequest();
		request.setMethod("ad_message_list");
		request.addChild(new Node("banner_type", 2));
		request.addChild(new Node("info_type", type));
		request.addChild(new Node("start_num", 0));
		request.addChild(new Node("get_num", 10));
		request.addChild(new Node("search_sort", 0));
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.ADEvent(adType, request)));

	}

	public void onEventMainThread(final AppEvent.ADEvent event) {
		// The refresh indicator is ended before the result is checked, so failed ad replies end it
		// as well.
		scrollView.onRefreshComplete();
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				ArrayList<AdInfo> adInfos = ForumParser.parseAds(data);
				// For example, config info_type 11 leads to requestAds("11", 274), and that reply
				// fills the topic list; unknown adType values are ignored.
				switch (event.getAdType()) {
					case 274:
						Log.d("TAG", "adInfos TOPIC= " + adInfos.toString());
						// Each reply builds a new adapter and a new click listener over the same
						// list, so a tapped position indexes the item shown.
						topicAdapter = new RecommendTopicAdapter(getActivity(), adInfos);
						topicListView.setAdapter(topicAdapter);
						topicListView.setOnItemClickListener(new RecommendItemClickListener("\u70ed\u95e8\u8d44\u8baf", adInfos));
						break;
					case 275:
						Log.d("TAG", "adInfos EXHIBIT= " + adInfos.toString());
						exhibitAdapter = new RecommendExhibitAdapter(getActivity(), adInfos);
						exhibitListView.setAdapter(exhibitAdapter);
						exhibitListView.setOnItemClickListener(new RecommendItemClickListener("\u63a8\u8350\u6d3b\u52a8", adInfos));
						break;
					case 276:
						Log.d("TAG", "adInfos CHANNEL= " + adInfos.toString());
						channelAdapter = new RecommendChannelAdapter(getActivity(), adInfos);
						channelListView.setAdapter(channelAdapter);
						channelListView.setOnItemClickListener(new RecommendItemClickListener("\u63a8\u8350\u57f9\u8bad", adInfos));
						break;

					default:
						break;
				}
			}
		});
	}

	/**
	 * The reply comes back as a ConfigEvent tagged 273, which the handler checks before parsing.
	 */
	private void requestSearchConfig() {
		final HttpRequest request = new HttpRequest();
		request.setMethod("search_config");
		request.addChild(new Node("info_id", 13));

		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.ConfigEvent(273, request)));
	}

	public void onEventMainThread(final AppEvent.ConfigEvent event) {
		if (event.getConfigType() == 273) {
			handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

				@Override
				public void onSuccess(Object data) {
					// Each tag marks one section view, so the findViewWithTag checks stop a
					// repeated config reply on refresh from adding a section twice; existing
					// sections keep their place.
					String tag[] = {"channel", "topic", "exhibit", "question"};
					ApiResponse response = (ApiResponse) data;
					for (Node node : response.getNodesByPath("table_info")) {
						ParentNode infoNode = (ParentNode) node;
						String type = String.valueOf(infoNode.getChildValue("info_type"));
						String name = String.valueOf(infoNode.getChildValue("info_name"));

						// info_type is read as text and must parse as an integer; sections are
						// appended in the order the config lists them.
						switch (Integer.parseInt(type)) {
							case 1:// 培训
								if (container.findViewWithTag(tag[0]) == null) {
									View channelView = View.inflate(getActivity(), R.layout.include_recommend_home_channel,
											null);
									channelView.setTag(tag[0]);
									initChannelViews(channelView);
									container.addView(channelView);
								}
								requestAds(type, 276);
								break;
							case 11:// 资讯
								if (container.findViewWithTag(tag[1]) == null) {
									View topicView = View.inflate(getActivity(), R.layout.include_recommend_home_topic, null);
									topicView.setTag(tag[1]);
									initTopicViews(topicView);
									container.addView(topicView);
								}
								requestAds(type, 274);
								break;
							case 16:// 活动
								if (container.findViewWithTag(tag[2]) == null) {
									View exhibitView = View.inflate(getActivity(), R.layout.include_recommend_home_exhibit, null);
									exhibitView.setTag(tag[2]);
									initExhibitViews(exhibitView);
									container.addView(exhibitView);
								}
								requestAds(type, 275);
								break;
							default:
								break;
						}
						Log.d("TAG", "info_type = " + type + "---info_name = " + name);
					}
					// The question section is added after the loop whatever the config holds, so
					// on first load it follows the configured sections.
					if (container.findViewWithTag(tag[3]) == null) {
						View questionView = View.inflate(getActivity(), R.layout.include_recommend_home_question, null);
						questionView.setTag(tag[3]);
						initQuestionViews(questionView);
						container.addView(questionView);
					}
					requestQuestions();
				}
			});
		}
	}

	/**
	 * Asks for 2 questions; the reply also carries the total question count.
	 */
	private void requestQuestions() {
		HttpRequest request = new HttpRequest();
		request.setMethod("question_answer");
		request.addChild(new Node("get_num", 2));
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.QuestionEvent(request)));
	}

	public void onEventMainThread(final AppEvent.QuestionEvent event) {
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {
			@Override
			public void onSuccess(Object data) {
				ApiResponse response = (ApiResponse) data;
				String questionNum = StringUtils.getString(response.getNode("question_num"));
				questionNumView.setText(questionNum + "\u4e2a\u70ed\u95e8\u95ee\u9898");
				questions = DataParser.parseQuestions(response);
				// An empty list leaves any earlier adapter and listener in place.
				if (questions.size() > 0) {
					questionAdapter = new RecommendQuestionAdapter(questions, getActivity());
					questionListView.setAdapter(questionAdapter);
					questionListView.setOnItemClickListener(new QuestionItemClickListener());
				}
			}
		});

	}

	/**
	 * Asks for the first 10 ads with banner_type 1, the gallery banners.
	 */
	private void requestBanners() {
		HttpRequest request = new HttpRequest();
		request.setMethod("ad_message_list");
		request.addChild(new Node("banner_type", 1));
		request.addChild(new Node("start_num", 0));
		request.addChild(new Node("get_num", 10));
		request.addChild(new Node("search_sort", 0));
		AppServiceManager.getInstance(getActivity()).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.BannerEvent(request)));
	}

	public void onEventMainThread(final AppEvent.BannerEvent event) {
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				// Order matters: the adapter gets the new list first, auto-scroll then sees the
				// new size, and the indicators are rebuilt last, which also resets currentBanner
				// to 0.
				banners = ForumParser.parseAds(data);
				bannerAdapter.setAds(banners, gallery);
				bannerAdapter.notifyDataSetChanged();
				startGalleryAutoScroll();
				updateBannerIndicators();
			}
		});
	}

	/**
	 * Adds one "interest" child per item, carrying its id and rem; with three items the request
	 * has three children, and with none nothing is sent.
	 */
	public void saveInterests(List<InterestItem> interestItems) {
		HttpRequest request = new HttpRequest();
		request.setMethod("user_interest");
		int length = interestItems.size();
		for (int i = 0; i < length; i++) {
			Log.d("TAG", "interest = " + interestItems.get(i).toString());
			ParentNode node = new ParentNode("interest");
			node.addChild(new Node("interest_id", interestItems.get(i).getInterestId()));
			node.addChild(new Node("interest_rem", interestItems.get(i).getInterestRem()));
			request.addChild(node);
		}
		if (length > 0) {

			AppServiceManager.getInstance(getActivity()).send(
					new AppServiceManager.Command("cmd_common_request", new AppEvent.InterestEvent(request)));
		}
	}

	public void onEventMainThread(final AppEvent.InterestEvent event) {
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				ApiResponse apiResponse = (ApiResponse) data;
				Log.i("TAG", "respose2 = " + apiResponse.toString());
				// The reply to the interest save is stored as the user's info.
				UserPrefs.saveUserInfo(getActivity(), apiResponse);
			}
		});
	}

	/**
	 * Needs at least two banners, so with zero or one the gallery stays still.
	 */
	public void startGalleryAutoScroll() {
		if (banners.size() > 1 && gallery != null) {
			gallery.startAutoScroll();
		}
	}

	public void stopGalleryAutoScroll() {
		if (gallery != null) {
			gallery.stopAutoScroll();
		}
	}

	@Override
	protected void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		scrollView.onRefreshComplete();
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		scrollView.onRefreshComplete();
		AppEvent.ReqStatusEvent statusEvent = (AppEvent.ReqStatusEvent) event;
		// 5001 shows a generic request error, 1 shows the server's text, and 4004 clears the
		// stored token and sets ZXHApplication.initialized before the one-time login prompt.
		switch (statusEvent.getStatus()) {
			case 5001:
				ToastUtil.showRequestError(getActivity());
				break;
			case 1:
				ToastUtil.showToast(getActivity(), statusEvent.getText());
				break;
			case 4004:
				UserPrefs.clearTokenId(getActivity());
				ZXHApplication.initialized = true;
				if (hasShownLoginPrompt) {
					ToastUtil.showLongToast(getActivity(),
							"\u7528\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u5df2\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
					startActivity(new Intent(getActivity(), MineLoginActivity.class));
					hasShownLoginPrompt = false;
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Builds one dot per banner with view ids 0 to n-1, which is what the selection listener looks
	 * up; old dots are removed first and dot 0 starts selected to match currentBanner = 0.
	 */
	private void updateBannerIndicators() {
		final int galleryCount = banners.size();
		indicatorLayout.removeAllViews();
		currentBanner = 0;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < galleryCount; i++) {
			ImageView img = new ImageView(getActivity());
			img.setId(i);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setLayoutParams(lp);
			img.setPadding(5, 5, 5, 5);
			img.setImageResource(R.drawable.gallery_page_indicator_selector);
			if (i == 0)
				img.setSelected(true);
			indicatorLayout.addView(img);
		}

	}

	/**
	 * Holds the section's category string and the same list its adapter shows; the category picks
	 * the target: the exhibit section's string opens a web page, the topic section's opens
	 * ClanTopicContentActivity, and the channel section's goes to Navigator with an empty URL.
	 */
	class RecommendItemClickListener implements AdapterView.OnItemClickListener {
		String category;
		List<AdInfo> adInfps;

		public RecommendItemClickListener(String category, List<AdInfo> adInfps) {
			super();
			this.category = category;
			this.adInfps = adInfps;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AdInfo adInfo = adInfps.get(position);
			Map<String, String> kvMap = new HashMap<String, String>();
			Map<Integer, String> labels = ResourceConstants.getCategoryLabels();
			kvMap.put("\u5206\u7c7b", category);
			kvMap.put("\u63a8\u8350\u7c7b\u578b", labels.get(adInfo.getAdType()));
			kvMap.put("\u63a8\u8350\u6807\u9898", adInfo.getAdTitle());
			// The stat value is the 1-based rank of the tapped item, position + 1.
			StatReporter.reportStat(getActivity(), "cmd_stat_event", "home_recommend", kvMap, position + 1);
			Intent intent = new Intent();
			if (category.equals("\u63a8\u8350\u6d3b\u52a8")) {
				intent.setClass(getActivity(), ShowAdWebActivity.class);
				intent.putExtra("url", adInfo.getAdOtherUrl());
				intent.putExtra("info", adInfo);
				// The snapshot is taken from the row's image view only, not the whole row.
				intent.putExtra("bitmap", BitmapUtil.captureView(view.findViewById(R.id.iv_msg_image)));
				kvMap.put("\u63a8\u8350\u7c7b\u578b", labels.get(adInfo.getAdType()));
				kvMap.put("\u63a8\u8350\u6807\u9898", adInfo.getAdTitle());
				startActivity(intent);
			} else if (category.equals("\u70ed\u95e8\u8d44\u8baf")) {
				intent.setClass(getActivity(), ClanTopicContentActivity.class);
				intent.putExtra(ClanTopicContentActivity.topicIdExtra, adInfo.getAdObj());
				intent.putExtra("htmlInfo", adInfo.getAdOtherUrl());

				// A share image is passed only when the ad has at least one photo, built from the
				// first photo's value.
				if (adInfo.getListPhoto().size() > 0) {
					intent.putExtra("shareImage", "http://fileserver.app-host.example/"
							+ adInfo.getListPhoto().get(0).getValue());
				}
				startActivity(intent);
			} else if (category.equals("\u63a8\u8350\u57f9\u8bad")) {
				Navigator.openDetailByType(getActivity(), adInfo.getAdType(), adInfo.getAdObj(), "");
			}
		}

	}

	/**
	 * Builds the detail page URL from the token and the id of the question at the tapped position,
	 * and also passes the all-questions page URL.
	 */
	class QuestionItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			StringBuilder sb = new StringBuilder();
			sb.append("http://www.app-host.example/weixin/question/appQuestionDetail.do?tokenId=")
					.append(UserPrefs.getTokenId(getActivity())).append("&questionId=")
					.append(questions.get(position).getQuestionId()).append("#questionDetail");
			Intent intent = new Intent(getActivity(), ShowAdWebActivity.class);
			intent.putExtra("title", "\u4e13\u5bb6\u95ee\u7b54");
			intent.putExtra("url", sb.toString());
			intent.putExtra("all_question", "http://www.app-host.example/weixin/question/toQuestionAll.do?tokenId="
					+ UserPrefs.getTokenId(getActivity()));
			startActivity(intent);

		}
	}

	/**
	 * A new receiver is created and registered on every onResume; onPause unregisters it, and
	 * setting the field to null makes a second unregister skip.
	 */
	private void registerLocationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("loaction.complete");
		locationReceiver = new LocationReceiver();
		getActivity().registerReceiver(locationReceiver, filter);
	}

	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			getActivity().unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, and a null cityView is skipped, before the city label
			// is read again.
			if ("loaction.complete".equals(intent.getAction()) && cityView != null) {
				cityView.setText(LocationUtils.getCity(getActivity()));
			}
		}
	}
}
