/*
 * createDialog builds six GridDialogItem entries, each with an icon, a label and true as its third
 * argument, and each overriding select to call one listener method. GridDialog.showGridDialog then
 * shows them with the shareapp title and the ShareDialog style. The helper holds no share logic;
 * the listener decides what each target does. The order in which items are added is the order
 * passed to the dialog.
 */
package com.selritra.paradise.share;

import android.content.Context;

import com.selritra.paradise.R;
import com.selritra.paradise.view.gridDialog.GridDialog;
import com.selritra.paradise.view.gridDialog.GridDialogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享对话框: the grid of share targets (WeChat friend, moments, QQ, Qzone, Weibo, SMS); a tap calls
 * the matching listener method and closes the dialog.
 */
public class ShareDialogHelper {

	private Context context;
	/**
	 * Held from construction and called by each item's select without a null check, so it must be
	 * non-null by the time an item is chosen.
	 */
	private ShareActionListener listener;

	public ShareDialogHelper(Context context, ShareActionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void createDialog() {
		List<GridDialogItem> items = new ArrayList<GridDialogItem>();
		items.add(new GridDialogItem(R.drawable.ico_share_weixin, R.string.share_weixin, true) {
			@Override
			public void select() {
				listener.onWeixinShare();
			}
		});
		items.add(new GridDialogItem(R.drawable.ico_share_pyq, R.string.share_weixin_Time, true) {
			@Override
			public void select() {
				listener.onMomentsShare();
			}
		});
		items.add(new GridDialogItem(R.drawable.ico_share_qq, R.string.share_QQ, true) {
			@Override
			public void select() {
				listener.onQQShare();
			}
		});
		items.add(new GridDialogItem(R.drawable.ico_share_qzone, R.string.share_Qzone, true) {
			@Override
			public void select() {
				listener.onQzoneShare();
			}
		});
		items.add(new GridDialogItem(R.drawable.ico_share_sina, R.string.share_sinaweibo, true) {
			@Override
			public void select() {
				listener.onWeiboShare();
			}
		});
		items.add(new GridDialogItem(R.drawable.ico_share_message, R.string.share_message, true) {
			@Override
			public void select() {
				listener.onMessageShare();
			}
		});
		GridDialog.showGridDialog(context, items, R.string.shareapp, R.style.ShareDialog);
	}

	/**
	 * One callback for each grid entry, so adding a target means adding an item in createDialog
	 * and a method here.
	 */
	public interface ShareActionListener {
		public void onWeixinShare();

		public void onMomentsShare();

		public void onQQShare();

		public void onQzoneShare();

		public void onWeiboShare();

		public void onMessageShare();
	}
}
