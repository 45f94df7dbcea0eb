/*
 * Reaches GroupInfoLoader's nested GroupInfoParser by reflection, feeds it a JSON body and parses
 * it into a ShareInfoResponse. It then checks that both the timestamp and the share link survive
 * parsing.
 */
package com.zaltatro.android.kuqun.share2;

import static org.junit.Assert.assertEquals;

import com.zaltatro.common.network.protocol.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoLoaderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aResponseKeepsBothTheTimestampAndTheShareLink() throws Exception {
        // A nested class is found under its binary name, with "$" between outer and inner names,
        // through its no-argument constructor.
        Constructor<?> constructor = Class.forName(GroupInfoLoader.class.getName() + "$GroupInfoParser")
                .getDeclaredConstructor();
        // setAccessible lets the test call a constructor it cannot reach directly.
        constructor.setAccessible(true);
        RequestCallback<ShareInfoResponse> parser = (RequestCallback<ShareInfoResponse>) constructor.newInstance();
        parser.setContent(("{\"status\":1,\"errcode\":0,\"error\":\"\",\"data\":"
                + "{\"timestamp\":\"1700000000\",\"info\":\"https://share.example/g?hash=ab\"}}")
                .getBytes(StandardCharsets.UTF_8));
        ShareInfoResponse response = new ShareInfoResponse();

        parser.parseResponse(response);

        // The timestamp stays the string it was in the JSON.
        assertEquals("1700000000", response.getData().getTimestamp());
        assertEquals("https://share.example/g?hash=ab", response.getData().getInfo());
    }
}
