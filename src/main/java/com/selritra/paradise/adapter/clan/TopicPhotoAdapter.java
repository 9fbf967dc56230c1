/*
 * Shows a topic's photos as equal square cells and sizes the hosting grid to fit them. The owner
 * sets the cell side with setItemSize and then calls fitToColumns. fitToColumns picks the column
 * count, builds and measures one row of fresh cells, and sets the grid width to their summed
 * width. Measured widths are cached in a static map keyed by column count and shared by every
 * instance.
 */
package com.selritra.paradise.adapter.clan;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.GridViewForScrollView;
import com.selritra.paradise.view.ZXHImageView;

import java.util.List;

public class TopicPhotoAdapter extends BaseAdapter {

	private BaseActivity activity;
	private List<TagItem> photos;
	/**
	 * Cell side in pixels. It stays 0 until setItemSize is called, so it must be set before cells
	 * are built or measured.
	 */
	private int itemSize;

	public TopicPhotoAdapter(BaseActivity activity, List<TagItem> photos) {
		this.activity = activity;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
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
		PhotoViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.grid_item_topic_photo, null);
			holder = new PhotoViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}

		holder.image.setImageResource(R.drawable.ic_nopic);
		// The LinearLayout params fix the image to a square of itemSize on each side, replacing
		// whatever size the layout gave it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
		holder.image.setLayoutParams(params);
		holder.image.setTag(photos.get(position).getValue());
		holder.image.displayPlain(null);

		return convertView;
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	/**
	 * Static, so a width measured for one grid is reused by every later grid with the same column
	 * count, even if its cells are a different size.
	 */
	static SparseIntArray widthCache = new SparseIntArray();

	public void fitToColumns(GridViewForScrollView gridView, int columns) {
		int itemCount = gridView.getAdapter().getCount();
		if (itemCount > 0) {
			int realColumns = columns;
			if (itemCount < columns) {
				// Here itemCount is below columns, so the remainder equals itemCount: 2 photos
				// with 3 columns give 2 columns.
				realColumns = itemCount % columns;
			}
			gridView.setNumColumns(realColumns);

			// total grid width is measured once per column count and cached
			int allWidth = widthCache.get(realColumns);
			if (allWidth == 0) {
				// Only one row of cells is built. Each getView(i, null, ...) inflates a new view,
				// which is measured without constraints.
				realColumns = itemCount < columns ? itemCount : columns;
				allWidth = 0;
				for (int i = 0; i < realColumns; i++) {
					View view = gridView.getAdapter().getView(i, null, gridView);
					view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					allWidth += view.getMeasuredWidth();
				}
			}
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			params.width = allWidth;
			gridView.setLayoutParams(params);

			// Stores the width only the first time a column count is seen.
			if (widthCache.get(realColumns) == 0) {
				widthCache.append(realColumns, allWidth);
			}
		}

	}

	class PhotoViewHolder {
		ZXHImageView image;

		public PhotoViewHolder(View convertView) {
			image = (ZXHImageView) convertView.findViewById(R.id.imageView1);
		}
	}

}
