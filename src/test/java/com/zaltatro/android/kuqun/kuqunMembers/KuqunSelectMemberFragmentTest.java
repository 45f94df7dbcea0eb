/*
 * Calls the private assignLetters of KuqunSelectMemberFragment through reflection and checks the
 * section letter it writes onto each member.
 */
package com.zaltatro.android.kuqun.kuqunMembers;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The member list's side-bar sections: each member is filed under the first letter of its name.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunSelectMemberFragmentTest {

    @Test
    public void aMemberIsFiledUnderTheFirstLetterOfItsName() throws Exception {
        ArrayList<KuQunMember> members = new ArrayList<>();
        members.add(member("bob"));
        members.add(member("7up"));

        // assignLetters is private and takes an ArrayList. It is looked up by that exact parameter
        // type and opened with setAccessible before the call.
        Method assign = KuqunSelectMemberFragment.class.getDeclaredMethod("assignLetters", ArrayList.class);
        assign.setAccessible(true);
        assign.invoke(new KuqunSelectMemberFragment(), members);

        // A name that starts with a letter is filed under that letter in upper case ("bob" gives
        // B). A name that starts with a digit goes under # ("7up" gives #).
        assertEquals("B", members.get(0).getLetter());
        assertEquals("#", members.get(1).getLetter());
    }

    private static KuQunMember member(String nick) {
        KuQunMember member = new KuQunMember();
        member.setNick_name(nick);
        return member;
    }
}
