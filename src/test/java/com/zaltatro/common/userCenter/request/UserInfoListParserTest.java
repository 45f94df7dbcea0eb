/*
 * Feeds the user-list parser a raw UTF-8 reply and reads what it writes into a fresh response: a
 * full reply yields its users with defaults filled in, while a user without a picture, a status
 * other than 1 or text that is not JSON leave the total at 0.
 */
package com.zaltatro.common.userCenter.request;

import static org.junit.Assert.assertEquals;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.userCenter.UserListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The user list page of another user (RelationPresenter through UserListFetcher): the reply's
 * users, with a total of 1 marking the whole list parsed, which is what the page reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoListParserTest {

    /**
     * Bytes go in through onReceive before onResult fills the response, and each call gets a new
     * parser and response, so no test sees another's state.
     */
    private static UserListResponse parse(String body) {
        UserInfoListParser parser = new UserInfoListParser();
        parser.onReceive(body.getBytes(StandardCharsets.UTF_8));
        UserListResponse response = new UserListResponse();
        parser.onResult(response);
        return response;
    }

    @Test
    public void aWholeListIsMarkedParsedWithItsUsersAndTheirDefaults() {
        UserListResponse response = parse("{\"status\":1,\"data\":{\"total\":25,\"lists\":["
                + "{\"userid\":7,\"nickname\":\"a\",\"pic\":\"p1\",\"is_star\":1},"
                + "{\"userid\":8,\"nickname\":\"b\",\"pic\":\"p2\",\"gender\":1,\"vip_type\":3}]}}");
        // The reply's total of 25 is not copied; the parsed marker replaces it.
        assertEquals(1, response.getTotal());
        assertEquals(2, response.getUsers().size());
        UserInfo first = response.getUsers().get(0);
        assertEquals(7L, first.getUserid());
        assertEquals("p1", first.getPic());
        // The first user sends no gender or vip_type, and reads back sex 2 and vip_type -1.
        assertEquals(2, first.getSex());
        assertEquals(-1, first.getVip_type());
        assertEquals(1, first.getIs_star());
        assertEquals(3, response.getUsers().get(1).getVip_type());
    }

    @Test
    public void aUserWithoutPictureOrAFailedReplyIsNotMarkedParsed() {
        UserListResponse broken = parse("{\"status\":1,\"data\":{\"total\":1,\"lists\":["
                + "{\"userid\":7,\"nickname\":\"a\",\"pic\":\"p1\"},{\"userid\":8,\"nickname\":\"b\"}]}}");
        // The user without pic is dropped while the one before it stays, and the total is left at
        // 0.
        assertEquals(0, broken.getTotal());
        assertEquals(1, broken.getUsers().size());

        assertEquals(0, parse("{\"status\":0,\"data\":{\"total\":1}}").getTotal());
        assertEquals(0, parse("not json").getTotal());
    }
}
