/*
 * Round-trips ProcessRequest objects through ProcessHelper's conversion and a real Parcel, as a
 * call to another process would, then checks what survives the trip. It also checks how answers
 * sent on the received callback reach the sender's ProcessCallback. heard collects those callback
 * outcomes in arrival order.
 */
package com.zaltatro.dorvatia.allinone.base.process.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.zaltatro.dorvatia.allinone.base.process.ProcessConfig;
import com.zaltatro.dorvatia.allinone.base.process.ProcessManager;
import com.zaltatro.dorvatia.allinone.base.process.ProcessParams;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAProcessInfo;
import com.zaltatro.dorvatia.allinone.base.process.service.MainProcessService;
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessCallback;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessRequest;
import com.zaltatro.dorvatia.allinone.base.process.entity.ProcessResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to another process (the web and game processes): its action, parameters and sender
 * cross as a parcel, the callback as a binder, and the other side's answer or failure reaches the
 * caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessHelperTest {

    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // As the app's start does: this process's name and service, known to the process manager.
        String name = ProcessHelper.getProcessName(RuntimeEnvironment.getApplication());
        ProcessManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new ProcessConfig(new FAProcessInfo(name, MainProcessService.class.getName())));
    }

    /**
     * Converts the request to its AIDL form and writes it. It then rewinds to position 0 so
     * createFromParcel reads from the start, rebuilds the request and converts it back. The
     * finally returns the parcel to its pool even if reading throws.
     */
    private ProcessRequest across(ProcessRequest request) {
        FAAIDLProcessRequest outgoing = ProcessHelper.toProcessRequest(request);
        Parcel parcel = Parcel.obtain();
        try {
            outgoing.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return ProcessHelper.fromProcessRequest(FAAIDLProcessRequest.CREATOR.createFromParcel(parcel));
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void aRequestCrossesWithItsSenderAndItsAnswerComesBack() {
        ProcessParams params = new ProcessParams().put("roomId", "77");
        // Adds the sender entry that hasSenderParam later finds on the received side.
        ProcessHelper.addSenderParam(params);
        ProcessRequest received = across(new ProcessRequest("ACTION_OPEN_GAME", params, new ProcessCallback<Object>() {
            @Override
            public void onSuccess(ProcessResult<Object> result) {
                heard.add("ok " + result.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                heard.add("fail " + errorCode + " " + errorMsg);
            }
        }));

        assertEquals("ACTION_OPEN_GAME", received.getAction());
        assertEquals("77", received.getString("roomId"));
        assertTrue(ProcessHelper.hasSenderParam(received));

        // Three answers go back on the received callback. Data becomes onSuccess, code 5 becomes
        // onFail, and CODE_SUCCESS with an empty message produces no call at all, which leaves two
        // entries.
        ProcessHelper.sendCallbackData(received.getCallback(), "opened");
        ProcessHelper.sendCallbackResult(received.getCallback(), 5, "busy");
        ProcessHelper.sendCallbackResult(received.getCallback(), ProcessResult.CODE_SUCCESS, "");
        // The callbacks are checked only after the main looper is drained, since their delivery
        // may be posted there.
        ShadowLooper.idleMainLooper();
        assertEquals("[ok opened, fail 5 busy]", heard.toString());
    }

    @Test
    public void aRequestWithoutCallbackOrSenderCrossesBare() {
        // A null callback crosses as null, and without addSenderParam no sender entry appears.
        ProcessRequest received = across(new ProcessRequest("ACTION_PING", new ProcessParams(), null));
        assertEquals(null, received.getCallback());
        assertFalse(ProcessHelper.hasSenderParam(received));
    }
}
