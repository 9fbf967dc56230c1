/*
 * A form for contributing a new place: name, address, contact, description, a category from a
 * server-loaded list, photos and the current location. onCreate binds the views, seeds the
 * category list with a placeholder, prefills the contact with the stored account number, and then
 * requests the categories as event 10014. That reply fills the spinner. A submit tap validates the
 * form and sends a "contribution" request as event 10015, whose success shows a tip and closes the
 * screen. Both replies come back through onEventMainThread.
 */
package com.selritra.paradise.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.LoadingBaseActivity;
import com.selritra.paradise.adapter.common.ImageGridAdapter;
import com.selritra.paradise.constants.ZXHApplication;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.ApiResponse;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.LocationUtils;
import com.selritra.paradise.util.ObjectSerializer;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.ToastUtil;
import com.selritra.paradise.util.UserPrefs;
import com.selritra.paradise.view.ZXHReloadLocation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我要提供
 * 
 */
public class ContributeActivity extends LoadingBaseActivity implements View.OnClickListener {

    private EditText nameEdit, addressEdit, contactEdit, descEdit;
    private Button submitButton;
    private Spinner categorySpinner;
    private GridView photoGrid;

    private ZXHReloadLocation locationView;

    private ImageGridAdapter photoAdapter;
    private ArrayAdapter<String> categoryAdapter;

    /**
     * Maps a category's display name to its info_type id. It stays empty until the 10014 reply
     * arrives, and submit refuses to run while it is empty.
     */
    private HashMap<String, String> categoryIds;
    /**
     * Holds the spinner entries. Index 0 is the placeholder prompt, which has no id in
     * categoryIds, so choosing it fails validation. Server names follow in reply order.
     */
    private ArrayList<String> categoryNames = new ArrayList<String>();

    /**
     * Holds the display name of the spinner selection and is used as the key into categoryIds. It
     * stays empty if the spinner never reports a selection.
     */
    private String selectedCategory = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLoadingContent(R.layout.activity_contribute);
        bindViews();
        
        initCategoryState();
        
        loadCategories();
    }

    private void initCategoryState() {
        categoryIds = new HashMap<String, String>();
        categoryNames.add(getString(R.string.contribute_training_node_category));

        photoAdapter = new ImageGridAdapter(4, this);
        photoGrid.setAdapter(photoAdapter);

        contactEdit.setText(StringUtils.isEmpty(UserPrefs.getAccountNumber(this)) ? 
        		"" : UserPrefs.getAccountNumber(this));
    }

    private void bindViews() {
        setTitle(R.string.where_to_learn_contribute);
        nameEdit = (EditText) findViewById(R.id.ext_node_name);
        addressEdit = (EditText) findViewById(R.id.ext_node_address);
        contactEdit = (EditText) findViewById(R.id.ext_node_contact);
        descEdit = (EditText) findViewById(R.id.ext_node_desc);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        categorySpinner = (Spinner) findViewById(R.id.spinner_node_category);
        categorySpinner.setOnItemSelectedListener(categorySelectListener);

        locationView = (ZXHReloadLocation) findViewById(R.id.rlyt_reload_location);
        ((ZXHApplication) getApplicationContext()).reloadLocation = locationView;

        photoGrid = (GridView) findViewById(R.id.myGrid);
    }
    
    /**
     * The adapter is only built after the categories arrive, so the spinner shows no entries
     * before then.
     */
    private void setCategoryAdapter() {
    	categoryAdapter = new ArrayAdapter<String>(this, R.layout.list_item_textview,
                R.id.text, categoryNames);
        categorySpinner.setAdapter(categoryAdapter);
    }

    private void loadCategories() {
        showLoading();

        HttpRequest categoryRequest = new HttpRequest();
        categoryRequest.setMethod("search_config");
        categoryRequest.addChild(new Node("info_id", "4"));
        
        AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request",
                        new AppEvent.ContributeEvent(10014, categoryRequest)));
    }

    public void onEventMainThread(AppEvent.ContributeEvent event) {
        // Progress and loading views are cleared for every event before its type is checked.
        dismissProgress();
        showContent();

        switch (event.getType()) {
            case 10014: {
                handleResponse(event.getExtra(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // A repeated name keeps the id of its last occurrence in categoryIds, but
                        // it is added to the spinner once for each occurrence.
                        for (Node categoryNode : ((ApiResponse) response).getNodesByPath("table_info")) {
                            ParentNode node = (ParentNode) categoryNode;
                            String id = String.valueOf(node.getChildValue("info_type"));
                            String name = String.valueOf(node.getChildValue("info_name"));
                            categoryIds.put(name, id);
                            categoryNames.add(name);
                        }
                        
                        setCategoryAdapter();
                        
                    }
                });
                break;
            }
            case 10015:
                handleResponse(event.getExtra(), new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        ToastUtil.showToast(ContributeActivity.this, getString(R.string.contribute_submit_tip));
                        nameEdit.setText("");
                        ContributeActivity.this.finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void handleReqStatusEvent(BaseEvent event) {
        super.handleReqStatusEvent(event);

        // The event is cast to ReqStatusEvent, and its text is shown after the base handling.
        ToastUtil.showToast(this, ((AppEvent.ReqStatusEvent) event).getText());
    }
    
    @Override
    public void loadData() { }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // The checks run in order: categories loaded, name not empty, a real category
            // selected. The first check that fails shows its toast, and nothing is sent. Address,
            // contact and description may be empty.
            if (!(categoryIds.size() > 0)) {
                ToastUtil.showToast(this, R.string.error_category_null);
                return;
            }

            if (TextUtils.isEmpty(nameEdit.getText())) {
                ToastUtil.showToast(this, R.string.contribute_name_null);
            } else if (!categoryIds.containsKey(selectedCategory)) {
                ToastUtil.showToast(this, R.string.contribute_category_unselected);
            } else {
                submitContribution();
            }
        }
    }

    private void submitContribution() {
        showProgressWithMessage(getString(R.string.loading_submit));

        HttpRequest request = new HttpRequest();
        request.setMethod("contribution");

        ParentNode typeNode = new ParentNode("channel_type");
        // selectedCategory is known to be a key here, because onClick checked containsKey before
        // calling.
        typeNode.addChild(new Node("channel_type_father_id", categoryIds.get(selectedCategory)));
        request.addChild(typeNode);

        request.addChild(new Node("channel_name", nameEdit.getText().toString()));
        request.addChild(new Node("channel_address", addressEdit.getText().toString()));
        request.addChild(new Node("", contactEdit.getText().toString()));
        request.addChild(new Node("indtion", descEdit.getText().toString()));
        // Longitude is sent as map_x and latitude as map_y.
        request.addChild(new Node("map_x", Double.valueOf(LocationUtils.getLongitude(this))));
        request.addChild(new Node("map_y", Double.valueOf(LocationUtils.getLatitude(this))));

        // Each photo becomes a photo_info node named time + ".jpg" plus a body part built from its
        // compressed bytes with the same time. The shared time ties the node to its upload part.
        for (int i = 0; i < photoAdapter.getBitmaps().size(); i++) {
            byte[] imgData = BitmapUtil.compress(photoAdapter.getBitmaps().get(i), BitmapUtil.DEFAULT_QUALITY);
            long time = System.currentTimeMillis();

            ParentNode pictureNode = new ParentNode("photo_info");
            pictureNode.addChild(new Node("photo_name", time + ".jpg"));
            request.addChild(pictureNode);
            request.appendBody(ObjectSerializer.buildUploadPart(imgData, time));
        }

        AppServiceManager.getInstance(this).send(new AppServiceManager.Command("cmd_common_request", new AppEvent.ContributeEvent(10015, request)));
    }
    
    private Spinner.OnItemSelectedListener categorySelectListener = new Spinner.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the name, not the position, so the id is looked up through categoryIds at
            // submit time.
            selectedCategory = categoryNames.get(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) { }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the photo adapter, whose bitmaps submitContribution
        // uploads.
        photoAdapter.onActivityResult(requestCode, resultCode, data);
    }
}
