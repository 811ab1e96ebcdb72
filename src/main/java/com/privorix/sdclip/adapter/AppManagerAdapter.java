/*
 * Binds a sectioned list of installed apps to a ListView. Row 0 and row mUnSysAppCount + 1 are
 * header rows that show their AppInfo filename as the section title; every other row is an app
 * with its name, version, size and icon. Tapping an app row goes through clsOperate, which keeps
 * at most one AppInfo checked in the shared list and refreshes the adapter, so getView opens the
 * action panel only under the checked row. The panel's uninstall, run and details buttons pass the
 * row's package name to Utils, and an uninstall call that returns without throwing is reported to
 * the optional onUnStallListener.
 */
package com.privorix.sdclip.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privorix.sdclip.R;
import com.privorix.sdclip.bean.AppInfo;
import com.privorix.sdclip.utils.CommonUtil;
import com.privorix.sdclip.utils.Mlog;
import com.privorix.sdclip.utils.Utils;
import com.privorix.sdclip.utils.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AppManagerAdapter extends BaseAdapter {

    /**
     * Holds headers and apps in display order. The constructor and setData store the caller's list
     * reference rather than a copy, so checked flags written here land on the caller's AppInfo
     * objects.
     */
    private List<AppInfo> appInfos = new ArrayList<AppInfo>();
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Created with the constructing thread's Looper and used only to post the delayed scroll
     * runnables; handleMessage does nothing.
     */
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {

        }
    };
    private ListView mListView;
    /**
     * Number of non-system apps, which fixes where the second header sits: at position
     * mUnSysAppCount + 1.
     */
    private int mUnSysAppCount;
    private onUnStallListener unStallListener;

    public AppManagerAdapter(Context context, List<AppInfo> mApp, ListView listView, int mUnSysAppCount) {

        this.mInflater = LayoutInflater.from(context);
        this.appInfos = mApp;
        this.mContext = context;
        this.mListView = listView;
        this.mUnSysAppCount = mUnSysAppCount;
    }

    /**
     * 修改数据源
     *
     * @param mApp
     * @param size 非系统应用数
     */
    public void setData(List<AppInfo> mApp, int size) {
        // The count must match the layout of the new list, because getItemViewType derives the
        // second header's position from it. notifyDataSetChanged then rebinds the visible rows.
        this.appInfos = mApp;
        this.mUnSysAppCount = size;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return appInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return this.appInfos.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    final int TYPE_TITLE = 0;
    final int TYPE_APP = 1;

    @Override
    public int getItemViewType(int position) {

        // Example: with mUnSysAppCount = 3, positions 0 and 4 are TYPE_TITLE, and positions 1 to 3
        // and 5 onward are TYPE_APP. The values stay within 0 to getViewTypeCount() - 1, as
        // ListView recycling requires.
        return (position == 0) ? TYPE_TITLE : ((position == mUnSysAppCount + 1) ? TYPE_TITLE : TYPE_APP);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder = null;
        TitleViewHolder titleHolder = null;
        int type = getItemViewType(position);
        // ListView hands back only a recycled view of the same type, so the tag read below is the
        // holder built for this type.
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_app_manager_titlebar, parent, false);
                    titleHolder = new TitleViewHolder();
                    titleHolder.textView = (TextView) convertView.findViewById(R.id.tv_app_manager_title);
                    convertView.setTag(titleHolder);
                    break;
                case TYPE_APP:
                    convertView = mInflater.inflate(R.layout.item_app_manager_app_list, parent, false);
                    holder = new AppViewHolder();
                    holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
                    holder.txt_app_name = (TextView) convertView.findViewById(R.id.txt_app_name);
                    holder.txt_app_version = (TextView) convertView.findViewById(R.id.txt_app_version);
                    holder.txt_app_size = (TextView) convertView.findViewById(R.id.txt_app_size);
                    holder.uninstall = (LinearLayout) convertView.findViewById(R.id.linean_app_uninstall);
                    holder.operateLayout = (LinearLayout) convertView.findViewById(R.id.llItemOperate);
                    holder.appItem = (RelativeLayout) convertView.findViewById(R.id.app_item);
                    holder.open = (Button) convertView.findViewById(R.id.ivRun);
                    holder.manager = (Button) convertView.findViewById(R.id.ivAppInfo);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    titleHolder = (TitleViewHolder) convertView.getTag();
                    break;
                case TYPE_APP:
                    holder = (AppViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_TITLE:
                AppInfo titleInfo = (AppInfo) getItem(position);
                titleHolder.textView.setText(titleInfo.getFilename());
                break;
            case TYPE_APP:
                final AppInfo appInfo = (AppInfo) getItem(position);
                holder.txt_app_name.setText(appInfo.getFilename());
                holder.txt_app_version.setText(mContext.getResources().getString(R.string.act_app_manager_version) + ": " + appInfo.getVersionName());
                holder.txt_app_size.setText(mContext.getResources().getString(R.string.act_app_manager_size) + ": " + CommonUtil.getSize(appInfo.getSize()) + "M");
                // The generic APK icon is set first so a recycled row does not keep showing the
                // previous app's icon while ImageLoader works on this one.
                holder.iv_app_icon.setImageResource(R.drawable.icon_file_manager_apk);

                ImageLoader.getInstance().loadImage(appInfo.getPath(), holder.iv_app_icon, false, 3, appInfo.packageInfo);
                // Listeners are rebound on every bind; otherwise a recycled view would act on the
                // AppInfo of the row it showed before.
                setOnListener(holder, appInfo, position);
                break;
        }
        return convertView;
    }

    private void setOnListener(AppViewHolder holder, final AppInfo appInfo, final int position) {
        // The checked state drives the action panel. The checked row plays the show animation with
        // fillAfter, so it stays at its end state, and any other row is set to GONE so its height
        // collapses.
        if (appInfo.isChecked()) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.show);
            animation.setFillAfter(true);
            holder.operateLayout.setAnimation(animation);
            holder.operateLayout.setVisibility(View.VISIBLE);
        } else {

            holder.operateLayout.setVisibility(View.GONE);
        }

        holder.uninstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is told only when Utils.uninstall returns without throwing. On an
                // exception, the toast tells a system app apart from any other failure.
                try {
                    Utils.uninstall(mContext, appInfo.getPackageName());
                    if (unStallListener != null) {
                        unStallListener.onUnstall(appInfo);
                    }
                } catch (Exception e) {
                    if (appInfo.isSystemApp) {
                        Toast.makeText(mContext, mContext.getString(R.string.act_app_manager_uninstall_sysapp_notify), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.act_app_manager_uninstall_failed_notify), Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();

                }

            }
        });
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Utils.runApplication(mContext, appInfo.getPackageName());
                } catch (Exception e) {
                    Mlog.i("APK open", "不能直接打开的软件");
                    e.printStackTrace();
                }
            }
        });
        holder.manager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.openAPKManage(mContext, appInfo.getPackageName());
            }
        });
        holder.appItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == 0 && mUnSysAppCount - 1 == position) {

                } else {
                    clsOperate(position);
                }

            }
        });
    }

    class AppViewHolder {

        ImageView iv_app_icon;
        TextView txt_app_name;
        TextView txt_app_version;
        TextView txt_app_size;
        LinearLayout uninstall;
        LinearLayout operateLayout;
        RelativeLayout appItem;
        Button open;
        Button manager;
    }

    class TitleViewHolder {

        TextView textView;
    }

    /**
     * Toggles a row as an accordion: a checked row is unchecked, and otherwise all rows are
     * cleared first so only this row stays checked. When the row is the last visible one, or on
     * expand the one just above it, a runnable is posted 50 ms later that calls
     * setSelection(firstVisible + 2), moving the list down two rows so the panel can come into
     * view; the delay lets the relayout from notifyDataSetChanged come first.
     */
    private void clsOperate(int position) {
        if (appInfos.get(position).isChecked()) {// 如果被选中
            appInfos.get(position).setChecked(false);
            if (mListView.getLastVisiblePosition() == position) {
                // 如果该列表项在可见列表的最后一项，那么需要滚动列表，以使该列表完整地呈现
                handle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(mListView.getFirstVisiblePosition() + 2);
                    }
                }, 50);
            }
        } else {
            for (int i = 0; i < appInfos.size(); i++) {
                appInfos.get(i).setChecked(false);
            }
            appInfos.get(position).setChecked(true);
            if (mListView.getLastVisiblePosition() == position) {
                // 如果该列表项在可见列表的最后一项，那么需要滚动列表，以使该列表完整地呈现
                handle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(mListView.getFirstVisiblePosition() + 2);
                    }
                }, 50);
            }
            // Example: with lastVisible = 7 and position = 6, the list also scrolls, because row
            // 6's opened panel may extend past the bottom edge.
            if (mListView.getLastVisiblePosition() == position + 1) {
                handle.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mListView.setSelection(mListView.getFirstVisiblePosition() + 2);
                    }
                }, 50);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Callback made after Utils.uninstall returns for a row. It is set through
     * setOnUnStallListener, and it is skipped while null.
     */
    public interface onUnStallListener {
        void onUnstall(AppInfo appInfo);
    }

    public void setOnUnStallListener(onUnStallListener listener) {
        this.unStallListener = listener;
    }
}
