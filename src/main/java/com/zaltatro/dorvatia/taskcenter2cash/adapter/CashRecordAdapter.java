/*
 * Binds cash records to rows built in code by RecordHolder. The adapter keeps the list reference
 * it was given, so getItemCount and each bind read the page's current contents. onBindViewHolder
 * fills the texts and sets click listeners that capture the holder, not the position; notifyClick
 * then looks up the holder's current adapter position so a click reports the record that row shows
 * now.
 */
package com.zaltatro.dorvatia.taskcenter2cash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.taskcenter2cash.entity.CashHistoryListEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the cash-out history: title and time on the left, amount and state on the right. A
 * record of type 3 shows a detail action. Built on the page's record list, which the page changes
 * in place.
 */
public class CashRecordAdapter extends RecyclerView.Adapter<CashRecordAdapter.RecordHolder> {

    /**
     * Both callbacks get the position at click time and the record at that position.
     */
    public interface CashRecordItemListener {
        void onItemClick(int position, CashHistoryListEntity.CashHistoryEntity entity);

        void onDetailClick(int position, CashHistoryListEntity.CashHistoryEntity entity);
    }

    private final List<CashHistoryListEntity.CashHistoryEntity> records;
    private CashRecordItemListener itemListener;
    /**
     * Time pattern in the device's default locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CashRecordAdapter(List<CashHistoryListEntity.CashHistoryEntity> records) {
        this.records = records;
    }

    public void setItemListener(CashRecordItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never indexes it.
        return records == null ? 0 : records.size();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same layout, so viewType is not used.
        return new RecordHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(final RecordHolder holder, int position) {
        CashHistoryListEntity.CashHistoryEntity entity = records.get(position);
        holder.titleText.setText(entity.getTitle());
        // createTime is in seconds, so it is multiplied to milliseconds: 60 becomes 60000. Zero or
        // negative shows an empty time.
        holder.timeText.setText(entity.getCreateTime() > 0 ? timeFormat.format(new Date(entity.getCreateTime() * 1000L)) : "");
        holder.amountText.setText(entity.getAmount());
        holder.statusText.setText(entity.getStatusText());
        // Set in both branches so a recycled row from a type 3 record does not keep the detail
        // action.
        holder.detailText.setVisibility(entity.getType() == 3 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(holder, false);
            }
        });
        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyClick(holder, true);
            }
        });
    }

    private void notifyClick(RecordHolder holder, boolean detail) {
        // Read at click time, since rows may have moved since bind.
        int pos = holder.getAdapterPosition();
        // NO_POSITION comes from a row that is being removed; the size check covers a list that
        // shrank before the click was handled.
        if (itemListener == null || pos == RecyclerView.NO_POSITION || pos >= getItemCount()) {
            return;
        }
        if (detail) {
            itemListener.onDetailClick(pos, records.get(pos));
        } else {
            itemListener.onItemClick(pos, records.get(pos));
        }
    }

    /**
     * Builds the row in code: a weighted left column and a wrapping right column.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView timeText;
        final TextView amountText;
        final TextView statusText;
        final TextView detailText;

        RecordHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            // 12 dp converted to pixels for this screen density.
            int padding = DisplayUtils.dip2px(context, 12f);
            row.setPadding(padding, padding, padding, padding);

            LinearLayout left = new LinearLayout(context);
            left.setOrientation(LinearLayout.VERTICAL);
            // Zero width with weight 1 lets the left column take what the right column leaves, so
            // a long title is ellipsized rather than pushing the amount off.
            row.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            titleText = text(context, left, 15, 0xFF333333);
            timeText = text(context, left, 12, 0xFF999999);

            LinearLayout right = new LinearLayout(context);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            row.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            amountText = text(context, right, 15, 0xFF333333);
            statusText = text(context, right, 12, 0xFF999999);
            // Label text set once here, since it never changes per record.
            detailText = text(context, right, 12, 0xFFFF5000);
            detailText.setText("查看详情");
        }

        /**
         * Adds a single-line, end-ellipsized text to the parent; the call order sets the
         * top-to-bottom order within each column.
         */
        private static TextView text(Context context, LinearLayout parent, int sizeSp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(sizeSp);
            view.setTextColor(color);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            parent.addView(view);
            return view;
        }
    }
}
