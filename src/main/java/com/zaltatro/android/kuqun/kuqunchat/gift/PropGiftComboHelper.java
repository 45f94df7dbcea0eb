/*
 * Drives a tap-to-repeat combo for sending a backpack prop gift. After an initial send, each tap
 * on the combo button raises an expected count, and batched use-prop requests bring the confirmed
 * success count up to it. One ComboInfo per round holds the counts plus receiver and gift data
 * copied from the starting record; tryStartCombo creates it, onComboTouch feeds it, and the
 * request callbacks, onComboButtonUp and onRelease end it. isSending keeps taps from issuing a new
 * request while one is pending, so those taps are only counted and go out with a later request.
 * When the button disappears or the room is released, finishCombo makes one final request for any
 * shortfall, then a single gift message with the confirmed count is delivered and the round state
 * is cleared.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MessageDeliverProtocol;
import com.zaltatro.android.kuqun.ktvgift.control.GiftParamsBuilder;
import com.zaltatro.android.kuqun.packprop.KuqunPackPropApmUtils;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.BoxInfoBean;
import com.zaltatro.android.kuqun.packprop.entity.PackPropBatchUseEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropSendRecord;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.stats.event.IndexedEvent;

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 道具礼物连击
 */
public class PropGiftComboHelper {

    /**
     * Per-round combo state. expectCount counts taps including the initial send, successCount
     * counts units the server confirmed, and their difference is what the next request sends.
     * Receiver, gift and room values are copied once by fillComboInfo and reused for every request
     * and for the delivered message.
     */
    private static class ComboInfo {
        public int kuqunId;
        public long receiverId;
        public long realReceiverId;
        /**
         * Copied from the record's remark. It goes into the gift JSON of every request, into the
         * delivered message and into each log line, tying them all to one round.
         */
        public String uidTime;
        public int propId;
        public String icon;
        public PackagePropItem giftItem;
        public int usageId;
        public int propType;
        public String giftName; //GiftInfoBean里的名称，用于接口上报
        public int successCount = 0;    //成功发送的数量
        public int totalCount = 0;      //剩余的礼物数量
        public int expectCount; //期望发送的数量
        public int failCount;   //接口连续失败的次数
        public int initialCount;    //连击开始时，初始发送的数量，埋点用
        public int glamour; //礼物的魅力值，发送message/deliver用
        public String receiverName; //接受人名称，发送message/deliver用
        public String sendKey;  //发送人的key，发送message/deliver用
        public boolean isOwner; //接收人是否是主播，发送message/deliver用
        public boolean tipShown;    //是否提示过剩余数量不足
        public boolean tipSent;     //是否调用过连击使用接口
        public int unknownCount = 0;    //UNKNOWN状态但按成功处理的数量，单独计算
    }
    /**
     * True from the moment a use request is issued until its callback runs, and cleared by
     * clearCombo. Taps and tryStartCombo check it, so no new request is issued while one is
     * pending.
     */
    private boolean isSending = false;
    private ComboInfo currentCombo;
    /**
     * Set when the combo button goes away. Request callbacks check it so they can run the
     * end-of-round step that onComboButtonUp had to skip because a request was in flight. Only
     * resetFlags clears it.
     */
    private boolean comboEnded = false;

    private GiftComboAnimator comboView;
    private KuqunGiftViewDelegate viewDelegate;
    private SubscriptionManager subscriptions;

    /**
     * Set by onRelease. After that, any request callback ends the round at once instead of
     * updating the panel.
     */
    private boolean released = false;
    /**
     * Set when the delivered gift message is issued. It keeps sendDeliverMessage, endComboSafely
     * and onRelease to at most one message per round.
     */
    private boolean finishTipSent = false;

    public PropGiftComboHelper(KuqunGiftViewDelegate viewDelegate, GiftComboAnimator comboView) {
        this.viewDelegate = viewDelegate;
        this.comboView = comboView;
        // Fetched once here. sendCombo adds each request subscription to it, and clearCombo clears
        // it.
        subscriptions = SubscriptionManager.getInstance();
    }

    public void onComboTouch(MotionEvent event) {
        if (currentCombo == null)
            return;
        // One more tap must still fit within the total held. For example, totalCount 3 with
        // expectCount 3 gives 4 > 3, so the tap is refused; with expectCount 2 the tap is allowed
        // and raises expectCount to 3.
        boolean noEnoughNum = currentCombo.expectCount + 1 > currentCombo.totalCount;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Pressing hides the combo view only when another unit is available. When none is
            // left, the view stays and the release shows the toast instead.
            if (!noEnoughNum)
                comboView.dismiss();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (noEnoughNum) {
                //剩余份数不足
                if (!currentCombo.tipShown) {   //Button UP只提示一次
                    currentCombo.tipShown = true;
                    AppContext.showToast("剩余礼物数量不足");
                }
                return;
            }
            // Once the button has disappeared, the round is already being finished through
            // finishCombo, so later taps must not raise expectCount.
            if (comboEnded) {
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag("PropGiftComboHelper", "连击按钮已消失，不可点击");
                return;
            }
            comboView.setComboCount(3000L);
            comboView.playShowAnimation(true);
            viewDelegate.sendMessageDelayed(viewDelegate.msgTick, 50L);
            // The tap is counted before isSending is checked, so a tap made during a pending
            // request is not lost. It stays in expectCount - successCount and is sent by the next
            // tap's request or by finishCombo.
            comboView.setComboNumber(++currentCombo.expectCount);
            viewDelegate.updateGiftCombo(currentCombo.expectCount, currentCombo.uidTime, 1);
            if (isSending)
                return;
            // Set before sendCombo, so taps arriving before the response only add to expectCount.
            isSending = true;
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", "点击事件，走真正的连击流程");
            sendCombo(currentCombo, false);
        }
    }

    /**
     * 评估是否可以执行连击
     */
    public boolean tryStartCombo(PackPropSendRecord propSendRecord) {
        // A new round is refused while a request is pending, because that request's callbacks
        // still work on currentCombo and the shared flags.
        if (isSending) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("PropGiftComboHelper", "居然上次连击的消息还未发完，正常情况下不会走到这里");
            }
            return false;
        }

        if (propSendRecord.item == null
                || propSendRecord.item.getGiftInfoBean() == null)
            return false;
        int giftId = propSendRecord.item.getGiftInfoBean().gift_id;
        int giftPrice = propSendRecord.item.getGiftInfoBean().coins;
        int sendNum = propSendRecord.getSendType();
        // A combo is offered only if units remain after this send. For example, propNum 5 with a
        // send of 2 leaves 3, while propNum 2 with a send of 2 leaves 0 and no combo starts.
        boolean hasRemain = propSendRecord.propNum - sendNum > 0;
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("PropGiftComboHelper", "hasRemain:" + hasRemain + " remainCount:" + propSendRecord.propNum + " sendNum:" + sendNum);

        if (hasRemain
                && GiftAnimManager.getInstance().canPlayGift(giftId, giftPrice)) {   //符合开启连击的基本条件
            // Flags from the previous round, including released after a room switch, are cleared
            // first. Otherwise this round's callbacks would end it immediately or skip the
            // delivered message.
            resetFlags();
            currentCombo = new ComboInfo();
            // The initial send has already happened, so it counts as both expected and successful,
            // and only later taps open a gap to send. initialCount lets the delivered message
            // report how many units the combo added.
            currentCombo.initialCount = sendNum;
            currentCombo.expectCount = sendNum;
            currentCombo.successCount = sendNum;
            comboView.initView(viewDelegate);
            comboView.showCombo(currentCombo.expectCount);
            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent19790)
                    .setContent("包裹"));
            fillComboInfo(propSendRecord, currentCombo);
            viewDelegate.sendMessageDelayed(viewDelegate.msgTick, 350L);
            return true;
        }
        return false;
    }

    /**
     * Copies the round's values from the record's fields as mapped here: slot to kuqunId, amount
     * to usageId, getStartTime to realReceiverId, getExpireTime to receiverId, sortIndex to
     * propType, getRemark to uidTime and propNum to totalCount. sendCombo, buildPropEntity and
     * sendDeliverMessage read only these copies.
     */
    private void fillComboInfo(PackPropSendRecord propSendRecord, ComboInfo combo) {
        combo.kuqunId = propSendRecord.slot;
        combo.propId = propSendRecord.item.getProp_id();
        combo.usageId = propSendRecord.amount;
        combo.realReceiverId = propSendRecord.getStartTime();
        combo.receiverId = propSendRecord.getExpireTime();
        combo.propType = propSendRecord.sortIndex;
        combo.giftItem = propSendRecord.item;
        combo.icon = propSendRecord.getText();
        // The record's text is used as the icon; the item's icon is used only when that text is
        // empty.
        if (TextUtils.isEmpty(combo.icon) && propSendRecord.item != null)
            combo.icon = propSendRecord.item.getIcon();
        combo.uidTime = propSendRecord.getRemark();
        combo.totalCount = propSendRecord.propNum;
        //给message deliver用
        combo.sendKey = KuqunUtils.getUserName(UserInfoHelper.getUserId());
        combo.receiverName = KuqunUtils.getUserName(combo.receiverId);
        combo.isOwner = GroupStatusManager.getInstance().getAnchorId() == combo.receiverId;
        // Without gift info, giftName stays null and glamour stays 0, and the delivered message
        // carries those values.
        if (combo.giftItem != null &&
                combo.giftItem.getGiftInfoBean() != null) {
            combo.giftName = combo.giftItem.getGiftInfoBean().name;
            combo.glamour = combo.giftItem.getGiftInfoBean().glamour;
        }
    }

    /**
     * Issues one batch-use request for the units not yet confirmed. Results arrive on the main
     * thread and are routed to onSendSuccess or onSendFailure. isFinal marks the single catch-up
     * request from retryUnsent, after whose result the round ends.
     */
    public void sendCombo(final ComboInfo combo, final boolean isFinal) {
        final int kuqunId = combo.kuqunId;
        final long userId = UserInfoHelper.getUserId();
        final int propId = combo.propId;
        final int usageId = combo.usageId;
        final long receiverId = combo.realReceiverId;
        final int propType = combo.propType;
        int thisCount = combo.expectCount - combo.successCount; //这次实际发送的数量
        // Example: expectCount 7 and successCount 4 give thisCount 3 and totalCount 7. The request
        // uses 3 units, while the gift JSON carries the cumulative 7.
        int totalCount = combo.successCount + thisCount; //累计连击数量
        long wishMan = combo.receiverId;
        String remark = combo.uidTime;  //UidTime
        JSONObject giftJSON = GiftParamsBuilder.buildPropGiftParams(propType, wishMan, totalCount, remark);
        combo.tipSent = true;   //标记已经走过连击使用接口
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("PropGiftComboHelper", "请求使用接口" + remark + " 道具id:" + propId + " 使用id:"
                    + usageId + " 实际接受人:" + receiverId + "  直接接受人:" + wishMan + " 这次实际发送数量:"
                    + thisCount + " 累计连击数量:" + totalCount);
        }
        KuqunPackPropApmUtils.reportPageShow();

        // The request runs on the io scheduler and is added to subscriptions so that clearCombo
        // clears it along with the rest of the round.
        Subscription useSubscription = PackPropApi
                .batchUseProp(thisCount, kuqunId, userId, propId, usageId, receiverId, giftJSON.toString(), propType, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PackPropBatchUseEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        // Cleared first so that the failure handling below can start the catch-up
                        // request through finishCombo and retryUnsent.
                        isSending = false;
                        if (KgLog.isLogEnabled()) {
                            String errorInfo = combo.uidTime+" 接口失败";
                            if (e instanceof HttpException) {
                                errorInfo += ((HttpException)e).code();
                            } else {
                                errorInfo += " ";
                            }
                            KgLog.logDebugWithTag("PropGiftComboHelper", errorInfo);
                        }
                        onSendFailure(combo, isFinal);
                        KuqunPackPropApmUtils.reportError(2, e);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(PackPropBatchUseEntity entity) {
                        // Cleared before the result is handled for the same reason as in onError:
                        // the success path may start the catch-up request.
                        isSending = false;
                        if (entity != null) {
                            if (entity.status == 1) {
                                KuqunPackPropApmUtils.reportState(2);
                                // thisCount is the value captured when the request was issued, so
                                // taps made during the request are not credited here and stay
                                // pending.
                                onSendSuccess(thisCount, combo, entity, isFinal);
                            } else {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("PropGiftComboHelper",
                                            combo.uidTime + " 接口是200成功的，但是返回业务错误:" + entity.errcode + " " + entity.error);
                                }

                                if (entity.errcode == 53050) {
                                    //53050实际是UNKNOWN状态，按成功处理
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logDebugWithTag("PropGiftComboHelper",
                                                combo.uidTime + " 数量:" + thisCount + " 实际上是UNKNOWN状态，但我们偏向于相信是成功的");
                                    }
                                    //UNKNOWN状态的数量单独累计
                                    combo.unknownCount = combo.unknownCount + thisCount;
                                    // These units enter successCount like any success.
                                    // unknownCount only decides the segated flag on the delivered
                                    // message.
                                    onSendSuccess(thisCount, combo, entity, isFinal);
                                } else  {
                                    // Codes 2, 3 and 6 end the round directly; any other business
                                    // error is handled as an ordinary failure.
                                    boolean isMessageDeliver = handleServerError(entity, combo);
                                    if (!isMessageDeliver)
                                        onSendFailure(combo, isFinal);
                                }
                                KuqunPackPropApmUtils.reportFlow(2,
                                        "E2",
                                        String.valueOf(entity.errcode));
                            }
                        } else{
                            // A null result is handled as a failure.
                            KuqunPackPropApmUtils.reportFlow(2,
                                    "E4",
                                    "1004");
                            onSendFailure(combo, isFinal);
                        }
                    }
                });
        subscriptions.add(useSubscription);
    }

    /**
     * 处理服务端业务错误，错误码为2、3、6时直接收尾
     * @return 是否已处理
     */
    private boolean handleServerError(PackPropBatchUseEntity entity, ComboInfo comboInfo) {
        // These codes cancel the delegate's pending gift and end the round with the units
        // confirmed so far. A toast shows the server's message, or a default network-error text
        // when it is empty. Returning true makes the caller skip onSendFailure.
        if (entity.errcode == 2 || entity.errcode == 3 || entity.errcode == 6) {
            viewDelegate.cancelPendingGift();
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", comboInfo.uidTime + " 要补偿发送message/deliver，都是出现了异常: 出现了服务端异常-"
                        + (TextUtils.isEmpty(entity.error) ? "" : entity.error));
            endComboSafely(comboInfo);
            AppContext.showToast(TextUtils.isEmpty(entity.error)
                    ? "网络异常，请稍后再试"
                    : entity.error);
            return true;
        }
        return false;
    }

    /**
     * Credits the confirmed units and shows them on the panel. A late response after the button
     * vanished runs finishCombo, which may issue the catch-up request. A final response, or any
     * response after release, ends the round.
     */
    private void onSendSuccess(int sentCount, ComboInfo comboInfo, PackPropBatchUseEntity entity, boolean isFinal) {
        comboInfo.successCount = comboInfo.successCount + sentCount;
        // failCount counts consecutive failures, so a success resets it. Here it is only logged.
        comboInfo.failCount = 0;
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("PropGiftComboHelper", comboInfo.uidTime + "连击发送成功，发送成功数量:" + sentCount + " 累计成功数量:" + comboInfo.successCount);
        if (!released) {
            PackPropSendRecord propSendRecord = buildPropEntity(sentCount, comboInfo, entity);
            if (viewDelegate.getPanel() != null)
                viewDelegate.getPanel().showSendResult(propSendRecord, isFinal);
            // onComboButtonUp skipped finishCombo while this request was pending, so it is done
            // here instead.
            if (comboEnded && !isFinal) {
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag("PropGiftComboHelper",
                            comboInfo.uidTime + " sendComboSuccess收尾：接口回调结果迟于handleAfterComboOver");
                finishCombo(comboInfo);
            }else if(isFinal) {
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag("PropGiftComboHelper", comboInfo.uidTime + " 要补偿发送message/deliver，都是出现了异常: 最后retry补发的消息");
                endComboSafely(comboInfo);
            }
        } else {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", comboInfo.uidTime +
                        " 要补偿发送message/deliver，都是出现了异常: 接口回调成功后房间已经release了");
            endComboSafely(comboInfo);
        }
    }

    /**
     * A non-final failure leaves its units pending; if the button is already gone, finishCombo
     * issues the one catch-up request for them. A failed final request, or any failure after
     * release, ends the round with only the units already confirmed.
     */
    private void onSendFailure(ComboInfo combo, boolean isFinal) {
        if (!released) {
            if (!isFinal) {
                combo.failCount++;
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag("PropGiftComboHelper", combo.uidTime + " 接口连续失败次数:" + combo.failCount);
                if (comboEnded) {
                    if (KgLog.isLogEnabled())
                        KgLog.logDebugWithTag("PropGiftComboHelper", combo.uidTime + " sendComboFailure收尾：接口回调结果迟于handleAfterComboOver");
                    finishCombo(combo);
                }
            } else {    //final为true，肯定是最后的重试了，只能按实际数量发送
                if (KgLog.isLogEnabled())
                    KgLog.logDebugWithTag("PropGiftComboHelper", combo.uidTime + " 要补偿发送message/deliver，都是出现了异常: 最后结束的重试也失败，只能按照实际的发送送礼消息");
                endComboSafely(combo);
            }
        } else {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", combo.uidTime +
                        " 要补偿发送message/deliver，都是出现了异常: 接口失败了，但是已经退出（切走）房间了");
            endComboSafely(combo);
        }
    }

    /**
     * Builds the record shown on the panel for one successful request. It carries the sent count,
     * the round's item and ids, and the response's timestamp, box info and prop type.
     */
    private PackPropSendRecord buildPropEntity(int sendCountBefore, ComboInfo combo, PackPropBatchUseEntity entity) {
        PackPropSendRecord propSendRecord = new PackPropSendRecord(sendCountBefore, combo.giftItem, combo.usageId,
                entity.getData().getTimestamp(), combo.kuqunId);
        propSendRecord.sortIndex = combo.propType;
        BoxInfoBean boxInfoBean = entity.getData().getBoxInfoBean();
        PackagePropItem.GiftInfoBean giftInfoBean = propSendRecord.getItem().getGiftInfoBean();
        propSendRecord.init(boxInfoBean, combo.realReceiverId, combo.receiverId, entity.getData().getProp_type());
        propSendRecord.setSent(true);
        propSendRecord.setRemark(combo.uidTime);
        // For records of type 5, the gift id goes into the send count and the round's icon into
        // the text.
        if (propSendRecord.getType() == 5 && giftInfoBean != null) {
            propSendRecord.setSendCount(giftInfoBean.gift_id);
            propSendRecord.setText(combo.icon);
        }
        return propSendRecord;
    }

    /**
     * Called when the combo button disappears. With no request pending the round is finished now;
     * otherwise the pending request's callback sees comboEnded and finishes it.
     */
    public void onComboButtonUp() {
        //连击按钮已经消失
        comboEnded = true;
        if (!isSending && currentCombo != null) {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", currentCombo.uidTime + " 收尾：连击按钮消失后触发");
            finishCombo(currentCombo);
        } else if(KgLog.isLogEnabled() && isSending){
            KgLog.logDebugWithTag("PropGiftComboHelper", "连击按钮消失进行收尾工作的时候，有接口还未返回，无法正常发送message/deliver");
        }
    }

    /**
     * Example: expectCount 6 and successCount 4 make retryUnsent issue a final request for 2. With
     * expectCount 4 and successCount 4, the message is delivered and the round is cleared at once.
     */
    private void finishCombo(ComboInfo combo) {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("PropGiftComboHelper", "检查 " + "expectSendCount:" + combo.expectCount + " totalSuccessSendCount:" + combo.successCount + " unknownStatusSendCount:" +combo.unknownCount);
        if (combo.expectCount > combo.successCount) {
            retryUnsent(combo);
        } else {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", combo.uidTime + "期望 = 实际，结束，发送消息了");
            sendDeliverMessage(combo);
            clearCombo();
        }
    }

    private void retryUnsent(ComboInfo comboInfo) {
        int left = comboInfo.expectCount - comboInfo.successCount;
        if (left > 0) {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", comboInfo.uidTime + "期望数量(" + comboInfo.expectCount + ") 和 成功数量(" + comboInfo.successCount + ")不一致，尝试重试请求接口,补足数量");
            // Marked as sending before the request, so taps are not sent and tryStartCombo refuses
            // a new round until the final result arrives.
            isSending = true;
            sendCombo(comboInfo, true);
        }
    }

    /**
     * 发送message/deliver送礼消息，每轮连击只发送一次
     */
    private void sendDeliverMessage(final ComboInfo combo) {
        // Returns without sending when there is no round or its message has already gone out.
        if (combo == null || finishTipSent) return;
        //先取出当前的值，供异步任务使用
        final int kugouId = combo.kuqunId;
        final String uidTime = combo.uidTime;
        final int propType = combo.propType;
        final long receiverId = combo.realReceiverId;
        final long wishMan = combo.receiverId;
        // Totals scale with the confirmed count. For example, glamour 10 and successCount 4 give
        // 40.
        final int glamour = combo.glamour * combo.successCount;
        final String sendKey = combo.sendKey;
        final boolean isOwner = combo.isOwner;
        final String receiverName = combo.receiverName;
        final String giftName = combo.giftName;
        final int successCount = combo.successCount;
        // The units the combo added beyond the initial send. With initialCount 1 and successCount
        // 4 this is 3.
        final int tempSentCount = combo.successCount - combo.initialCount;
        final boolean tipSent = combo.tipSent;
        // True when any request in the round was credited through the 53050 path.
        final boolean segated = combo.unknownCount > 0;
        final int coins = combo.giftItem == null || combo.giftItem.getGiftInfoBean() == null
                ? 0 : combo.giftItem.getGiftInfoBean().coins * combo.successCount;  //埋点回传交易总金额
        // With no confirmed units nothing is delivered, and finishTipSent stays false.
        if (combo.successCount > 0) {
            //消息只发送一次
            finishTipSent = true;
            // The flag is set before the async work starts, so another end path reaching this
            // method returns at the top. The map ignores its argument and uses the values captured
            // above, which stay fixed after clearCombo drops the round.
            rx.Observable
                    .just(combo)
                    .subscribeOn(Schedulers.io())
                    .map(new rx.functions.Func1<ComboInfo, KuqunNetResult>() {
                        @Override
                        public KuqunNetResult call(ComboInfo combo) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("PropGiftComboHelper",
                                        " 发送message/deliver，数量:" + successCount + " uidTime:" + uidTime + " kuqunId:" + kugouId + " realReceiverId:" + receiverId);
                            }
                            BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent13690)
                                    .setCount(String.valueOf(successCount))
                                    .setContent(giftName)
                                    .setSentCount(String.valueOf(tempSentCount))
                                    .setSource("包裹")
                                    .setCoins(String.valueOf(coins)));
                            return new MessageDeliverProtocol().deliverGiftMessageWithPack(kugouId,
                                    "20101",
                                    sendKey,
                                    successCount,
                                    uidTime,
                                    isOwner,
                                    receiverName,
                                    wishMan,
                                    giftName,
                                    propType,
                                    glamour,
                                    tipSent,
                                    segated);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<KuqunNetResult>() {
                        // The result is only logged, and a failed delivery is not retried. This
                        // subscription is not added to subscriptions, so the clearCombo that
                        // follows does not touch it.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (KgLog.isLogEnabled() && e != null)
                                KgLog.logDebugWithTag("PropGiftComboHelper", "发送message/deliver失败 uidTime:" + uidTime +" " + e.getMessage());
                        }

                        @Override
                        public void onNext(KuqunNetResult kuqunNetResult) {
                            if (kuqunNetResult != null
                                    && kuqunNetResult.isNetSucceed()) {
                                if (KgLog.isLogEnabled())
                                    KgLog.logDebugWithTag("PropGiftComboHelper", "发送message/deliver发送成功 " + uidTime);
                            } else {
                                //message/deliver发送失败
                                if (KgLog.isLogEnabled())
                                    KgLog.logDebugWithTag("PropGiftComboHelper", "发送message/deliver发送失败 " + uidTime);
                            }
                        }
                    });

        }
    }

    /*
    * 连击收尾时候会用到，保证消息只发送一次
    * */
    private void endComboSafely(final ComboInfo combo) {
        // When the message has already gone out, the round is left as it is and not cleared again.
        if (finishTipSent) return;
        else {
            sendDeliverMessage(combo);
            clearCombo();
        }
    }

    /**
     * Ends the round by dropping currentCombo, lifting the isSending gate and clearing the
     * subscriptions collected by sendCombo. finishTipSent and comboEnded keep their values until
     * resetFlags runs at the next tryStartCombo.
     */
    private void clearCombo() {
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("PropGiftComboHelper", (currentCombo != null ? currentCombo.uidTime : "") + "清理这一轮的连击信息，正式结束");
        isSending = false;
        currentCombo = null;
        subscriptions.clear();
    }

    /**
     * Called when leaving or switching the room. With no request pending, the message for the
     * confirmed units is delivered at once; with one pending, its callback sees released and ends
     * the round.
     */
    public void onRelease() {
        released = true;
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag("PropGiftComboHelper", "退房或者切群release -- isPropGiftSending:" + isSending + " currentComboInfo:" + (currentCombo == null ? false : true) + " isFinishSendTip:" + finishTipSent);
        if (!isSending && currentCombo != null && !finishTipSent) {
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag("PropGiftComboHelper", "退出要补发文本通知 最终成功送出数量:" + currentCombo.successCount);
            sendDeliverMessage(currentCombo);
            clearCombo();
        }
    }

    /**
     * isSending is not reset here; tryStartCombo reaches this only when no request is pending.
     */
    private void resetFlags() {
        released = false;
        finishTipSent = false;
        comboEnded = false;
    }

}
