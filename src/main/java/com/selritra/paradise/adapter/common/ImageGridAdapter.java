/*
 * Shows picked photos as a grid of bitmaps followed by an add tile, and collects new photos from
 * the camera, the gallery and a preview screen. Tile clicks start the pickers and the preview with
 * the host activity as caller, so that activity must forward its onActivityResult here. Request
 * code 1 reads the camera's temp photo, 2 reads a gallery pick, 10002 compresses the file held by
 * the last helper again, and 10003 takes back the list the preview left in AppConfig.bitmapCache.
 * The context must be an Activity, because it is cast for the dialog and for
 * startActivityForResult.
 */
package com.selritra.paradise.adapter.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.common.ImageSwitcherActivity;
import com.selritra.paradise.constants.AppConfig;
import com.selritra.paradise.controller.PhotoPickerHelper;
import com.selritra.paradise.util.DeviceUtils;
import com.selritra.paradise.util.PhotoFileHelper;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Upper bound on bitmaps; once it is reached, getCount drops the add tile from the grid.
	 */
	private int maxCount;
	private List<Bitmap> bitmaps;
	private String cameraPath; // 拍照地址
	/**
	 * Helper built for the latest camera or gallery result; it is kept so request code 10002 can
	 * compress the same file again.
	 */
	private PhotoFileHelper fileCompressor;

	public ImageGridAdapter(int max, Context context) {
		this.context = context;
		this.maxCount = max;

		cameraPath = DeviceUtils.getCameraPath();

		bitmaps = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {
		// With maxCount 9: no bitmaps gives 1 cell (the add tile only), 3 bitmaps give 4 cells
		// with the tile at position 3, and 9 bitmaps give 9 cells and no tile.
		if (bitmaps.size() == 0) {
			return 1; // 最少包含一个图片
		} else if (bitmaps.size() == maxCount) {
			return maxCount; // 最多能添加的数量
		} else {
			return bitmaps.size() + 1; // 图片+添加图片按钮
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_dynamic_layout, null);
			holder = new ImageHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}

		// The cell right after the last bitmap is the add tile, matching the extra cell counted in
		// getCount.
		if (position == bitmaps.size()) {
			holder.imageView.setImageResource(R.drawable.btn_add_item_selector);
		} else {
			holder.imageView.setImageBitmap(bitmaps.get(position));
		}

		// The listener is set again on every bind so that a recycled view captures the current
		// position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最后图片一个添加按钮
				if (position == bitmaps.size()) {
					if (bitmaps.size() < maxCount) {
						PhotoPickerHelper.showPhotoSourceDialog((Activity)context, R.string.upload_publish_photo);
					} else {
						// 已达上限 跳转到大图预览界面
						Intent intent = new Intent(context, ImageSwitcherActivity.class);
						intent.putExtra("selected", position);
						AppConfig.bitmapCache = bitmaps;
						((Activity) context).startActivityForResult(intent, 10003);
					}
				} else {
					// The preview reads the shared static list, and the 10003 branch of
					// onActivityResult adopts whatever list it leaves there.
					Intent intent = new Intent(context, ImageSwitcherActivity.class);
					intent.putExtra("selected", position);
					AppConfig.bitmapCache = bitmaps;
					((Activity) context).startActivityForResult(intent, 10003);
				}
			}

		});

		return convertView;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 拍照返回
		if (requestCode == 1) {
			String filePath = null;
			Uri uri = PhotoPickerHelper.loadTempPhotoUri(context);
			Bitmap bitmap = null;
			// A cancel or a missing cursor leaves an empty path; the helper is still built, and a
			// null bitmap is simply not added.
			if (resultCode != Activity.RESULT_CANCELED) {
				Cursor cursor = context.getContentResolver().query(uri, null, null,
								null, null);
				if (cursor != null) {
					// Column 1 of the first row is taken as the file path, so this depends on the
					// provider's column order. An empty cursor gives an empty path.
					filePath = cursor.moveToFirst() ? cursor.getString(1) : "";
					cursor.close();
				} else {
					filePath = "";
				}
			} else {
				filePath = "";
			}
			fileCompressor = new PhotoFileHelper((Activity) context, new File(filePath));

			bitmap = fileCompressor.rotateAndCompressToFile(1048576);

			// Only a non-null result grows the list and refreshes the grid.
			if (bitmap != null) {
				bitmaps.add(bitmap);
				this.notifyDataSetChanged();
			}

		// 相册选图返回
		} else if (requestCode == 2) {
			String filePath = "";
			if (resultCode != Activity.RESULT_CANCELED) {
				if (data != null) {
					ContentResolver resolver = context.getContentResolver();
					Uri originalUri = data.getData();

					// Only the DATA column is requested, so its index is looked up by name rather
					// than assumed.
					String[] wholeID = { MediaStore.Images.Media.DATA };

					Cursor cursor = resolver.query(originalUri, wholeID, null,
							null, null);

					if (cursor != null) {
						String id = wholeID[0];
						int columnIndex = cursor
								.getColumnIndex(id);
						// An empty cursor or a missing column keeps the path empty.
						if (cursor.moveToFirst() && columnIndex >= 0) {
							filePath = cursor
									.getString(columnIndex);
						}
						cursor.close();
					} else if (originalUri != null) {
						// Without a cursor, the path is taken from the URI itself.
						filePath = UriUtil.extractPath(originalUri);
					}

					fileCompressor = new PhotoFileHelper((Activity) context, new File(filePath));
					Bitmap bitmap = fileCompressor.rotateAndCompressToFile(1048576);
					if (bitmap != null) {
						bitmaps.add(bitmap);
						this.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(context, R.string.upload_file_fail);
				}
			}
		} else if (requestCode == 10002) {
			// 0 is Activity.RESULT_CANCELED, so any other result goes ahead.
			if (resultCode != 0) {
				Bitmap bitmap = fileCompressor.rotateAndCompressToFile(1048576);
				if (bitmap != null) {
					bitmaps.add(bitmap);
					this.notifyDataSetChanged();
				}
			}
		} else if (requestCode == 10003) {
			if (resultCode != 0) {
				// Adopts the list the preview left in the shared cache in place of the current
				// one.
				bitmaps = AppConfig.bitmapCache;
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the live list, not a copy; caller changes show in the grid after the next refresh.
	 */
	public List<Bitmap> getBitmaps(){
		return bitmaps;
	}

	public void clear(){
		// After clearing, getCount is 1 and only the add tile remains.
		bitmaps.clear();
		this.notifyDataSetChanged();
	}

	class ImageHolder {
		ImageView imageView;
	}
}
