/*
 * Renders one row per ClassificationInfo: its icon resource, and a label built by using the item's
 * name as a format pattern filled in with its count.
 */
package com.privorix.sdclip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.CsjBaseAdapter;
import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.ClassificationInfo;

import java.util.List;

public class FileManagerClassificationAdapter extends CsjBaseAdapter<ClassificationInfo> {

    private LayoutInflater inflater;

    public FileManagerClassificationAdapter(Context context,
            List<ClassificationInfo> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_act_file_manager_classification_listview, null);
            mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_file_manager_icon);
            mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_file_manager_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ClassificationInfo info = getItem(position);
        mViewHolder.mImageView.setImageResource(info.getImgRes());
        // A count of -1 marks a category still being counted and puts in the loading string
        // instead. Because the argument is then a String and otherwise a number, the name pattern
        // needs a specifier that takes both, such as %s; a %d would throw for -1. Example: "Music
        // (%s)" with count 12 gives "Music (12)".
        String count = String.format(info.getName(),info.getCount() == -1 ? MyApplication.getContext().getString(R.string.app_loading) : info.getCount());
        mViewHolder.mTextView.setText(count);

        return convertView;
    }

    class ViewHolder {
        protected TextView mTextView;
        protected ImageView mImageView;

    }
}
