/*
 * Binds the AllFollowInfo entries kept by BaseListAdapter to follow rows built by
 * FollowItemHolder, with one editMode flag shared by all rows. The holder reports two per-row
 * action taps as positions, which are looked up with getItem before being passed to
 * FollowActionListener.
 */
package com.zaltatro.dorvatia.core.modul.information.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.BaseListAdapter;
import com.zaltatro.dorvatia.core.modul.information.entity.AllFollowInfo;
import com.zaltatro.dorvatia.modul.follow.FollowItemHolder;
import com.zaltatro.dorvatia.res.ModuleR;

import kotlin.Unit;

public class FollowAdapter extends BaseListAdapter<AllFollowInfo> {

    private final LayoutInflater inflater;
    private boolean editMode;
    private FollowActionListener listener;


    public FollowAdapter(final Activity context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * No notifyDataSetChanged here, so the new mode reaches only rows bound afterwards.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private View bindItemView(int position, View view, ViewGroup parent) {
        FollowItemHolder holder = null;
        // The two callbacks are attached only when a row is created, and the holder supplies the
        // position given to it in bindData on each bind.
        if (view == null) {
            view = inflater.inflate(ModuleR.layout.fx_follow_list_item, parent, false);
            holder = new FollowItemHolder(view);
            holder.setOnFirstActionClick((View v, Integer pos) -> onFirstActionClick(v, pos));
            holder.setOnSecondActionClick((View v, Integer pos) -> onSecondActionClick(v, pos));
            view.setTag(holder);
        } else {
            holder = (FollowItemHolder)view.getTag();
        }
        AllFollowInfo bean = getItem(position);
        holder.setEditMode(editMode);
        holder.bindData(position, bean);
        return view;
    }

    /**
     * Returns null as the Unit value the Kotlin callback type expects; the position goes straight
     * to getItem with no range check of its own.
     */
    private Unit onFirstActionClick(View view, Integer position) {
        if (listener != null) {
            AllFollowInfo bean = getItem(position);
            listener.onFirstAction(bean);
        }
        return null;
    }

    private Unit onSecondActionClick(View view, Integer position) {
        if (listener != null) {
            AllFollowInfo bean = getItem(position);
            listener.onSecondAction(bean);
        }
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return bindItemView(i, view, viewGroup);
    }

    public void setListener(FollowActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped entry for each of the two row actions, without its index.
     */
    public interface FollowActionListener {
        void onFirstAction(AllFollowInfo bean);
        void onSecondAction(AllFollowInfo bean);
    }

}
