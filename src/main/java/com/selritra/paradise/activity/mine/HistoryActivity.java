/*
 * Hosts two history tabs, a browser-history fragment and a number-history fragment, in one content
 * area. showTab hides whichever fragments exist, then adds the chosen one on first use or shows it
 * again. The edit button toggles one shared edit flag that is pushed to every fragment that has a
 * view, and each tab switch turns edit mode off. After recreation, the fragments are found again
 * by their "browser" and "number" tags.
 */
package com.selritra.paradise.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {

	private Button browserButton;
	private Button numberButton;
	private ImageButton deleteButton;
	private Button editButton;
	
	private TextView browserTabText;
	private TextView numberTabText;
	
	private ImageButton backButton;
	private BrowserHistoryFragment browserFragment;
	private NumberHistoryFragment numberFragment;
	
	private FragmentTransaction transaction;
	
	private boolean editMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContentLayout(R.layout.activity_history);
		initViews();
		// The fragment manager has already restored the fragments, so finding them by tag stops
		// showTab from adding a second copy.
		if (savedInstanceState != null) {
			browserFragment = (BrowserHistoryFragment) getSupportFragmentManager().findFragmentByTag("browser");
			numberFragment = (NumberHistoryFragment) getSupportFragmentManager().findFragmentByTag("number");
		}
		// The browser tab is always the one selected on create, including after recreation.
		showTab(R.id.btn_browser);
	}
	
	private void initViews(){
		
		backButton=(ImageButton) findViewById(R.id.imgbtn_goback);
		backButton.setOnClickListener(this);
		
		browserButton=(Button) findViewById(R.id.btn_browser);
		browserButton.setOnClickListener(this);
		
		numberButton=(Button) findViewById(R.id.btn_number);
		numberButton.setOnClickListener(this);
		
		deleteButton=(ImageButton) findViewById(R.id.imgbtn_delete);
		deleteButton.setOnClickListener(this);
		
		editButton=(Button) findViewById(R.id.btn_edit);
		editButton.setOnClickListener(this);
		
		browserTabText=(TextView) findViewById(R.id.tv_browser);
		numberTabText=(TextView) findViewById(R.id.tv_number);
	}
	
	/**
	 * Switching tabs always leaves edit mode. refreshEditMode runs before the transaction, so a
	 * fragment added in this call gets no setEditMode call yet.
	 */
	private void showTab(int tabId){
		resetTabColors();
		
		editMode = false;
		refreshEditMode();
		
		// A new transaction is started on each call and committed at the end.
		transaction=this.getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		switch (tabId) {
		case R.id.btn_browser:
			selectTab(browserButton, browserTabText);
			if(browserFragment==null){
				browserFragment=new BrowserHistoryFragment();
				transaction.add(R.id.content, browserFragment, "browser");
			}else{
				transaction.show(browserFragment);
			}
			break;
			
		case R.id.btn_number:
			selectTab(numberButton, numberTabText);
			if(numberFragment==null){
				numberFragment=new NumberHistoryFragment();
				transaction.add(R.id.content, numberFragment, "number");
			}else{
				transaction.show(numberFragment);
			}
			break;
			
		}
		transaction.commit();
	}
	
	
	/**
	 * Only fragments whose view already exists are updated. The edit button's text also follows
	 * the flag, showing finish while editing and edit otherwise.
	 */
	private void refreshEditMode() {
		if (browserFragment != null && browserFragment.getView() != null) {
			browserFragment.setEditMode(editMode);
		}
		if (numberFragment != null && numberFragment.getView() != null) {
			numberFragment.setEditMode(editMode);
		}
		
		if(editMode){
			editButton.setText(R.string.finish);
		}else{
			editButton.setText(R.string.edit);
		}
	}

	/**
	 * Every fragment that exists is hidden first, so only the one that showTab then adds or shows
	 * is visible.
	 */
	private void hideFragments(FragmentTransaction transaction){
		if(browserFragment!=null){transaction.hide(browserFragment);}
		if(numberFragment!=null){transaction.hide(numberFragment);}
	}

	private void resetTabColors(){
		browserButton.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		numberButton.setTextColor(getResources().getColor(R.color.reserva_gray2_color));
		
		browserTabText.setBackgroundColor(Color.TRANSPARENT);
		numberTabText.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void selectTab(Button button, TextView tabText) {
		button.setTextColor(getResources().getColor(R.color.orange));
		tabText.setBackgroundColor(getResources().getColor(R.color.orange));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_goback:
			onBackPressed();
			break;
		case R.id.btn_edit:
			// Flips the shared flag for both fragments at once, not just for the visible tab.
			editMode = !editMode;
			refreshEditMode();
			break;
		case R.id.btn_browser:
			showTab(R.id.btn_browser);
			break;
		case R.id.btn_number:
			showTab(R.id.btn_number);
			break;
		}
	}
}
