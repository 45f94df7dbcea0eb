/*
 * Drives TaskChain with tasks that append their names to a shared list and checks the order in
 * which they run. The first test starts with auto advance on and waits until isWaiting. It sees
 * only the first two tasks run and the listener told about MergeEffectTask. It then turns auto
 * advance off and starts again, which runs the rest without rerunning the first two. The second
 * test stops the chain during its first task and restarts it, expecting that task to run again
 * before PublishTask. Both poll with 10 ms sleeps for up to 300 rounds, about three seconds.
 */
package com.zaltatro.e.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.task.Task;
import com.zaltatro.task.TaskCreator;
import com.zaltatro.task.TaskProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The upload chain as UploadTask runs it: a pre-upload (auto advance) stops after the block task (type 5)
 * and tells its listeners; the publish run (auto advance off, start) goes on from there.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {

    @Test
    public void preUploadStopsAtTheBlockAndPublishGoesOn() throws Exception {
        // The list is synchronized because tasks append to it from the chain's thread while the
        // test reads it.
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        TaskChain chain = new TaskChain("SVUploadTaskBus");
        TaskProject project = chain.createProject(new TaskCreator() {
            @Override
            public Task createTask(final String name) {
                return new Task(name) {
                    @Override
                    public boolean run() {
                        ran.add(name);
                        return true;
                    }
                };
            }
        });
        project.addTask("MakeVideoCoverTask", 4);
        project.addTask("MergeEffectTask", 5);
        project.addTask("MakeCoverTask", 2, 1);
        project.addTask("PublishTask", 4);
        // build comes after every addTask and before the chain is started.
        project.build();
        final List<String> blocked = new ArrayList<>();
        chain.addListener(new TaskListener() {
            @Override
            public void onEvent(Task task) {
                blocked.add(task.getName());
            }
        });

        chain.setAutoAdvance(true);
        chain.start();
        for (int i = 0; i < 300 && !chain.isWaiting(); i++) {
            Thread.sleep(10);
        }
        assertTrue(chain.isWaiting());
        assertEquals(Arrays.asList("MakeVideoCoverTask", "MergeEffectTask"), ran);
        // Only MergeEffectTask, the task added with 5, reaches the listener.
        assertEquals(Arrays.asList("MergeEffectTask"), blocked);

        chain.setAutoAdvance(false);
        chain.start();
        for (int i = 0; i < 300 && ran.size() < 4; i++) {
            Thread.sleep(10);
        }
        // The two tasks that ran before the wait are not run again.
        assertEquals(Arrays.asList("MakeVideoCoverTask", "MergeEffectTask", "MakeCoverTask", "PublishTask"), ran);
        assertFalse(chain.isWaiting());
        chain.release();
    }

    @Test
    public void aTaskCutShortByStopRunsAgainWhenTheChainStartsAgain() throws Exception {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch uploading = new CountDownLatch(1);
        TaskChain chain = new TaskChain("SVUploadTaskBus");
        TaskProject project = chain.createProject(new TaskCreator() {
            @Override
            public Task createTask(final String name) {
                return new Task(name) {
                    @Override
                    public boolean run() {
                        ran.add(name);
                        // Only the first run blocks; every later run returns true at once.
                        if (ran.size() == 1) {
                            // The first upload lasts until the chain is stopped.
                            uploading.countDown();
                            // Busy-waits, yielding, until the task's interrupter is interrupted,
                            // then returns false.
                            while (!interrupter.isInterrupted()) {
                                Thread.yield();
                            }
                            return false;
                        }
                        return true;
                    }
                };
            }
        });
        project.addTask("UploadVideoTask", 4);
        project.addTask("PublishTask", 4);
        project.build();

        chain.setAutoAdvance(false);
        chain.start();
        assertTrue(uploading.await(3, TimeUnit.SECONDS));
        chain.stop();
        // start is called again on every poll, up to 300 times, until three runs are recorded.
        for (int i = 0; i < 300 && ran.size() < 3; i++) {
            chain.start();
            Thread.sleep(10);
        }
        // UploadVideoTask appears twice: once for the run cut short by stop and once for the
        // rerun.
        assertEquals(Arrays.asList("UploadVideoTask", "UploadVideoTask", "PublishTask"), ran);
        chain.release();
    }
}
