/*
 * Builds a bottom sheet of fixed height whose views are made in code: a vertical list of the
 * robot's tasks, with a grey state text laid over it at full size. Each onStart sizes the window
 * and calls loadTasks, which either shows RobotOpenStatus.errorMsg or asks RobotTaskListHelper for
 * the list. The answer replaces tasks and refreshes the adapter. The adapter and stateView are
 * shared by these steps and exist only after onCreateView has run.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.modul.information.helper.LiveHelperMessageCallback;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.TaskFlipperViewHolder;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.RobotOpenStatus;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.RobotTaskListHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The panel of the live helper robot, opened from the bottom of the star's room: the star's day
 * tasks with their progress, read anew on each opening. When the robot could not be opened, its
 * reason is shown instead.
 */
public class RobotDialog extends DialogFragment {

    private final RobotTaskListHelper taskListHelper = new RobotTaskListHelper();
    /**
     * Kept across openings of the same instance, so a new load shows the earlier tasks until the
     * answer replaces them. The loading text appears only while this list is empty.
     */
    private final List<TaskFlipperViewHolder.FlipperUiBean> tasks = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private TextView stateView;
    private LiveHelperMessageCallback callback;

    public static RobotDialog newInstance(LiveHelperMessageCallback callback) {
        // The callback is set directly on the new instance, and getCallback hands it back.
        RobotDialog dialog = new RobotDialog();
        dialog.callback = callback;
        return dialog;
    }

    /** The delegate that takes the panel's messages. */
    public LiveHelperMessageCallback getCallback() {
        return callback;
    }

    public boolean isShowing() {
        // getDialog is null before the dialog is made and after it is gone, and either case reads
        // as not showing.
        return getDialog() != null && getDialog().isShowing();
    }

    /** Opens the panel on the task list, which is what the panel shows. */
    public void showTaskList(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The state view is added after the list, so it lies on top of it and covers it while
        // visible.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.WHITE);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.VERTICAL, false));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                int padding = DisplayUtils.dip2px(parent.getContext(), 15.0f);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                row.setTextColor(Color.BLACK);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A row reads the name, two spaces and the progress, with the completion text
                // appended only when getShowTip is true.
                TaskFlipperViewHolder.FlipperUiBean task = tasks.get(position);
                ((TextView) holder.itemView).setText(task.getName() + "  " + task.getProgress()
                        + (task.getShowTip() ? "  任务完成" : ""));
            }

            @Override
            public int getItemCount() {
                return tasks.size();
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stateView = new TextView(inflater.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart, which shows the dialog: full width, 360 dp high, at the bottom
        // of the screen.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DisplayUtils.dip2px(window.getContext(), 360.0f);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
        // Runs on each start, so each opening, and each return to the foreground, asks for the
        // list again.
        loadTasks();
    }

    private void loadTasks() {
        String error = RobotOpenStatus.errorMsg;
        // A non-empty open error takes the place of the list and no request is made; null or empty
        // counts as no error.
        if (error != null && !error.isEmpty()) {
            showState(error);
            return;
        }
        // Only an empty list shows the loading text; otherwise the earlier tasks stay visible and
        // the state view is hidden.
        showState(tasks.isEmpty() ? "加载中…" : null);
        taskListHelper.requestTaskList((list, changed) -> {
            // The answer may come after the fragment is no longer added; then nothing is touched.
            if (!isAdded()) {
                return Unit.INSTANCE;
            }
            // The whole list is replaced, not merged; an empty answer shows the no-task text over
            // an empty list.
            tasks.clear();
            tasks.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            showState(tasks.isEmpty() ? "暂无任务" : null);
            // The lambda implements a Kotlin function type, so it must return Unit.
            return Unit.INSTANCE;
        });
    }

    private void showState(String text) {
        // Null text hides the view (GONE) so the list underneath shows; calls made before
        // onCreateView do nothing.
        if (stateView != null) {
            stateView.setText(text);
            stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }
}
