package com.zaltatro.dorvatia.modul.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;

public class TimerExitAdapter extends BaseListAdapter<String> {
    private LayoutInflater inflater;
    private int selectedPosition;

    public TimerExitAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimerExitViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.fx_setting_timer_exit_list_item, null);
            holder = new TimerExitViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.fx_timer_exit_time_name);
            holder.onoffView = (ImageView) convertView.findViewById(R.id.fx_timer_exit_time_onoff);
            convertView.setTag(holder);
        } else {
            holder = (TimerExitViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getItem(position));
        if (position == selectedPosition) {
            holder.onoffView.setImageResource(R.drawable.fa_fx3_ic_single_selected);
        } else {
            holder.onoffView.setImageResource(R.drawable.fa_fx3_ic_single_unselected);
        }

        if (position == getCount() - 1) {
            holder.onoffView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    class TimerExitViewHolder {
        public TextView nameView;

        public ImageView onoffView;

    }
}
