/*
 * Shows a full-screen popup that holds a share panel. When the layout argument is null, it
 * inflates the default share layout and routes clicks on its top area, three share entries and
 * cancel button to onClick. Any other layout is inflated without listeners, so the caller wires it
 * through getRootView. setShareContent keeps the title, url and image id in fields of this popup.
 */
package com.privorix.sdclip.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privorix.sdclip.R;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private View rootView;

    private Activity act;

    /**
     * Leaves rootView null and sets no content view, so getRootView returns null for popups
     * created this way.
     */
    public SharePopupWindow() {
        super();
    }

    public SharePopupWindow(Activity act, Integer layoutRes) {
        // Only the default layout gets listeners, because the view ids looked up below belong to
        // that layout.
        if (layoutRes == null) {
            layoutRes = R.layout.ppw_share;
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied; the popup sets its size to match parent below.
            rootView = LayoutInflater.from(act).inflate(layoutRes, null);

            View shareTopView = rootView.findViewById(R.id.share_top_view);
            LinearLayout sdQQ = (LinearLayout) rootView.findViewById(R.id.ll_share_QQ);
            LinearLayout sdWeiXin = (LinearLayout) rootView.findViewById(R.id.ll_share_WeiXin);
            LinearLayout sdPengYouQuan = (LinearLayout) rootView.findViewById(R.id.ll_share_PengYouQuan);

            TextView sdCancel = (TextView) rootView.findViewById(R.id.share_cancel);


            // 监听事件
            shareTopView.setOnClickListener(this);
            // The top view lies outside the panel itself; clicking it dismisses the popup, the
            // same as the cancel button.
            sdQQ.setOnClickListener(this);
            sdWeiXin.setOnClickListener(this);
            sdPengYouQuan.setOnClickListener(this);
            sdCancel.setOnClickListener(this);

        } else {
            rootView = LayoutInflater.from(act).inflate(layoutRes, null);
        }


        // 设置弹出窗体的View
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Making the popup focusable lets it receive key input, so the back key dismisses it.
        this.setTouchable(true);

        this.act = act;
    }

    public View getRootView() {
        return rootView;
    }

    private String title;
    private String url;
    private int imgResId;

    /**
     * The content argument is not stored; only the title, url and image resource id are kept.
     */
    public void setShareContent(String title, String content, String url, int imgResId) {
        this.title = title;
        this.url = url;
        this.imgResId = imgResId;

    }

    @Override
    public void onClick(View v) {
        // The cancel and top-view cases fall through to the same dismiss call.
        switch (v.getId()) {
            case R.id.share_cancel:
            case R.id.share_top_view:
                dismiss();
                break;

            case R.id.ll_share_QQ:
                break;
            case R.id.ll_share_WeiXin:
                break;
            case R.id.ll_share_PengYouQuan:
                break;
            default:
                break;
        }
    }

}
