/*
 * Turns a list of UserInfo records into rows of list_item_channel, each with a name, an address
 * button and a tel button. setData supplies the list and must be called before the list view asks
 * for a count, because channels starts out null. getView reuses rows through a ChannelHolder kept
 * in the view tag. It attaches all three click listeners again on every bind, so a recycled row
 * never keeps handlers from the record it showed before.
 */
package com.selritra.paradise.adapter.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.action.DialogClickListener;
import com.selritra.paradise.action.ItemClickListener;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.util.HistoryManager;
import com.selritra.paradise.util.Navigator;

import java.util.List;

public class ChannelAdapter extends BaseListAdapter {
    /**
     * Null until setData runs; getCount, getItem and getView read it directly.
     */
    private List<UserInfo> channels = null;
    private LayoutInflater inflater;
    private Activity activity;
    
    public ChannelAdapter(Activity activity) {
        
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }
    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setData(Object data) {
        // The caller must pass a List of UserInfo. The element type is not checked here, so a
        // wrong element type fails only later, when getView casts the element.
        channels = (List<UserInfo>) data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	final UserInfo channel = (UserInfo) channels.get(position);
        ChannelHolder holder;
        // A new row is inflated and its three views are looked up only once. Recycled rows take
        // their holder from the tag set below.
        if(convertView==null){
            holder = new ChannelHolder();
            convertView = inflater.inflate(R.layout.list_item_channel,
                    parent,false);
            holder.name = (TextView) convertView.findViewById(
                    R.id.txt_name);
            
            holder.addressButton = (Button)convertView.findViewById(
            		R.id.btn_address);
            
            holder.telButton = (Button)convertView.findViewById(
            		R.id.btn_tel);
            convertView.setTag(holder);
        }else{
            holder = (ChannelHolder) convertView.getTag();
            
        }
        holder.addressButton.setText(channel.getLocation().getDetail());
        holder.name.setText(channel.getUserName());
        // The tel button shows the birthday text and is hidden when that text is null or empty.
        // Each branch sets visibility itself, because a recycled row may arrive hidden or visible.
        if(!TextUtils.isEmpty(channel.getBirthday())){

	        holder.telButton.setText(channel.getBirthday());
	        holder.telButton.setVisibility(View.VISIBLE);
        }else
            holder.telButton.setVisibility(View.GONE);
        // All three listeners are replaced on every bind so each acts on this position's record.
        // The tel listener is attached even when its button is hidden.
        holder.telButton.setOnClickListener(new DialogClickListener(activity,channel.getBirthday(),HistoryManager.fromRecord(channel)));
        holder.addressButton.setOnClickListener(new ItemClickListener(activity,channel));
        holder.name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Navigator.startChannelDetail(activity,channel);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's view lookups; one instance is stored as the tag of each inflated row.
     */
    protected class ChannelHolder {
        private TextView name;
        private Button addressButton;
        private Button telButton;
    }
}
