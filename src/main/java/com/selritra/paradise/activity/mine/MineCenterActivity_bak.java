/*
 * On a result code of 10001, reads the account number stored under "acc_nbr" in the
 * "userinfo.prefs" PrefsStore and shows it. It then switches the logged-in layout visible and the
 * logged-out layout gone.
 */
package com.selritra.paradise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.activity.BaseActivity;
import com.selritra.paradise.prefs.PrefsStore;

/**
 * Inflates only the top layout. initViews and onClick have no body.
 */
public class MineCenterActivity_bak extends BaseActivity implements
        View.OnClickListener
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateTopLayout(R.layout.menu_mine_center_top);
        initViews();
    }

    private void initViews()
    {

    }

    @Override
    public void onClick(View v)
    {

    }

    private TextView accountText;
    private LinearLayout loggedInLayout, loggedOutLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data)
    {
        // Matches on the result code, not the request code, so any child activity returning 10001
        // triggers this.
        if (10001 == resultCode)
        {
            PrefsStore prefs = new PrefsStore(this,
                    "userinfo.prefs");
            // null is the default, passed on to setText when the key is absent.
            accountText.setText(prefs.getString("acc_nbr", null));
            loggedInLayout.setVisibility(View.VISIBLE);
            loggedOutLayout.setVisibility(View.GONE);
        }
    }
}
