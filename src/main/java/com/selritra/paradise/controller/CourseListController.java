/*
 * Runs a paged course search for a keyword within the user's city and feeds the results into a
 * load-more list. The constructor wires the list and adapter, builds one request in requestCourses
 * and sends the first page. Each load-more gesture resends that same request with a new start
 * offset. Responses come back through handleMessage, which appends non-empty pages and advances
 * pageIndex, while an empty or short page ends paging through showEmptyState. The activity must be
 * a BaseActivity, since responses are routed through it.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.list.BaseListAdapter;
import com.selritra.paradise.adapter.list.ChannelAdapter;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class CourseListController implements Handler.Callback {
	/**
	 * Zero-based page counter. It advances only after a non-empty page arrives, so the next offset
	 * follows the pages actually received.
	 */
	protected int pageIndex = 0;
	private int pageSize = 10;
	private CustomListView listView;
	private BaseListAdapter adapter;
	private Activity activity;
	private HttpRequest request;
	private Handler handler;
	private List<UserInfo> courseList = new ArrayList<UserInfo>();

	private TextView emptyText, titleText;

	public CourseListController(Activity activity, String keyword) {
		this.activity = activity;
		emptyText = (TextView) activity.findViewById(R.id.txt_null);
		titleText = (TextView) activity.findViewById(R.id.txt_listview_title);
		listView = (CustomListView) activity.findViewById(R.id.listView);
		
		listView.setFocusable(false);
		listView.setPullRefreshEnabled(false);
		listView.setLoadMoreEnabled(true);
		listView.setOnLoadMoreListener(loadMoreListener);

		adapter = new ChannelAdapter(this.activity);
		adapter.setData(courseList);
		listView.setAdapterWithUpdateTime(adapter);
		handler = new Handler(this);
		
		// requestCourses must run first, because requestPage only sets start_num on the request
		// built there.
		requestCourses(keyword);
		requestPage();
	}

	private void requestCourses(String keyword) {
		request = new HttpRequest();
		request.setMethod("search_channel");
		// Two search criteria go in as sibling parent nodes of the same name: one carries the
		// keyword and one the current city.
		ParentNode p1 = new ParentNode("search");
		p1.addChild(new Node("search_id","8"));
		p1.addChild(new Node("search_info",keyword));
		ParentNode p2 = new ParentNode("search");
		p2.addChild(new Node("search_id","2"));
		p2.addChild(new Node("search_info",LocationUtils.getCity(activity)));
		request.addChild(p1);
		request.addChild(p2);
		request.addChild(new Node("get_num", pageSize));
	}
	
	private void requestPage() {
		// The offset is pageIndex times pageSize; for example, after two pages it is 20.
		request.setByPath("start_num",new Node("start_num", pageIndex * pageSize) );
		RequestSender.send(10002, request, handler);
	}

	public void setTitle(int title) {
		titleText.setText(title);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10002:
			((BaseActivity)activity).handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
				@Override
				public void onSuccess(Object result) {
					List<UserInfo> channels = ResponseParser.parseChannels(result);
					if (channels.size() > 0) {
						pageIndex++;
						appendCourses(channels);
					} else {
						showEmptyState();
					}
				}
			});
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage see the message as well.
		return false;
	}

	public void appendCourses(List<UserInfo> courses) {

		courseList.addAll(courses);
		adapter.setData(courseList);
		adapter.notifyDataSetChanged();
		listView.onLoadComplete();
		
		// A page shorter than pageSize is treated as the last one. For example, 7 results with
		// pageSize 10 end paging, while the empty text stays hidden because the list is not empty.
		if (courses.size() < pageSize) {
			showEmptyState();
		}
	}

	public void showEmptyState() {
		// The empty message shows only when nothing has been loaded; load-more is turned off in
		// either case.
		if (courseList.size() == 0) {
			emptyText.setText(R.string.course_class_null);
			emptyText.setVisibility(View.VISIBLE);
		}
		listView.onLoadComplete();
		listView.setLoadMoreEnabled(false);
		listView.setPullRefreshEnabled(false);
	}

	private CustomListView.OnLoadMoreListener loadMoreListener = new CustomListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			requestPage();
		}
	};
}
