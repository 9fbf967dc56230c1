/*
 * Lets the user pick one or more school stages from a fixed list and passes the choice back
 * through OnFollowSelectedListener. show first refills the static selected flags from saved
 * preferences. After that, the row binding and the item clicks both read and flip those same
 * flags. Confirming builds InterestItems with 1-based ids and a space-joined label string. It also
 * saves an "id,name;id,name" string as temporary prefs, which the next loadSelection reads back.
 */
package com.selritra.paradise.view.follow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.model.InterestItem;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowDialog {
	
	/**
	 * The stage at index i carries interest id i+1 in saved strings and in InterestItem objects.
	 */
	private static final String[] stages = new String[]{"未入园","幼儿园","小学低年级","小学高年级","初中","高中","其他"};
	/**
	 * One static array shared by every dialog and reset on each show. It has the same length as
	 * stages, so indexes line up.
	 */
	public static boolean[] selected = new boolean[stages.length];
	
	/**
	 * 加载之前的选择项
	 */
	private static void loadSelection(Context context) {
		// Cleared first so toggles left over from a dialog closed without confirming do not carry
		// into the next one.
		Arrays.fill(selected, false);
		try {
			// The temporary selection takes priority; the stored interest info is read only when
			// no temporary value exists. Each entry is "id,name" and entries are joined by ';', so
			// "2,a;4,b" sets selected[1] and selected[3].
			String tempSaved = UserPrefs.getTempInterestInfo(context);
			if (!TextUtils.isEmpty(tempSaved)) {
				String[] interests = tempSaved.split(";");
				for (int i=0;i<interests.length;i++) {
					String[] s = interests[i].split(",");
					int id = Integer.parseInt(s[0]);
					selected[id-1] = true;
				}
			} else {
				String saved = UserPrefs.getInterestInfo(context);
				if (!TextUtils.isEmpty(saved)) {
					String[] interests = saved.split(";");
					for (int i=0;i<interests.length;i++) {
						String[] s = interests[i].split(",");
						int id = Integer.parseInt(s[0]);
						selected[id-1] = true;
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
    public static void show(final Context context,final OnFollowSelectedListener listener) {
    	loadSelection(context);
        final Dialog dialog = new Dialog(context, R.style.UpdateDialog);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_follow_layout, null);
        ListView lv = (ListView)view.findViewById(R.id.lv);
        TextView confirm = (TextView)view.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder builder = new StringBuilder();
				List<InterestItem> interestList = new ArrayList<InterestItem>();
				StringBuffer tempSaveBuff = new StringBuffer();
				// Walks the flags in list order, not tap order. Picking index 4 and then index 1
				// gives labels "幼儿园 初中 ", with a trailing space that is passed on as is.
				for(int i=0;i<selected.length;i++) {
					if (selected[i]) {
						builder.append(stages[i]+" ");
						InterestItem item = new InterestItem();
						item.setInterestId(i+1);
						item.setInterestRem(stages[i]);
						interestList.add(item);
						
						tempSaveBuff.append(i+1).append(",").append(stages[i]).append(";");
					}
				}
				// builder is empty exactly when no flag is set. In that case the dialog stays open
				// and only a toast is shown.
				if (builder.length()==0) {
					ToastUtil.showToast(context, "请选择 关注学段");
				} else {
					if (tempSaveBuff.length()>0) {
						// Removes the trailing ';' so the saved string matches the format
						// loadSelection splits.
						tempSaveBuff.deleteCharAt(tempSaveBuff.length()-1);
						UserPrefs.saveTempInterestInfo(context, tempSaveBuff.toString());
					}
					// A null listener is allowed; the selection is still saved and the dialog
					// still closes.
					if (listener!=null)
						listener.onSelected(interestList,builder.toString());
					dialog.dismiss();
				}
			}
		});
        lv.setAdapter(new StageAdapter(context));
        dialog.setCancelable(true);
        dialog.setContentView(view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the flag and restyles the tapped row in place so it matches what getView
				// would draw, without notifying the adapter.
				if (selected[position]) {
					selected[position] = false;
					((TextView)view).setTextColor(context.getResources().getColor(R.color.black));
					((TextView)view).setCompoundDrawables(null, null, null, null);
				} else {
					selected[position] = true;
					((TextView)view).setTextColor(context.getResources().getColor(R.color.orange2));
					Drawable checked = context.getResources().getDrawable(R.drawable.follow_checked);
					// Compound drawables need explicit bounds; without them the checkmark would
					// not be drawn.
					checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
					((TextView)view).setCompoundDrawables(null,null,checked,null);
				}
			}
		});
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    /**
     * Adapter over the fixed stages. Each row's style is taken from the shared selected array at
     * bind time.
     */
    static class StageAdapter extends BaseAdapter {

    	Context context;
    	public StageAdapter(Context cxt) {
    		this.context = cxt;
    	}
    	@Override
    	public int getCount() {
    		return stages.length;
    	}

    	@Override
    	public Object getItem(int position) {
    		return getStage(position);
    	}
    	
    	public String getStage(int position) {
    		return stages[position];
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	
    	@Override
    	public int getItemViewType(int position) {
    		// The last row is type 0 and the others are type 1, so each of the two layouts is only
    		// recycled into its own kind of position.
    		return getCount()-1 == position ? 0 : 1;
    	}
        
        @Override
    	public int getViewTypeCount() {
    		return 2;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		if (getCount()-1 == position) {
    			if (convertView == null) {
    				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_follow_list_last_item, null);
    			}
    			((TextView)convertView).setText(getStage(position));
    		} else {
    			if (convertView == null) {
    				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_follow_list_item, null);
    			}
    			((TextView)convertView).setText(getStage(position));
    		}
    		// Both states are set on every bind because a recycled view may still carry the
    		// checked color and drawable from another row.
    		if (selected[position]) {
    			((TextView)convertView).setTextColor(context.getResources().getColor(R.color.orange2));
    			Drawable checked = context.getResources().getDrawable(R.drawable.follow_checked);
				checked.setBounds(0, 0, checked.getMinimumWidth(), checked.getMinimumHeight());
				((TextView)convertView).setCompoundDrawables(null,null,checked,null);
    		} else {
    			((TextView)convertView).setTextColor(context.getResources().getColor(R.color.black));
    			((TextView)convertView).setCompoundDrawables(null, null, null, null);
    		}
    		return convertView;
    	}

    }

    public interface OnFollowSelectedListener {
        /**
         * Receives the chosen items and the space-joined labels. It is called only when at least
         * one stage is selected.
         */
        public abstract void onSelected(List<InterestItem> interestList,String str);
    }
}
