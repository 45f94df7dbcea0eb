/*
 * Checks EmojiTagParser.parseEmojiTags, which replaces numbered tags in a notice with the
 * nicknames of the users mapped to them. It also records each tag's user and character range. A
 * tag whose user has no nickname vanishes, a tag missing from the map stays as text, and a user
 * mapped to null makes the whole parse null. A nickname holding its own tag is put in once and not
 * expanded again.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeatgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.YsTemplateNoticeMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EmojiTagParserTest {

    /**
     * Only the id and the nickname are set; a null nickname is the case of a user without a name.
     */
    private static YsTemplateNoticeMsg.UserContent user(long kugouId, String nickName) {
        YsTemplateNoticeMsg.UserContent user = new YsTemplateNoticeMsg.UserContent();
        user.setKugouId(kugouId);
        user.setNickName(nickName);
        return user;
    }

    @Test
    public void aHeartbeatNoticeNamesItsUsersAndKeepsUnknownTags() {
        Map<String, YsTemplateNoticeMsg.UserContent> users = new HashMap<>();
        users.put("0", user(11, "Ann"));
        users.put("1", user(22, null));
        users.put("2", user(33, "Bo"));
        // Tags [0], [1] and [2] are replaced, with [1] giving nothing, while [gift] stays as text.
        // In the text, Bo spans indices 11 and 12, so a range ends at the index of its last
        // character.
        EmojiTagParser.ParseResult notice = EmojiTagParser.parseEmojiTags("[0]送[gift]给[1][2]", users);
        assertEquals("Ann送[gift]给Bo", notice.text);
        assertEquals(33L, notice.tagItems.get(2).getKugouId());
        assertEquals(Integer.valueOf(0), notice.tagRanges.get(0).first);
        assertEquals(Integer.valueOf(11), notice.tagRanges.get(2).first);
        assertEquals(Integer.valueOf(12), notice.tagRanges.get(2).second);

        users.put("3", null);
        // One tag mapped to null makes the whole result null, even though [0] still resolves.
        assertNull(EmojiTagParser.parseEmojiTags("[0][3]", users));
    }

    @Test
    public void aNicknameHoldingItsOwnTagIsShownAsItIs() throws Exception {
        Map<String, YsTemplateNoticeMsg.UserContent> users = new HashMap<>();
        users.put("0", user(11, "Ann[0]"));
        // Parsed aside, so that a parse that never ends fails here instead of stopping the run.
        FutureTask<EmojiTagParser.ParseResult> parse =
                new FutureTask<>(() -> EmojiTagParser.parseEmojiTags("[0]来了", users));
        Thread worker = new Thread(parse);
        // A daemon thread, so a worker stuck in the parse does not keep the test JVM from exiting.
        worker.setDaemon(true);
        worker.start();
        EmojiTagParser.ParseResult notice = parse.get(10, TimeUnit.SECONDS);
        assertEquals("Ann[0]来了", notice.text);
        // Only one tag item: the [0] inside the inserted nickname is not parsed again.
        assertEquals(1, notice.tagItems.size());
    }
}
