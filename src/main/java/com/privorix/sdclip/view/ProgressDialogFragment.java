/*
 * Wraps a platform ProgressDialog in a DialogFragment. newInstance puts an optional drawable
 * resource id and a message into the fragment arguments. onCreateDialog reads them back to build a
 * light-themed dialog. setMessage updates the text of a dialog that is already showing.
 */
package com.privorix.sdclip.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

/**
 * 进度对话框
 */
@SuppressLint("NewApi")
public class ProgressDialogFragment extends DialogFragment {
    int mIndeterminateDrawable;
    static View mContentView;
    String mMessage;

    /**
     * Create a new instance of ProgressDialogFragment.
     *
     * @param indeterminateDrawable
     */
    public static ProgressDialogFragment newInstance(int indeterminateDrawable, String message) {
        // Passing values through the arguments Bundle lets the framework restore them when it
        // recreates the fragment.
        ProgressDialogFragment f = new ProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt("indeterminateDrawable", indeterminateDrawable);
        args.putString("message", message);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndeterminateDrawable = getArguments().getInt("indeterminateDrawable");
        mMessage = getArguments().getString("message");
        ProgressDialog dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        // Only a positive resource id replaces the dialog's default spinner, so 0 keeps the
        // default.
        if (mIndeterminateDrawable > 0) {
            dialog.setIndeterminateDrawable(getActivity().getResources().getDrawable(mIndeterminateDrawable));
        }
        // With a null message the dialog is created without any text.
        if (mMessage != null) {
            dialog.setMessage(mMessage);
        }
        return dialog;
    }

    public void setMessage(String message) {
        // Does nothing for a null message. It also does nothing before onCreateDialog has run,
        // because getDialog is then null and fails the instanceof test.
        if (message != null) {
            Dialog dialog = getDialog();
            if (dialog instanceof ProgressDialog) {
                ((ProgressDialog) dialog).setMessage(message);
            }
        }
    }
}
