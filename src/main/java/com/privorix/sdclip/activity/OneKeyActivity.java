/*
 * Holds the backup and recover pages in a pager that only its own tabs move. The progress panel,
 * progress bar and dialog helpers are public for the pages to use. onCreate builds BackupUI and
 * RecoverUI, gives their root views to the pager and takes the tab labels from the adapter titles.
 * It then starts LoadGroupTask, which fills each backup group in the background and, on the main
 * thread, names the groups with their sizes and refreshes the backup page's list. Opening the
 * recover tab reloads RecoverUI's data before switching.
 */
package com.privorix.sdclip.activity;

import android.app.DialogFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.BasePagerAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.Group;
import com.privorix.sdclip.model.onekey.BackupUI;
import com.privorix.sdclip.model.onekey.RecoverUI;
import com.privorix.sdclip.utils.MediaStoreUtil;
import com.privorix.sdclip.view.CustomViewPager;
import com.privorix.sdclip.view.MyProgressBar;
import com.privorix.sdclip.view.ProgressDialogFragment;

import java.util.Arrays;
import java.util.List;

/**
 * One-key backup and recover: the two pages, and the progress panel that both use.
 */
public class OneKeyActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The same tag is used to show and to find the dialog, so cancelProgressDialog can dismiss the
     * current one.
     */
    private static final String PROGRESS_DIALOG = "progress";

    public MyProgressBar mProgressBar;
    private CustomViewPager mViewPager;
    private View mOperateView;
    private View mBtnClose;
    private TextView mTvPressTitle;
    private BackupUI mBackupUI;
    private RecoverUI mRecoverUI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onekey);
        mProgressBar = (MyProgressBar) findViewById(R.id.pb_onekey);
        mOperateView = findViewById(R.id.ll_onekey_operate);
        mTvPressTitle = (TextView) findViewById(R.id.tv_onekey_press_title);
        mBtnClose = findViewById(R.id.btn_onekey_close);
        mBtnClose.setOnClickListener(this);

        mBackupUI = new BackupUI(this);
        mRecoverUI = new RecoverUI(this);
        // Page order is backup then recover, and showPage's indexes and the tab selection depend
        // on it.
        BasePagerAdapter adapter = new BasePagerAdapter(Arrays.asList(mBackupUI.getRootView(), mRecoverUI.getRootView()));
        adapter.setTitles(Arrays.asList(getString(R.string.act_onekey_backup), getString(R.string.act_onekey_recover)));
        mViewPager = (CustomViewPager) findViewById(R.id.vp_onekey);
        mViewPager.setAdapter(adapter);
        TextView tabBackup = (TextView) findViewById(R.id.tv_onekey_tab_backup);
        TextView tabRecover = (TextView) findViewById(R.id.tv_onekey_tab_recover);
        tabBackup.setText(adapter.getPageTitle(0));
        tabRecover.setText(adapter.getPageTitle(1));
        tabBackup.setOnClickListener(this);
        tabRecover.setOnClickListener(this);
        // The backup page is the pager's first item, so its tab starts selected.
        tabBackup.setSelected(true);

        new LoadGroupTask().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_onekey_tab_backup:
                showPage(0);
                break;
            case R.id.tv_onekey_tab_recover:
                // The recover data is reloaded on every open of its tab, before the switch.
                mRecoverUI.initData();
                showPage(1);
                break;
            case R.id.btn_onekey_close:
                mOperateView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The pager ignores scrolling unless it is allowed, so it is allowed just for the switch.
     */
    private void showPage(int page) {
        mViewPager.setScrolled(true);
        // false switches without the scroll animation.
        mViewPager.setCurrentItem(page, false);
        mViewPager.setScrolled(false);
        findViewById(R.id.tv_onekey_tab_backup).setSelected(page == 0);
        findViewById(R.id.tv_onekey_tab_recover).setSelected(page == 1);
    }

    /**
     * Shows the progress panel: 0 while an operation runs, 1 once it has ended and can be closed.
     */
    public void setPpwOperateView(int state) {
        mOperateView.setVisibility(View.VISIBLE);
        // In state 0 the close button is INVISIBLE, so it cannot be pressed yet keeps its place in
        // the layout.
        mBtnClose.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void setPressTitle(String title) {
        mTvPressTitle.setText(title);
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(int indeterminateDrawable, int messageId) {
        // Any dialog already shown is dismissed first, so at most one carries the tag.
        cancelProgressDialog();
        ProgressDialogFragment.newInstance(indeterminateDrawable, getString(messageId))
                .show(getFragmentManager(), PROGRESS_DIALOG);
    }

    public void cancelProgressDialog() {
        DialogFragment dialog = (DialogFragment) getFragmentManager().findFragmentByTag(PROGRESS_DIALOG);
        if (dialog != null) {
            // Allowing state loss lets the dismissal go ahead even after the activity state has
            // been saved.
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Fills the backup groups with the phone's contacts, messages, pictures, music and videos,
     * and names each with its count.
     */
    class LoadGroupTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // The lists fill on the background thread; names and the list refresh wait for
            // onPostExecute on the main thread.
            for (Group group : mBackupUI.getGroupList()) {
                group.setList(load(group.getType()));
            }
            return null;
        }

        private List<BaseFileInfo> load(int type) {
            // Type codes 7, 8, 2 and 5 pick contacts, messages, pictures and music. Any other type
            // loads videos.
            switch (type) {
                case 7:
                    return MediaStoreUtil.queryContactFromMediaStore(getContentResolver(), null);
                case 8:
                    return MediaStoreUtil.querySmsFromMediaStore(getContentResolver());
                case 2:
                    return MediaStoreUtil.queryPhotoFromMediaStore(getContentResolver());
                case 5:
                    return MediaStoreUtil.queryMusicFromMediaStore(getContentResolver());
                default:
                    return MediaStoreUtil.queryVideoFromMediaStore(getContentResolver());
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            for (Group group : mBackupUI.getGroupList()) {
                // Each pattern takes the group's size. Example: a contacts group of 120 shows its
                // pattern with 120 filled in.
                group.setName(String.format(getString(namePattern(group.getType())), group.getSize()));
            }
            // The groups changed outside the adapter, so the backup page's expandable list is told
            // to redraw.
            ExpandableListView listView = (ExpandableListView) mBackupUI.getRootView().findViewById(R.id.elv_backup_main);
            ((BaseExpandableListAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
        }

        private int namePattern(int type) {
            switch (type) {
                case 7:
                    return R.string.act_onekey_backup_contacts;
                case 8:
                    return R.string.act_onekey_backup_sms;
                case 2:
                    return R.string.act_onekey_backup_picture;
                case 5:
                    return R.string.act_onekey_backup_music;
                default:
                    return R.string.act_onekey_backup_video;
            }
        }
    }
}
