/*
 * Shows the members passed in three parallel string arrays in the starting intent's extras by
 * handing them to a ClanPraiseMemberController bound to this activity; the back button leaves
 * through onBackPressed.
 */
package com.selritra.paradise.activity.clan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.controller.ClanPraiseMemberController;

/**
 * ClanPraiseMember界面 <br>
 * 
 */
public class ClanPraiseMemberActivity extends BaseActivity implements View.OnClickListener {
    public final String        TAG = ClanPraiseMemberActivity.class.getSimpleName();
    private String[]              names,photos,ids;

    /** 后退按钮 */
    private ImageButton        backButton;

    private ClanPraiseMemberController presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContentLayout(R.layout.activity_clan_praise_member);
        
        // The three arrays are read as parallel, with entries at the same index describing one
        // member; a missing extra yields null.
        names = getIntent().getStringArrayExtra("arr_names");
        photos = getIntent().getStringArrayExtra("arr_photos");
        ids = getIntent().getStringArrayExtra("arr_ids");
        
        backButton = (ImageButton) findViewById(R.id.imgbtn_goback);
        backButton.setOnClickListener(this);

        initPresenter();
    }

    private void initPresenter() {
        presenter = new ClanPraiseMemberController(this);
        // The controller takes ids first, then names, then photos, which differs from the order in
        // which they are read above.
        presenter.updateMembers(ids,names, photos);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_goback:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
