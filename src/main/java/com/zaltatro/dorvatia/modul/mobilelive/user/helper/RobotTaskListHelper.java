package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.TaskFlipperViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.entity.LiveTaskEntity;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.DayTaskProtocol;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The star's day tasks as the live helper robot shows them (its task flipper and panel): the
 * last list read from the day task service, and reading it again.
 */
public class RobotTaskListHelper {

    private final List<TaskFlipperViewHolder.FlipperUiBean> taskList = new ArrayList<>();

    /** The tasks of the last answer; the robot clears it when it closes. */
    public List<TaskFlipperViewHolder.FlipperUiBean> getTaskList() {
        return taskList;
    }

    /**
     * Reads the day tasks; the callback gets the tasks and whether they differ from the last
     * ones. A failed read leaves the last tasks and calls nothing.
     */
    public void requestTaskList(final Function2<List<TaskFlipperViewHolder.FlipperUiBean>, Boolean, Unit> callback) {
        DayTaskProtocol.Companion.fetchDayTaskList(new NetworkCallbacks.ObjectCallback<LiveTaskEntity>() {
            @Override
            public void onSuccess(LiveTaskEntity entity) {
                List<TaskFlipperViewHolder.FlipperUiBean> beans = new ArrayList<>();
                if (entity != null && entity.list != null) {
                    for (LiveTaskEntity.DayTask task : entity.list) {
                        if (task == null || task.taskName == null) {
                            continue;
                        }
                        beans.add(new TaskFlipperViewHolder.FlipperUiBean(task.taskName,
                                task.finishCount + "/" + task.totalCount, task.isFinished()));
                    }
                }
                boolean changed = !beans.equals(taskList);
                taskList.clear();
                taskList.addAll(beans);
                if (callback != null) {
                    callback.invoke(new ArrayList<>(beans), changed);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }
}
