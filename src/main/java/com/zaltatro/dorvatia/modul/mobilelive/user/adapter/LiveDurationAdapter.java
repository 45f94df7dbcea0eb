/*
 * Shows a list of live sessions under a header with the total live time. Position 0 is always the
 * header, and row n shows durations[n - 1] with its begin date and time, end date and time,
 * duration and, in PC mode, the device. isPc decides at holder creation whether the device column
 * and tips are visible. It also picks the header label and whether item durations are divided by
 * 1000 before formatting. setData replaces the list and appendData adds to its end; both also
 * store the total shown in the header.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.Dev;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveDurationEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveDurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static class LiveDurationHeaderHolder extends RecyclerView.ViewHolder {

        TextView digitView;

        TextView labelView;

        public LiveDurationHeaderHolder(View itemView) {
            super(itemView);
            digitView = (TextView) itemView.findViewById(R.id.fx_duration_digit);
            labelView = (TextView) itemView.findViewById(R.id.fx_duration_label);
        }
    }

    public static class LiveDurationItemHolder extends RecyclerView.ViewHolder {
        TextView beginTimeView;

        TextView beginDateView;

        TextView endTimeView;

        TextView endDateView;

        TextView devView;

        TextView durationView;

        public LiveDurationItemHolder(View itemView) {
            super(itemView);
            beginTimeView = (TextView) itemView.findViewById(R.id.fx_live_begin_time1);
            beginDateView = (TextView) itemView.findViewById(R.id.fx_live_begin_time2);
            endTimeView = (TextView) itemView.findViewById(R.id.fx_live_end_time1);
            endDateView = (TextView) itemView.findViewById(R.id.fx_live_end_time2);
            durationView = (TextView) itemView.findViewById(R.id.fx_live_duration);
            devView = (TextView) itemView.findViewById(R.id.fx_live_dev);
        }
    }

    /**
     * View type of the header at position 0; ITEM_TAG covers every other row.
     */
    private static final int HEADER_TAG = 0;

    private static final int ITEM_TAG = 1;

    private Context context;

    /**
     * Created on the first setData or appendData call; until then only the header row exists.
     */
    private List<LiveDurationEntity> durations;

    private long totalDuration;

    private SimpleDateFormat timeFormat;

    /**
     * Fixed at construction; holders created earlier keep their visibility if this changed, so it
     * is final.
     */
    final boolean isPc;

    public LiveDurationAdapter(Context context, boolean isPc) {
        this.context = context;
        this.isPc = isPc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Device title and tips in the header, and the device cell in each item, are shown only in
        // PC mode.
        if (viewType == HEADER_TAG) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_duration_list_header, parent, false);
            if(isPc) {
                headerView.findViewById(R.id.fx_live_title_dev).setVisibility(View.VISIBLE);
                headerView.findViewById(R.id.fx_live_title_tips).setVisibility(View.VISIBLE);
            } else {
                headerView.findViewById(R.id.fx_live_title_dev).setVisibility(View.GONE);
                headerView.findViewById(R.id.fx_live_title_tips).setVisibility(View.GONE);
            }
            return new LiveDurationHeaderHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.fx_mobile_live_duration_list_item, parent, false);

            LiveDurationItemHolder holder = new LiveDurationItemHolder(itemView);
            if (isPc) {
                holder.devView.setVisibility(View.VISIBLE);
            } else {
                holder.devView.setVisibility(View.GONE);
            }
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == HEADER_TAG) {
            bindHeader((LiveDurationHeaderHolder)holder);
        } else {
            bindItem((LiveDurationItemHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Always at least 1 for the header. For example, 4 sessions give 5 rows.
        if(durations == null || durations.isEmpty()) {
            return 1;
        }
        return durations.size() + 1;
    }

    public void setData(List<LiveDurationEntity> durations, long totalDuration) {
        if(this.durations == null) {
            this.durations = new ArrayList<>();
        }
        this.durations.clear();
        // Replaces the contents of the adapter's own list, so later changes to the caller's list
        // do not affect it.
        this.durations.addAll(durations);
        notifyDataSetChanged();
        this.totalDuration = totalDuration;
    }

    public void appendData(List<LiveDurationEntity> durations, long totalDuration) {
        if(this.durations == null) {
            this.durations = new ArrayList<>();
        }
        int start = this.durations.size();
        // Inserting at index size() appends. For example, with 5 existing sessions and 3 new ones,
        // rows 6 to 8 are announced, because row 0 is the header.
        this.durations.addAll(start, durations);
        // 第0行是header，列表项的位置要偏移1
        notifyItemRangeInserted(start + 1, durations.size());
        this.totalDuration = totalDuration;
    }

    private void bindHeader(LiveDurationHeaderHolder holder) {
        holder.digitView.setText(formatDuration(totalDuration));
        if(holder != null && holder.labelView != null){
            // The label text depends on isPc.
            holder.labelView.setText(isPc?context.getString(R.string.fx_live_duration_label_pc):context.getString(R.string.fx_live_duration_label));
        }
    }

    /**
     * 时间戳不足13位时按秒处理，转成毫秒
     */
    private long toMillis(long time) {
        // Counts decimal digits. A 10-digit value is multiplied by 1000, and a 13-digit value is
        // kept as it is.
        int len = ("" + time).length();
        if (len < 13) {
            time *= 1000;
        }
        return time;
    }

    /**
     * 处理直播时长
     */
    private String formatDuration(long millis) {
        // Treats its input as seconds. For example, 3725 gives "1小时2分钟", 3600 gives "1小时", and
        // anything under 60 yields an empty string, which becomes "1分钟".
        String msg = "";
        //如果有小时
        if (millis >= 3600) {
            long hour = millis / 3600;
            msg += String.format("%d小时", hour);
        }

        //取余
        millis %= 3600;

        // Truncates to whole minutes, so 125 remaining seconds give 2.
        int minute = (int) (millis * 1f / 60);
        if (minute != 0) {
            msg += String.format("%d分钟", minute);
        }
        if(TextUtils.isEmpty(msg)) {
            msg = "1分钟";
        }
        return msg;
    }

    private void bindItem(LiveDurationItemHolder holder, int position) {
        // Row 0 is the header; session rows map to index position - 1.
        if(position == 0) {
            return;
        }
        if(durations == null || durations.isEmpty() || position < 0 || position > durations.size()) {
            return;
        }
        LiveDurationEntity entity = durations.get(position - 1);
        if(entity == null) {
            return;
        }
        if(timeFormat == null) {
            // Created once and reused for every row. The "_" in the pattern lets one format call
            // produce both the date part and the time part.
            timeFormat = new SimpleDateFormat("yyyy/MM/dd_HH:mm");
        }

        // If formatting or splitting fails, the trace is printed and the four time views keep
        // their previous text.
        try{
            String[] beginTimeStr = timeFormat.format(new Date(toMillis(entity.beginTime))).split("_");
            String[] endTimeStr = timeFormat.format(new Date(toMillis(entity.endTime))).split("_");

            holder.beginTimeView.setText(beginTimeStr[1]);
            holder.beginDateView.setText(beginTimeStr[0]);
            holder.endTimeView.setText(endTimeStr[1]);
            holder.endDateView.setText(endTimeStr[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(isPc) {
            // The device text comes from Dev.valueOf(entity.dev).getDev().
            holder.devView.setText(Dev.valueOf(entity.dev).getDev());
            holder.durationView.setText(formatDuration(entity.duration));
        } else {
            // In non-PC mode, durations are divided by 1000 before formatSeconds-style formatting,
            // while PC durations are passed as they are.
            holder.durationView.setText(formatDuration(entity.duration / 1000));
        }
    }

    @Override
    public int getItemViewType(int position) {
        //第0行是header
        if(position == 0) {
            return HEADER_TAG;
        }
        return ITEM_TAG;
    }
}
