/*
 * Compound view that inflates a loading layout with a loading panel and an error panel and
 * switches between them. showLoading shows the loading panel with a rotate animation on its image,
 * and hideLoading hides both panels and clears the animation. A click anywhere on the view calls
 * the reload listener if one is set.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;

public class LoadingInfoView extends LinearLayout implements View.OnClickListener {
	private ViewGroup loadingParent;
	private ViewGroup errorParent;
	private ImageView loadingImage;
	private TextView loadingText;
	private TextView messageText;
	/**
	 * Field initializers run after the superclass constructor, so getContext() already returns the
	 * context here.
	 */
	private LayoutInflater inflater = LayoutInflater.from(getContext());
	private OnReloadListener listener;

	public interface OnReloadListener {
		public void onReload();
	}

	public LoadingInfoView(Context context) {
		this(context, null);
	}

	public LoadingInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater.inflate(R.layout.common_loading_layout, this);
		loadingParent = (ViewGroup) findViewById(R.id.loadingparent);
		errorParent = (ViewGroup) findViewById(R.id.errorparent);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		messageText = (TextView) findViewById(R.id.tv_message);
		loadingImage = (ImageView) findViewById(R.id.loadingimg);
		setOnClickListener(this);
	}

	public void showLoading() {
		loadingParent.setVisibility(View.VISIBLE);
		// Both panels use INVISIBLE rather than GONE, so they keep their space in the layout.
		errorParent.setVisibility(View.INVISIBLE);
		loadingText
				.setText(getResources().getString(R.string.loading));
		Animation operatingAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate);
		// setAnimation only attaches the loaded animation, which starts when the image is next
		// drawn.
		loadingImage.setAnimation(operatingAnim);
	}

	public void hideLoading() {
		loadingParent.setVisibility(View.INVISIBLE);
		errorParent.setVisibility(View.INVISIBLE);
		// Clearing the animation stops the rotation while the panel is hidden.
		loadingImage.clearAnimation();
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (listener != null) {
			listener.onReload();
		}
	}

	public void setOnReloadListener(OnReloadListener listener) {
		this.listener = listener;
	}
}
