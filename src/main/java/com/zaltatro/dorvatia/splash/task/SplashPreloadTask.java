/*
 * Turns the preloaded list of splash entities into a sequential chain of caching tasks, one or two
 * per entity. doWork builds a head task, the entity tasks and a tail task, each depending on the
 * one before, and stores them in a map keyed by task type. It then starts the head and returns
 * false. A state listener on the tail sets result 1 and moves this task to state 4. reset also
 * resets every task still in the map.
 */
package com.zaltatro.dorvatia.splash.task;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.splash.entity.ISplashImageEntity;

import java.util.List;

public class SplashPreloadTask extends BaseSplashTask<SplashImageListSource> {
    public SplashPreloadTask(int taskType, int threadType, String desc) {
        super(taskType, threadType, desc);
    }
    /**
     * Keyed by task type so that reset can reach every link in the chain. It is cleared at the
     * start of each doWork and again when the tail reaches state 4.
     */
    private final SparseArray<ThreadedTask> tasks = new SparseArray<>();

    @Override
    protected boolean doWork() {
        SplashImageListSource source = getSource();
        // A missing or empty list completes the task synchronously with no chain and no setResult
        // call, so getResult keeps its current value.
        if(source == null || source.getData() == null) {
            return true;
        }
        List<ISplashImageEntity> entities = source.getData();
        if(entities == null || entities.isEmpty()) {
            return true;
        }
        // The head uses type 0 and the tail uses 9999. Entity i gets types i*10+1 and, if it needs
        // a second task, i*10+2, so no entity task reuses the head's type or the tail's type. For
        // example, entity 3 with recommendations and an image gets 31 for its RecommendImageTask
        // and 32 for its LocalImageTask.
        int taskType = 0;
        int size = entities.size();
        tasks.clear();
        // 开始
        ThreadedTask.ImmediateTask head = new ThreadedTask.ImmediateTask(taskType, 2, "预存图片头节点开始");
        tasks.put(head.getTaskType(), head);
        // 结束
        ImmediateTask tail = new ImmediateTask(9999, 2, "预存图片尾节点结束");
        tasks.put(tail.getTaskType(), tail);
        ThreadedTask precedes = head;
        for (int i = 0; i < size; i++) {
            ISplashImageEntity entity = entities.get(i);
            if(entity == null) {
                continue;
            }
            // Types are based on the list index, so a skipped null entry leaves a gap; a null at
            // index 1 means no types 11 or 12.
            taskType = i * 10;
            if(!CollectionUtils.isEmpty(entity.getFxRecommendInfos())) {
                taskType += 1;
                RecommendImageTask task = new RecommendImageTask(taskType, "预存个性化闪屏图片-" + i);
                task.setSource(new SplashItemHolder(entity));
                task.dependsOn(new ThreadedTask[]{precedes});
                tasks.put(task.getTaskType(), task);
                precedes = task;
            }

            // A video takes priority. An entity with both a video and an image path gets only a
            // SplashImageTask with video caching enabled, and an entity with neither gets no task
            // beyond any recommendation task.
            if (!TextUtils.isEmpty(entity.getVideoPath())) {
                taskType += 1;
                SplashImageTask task = new SplashImageTask(taskType, "单个视频-" + i);
                task.setSource(new SplashItemHolder(entity));
                task.setCacheVideo(true);
                task.dependsOn(new ThreadedTask[]{precedes});
                tasks.put(task.getTaskType(), task);
                precedes = task;

            } else if (!TextUtils.isEmpty(entity.getImagePath())) {
                // 本地图片任务
                taskType += 1;
                LocalImageTask task = new LocalImageTask(taskType, "预存单个图片-" + i);
                task.setSource(new SplashItemHolder(entity));
                task.dependsOn(new ThreadedTask[]{precedes});
                tasks.put(task.getTaskType(), task);
                precedes = task;
            }

        }

        // The tail depends on the last task added, or directly on the head when no entity produced
        // a task.
        tail.dependsOn(precedes);
        // When the tail reaches state 4, this listener finishes the preload task. It clears the
        // map first, so a later reset does not touch the finished chain.
        tail.addStateListener(new StateListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                if (newState == 4) {
                    if (tasks != null) {
                        tasks.clear();
                    }
                    setResult(1);
                    advanceState(4);
                }
            }
        });
        // Called only after every dependency and the tail listener are wired, so each link is in
        // place before any task in the chain can run.
        head.start();
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        int size = tasks.size();
        for (int i = 0; i < size; i++) {
            ThreadedTask task = tasks.valueAt(i);
            if (task != null) {
                task.reset();
            }
        }
        tasks.clear();
    }

    /**
     * A raw DataHolder that gives each chain task its own holder. The wrapped entity is the same
     * object taken from the list, so paths the tasks set land on that object.
     */
    private static class SplashItemHolder implements DataHolder {

        private ISplashImageEntity entity;
        @Override
        public void setData(Object data) {
            setEntity((ISplashImageEntity) data);
        }

        @Override
        public Object getData() {
            return getEntity();
        }

        SplashItemHolder(ISplashImageEntity entity) {
            this.entity = entity;
        }

        public ISplashImageEntity getEntity() {
            return entity;
        }

        public void setEntity(ISplashImageEntity entity) {
            this.entity = entity;
        }
    }
}
