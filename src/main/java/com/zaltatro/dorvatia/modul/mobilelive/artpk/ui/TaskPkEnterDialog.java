/*
 * Bottom dialog where the host picks a task PK mode: back, a rules web page, or starting 1v1
 * matching. showPkEnterDialog inflates the views and builds the dialog once, then on every call
 * requests the entrance flags and shows the dialog at once without waiting for the reply. The
 * reply only toggles whether the 1v1 and 3v3 options are visible. Clicks are routed through
 * onClick, and each action also dismisses the dialog.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.api.TaskPkApi;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;

import de.greenrobot.event.EventBus;

public class TaskPkEnterDialog extends BaseViewerPanel implements View.OnClickListener {

    /**
     * dialog and contentView are created on the first showPkEnterDialog call, and createView
     * returns contentView, so bindDialogViews must run before createDialog.
     */
    Dialog dialog;
    View contentView;
    private TextView backText;
    private TextView ruleText;
    private LinearLayout match1v1Layout;
    private LinearLayout match3v3Layout;
    private LinearLayout match1v1ActionLayout;
    private ImageView matchTitleView;
    private boolean needDismiss;

    public TaskPkEnterDialog(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_mobile_pk_enter_back_tv) {
            dismissDialog();
        } else if (v.getId() == R.id.fx_star_art_pk_rule_tv) {
            // The rules URL comes from config with a fixed H5-host page as the fallback; it opens
            // as a bottom web dialog with no overlay through an EventBus event, and this dialog
            // then closes.
            String value = ConfigManager.getInstance().getValue(HttpRequestType.taskPkRuleUrl);
            if (TextUtils.isEmpty(value)) {
                value = AppConfig.getH5Host()+ "/ether/d66d6e26cd1b.html";
            }
            WebDialogParams params = WebDialogParams.parseParamsByUrl(value, false);
            params.display = 1;
            params.gravity = Gravity.BOTTOM;
            params.overlay = 0f;
            EventBus.getDefault().post(new GetCommonWebUrlEvent(value, params));
            dismissDialog();
        }else if(v.getId() == R.id.fx_task_pk_1v1_match_action){
            // Dismisses first, then records the statistics event and sends message 12258 through
            // the panel's own messaging.
            dismissDialog();
            StatisticsEvents.onEvent(getContext2(), StatisticsEvents.taskpkInitiateCompeteClick);
            sendMessage(createMessage(12258));
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Caching happens only when needDismiss is set, and the flag is cleared on every dismiss.
        if (needDismiss){
            DialogManagerProxy.INSTANCE.cache(dialog);
        }
        needDismiss = false;
    }

    @Override
    protected View createView() {
        // Returns the view inflated in bindDialogViews; it is null if that method has not yet run.
        return contentView;
    }

    private void bindDialogViews(){
        contentView = View.inflate(activity, R.layout.fa_task_pk_enter_layout, null);
        backText = (TextView) findView(contentView, R.id.fx_mobile_pk_enter_back_tv);
        ruleText = (TextView) findView(contentView, R.id.fx_star_art_pk_rule_tv);
        match1v1Layout = (LinearLayout) findView(contentView, R.id.fx_task_pk_1v1_match);
        match3v3Layout = (LinearLayout) findView(contentView, R.id.fx_task_pk_3v3_match);
        match1v1ActionLayout = (LinearLayout) findView(contentView, R.id.fx_task_pk_1v1_match_action);
        matchTitleView = (ImageView) findView(contentView, R.id.fx_task_match_title);

        backText.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        match1v1ActionLayout.setOnClickListener(this);
        match3v3Layout.setOnClickListener(this);

        // A skin drawable takes priority; the bundled header drawable is used when the skin lacks
        // one.
        Drawable drawable = SkinResourceManager.getInstance(getContext2()).getDrawable("fx_taskpk_master_match_header");
        if(drawable != null){
            ViewBackgroundHelper.setBackground(matchTitleView, drawable);
        }else{
            ViewBackgroundHelper.setBackground(matchTitleView, getContext2().getResources().getDrawable(R.drawable.fx_taskpk_master_match_header));
        }
    }

    public void showPkEnterDialog() {
        // Built once at full display width and 280 dp height; later calls reuse the same dialog
        // and views.
        if (dialog == null) {
            bindDialogViews();
            dialog = createDialog(DisplayUtils.getDisplayWidth(activity), DisplayUtils.dip2px(getContext2() , 280f), true);
        }
        // The entrance is requested on every show; each option's visibility comes from a boolean
        // in the JSON reply ("showSinglePk" for 1v1, "showMultiPk" for 3v3).
        TaskPkApi.INSTANCE.getPkEntrance(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                final boolean sup3v3Pk = JsonUtils.getBoolean(result, "showMultiPk");
                final boolean sup1v1Pk = JsonUtils.getBoolean(result, "showSinglePk");
                match1v1Layout.setVisibility(sup1v1Pk ? View.VISIBLE : View.GONE);
                match3v3Layout.setVisibility(sup3v3Pk ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Integer code, String message) {

                // An empty server message falls back to the generic network-failure toast.
                if (TextUtils.isEmpty(message)) {
                    FxToast.show(getContext2(), "网络请求失败，请稍后再试" , 1);
                } else {
                    FxToast.show(getContext2(), message, 1);
                }
            }

            @Override
            public void onNetworkError() {
                FxToast.show(getContext2(), "网络请求失败，请稍后再试" , 1);
            }
        });
        // Shown before the reply arrives, so the options keep their previous visibility until
        // onSuccess updates them, and keep it after a failure.
        dialog.show();
    }
}
