package com.zaltatro.dorvatia.modul.mobilelive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.mainframe.adapter.TaskFlipperAdapter;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.TaskFlipperViewHolder;

import java.util.List;

/**
 * The bubble beside the live helper robot that flips through the star's tasks, one at a time.
 * Its background points at the robot, left or right; the text keeps clear of the arrow side.
 */
public class TaskFlipperLayout extends FrameLayout {

    private ViewsFlipper flipper;
    private TaskFlipperAdapter adapter;
    private boolean arrowLeft;

    public TaskFlipperLayout(Context context) {
        super(context);
    }

    public TaskFlipperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the flipper; later calls keep the one built. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void init() {
        if (flipper != null) {
            return;
        }
        flipper = new ViewsFlipper(getContext());
        adapter = new TaskFlipperAdapter();
        flipper.setAdapter((RecyclerView.Adapter) adapter);
        addView(flipper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        applyPadding();
    }

    /**
     * Shows the tasks; a changed list starts again from its first task. Flipping runs while there
     * is more than one task.
     */
    public void setData(List<TaskFlipperViewHolder.FlipperUiBean> list, boolean refresh) {
        init();
        if (refresh) {
            flipper.stopFlipping();
        }
        adapter.setItems(list);
        if (list != null && list.size() > 1) {
            flipper.startFlipping();
        } else {
            flipper.stopFlipping();
        }
    }

    public void setArrowLeft(boolean arrowLeft) {
        this.arrowLeft = arrowLeft;
        applyPadding();
    }

    private void applyPadding() {
        int arrow = DisplayUtils.dip2px(getContext(), 5f);
        setPadding(arrowLeft ? arrow : 0, 0, arrowLeft ? 0 : arrow, 0);
    }
}
