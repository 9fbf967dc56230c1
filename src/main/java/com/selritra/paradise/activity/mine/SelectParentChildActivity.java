/*
 * Runs a two-step setup screen: the user first picks mother or father, which sets gender, then
 * toggles one or more child school stages spread over two grids. The first grid holds stages 0 to
 * 3 and the second holds stages 4 to 6, so both the adapter and the click listener add 4 to
 * positions in the second grid to reach the shared arrays. Submitting saves a compact text copy of
 * the choices locally, then sends a gender update and the chosen stages as two requests, both
 * wrapped in InterestEvent. A successful reply stores the returned user info and finishes with
 * RESULT_OK. A failure reported for an InterestEvent finishes with RESULT_CANCELED.
 */
package com.selritra.paradise.activity.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.InterestItem;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//选择角色 - 家长页面
public class SelectParentChildActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mamaButton;
	private LinearLayout babaButton;
	private GridView gradeGrid;
	private GridView lastGradeGrid;
	private LinearLayout titleWrap;
	private TextView stepText;
	private TextView titleText;
	private ImageView indicatorImage;
	private LinearLayout parentTypeWrap;
	private LinearLayout gradeWrap;
	private View selectMama;
	private TextView additionalText;

	/**
	 * Unselected stage icons. Index i matches selectedGrades[i], gradeNames[i] and gradeState[i],
	 * and the stage id sent to the server is i + 1.
	 */
	private int[] grades = new int[] { R.drawable.phase_baby,
			R.drawable.phase_kinder, R.drawable.phase_primary,
			R.drawable.phase_primary_high, R.drawable.phase_middle,
			R.drawable.phase_high, R.drawable.phase_other };
	private int[] selectedGrades = new int[] { R.drawable.phase_baby_on,
			R.drawable.phase_kinder_on, R.drawable.phase_primary_on,
			R.drawable.phase_primary_high_on, R.drawable.phase_middle_on,
			R.drawable.phase_high_on, R.drawable.phase_other_on };
	
	/**
	 * Names are padded with spaces for layout; submitGrades strips every space before sending or
	 * saving them.
	 */
	private String[] gradeNames = new String[] {" 未入园 ", " 幼儿园 ",
			"小学低年级", "小学高年级", "  初中  ",
			"  高中  ", "  其他  " };
	/**
	 * Selection flag per stage, sized from selectedGrades so it has one entry for each of the 7
	 * stages.
	 */
	private boolean[] gradeState = new boolean[selectedGrades.length];
	private int gender = 1; // 1 baba, 2 mama

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_select_parent_child_layout);
		initViews();
		initState();
	}

	private void initViews() {
		titleWrap = (LinearLayout) findViewById(R.id.select_parent_child_title_wrap);
		stepText = (TextView) findViewById(R.id.select_parent_child_title_step);
		titleText = (TextView) findViewById(R.id.select_parent_child_title);
		additionalText = (TextView) findViewById(R.id.select_parent_child_title_additional);
		indicatorImage = (ImageView) findViewById(R.id.select_parent_child_indicator);

		parentTypeWrap = (LinearLayout) findViewById(R.id.choose_parent_type);
		mamaButton = (LinearLayout) findViewById(R.id.choose_mama);
		babaButton = (LinearLayout) findViewById(R.id.choose_baba);
		selectMama = findViewById(R.id.split);

		gradeWrap = (LinearLayout) findViewById(R.id.choose_child_grade_wrap);
		gradeGrid = (GridView) findViewById(R.id.choose_child_grade);
		lastGradeGrid = (GridView) findViewById(R.id.choose_child_grade_last);

		mamaButton.setOnClickListener(this);
		babaButton.setOnClickListener(this);
	}

	private void initState() {
		Arrays.fill(gradeState, false);

		playIntroAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_mama:
			chooseMama();
			break;
		case R.id.choose_baba:
			chooseBaba();
			break;
		case R.id.select_parent_child_indicator:
			submitGrades();
			break;
		default:
			break;
		}
	}

	private void chooseMama() {
		gender = 2;
		showGradeSelection();
	}

	private void chooseBaba() {
		gender = 1;
		showGradeSelection();
	}

	/**
	 * Swaps the parent-type panel for the stage panel. The grid adapters are built only here, so
	 * the grids stay empty until a parent type is chosen.
	 */
	private void showGradeSelection() {
		parentTypeWrap.setVisibility(View.GONE);
		gradeWrap.setVisibility(View.VISIBLE);

		gradeGrid.setAdapter(new GradeAdapter(false));
		lastGradeGrid.setAdapter(new GradeAdapter(true));
		gradeGrid.setOnItemClickListener(new GradeClickListener(false));
		lastGradeGrid.setOnItemClickListener(new GradeClickListener(true));

		stepText.setText("02 ");
		titleText.setText("我的关注");
		additionalText.setVisibility(View.VISIBLE);
		indicatorImage.setImageResource(R.drawable.choose_parent_child_step_2);

		playGradeAnimation();
	}

	class GradeAdapter extends BaseAdapter {

		boolean last = false;

		class GradeViewHolder {
			ImageView icon;
			TextView name;
		}

		public GradeAdapter(boolean last) {
			this.last = last;
		}

		@Override
		public int getCount() {
			// Four cells in the first grid and three in the last, seven in all, matching the seven
			// stage arrays.
			return last ? 3 : 4;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GradeViewHolder holder;
			// Recycled cells keep their holder in the view tag, so the child views are looked up
			// only once per inflated cell.
			if (convertView == null) {
				holder = new GradeViewHolder();
				convertView = View.inflate(SelectParentChildActivity.this,
						R.layout.child_grade_item_layout, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.child_grade_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.child_grade_name);
				convertView.setTag(holder);
			} else {
				holder = (GradeViewHolder) convertView.getTag();
			}

			if (last) {
				// In the second grid, position 0 shows stage 4 and position 2 shows stage 6.
				holder.icon.setImageResource(grades[position + 4]);
				holder.name.setText(gradeNames[position + 4]);
			} else {
				holder.icon.setImageResource(grades[position]);
				holder.name.setText(gradeNames[position]);
			}
			return convertView;
		}

	}

	class GradeClickListener implements AdapterView.OnItemClickListener {

		boolean last = false;

		public GradeClickListener(boolean last) {
			this.last = last;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (last) {
				// Converts a position in the second grid to the shared stage index; for example,
				// position 1 becomes stage 5.
				toggleGrade(view, position + 4);
			} else {
				toggleGrade(view, position);
			}
		}

	}

	private void toggleGrade(View selView, int index) {
		// Flips the stage and redraws the tapped cell directly. A selected cell gets the _on icon
		// and the highlighted name background; a deselected cell gets the plain pair.
		if (gradeState[index]) {
			((ImageView) selView.findViewById(R.id.child_grade_icon))
					.setImageResource(grades[index]);
			((TextView) selView.findViewById(R.id.child_grade_name))
					.setBackgroundResource(R.drawable.choose_child_grade_name_bg);
			gradeState[index] = false;
		} else {
			((ImageView) selView.findViewById(R.id.child_grade_icon))
					.setImageResource(selectedGrades[index]);
			((TextView) selView.findViewById(R.id.child_grade_name))
					.setBackgroundResource(R.drawable.choose_child_grade_name_bg_on);
			gradeState[index] = true;
		}

		// The indicator becomes the submit button only after the first tap on a stage. Before that
		// it has no click listener, so onClick's submit case cannot run.
		indicatorImage
				.setImageResource(R.drawable.choose_child_grade_submit_selector);
		indicatorImage.setOnClickListener(this);
	}

	private void submitGrades() {
		List<InterestItem> list = new ArrayList<InterestItem>();
		StringBuffer interestsCache = new StringBuffer();
		// Collects each selected stage as an InterestItem with id i + 1 and its name with spaces
		// removed.
		for (int i = 0; i < gradeState.length; i++) {
			if (gradeState[i]) {
				InterestItem item = new InterestItem();
				item.setInterestId(i + 1);
				item.setInterestRem(gradeNames[i].replace(" ", ""));
				list.add(item);
				// Entries take the form id,name; so selecting stages 0 and 2 gives
				// 1,<name0>;3,<name2> once the trailing semicolon is removed below.
				interestsCache.append(i + 1).append(",")
						.append(gradeNames[i].replace(" ", "")).append(";");
			}
		}

		// The text copy is saved only when at least one stage is selected; deleteCharAt drops the
		// final semicolon.
		if (interestsCache.length() > 0) {
			interestsCache.deleteCharAt(interestsCache.length() - 1);
			UserPrefs.saveTempInterestInfo(SelectParentChildActivity.this,
					interestsCache.toString());
		}

		// With nothing selected, no request is sent and a toast asks the user to choose a stage
		// first.
		if (list.size() > 0) {
			showProgressWithMessage("请稍后...");
			// Both requests are sent back to back without waiting for either reply, and each reply
			// is delivered as an InterestEvent.
			sendGenderUpdate();
			sendInterests(list);
		} else {
			ToastUtil
					.showLongToast(SelectParentChildActivity.this, "请先选择关注学段");
		}
	}

	private void sendGenderUpdate() {
		HttpRequest req = new HttpRequest();
		req.setMethod("register_update");
		// gender is 1 or 2, set by chooseBaba or chooseMama.
		req.addChild(new Node("gender", gender));
		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.InterestEvent(req)));
	}

	public void onEventMainThread(AppEvent.ModMyDataEvent event) {
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object response) {

			}
		});
	}

	private void sendInterests(List<InterestItem> list) {
		HttpRequest req = new HttpRequest();
		req.setMethod("user_interest");

		int size = list.size();
		for (int i = 0; i < size; i++) {
			// Each stage becomes its own interest element holding interest_id and interest_rem, so
			// two selected stages add two interest children.
			ParentNode parent = new ParentNode("interest");
			parent.addChild(new Node("interest_id", list.get(i)
					.getInterestId()));
			parent.addChild(new Node("interest_rem", list.get(i)
					.getInterestRem()));
			req.addChild(parent);
		}
		AppServiceManager.getInstance(this).send(
				new AppServiceManager.Command("cmd_common_request", new AppEvent.InterestEvent(req)));
	}

	/**
	 * Runs for a reply to either request, since both use InterestEvent. A success stores the reply
	 * as user info, closes the progress dialog and finishes with RESULT_OK.
	 */
	public void onEventMainThread(AppEvent.InterestEvent event) {
		handleResponse(event.getExtra(), new BaseActivity.ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				ApiResponse resp = (ApiResponse) response;
				Log.i("TAG", "respose1 = " + resp.toString());
				UserPrefs.saveUserInfo(SelectParentChildActivity.this, resp);
				dismissProgress();
				setResult(RESULT_OK);
				finish();
			};
		});
	}

	@Override
	protected void onMessageEvent(BaseEvent event) {
		super.onMessageEvent(event);
		if (event instanceof AppEvent.InterestEvent) {
			dismissProgress();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void handleReqStatusEvent(BaseEvent event) {
		super.handleReqStatusEvent(event);
		if (event instanceof AppEvent.InterestEvent) {
			dismissProgress();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void playIntroAnimation() {
		animateIn(mamaButton, -1, 0);
		animateIn(babaButton, 1, 0);
		animateIn(selectMama, 0, 0);
		// The parent buttons slide in from opposite sides, the title from above and the indicator
		// from below.
		animateIn(titleWrap, 0, -1);
		animateIn(indicatorImage, 0, 1);
	}

	private void playGradeAnimation() {
		animateIn(gradeGrid, 1, 0);
		animateIn(lastGradeGrid, -1, 0);
		animateIn(titleWrap, -1, 0);
		animateIn(indicatorImage, -1, 0);
	}

	private void animateIn(View v, int xDeflection, int yDeflection) {
		AlphaAnimation alphaAni = new AlphaAnimation(0.0f, 1.0f);
		// Offsets are fractions of the view's own size. An xDeflection of -1 starts one full width
		// to the left and 0 starts in place; every view ends at its laid-out position.
		TranslateAnimation transAni = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, xDeflection * 1.0f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				yDeflection * 1.0f, Animation.RELATIVE_TO_SELF, 0);
		// Passing true makes both animations share one interpolator. The 800 ms duration set on
		// the set applies to both, so each view fades in from transparent while it slides.
		AnimationSet ani = new AnimationSet(true);
		ani.setDuration(800);
		ani.addAnimation(alphaAni);
		ani.addAnimation(transAni);
		v.startAnimation(ani);
	}
}
