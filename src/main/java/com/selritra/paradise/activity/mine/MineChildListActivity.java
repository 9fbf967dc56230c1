/*
 * Lists the user's children from UserPrefs and reloads the list on every resume. Deleting a row
 * sends "user_children_modify" with state_type 2 through AppServiceManager. The UpdateChildEvent
 * reply then replaces the stored child list and redraws the adapter. Adding opens
 * UpdateChildInfoActivity with state_type 1, and the list refreshes on return because onResume
 * reloads it.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.adapter.listing.ChildListAdapter;
import com.selritra.paradise.event.AppEvent.UpdateChildEvent;
import com.selritra.paradise.model.ContactInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.ListViewForScrollView;

import java.util.List;

public class MineChildListActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private ImageButton backButton;
	private Button addChildButton;
	private ListViewForScrollView childListView;

	/**
	 * Created in initViews and reused, so onResume and the event handler only swap its items.
	 */
	private ChildListAdapter childAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContentLayout(R.layout.mine_center_child_list);

		initViews();
	}

	@Override
	protected void onResume() {

		// initViews must have created the adapter before this runs. Reloading on each resume shows
		// children added in UpdateChildInfoActivity.
		List<ContactInfo> childList = UserPrefs.getChildList(this);

		childAdapter.setItems(childList);
		childAdapter.notifyDataSetChanged();

		super.onResume();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.txt_title);
		titleText.setText("孩子信息");

		addChildButton = (Button) findViewById(R.id.btn_add_child);
		addChildButton.setOnClickListener(this);

		childListView = (ListViewForScrollView) findViewById(R.id.listview_child);
		childAdapter = new ChildListAdapter(this);
		childListView.setAdapter(childAdapter);

		childAdapter.setListener(new ChildListAdapter.DeleteListener() {

			@Override
			public void onDelete(ContactInfo contact) {

				// The contact's name is sent as children_id. An empty name is refused with a toast
				// and no request is made.
				if (!StringUtils.isEmpty(contact.getName())) {
					submitChildModify(contact.getName());
				} else {
					ToastUtil.showLongToast(MineChildListActivity.this, "孩子ID不能为空");
				}

			}
		});
	}

	private void submitChildModify(String name) {

		HttpRequest requestPacket = new HttpRequest();
		requestPacket.setMethod("user_children_modify");
		requestPacket.addChild(new Node("children_id", name));
		// 2 is the state_type for removal; the add screen is opened with 1.
		int type = 2;
		requestPacket.addChild(new Node("state_type", type));

		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request", new UpdateChildEvent(requestPacket)));
	}

	public void onEventMainThread(UpdateChildEvent event) {
		// Any progress dialog is hidden before the response is checked, so it closes on failure as
		// well as success.
		dismissProgress();
		handleResponse(event.getExtra(), new ResponseCallback() {
			@Override
			public void onSuccess(Object object) {

				// The server's reply replaces the stored children, and the list is then re-read
				// from UserPrefs so the adapter matches what was saved.
				UserPrefs.saveChildInfo(MineChildListActivity.this, (ApiResponse) object);

				List<ContactInfo> childList = UserPrefs.getChildList(MineChildListActivity.this);

				childAdapter.setItems(childList);
				childAdapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_add_child:
			Intent intent = new Intent(this, UpdateChildInfoActivity.class);
			intent.putExtra("state_type", 1);
			// Request code 0 is not handled in onActivityResult; the list update comes from
			// onResume.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			break;
		}
	}
}
