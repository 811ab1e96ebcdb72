/*
 * Shows the folders in the SD backup directory and restores the ones the user checks. A
 * LoadDataTask lists the folders off the UI thread and shows each as a type 20 BaseFileInfo. Its
 * size is the summed length of its direct children. The button collects the checked entries and
 * starts a RecoverThread, handing it this object as listener. The thread's callbacks update the
 * OneKeyActivity progress view, and onThreadEnd reloads the list.
 */
package com.privorix.sdclip.model.onekey;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.privorix.sdclip.R;
import com.privorix.sdclip.activity.OneKeyActivity;
import com.privorix.sdclip.adapter.FileRecoverAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecoverUI implements BackupBaseThread.OnBackupProgressListener {

    private View rootView;
    private FileRecoverAdapter adapter;
    /**
     * This list is replaced as a whole by each load, not changed in place, and the adapter gets
     * the new list in onPostExecute.
     */
    private List<BaseFileInfo> mData = new ArrayList<BaseFileInfo>();
    private ListView mListView;
    private Context mContext;

    public RecoverUI(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_act_onekey_recover, null);
        mListView = (ListView) rootView.findViewById(R.id.elv_backup_recover_main);
        adapter = new FileRecoverAdapter(context, mData);
        mListView.setAdapter(adapter);
        rootView.findViewById(R.id.btn_recover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecover();
            }
        });
        initData();
    }

    /**
     * Restores the checked backup folders, with the progress panel that backup uses.
     */
    private void startRecover() {
        List<BaseFileInfo> checked = new ArrayList<BaseFileInfo>();
        for (BaseFileInfo info : mData) {
            if (info.isChecked()) {
                checked.add(info);
            }
        }
        // With nothing checked, nothing happens and the view stays as it is.
        if (checked.isEmpty()) {
            return;
        }
        ((OneKeyActivity) mContext).setPpwOperateView(0);
        ((OneKeyActivity) mContext).setPressTitle(mContext.getString(R.string.act_onekey_recovering));
        new RecoverThread(checked, this, mContext.getMainLooper()).start();
    }

    public void initData() {
        new LoadDataTask().execute();
    }

    class LoadDataTask extends AsyncTask<Object, Object, List<BaseFileInfo>> {

        @Override
        protected List<BaseFileInfo> doInBackground(Object... params) {
            // The field is assigned on the background thread and then read in onPostExecute on the
            // UI thread.
            mData = loadData();
            return mData;
        }

        @Override
        protected void onPostExecute(List<BaseFileInfo> result) {
            adapter.setData(mData);
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 找到各app的备份数据目录
     */
    private List<BaseFileInfo> loadData() {
        List<BaseFileInfo> list = new ArrayList<BaseFileInfo>();
        String sdcardPath = SDCardUtil.getSdcardPath();
        // A null SD path gives an empty list instead of a path containing "null".
        String sdBaseFileDir = sdcardPath == null ? null : sdcardPath + SDCardUtil.getBackupDir();

        if (sdBaseFileDir == null) {
            return list;
        }
        File f = new File(sdBaseFileDir);
        File[] files = f.listFiles();
        if (files != null && files.length != 0) {
            for (File eachfile : files) {
                String filename = eachfile.getName();
                if (filename != null) {
                    BaseFileInfo baseFileInfo = BaseFileInfo.create(20);
                    baseFileInfo.setPath(eachfile.getAbsolutePath());
                    long size = 0;
                    // Only direct children are summed, for example a folder holding files of 100
                    // and 250 bytes shows 350; an entry that is not a folder gets null here and
                    // shows 0.
                    File[] parts = eachfile.listFiles();
                    if (parts != null) {
                        for (File part : parts) {
                            size += part.length();
                        }
                    }
                    baseFileInfo.setSize(size);
                    baseFileInfo.setFilename(filename);
                    list.add(baseFileInfo);
                }
            }
        }
        return list;
    }

    @Override
    public void onProgressChanged(long completed, long length) {
        ((OneKeyActivity) mContext).mProgressBar.initData(mContext.getString(R.string.act_onekey_recovering),
                completed, length);
    }

    @Override
    public void onError(String errorInfo) {
        ((OneKeyActivity) mContext).setPpwOperateView(1);
        Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onThreadEnd() {
        ((OneKeyActivity) mContext).setPpwOperateView(1);
        // The list is reloaded after a restore so the sizes shown match the disk again.
        initData();
    }

    @Override
    public void onThreadStart() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSingleFileEnd(String path) {
    }
}
