/*
 * Loads pages of courses for a search into a caller-owned list and adapter, one request per tap on
 * the load-more view. The constructor builds a single channel_course request whose search nodes
 * come from the search text, an optional school id and the filters active in
 * SearchResultCourseActivity at construction time, and it asks for 10 items. Each load sets
 * start_num to the number of courses already held and sends the request; handleMessage appends the
 * parsed reply and hides the load-more view once a page comes back short or empty. The public
 * courses and courseAdapter fields must be set before the first click, and the context must be a
 * SearchResultBaseActivity.
 */
package com.selritra.paradise.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.where.SearchResultBaseActivity;
import com.selritra.paradise.activity.where.SearchResultCourseActivity;
import com.selritra.paradise.adapter.list.SearchCourseAdapter;
import com.selritra.paradise.model.FilterItem;
import com.selritra.paradise.model.Product;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.parse.ResponseParser;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseListLoader implements Handler.Callback,View.OnClickListener
{
	public List<Product> courses;
	public SearchCourseAdapter courseAdapter;
	public int pageStep = 2;
	
	private Handler handler;
	
	private Context context;
	
	private TextView moreView;
	
	/**
	 * Request code sent with every page; the constructor fixes it at 10022.
	 */
	protected int requestCode;
	
	/**
	 * Extra search node for the school, built only when a school id is given and null otherwise.
	 */
	protected ParentNode searchParams;
	
	private String searchInfo;
	
	private HttpRequest courseRequest;
	
	public CourseListLoader(Context context,String searchInfo,TextView moreView,
			String schoolId)
	{
		super();
		this.searchInfo = searchInfo;
		this.context = context;
		this.moreView = moreView;
		handler = new Handler(this);
		if(!TextUtils.isEmpty(schoolId)){
			searchParams = new ParentNode("search");
			searchParams.setChild(new Node("search_id","3"));
			searchParams.setChild(new Node("search_info",schoolId));
		}
		requestCode = 10022;
		courseRequest = new HttpRequest();
		courseRequest.setMethod("channel_course");
		// Filters are read into the request only here, so later changes to activeFilters do not
		// reach this loader.
		this.appendSearchParams(SearchResultCourseActivity.activeFilters,courseRequest);
		// Page size; handleMessage compares replies with the same 10 to detect the last page.
		courseRequest.addChild(new Node("get_num",10));  
	}
	private void loadNextPage() {
		// The offset is the count already loaded: after two full pages courses holds 20, so
		// start_num is 20. setByPath replaces the previous start_num.
		courseRequest.setByPath("start_num", new Node("start_num",courses.size()));
		
		RequestSender.send(requestCode,courseRequest,handler);
	}
	
	private void clearSearchParams(HttpRequest request)
	{
		// Removes every earlier search node so repeated calls do not stack duplicates.
		for (Node node : request.getNodesByPath("search"))
		{
			request.removeChild(node);
		}
	}
	
	private void appendSearchParams(HashMap<String, FilterItem> activeFilters,HttpRequest request)
	{
		this.clearSearchParams(request);
		
		ParentNode search = new ParentNode("search");
		// The search text always goes in as search_id "4"; the school id, when present, follows as
		// search_id "3".
		search.addChild(new Node("search_id", "4"));
		search.addChild(new Node("search_info",searchInfo));
		request.addChild(search);
		if(searchParams != null){
			request.addChild((Node) searchParams);
		}
		Set<Map.Entry<String, FilterItem>> all = activeFilters.entrySet();
		for (Map.Entry<String, FilterItem> entry : all)
		{
			String id = entry.getKey();
			FilterItem filter = entry.getValue();
			// Filters with an empty value are left out; the map key becomes the search_id.
			if (!TextUtils.isEmpty(filter.getValue()))
			{
				ParentNode pNode = new ParentNode("search");
				pNode.addChild(new Node("search_id", id));
				pNode.addChild(new Node("search_info", filter.getValue()));
				request.addChild(pNode);
			}
		}
	}
	
	//Service请求returnt后 回调
	@Override
	public boolean handleMessage(Message msg) {
		((SearchResultBaseActivity)context).handleResponseWithHandler(msg.obj, handler, new SearchResultBaseActivity.ResultCallback() {
			
			@Override
			public void onResult(Object results) {
				
				ArrayList<Product> course = ResponseParser.parseCourses(results);
				if (course.size() > 0) {
					// A short page, for example 7 of 10, is still shown but ends paging; tag -1
					// marks the view as finished.
					if (course.size() < 10) {
						moreView.setTag(-1);
						moreView.setVisibility(View.GONE);
					}
				
					courses.addAll(course);
					courseAdapter.notifyDataSetChanged();
				}
				else{
					//加载完了就隐藏“加载更多”按钮
					moreView.setTag(-1);
					moreView.setVisibility(View.GONE);
					// An empty reply adds nothing and tells the user that no more courses remain.
					ToastUtil.showToast(context, "该校区没有更多课程了哦.");
				}
			}
		});
		return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.loadMore: //下一页
			loadNextPage();
			break;
		}
	}

}
