/*
 * Hosts the category pager: a CategoryTabStrip over a ViewPager with one InformationFragment per
 * nominated group. Groups come from GroupManager's local store. When the store is empty or
 * UserPrefs flags an update, reloadCategories asks the server, and the response handler rewrites
 * the store and calls reloadCategories again. Groups with nominate 1 become tabs and the rest go
 * to normalList; both lists feed a ChannelEditController popup, and closing the popup reloads the
 * categories and corrects the selected page. The pendingRefresh flag is shared with the adapter,
 * so its next getCount causes one extra refresh and tab rebuild.
 */
package com.selritra.paradise.activity.clan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.BaseFrament;
import com.selritra.paradise.controller.ChannelEditController;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.model.GroupRecord;
import com.selritra.paradise.model.ProfileSummary;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.parse.ForumParser;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.GroupManager;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.widgt.PopupWindowFactory;

import java.util.ArrayList;
import java.util.List;

public class InformationMainActivity extends BaseFrament {

	private CategoryTabStrip tabStrip;
	private ViewPager viewPager;
	private MyPagerAdapter pagerAdapter;
	private View blankView;
	private LinearLayout editCategoryLayout;
	private Activity activity;
	private ChannelEditController categoryPopup;
	private PopupWindow popupWindow = null;
	/**
	 * Tabs in pager order. After setCategories the adapter holds this same list object, so
	 * clearing it here also empties the adapter.
	 */
	private ArrayList<GroupRecord> nominatedList = new ArrayList<GroupRecord>();
	/**
	 * Groups whose nominate value is anything other than 1; they appear only in the popup's
	 * other-channels list.
	 */
	private List<GroupRecord> normalList = new ArrayList<GroupRecord>();
	private boolean pendingRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.clan_main_new, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		tabStrip = (CategoryTabStrip) view.findViewById(R.id.category_strip);
		editCategoryLayout = (LinearLayout) view.findViewById(R.id.edit_category_layout);
		blankView = view.findViewById(R.id.blank_view);
		view.findViewById(R.id.tittle_mark_release).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing goes to the group of the current page. The bound check covers an
				// empty list, where getCurrentItem is 0 but no group exists.
				if (viewPager.getCurrentItem() >= nominatedList.size())
					return;
				startActivity(new Intent(activity, ClanPublishTopicActivity.class).putExtra("clan_id", nominatedList.get(viewPager.getCurrentItem()).getGroupId()));
			}
		});
		setupPager();
		return view;
	}

	@Override
	public void onResume() {
		// The adapter is notified before super.onResume, so pages reflect any category edits made
		// while away.
		refreshPages();
		super.onResume();
	}

	public void refreshPages() {
		if (pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
	}

	private void setupPager() {
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// Runs only after the adapter and the strip are bound, because it notifies both of them.
		reloadCategories();
		tabStrip.setOnEditMenuClickListener(new CategoryTabStrip.EditMenuClickListener() {

			@Override
			public void onEditMenuClick() {
				StatReporter.reportStat(getActivity(), "cmd_stat", "diy_category_open", null, 0);
				showCategoryPopup(tabStrip);
				tabStrip.rotateInEditMenu();
			}

		});
	}


	/**
	 * 向服务器发送“获取分类”的命令
	 */
	private void requestClanList() {
		HttpRequest request = new HttpRequest();
		request.setMethod("grouped_table");

		// The response returns as a GetClanListEvent, handled by onEventMainThread below.
		AppServiceManager.getInstance(activity).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.GetClanListEvent(
						request)));
	}

	public void onEventMainThread(AppEvent.GetClanListEvent extra) {

		handleResponse(extra.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object data) {
				// The store is cleared first, so the server list replaces the saved groups instead
				// of merging with them.
				GroupManager.clearGroups(activity);
				List<ProfileSummary> groups = ForumParser
						.parseGroups(data);
				for (ProfileSummary gl : groups) {
					// ProfileSummary fields serve as carriers: userId becomes the group id,
					// nickname the name, level the nominate flag, avatarUrl the create date and
					// signature the photo path.
					GroupRecord group = new GroupRecord();
					group.setGroupId(gl.getUserId());
					group.setGroupName(gl.getNickname());
					group.setNominate(gl.getLevel());
					group.setCreateDate(gl.getAvatarUrl());
					group.setPhotoPath(gl.getSignature());
					GroupManager.saveGroup(activity, group);
				}
				// Clearing the update flag before reloadCategories makes it read the store just
				// written instead of asking the server again.
				UserPrefs.setUpdateCategory(activity, false);
				reloadCategories();

			}
		});
	}

	public void reloadCategories() {
		// Both lists are rebuilt from scratch; because the adapter shares nominatedList, the
		// adapter is empty until the loop refills it.
		nominatedList.clear();
		normalList.clear();
		List<GroupRecord> groups = GroupManager.loadGroups(activity);
		// The local store is used only when it has groups and no category update is pending.
		// Otherwise the server is asked, and the lists stay empty until its response reloads them.
		if (groups != null && groups.size() > 0 && !UserPrefs.isUpdateCategory(activity)) {
			for (int i = 0; i < groups.size(); i++) {
				GroupRecord group = groups.get(i);
				 Log.d("getIsNominate",""+ group.getNominate()+"........");
				// Nominate 1 means a tab; for example, stored values 1, 0, 1 give two tabs and one
				// other channel.
				if (group.getNominate()==1)
					nominatedList.add(group);
				else
					normalList.add(group);
			}
		}
		else {
			requestClanList();
		}

		// With no nominated groups, the pager and the tabs are left as they were.
		if (nominatedList.size() > 0) {
			pendingRefresh = true;
			// When ChannelEditController's static changed flag is 1, the adapter is set again so
			// the pager rebuilds its pages.
			if (ChannelEditController.changed == 1)
				viewPager.setAdapter(pagerAdapter);
			pagerAdapter.setCategories(nominatedList);
			pagerAdapter.notifyDataSetChanged();
			tabStrip.populateTabs();
		}
	}

	public void showCategoryPopup(View anchor) {
		// The popup view, window and controller are built once and reused on later openings.
		if (popupWindow == null) {
			View popupView = LayoutInflater.from(activity).inflate(R.layout.information_category_, null);
			popupWindow = PopupWindowFactory.createFullScreenPopup(activity, popupView);
			categoryPopup = new ChannelEditController(this, popupView, popupWindow);
		}
		categoryPopup.setMyChannels(nominatedList);
		categoryPopup.setOtherChannels(normalList);
		// The current item is passed as the editing position only when at least one page exists.
		if (viewPager.getAdapter().getCount() != 0) {
			categoryPopup.setEditingPosition(viewPager.getCurrentItem());
		}

		categoryPopup.exitEditMode();
		// After dismissal the tabs are reloaded from the store, then the pager moves to the
		// controller's editing position. If that position is past the new page count, the last
		// page is chosen; for example, editing position 5 with 4 pages selects page 3.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				editCategoryLayout.setVisibility(View.INVISIBLE);
				reloadCategories();
				if (viewPager.getAdapter().getCount() > categoryPopup.getEditingPosition()) {
					if (viewPager.getCurrentItem() != categoryPopup.getEditingPosition()) {
						viewPager.setCurrentItem(categoryPopup.getEditingPosition());
					}
				} else {
					categoryPopup.setEditingPosition(viewPager.getAdapter().getCount() - 1);
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
			}
		});
		editCategoryLayout.setVisibility(View.VISIBLE);
		popupWindow.setAnimationStyle(R.style.popAnimation);
		popupWindow.showAsDropDown(anchor);
		// Touches inside blankView's width and height rotate the menu back, save and dismiss the
		// popup, and let the event through. Other touches above editCategoryLayout's bottom are
		// consumed, and the rest pass on.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getX() < blankView.getWidth() && event.getY() < blankView.getHeight()) {
					tabStrip.rotateOutEditMenu();
					categoryPopup.saveAndDismiss();
					StatReporter.reportStat(getActivity(), "cmd_stat", "diy_category_close", null, 0);
					return false;
				} else if (event.getY() < editCategoryLayout.getBottom()) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Builds a fresh InformationFragment for each position from that position's group id.
	 */
	public class MyPagerAdapter extends FragmentStatePagerAdapter {

		private List<GroupRecord> categories = new ArrayList<GroupRecord>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getGroupName();
		}

		@Override
		public Fragment getItem(int position) {
			return InformationFragment.newInstance(categories.get(position).getGroupId());
		}

		@Override
		public int getCount() {
			// Uses up pendingRefresh once: the first count query after reloadCategories notifies
			// again and repopulates the tabs, and later queries just return the size.
			if (pendingRefresh) {
				pendingRefresh = false;
				notifyDataSetChanged();
				tabStrip.populateTabs();
			}
			return categories.size();
		}

		public void setCategories(List<GroupRecord> categories) {
			// Keeps the caller's list by reference, so later changes to that list show up here.
			this.categories = categories;
		}
	}

}
