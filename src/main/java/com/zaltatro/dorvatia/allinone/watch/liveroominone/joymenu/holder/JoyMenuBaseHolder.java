/*
 * Base for the joy menu's RecyclerView holders: it stores the click listener that subclasses call
 * from their bind, and decides which entries use a real-time red point.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter.JoyMenuAdapter.JoyMenuClickListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class JoyMenuBaseHolder extends RecyclerView.ViewHolder {
    protected JoyMenuClickListener listener;

    /**
     * Per-holder list holding only "7": the extParams values whose red point updates in real time.
     */
    private List<String> redPointTypes = new ArrayList<>();

    public JoyMenuBaseHolder(View itemView) {
        super(itemView);

        // 实时更新的红点类型
        redPointTypes.add("7");
    }

    public void setListener(JoyMenuClickListener listener) {
        this.listener = listener;
    }

    public abstract void bind(JoyMenuConfigEntity entity);

    protected boolean isRealTimeRedPoint(JoyMenuConfigEntity entity) {
        // All three must hold: the entity's real-time flag is set, extParamsType is 2, and
        // extParams is a listed type. A null entity throws.
        return entity.realTimeShowRedPoint && entity.extParamsType == 2 && redPointTypes.contains(entity.extParams);
    }
}
