/*
 * Static helpers that keep an in-memory chat list in step with incoming messages and with itself.
 * They copy state from type-106 entries onto type-105 entries that share a contri id, and copy
 * bubble fields between type-201 entries that share a fake message id. They merge fetched messages
 * onto either end of the list without repeating msgids, and filter or search entries by type and
 * owner. Each sync or merge mutates the lists in place and returns a ChangedMsgListForUI holding
 * the touched entries, so the caller can refresh just those. The other helpers resolve member
 * names, parse id strings and JSON fields, and hand work to the background executor or the view's
 * message queue.
 */
package com.zaltatro.android.kuqun.kuqunchat;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.ChatMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunRequestSongMsgContent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.msglist.ChangedMsgListForUI;
import com.zaltatro.android.kuqun.kuqunchat.msglist.KuqunMsgRecyclerAdapter;
import com.zaltatro.android.kuqun.kuqunchat.protocol.MemberLogoutChatProtocol;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunMsgRecyclerView;
import com.zaltatro.common.msgcenter.MsgCenterApi;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KuqunMsgUtil {

    /**
     * For every type-106 entry in uiList, this scans msgList for type-105 entries with the same
     * contri id and copies the 106 entry's state onto each one. Each match is recorded in the
     * result with reason 2 and type 1. Both message strings are reparsed inside the inner loop, so
     * the cost is one pair of parses per uiList × msgList pairing. If several 106 entries match
     * one 105 entry, the last in uiList wins, and the entry is added once per match. If either
     * list is empty, the result is a bare create() with no reason set.
     */
    public static ChangedMsgListForUI syncBubbleStates(List<KuqunMsgEntityForUI> uiList, List<KuqunMsgEntityForUI> msgList) {
        if (ListUtils.isNotEmpty(msgList) && ListUtils.isNotEmpty(uiList)) {
            ChangedMsgListForUI changedMsgListForUI = ChangedMsgListForUI.create().setReason(2);
            for (int i = 0; i < uiList.size(); i++) {
                KuqunMsgEntityForUI uiEntity = uiList.get(i);
                if (uiEntity != null && uiEntity.msgtype == 106) {
                    for (int j = 0; j < msgList.size(); j++) {
                        KuqunMsgEntityForUI kuqunMsg = msgList.get(j);
                        if (kuqunMsg != null && kuqunMsg.msgtype == 105) {
                            KuqunRequestSongMsgContent uiContent = new KuqunRequestSongMsgContent(uiEntity.message);
                            KuqunRequestSongMsgContent msgContent = new KuqunRequestSongMsgContent(kuqunMsg.message);
                            int uiSongId = uiContent.getContriId();
                            int listSongId = msgContent.getContriId();
                            if (uiSongId == listSongId && kuqunMsg.msgtype == 105) {
                                kuqunMsg.setState(uiContent.getState());
                                changedMsgListForUI.add(kuqunMsg).setType(1);
                            }
                        }
                    }
                }
            }
            return changedMsgListForUI;
        }
        return ChangedMsgListForUI.create();
    }

    /**
     * This is the one-entry form of syncBubbleStates and does the same 106-to-105 state copy.
     * Unlike that method, an empty msgList, or a null or non-106 uiEntity, still returns a result
     * that has reason 2 set.
     */
    public static ChangedMsgListForUI syncBubbleStatesWith(KuqunMsgEntityForUI uiEntity, List<KuqunMsgEntityForUI> msgList) {
        ChangedMsgListForUI changedMsgListForUI = ChangedMsgListForUI.create().setReason(2);
        if (!ListUtils.isNotEmpty(msgList)) {
            return changedMsgListForUI;
        }
        if (uiEntity != null && uiEntity.msgtype == 106) {
            for (int j = 0; j < msgList.size(); j++) {
                KuqunMsgEntityForUI msgEntityForUI = msgList.get(j);
                if (null != msgEntityForUI && msgEntityForUI.msgtype == 105) {
                    KuqunRequestSongMsgContent uiContent = new KuqunRequestSongMsgContent(uiEntity.message);
                    KuqunRequestSongMsgContent msgContent = new KuqunRequestSongMsgContent(msgEntityForUI.message);
                    int uiSongId = uiContent.getContriId();
                    int listSongId = msgContent.getContriId();
                    if (uiSongId == listSongId &&  msgEntityForUI.msgtype == 105) {
                        msgEntityForUI.setState(uiContent.getState());
                        changedMsgListForUI.add(msgEntityForUI).setType(1);
                    }
                }
            }
        }
        return changedMsgListForUI;
    }

    /**
     * Runs the 106-to-105 state copy within a single list. Every 106 entry is checked against
     * every 105 entry, whatever their positions, so the order of entries does not matter. Empty
     * input returns a result without a reason.
     */
    public static ChangedMsgListForUI syncBubbleStatesOf(List<KuqunMsgEntityForUI> list) {
        if (!ListUtils.isNotEmpty(list))
            return ChangedMsgListForUI.create();
        ChangedMsgListForUI changedMsgListForUI = ChangedMsgListForUI.create().setReason(2);
        for (int i = 0; i < list.size(); i++) {
            KuqunMsgEntityForUI uiEntity = list.get(i);
            if (uiEntity != null && uiEntity.msgtype == 106) {
                for (int j = 0; j < list.size(); j++) {
                    KuqunMsgEntityForUI msgEntityForUI = list.get(j);
                    if (msgEntityForUI != null && msgEntityForUI.msgtype == 105) {
                        KuqunRequestSongMsgContent uiContent = new KuqunRequestSongMsgContent(uiEntity.message);
                        KuqunRequestSongMsgContent msgContent = new KuqunRequestSongMsgContent(msgEntityForUI.message);
                        int uiSongId = uiContent.getContriId();
                        int listSongId = msgContent.getContriId();
                        if (uiSongId == listSongId && msgEntityForUI.msgtype == 105) {
                            msgEntityForUI.setState(uiContent.getState());
                            changedMsgListForUI.add(msgEntityForUI).setType(1);
                        }
                    }
                }
            }
        }
        return changedMsgListForUI;
    }

    /**
     * For each type-201 entry in uiList, finds type-201 entries in msgList with the same fake
     * message id. When the bubble values differ, it copies bubble, rgb and prop number from the
     * uiList entry into the msgList entry. The msgList entry is reported with type 2, and the
     * uiList entry is queued for a database write.
     */
    public static ChangedMsgListForUI updateTextBubbles(List<KuqunMsgEntityForUI> uiList, List<KuqunMsgEntityForUI> msgList) {
        if (ListUtils.isNotEmpty(msgList) && ListUtils.isNotEmpty(uiList)) {
            // Only the list is copied; the entries are the same objects, so the content changes
            // below land on the caller's entries.
            msgList = new ArrayList<>(msgList);
            ChangedMsgListForUI changedMsgListForUI = ChangedMsgListForUI.create().setReason(2);
            final List<KuqunMsgEntityForUI> changed = new ArrayList<>();
            for (int i = 0; i < uiList.size(); i++) {
                KuqunMsgEntityForUI uiEntity = uiList.get(i);
                if (uiEntity == null || uiEntity.msgtype != 201)
                    continue;
                for (int j = 0; j < msgList.size(); j++) {
                    KuqunMsgEntityForUI entityForUI = msgList.get(j);
                    if (null == entityForUI || entityForUI.msgtype != 201 || uiEntity.getFakeMsgId() != entityForUI.getFakeMsgId()) {
                        continue;
                    }
                    ChatMessage uiChatMsg = new ChatMessage(uiEntity.message);
                    ChatMessage msgChatMsg = new ChatMessage(entityForUI.message);
                    if (entityForUI.msgtype == 201 && !uiChatMsg.getBubble().equals(msgChatMsg.getBubble())) {
                        // The new values are written through getMsgContent(), not into msgChatMsg,
                        // which is only used for the comparison and then dropped.
                        ChatMessage chatContent = (ChatMessage) entityForUI.getMsgContent();
                        chatContent.setBubble(uiChatMsg.getBubble());
                        chatContent.setRgb(uiChatMsg.getRgb());
                        chatContent.setPropNumber(uiChatMsg.getPropNumber());

                        // The uiList entry is what gets persisted below; it is added once for
                        // every msgList entry it matches, so it can be written more than once.
                        changed.add(uiEntity);
                        changedMsgListForUI.add(entityForUI).setType(2);
                    }
                }
            }
            if (changed.size() > 0) {
                // The database writes run off the calling thread, so this method returns before
                // they finish. Only messages that MsgCenterApi already holds for that tag, user
                // and msgid are updated, each with the uiList entry's message string as it stands.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (KuqunMsgEntityForUI aChanged : changed) {
                            if (aChanged != null && MsgCenterApi.containsMessage(aChanged.tag, aChanged.myuid, aChanged.msgid)) {
                                if (KgLog.isLogEnabled()) {
                                    KgLog.logDebugWithTag("changeTextMsgBubbleStatus", "这条聊天记录需要更新气泡背景信息,更新数据库:" + aChanged.msgid);
                                }
                                MsgCenterApi.updateMessage(aChanged.myuid, aChanged.tag, aChanged.msgid, aChanged.message);
                            }
                        }
                    }
                });
            }
            return changedMsgListForUI;
        }
        return ChangedMsgListForUI.create();
    }

    /**
     * Removes from newChsFormMsgCenter every entry whose msgid already appears in uiList, then
     * appends what is left to uiList and reports it with reason 1. uiList is searched from its
     * end, where earlier appends landed. The incoming list itself is shortened, so it must support
     * Iterator.remove, and uiList must not be null. Repeats within the incoming list are not
     * checked. If every incoming entry was already present, the result has no reason and no
     * entries.
     */
    public static ChangedMsgListForUI appendNewMessages(List<KuqunMsgEntityForUI> uiList, List<KuqunMsgEntityForUI> newChsFormMsgCenter) {
        if (newChsFormMsgCenter != null && newChsFormMsgCenter.size() > 0) {
            if (uiList.size() > 0) {
                Iterator<KuqunMsgEntityForUI> it = newChsFormMsgCenter.iterator();
                while (it.hasNext()) {
                    KuqunMsgEntityForUI newly = it.next();
                    ListIterator<KuqunMsgEntityForUI> iterator = uiList.listIterator(uiList.size());
                    while (iterator.hasPrevious()) {
                        KuqunMsgEntityForUI ui = iterator.previous();
                        if (newly.msgid == ui.msgid) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
            ChangedMsgListForUI changedMsgListForUI = ChangedMsgListForUI.create();
            if (newChsFormMsgCenter.size() > 0) {
                uiList.addAll(newChsFormMsgCenter);
                changedMsgListForUI.setReason(1).addAll(newChsFormMsgCenter);
            }
            return changedMsgListForUI;
        }
        return ChangedMsgListForUI.create();
    }

    /**
     * Drops any incoming entry whose msgid is at least that of some uiList entry with a positive
     * msgid, so only ids older than every shown id survive. The survivors are inserted at the
     * front of uiList in their given order. Example: with uiList ids 50 and 60, incoming ids 40,
     * 55 and 70 leave only 40, because 55 and 70 are each at least 50. uiList entries with msgid 0
     * or less never cause a drop.
     */
    public static ChangedMsgListForUI prependNewMessages(List<KuqunMsgEntityForUI> uiList, List<KuqunMsgEntityForUI> newChsFormMsgCenter) {
        if (newChsFormMsgCenter != null && newChsFormMsgCenter.size() > 0) {
            if (uiList.size() > 0) {
                Iterator<KuqunMsgEntityForUI> it = newChsFormMsgCenter.iterator();
                while (it.hasNext()) {
                    KuqunMsgEntityForUI newly = it.next();
                    for (KuqunMsgEntityForUI ui : uiList) {
                        if (newly.msgid >= ui.msgid && ui.msgid > 0) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
            ChangedMsgListForUI changedMsgListForUI = ChangedMsgListForUI.create();
            if (newChsFormMsgCenter.size() > 0) {
                uiList.addAll(0, newChsFormMsgCenter);
                changedMsgListForUI.setReason(1).addAll(newChsFormMsgCenter);
            }
            return changedMsgListForUI;
        }
        return ChangedMsgListForUI.create();
    }

    public static boolean hasSelfMessage(List<KuqunMsgEntityForUI> uiList) {
        if (!ListUtils.isNotEmpty(uiList))
            return false;
        boolean hasSelfMsg = false;
        for (int i = 0; i < uiList.size(); i++) {
            KuqunMsgEntityForUI uiEntity = uiList.get(i);
            // An entry counts as the user's own when it is type 105 and its user id equals
            // UserInfoHelper.getUserId(); the scan stops at the first such entry.
            if (uiEntity != null && uiEntity.msgtype == 105 && uiEntity.getUserid() == UserInfoHelper.getUserId()) {
                hasSelfMsg = true;
                break;
            }
        }
        return hasSelfMsg;
    }

    public static void refreshKuqunData(final int logout_isbon, final long logout_uid) {
        // The logout request runs on the background executor and this method returns at once;
        // nothing from the protocol call reaches the caller.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MemberLogoutChatProtocol protocol = new MemberLogoutChatProtocol();
                protocol.logout(logout_isbon, logout_uid);
            }
        });
    }

    /**
     * 时间降序
     */
    public static Comparator<KuQunMember> activeTimeComparator() {
        return new Comparator<KuQunMember>() {
            @Override
            public int compare(KuQunMember o1, KuQunMember o2) {
                return compareActiveTime(o1, o2);
            }

            public int compareActiveTime(KuQunMember lhs, KuQunMember rhs) {
                // Gives -1, 0 or 1 with later active times first. Example: lhs 100 and rhs 300
                // give signum(200) = 1, so lhs sorts after rhs.
                return Long.signum(rhs.getActive_time_long() - lhs.getActive_time_long());
            }
        };
    }

    /**
     * 从聊天记录中 移除指定消息类型
     * 不区分是否是自己的聊天记录,删除指定类型的所有聊天记录
     * @param list 聊天记录的集合
     * @param type 要移除的消息类型
     * @param <T>  消息类型的一种 {@link com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI}
     */
    public static <T extends MsgEntity> void removeMessagesOfType(List<T> list, int type) {
        if (!ListUtils.isNotEmpty(list))
            return;
        // Removal goes through the iterator, so the list must support Iterator.remove; null
        // entries are left in place.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            MsgEntity next = iterator.next();
            if (next != null && next.msgtype == type) {
                iterator.remove();
            }
        }
    }

    /**
     * 判断是否为 指定类型的自身聊天记录
     */
    public static <T extends MsgEntity> boolean isOwnMessageOfType(T entity, int type) {
        // Ownership comes from the "userid" field of the message JSON, compared with the entity's
        // myuid; a missing field reads as 0. An empty message, a null entity or malformed JSON all
        // give false, and a parse error is only logged.
        long uid = 0;
        try {
            if (entity != null && !TextUtils.isEmpty(entity.message)) {
                JSONObject json = new JSONObject(entity.message);
                uid = json.optLong("userid", 0);
                if (entity.msgtype == type && uid == entity.myuid) {
                    return true;
                }
            }
        } catch (JSONException e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }

    /**
     * 从聊天记录中 移除指定消息类型
     *
     * @param list 聊天记录的集合
     * @param type 要移除的消息类型
     * @param <T>  消息类型的一种 {@link com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI}
     */
    public static <T extends MsgEntity> void removeOwnMessagesOfType(List<T> list, int type) {
        if (!ListUtils.isNotEmpty(list))
            return;
        // Unlike removeMessagesOfType, this parses each entry's JSON to test ownership, so it
        // costs one parse per entry.
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            MsgEntity next = iterator.next();
            // 只移除 自身的指定类型聊天记录
            if (null != next && isOwnMessageOfType(next, type)) {
                iterator.remove();
            }
        }
    }

    /**
     * 指定的聊天记录中 是否已经有 指定类型的自身聊天记录
     * @param list 聊天记录的集合
     * @param type 消息类型
     * @return 返回是否已经有了该类型的自身消息
     */
    public static boolean hasOwnMessageOfType(List<KuqunMsgEntityForUI> list, int type) {
        // 聊天记录不存在
        if (!ListUtils.isNotEmpty(list))
            return false;

        // Walks from the end and returns at the first own entry of the type, so recent matches are
        // found without scanning the whole list.
        ListIterator<KuqunMsgEntityForUI> iterator = list.listIterator(list.size());
        while (iterator.hasPrevious()) {
            KuqunMsgEntityForUI uiEntity = iterator.previous();
            if (null != uiEntity && isOwnMessageOfType(uiEntity, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从聊天记录中 移除指定消息类型
     *
     * @param list 聊天记录的集合
     * @param type 要移除的消息类型
     */
    public static void removeUiMessagesOfType(final List<KuqunMsgEntityForUI> list, final int type) {
        if (!ListUtils.isNotEmpty(list)) {
            return;
        }
        // Same filter as removeMessagesOfType, typed to UI entries; null entries stay and the list
        // must allow removal.
        Iterator<KuqunMsgEntityForUI> iterator = list.listIterator();
        while (iterator.hasNext()) {
            KuqunMsgEntityForUI next = iterator.next();
            if (next != null && next.msgtype == type) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns the first non-empty value among the cached member's nick name, the member's name and
     * the item's nick name. If all are empty it falls back to the uid as text, so uid 12345 gives
     * "12345". item may be null.
     */
    public static String getDisplayName(long uid, KuqunMsgEntityForUI item) {
        KuQunMember userInfo = KuQunMemberHelper.getMember(uid);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNick_name())) {
            return userInfo.getNick_name();
        } else if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        } else if (item != null && !TextUtils.isEmpty(item.getNickName())) {
            return item.getNickName();
        } else {
            return "" + uid;
        }
    }

    /**
     * 获取群成员
     */
    public static KuQunMember getOrCreateMember(long uid, String userNickName) {
        // A uid of zero or less returns null. A member missing from KuQunMemberHelper is built
        // with only its id and nick name, and this method does not add it to the helper, so later
        // lookups still miss it.
        if (uid <= 0) {
            return null;
        }
        KuQunMember kuQunMember = KuQunMemberHelper.getMember(uid);
        if (null == kuQunMember) {
            kuQunMember = new KuQunMember();
            kuQunMember.setMember_id(uid);
            kuQunMember.setNick_name(userNickName);
        }
        return kuQunMember;
    }

    /**
     * 从形如"前缀-数字"的字符串中解析出'-'之后的整数 并返回
     *
     * @param idInfo 特定格式的字符串
     * @return 解析得到的整数, 格式不符时返回0
     */
    public static int parseIdSuffix(String idInfo) {
        if (!TextUtils.isEmpty(idInfo)) {
            // Exactly one '-' is needed: "abc-12" gives 12 and "a-b-3" gives 0. "abc-" also gives
            // 0, because split drops trailing empty strings. A non-numeric suffix such as "abc-x"
            // also gives 0.
            String[] splits = idInfo.split("-");
            if (splits.length == 2) {
                try {
                    return Integer.parseInt(splits[1]);
                } catch (NumberFormatException e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        }
        return 0;
    }

    /**
     * 刷新当前列表可见区域 是否有 给定userId的聊天记录,如有刷新adapter
     */
    public static void refreshIfUserMessageVisible(final KuqunMsgRecyclerView recyclerView, final KuqunMsgRecyclerAdapter adapter, final LongSparseArray<KuQunMember> cacheMembers) {
        // Nothing is done without a view and an adapter, or when no members are cached.
        if (recyclerView == null || adapter == null || cacheMembers == null || cacheMembers.size() == 0) {
            return;
        }

        // Posted so the check runs later on the view's thread. If a layout pass is being computed
        // at that moment, it returns without refreshing and does not retry.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.isComputingLayout())
                    return;

                boolean hasRefresh = false;
                int start = recyclerView.findFirstVisiblePosition(false);
                int end = recyclerView.findLastVisiblePosition(false);
                // Visible positions past the adapter count are skipped. An entry triggers one full
                // notifyDataSetChanged if either its uid or its getUserid() is a key in
                // cacheMembers, and the first hit ends the scan.
                for (int i = start; i <= end; i++) {
                    if (i >= adapter.getCount()) {
                        continue;
                    }
                    KuqunMsgEntityForUI entity = adapter.getItem(i);
                    if (entity == null) {
                        continue;
                    }
                    if (null != cacheMembers.get(entity.uid) || null != cacheMembers.get(entity.getUserid())) {
                        hasRefresh = true;
                        break;
                    }
                }
                if (hasRefresh) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunMsgUtil", "存在此userId的聊天记录，刷新");
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunMsgUtil", "不存在此userId的聊天记录，无需刷新");
                    }
                }
            }
        });
    }

    /**
     * 判断两种消息类型是否兼容
     * 1.  消息类型为0,表示消息中没有指定类型信息 可以不处理
     * 2.  消息类型为 大于0的正数且不相同时 不兼容
     */
    public static boolean isCompatibleType(int type, int type0) {
        // Zero on either side matches anything; otherwise both types must be equal and positive.
        // Examples: (0, 7) is true, (7, 7) is true, (7, 8) is false and (-1, -1) is false.
        return type == 0 || type0 == 0 || ((type > 0) && (type == type0));
    }

    /**
     * 通过jsonString 返回key对应的int值
     */
    public static int optJsonInt(String jsonStr, String key) {
        // Empty input, unparsable JSON and a missing or non-numeric key all give 0, so a result of
        // 0 cannot be told apart from a stored 0.
        if (TextUtils.isEmpty(jsonStr)) {
            return 0;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
            return jsonObject.optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
