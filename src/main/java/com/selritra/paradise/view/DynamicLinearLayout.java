/*
 * Fills a vertical layout with one editable row per child for the activity set with setActivity,
 * which must be set before any row is built. loadChildren builds rows from stored ContactInfo
 * entries, and addNewChildItem adds a blank row that is already in edit mode. Each row's buttons
 * are tagged with their row and send clicks to the activity, which then calls enterEditMode or
 * submitChild. A row tagged with an id is an existing child and an untagged row is new;
 * submitChild uses this to choose between dropping the row and building a request.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.mine.UpdateMineCenterActivity;
import com.selritra.paradise.model.ContactInfo;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.util.StringUtils;

import java.util.List;

/**
 * 类名称：DynamicLinearLayout
 * 类描述：动态加载孩子组件到编辑页面中
 */
public class DynamicLinearLayout extends LinearLayout {
	
	/**
	 * Supplies the inflater, the stored child list and the click listener for every row.
	 */
	private UpdateMineCenterActivity activity;
	
 
	public DynamicLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	public DynamicLinearLayout(Context context) {
		super(context);
 	}
	
	public void setActivity(UpdateMineCenterActivity activity) {
		this.activity = activity;
	}

	public void loadChildren(){
		List<ContactInfo> childList= UserPrefs.getChildList(activity);
		
		if(childList.size()>0){//有孩子
			for(ContactInfo child :childList){
				LayoutInflater vi1 = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = vi1.inflate(R.layout.include_update_child_item, null);

				TextView nameView = ((TextView)v.findViewById(R.id.tv_username));
				// Fields are filled as the code maps them: address to the name text, email to the
				// grade button, and a city of "1" picks 男孩, anything else 女孩.
				nameView.setText(child.getAddress());
				
				((Button)v.findViewById(R.id.btn_grade)).setText(child.getEmail());
				((Button)v.findViewById(R.id.btn_sex)).setText("1".equals(child.getCity())?"男孩":"女孩");
 
				// The row tag holds the child's id; submitChild sends it as children_id and treats
				// a null tag as a new child.
				v.setTag(child.getName());
				
				setItemClickListeners(v);
				
				addView(v);
			}
		}
 
	}
	
	
	/**
	 * 添加新的孩子item，可以直接编辑
	 */
	public void addNewChildItem() {
 
		// New rows get no row tag, which is what marks them as new.
		LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View v = (View) vi.inflate(R.layout.include_update_child_item, null);
 
		// The save and edit-field controls are shown instead of the modify button, so the row
		// opens ready to edit.
		v.findViewById(R.id.imgbtn_modify).setVisibility(View.GONE);
		v.findViewById(R.id.imgbtn_save).setVisibility(View.VISIBLE);
		
		v.findViewById(R.id.ext_username).setVisibility(View.VISIBLE);
		v.findViewById(R.id.btn_grade_sel).setVisibility(View.VISIBLE);
		v.findViewById(R.id.btn_sex_sel).setVisibility(View.VISIBLE);
		 
		v.findViewById(R.id.imgbtn_modify).setVisibility(View.GONE);
		v.findViewById(R.id.imgbtn_save).setVisibility(View.VISIBLE);
		
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 15 px bottom margin separates the new row from the next one.
		params.setMargins(0, 0, 0, 15);
		v.setLayoutParams(params);
		
        setItemClickListeners(v);
	       
        addView(v);
		   
	}
	
	/**
	 * Each action button is tagged with its row, so the activity's click handler can pass the
	 * button back here and the row can be reached through getTag.
	 */
	public void setItemClickListeners(View v){
		((ImageButton)v.findViewById(R.id.imgbtn_save)).setTag(v);
		((ImageButton)v.findViewById(R.id.imgbtn_modify)).setTag(v);
		((ImageButton)v.findViewById(R.id.imgbtn_del)).setTag(v);
		
		((ImageButton)v.findViewById(R.id.imgbtn_save)).setOnClickListener(activity);
		((ImageButton)v.findViewById(R.id.imgbtn_modify)).setOnClickListener(activity);
		((ImageButton)v.findViewById(R.id.imgbtn_del)).setOnClickListener(activity);
	}
	 
	
    /**
     * The row last handled by submitChild; removeEditingView removes this row.
     */
    private View editingView;

 	/**
 	 * The argument is an action button; its tag is the row, whose edit fields are shown and modify
 	 * button swapped for save.
 	 */
 	public void enterEditMode( View view) {
 		
 		((View)view.getTag()).findViewById(R.id.ext_username).setVisibility(View.VISIBLE);
 		((View)view.getTag()).findViewById(R.id.btn_grade_sel).setVisibility(View.VISIBLE);
 		((View)view.getTag()).findViewById(R.id.btn_sex_sel).setVisibility(View.VISIBLE);
 		
 		((View)view.getTag()).findViewById(R.id.imgbtn_modify).setVisibility(View.GONE);
 		((View)view.getTag()).findViewById(R.id.imgbtn_save).setVisibility(View.VISIBLE);
 
 	
 	}
 	
 	public void removeEditingView() {
 		
 		removeView(editingView);
 	}
 	
 	/**
 	 * Handles a row action on the UI thread, synchronized on the layout; type 2 removes an
 	 * untagged row at once, and type 1 checks the name first.
 	 */
 	public synchronized void submitChild(int type,View source)
	{
	
		// The source button's tag is its row, set in setItemClickListeners.
		editingView = (View) source.getTag();

		if (type == 2) {
			
			// Deleting a row that was never saved just removes it locally and returns.
			if(editingView.getTag() == null){//首次添加，再点删除
				removeEditingView();
				
				return ;
			}
		}
		else if (type == 1) {

			Button btnGradeSel = (Button) editingView
					.findViewById(R.id.btn_grade_sel);// 选择年级
			Button btnSexSel = (Button) editingView
					.findViewById(R.id.btn_sex_sel);// 选择性别
			EditText editUserName = (EditText) editingView
					.findViewById(R.id.ext_username);// 用户名
 
			if(editingView.getTag() == null){//新增
				// An empty name shows a toast and stops before any request is built.
				if (StringUtils.isEmpty(editUserName.getText().toString())) {
					ToastUtil.showToast(activity, R.string.update_child_name_null);
					return;
				}
			}else{
				if (StringUtils.isEmpty(editUserName.getText().toString())) {
					ToastUtil.showToast(activity, R.string.update_child_name_null);
					return;
				}
				// A save on a row that already has an id becomes type 3.
				type = 3; //修改
			}
			
		}
	
		
		HttpRequest request = new HttpRequest();
		request.setMethod("user_children_modify");
		// children_id is null for a new child and the row's tag text otherwise.
		request.addChild(new Node("children_id", editingView.getTag() == null ? null : editingView.getTag().toString()));
		request.addChild(new Node("grade_id", 13));// 孩子年级
		request.addChild(new Node("children_name", ((EditText) editingView.findViewById(R.id.ext_username)).getText().toString()));
 
		request.addChild(new Node("gender", 2));
		request.addChild(new Node("state_type", type));
 
 
		
	}
}
