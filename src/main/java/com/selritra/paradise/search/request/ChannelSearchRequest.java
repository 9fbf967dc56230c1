/*
 * Builds "search_channel" requests for channels around a map position and hands them to
 * RequestSender with a result code, so that the supplied Handler receives the reply. Each instance
 * keeps one request template, built in the constructor, and its two send methods set coordinates
 * on that same object before each send. The static methods build a fresh request on every call.
 */
package com.selritra.paradise.search.request;

import android.os.Handler;

import com.selritra.paradise.activity.where.map.ChannelsMapActivityNew;
import com.selritra.paradise.network.RequestSender;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;

public class ChannelSearchRequest {
	
	/**
	 * Shared template reused by both instance send methods; each call sets its path values on this
	 * same object instead of starting over.
	 */
	public HttpRequest request = null;
	private Handler handler = null;
	
	public ChannelSearchRequest(Handler handler){
		this.handler = handler;
		request = new HttpRequest();
		request.setMethod("search_channel");
		ParentNode search = new ParentNode("search");
		search.addChild(new Node("search_id","0"));
		search.addChild(new Node("search_info", "10000"));  
		request.addChild(search);
		request.addChild(new Node("search_sort","1"));
		request.addChild(new Node("get_num", ChannelsMapActivityNew.pageSize));		
	}
	
	/**
	 * 发送当前位置信息
	 * @param map_x 经度
	 * @param map_y 纬度
	 */
	public void sendMapPosition(double map_x, double map_y){		
		request.setByPath("map_x", new Node("map_x", map_x));
		request.setByPath("map_y", new Node("map_y", map_y));
		// Sends with result code 10020 through the handler stored at construction.
		RequestSender.send(10020, request, handler);
	}
	
	/**
	 * 按页发送当前位置信息，起始位置为 page * pageSize
	 */
	public void sendMapPage(Handler handler, double map_x, double map_y, int page, int pageSize){
		request.setByPath("map_x", new Node("map_x", map_x));
		request.setByPath("map_y", new Node("map_y", map_y));
		// The offset counts items, not pages: page 2 with pageSize 20 starts at item 40, and page
		// 0 starts at item 0.
		int startNum = page * pageSize;
		request.setByPath("start_num", new Node("start_num", startNum));
		// Unlike sendMapPosition, the reply goes to the handler passed in here rather than the one
		// stored at construction.
		RequestSender.send(10020, request, handler);
	}

	/**
	 * 获取地图上的频道总数
	 * @param handler
	 * @param map_level 地图级别
	 * @param city_name 城市名
	 */
	public static void searchChannelTotal(final Handler handler, int map_level,
			String city_name){
		HttpRequest request = new HttpRequest();
		request.setMethod("channel_map_search_total");
		request.addChild(new Node("map_level",map_level));
		request.addChild(new Node("city_name",city_name));
		
		RequestSender.send(10027, request, handler);
	}
	

	/**
	 * 搜索指定位置附近的频道
	 */
	public static void searchNearbyChannels(final Handler handler, double longitude, double latitude) {
		// Unlike the template, this request is fixed to 50 results from offset 0 and is sent with
		// code 10002, which sets its reply apart from the paged map searches.
		HttpRequest request = new HttpRequest();
		request.setMethod("search_channel");

		ParentNode search = new ParentNode("search");
		search.addChild(new Node("search_id","0"));
		search.addChild(new Node("search_info", 50));  
		request.addChild(search);
		request.addChild(new Node("search_sort","1"));
		request.setByPath("map_x", new Node("map_x",longitude));
		request.setByPath("map_y", new Node("map_y",latitude));
		
		request.addChild(new Node("get_num", 50)); 
		request.setByPath("start_num", new Node("start_num", 0));
		RequestSender.send(10002, request, handler);
	}
}
