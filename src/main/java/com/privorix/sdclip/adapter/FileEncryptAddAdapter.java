/*
 * Lists candidate files for encryption, each with an icon, name, size and a checkbox. The checkbox
 * state lives in each BaseFileInfo's checked flag, so the selection survives view recycling and
 * can be read back from the shared list. Icons use the same codes 1 to 4 and the same drawables as
 * FileEncryptAdapter, with pictures loaded through FinalBitmap. Tapping the checkbox area only
 * flips the flag; it does not call notifyDataSetChanged.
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
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.CsjBaseAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.utils.FileUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class FileEncryptAddAdapter extends CsjBaseAdapter<BaseFileInfo> {

    private LayoutInflater mInflater;

    private FinalBitmap finalBitmap;
    private Bitmap loadingBitmap;

    public FileEncryptAddAdapter(Context context, List<BaseFileInfo> list) {
        super(context, list);

        mInflater = LayoutInflater.from(context);

        // Created once per adapter; loadingBitmap is the placeholder shown while a picture
        // decodes.
        finalBitmap = FinalBitmap.create(context);
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pciture);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_file_entrypt_add_file, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_checkbox = (LinearLayout) convertView.findViewById(R.id.ll_checkbox);
            viewHolder.ll_btn_delete = (LinearLayout) convertView.findViewById(R.id.ll_btn_delete);
            viewHolder.iv_checkbox = (ImageView) convertView.findViewById(R.id.iv_checkbox);
            viewHolder.iv_encrypt_icon = (ImageView) convertView.findViewById(R.id.iv_encrypt_icon);
            viewHolder.txt_encrypt_name = (TextView) convertView.findViewById(R.id.txt_encrypt_name);
            viewHolder.txt_encrypt_size = (TextView) convertView.findViewById(R.id.txt_encrypt_size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BaseFileInfo bmi = getItem(position);
        // There is no default branch, so a type outside 1 to 4 sets no icon, and a recycled view
        // keeps whatever icon its previous row had.
        switch (bmi.getFileType()) {
            case 1:// 文档
                viewHolder.iv_encrypt_icon.setImageResource(R.drawable.icon_document);
                break;
            case 2:// 图片
                finalBitmap.display(viewHolder.iv_encrypt_icon, bmi.getPath(), loadingBitmap);
                break;
            case 3:// 视频
                viewHolder.iv_encrypt_icon.setImageResource(R.drawable.icon_video);
                break;
            case 4:// 录音
                viewHolder.iv_encrypt_icon.setImageResource(R.drawable.icon_record);
                break;
        }

        viewHolder.txt_encrypt_name.setText(bmi.getFilename());
        viewHolder.txt_encrypt_size.setText(FileUtil.convertStorage(bmi.getSize()));

        // The checkbox is redrawn from the flag on every bind, which keeps a recycled row from
        // showing another file's checkbox state.
        viewHolder.iv_checkbox.setSelected(bmi.isChecked());
        setListener(viewHolder, bmi);
        return convertView;
    }

    private void setListener(final ViewHolder holder, final BaseFileInfo bmi) {

        // Rebound on each bind, so the closure holds this row's BaseFileInfo rather than the one
        // the recycled view showed before.
        holder.ll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is the record of the selection, and the next bind shows it on
                // iv_checkbox.
                bmi.setChecked(!bmi.isChecked());
                holder.ll_checkbox.setSelected(bmi.isChecked());

            }
        });
    }

    class ViewHolder {
        LinearLayout ll_checkbox;
        ImageView iv_checkbox;
        LinearLayout ll_btn_delete;
        ImageView iv_encrypt_icon;
        TextView txt_encrypt_name;
        TextView txt_encrypt_size;
    }

}
