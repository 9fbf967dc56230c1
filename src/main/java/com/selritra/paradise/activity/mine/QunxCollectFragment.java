/*
 * Shows the user's favorites in one list that switches between five categories picked by tab
 * buttons, each with its own request method name and adapter type. selectTab resets paging, clears
 * the shared items list, binds a fresh adapter to that list and sends the first page.
 * Pull-to-refresh and load-more send further pages through the same reused HttpRequest. Replies
 * arrive on the main thread as FavoriteEvent, tagged with the category that sent them, and are
 * appended only if that category is still selected. Views must be found and the request built
 * before the first tab is selected, which onActivityCreated does in that order.
 */
package com.selritra.paradise.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.adapter.listing.ChannelSearchAdapter;
import com.selritra.paradise.adapter.listing.CollectCourseAdapter;
import com.selritra.paradise.adapter.listing.CollectOrgAdapter;
import com.selritra.paradise.adapter.listing.CollectSchoolAdapter;
import com.selritra.paradise.adapter.listing.CollectTopicAdapter;
import com.selritra.paradise.adapter.listing.DeletableAdapter;
import com.selritra.paradise.constants.Defaults;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.view.ZXHListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群星-我的收藏
 */
public class QunxCollectFragment extends BaseFrament implements View.OnClickListener {

	private TextView txt_null;
	private HttpRequest request;
	private DeletableAdapter adapter;
	/**
	 * Request method name for the selected tab; selectTab sets it before any request is sent.
	 */
	private String listCommand = "";
	/**
	 * Number of pages already received for the current tab. start_num is pageIndex × pageSize, and
	 * pageIndex only advances when a non-empty page arrives.
	 */
	private int pageIndex = 0;
	private int cmdId = -1;
	/**
	 * Category of the selected tab, one of the type constants at the end of the class. Being
	 * static, its value is shared by every instance of this fragment. It is stamped on each
	 * outgoing event and compared with each incoming one.
	 */
	private static int collectType;
	/**
	 * The single backing list handed to whichever adapter is current; selectTab and refresh clear
	 * it in place rather than replacing it.
	 */
	private List<Node> items = new ArrayList<Node>();
	private boolean loading = false;
	private Button btn_channel;
	private Button btn_course;
	private Button btn_org;
	private Button btn_topic;
	private Button btn_school;
	private TextView tv_channel;
	private TextView tv_course;
	private TextView tv_org;
	private TextView tv_topic;
	private ZXHListView lvw_collect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_collect_qunx, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		// Must run after initViews and before selectTab. selectTab sends a request at once, and
		// sendRequest only sets start_num on a request that must already carry get_num.
		initRequest();
		selectTab(R.id.btn_channel);
	}

	private void initViews() {
		btn_course = (Button) getView().findViewById(R.id.btn_course);
		btn_channel = (Button) getView().findViewById(R.id.btn_channel);
		btn_school = (Button) getView().findViewById(R.id.btn_school);
		btn_org = (Button) getView().findViewById(R.id.btn_org);
		btn_topic = (Button) getView().findViewById(R.id.btn_topic);

		btn_channel.setOnClickListener(this);
		btn_course.setOnClickListener(this);
		btn_school.setOnClickListener(this);
		btn_org.setOnClickListener(this);
		btn_topic.setOnClickListener(this);

		tv_channel = (TextView) getView().findViewById(R.id.tv_channel);
		tv_course = (TextView) getView().findViewById(R.id.tv_course);
		tv_org = (TextView) getView().findViewById(R.id.tv_org);
		tv_topic = (TextView) getView().findViewById(R.id.tv_topic);

		lvw_collect = (ZXHListView) getView().findViewById(R.id.lvw_collect);
		txt_null = (TextView) getView().findViewById(R.id.txt_null);

		lvw_collect.setOnRefreshListener(refreshListener);
		lvw_collect.setOnLoadMoreListener(loadMoreListener);
		// Load-more stays off until a reply returns a full page.
		lvw_collect.setLoadMoreEnabled(false);
		lvw_collect.setRefreshEnabled(true);
	}

	private void initRequest() {
		request = new HttpRequest();
		// get_num is added once here; every later page reuses this node and only start_num
		// changes.
		request.addChild(new Node("get_num", Defaults.pageSize));
	}

	private ZXHListView.RefreshListener refreshListener = new ZXHListView.RefreshListener() {

		@Override
		public void onRefresh() {
			// Rows are dropped before the reply arrives, but the adapter is not notified until
			// refreshAdapter runs.
			items.clear();
			pageIndex = 0;
			sendRequest();
		}
	};

	private ZXHListView.LoadMoreListener loadMoreListener = new ZXHListView.LoadMoreListener() {

		@Override
		public void onLoadMore() {
			sendRequest();
		}
	};

	private void updateEmptyView() {
		// Ends both the pull and load-more indicators on every matching reply, whichever one
		// started the request.
		lvw_collect.stopRefresh();
		lvw_collect.stopLoadMore();
		if (items.size() > 0) {
			txt_null.setVisibility(View.GONE);
			lvw_collect.setVisibility(View.VISIBLE);
		} else {
			txt_null.setVisibility(View.VISIBLE);
			lvw_collect.setVisibility(View.GONE);
		}
	}

	private void selectTab(int id) {
		// Switching tabs restarts paging: old rows are cleared and load-more is disabled until the
		// new tab's first page shows that more data exists.
		pageIndex = 0;
		lvw_collect.setLoadMoreEnabled(false);
		items.clear();
		loading = false;
		resetTabColors();

		switch (id) {
		case R.id.btn_channel: {
			listCommand = "collect_channel_list";
			cmdId = 10010;
			collectType = channelType;
			highlightTab(btn_channel, tv_channel);
			adapter = null;
			// Each tab gets a new adapter of its own type, bound to the same items list.
			adapter = new ChannelSearchAdapter(getActivity());
			adapter.setData(items);
			lvw_collect.setListAdapter(adapter);
			break;
		}
		case R.id.btn_course: {
			listCommand = "collect_course_list";
			cmdId = 10009;
			collectType = courseType;
			highlightTab(btn_course, tv_course);
			adapter = null;
			adapter = new CollectCourseAdapter(getActivity());
			adapter.setData(items);
			lvw_collect.setListAdapter(adapter);
			break;
		}
		case R.id.btn_org: {
			listCommand = "collect_org_list";
			cmdId = 10011;
			collectType = orgType;
			highlightTab(btn_org, tv_org);
			adapter = null;
			adapter = new CollectOrgAdapter(getActivity());
			adapter.setData(items);
			lvw_collect.setListAdapter(adapter);
			break;
		}
		case R.id.btn_topic: {
			listCommand = "collect_talk_list";
			cmdId = 10011;
			collectType = topicType;
			highlightTab(btn_topic, tv_topic);
			adapter = null;
			adapter = new CollectTopicAdapter(getActivity());
			adapter.setData(items);
			lvw_collect.setListAdapter(adapter);
			break;
		}
		case R.id.btn_school: {
			listCommand = "collect_school_list";
			cmdId = 10012;
			collectType = schoolType;
			btn_school.setTextColor(getResources().getColor(R.color.orange));
			adapter = null;
			adapter = new CollectSchoolAdapter(getActivity());
			adapter.setData(items);
			lvw_collect.setListAdapter(adapter);
			break;
		}
		default:
			break;
		}
		// Sends the first page for the new tab. Replies still in flight for the previous tab are
		// dropped in onSuccess because their type no longer matches collectType.
		sendRequest();
	}

	private void resetTabColors() {
		btn_course.setTextColor(getResources().getColor(
				R.color.reserva_gray2_color));
		btn_channel.setTextColor(getResources().getColor(
				R.color.reserva_gray2_color));
		btn_org.setTextColor(getResources()
				.getColor(R.color.reserva_gray2_color));
		btn_topic.setTextColor(getResources().getColor(
				R.color.reserva_gray2_color));
		btn_school.setTextColor(getResources().getColor(
				R.color.reserva_gray2_color));

		tv_channel.setBackgroundColor(Color.TRANSPARENT);
		tv_course.setBackgroundColor(Color.TRANSPARENT);
		tv_org.setBackgroundColor(Color.TRANSPARENT);
		tv_topic.setBackgroundColor(Color.TRANSPARENT);

	}

	/**
	 * Marks the chosen tab with orange label text and an orange background on its indicator view.
	 */
	private void highlightTab(Button button, TextView textView) {
		button.setTextColor(getResources().getColor(R.color.orange));
		textView.setBackgroundColor(getResources().getColor(R.color.orange));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_channel: {
			selectTab(R.id.btn_channel);
			break;
		}
		case R.id.btn_course: {
			selectTab(R.id.btn_course);
			break;
		}
		case R.id.btn_org: {
			selectTab(R.id.btn_org);
			break;
		}
		case R.id.btn_topic: {
			selectTab(R.id.btn_topic);
			break;
		}
		case R.id.btn_school: {
			selectTab(R.id.btn_school);
			break;
		}
		default:
			break;
		}

	}

	private void sendRequest() {
		request.setMethod(listCommand);
		// setByPath overwrites start_num on the shared request, so each call asks for the next
		// offset; with pageIndex 2 the request starts at 2 × pageSize.
		request.setByPath("start_num", new Node("start_num",
				pageIndex * Defaults.pageSize));
		// The event carries collectType so the reply can be matched to the tab that asked for it.
		AppServiceManager.getInstance(getActivity())
				.send(new AppServiceManager.Command("cmd_common_request",
						new AppEvent.FavoriteEvent(collectType, request)));
	}

	public void onEventMainThread(final AppEvent.FavoriteEvent event) {
		((BaseActivity) getActivity()).handleResponse(event.getExtra(),
				new BaseActivity.ResponseCallback() {

					@Override
					public void onSuccess(Object response) {
						// Drops replies for a tab the user has since left.
						if (event.getType() != collectType) {
							return;
						}
						ApiResponse resp = (ApiResponse) response;
						List<Node> list = resp.getNodesByPath("collect");

						// A non-empty page advances pageIndex, and a short or empty page disables
						// load-more. For example, if pageSize were 10, a page of 10 rows would
						// leave load-more on and a page of 7 would turn it off.
						if (list != null && list.size() > 0) {
							pageIndex++;
							items.addAll(list);
							if (list.size() < Defaults.pageSize) {
								lvw_collect.setLoadMoreEnabled(false); // No more data
							} else
								lvw_collect.setLoadMoreEnabled(true); // More data provided, if
														// get null data make
														// sure no loading more
														// in future
						} else
							lvw_collect.setLoadMoreEnabled(false); // No more data
						refreshAdapter(event);
					}
				});
	}

	private void refreshAdapter(AppEvent.FavoriteEvent event) {
		Log.d("ddddddddddd", collectType + "...." + event.getType());
		// Checked again here so a reply for another category never redraws the list.
		if (event.getType() == collectType) {
			adapter.setData(items);
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	/**
	 * Category codes sent with each FavoriteEvent and matched against the reply's type.
	 */
	private final int channelType = 1;

	private final int orgType = 2;

	private final int courseType = 3;

	private final int topicType = 4;

	private final int schoolType = 5;

}
