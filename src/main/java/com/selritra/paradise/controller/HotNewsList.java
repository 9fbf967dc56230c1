/*
 * Drives a pull-to-refresh list of news posts for one group, paging them from the server with the
 * talk_list request. requestNews sends grouped_id, start_num and get_num, and the reply comes back
 * on handler as message 10019. There it is parsed and either replaces newsItems or is appended to
 * it, depending on replaceData. startNum then moves to the item count so the next page continues
 * from there. Pulling down calls refresh, reaching the end loads the next page, and setGroup
 * switches groups and resets paging. Only group 999999 gets the banner header and the
 * recommendation count message.
 */
package com.selritra.paradise.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.activity.clan.ClanTopicContentActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.adapter.clan.ClanTalkAdapter;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.model.ReportFilter;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.parse.ForumParser;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.view.ZXHListFooterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotNewsList implements Handler.Callback, View.OnClickListener {
	private PullToRefreshListView listView;
	public ClanTalkAdapter newsAdapter;
	private ZXHListFooterView footerView;
	private View headerLayout;
	private RelativeLayout headerParent;
	private TextView newCountText;
	private BaseFrament fragment;
	private int groupId = 0; //帖子所属版块的id
	private boolean replaceData = false;
	/**
	 * start_num is sent as -1 on a fresh load or a refresh. initialStart (0) is used when that
	 * first reply is empty, and for later loads of group 999999.
	 */
	private int noGroup = -1;
	private int initialStart = 0;
	private int startNum = noGroup; // 请求的起始位置
	private int pageSize = 15; // 帖子列表每次返回帖子数

	private List<ReportFilter> newsItems = new ArrayList<ReportFilter>();
	private Handler handler;
	private BannerController headerPresenter;
	/**
	 * Stays true until the first 10019 reply after setGroup. An empty first reply triggers one
	 * retry from initialStart instead of the no-more toast.
	 */
	private boolean firstPage = true;
	public static int selectedPosition = 0;
	/**
	 * Static, so only the first group-999999 load in the process replaces data from start -1.
	 * Later loads of that group start at initialStart.
	 */
	private static boolean firstLoad = true;
	private String  channelName ;

	public HotNewsList(BaseFrament fragment, View headView) {
		this.fragment = fragment;
		listView = (PullToRefreshListView) headView.findViewById(R.id.listview_zx);

		footerView = new ZXHListFooterView(fragment.getActivity());
		footerView.setVisibility(View.GONE);
		// These labels apply only to the loading layout at the start (pull-down) end.
		ILoadingLayout config = listView.getLoadingLayoutProxy(true, false);
		config.setPullLabel("下拉推荐");
		config.setRefreshingLabel("正在推荐...");
		config.setReleaseLabel("放开即可推荐");
		listView.getRefreshableView().addFooterView(footerView);
		headerLayout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.information_hot_head, null, false);
		headerParent = (RelativeLayout) headerLayout.findViewById(R.id.ll_parent);
		listView.getRefreshableView().addHeaderView(headerLayout);
		newCountText = (TextView) headView.findViewById(R.id.tv_new_count);
		handler = new Handler(this);
		setupAdapter();
		setupListeners();
	}

	private void setupAdapter() {
		newsAdapter = new ClanTalkAdapter(fragment.getActivity(), newsItems);
		listView.setAdapter(newsAdapter);
	}

	private void setupListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 头布局占位
				if (groupId == 999999) {
					selectedPosition = position - 2;
				} else {
					selectedPosition = position - 1;
				}
				// Rows beyond the posts, such as the footer, open nothing, and neither do posts
				// with an empty title.
				if (selectedPosition >= 0 && selectedPosition < newsItems.size() && !TextUtils.isEmpty(newsItems.get(selectedPosition).getTitle())) {
					int topicId = newsItems.get(selectedPosition).getStartIndex();
					Intent intent = new Intent(fragment.getActivity(), ClanTopicContentActivity.class);
					intent.putExtra(ClanTopicContentActivity.topicIdExtra, topicId);

					Bitmap bitmap  ;
					String shareImage ;
					// The preview bitmap is read from the row's drawn image: the single image view
					// when there are fewer than three owners, otherwise the first cell of the
					// photo grid. The first owner's value becomes the share image. With no owners,
					// the extras carry null and an empty string.
					if (newsItems.get(selectedPosition).getOwners() != null && newsItems.get(selectedPosition).getOwners().size() > 0) {
						if (newsItems.get(selectedPosition).getOwners().size() < 3) {
							bitmap = BitmapUtil.getBitmap((ImageView) view.findViewById(R.id.imageView_one));
						} else {
							GridView gridPhoto = (GridView) view.findViewById(R.id.clan_home_gridView_photo);
							bitmap =  BitmapUtil.getBitmap((ImageView) gridPhoto.findViewById(R.id.imageView1));
						}
						shareImage = newsItems.get(selectedPosition).getOwners().get(0).getValue();
					}  else {
						bitmap = null;
						shareImage = "";
					}
					
			        intent.putExtra("bitmap", bitmap);
			        intent.putExtra("shareImage", shareImage);
			        intent.putExtra("htmlInfo", newsItems.get(selectedPosition).getTitle());

					fragment.startActivity(intent);
					// 首次点击时计数加一
					if (!newsItems.get(selectedPosition).isExact()) {
						newsItems.get(selectedPosition).setLimit(newsItems.get(selectedPosition).getLimit() + 1);
					}
					newsItems.get(selectedPosition).setExact(true);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nothing happens unless refreshView.z() is true. When it is, the stat event
				// carries the channel name before the list reloads.
				if (refreshView.z()) {
					Map<String, String> value = new HashMap<String, String>();
					value.put("资讯版块", channelName);
					value.put("行为", "资讯列表下拉推荐");
					StatReporter.reportStat(fragment.getActivity(), "cmd_stat_count", "news_downaction", value, 0);
					refresh();
				}
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// The visible footer also acts as a guard. It stays shown while a page request is
				// pending, so repeated end-of-list callbacks send no second request, and the 10019
				// reply hides it again.
				if (!footerView.isShown()) {
					footerView.setVisibility(View.VISIBLE);
					startNum = newsItems.size();
					replaceData = false;
					requestNews();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false at the end lets the Handler's own handleMessage run after this callback.
		switch (msg.what) {

		case 1: // 错误返回编码
			ToastUtil.showLongToast(fragment.getActivity(), msg.obj.toString());
			break;
		case 4004: // session失效被挤掉线异常
			ToastUtil.showLongToast(fragment.getActivity(), "用户在其他设备已登录，请重新登录");
			fragment.startActivity(new Intent(fragment.getActivity(), MineLoginActivity.class));
			break;
		case 10019: // 读取帖子列表返回
			listView.onRefreshComplete();
			footerView.setVisibility(View.GONE);
			fragment.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object apiResponse) {
					ArrayList<ReportFilter> talks = ForumParser.parseTalks(apiResponse);
					if (talks.size() > 0) {
						showNews(talks);
					} else {
						// An empty first page retries once from initialStart. firstPage is cleared
						// right after, so an empty reply to that retry shows the no-more toast.
						if (firstPage) {
							startNum = initialStart;
							requestNews();
						} else {
							showNoMore();
						}
					}
					firstPage = false;
				}
			});
			break;
		case 10020: // 新资讯数量返回
			fragment.handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object apiResponse) {
					// The count is shown only when it is above zero, and it is hidden two seconds
					// later by a new Handler on the current looper.
					int newTalkCount = StringUtils.getInt(((ApiResponse) apiResponse).getNode("talk_num"));
					if (newTalkCount > 0) {
						newCountText.setVisibility(View.VISIBLE);
						newCountText.setText(" 有" + newTalkCount + "条新资讯");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								newCountText.setVisibility(View.GONE);
							}
						}, 2000);
					}
				}
			});
			break;
		default:
			break;
		}
		return false;
	}

	protected void showNews(ArrayList<ReportFilter> details) {
		// replaceData is true after refresh and on the first 999999 load. The list is swapped and
		// the flag cleared, so later pages append.
		if (replaceData) {
			newsItems.clear();
			newsItems.addAll(details);
			replaceData = false;
			if (groupId == 999999) {
				newCountText.setVisibility(View.VISIBLE);
				newCountText.setText(" 乐童园 为您推荐了" + details.size() + "条热门资讯");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						newCountText.setVisibility(View.GONE);
					}
				}, 2000);
			}
		} else {
			newsItems.addAll(details);
		}
		newsAdapter.setTalks(newsItems);
		newsAdapter.notifyDataSetChanged();
		// The next start_num is the number of posts held: after 15 posts are appended to 15, the
		// next request starts at 30.
		startNum = newsItems.size();
	}

	protected void showNoMore() {
		// The fragment may be detached by the time the reply arrives, so no toast is shown without
		// an activity.
		if (fragment.getActivity() != null) {
			if (replaceData) {
				ToastUtil.showLongToast(fragment.getActivity(), "亲，暂无新资讯");
			} else {
				ToastUtil.showLongToast(fragment.getActivity(), "亲，没有更多的资讯了，请下拉刷新试试！");
			}
		}
	}

	/**
	 * Clears the posts and resets paging. It removes the banner header and adds it back only for
	 * group 999999, so the header is attached at most once, and each such call builds a new
	 * BannerController.
	 */
	public void setGroup(int groupId) {
		newsItems.clear();

		startNum = noGroup;
		firstPage = true;
		this.groupId = groupId;    //资讯分组
		newsAdapter.setViewMode(groupId);
		listView.getRefreshableView().removeHeaderView(headerLayout);
		if (this.groupId == 999999) {
			headerPresenter = new BannerController(fragment, headerLayout);
			listView.getRefreshableView().addHeaderView(headerLayout);
			headerParent.setVisibility(View.VISIBLE);
			if (firstLoad) {   //第一次启动应用
				replaceData = true;
				firstLoad = false; //仅用于判断是否第一次加载资讯
			} else {
				startNum = initialStart;
			}
		} else {
			headerParent.setVisibility(View.GONE);
		}
		requestNews();
	}

	public void refresh() {
		replaceData = true;
		startNum = noGroup;
		requestNews();
	}

	/**
	 * The reply goes to handler as message 10019, and pageSize sets how many posts each page asks
	 * for.
	 */
	private void requestNews() {
		HttpRequest request = new HttpRequest();
		request.setMethod("talk_list");
		request.setByPath("grouped_id", new Node("grouped_id", groupId));
		request.setByPath("start_num", new Node("start_num", startNum));
		request.setByPath("get_num", new Node("get_num", this.pageSize));
		RequestSender.send(10019, request, handler);
	}

	/**
	 * headerPresenter exists only after setGroup(999999), so these do nothing before that.
	 */
	public void pauseHeader() {
		if (headerPresenter != null) {
			headerPresenter.stopAutoPlay();
		}
	}

	public void resumeHeader() {
		if (headerPresenter != null) {
			headerPresenter.startAutoPlay();
		}
	}
}
