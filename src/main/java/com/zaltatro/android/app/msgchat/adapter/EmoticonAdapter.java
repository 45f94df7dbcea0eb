package com.zaltatro.android.app.msgchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.android.app.msgchat.entity.EmoticonItem;
import com.zaltatro.common.widget.BaseListAdapter;

import java.util.ArrayList;

/**
 * Grid adapter of emoticon cells. Subclasses build the cell view and decorate its icon; a tap on
 * a cell goes to the listener with the cell's item.
 */
public abstract class EmoticonAdapter extends BaseListAdapter<EmoticonItem> {

    /** Told which emoticon cell was tapped. */
    public interface OnEmoticonClickListener {
        void onEmoticonClick(EmoticonItem data);
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    private final OnEmoticonClickListener listener;

    public EmoticonAdapter(Context context, ArrayList<EmoticonItem> data, OnEmoticonClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        setData(data);
    }

    /** A new cell view for the position. */
    protected abstract View createItemView(int position);

    /** Styles the icon of a cell after its drawable is set. */
    protected abstract void decorateIcon(ImageView imageView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView != null ? convertView : createItemView(position);
        ImageView iconView = findIcon(itemView);
        final EmoticonItem item = getItem(position);
        if (item != null) {
            iconView.setImageResource(item.resId);
            iconView.setContentDescription(item.name);
        }
        decorateIcon(iconView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && item != null) {
                    listener.onEmoticonClick(item);
                }
            }
        });
        return itemView;
    }

    /** The cell's icon: the cell itself, its first image child, or an image view added to it. */
    private ImageView findIcon(View itemView) {
        if (itemView instanceof ImageView) {
            return (ImageView) itemView;
        }
        ViewGroup group = (ViewGroup) itemView;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView) {
                return (ImageView) group.getChildAt(i);
            }
        }
        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        group.addView(iconView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return iconView;
    }
}
