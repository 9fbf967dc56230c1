/*
 * Lists enrolment orders and lets the user delete them while edit mode is on. getView parses each
 * ParentNode into an address, time, head count and state label, and wires the delete button to an
 * OrderStateRequest that reports on this adapter's handler. The handler passes the reply to the
 * hosting BaseActivity. On success it removes the row whose order_id matches the id in the reply,
 * then refreshes. The activity passed in must therefore be a BaseActivity.
 */
package com.selritra.paradise.adapter.listing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.action.PositionClickListener;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.controller.OrderStateRequest;
import com.selritra.paradise.model.AddressInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.parse.AddressParser;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;

import java.util.List;

/**
 * 报名订单列表适配器
 */
public class OrderEnrollAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Null until setItems runs, and getCount reads it without a check.
     */
    private List<Node> items;
    /**
     * Off by default, so delete buttons stay hidden until setEditable(true) is called.
     */
    private boolean editable = false;

    public OrderEnrollAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes at once so every visible row shows or hides its delete button.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Swaps the reference without a refresh; call notifyDataSetChanged afterwards.
     */
    public void setItems(List<Node> items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EnrollViewHolder holder;
        if (convertView == null) {
            holder = new EnrollViewHolder();
            convertView = inflater.inflate(R.layout.list_item_order_enroll, parent, false);
            holder.address = (TextView) convertView.findViewById(R.id.txt_address);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.regNum = (TextView) convertView.findViewById(R.id.txt_regnum);
            holder.state = (TextView) convertView.findViewById(R.id.txt_state);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.imgbtn_del);

            convertView.setTag(holder);
        } else {
            holder = (EnrollViewHolder) convertView.getTag();
        }

        // Final because the row click listener below captures it, even when parsing fails.
        final ParentNode node = (ParentNode) items.get(position);

        // Any parse failure is logged and the row's text and delete listener are cleared, yet the
        // row still gets the click listener below.
        try {
            AddressInfo address = AddressParser.parseAddress(node);
            int orderId = Integer.parseInt(node.getChildValue("order_id").toString());
            String shortName = address.getShortName();
            String classAddress = StringUtils.toSafeString(node.getChildValue("class_address"));
            int state = Integer.parseInt(node.getChildValue("state").toString());
            String classTime = StringUtils.toSafeString(node.getChildValue("class_time"));
            int regNum = Integer.parseInt(node.getChildValue("reg_num").toString());

            // 显示状态的中文
            String stateTxt = "";
            // States 1 to 4 each map to a label, for example 3 shows 完成; any other value leaves
            // the label empty.
            if (state == 1) {
                stateTxt = "确认中";
            } else if (state == 2) {
                stateTxt = "预约上门";
            } else if (state == 3) {
                stateTxt = "完成";
            } else if (state == 4) {
                stateTxt = "取消";
            }

            // The parts are joined with no separator; for example, short name "A", province "B",
            // city "C" and class address "D" give "ABCD".
            holder.address.setText(shortName + address.getProvince() + address.getCity() + classAddress);
            holder.time.setText(classTime);
            holder.regNum.setText(String.valueOf(regNum));
            holder.state.setText(stateTxt);

            // 显示或隐藏删除按钮
            if (editable) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so outside edit mode the button takes no space.
                holder.deleteButton.setVisibility(View.GONE);
            }

            // 删除按钮点击
            // Each row sends its own request, so a second delete can't overwrite the first one's order id.
            holder.deleteButton.setOnClickListener(new PositionClickListener(new OrderStateRequest(handler, 2, 4, ""), orderId));
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.address.setText("");
            holder.time.setText("");
            holder.regNum.setText("");
            holder.state.setText("");
            // Clearing the listener stops a recycled row from deleting the order it showed before.
            holder.deleteButton.setOnClickListener(null);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startDetailEnrollActivity(activity, node);
            }
        });
        return convertView;
    }

    protected class EnrollViewHolder {
        private TextView address;
        private TextView time;
        private TextView regNum;
        private TextView state;
        private ImageButton deleteButton;
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the adapter, so the
     * toasts and list edits below run on that thread. As a field initializer it exists before the
     * constructor body runs.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 10008: { // 删除请求返回
                    ((BaseActivity) activity).handleResponseWithHandler(msg.obj, handler, new BaseActivity.ResponseCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            ApiResponse response = (ApiResponse) data;
                            // A non-zero code removes nothing and shows no toast.
                            if (response.getCode() == 0) {
                                ToastUtil.showToast(activity, "已删除");
                                // The reply's arg1 is the deleted order's id; its row goes.
                                for (int i = 0; i < items.size(); i++) {
                                    // Ids are compared as strings: arg1 42 matches an order_id
                                    // whose safe string is "42". Only the first match is removed;
                                    // if none matches, the list is unchanged but still refreshed.
                                    Object orderId = ((ParentNode) items.get(i)).getChildValue("order_id");
                                    if (String.valueOf(msg.arg1).equals(StringUtils.toSafeString(orderId))) {
                                        items.remove(i); // 从列表中删除数据
                                        break;
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                }
                // Any other message code shows the delete-failure toast.
                default:
                    ToastUtil.showToast(activity, "删除数据失败");
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run, which does nothing on
            // a plain Handler.
            return false;
        }
    });
}
