/*
 * Adapts a list of share items to grid cells: each cell shows its item's icon and title, and a
 * click on the cell's container reports the item's position to the listener. A null list is
 * treated as empty. The label colour is applied only when a cell is first inflated, so recycled
 * cells keep the colour they were created with.
 */
package com.zaltatro.common.share.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of share channels. A click on an item's container reports its position to the listener.
 */
public class ShareGridAdapter extends BaseAdapter {

    public interface OnShareItemClickListener {
        void onItemClick(int position);
    }

    protected final LayoutInflater inflater;
    protected final List<ShareItem> shareItems;
    protected final OnShareItemClickListener listener;
    /** Label colour; 0 means textColorStateList (when set) is used instead. */
    protected int textColor;
    protected ColorStateList textColorStateList;

    public ShareGridAdapter(Context context, List<ShareItem> shareItems, OnShareItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        // Replacing a null list with an empty one means getCount and getShareItem never have to
        // check for null.
        this.shareItems = shareItems != null ? shareItems : new ArrayList<ShareItem>();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return shareItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getShareItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ShareItem getShareItem(int position) {
        // An out-of-range position gives null rather than throwing, and getView then skips binding
        // that cell.
        if (position < 0 || position >= shareItems.size()) {
            return null;
        }
        return shareItems.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shareGridItem, null);
            TextView label = (TextView) convertView.findViewById(R.id.shareItemLabel);
            // Colour is applied only to a newly inflated view. A nonzero textColor wins over the
            // state list, and with neither set the layout's own colour stays.
            if (textColor != 0) {
                label.setTextColor(textColor);
            } else if (textColorStateList != null) {
                label.setTextColor(textColorStateList);
            }
        }
        ImageButton icon = (ImageButton) convertView.findViewById(R.id.shareItemIcon);
        TextView label = (TextView) convertView.findViewById(R.id.shareItemLabel);
        View container = convertView.findViewById(R.id.shareItemContainer);
        ShareItem item = getShareItem(position);
        if (item != null) {
            icon.setImageResource(item.getIconId());
            label.setText(item.getTitle());
            container.setContentDescription(item.getTitle());
            // Each bind installs a new listener that captures this call's position, so a recycled
            // view reports the position it currently shows rather than an earlier one.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, clicks are ignored.
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        return convertView;
    }
}
