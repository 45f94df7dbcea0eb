/*
 * Builds a row of equal-width pay-type items from a server list and records the one the user taps.
 * Only the ids "40" (type 0) and "30" (type 1) produce items, each at most once. Taps arrive
 * through onTypeSelected, which stores the type, logs an event and forwards it to the
 * SelectionListener. Nothing is drawn until setContainer has been called.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.network.http.recharge.PayTypeProtocol;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeParamHelper;

import java.util.ArrayList;
import java.util.List;

public class PayTypeListController implements RechargeItemView.OnTypeSelectedListener{
    private LinearLayout container;
    /**
     * Stays -1 until the first tap; it is never set from the rendered list.
     */
    private int selectedPayType = -1;
    private SelectionListener listener;
    private Context context;
    /**
     * Guards renderPayTypes so that calls made before setContainer do nothing.
     */
    private boolean hasContainer = false;

    public PayTypeListController(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
        this.hasContainer = true;
    }

    public void renderPayTypes(List<PayTypeProtocol.PayTypeDetail> payTypeDetails) {
        // A null list leaves the container untouched; an empty list shows it with no children.
        if (hasContainer && payTypeDetails != null) {
            container.setVisibility(View.VISIBLE);
            container.removeAllViews();
            // Tracks ids already added, so a repeated id in the list is skipped after its first
            // entry.
            List<String> exsitIds = new ArrayList<>();
            for (int i = 0; i < payTypeDetails.size(); i++) {
                PayTypeProtocol.PayTypeDetail payTypeDetail = payTypeDetails.get(i);
                // Null entries and entries with an empty id are skipped, but they still use up
                // their index i.
                if (payTypeDetail == null || TextUtils.isEmpty(payTypeDetail.payTypeId)) {
                    continue;
                }

                String payTypeId = payTypeDetail.payTypeId;
                RechargeItemView itemView;
                LinearLayout.LayoutParams layoutParams;
                if ("40".equals(payTypeId)
                        && !exsitIds.contains("40")) {
                    exsitIds.add("40");
                    itemView = new RechargeItemView(context);
                    itemView.setListener(this);
                    itemView.setType(0);
                    // A width of 0 with weight 1 lets the items share the row width equally; each
                    // is 40dp high.
                    layoutParams = new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(context, 40.0F));
                    layoutParams.weight = 1;
                    // The gap is keyed on the source index, so entry 0 or 1 gets a 13dp right
                    // margin.
                    if (i < 2) {
                        layoutParams.rightMargin = DisplayUtils.dip2px(context, 13.0F);
                    }
                    container.addView(itemView, layoutParams);
                }

                else if ("30".equals(payTypeId)
                        & !exsitIds.contains("30")) {
                    exsitIds.add("30");
                    itemView = new RechargeItemView(context);
                    itemView.setListener(this);
                    itemView.setType(1);
                    layoutParams = new LinearLayout.LayoutParams(0, DisplayUtils.dip2px(context, 40.0F));
                    layoutParams.weight = 1;
                    if (i < 2) {
                        layoutParams.rightMargin = DisplayUtils.dip2px(context, 13.0F);
                    }
                    container.addView(itemView, layoutParams);
                }
            }
        }
    }

    public int getSelectedPayType() {
        return selectedPayType;
    }

    @Override
    public void onTypeSelected(int payType) {
        selectedPayType = payType;
        // The source parameter is always computed with false here, and the event is logged on
        // every tap, repeats included.
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_recharge_pay_way_click.getKey(),
                RechargeParamHelper.getSourceParam(false), RechargeParamHelper.getPayTypeParam(payType));
        if (listener != null) {
            listener.onPayTypeSelected(payType);
        }
    }

    public interface SelectionListener {

        /**
         * 充值方式选择回调
         */
        void onPayTypeSelected(int payType);
    }
}
