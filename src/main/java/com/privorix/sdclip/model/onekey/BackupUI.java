/*
 * Builds the one-key backup page and starts a backup from it. The constructor inflates the layout
 * and fills five groups: contacts, SMS, pictures, music and videos. Each group shows a loading
 * text, and the groups are bound to a BackupAdaper. Pressing the button checks that the SD backup
 * folder exists. It then switches OneKeyActivity into its progress view and starts a BackupThread
 * with the adapter's selected groups. The thread's listener callbacks update the activity and the
 * static state field.
 */
package com.privorix.sdclip.model.onekey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.privorix.sdclip.R;
import com.privorix.sdclip.activity.OneKeyActivity;
import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.Group;
import com.privorix.sdclip.utils.SDCardUtil;
import com.privorix.sdclip.view.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupUI implements BackupBaseThread.OnBackupProgressListener {

    public static final int STATE_FINISHED = 1;
    public static final int STATE_START = 2;
    public static final int STATE_PREPARE = 3;
    /**
     * The field is static, so every instance shares it; onPrepare sets PREPARE, onThreadStart sets
     * START and onThreadEnd sets FINISHED.
     */
    public static int mCurrentState = STATE_FINISHED;

    private View rootView;
    private BackupAdaper mAdapter;
    private Button btn_backup;
    private TextView mTvNotify;
    private PinnedHeaderExpandableListView mExpandableListView;
    private Context mContext;
    private List<Group> mGroupList = new ArrayList<Group>();

    private CancelController mController = new CancelController();

    public BackupUI(final Context context) {
        mContext = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.item_act_onekey_backup, null);
        btn_backup = (Button) rootView.findViewById(R.id.btn_backup);
        mExpandableListView = (PinnedHeaderExpandableListView) rootView
                .findViewById(R.id.elv_backup_main);
        mTvNotify = (TextView) rootView.findViewById(R.id.act_backup_tv_notify);

        // The groups are filled before the adapter is built, because the adapter gets this same
        // list.
        if (mGroupList.isEmpty()) {
            createList();
        }

        mAdapter = new BackupAdaper(mGroupList, context, mExpandableListView);
        mExpandableListView.setAdapter(mAdapter);

        btn_backup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a usable backup folder on the SD card, only a toast is shown and no
                // thread starts.
                if (checkBackfileDirExit()) {
                    ((OneKeyActivity) mContext).setPpwOperateView(0);
                    ((OneKeyActivity) mContext)
                            .setPressTitle(MyApplication.getContext().getString(
                                    R.string.act_onekey_backuping));
                    // Type 38 makes BackupThread copy APKs to the SD card rather than the OTG
                    // device.
                    startBackup(38);
                } else {
                    ((OneKeyActivity) mContext).showToast(R.string.act_onekey_no_sd);
                }
            }
        });
    }

    /**
     * Runs mkdirs first and then checks the folder; a null SD path, or a folder that cannot be
     * made, returns false.
     */
    private boolean checkBackfileDirExit() {
        String sdcardPath = SDCardUtil.getSdcardPath();
        if (sdcardPath != null) {
            File file = new File(sdcardPath + SDCardUtil.getBackupDir());
            file.mkdirs();
            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    private void startBackup(int type) {
        List<Group> list = mAdapter.getSelectList();
        // With nothing selected, onThreadEnd is called directly, so the state and view reset just
        // as if a backup had finished.
        if (list.isEmpty()) {
            onThreadEnd();
            return;
        }
        // The main looper is passed so the thread's messages can be handled on the UI side.
        BackupThread thread = new BackupThread(list, this, mContext.getMainLooper(), type);
        thread.start();
    }

    /**
     * The order of insertion is the order shown; the types set here are the ones BackupThread
     * branches on (7 contacts JSON, 8 SMS JSON).
     */
    private void createList() {
        mGroupList.clear();

        Group contacts = new Group();
        contacts.setType(7);
        contacts.setDrawableId(R.drawable.icon_backup_contacts);
        contacts.setName(String.format(mContext.getString(R.string.act_onekey_backup_contacts),
                mContext.getString(R.string.app_loading)));
        mGroupList.add(contacts);

        Group sms = new Group();
        sms.setType(8);
        sms.setDrawableId(R.drawable.icon_backup_sms);
        sms.setName(String.format(mContext.getString(R.string.act_onekey_backup_sms),
                mContext.getString(R.string.app_loading)));
        mGroupList.add(sms);

        Group pictures = new Group();
        pictures.setType(2);
        pictures.setDrawableId(R.drawable.icon_file_manager_picture);
        pictures.setName(String.format(mContext.getString(R.string.act_onekey_backup_picture),
                mContext.getString(R.string.app_loading)));
        mGroupList.add(pictures);

        Group music = new Group();
        music.setType(5);
        music.setDrawableId(R.drawable.icon_file_manager_music);
        music.setName(String.format(mContext.getString(R.string.act_onekey_backup_music),
                mContext.getString(R.string.app_loading)));
        mGroupList.add(music);

        Group videos = new Group();
        videos.setType(3);
        videos.setDrawableId(R.drawable.icon_file_manager_video);
        videos.setName(String.format(mContext.getString(R.string.act_onekey_backup_video),
                mContext.getString(R.string.app_loading)));
        mGroupList.add(videos);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onProgressChanged(long completed, long length) {
        ((OneKeyActivity) mContext).mProgressBar.initData(
                MyApplication.getContext().getString(R.string.act_onekey_backuping),
                completed, length);
    }

    @Override
    public void onError(String errorInfo) {
        ((OneKeyActivity) mContext).cancelProgressDialog();
        ((OneKeyActivity) mContext).setPpwOperateView(1);
        // The error text is the exception string that BackupThread sent.
        Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSingleFileEnd(String filepath) {

    }

    @Override
    public void onThreadEnd() {
        mCurrentState = STATE_FINISHED;
        ((OneKeyActivity) mContext).setPpwOperateView(1);
    }

    @Override
    public void onPrepare() {
        ((OneKeyActivity) mContext).showProgressDialog(0,
                R.string.act_onekey_backup_calculate_space);
        mCurrentState = STATE_PREPARE;
    }

    @Override
    public void onThreadStart() {
        ((OneKeyActivity) mContext).cancelProgressDialog();
        mCurrentState = STATE_START;
    }

    public List<Group> getGroupList() {
        return mGroupList;
    }

}
