/*
 * Screen for publishing a topic to a clan: a title and content are typed, emoji can be inserted
 * into the content and photos added through a photo picker, and the publish button is enabled only
 * while both fields hold text. Publishing builds a "talk_add" HttpRequest holding the clan id,
 * title and content, plus, for each picked bitmap, a photo_info node and a compressed upload part,
 * and then queues it through AppServiceManager. The reply comes back as a PublishTopicEvent to
 * onEvent, which on success returns RESULT_OK and finishes. A request-status event with code 4004
 * also shows a toast and opens the login screen.
 */
package com.selritra.paradise.activity.clan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rockerhieu.emojicon.Emojicon;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.mine.MineLoginActivity;
import com.selritra.paradise.adapter.common.ImageGridAdapter;
import com.selritra.paradise.controller.PhotoPickerHelper;
import com.selritra.paradise.event.AppEvent;
import com.selritra.paradise.event.BaseEvent;
import com.selritra.paradise.net.data.node.HttpRequest;
import com.selritra.paradise.net.data.node.Node;
import com.selritra.paradise.net.data.node.ParentNode;
import com.selritra.paradise.service.AppServiceManager;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.ObjectSerializer;
import com.selritra.paradise.util.ToastUtil;

/**
 * 社区讨论：话题发布界面 <br>
 * 
 */
public class ClanPublishTopicActivity extends BaseActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    public final String     TAG    = ClanPublishTopicActivity.class.getSimpleName();

    /** 后退按钮 */
    private ImageButton     backButton;
    /** 发布按钮 */
    private Button          publishButton;
    /** 标题输入框 */
    private EditText        titleEdit;
    /** 内容输入框 */
    private EditText        contentEdit;
    /** 插入图片格子 */
    private GridView        photoGrid;
    /** 图片输入栈适配器 */
    private ImageGridAdapter photoAdapter;
    /** 插入图片按钮 */
    private Button          photoButton;
    /** 插入表情按钮 */
    private Button          emojiButton;
    /** 表情包容器 */
    private RelativeLayout  emojiconsLayout;
    /** 根容器 */
    private RelativeLayout  rootLayout;
    /** 输入管理器 */
    private InputMethodManager inputMethodManager;
    /** 朋友圈id */
    private int clanId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_clan_publish_topic);

        // 获取将要发布的朋友圈ID
        clanId = getIntent().getIntExtra("clan_id", 0);
        
        // initViews must run first, because initPhotoGrid uses the grid and both edit fields that
        // it looks up.
        initViews();
        initPhotoGrid();
    }

    // 初始化控件
    private void initViews() {
        publishButton = (Button) findViewById(R.id.btn_publish);
        titleEdit = (EditText) findViewById(R.id.et_topic_title);
        contentEdit = (EditText) findViewById(R.id.et_topic_content);
        photoButton = (Button) findViewById(R.id.clan_publish_topic_photo);
        emojiButton = (Button) findViewById(R.id.clan_publish_topic_emoji);
        backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
        photoGrid = (GridView) findViewById(R.id.grid_photos);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_parent);
        emojiconsLayout = (RelativeLayout) findViewById(R.id.emojicons);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        publishButton.setOnClickListener(this);
        // Starts disabled; only textWatcher turns it on once both fields hold text.
        publishButton.setEnabled(false);
        photoButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        titleEdit.setOnClickListener(this);
        contentEdit.setOnClickListener(this);

        // 焦点移动辅助处理
        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emojiButton.setSelected(false);
                    emojiconsLayout.setVisibility(View.GONE);
                }
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emojiButton.setSelected(false);
                    emojiconsLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    // 初始化图片栈布局
    private void initPhotoGrid() {
        photoAdapter = new ImageGridAdapter(3, this);
        photoGrid.setAdapter(photoAdapter);
        
        // Both fields share one watcher, so a change in either one re-evaluates both.
        titleEdit.addTextChangedListener(textWatcher);
        contentEdit.addTextChangedListener(textWatcher);
    }

    // 输入完成显示文章确定按钮
    TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void afterTextChanged(Editable s) {
            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();

            // Both fields need at least one character; nothing is trimmed, so text made only of
            // spaces still enables publishing.
            if (title.length() > 0 && !title.equals("") && content.length() > 0 && !content.equals("")) {
                publishButton.setBackgroundResource(R.drawable.clan_publish_topic_send);
                publishButton.setEnabled(true);
            } else {
                publishButton.setBackgroundResource(R.drawable.clan_publish_topic_send_unavailable);
                publishButton.setEnabled(false);
            }
        };
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.imgbtn_goback:
            onBackPressed();
            break;
        case R.id.clan_publish_topic_photo:
            PhotoPickerHelper.showPhotoSourceDialog(this, R.string.upload_publish_photo);
            break;
        case R.id.layout_parent:
            emojiButton.setSelected(false);
            emojiconsLayout.setVisibility(View.GONE);
            // Tapping empty space closes the emoji panel and brings the keyboard back for
            // whichever view holds focus.
            inputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            break;
        case R.id.et_topic_title:
            emojiButton.setSelected(false);
            emojiconsLayout.setVisibility(View.GONE);
            break;
        case R.id.et_topic_content:
            emojiButton.setSelected(false);
            emojiconsLayout.setVisibility(View.GONE);
            break;
        case R.id.clan_publish_topic_emoji:
            // Hides the keyboard first, then toggles the panel according to whether it is
            // currently shown.
            inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
            if (emojiconsLayout.isShown()) {
                emojiButton.setSelected(false);
                emojiconsLayout.setVisibility(View.GONE);
            } else {
                emojiButton.setSelected(true);
                emojiconsLayout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.btn_publish:
            // Hides the keyboard and shows a progress message before the request is queued.
            inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);

            String title = titleEdit.getText().toString();
            String content = contentEdit.getText().toString();
            showProgressWithMessage(getString(R.string.loading_submit));
            publishTopic(title, content);
            break;
        default:
            break;
        }
    }

    // 回掉方法，加载图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including a cancelled pick, makes the grid visible and is passed on to the
        // adapter, which holds the picked bitmaps.
        photoGrid.setVisibility(View.VISIBLE);
        photoAdapter.onActivityResult(requestCode, resultCode, data);
    }

    // 发布一条话题
    private void publishTopic(String title, String content) {
        HttpRequest request = new HttpRequest();
        request.setMethod("talk_add");
        
        request.setByPath("grouped_id", new Node("grouped_id", clanId));
        request.setByPath("talk_title", new Node("talk_title", title));
        request.setByPath("talk_content", new Node("talk_content", content));
        
        ParentNode node;
        // 组装图片Node和上传数据的Part
        for (int index = 0; index < photoAdapter.getBitmaps().size(); index++) {
            byte[] data = BitmapUtil.compressToBytes(photoAdapter.getBitmaps().get(index), BitmapUtil.DEFAULT_COMPRESS);
            long time = System.currentTimeMillis();
            
            node = new ParentNode("photo_info");
            node.addChild(new Node("photo_name", time + ".jpg"));
            request.addChild(node);
            
            request.appendBody(ObjectSerializer.buildUploadPart(data, time));
        }

        // 发送入队列
        AppServiceManager.getInstance(this).send(
                new AppServiceManager.Command("cmd_common_request", new AppEvent.PublishTopicEvent(request)));
    }

    // 发布响应
    public void onEvent(AppEvent.PublishTopicEvent event) {
        // Only a success callback is given, so any other outcome is left to BaseActivity's
        // handleResponse.
        handleResponse(event.getExtra(), new ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                // An empty intent with RESULT_OK tells the caller that the topic was published.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

    }
    
    @Override
	public void handleReqStatusEvent(BaseEvent event) {
		// The cast below assumes every status event delivered here is a ReqStatusEvent.
		super.handleReqStatusEvent(event);
		// 4004：用户已在其他设备登录
		if (4004 == ((AppEvent.ReqStatusEvent) event).getStatus().intValue()) {

			ToastUtil.showLongToast(this, "用户在其他设备已登录，请重新登录");
			startActivity(new Intent(this, MineLoginActivity.class));
		}
	}

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji always go into the content field, even while the title has focus.
        EmojiconsFragment.input(contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {

    }
}
