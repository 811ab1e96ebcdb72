/*
 * Shows the files of one category, fixed by the type given to the constructor; every row has an
 * icon, name, converted size and a checkbox. The checked state is kept in each BaseFileInfo.
 * Tapping the checkbox area toggles it, and the change is reported through
 * OnItemCheckClickListener, so the host can react to the new selection without the adapter
 * refreshing itself.
 */
package com.privorix.sdclip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.CsjBaseAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.listener.OnItemCheckClickListener;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.imageloader.ImageLoader;

import java.util.List;

public class FileManagerOperateAdapter extends CsjBaseAdapter<BaseFileInfo> {
    /**
     * Category code, 0 to 8, chosen once for the whole list. It picks the icon for every row,
     * instead of each item's own type.
     */
    private int type;
    private LayoutInflater layoutInflater;
    private OnItemCheckClickListener listener;

    public FileManagerOperateAdapter(Context context,
            List<BaseFileInfo> list, int type) {
        super(context, list);
        layoutInflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_file_manger_operate, null);
            mViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_file_manager_operate);
            mViewHolder.mName = (TextView) convertView.findViewById(R.id.tv_file_manager_operate_name);
            mViewHolder.mSize = (TextView) convertView.findViewById(R.id.tv_file_manager_operate_size);
            mViewHolder.rl_checkbox = (RelativeLayout) convertView.findViewById(R.id.rl_file_manager_operate_checkbox);
            mViewHolder.iv_checkbox = (ImageView) convertView.findViewById(R.id.iv_file_manager_operate_checkbox);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final BaseFileInfo item = getItem(position);
        mViewHolder.mName.setText(item.getFilename());
        mViewHolder.mSize.setText(FileUtil.convertStorage(item.getSize()));
        // Redrawn from the item's flag on every bind, so a recycled row shows this file's state.
        mViewHolder.iv_checkbox.setSelected(item.isChecked());
        // Each case sets a static icon first; cases 1, 3 and 4 then pass the file path to
        // ImageLoader to replace it with a thumbnail. A type outside 0 to 8 leaves the icon from
        // the recycled view.
        switch (type) {
            case 0:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_download);
                break;
            case 1:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_pciture);
                ImageLoader.getInstance().loadImage(item.getPath(), mViewHolder.mIcon, false, 1, null);
                break;
            case 2:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_music);
                break;
            case 3:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_video);
                ImageLoader.getInstance().loadImage(item.getPath(), mViewHolder.mIcon, false, 2, null);
                break;
            case 4:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_apk);
                ImageLoader.getInstance().loadImage(item.getPath(), mViewHolder.mIcon, false, 4, null);
                break;
            case 5:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_document);
                break;
            case 6:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_zip);
                break;
            case 7:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_document);
                break;
            case 8:
                mViewHolder.mIcon.setImageResource(R.drawable.icon_record);
                break;
        }
        setListener(mViewHolder, item);
        // Both views are set VISIBLE on each bind, whatever the inflated layout's defaults are.
        mViewHolder.mSize.setVisibility(View.VISIBLE);
        mViewHolder.rl_checkbox.setVisibility(View.VISIBLE);

        return convertView;
    }

    private void setListener(final ViewHolder mViewHolder, final BaseFileInfo mItem) {
        // Updates the flag and the checkbox image in place instead of calling
        // notifyDataSetChanged, then notifies the host; it is skipped while the listener is null.
        mViewHolder.rl_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItem.setChecked(!mItem.isChecked());
                mViewHolder.iv_checkbox.setSelected(mItem.isChecked());
                if (listener != null) {
                    listener.onItemCheckClick();
                }
            }
        });
    }

    class ViewHolder {

        ImageView mIcon;
        TextView mName;
        TextView mSize;
        RelativeLayout rl_checkbox;
        ImageView iv_checkbox;
    }

    /**
     * Taps made before a listener is set are not reported.
     */
    public void setOnItemCheckClickListener(OnItemCheckClickListener listener) {
        this.listener = listener;
    }

}
