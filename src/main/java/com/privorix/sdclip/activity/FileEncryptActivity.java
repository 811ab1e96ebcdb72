/*
 * Hides the encrypted files of one type behind a password, then switches a single ListView between
 * two adapters. mAdapter shows the encrypted files of mType, and mAddAdapter lists that type's
 * media so some can be checked. The add button loads the media or encrypts the checked items,
 * depending on which adapter is current. EncryptThread and DecryptThread report through the
 * progress callbacks on the main looper. mOpening tells those callbacks which of the two is
 * running, and decrypted copies are cleared when the activity is destroyed.
 */
package com.privorix.sdclip.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.privorix.sdclip.R;
import com.privorix.sdclip.adapter.FileEncryptAdapter;
import com.privorix.sdclip.adapter.FileEncryptAddAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.model.encrypt.DecryptThread;
import com.privorix.sdclip.model.encrypt.EncryptModel;
import com.privorix.sdclip.model.encrypt.EncryptThread;
import com.privorix.sdclip.model.encrypt.PasswordModel;
import com.privorix.sdclip.model.onekey.BackupBaseThread;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.view.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File encryption: after the password, the encrypted files of one type (1 document, 2 picture,
 * 3 video, 4 recording); media files can be added and are encrypted, an encrypted file opens
 * decrypted into a temporary folder, and can be deleted.
 */
public class FileEncryptActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, FileEncryptAdapter.OnDeleteClick, BackupBaseThread.OnBackupProgressListener {
    /**
     * Tab ids in type order: index i stands for type i + 1. The same index sets mType and marks
     * the selected tab.
     */
    private static final int[] TYPE_TABS = {R.id.tv_encrypt_type_1, R.id.tv_encrypt_type_2,
            R.id.tv_encrypt_type_3, R.id.tv_encrypt_type_4};
    /** The type opened for a file whose name has no known extension, by its tab. */
    private static final String[] TYPE_MIMES = {"*/*", "image/*", "video/*", "audio/*"};

    private EditText mEtPassword;
    private ListView mListView;
    private Button mBtnAdd;
    private MyProgressBar mProgressBar;
    private FileEncryptAdapter mAdapter;
    private FileEncryptAddAdapter mAddAdapter;
    /**
     * Starts at type 1, the document tab.
     */
    private int mType = 1;
    /** The file being opened while a DecryptThread runs; null while encrypting. */
    private BaseFileInfo mOpening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_encrypt);
        mEtPassword = (EditText) findViewById(R.id.et_encrypt_password);
        // The hint asks to enter the password if one is stored, and to set one otherwise.
        mEtPassword.setHint(PasswordModel.isEncryptExists() ? R.string.act_file_encrypt_password_enter
                : R.string.act_file_encrypt_password_set);
        findViewById(R.id.btn_encrypt_password).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_encrypt);
        mListView.setOnItemClickListener(this);
        mBtnAdd = (Button) findViewById(R.id.btn_encrypt_add);
        mBtnAdd.setOnClickListener(this);
        mProgressBar = (MyProgressBar) findViewById(R.id.pb_encrypt);
        for (int id : TYPE_TABS) {
            findViewById(id).setOnClickListener(this);
        }
        // Both adapters start with no data. showEncrypted or LoadMediaTask fills them before they
        // are set on the list.
        mAdapter = new FileEncryptAdapter(this, null);
        mAdapter.setOnDeleteClick(this);
        mAddAdapter = new FileEncryptAddAdapter(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EncryptModel.clearTempDecryptFile();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_encrypt_password) {
            checkPassword(mEtPassword.getText().toString());
        } else if (v.getId() == R.id.btn_encrypt_add) {
            // The current adapter tells the mode: in the add list the button encrypts the checked
            // items, otherwise it opens the add list.
            if (mListView.getAdapter() == mAddAdapter) {
                encryptChecked();
            } else {
                new LoadMediaTask().execute();
            }
        } else {
            // Finds the clicked tab's index. Example: the third tab sets mType to 3.
            for (int i = 0; i < TYPE_TABS.length; i++) {
                if (TYPE_TABS[i] == v.getId()) {
                    mType = i + 1;
                }
            }
            // Switching tabs always returns to the encrypted list, which leaves add mode.
            showEncrypted();
        }
    }

    /**
     * The first code typed is kept; after that the typed code must be the kept one.
     */
    private void checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.act_file_encrypt_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The first non-empty entry becomes the password without a confirmation step.
        if (!PasswordModel.isEncryptExists()) {
            PasswordModel.setEncrypt(password);
        } else if (!password.equals(PasswordModel.getEncrypt())) {
            Toast.makeText(this, R.string.act_file_encrypt_password_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        findViewById(R.id.ll_encrypt_password).setVisibility(View.GONE);
        findViewById(R.id.ll_encrypt_files).setVisibility(View.VISIBLE);
        showEncrypted();
    }

    private void showEncrypted() {
        // Reloads from EncryptModel on every call, so the list follows deletions and new
        // encryptions.
        mAdapter.setData(EncryptModel.loadEncryptData(mType));
        mListView.setAdapter(mAdapter);
        mBtnAdd.setText(R.string.act_file_encrypt_add);
        for (int i = 0; i < TYPE_TABS.length; i++) {
            findViewById(TYPE_TABS[i]).setSelected(i + 1 == mType);
        }
    }

    private void encryptChecked() {
        List<BaseFileInfo> checked = new ArrayList<BaseFileInfo>();
        for (int i = 0; i < mAddAdapter.getCount(); i++) {
            if (mAddAdapter.getItem(i).isChecked()) {
                checked.add(mAddAdapter.getItem(i));
            }
        }
        // With nothing checked the screen just returns to the encrypted list without starting a
        // thread.
        if (checked.isEmpty()) {
            showEncrypted();
            return;
        }
        // mOpening must be null before the thread starts, so that the progress label and
        // onThreadEnd treat the run as encryption.
        mOpening = null;
        new EncryptThread(checked, mType, this, getMainLooper()).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a file only from the encrypted list. Clicks in the add list start nothing here.
        if (mListView.getAdapter() == mAdapter) {
            // Set before the thread starts, because onProgressChanged and onThreadEnd read it to
            // pick the label and the file to open.
            mOpening = mAdapter.getItem(position);
            new DecryptThread(mOpening, this, getMainLooper()).start();
        }
    }

    @Override
    public void onDeleteClick(BaseFileInfo info) {
        // Deletes the encrypted file by its path and reloads the list; the result of the delete is
        // not checked.
        new File(info.getPath()).delete();
        showEncrypted();
    }

    @Override
    public void onError(String str) {
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onThreadStart() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(long length, long totalLength) {
        // The label comes from mOpening: null means encrypting, set means decrypting.
        mProgressBar.initData(getString(mOpening == null ? R.string.act_file_encrypt_encrypting
                : R.string.act_file_encrypt_decrypting), length, totalLength);
    }

    @Override
    public void onThreadEnd() {
        mProgressBar.setVisibility(View.GONE);
        // After encryption the encrypted list is reloaded so the new files appear.
        if (mOpening == null) {
            showEncrypted();
            return;
        }
        // The decrypted copy is looked up by the file's name in the decrypt directory.
        File file = new File(FileUtil.getFileDecryptDir() + mOpening.getFilename());
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
                mimeType == null ? TYPE_MIMES[mOpening.getFileType() - 1] : mimeType));
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSingleFileEnd(String path) {
    }

    class LoadMediaTask extends AsyncTask<Object, Object, List<BaseFileInfo>> {
        @Override
        protected List<BaseFileInfo> doInBackground(Object... params) {
            // Runs off the main thread and reads mType as it is when the task runs.
            return EncryptModel.loadMediaData(FileEncryptActivity.this, mType);
        }

        @Override
        protected void onPostExecute(List<BaseFileInfo> files) {
            // Switches into add mode, and the add button now acts as the encrypt button.
            mAddAdapter.setData(files);
            mListView.setAdapter(mAddAdapter);
            mBtnAdd.setText(R.string.act_file_encrypt_do);
        }
    }
}
