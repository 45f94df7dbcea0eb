/*
 * Backs a fans list with a FansInfo list that the owner replaces through setFans or extends
 * through addFans, each followed by notifyDataSetChanged. Rows are built by FansItemHolder, which
 * receives the current followButtonShown and editMode flags on every bind and reports four kinds
 * of taps back as positions. Those taps are resolved through getValidFansAt, so a position outside
 * the list reaches FansActionListener as a null bean instead of throwing.
 */
package com.zaltatro.dorvatia.core.modul.information.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.dorvatia.allinone.watch.information.entity.FansInfo;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.modul.follow.FansItemHolder;
import com.zaltatro.dorvatia.res.ModuleR;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class FansAdapter extends BaseAdapter {

    private List<FansInfo> fans;
    private boolean followButtonShown;
    private final LayoutInflater inflater;
    private boolean editMode;
    private FansActionListener listener;


    public FansAdapter(final Context context, boolean followButtonShown) {
        inflater = LayoutInflater.from(context);
        this.followButtonShown = followButtonShown;
    }

    /**
     * No notifyDataSetChanged here, so the new flag reaches only rows bound afterwards.
     */
    public void setFollowButtonShown(boolean followButtonShown) {
        this.followButtonShown = followButtonShown;
    }

    /**
     * The list reference is stored as given, so a later addFans appends to that same list object.
     */
    public void setFans(List<FansInfo> fans) {
        this.fans = fans;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * A list is created first when none has been set, so addFans also works as the first load.
     */
    public void addFans(List<FansInfo> fans) {
        if (this.fans == null) {
            this.fans = new ArrayList<>();
        }
        this.fans.addAll(fans);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
         if (this.fans != null)
            return this.fans.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return getFansAt(i);
    }

    /**
     * Unlike getValidFansAt, an index outside the list throws from List.get; only a missing list
     * yields null.
     */
    public FansInfo getFansAt(int index) {
        if (fans == null)
            return null;
        return fans.get(index);
    }

    public List<FansInfo> getFans() {
        return fans;
    }

    /**
     * Returns null for an empty or missing list or an out-of-range index; with three fans, index 3
     * or -1 gives null and index 2 gives the last fan.
     */
    private FansInfo getValidFansAt(int index) {
        if (CollectionUtils.isEmpty(fans) || index < 0 || index >= fans.size())
            return null;
        return fans.get(index);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids do not tell rows apart; the callbacks identify rows by
        // position instead.
        return 0;
    }

    private View bindItemView(int position, View view, ViewGroup parent) {
        FansItemHolder holder = null;
        // The four callbacks are attached only when a row is created; the position they receive
        // comes from the holder, which is handed the current position through bindData on each
        // bind.
        if (view == null) {
            view = inflater.inflate(ModuleR.layout.fx_follow_list_item, parent, false);
            holder = new FansItemHolder(view);
            holder.setOnFirstActionClick((View v, Integer pos) -> onFirstActionClick(v, pos));
            holder.setOnSecondActionClick((View v, Integer pos) -> onSecondActionClick(v, pos));
            holder.setOnFirstActionAtClick((View v, Integer pos) -> onFirstActionClickAt(v, pos));
            holder.setOnSecondActionAtClick((View v, Integer pos) -> onSecondActionClickAt(v, pos));
            view.setTag(holder);
        } else
            holder = (FansItemHolder)view.getTag();
        // getView is only asked for positions below getCount, which is 0 while fans is null, so
        // fans is set here.
        FansInfo bean = fans.get(position);
        holder.setFollowButtonShown(followButtonShown);
        holder.setEditMode(editMode);
        holder.bindData(position, bean);
        return view;
    }

    /**
     * Returns null as the Unit value the Kotlin callback type expects; the bean passed on is null
     * when the position is outside the list.
     */
    private Unit onFirstActionClick(View view, Integer position) {
        if (listener != null) {
            FansInfo bean = getValidFansAt(position);
            listener.onFirstAction(bean);
        }
        return null;
    }

    private Unit onSecondActionClick(View view, Integer position) {
        if (listener != null) {
            FansInfo bean = getValidFansAt(position);
            listener.onSecondAction(bean);
        }
        return null;
    }

    private Unit onFirstActionClickAt(View view, Integer position) {
        if (listener != null) {
            FansInfo bean = getValidFansAt(position);
            listener.onFirstActionAt(bean, position);
        }
        return null;
    }

    private Unit onSecondActionClickAt(View view, Integer position) {
        if (listener != null) {
            FansInfo bean = getValidFansAt(position);
            listener.onSecondActionAt(bean, position);
        }
        return null;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return bindItemView(i, view, viewGroup);
    }

    public void setListener(FansActionListener listener) {
        this.listener = listener;
    }

    /**
     * The At variants also receive the tapped index, even when the bean for it came back null.
     */
    public interface FansActionListener {
        void onFirstAction(FansInfo bean);
        void onFirstActionAt(FansInfo bean, int index);
        void onSecondAction(FansInfo bean);
        void onSecondActionAt(FansInfo bean, int index);
    }

}
