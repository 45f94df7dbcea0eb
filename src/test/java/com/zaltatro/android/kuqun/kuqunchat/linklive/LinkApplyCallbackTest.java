package com.zaltatro.android.kuqun.kuqunchat.linklive;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.kuqunchat.linklive.callback.BaseMessageCallback;
import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.ApplyResult;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Applying for a link seat: the callback that requestSeatList hands to the apply request gets the
 * server's answer as text (onSuccess(String), as the request does), parses it into ApplyResult and
 * hands its status to the seat view; broken answers and network errors reach the view as failures.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkApplyCallbackTest {

    private final List<String> seen = new ArrayList<>();

    private final BaseMessageCallback seatView = new BaseMessageCallback() {
        @Override
        public void onMessageWithType(boolean success, String message, int type) {
            seen.add(success + " " + message + " " + type);
        }
    };

    @Test
    public void theApplyAnswerIsParsedAndItsStatusReachesTheSeatView() {
        NetworkCallbacks.ObjectCallback<ApplyResult> callback = LinkLiveController.createApplyCallback(seatView);
        callback.onSuccess("{\"groupId\":5,\"status\":2,\"roomId\":7,\"location\":3,\"userId\":9}");
        assertEquals("[true  2]", seen.toString());
    }

    @Test
    public void aBrokenAnswerAndANetworkErrorReachTheSeatViewAsFailures() {
        NetworkCallbacks.ObjectCallback<ApplyResult> callback = LinkLiveController.createApplyCallback(seatView);
        callback.onSuccess("not json");
        callback.onNetworkError();
        assertEquals("[false 数据异常 0, false 网络异常，请稍后重试 0]", seen.toString());
    }
}
