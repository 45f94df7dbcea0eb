/*
 * Header row for MsgListView: a bottom-gravity LinearLayout holding a full-width loading view,
 * whose drawable MsgListView starts after a refresh request and whose height it uses when placing
 * restored rows.
 */
package com.zaltatro.common.msgcenter.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.widget.CommonLoadingView;

public class MsgListViewHeader extends LinearLayout {

    private TextView tipView;
    private CommonLoadingView loadingView;

    private int hintState=0;

    public MsgListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public MsgListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Children are bottom-aligned. The loading view is added as this view's own child; the tip
     * view is looked up among its children and stays null while none has its id.
     */
    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        CommonLoadingView loading = new CommonLoadingView(context);
        loading.setId(KuqunResources.IdRes.msg_list_header_loading);
        // The id is set before adding so the findViewById lookup below finds this same view.
        addView(loading, layoutParams);
        tipView = (TextView) findViewById(KuqunResources.IdRes.msg_list_header_tip);
        loadingView = (CommonLoadingView) findViewById(KuqunResources.IdRes.msg_list_header_loading);
    }


    /**
     * Laid-out height, so 0 before the first layout pass.
     */
    public int getVisibleHeight() {
        return getHeight();
    }

    public void startLoading(){
        // Relies on initView having found the loading view by id.
        loadingView.getLoadingDrawable().start();
    }


}
