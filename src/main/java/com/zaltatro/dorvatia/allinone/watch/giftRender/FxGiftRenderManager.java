/*
 * Keeps in-flight gift render beans in two concurrent maps, sender and receiver, keyed by request
 * number, and turns each into an APM rate event when its result arrives. A caller generates a
 * request number, puts a bean under it, may attach sub error codes while rendering, and finally
 * reports the display result, which takes the bean out and reports it. release flushes whatever is
 * still pending on a background task, as a success with sub code 200. Every lookup tries the
 * sender map before the receiver map, so a number present in both resolves to the sender bean.
 */
package com.zaltatro.dorvatia.allinone.watch.giftRender;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.RoomInfoCache;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FxGiftRenderManager {
    private static final String TAG = FxGiftRenderManager.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile FxGiftRenderManager instance;
    private Map<String, FxGiftRenderBean> senderBeans;
    private Map<String, FxGiftRenderBean> receiverBeans;

    public static FxGiftRenderManager getInstance() {
        if (instance == null) {
            synchronized (FxGiftRenderManager.class) {
                if (instance == null) {
                    instance = new FxGiftRenderManager();
                }
            }
        }
        return instance;
    }

    /**
     * ConcurrentHashMap lets render callbacks and the release task use the maps from different
     * threads.
     */
    protected FxGiftRenderManager() {
        senderBeans = new ConcurrentHashMap<>();
        receiverBeans = new ConcurrentHashMap<>();
    }

    /**
     * Keys by fxReqNo, so a second bean with the same number replaces the first in that map.
     * ConcurrentHashMap throws on a null key. A bean of any other render type is logged but not
     * stored.
     */
    public void put(FxGiftRenderBean bean) {
        switch (bean.getRenderType()) {
            case FxGiftRenderBean.RenderType.GIFT_SENDER_RENDER:
                Logger.log(TAG, "FxGiftRenderMgr put sender bean:" + bean);
                senderBeans.put(bean.getFxReqNo(), bean);
                break;
            case FxGiftRenderBean.RenderType.GIFT_RECEIVER_RENDER:
                Logger.log(TAG, "FxGiftRenderMgr put receiver bean:" + bean);
                receiverBeans.put(bean.getFxReqNo(), bean);
                break;

        }
        AppLog.debug(TAG, "put: " + bean.toString());

    }

    /**
     * Drops the bean from both maps without reporting it, so its result is never sent.
     */
    public void remove(String reqNo) {
        Logger.log(TAG, "FxGiftRenderMgr remove reqNo:" + reqNo);
        senderBeans.remove(reqNo);
        receiverBeans.remove(reqNo);
    }


    public void release() {
        Logger.log(TAG, "FxGiftRenderMgr release");
        if (!senderBeans.isEmpty() || !receiverBeans.isEmpty()) {
            // The emptiness check only avoids posting a task with nothing to do. Beans added
            // before the task runs are flushed too.
            TaskExecutor.execute(2, new Runnable() {
                @Override
                public void run() {
                    // ConcurrentHashMap iterators allow removal inside the loop. Each pending bean
                    // is marked with sub code 200 and reported as a success with para 0.
                    for (FxGiftRenderBean bean : senderBeans.values()) {
                        senderBeans.remove(bean.getFxReqNo());
                        bean.setSubErrorCode(200);
                        reportBean(bean, true, 0);
                    }
                    for (FxGiftRenderBean bean : receiverBeans.values()) {
                        receiverBeans.remove(bean.getFxReqNo());
                        bean.setSubErrorCode(200);
                        reportBean(bean, true, 0);
                    }
                }
            });
        }

    }

    /**
     * 生成唯一请求号
     *
     * @return 请求号
     */
    public synchronized String generateReqNo() {
        // Strips the dashes from a random UUID, leaving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Like setSubErrorCode, but also stores typeFlag, which is later sent as m_type. Empty or
     * unknown numbers are ignored.
     */
    public void setSubErrorCodeWithFlag(String fxReqNo, int subResultCode, boolean typeFlag) {
        if (!TextUtils.isEmpty(fxReqNo)) {
            FxGiftRenderBean bean = senderBeans.get(fxReqNo);
            if (bean == null) {
                bean = receiverBeans.get(fxReqNo);
            }
            if (bean == null) {
                return;
            }
            Logger.log(TAG, "FxGiftRenderMgr setSubErrorCode fxReqNo:" + fxReqNo + "    subResultCode:" + subResultCode);
            bean.setSubErrorCode(subResultCode);
            bean.mTypeFlag = typeFlag;
        }
    }

    /**
     * Overwrites any earlier sub code. It does nothing when fxReqNo is empty or no longer pending.
     */
    public void setSubErrorCode(String fxReqNo, int subResultCode) {
        if (!TextUtils.isEmpty(fxReqNo)) {
            FxGiftRenderBean bean = senderBeans.get(fxReqNo);
            if (bean == null) {
                bean = receiverBeans.get(fxReqNo);
            }
            if (bean == null) {
                return;
            }
            Logger.log(TAG, "FxGiftRenderMgr setSubErrorCode fxReqNo:" + fxReqNo + "    subResultCode:" + subResultCode);
            bean.setSubErrorCode(subResultCode);
        }
    }

    /**
     * Adds to the running total. For example, appending 3 and then 4 reports para2 as 7, and a
     * total of 0 is left out of the report.
     */
    public void appendSubErrorCode2(String fxReqNo, int subResultCode) {
        if (!TextUtils.isEmpty(fxReqNo)) {
            FxGiftRenderBean bean = senderBeans.get(fxReqNo);
            if (bean == null) {
                bean = receiverBeans.get(fxReqNo);
            }
            if (bean == null) {
                return;
            }
            Logger.log(TAG, "FxGiftRenderMgr appendSubErrorCode2 fxReqNo:" + fxReqNo + "    subResultCode:" + subResultCode);
            bean.setSubErrorCode2(bean.getSubErrorCode2() + subResultCode);

        }
    }

    /**
     * Each call appends its text after the text already stored, and the combined string is
     * reported as para3.
     */
    public void setSubErrorCode3(String fxReqNo, String subResultCode) {
        if (!TextUtils.isEmpty(fxReqNo)) {
            FxGiftRenderBean bean = senderBeans.get(fxReqNo);
            if (bean == null) {
                bean = receiverBeans.get(fxReqNo);
            }
            if (bean == null) {
                return;
            }
            Logger.log(TAG, "FxGiftRenderMgr setSubErrorCode3 fxReqNo:" + fxReqNo + "    subResultCode:" + subResultCode);
            bean.setSubErrorCode3(bean.getSubErrorCode3() + subResultCode);

        }
    }

    /**
     * Reports every number with the same result, then clears the list, so the list passed in must
     * be mutable.
     */
    public void reportGiftDisplayApmList(List<String> list, int errorCode, int para) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (String fxReqNo : list) {
            reportGiftDisplayApm(fxReqNo, errorCode, para);
        }
        list.clear();
    }

    /** The display result of a rendered gift, reported as {@link #reportGiftDisplayApm}. */
    public void onRenderResult(String fxReqNo, int errorCode, int para) {
        reportGiftDisplayApm(fxReqNo, errorCode, para);
    }

    /**
     * Removing the bean rather than reading it means a second result for the same number finds no
     * bean and reports nothing. errorCode 0 counts as success.
     */
    public void reportGiftDisplayApm(String fxReqNo, int errorCode, int para) {
        Logger.log(TAG, "FxGiftRenderMgr reportGiftDisplayApm fxReqNo:" + fxReqNo);
        Logger.log("TestAnimDownload", "FxGiftRenderMgr reportGiftDisplayApm fxReqNo:" + fxReqNo + ",status=" + errorCode + ",para=" + para);
        if (!TextUtils.isEmpty(fxReqNo)) {
            FxGiftRenderBean bean = senderBeans.remove(fxReqNo);
            if (bean == null) {
                bean = receiverBeans.remove(fxReqNo);
            }
            if (bean == null) {
                return;
            }
            bean.setErrorCode(errorCode);
            reportBean(bean, errorCode == 0, para);
        }
    }

    /**
     * Chooses the APM event from the render type. A bean of any other type is not reported.
     */
    private void reportBean(FxGiftRenderBean bean, boolean isSuc, int para) {
        switch (bean.getRenderType()) {
            case FxGiftRenderBean.RenderType.GIFT_SENDER_RENDER:
                Logger.log(TAG, "FxGiftRenderMgr report sender bean:" + bean);
                reportApm(ApmDataEnum.APM_GIFT_SENDER_RENDER, bean, isSuc, para);
                break;
            case FxGiftRenderBean.RenderType.GIFT_RECEIVER_RENDER:
                Logger.log(TAG, "FxGiftRenderMgr report receiver bean:" + bean);
                reportApm(ApmDataEnum.APM_GIFT_RECEIVER_RENDER, bean, isSuc, para);
                break;
        }
    }

    /**
     * Opens with startRate and closes with end. giftid, tab, para, room_id, datetime and m_type
     * are always added. para1 is added only when a sub code was set, para2 only when the total is
     * non-zero, and para3 only when text was appended. On failure the error code is added as fs
     * and as an E4/01 error.
     */
    private void reportApm(ApmDataEnum apmData, FxGiftRenderBean bean, boolean isSuc, int para) {
        apmData.startRate(isSuc);
        apmData.addParams("giftid", String.valueOf(bean.getGiftId()));
        apmData.addParams("tab", RoomInfoCache.getRoomTypeTag());
        apmData.addParams("para", String.valueOf(para));
        apmData.addParams("room_id", bean.getRoomId());
        // If no end time is set yet, this call fixes it, so datetime is the time from creation to
        // this report.
        apmData.addParams("datetime", String.valueOf(bean.getElapsedTime()));
        if (bean.getSubErrorCode() != -1) {
            apmData.addParams("para1", "" + bean.getSubErrorCode());
        }
        //二级错误码2，累加后上报
        if (bean.getSubErrorCode2() != 0) {
            apmData.addParams("para2", "" + bean.getSubErrorCode2());
            Logger.log(TAG, "FxGiftRenderMgr report getSubErrorCode2:" + bean.getSubErrorCode2());
        }
        apmData.addParams("m_type", "" + (bean.mTypeFlag ? 1 : 0));

        if (!TextUtils.isEmpty(bean.getSubErrorCode3())) {
            apmData.addParams("para3", bean.getSubErrorCode3());
            Logger.log(TAG, "FxGiftRenderMgr report getSubErrorCode3:" + bean.getSubErrorCode3());
        }
        if (!isSuc) {
            apmData.addParams("fs", "" + bean.getErrorCode());
            apmData.addError("E4", "01", bean.getErrorCode());
        }
        apmData.end();
    }
}
