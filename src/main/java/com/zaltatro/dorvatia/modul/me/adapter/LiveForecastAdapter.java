/*
 * Builds each forecast row in code rather than from a layout: a vertical stack of time and text
 * over a horizontal bar holding the booking count and one action label. Callers fill the list from
 * getDataList and notify the adapter; setFilterEnabled swaps every current-plan action between
 * share and cancel by rebinding all rows. Clicks report the row's position at click time together
 * with the entity bound to it, and nothing is reported while no listener is set.
 */
package com.zaltatro.dorvatia.modul.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity.LiveForecastEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The star's live forecasts: pageType 0 the current plans, 1 the history. Each row shows the time,
 * the text and the number of bookings (a tap opens the booking list). Current plans can be shared;
 * in edit mode (setFilterEnabled) they show "撤销" instead, which cancels the forecast.
 */
public class LiveForecastAdapter extends RecyclerView.Adapter<LiveForecastAdapter.ForecastViewHolder> {

    public interface OnForecastActionListener {
        void onCancelForecast(int position, LiveForecastEntity entity);

        void onShareForecast(int position, LiveForecastEntity entity);

        void onViewAppointments(int position, LiveForecastEntity entity);
    }

    private final Context context;
    private final int pageType;
    private final List<LiveForecastEntity> dataList = new ArrayList<>();
    private OnForecastActionListener listener;
    /**
     * Read both when binding, to pick the label, and inside the click handler, so a tap always
     * acts on the mode in force at that moment.
     */
    private boolean filterEnabled;

    public LiveForecastAdapter(Context context, int pageType) {
        this.context = context;
        this.pageType = pageType;
    }

    public void setOnForecastActionListener(OnForecastActionListener listener) {
        this.listener = listener;
    }

    /** The live list: callers change it and then notify the adapter. */
    public List<LiveForecastEntity> getDataList() {
        return dataList;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
        // A full rebind is needed because every visible current-plan row must change its action
        // label.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForecastViewHolder(context);
    }

    @Override
    public void onBindViewHolder(final ForecastViewHolder holder, int position) {
        final LiveForecastEntity entity = dataList.get(position);
        holder.timeView.setText(entity.timeText);
        holder.contentView.setText(entity.content);
        holder.appointView.setText(entity.totalAppointNum + "人预约");
        holder.appointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time because rows may have moved since
                // binding; it is -1 while the row is being removed or not yet laid out, and such
                // clicks are dropped.
                int pos = holder.getAdapterPosition();
                // The click only goes through when the throttle grants it, which keeps rapid
                // double taps from opening the list twice.
                if (listener != null && pos >= 0 && ClickThrottle.tryAcquire500ms()) {
                    listener.onViewAppointments(pos, entity);
                }
            }
        });
        // Only current plans (pageType 0) get an action; history rows hide it.
        if (pageType == 0) {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setText(filterEnabled ? "撤销" : "分享");
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (listener == null || pos < 0 || !ClickThrottle.tryAcquire500ms()) {
                        return;
                    }
                    if (filterEnabled) {
                        listener.onCancelForecast(pos, entity);
                    } else {
                        listener.onShareForecast(pos, entity);
                    }
                }
            });
        } else {
            holder.actionView.setVisibility(View.GONE);
            // The listener is cleared as well, so a hidden action view holds no reference to an
            // entity.
            holder.actionView.setOnClickListener(null);
        }
    }

    static class ForecastViewHolder extends RecyclerView.ViewHolder {
        final TextView timeView;
        final TextView contentView;
        final TextView appointView;
        final TextView actionView;

        ForecastViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            // Padding is 16dp horizontally and half that vertically; at density 3 that is 48px and
            // 24px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            root.setPadding(padding, padding / 2, padding, padding / 2);
            // Layout params are set here because the row is not inflated against its parent, so
            // RecyclerView would otherwise fall back to its default sizing.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            timeView = new TextView(context);
            timeView.setTextSize(14);
            timeView.setTextColor(Color.parseColor("#FF333333"));
            root.addView(timeView);
            contentView = new TextView(context);
            contentView.setTextSize(13);
            contentView.setTextColor(Color.parseColor("#FF666666"));
            root.addView(contentView);

            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            appointView = new TextView(context);
            appointView.setTextSize(12);
            appointView.setTextColor(Color.parseColor("#FF999999"));
            // Zero width with weight 1 lets the count take all free space, which pushes the action
            // label to the right end.
            bottom.addView(appointView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            actionView = new TextView(context);
            actionView.setTextSize(12);
            actionView.setTextColor(Color.parseColor("#FFFF3C8C"));
            bottom.addView(actionView);
            root.addView(bottom);
        }
    }
}
