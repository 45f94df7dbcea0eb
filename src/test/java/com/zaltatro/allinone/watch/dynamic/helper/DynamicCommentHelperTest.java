/*
 * Checks what DynamicCommentHelper tells the user about a posted comment. err_code 0 returns true
 * and toasts the success text. Other codes return false and toast the server's message, or a fixed
 * text for code 10008. Empty or non-JSON answers return false with no toast.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The answer to a posted comment of the dynamic feed: what the user is told. */
@RunWith(RobolectricTestRunner.class)
public class DynamicCommentHelperTest {

    private DynamicCommentHelper helper;

    @Before
    public void setUp() {
        TestHost.install();
        helper = DynamicCommentHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPostedCommentShowsTheSuccessHint() {
        assertTrue(helper.handleResponseWithToast(1, "c9", "{\"err_code\":0}", "sent"));
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedCommentShowsTheServersWordsOrTheReasonOfItsCode() {
        assertFalse(helper.handleResponse("{\"err_code\":3,\"message\":\"closed\"}", "sent"));
        assertEquals("closed", ShadowToast.getTextOfLatestToast());
        assertFalse(helper.handleResponse("{\"err_code\":10008}", "sent"));
        assertEquals("评论过于频繁", ShadowToast.getTextOfLatestToast());
        // The two bad answers show nothing, so the latest toast text stays the one from code
        // 10008.
        assertFalse(helper.handleResponse("", "sent"));
        assertFalse(helper.handleResponse("not json", "sent"));
        // Two toasts in the whole test, one for each coded refusal and none for the empty or
        // non-JSON answers.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
