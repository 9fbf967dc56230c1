/*
 * Pages through the shared AppConfig.bitmapCache list: horizontal swipes step currentIndex and
 * redraw the image and "n/total" counter. Remove asks for confirmation, then deletes the current
 * bitmap from that same list, so the removal is visible through AppConfig.bitmapCache. The
 * activity finishes with result 1 if anything was deleted, else 0, and also finishes when no image
 * is left to show.
 */
package com.selritra.paradise.activity.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.constants.AppConfig;

import java.util.List;

/**
 * @description : 照片预览页面
 */
public class ImageSwitcherActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private ImageView backButton = null;
	private Button removeButton = null;
	private TextView numberText;
	private ImageSwitcher imageSwitcher = null;
	/**
	 * Starts from the "selected" extra, default 0, and is kept within the list by onTouch and
	 * deleteCurrent.
	 */
	private int currentIndex;// 当前位置
	private List<Bitmap> bitmaps;
	/**
	 * Recorded on ACTION_DOWN and compared with upX on ACTION_UP.
	 */
	float downX;
	float upX;
	private AlertDialog deleteDialog = null;
	private boolean nothingDeleted = true;//一开始的默认设置为没有删除东西。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_switcher_layout);
		initViews();
	}

	protected void initViews() {
		currentIndex = getIntent().getIntExtra("selected",0);//获得选中项
		
		bitmaps = AppConfig.bitmapCache;
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		removeButton = (Button) findViewById(R.id.btn_remove);
		removeButton.setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.tv_middle_number);
		imageSwitcher = (ImageSwitcher) findViewById(R.id.pic_switcher);
		imageSwitcher.setOnTouchListener(this);
		// 是否删除图片提醒
		AlertDialog.Builder builder = new AlertDialog.Builder(ImageSwitcherActivity.this);
		builder.setTitle("是否删除相片?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								deleteCurrent();

							}
						});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});

		// Built once and reused for every remove tap.
		deleteDialog = builder.create();
		
		showCurrent();
	}
	/**
	 * @Title: showCurrent 
	 * @Description: 展示所选中的图片 
	 */
	private void showCurrent() {
		// Ends the activity when the list is empty or the index is past its end, e.g. after
		// deleting the only image.
		if(bitmaps.size() == 0 || currentIndex >= bitmaps.size()){
			finishWithResult(); //没有可展示的图片时返回到上一个页面。
		}else{ //否则就更换现在展示的图片。
			Drawable drawable = new BitmapDrawable(bitmaps.get(currentIndex));
			imageSwitcher.setBackgroundDrawable(drawable);
			numberText.setText((currentIndex + 1) + "/"+ bitmaps.size());	
		}		
	}
	/**
	 * @Title: finishWithResult 
	 * @Description: 返回到上一个页面。
	 */
	protected void finishWithResult() {
		if(nothingDeleted){
			setResult(0);
		}else{
			setResult(1);
		}
		finish();
	}
	
	/***  
	* @Description 点击事件
	*/  
	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.btn_back:
			finishWithResult();
			break;
		case R.id.btn_remove:
			deleteDialog.show();
			break;
		default:
			break;
		}
	}
	
	/***  
	* @Title: onBackPressed
	* @Description 当点击返回的时候返回到上一个页面。
	*/  
	@Override
	public void onBackPressed() {
			finishWithResult(); //返回修改的状态
		super.onBackPressed();// 系统正常返回键处理
	}

	/***  
	* @Title: onTouch
	* @Description 触摸事件 实现左右滑动
	*/  
	@Override
	public boolean onTouch(View v, MotionEvent event) {// 获得图片位置信息
		// Returns true only for ACTION_DOWN, which keeps the rest of the gesture, including
		// ACTION_UP, coming to this listener.
		boolean isFling = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			downX = event.getRawX();
			isFling = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			upX = event.getRawX();
			// Moves need more than 10 pixels either way. For example, down at 200 and up at 150
			// gives -50 and shows the next image. The index stops at both ends.
			float delta = upX - downX;
			if (delta > 10) { // 向右滑动 上翻页
				if (currentIndex > 0)
					currentIndex--;
			} else if (delta < -10) {// 向左滑动 下翻页
				if (currentIndex < (bitmaps.size() - 1))
					currentIndex++;
			}
			
			showCurrent();
		}
		return isFling;
	}
	
	/***  
	* @Title: deleteCurrent
	* @Description 删除当前展示的图片
	*/  
	private void deleteCurrent(){
		bitmaps.remove(currentIndex); //从展示的图片中移除
		nothingDeleted = false; //该状态对应着删除动作
		// After a removal the index equals the new size only if the last image was removed. For
		// example, deleting index 2 of 3 leaves size 2, so the index moves back to 1.
		if(currentIndex != 0 && currentIndex == bitmaps.size()){
			currentIndex -= 1; //删除最后一张时角标前移。
		}
		showCurrent();
	}
}
