/*
 * Checks the order KuQunMemberComparator sorts members in, and the keyword rules of SearchMatcher,
 * using members built with only an id, a role and a letter.
 */
package com.zaltatro.android.kuqun.kuqunMembers.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The group's member lists (member page, member picker, host picker): the order they are sorted in
 * and the keyword rules of the member search.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberListRulesTest {

    /**
     * Builds a member with only its id, role and side-bar letter set.
     */
    private static KuQunMember member(long id, int role, String letter) {
        KuQunMember member = new KuQunMember(id);
        member.setRole(role);
        member.setLetter(letter);
        return member;
    }

    @Test
    public void theOwnerLeadsThenManagersThenMembersByLetterWithHashLast() {
        KuQunMember b = member(1, KuQunRoles.ROLE_MEMBER, "B");
        KuQunMember hash = member(2, KuQunRoles.ROLE_MEMBER, "#");
        KuQunMember owner = member(3, KuQunRoles.ROLE_ANCHOR, "Z");
        KuQunMember manager = member(4, KuQunRoles.ROLE_MANAGER, "Y");
        KuQunMember a = member(5, KuQunRoles.ROLE_MEMBER, "A");
        List<KuQunMember> list = new ArrayList<>(Arrays.asList(b, hash, owner, manager, a));

        // After sorting, the anchor comes first and the manager second. Members follow by letter,
        // A before B, with # last, whatever the owner's and manager's own letters.
        Collections.sort(list, new KuQunMemberComparator());

        assertEquals(Arrays.asList(owner, manager, a, b, hash), list);
        // compareMembers with a null second member gives 0 rather than throwing.
        assertEquals(0, new KuQunMemberComparator().compareMembers(a, null));
    }

    @Test
    public void aKeywordThatStartsOnADigitDoesNotMatch() {
        // "12" is in the text but starts on a digit, so it does not match. "b1" starts on a letter
        // and matches. A null text never matches.
        assertFalse(SearchMatcher.containsKeyword("ab12", "12"));
        assertTrue(SearchMatcher.containsKeyword("ab12", "b1"));
        assertTrue(SearchMatcher.containsKeyword("abc", "bc"));
        assertFalse(SearchMatcher.containsKeyword(null, "a"));

        // containsKeywordAtIndex keeps the same three rules: a keyword starting on a digit fails,
        // a letter-led one matches, and a null text fails.
        assertFalse(SearchMatcher.containsKeywordAtIndex("ab12", "12"));
        assertTrue(SearchMatcher.containsKeywordAtIndex("ab12", "b1"));
        assertFalse(SearchMatcher.containsKeywordAtIndex(null, "a"));
    }
}
