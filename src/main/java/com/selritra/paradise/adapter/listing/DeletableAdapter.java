/*
 * Base for collection lists whose rows can be deleted. Subclasses supply the Activity, the data
 * and the removal of a row. The shared handler turns delete responses into a toast and, on
 * success, a call to removeItem. The BaseAdapter methods here return empty defaults, which the
 * subclasses override.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.util.ToastUtil;

/**
* 我的收藏列表父类
 */
public abstract class DeletableAdapter extends BaseAdapter {
	/**
	 * Stays -1 until set. The subclasses' removeItem uses it as the list index to remove, so it
	 * must name a real row before a delete succeeds.
	 */
	protected int position = -1;
	protected boolean loading = false;

	protected Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Message 10006 is passed to the Activity's response handling, so the Activity must be
			// a BaseActivity or the cast throws. Inside, a response code of 0 shows a toast and
			// removes the row. Any other message code shows a failure toast straight away.
			switch (msg.what) {

			case 10006:
				((BaseActivity) getActivity()).handleResponseWithHandler(
						msg.obj, handler, new BaseActivity.ResponseCallback() {

							@Override
							public void onSuccess(Object node) {
								int code = ((ApiResponse) node).getCode();
								if (code == 0) {
									ToastUtil.showToast(getActivity(), "\u5df2\u5220\u9664");
									removeItem();
								}
							}
						});
				break;

			default:
				ToastUtil.showToast(getActivity(), "\u5220\u9664\u6570\u636e\u5931\u8d25");
				break;
			}

			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	});
	/**
	 * 获取Activity
	 */
	public abstract Activity getActivity();
	/**
	 * 移除选择项
	 */
	public abstract void removeItem();
	/**
	 * 设置与Adapter绑定的数据
	 */
	public abstract void setData(Object data);

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
