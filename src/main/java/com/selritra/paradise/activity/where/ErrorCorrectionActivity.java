/*
 * Lets the user report an error about an object by picking a category, writing a description and
 * optionally attaching photos. Categories are fetched from the server when the screen opens. The
 * same ErrorCorrEvent type carries two requests, told apart in onEvent by type code: 10012 for the
 * category lookup and 10013 for the submission. categoryNames feeds the spinner and the selection
 * listener, while categoryIds maps each display name to the id sent with the report. A submit goes
 * through only when categories have loaded, the content is non-empty and the selected name is a
 * key in categoryIds.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.adapter.common.ImageGridAdapter;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.model.UserInfo;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.ObjectSerializer;
import com.selritra.paradise.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorCorrectionActivity extends LoadingBaseActivity implements android.view.View.OnClickListener {

    private TextView nameView;

    private EditText contentInput;

    private Spinner categorySpinner;

    private CheckBox photoCheck;

    private LinearLayout photoLayout;

    private Button submitButton;

    /**
     * Index 0 holds a prompt string that is added only to this list, not to categoryIds, so
     * leaving the spinner on it fails the selection check in onClick.
     */
    private ArrayList<String> categoryNames;

    /**
     * Keyed by display name, so if two categories share a name the later id overwrites the earlier
     * one, while categoryNames lists both.
     */
    private HashMap<String, String> categoryIds;

    /**
     * Stays empty until the spinner reports a selection; an empty string is not a key in
     * categoryIds, so it fails the selection check.
     */
    private String selectedCategory = "";

    private GridView photoGrid;

    private ImageGridAdapter photoAdapter;

    private String objName = "";

    private String objId = "";

    /**
     * Read from the "errorType.key" int extra and sent unchanged as "obj_type".
     */
    private int errorType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLoadingContent(R.layout.activity_error_correction);

        categoryIds = new HashMap<String, String>();

        categoryNames = new ArrayList<String>();
        categoryNames.add(getString(R.string.error_category));

        UserInfo whereBase = (UserInfo) getIntent().getExtras().getSerializable("WhereBasePo.key");
        errorType = getIntent().getExtras().getInt("errorType.key");
        // The object's id comes from the UserInfo's real-name field and its display name from the
        // user-name field.
        objId = whereBase.getRealName();
        objName = whereBase.getUserName();

        requestCategories();

        initViews();
    }

    private void initViews() {
        setTitle(R.string.error_title);

        nameView = (TextView) findViewById(R.id.txt_name);
        contentInput = (EditText) findViewById(R.id.ext_content);

        photoCheck = (CheckBox) findViewById(R.id.ckb_photo);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        categorySpinner = (Spinner) findViewById(R.id.spinner_category);
        categorySpinner.setOnItemSelectedListener(categoryListener);
        photoCheck.setOnCheckedChangeListener(photoCheckListener);

        photoLayout = (LinearLayout) findViewById(R.id.llyt_upload_photo);

        getUserButton().setVisibility(View.GONE);
        getUserButton().setBackgroundResource(R.drawable.ico_help);

        nameView.setText(objName);

        // 图片上传选择
        photoGrid = (GridView) findViewById(R.id.myGrid);
        photoAdapter = new ImageGridAdapter(4, this);
        photoGrid.setAdapter(photoAdapter);
    }

    /**
     * The adapter wraps categoryNames itself, so spinner positions match list indexes, with the
     * prompt at position 0. Nothing is attached until at least one category has arrived.
     */
    private void fillCategorySpinner() {
        if (categoryIds.size() > 0) {
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(ErrorCorrectionActivity.this,
                    R.layout.list_item_textview, R.id.text, categoryNames);
            categorySpinner.setAdapter(categoryAdapter);
        }
    }

    private void requestCategories() {
        showLoading();
        HttpRequest req = new HttpRequest();
        req.setMethod("search_config");
        req.addChild(new Node("info_id", "5"));
        // Type code 10012 marks this reply as the category lookup, so onEvent can tell it apart
        // from the submission reply tagged 10013.
        AppEvent.ErrorCorrEvent e = new AppEvent.ErrorCorrEvent(10012, req);
        AppServiceManager.getInstance(this)
                .send(new AppServiceManager.Command("cmd_common_request", e));
    }

    public void onEvent(final AppEvent.ErrorCorrEvent event) {
        // Both calls run for either reply type: showContent clears the loading view from
        // requestCategories, and dismissProgress clears the dialog from submitCorrection.
        showContent();
        dismissProgress();
        if (event.getType() == 10012) {
            handleResponse(event.getExtra(), new ResponseCallback() {

                @Override
                public void onSuccess(Object data) {
                    ApiResponse rsp = (ApiResponse) data;
                    List<Node> dates = rsp.getNodesByPath("table_info");
                    for (Node n : dates) {
                        ParentNode parent = (ParentNode) n;
                        // "info_type" becomes the id and "info_name" the label; String.valueOf
                        // turns a missing child into the string "null".
                        String category_id = String.valueOf(parent.getChildValue("info_type"));
                        String category_name = String.valueOf(parent.getChildValue("info_name"));
                        // For example, info_name "Address" with info_type "3" gives categoryIds
                        // {"Address"="3"} and categoryNames [prompt, "Address"].
                        categoryIds.put(category_name, category_id);
                        categoryNames.add(category_name);
                    }
                    fillCategorySpinner();
                }
            });
        }
        if (event.getType() == 10013) {
            handleResponse(event.getExtra(), new ResponseCallback() {

                @Override
                public void onSuccess(Object data) {
                    ToastUtil.showToast(ErrorCorrectionActivity.this, R.string.error_submit_success);
                    contentInput.setText("");
                    ErrorCorrectionActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void handleReqStatusEvent(BaseEvent event) {
        super.handleReqStatusEvent(event);
        AppEvent.ReqStatusEvent statusEvent = ((AppEvent.ReqStatusEvent) event);
        ToastUtil.showToast(this, statusEvent.getText());
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // An empty categoryIds means the lookup failed or returned nothing, and that case is
            // reported before the content and selection checks.
            if (categoryIds.size() > 0) {
                if (TextUtils.isEmpty(contentInput.getText())) {
                    ToastUtil.showToast(ErrorCorrectionActivity.this, R.string.error_content_null);
                } else if (!categoryIds.containsKey(selectedCategory)) {
                    ToastUtil.showToast(ErrorCorrectionActivity.this, R.string.error_category_unselected);
                } else {
                    submitCorrection();
                }
            } else {
                ToastUtil.showToast(ErrorCorrectionActivity.this, R.string.error_category_null);
            }
        }
    }

    private void submitCorrection() {
        showProgressWithMessage(getString(R.string.loading_submit));
        HttpRequest req = new HttpRequest();
        req.setMethod("error_correction");
        // onClick has already confirmed that selectedCategory is a key, so this lookup finds an
        // id.
        req.addChild(new Node("error_type_id", categoryIds.get(selectedCategory)));
        req.addChild(new Node("error_content", contentInput.getText().toString()));
        req.addChild(new Node("obj_id", objId));
        req.addChild(new Node("obj_type", errorType));

        Bitmap addBitMap = null;
        byte[] buffer = null;
        // The photo checkbox only shows or hides the picker; every bitmap the adapter holds is
        // attached. Each one gets a photo_info node named t.jpg and an upload part built with the
        // same timestamp t, which pairs the name with its bytes.
        for (int index = 0; index < photoAdapter.getBitmaps().size(); index++) {

            addBitMap = photoAdapter.getBitmaps().get(index);
            buffer = BitmapUtil.compressToBytes(addBitMap, BitmapUtil.DEFAULT_LIMIT);
            long currTime = System.currentTimeMillis();
            ParentNode photoNode = new ParentNode("photo_info");
            photoNode.addChild(new Node("photo_name", currTime + ".jpg"));
            req.addChild(photoNode);
            req.appendBody(ObjectSerializer.buildUploadPart(buffer, currTime));

        }
        // Code 10013 routes the reply to the branch in onEvent that shows success and closes the
        // screen.
        AppEvent.ErrorCorrEvent e = new AppEvent.ErrorCorrEvent(10013, req);
        AppServiceManager.getInstance(this)
                .send(new AppServiceManager.Command("cmd_common_request", e));
    }

    private CompoundButton.OnCheckedChangeListener photoCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (isChecked) {
                photoLayout.setVisibility(View.VISIBLE);
            } else {
                photoLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void loadData() {
        // do nothing
    }

    /**
     * The position maps straight into categoryNames because the spinner adapter wraps that same
     * list.
     */
    private AdapterView.OnItemSelectedListener categoryListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            selectedCategory = categoryNames.get(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results go to the photo adapter, which handles the photos the user picks.
        photoAdapter.onActivityResult(requestCode, resultCode, data);
    }

}
