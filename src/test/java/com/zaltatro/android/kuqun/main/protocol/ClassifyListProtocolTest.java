/*
 * Drives the callback nested in ClassifyListProtocol directly with hand-written response bodies.
 * It checks how the callback fills a KuQunClassifyListEntity: the status, the room list with its
 * activity tab and labels, the recommended rooms with their positions, and the error fields of a
 * refused answer. No request is sent; each body goes straight into the callback, as if the HTTP
 * client had delivered it.
 */
package com.zaltatro.android.kuqun.main.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.kuqun.main.entity.KuQunClassifyListEntity;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class ClassifyListProtocolTest {

    /** The callback the request hands the response body to, as the http client does. */
    @SuppressWarnings("unchecked")
    private static KuQunClassifyListEntity answer(String body) throws Exception {
        // Class.forName uses the '$' separator for nested classes. A renamed callback class makes
        // this throw ClassNotFoundException.
        Class<?> type = Class.forName(ClassifyListProtocol.class.getName() + "$ClassifyListCallback");
        // The constructor takes a ClassifyListProtocol as its parameter, so a new protocol
        // instance is passed when it is created below.
        Constructor<?> constructor = type.getDeclaredConstructor(ClassifyListProtocol.class);
        constructor.setAccessible(true);
        ProtocolCallback<KuQunClassifyListEntity> callback =
                (ProtocolCallback<KuQunClassifyListEntity>) constructor.newInstance(new ClassifyListProtocol());
        // The body must be set before getResponseData is called, because that call fills the
        // entity passed in from the stored bytes.
        callback.setContent(body.getBytes("UTF-8"));
        KuQunClassifyListEntity entity = new KuQunClassifyListEntity();
        callback.getResponseData(entity);
        return entity;
    }

    @Test
    public void aTabPageGivesItsRoomsWithTheirLabelsAndTheRecommendedRoomsWithTheirPositions() throws Exception {
        // The second room has only group_id, and its labels are expected to be an empty list
        // rather than null. The bare 5 inside recommend is not an object.
        KuQunClassifyListEntity entity = answer("{\"status\":1,\"data\":{\"info\":[{\"group_id\":11,\"name\":\"n\","
                + "\"img\":\"http://a/fxuserlogo/x_100x100.jpg\",\"online_count\":7,\"tab\":{\"type\":2,\"content\":\"hot\"},"
                + "\"labels\":[\"sing\",\"chat\"]},{\"group_id\":12}],"
                + "\"recommend\":[{\"group_id\":21,\"pos\":3},5,{\"group_id\":22,\"pos\":8}]}}");
        assertEquals(1, entity.status);
        assertEquals(2, entity.mChildBeanArrayList.size());
        MiniChildBean first = entity.mChildBeanArrayList.get(0);
        assertEquals(11, first.groupId);
        assertEquals(7, first.online_count);
        assertEquals("http://a/fxuserlogo/x_100x100.jpg", first.imgUrl);
        assertEquals(2, first.activityLabelType);
        assertEquals("hot", first.activityLabel);
        assertEquals("[sing, chat]", first.labels.toString());
        assertTrue(entity.mChildBeanArrayList.get(1).labels.isEmpty());

        // Of the three recommend items, only the two objects are kept, which shows the bare 5 is
        // skipped. Index 1 is group 22. Its pos 8 is copied both to the entry and to the bean's
        // recommendPos.
        assertEquals(2, entity.mRecommendBeanArrayList.size());
        assertEquals(8, entity.mRecommendBeanArrayList.get(1).pos);
        assertEquals(22, entity.mRecommendBeanArrayList.get(1).bean.groupId);
        assertEquals(8, entity.mRecommendBeanArrayList.get(1).bean.recommendPos);
    }

    @Test
    public void aFailedOrEmptyAnswerKeepsTheErrorAndLeavesTheListsEmpty() throws Exception {
        // Status 0 still carries data.info, yet the room list is expected to stay empty. Only
        // errorCode and errorMsg are taken from a failed answer.
        KuQunClassifyListEntity failed = answer("{\"status\":0,\"errcode\":30,\"error\":\"busy\","
                + "\"data\":{\"info\":[{\"group_id\":1}]}}");
        assertEquals(30, failed.errorCode);
        assertEquals("busy", failed.errorMsg);
        assertTrue(failed.mChildBeanArrayList.isEmpty());

        // An empty recommend array leaves mRecommendBeanArrayList null, not empty. The room list,
        // by contrast, is empty but not null.
        KuQunClassifyListEntity noRecommend = answer("{\"status\":1,\"data\":{\"info\":[],\"recommend\":[]}}");
        assertTrue(noRecommend.mChildBeanArrayList.isEmpty());
        assertNull(noRecommend.mRecommendBeanArrayList);
    }
}
