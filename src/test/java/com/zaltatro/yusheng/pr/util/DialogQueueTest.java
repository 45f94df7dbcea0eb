/*
 * Checks the DialogQueue singleton's ordering rules with stub dialogs identified by layout id.
 * Enqueue ignores null and repeats of a layout already queued, the last dialog is the newest left,
 * and dismissAll releases entries in queue order.
 */
package com.zaltatro.yusheng.pr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.yusheng.base.PageLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The queue of open dialogs: a dismissed dialog leaves it and the newest one left is shown again
 * (YSAbsDialogBaseDelegate.onDialogDismissed); a dialog opened twice stays one entry.
 */
public class DialogQueueTest {

    /**
     * Records onRelease calls in order, as "layout" plus the id.
     */
    private final List<String> released = new ArrayList<>();

    /**
     * A stub whose only identity is its layout id; two stubs with the same id count as the same
     * dialog to the queue.
     */
    private PageLifecycle dialog(final int layoutId) {
        return new PageLifecycle() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public void onShow2() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onRelease() {
                released.add("layout" + layoutId);
            }
        };
    }

    /**
     * The singleton is reset before and after every test, so no entries carry over.
     */
    @Before
    @After
    public void empty() {
        DialogQueue.INSTANCE.reset();
    }

    @Test
    public void theNewestOpenDialogComesBackWhenTheOneAboveItIsDismissed() {
        PageLifecycle songs = dialog(1);
        PageLifecycle detail = dialog(2);
        DialogQueue.INSTANCE.enqueue(songs);
        DialogQueue.INSTANCE.enqueue(null);
        DialogQueue.INSTANCE.enqueue(detail);
        // Opened again: still one entry.
        DialogQueue.INSTANCE.enqueue(dialog(1));
        // The null and the second layout-1 stub are not added, and the first songs instance keeps
        // its place.
        assertEquals(Arrays.asList(songs, detail), DialogQueue.INSTANCE.getDialogs());
        assertSame(detail, DialogQueue.INSTANCE.getLastDialog());

        DialogQueue.INSTANCE.removeDialog(detail);
        assertSame(songs, DialogQueue.INSTANCE.getLastDialog());

        // With detail queued again after songs, dismissAll releases layout1 then layout2.
        DialogQueue.INSTANCE.enqueue(detail);
        DialogQueue.INSTANCE.dismissAll();
        assertEquals(Arrays.asList("layout1", "layout2"), released);

        DialogQueue.INSTANCE.clear();
        // After clear, getLastDialog returns null.
        assertNull(DialogQueue.INSTANCE.getLastDialog());
    }
}
