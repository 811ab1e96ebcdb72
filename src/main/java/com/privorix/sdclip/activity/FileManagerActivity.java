/*
 * Shows either the file categories or one category's files in the same ListView, and mCode tells
 * which, with -1 meaning the categories. showCategories resets to the category view and runs
 * CountTask to fill the counts in the background. Clicking a category stores its code and runs
 * ListTask, which loads the files through list() and sets a FileManagerOperateAdapter whose check
 * clicks update the action button. The button adds the checked files to the favourites database,
 * or in the favourites removes them and reloads. CODES, ICONS and NAMES are read by list position,
 * so they must keep the same length and order.
 */
package com.privorix.sdclip.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.adapter.FileManagerClassificationAdapter;
import com.privorix.sdclip.adapter.FileManagerOperateAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.ClassificationInfo;
import com.privorix.sdclip.db.CollectFileInfoDao;
import com.privorix.sdclip.listener.OnItemCheckClickListener;
import com.privorix.sdclip.utils.MediaStoreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * File categories with their counts; a category lists its files, and checked files go into the
 * favourites, which list them and can remove them again.
 */
public class FileManagerActivity extends Activity implements AdapterView.OnItemClickListener,
        OnItemCheckClickListener, View.OnClickListener {
    /** FileManagerOperateAdapter's codes, in the order of the category list; 7 is the favourites. */
    private static final int[] CODES = {0, 1, 2, 3, 4, 5, 6, 8, 7};
    /**
     * The code that CODES holds at its last position, the favourites entry.
     */
    private static final int FAVOURITES = 7;
    /**
     * Parallel to CODES by index. Position 7 is the records entry with code 8, and position 8 is
     * the favourites with code 7.
     */
    private static final int[] ICONS = {R.drawable.icon_download, R.drawable.icon_pciture, R.drawable.icon_music,
            R.drawable.icon_video, R.drawable.icon_apk, R.drawable.icon_document, R.drawable.icon_zip,
            R.drawable.icon_record, R.drawable.icon_collect};
    private static final int[] NAMES = {R.string.act_file_manager_download, R.string.act_file_manager_picture,
            R.string.act_file_manager_music, R.string.act_file_manager_video, R.string.act_file_manager_apk,
            R.string.act_file_manager_document, R.string.act_file_manager_zip, R.string.act_file_manager_record,
            R.string.act_file_manager_collect};

    private ListView mListView;
    private Button mButton;
    /**
     * Kept in CODES order, because CountTask writes the counts back by index.
     */
    private List<ClassificationInfo> mCategories = new ArrayList<ClassificationInfo>();
    private FileManagerClassificationAdapter mCategoryAdapter;
    /**
     * Set by ListTask. getChecked reads it, and the button only shows after ListTask has set it.
     */
    private List<BaseFileInfo> mFiles;
    /** The code of the category whose files are shown, -1 while the categories are. */
    private int mCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mListView = (ListView) findViewById(R.id.lv_list);
        mButton = (Button) findViewById(R.id.btn_list);
        mButton.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        for (int i = 0; i < CODES.length; i++) {
            // Each count stays -1 until CountTask delivers it.
            mCategories.add(new ClassificationInfo(ICONS[i], getString(NAMES[i]), -1));
        }
        mCategoryAdapter = new FileManagerClassificationAdapter(this, mCategories);
        showCategories();
    }

    private void showCategories() {
        mCode = -1;
        mButton.setVisibility(View.GONE);
        mListView.setAdapter(mCategoryAdapter);
        // Counts are redone each time the categories are shown, so the favourites count reflects
        // what was just added or removed.
        new CountTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item clicks matter only in the category view; while files are shown they do nothing
        // here.
        if (mCode == -1) {
            // Maps the position to a code. Example: position 7 gives code 8 (records) and position
            // 8 gives code 7 (favourites).
            mCode = CODES[position];
            new ListTask().execute();
        }
    }

    @Override
    public void onItemCheckClick() {
        int checked = getChecked().size();
        // The button hides when nothing is checked, and its text carries the checked count in both
        // modes.
        mButton.setVisibility(checked > 0 ? View.VISIBLE : View.GONE);
        mButton.setText(getString(mCode == FAVOURITES ? R.string.act_file_manager_remove
                : R.string.act_file_manager_do_collect, checked));
    }

    private List<BaseFileInfo> getChecked() {
        List<BaseFileInfo> checked = new ArrayList<BaseFileInfo>();
        for (BaseFileInfo info : mFiles) {
            if (info.isChecked()) {
                checked.add(info);
            }
        }
        return checked;
    }

    /**
     * Collects the checked files, or in the favourites removes them.
     */
    @Override
    public void onClick(View v) {
        List<BaseFileInfo> checked = getChecked();
        if (mCode == FAVOURITES) {
            for (BaseFileInfo info : checked) {
                CollectFileInfoDao.deleteFile(this, info.getPath());
            }
            // Reloads the favourites so the removed files disappear; ListTask then recounts the
            // button.
            new ListTask().execute();
        } else {
            // After inserting, the files are unchecked so a second press does not collect them
            // again.
            CollectFileInfoDao.insert(this, checked);
            for (BaseFileInfo info : checked) {
                info.setChecked(false);
            }
            ((FileManagerOperateAdapter) mListView.getAdapter()).notifyDataSetChanged();
            // Recounting with nothing checked hides the button.
            onItemCheckClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from a file list returns to the categories instead of closing the screen.
        if (mCode == -1) {
            super.onBackPressed();
        } else {
            showCategories();
        }
    }

    /**
     * A category's count; code as in CODES.
     */
    private static int count(Context context, int code) {
        // Code 7, or any code not listed, falls through to the favourites count from the database.
        switch (code) {
            case 0:
                String[] paths = MediaStoreUtil.getDownloadPaths();
                // Gives a count of 0 when there are no download paths.
                return paths == null ? 0 : MediaStoreUtil.getDownloadFileCount(paths);
            case 1:
                return MediaStoreUtil.getFileCount(2, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, context);
            case 2:
                return MediaStoreUtil.getFileCount(5, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, context);
            case 3:
                return MediaStoreUtil.getFileCount(3, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, context);
            case 4:
                return MediaStoreUtil.getFileCount(6, MediaStore.Files.getContentUri("external"), context);
            case 5:
                return MediaStoreUtil.getFileCount(1, MediaStore.Files.getContentUri("external"), context);
            case 6:
                return MediaStoreUtil.getFileCount(9, MediaStore.Files.getContentUri("external"), context);
            // Records are counted with getRecordFileCount, but list() loads them through
            // getFileCategory.
            case 8:
                return MediaStoreUtil.getRecordFileCount();
            default:
                return CollectFileInfoDao.getFileCount(context);
        }
    }

    /**
     * A category's files; code as in CODES.
     */
    private static List<BaseFileInfo> list(Context context, int code) {
        switch (code) {
            case 0:
                String[] paths = MediaStoreUtil.getDownloadPaths();
                // Returns null when there are no download paths, and ListTask turns that into an
                // empty list.
                return paths == null ? null : MediaStoreUtil.getDownloadList(paths);
            case 1:
                return MediaStoreUtil.getPhotoFileCategory(2, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, context);
            case 2:
                return MediaStoreUtil.getMusicFileCategory(5, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, context);
            case 3:
                return MediaStoreUtil.getPhotoFileCategory(3, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, context);
            case 4:
                return MediaStoreUtil.getFileCategory(6, MediaStore.Files.getContentUri("external"), context);
            case 5:
                return MediaStoreUtil.getFileCategory(1, MediaStore.Files.getContentUri("external"), context);
            case 6:
                return MediaStoreUtil.getFileCategory(9, MediaStore.Files.getContentUri("external"), context);
            case 8:
                return MediaStoreUtil.getFileCategory(4, MediaStore.Files.getContentUri("external"), context);
            default:
                return CollectFileInfoDao.getAllInfos(context);
        }
    }

    class CountTask extends AsyncTask<Object, Object, int[]> {
        @Override
        protected int[] doInBackground(Object... params) {
            // Every category is counted in turn on the background thread.
            int[] counts = new int[CODES.length];
            for (int i = 0; i < CODES.length; i++) {
                counts[i] = count(FileManagerActivity.this, CODES[i]);
            }
            return counts;
        }

        @Override
        protected void onPostExecute(int[] counts) {
            // Counts are applied by index, which matches mCategories because both follow CODES.
            for (int i = 0; i < counts.length; i++) {
                mCategories.get(i).setCount(counts[i]);
            }
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    class ListTask extends AsyncTask<Object, Object, List<BaseFileInfo>> {
        /**
         * Captures the code on the main thread when the task is created, so a later change to
         * mCode does not change what it loads.
         */
        private final int code = mCode;

        @Override
        protected List<BaseFileInfo> doInBackground(Object... params) {
            List<BaseFileInfo> files = list(FileManagerActivity.this, code);
            return files == null ? new ArrayList<BaseFileInfo>() : files;
        }

        @Override
        protected void onPostExecute(List<BaseFileInfo> files) {
            // The result is dropped if the user left this category first. Example: open music
            // (code 2) and press back, so mCode is -1, which differs from 2, and nothing is shown.
            if (code != mCode) {
                return;
            }
            mFiles = files;
            // A new adapter is built on each load and given this activity as its check listener.
            FileManagerOperateAdapter adapter = new FileManagerOperateAdapter(FileManagerActivity.this, files, code);
            adapter.setOnItemCheckClickListener(FileManagerActivity.this);
            mListView.setAdapter(adapter);
            // Sets the button for the new list, which hides it when nothing is checked.
            onItemCheckClick();
        }
    }
}
