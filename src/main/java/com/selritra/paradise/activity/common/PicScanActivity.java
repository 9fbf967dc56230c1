/*
 * Shows large images in a ViewPager. The sources come from the "images" URL array extra or, when
 * that is null or empty, from the getValue of each TagItem in the "files" extra. One page view is
 * inflated per image up front. ViewScanAdapter calls showPage for a selected page, which updates
 * the counter and loads that page's image through the shared imageLoadListener. A tap on a page
 * finishes the activity.
 */
package com.selritra.paradise.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.common.ViewScanAdapter;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.util.LogUtil;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 查看大图
 */
public class PicScanActivity extends BaseActivity implements
		ViewScanAdapter.PageActionListener {
	private final String tag = PicScanActivity.class.getSimpleName();

	private ViewPager viewPager;
	private TextView countText;

	private ViewScanAdapter scanAdapter;

	private ArrayList<View> pageViews;
	private List<TagItem> files;
	private int startIndex;
	private ZXHImageView currentImage;
	private String[] imageUrls;
	private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 创建前执行 **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		// 设置预览内容
		inflateContentLayout(R.layout.activity_scan_view_layout);
		getTopLayout().setVisibility(View.GONE);
		// Must precede loadExtras, which writes to countText and viewPager.
		initViews(); // 初始化一些控件
		loadExtras(); // 装入图片信息。
	}

	public void initViews() {
		viewPager = (ViewPager) findViewById(R.id.myViewPager);
		countText = (TextView) findViewById(R.id.tv_pager_count);
	}

	public void loadExtras() {
		// Read only when imageUrls is null or empty; both branches below size the pager from the
		// same source that showPage later uses.
		files = (ArrayList<TagItem>) getIntent().getSerializableExtra("files");
		imageUrls = (String[]) getIntent().getStringArrayExtra("images");

		startIndex = getIntent().getIntExtra("index", 0);//获得当前页面的显示角标

		pageViews = new ArrayList<View>();
		if (imageUrls == null || imageUrls.length <= 0) {
			for (int i = 0; i < files.size(); i++) {
				View view = View.inflate(this, R.layout.activity_scan_view_item,null);
				pageViews.add(view);
			}
			countText.setText((startIndex + 1) + "/" + files.size());
		} else {
			for (int i = 0; i < imageUrls.length; i++) {
				View view = View.inflate(this, R.layout.activity_scan_view_item,null);
				pageViews.add(view);
			}
			countText.setText((startIndex + 1) + "/" + imageUrls.length);
		}

		scanAdapter = new ViewScanAdapter(pageViews, viewPager, this);
		viewPager.setAdapter(scanAdapter);

		// Index is not checked against the page count.
		viewPager.setCurrentItem(startIndex);

		// setCurrentItem(0) does not move the pager off its first page, so page 0 is loaded by
		// calling the adapter directly.
		if (startIndex == 0) {
			scanAdapter.onPageSelected(0);
		}

	}

	/**
	 * 
	 * 页面切换时展示该图片。
	 */
	@Override
	public void showPage(int position, View pageView) {
		// currentImage and loadingBar are replaced on every page change, so the start, failure
		// and cancel handlers act on the most recently shown page.
		currentImage = (ZXHImageView) pageView.findViewById(R.id.iv_view_item);
		loadingBar = (ProgressBar) pageView.findViewById(R.id.pb_view);
		if (imageUrls == null || imageUrls.length <= 0) {
			countText.setText((position + 1) + "/" + files.size());
			// The image source is put on the view's tag before displayPlain is called with the
			// listener.
			currentImage.setTag(files.get(position).getValue());
			currentImage.displayPlain(imageLoadListener);
		} else {
			countText.setText((position + 1) + "/" + imageUrls.length);
			currentImage.setTag(imageUrls[position]);
			currentImage.displayPlain(imageLoadListener);
		}
	}

	/**
	 * One listener serves every page. Start, failure and cancel adjust currentImage, while
	 * completion finds the page from the view it is given.
	 */
	private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			currentImage.setScaleType(ImageView.ScaleType.CENTER);
			LogUtil.debug(tag, "PicScanActivity <图片加载开始...>");
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			currentImage.setScaleType(ImageView.ScaleType.CENTER);
			LogUtil.debug(tag, "PicScanActivity <图片加载失败...>");
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// The loaded image's own page, which need not be the one shown now.
			for (View page : pageViews) {
				// Matches by reference the loaded view against each page's image view. That page
				// switches to FIT_CENTER and hides its progress bar.
				if (page.findViewById(R.id.iv_view_item) == arg1) {
					((ImageView) arg1).setScaleType(ImageView.ScaleType.FIT_CENTER);
					page.findViewById(R.id.pb_view).setVisibility(View.GONE);
				}
			}
			LogUtil.debug(tag, "PicScanActivity <图片加载成功...>");
		}

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			currentImage.setScaleType(ImageView.ScaleType.CENTER);
			LogUtil.debug(tag, "PicScanActivity <图片加载失败...>");
		}
	};

	/**
	 * 点击图片时返回。
	 */
	@Override
	public void onPageTapped() {
		finish();
	}
}
