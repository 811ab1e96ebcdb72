/*
 * Home screen that places the cache-ball and disk-card fragments and sends each button to its
 * screen or to the share popup.
 */
package com.privorix.sdclip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.privorix.sdclip.R;
import com.privorix.sdclip.fragment.CleanBallFragment;
import com.privorix.sdclip.fragment.DiskcardFragment;
import com.privorix.sdclip.view.SharePopupWindow;

/**
 * Home screen: the cache ball, the disk cards and the entries to the other screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragments are added only on first creation. After recreation the fragment manager
        // restores them, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_ball, new CleanBallFragment())
                    .add(R.id.fl_main_disk, new DiskcardFragment())
                    .commit();
        }
        findViewById(R.id.btn_main_onekey).setOnClickListener(this);
        findViewById(R.id.btn_main_file_encrypt).setOnClickListener(this);
        findViewById(R.id.btn_main_app_manager).setOnClickListener(this);
        findViewById(R.id.btn_main_file_manager).setOnClickListener(this);
        findViewById(R.id.btn_main_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button id opens its own activity. Share instead shows a popup anchored at the
        // bottom of the root view.
        switch (v.getId()) {
            case R.id.btn_main_onekey:
                startActivity(new Intent(this, OneKeyActivity.class));
                break;
            case R.id.btn_main_file_encrypt:
                startActivity(new Intent(this, FileEncryptActivity.class));
                break;
            case R.id.btn_main_app_manager:
                startActivity(new Intent(this, AppManagerActivity.class));
                break;
            case R.id.btn_main_file_manager:
                startActivity(new Intent(this, FileManagerActivity.class));
                break;
            case R.id.btn_main_share:
                // A new popup is created on every click.
                new SharePopupWindow(this, null).showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
                break;
        }
    }
}
