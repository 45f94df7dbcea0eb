package com.zaltatro.dorvatia.allinone.watch.dynamic.holder;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The last row of a list once nothing more can be loaded: a line of text centred in a row as wide
 * as the list.
 */
public class NoMoreViewHolder extends RecyclerView.ViewHolder {

    private final TextView tipsView;

    public NoMoreViewHolder(ViewGroup parent) {
        super(createView(parent));
        tipsView = (TextView) itemView;
    }

    private static TextView createView(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setTips(String tips) {
        tipsView.setText(tips);
    }

    /** @param height the height of the row in pixels */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = height;
        itemView.setLayoutParams(params);
    }
}
