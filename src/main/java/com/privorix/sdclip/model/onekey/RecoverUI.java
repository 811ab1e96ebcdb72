package com.privorix.sdclip.model.onekey;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.adapter.FileRecoverAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecoverUI {

    private View rootView;
    private FileRecoverAdapter adapter;
    private List<BaseFileInfo> mData = new ArrayList<BaseFileInfo>();
    private ListView mListView;

    public RecoverUI(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_act_onekey_recover, null);
        mListView = (ListView) rootView.findViewById(R.id.elv_backup_recover_main);
        adapter = new FileRecoverAdapter(context, mData);
        mListView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        new LoadDataTask().execute();
    }

    class LoadDataTask extends AsyncTask<Object, Object, List<BaseFileInfo>> {

        @Override
        protected List<BaseFileInfo> doInBackground(Object... params) {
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
        SDCardUtil.getBackupDir();
        String sdBaseFileDir = SDCardUtil.getSdBaseFileDir();

        if (sdBaseFileDir == null) {
            return list;
        }
        File f = new File(sdBaseFileDir);
        File[] filess = f.listFiles();
        if (filess != null && filess.length != 0) {
            for (File eachfile : filess) {
                String filename = eachfile.getName();
                if (filename != null) {
                    BaseFileInfo baseFileInfo = BaseFileInfo.create(20);
                    baseFileInfo.setPath(eachfile.getAbsolutePath());
                    baseFileInfo.setSize(eachfile.length());
                    baseFileInfo.setFilename(filename);
                    list.add(baseFileInfo);
                }
            }
        }
        return list;
    }
}
