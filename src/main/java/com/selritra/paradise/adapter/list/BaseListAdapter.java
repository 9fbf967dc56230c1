package com.selritra.paradise.adapter.list;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters. Each subclass keeps its own data and takes it in setData (or
 * setItems); setList, setTransitResult and setRoute are other names the screens use for the same
 * hand-over. Adapters with a select mode override setSelectMode and selectAll.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	/** The base adapter holds no data, so a subclass that takes data here overrides this. */
	public void setData(Object data) {
	}

	public void setItems(Object items) {
		setData(items);
	}

	public void setList(Object list) {
		setData(list);
	}

	public void setTransitResult(Object result) {
		setData(result);
	}

	public void setRoute(Object route) {
		setData(route);
	}

	/** Adapters without rows to select ignore the mode. */
	public void setSelectMode(boolean selectMode) {
	}

	/** Adapters without rows to select have nothing to select. */
	public void selectAll() {
	}
}
