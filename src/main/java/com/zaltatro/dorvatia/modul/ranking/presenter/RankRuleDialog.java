/*
 * Shows the ranking rule dialog either on demand or automatically the first time only, using a
 * boolean flag kept in shared preferences. showRuleOnce writes the flag before it tries to show,
 * so an attempt skipped because the activity is unavailable still counts as shown. The dialog is
 * built on first show from an inflated layout, with HTML-styled rule text and a fixed width. After
 * that, the same instance is shown again.
 */
package com.zaltatro.dorvatia.modul.ranking.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.res.ResourceIds;

public class RankRuleDialog extends Delegate {
    private Dialog ruleDialog;

    public RankRuleDialog(Activity activity) {
        super(activity);
    }

    /**
     * The key must match the one read in isRuleShown, or the once-only check never sees the flag.
     */
    private void markRuleShown() {
        SpUtils.put(DorvatiaRouter.getApplication(), "fx_already_auto_show_rank_rule", true);
    }

    /**
     * Any exception while reading is printed and treated as not shown, so a read failure leads to
     * the dialog being shown again.
     */
    private boolean isRuleShown() {
        boolean result = false;
        try {
            result = SpUtils.get(DorvatiaRouter.getApplication(), "fx_already_auto_show_rank_rule", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showRuleOnce() {
        if (!isRuleShown()) {
            markRuleShown();
            showRuleDialog();
        }
    }

    public void showRuleDialog() {
        if (isActivityUnavailable()) {
            return;
        }
        if (ruleDialog == null) {
            DialogUtils3.Builder builder = new DialogUtils3.Builder();
            // Inflated with no parent, so the root's layout parameters are not applied; the size
            // comes from SizeParams below.
            View contentView = LayoutInflater.from(getContext2()).inflate(ResourceIds.LayoutIds.rank_rule_dialog, null);
            TextView tv = contentView.findViewById(ResourceIds.ViewIds.rank_rule_content);
            // A plain prefix followed by a bold black span. It is parsed through Html.fromHtml
            // rather than set as raw text.
            String desc = "3、按照每天主播收到礼物排名取前20名，" + "<font style='font-weight:bold;' color = '#000000'><b>" + "如果送礼用户为新用户，价值两倍计算，加成仅做排名依据，不参与实际结算。" + "</b></font>";
            // From API 24 the two-argument fromHtml with legacy mode is used; older versions take
            // the one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tv.setText(Html.fromHtml(desc));
            }

            // Only the third value is non-zero: 275 dp converted to pixels for this screen. The
            // content is centered.
            DialogUtils3.SizeParams sizeParams = new DialogUtils3.SizeParams(0, 0, DisplayUtils.dip2px(getContext2(), 275.0F), 0, true, Gravity.CENTER);
            builder.setButtonId(ResourceIds.ViewIds.rank_rule_confirm);
            builder.setCancelable(true);
            builder.setSizeParams(sizeParams);
            // Both confirm and cancel only dismiss the dialog. The instance is kept in ruleDialog
            // so later calls reuse it without building it again.
            ruleDialog = DialogUtils3.show(getActivity7(), contentView, builder, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface einterface) {
                    einterface.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface cinterface) {
                    cinterface.dismiss();
                }
            });
        } else {
            // Reuses the built dialog, so its text and size stay as they were first set.
            ruleDialog.show();
        }
    }
}
