/*
 * Shows a list of BaseFileInfo items as rows with a name, a formatted size and a selection mark,
 * on top of CsjBaseAdapter's list handling. getView fills a recycled or newly inflated row from
 * the item at that position, and it sets the mark from the item's checked flag. Tapping the check
 * area flips that flag on the item itself, so whoever owns the list can read the selection back
 * from the items.
 */
package com.privorix.sdclip.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.CsjBaseAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;

import java.util.List;

/**
 * One row per backup folder: name, size and a check box kept in the item's checked flag.
 */
public class FileRecoverAdapter extends CsjBaseAdapter<BaseFileInfo> {

    /**
     * Made once from the constructor's context and reused for every new row.
     */
    private LayoutInflater inflater;

    public FileRecoverAdapter(Context context, List<BaseFileInfo> list) {
        super(context, list);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when the list has no recycled row to hand back; otherwise the old row
            // is refilled below.
            convertView = inflater.inflate(R.layout.item_backup_child, null);
        }
        final BaseFileInfo item = getItem(position);
        final ImageView check = (ImageView) convertView.findViewById(R.id.iv_backup_child_select);
        ((TextView) convertView.findViewById(R.id.activity_all_file_manager_item_tv1)).setText(item.getFilename());
        ((TextView) convertView.findViewById(R.id.activity_all_file_manager_item_tv2))
                .setText(Formatter.formatFileSize(context, item.getSize()));
        // Set from the item on every call, because a recycled row still shows the mark of
        // whichever item it held before.
        check.setSelected(item.isChecked());
        // Each call replaces the old listener, so a recycled row toggles the item now at this
        // position, not the one the row was made for.
        convertView.findViewById(R.id.rl_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model first and then mirrors it in the view; only this row's mark
                // changes, so no notifyDataSetChanged is needed.
                item.setChecked(!item.isChecked());
                check.setSelected(item.isChecked());
            }
        });
        return convertView;
    }
}
