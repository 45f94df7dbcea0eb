package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.res.R;

public class StringItemAdapter extends BaseListAdapter<String> {
    private LayoutInflater inflater;

    public StringItemAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.string_list_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(getItem(position));
        return convertView;
    }

    class ViewHolder {
        public TextView textView;

        ViewHolder() {
        }
    }
}
