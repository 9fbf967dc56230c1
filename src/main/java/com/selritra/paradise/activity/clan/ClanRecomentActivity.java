/*
 * Shows a single reply to a topic from values passed in the intent: avatar, nickname, level,
 * content, time, floor number and attached photos. One photo is shown in a dedicated image view
 * and several go in a grid; tapping either opens PicScanScaleActivity with the full list and the
 * tapped index. A ReplyController created with this activity loads the replies for this reply and
 * supplies the edit field that receives emoji. Pressing back returns topic_reply_id with
 * RESULT_OK.
 */
package com.selritra.paradise.activity.clan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.rockerhieu.emojicon.Emojicon;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.activity.common.PicScanScaleActivity;
import com.selritra.paradise.adapter.clan.TopicPhotoAdapter;
import com.selritra.paradise.controller.ReplyController;
import com.selritra.paradise.model.TagItem;
import com.selritra.paradise.view.GridViewForScrollView;
import com.selritra.paradise.view.ZXHImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ClanRecoment界面 <br>
 * 
 */
public class ClanRecomentActivity extends BaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    public final String      TAG = ClanRecomentActivity.class.getSimpleName();

    /** 话题回复id */
    private int              topicReplyId;

    /** 话题id */
    private int              topicId;

    /**
     * User level shown on levelButton.
     */
    private int              level;
    
    /**
     * Floor number shown in the title.
     */
    private int              position;

    private String           nickName;

    private String           time;

    private String           headUrl;

    private String           content;

    /** 头像 */
    private ZXHImageView     headImage;

    /** 昵称 */
    private TextView         nickNameText;

    /** 用户等级 */
    private Button           levelButton;

    /** 发帖内容 */
    private EmojiconTextView contentText;

    /** 图片Grid */
    private GridViewForScrollView    photoGrid;

    private TopicPhotoAdapter photoAdapter;

    /** 图片 */
    private List<TagItem>   photoList;

    /** 发帖时间 */
    private TextView         timeText;

    /** 标题 */
    private TextView         titleText;

    /** 地址 */
    private TextView         areaText;
    
    /** 一张图片的容器View */
    private ZXHImageView     singlePhotoImage;

    private ReplyController  presenter;

    /** 每行图片数 */
    private int              columnCount = 3;

    /** 每张图片的宽度 */
    private int              photoSize;

    // 初始化布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_clan_recoment);
        // Splits the screen width, minus the dim_60 dimension, evenly over columnCount cells; a
        // 1080 px screen with dim_60 at 180 px gives (1080 - 180) / 3 = 300 px per photo.
        photoSize = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.dim_60)) / columnCount;

        topicReplyId = getIntent().getIntExtra("topic_reply_id", 0);
        level = getIntent().getIntExtra("level", 0);
        nickName = getIntent().getStringExtra("nick_name");
        time = getIntent().getStringExtra("time");
        headUrl = getIntent().getStringExtra("head_url");
        content = getIntent().getStringExtra("content");
        topicId = getIntent().getIntExtra("topic_id", 0);
        // Unchecked cast of the serialized list; it is null when the extra is absent.
        photoList = (List<TagItem>) getIntent().getSerializableExtra("photo_list");
        position = getIntent().getIntExtra("position", 0);

        // initViews must come first, because bindData uses the views it finds.
        initViews();
        bindData();
    }

    private void bindData() {
        // The avatar URL is placed in the view's tag before the display call, which receives null.
        headImage.setTag(headUrl);
        headImage.displayAvatar(null);
        titleText.setText(position+"楼小聚");
        nickNameText.setText(nickName);
        contentText.setText(content);
        timeText.setText(time);
        levelButton.setText(level + "");

        // Several photos use the grid, exactly one uses the single image view, and none leaves
        // both as they are in the layout.
        if (photoList != null && photoList.size() > 0) {
            if (photoList.size() > 1) {
                photoGrid.setVisibility(View.VISIBLE);
            } else {
                singlePhotoImage.setVisibility(View.VISIBLE);
                singlePhotoImage.setTag(photoList.get(0).getValue());
                singlePhotoImage.displayPlain(null);
                singlePhotoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ClanRecomentActivity.this, PicScanScaleActivity.class);
                        intent.putExtra("files", (ArrayList<TagItem>) photoList);
                        intent.putExtra("index", 0);
                        startActivity(intent);
                    }
                });
            }
        }
        
        // The adapter is attached even for a single photo or a null list; visibility alone decides
        // whether the grid is seen.
        photoAdapter = new TopicPhotoAdapter(this, photoList);
        photoGrid.setAdapter(photoAdapter);
        // The cell size is set before notifyDataSetChanged so the cells are built at photoSize.
        photoAdapter.setItemSize(photoSize);
        photoAdapter.notifyDataSetChanged();
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳缩放Activitiy
                Intent intent = new Intent(ClanRecomentActivity.this, PicScanScaleActivity.class);
                intent.putExtra("files", (ArrayList<TagItem>) photoList);
                // The tapped grid position becomes the starting index in the viewer.
                intent.putExtra("index", position);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        // The presenter is created and starts loading replies before the views are looked up.
        presenter = new ReplyController(this);
        presenter.loadReplies(topicReplyId, topicId);
        headImage = (ZXHImageView) findViewById(R.id.imageView_head);
        nickNameText = (TextView) findViewById(R.id.txt_nick_name);
        levelButton = (Button) findViewById(R.id.btn_level);
        areaText = (TextView) findViewById(R.id.textView_area);
        contentText = (EmojiconTextView) findViewById(R.id.textView_content);
        timeText = (TextView) findViewById(R.id.textView_time);
        titleText = (TextView) findViewById(R.id.txt_title);
        photoGrid = (GridViewForScrollView) findViewById(R.id.gridView_photos);
        singlePhotoImage = (ZXHImageView) findViewById(R.id.imageView_one);
    }

    // 控制返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so the caller receives topic_reply_id
        // when the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("topic_reply_id", topicReplyId);
            setResult(RESULT_OK, intent);
        }        
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji go into the edit field that the presenter exposes, not into a view owned by this
        // activity.
        EmojiconsFragment.input(presenter.contentEdit, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        
    }
}
