/*
 * Binds the BaseFileInfo rows held by CsjBaseAdapter to a list of encrypted files, showing an
 * icon, name and converted size, with a delete button on each row. The delete button does not
 * change the list: it hands the row's BaseFileInfo to the OnDeleteClick callback set through
 * setOnDeleteClick, leaving removal and refresh to the caller. Picture rows load their thumbnail
 * with FinalBitmap, which shows loadingBitmap while the file decodes.
 */
package com.privorix.sdclip.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.CsjBaseAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.utils.FileUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FileEncryptAdapter extends CsjBaseAdapter<BaseFileInfo> {

    private LayoutInflater mInflater;
    private OnDeleteClick onDeleteClick;
    private Context context;
    private View parent;
    private PopupWindow popupWindow;

    /**
     * Shared by every row: the FinalBitmap instance, and the placeholder decoded once in the
     * constructor, so binding a picture does not decode the resource again.
     */
    private FinalBitmap finalBitmap;
    private Bitmap loadingBitmap;

    public FileEncryptAdapter(Context context, List<BaseFileInfo> list) {
        super(context, list);
        this.context = context;
        mInflater = LayoutInflater.from(context);

        finalBitmap = FinalBitmap.create(context);
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pciture);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_file_entrypt_operate_file, null);
            viewHolder = new ViewHolder();

            viewHolder.ll_btn_delete = (LinearLayout) convertView.findViewById(R.id.ll_btn_delete);
            viewHolder.iv_btn_delete = (ImageView) convertView.findViewById(R.id.iv_btn_delete);
            viewHolder.iv_encrypt_icon = (ImageView) convertView.findViewById(R.id.iv_encrypt_icon);
            viewHolder.txt_encrypt_name = (TextView) convertView.findViewById(R.id.txt_encrypt_name);
            viewHolder.txt_encrypt_size = (TextView) convertView.findViewById(R.id.txt_encrypt_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BaseFileInfo info = getItem(position);

        // File type codes are 1 document, 2 picture, 3 video and 4 recording. Only pictures load
        // from the file path; other types take their type's icon.
        switch (info.getFileType()) {
            case 1://文档
                viewHolder.iv_encrypt_icon.setImageResource(R.drawable.icon_document);
                break;
            case 2://图片
                finalBitmap.display(viewHolder.iv_encrypt_icon, info.getPath(), loadingBitmap);
                break;
            case 3://视频
                viewHolder.iv_encrypt_icon.setImageResource(R.drawable.icon_video);
                break;
            case 4://录音
                viewHolder.iv_encrypt_icon.setImageResource(R.drawable.icon_record);
                break;
            // Any other type code falls back to the bitmap that BaseFileInfo supplies for that
            // code. Every branch therefore sets an icon, and a recycled view keeps none from its
            // previous row.
            default:
                viewHolder.iv_encrypt_icon.setImageBitmap(info.getDrawable(info.getFileType()));
                break;
        }
        viewHolder.txt_encrypt_name.setText(info.getFilename());
        // FileUtil.convertStorage turns the size value into display text.
        viewHolder.txt_encrypt_size.setText(FileUtil.convertStorage(info.getSize()));

        // The delete listener is replaced on each bind, so a recycled row reports the file it now
        // shows rather than an earlier one.
        setListener(viewHolder, info, parent);
        return convertView;
    }

    private void setListener(final ViewHolder viewHolder, final BaseFileInfo info, final ViewGroup parent) {
        viewHolder.ll_btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setOnDeleteClick has been called is ignored.
                if (onDeleteClick != null) {
                    onDeleteClick.onDeleteClick(info);
                }
            }
        });

    }

    class ViewHolder {
        LinearLayout ll_btn_delete;
        ImageView iv_btn_delete;
        ImageView iv_encrypt_icon;
        TextView txt_encrypt_name;
        TextView txt_encrypt_size;
    }

    public void setOnDeleteClick(OnDeleteClick onDeleteClick) {
        this.onDeleteClick = onDeleteClick;
    }

    /**
     * Receives the tapped row's BaseFileInfo; this adapter does not remove it from its list.
     */
    public interface OnDeleteClick {
        void onDeleteClick(BaseFileInfo info);
    }
}
