/*
 * Decides which messages appear in the list and which list item type each one maps to. mapItemType
 * first sends unknown types with a nonzero uid to item 8. It then hides some types based on the
 * sender, the current member's role from KuQunGroupMembersManager, or points, and maps whatever
 * remains to a numeric item type, with -1 meaning ignore. removeHiddenMessages strips filterTypes
 * and then applies per-type JSON rules in removeFilteredEntities, while removeBlockedMessages
 * strips blockedTypes and then every item whose item type is -1. Each removal edits the caller's
 * list in place.
 */
package com.zaltatro.android.kuqun.kuqunchat.msglist;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgUtil;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MsgTypeFilter implements MsgViewConfig {

    /**
     * 需要过滤的消息类型
     */
    public static final Integer[] filterTypes = new Integer[]{
            102, 101, 103, 115, 121, 124, 164, 173, 174, 175, 166, 256, 254, 255, 250, 125, 131, 176, 177,
            179, 180, 181, 182, 210, 112, 190, 191, 193, 194, 195, 196, 197, 198, 199, 183, 2010, 178, 2179, 2180,
            2181, 2022, 2023, 2024, 2025, 120, 2015, 2017, 2020, 2021,
    };

    /**
     * Private and read only by isHiddenType; the removal methods here do not consult it.
     */
    private static final int[] hiddenTypes = new int[]{
            201, 202, 203, 105, 118, 2147483637,
    };
    /**
     * Together with group5Types, this lists every msgtype that mapItemType can map to a real item
     * type.
     */
    private static final Integer[] knownTypes = new Integer[]{
            201, 105, 202, 204, 203, 205, 118, 2147483637, 2147483646, 2147483642, 2147483641, 2003,
            2147483633, 2147483632, 2147483628, 2147483627, 2147483625, 2147483624, 2147483623,
    };
    /**
     * 映射为类型5的消息类型
     */
    private static final Integer[] group5Types = new Integer[]{
            107, 108, 109, Integer.MAX_VALUE, 2147483643, 111, 154, 113, 122, 117, 119, 104, 114, 150, 156, 171,
            163, 192, 123, 2147483640, 2147483636, 2147483635, 2016, 163, 2147483634, 2147483626, 2019, 2018,
            2147483629, 2147483631,
    };
    /**
     * 需要拦截的消息
     */
    public static final Integer[] blockedTypes = new Integer[]{
            106,
    };

    /**
     * 与UI相关的类型，-1 表示忽略
     */
    public static int mapItemType(KuqunMsgEntityForUI msg) {
        if (null == msg) {
            return -1;
        }

        // A null msg gives -1. A type in neither array with a nonzero uid returns 8 before any
        // role check; with uid 0 it continues, matches no branch below and ends at -1.
        if (!Arrays.asList(knownTypes).contains(msg.msgtype) && !Arrays.asList(group5Types).contains(msg.msgtype) && msg.uid != 0) {
            return 8;
        }

        // Type 117 is dropped unless the message's userid equals myuid.
        if (msg.myuid != msg.getUserid()) {
            if (msg.msgtype == 117) {
                return -1;
            }
        }

        // Role rules run only when role info is available; with a null role none of them hides
        // anything.
        KuQunRoles role = KuQunGroupMembersManager.getInstance().getRoleInfo();
        if (role != null) {
            // 没有管理员权限时屏蔽部分系统通知
            if (!KuQunRoles.isAdmin(role.role)) {
                if (msg.msgtype == 109) {
                    return -1;
                } else if (msg.getUserid() != UserInfoHelper.getUserId() && msg.msgtype == 108) {
                    return -1;
                }
                // Type 123 is hidden from non-admins unless isEvictee() is true.
                if ((!msg.isEvictee()) && (msg.msgtype == 123)) {
                    return -1;
                }
            }

            if (KuQunRoles.isCommonMember(role.role)) {
                if (msg.msgtype == 111) {
                    return -1;
                }
            }
        }

        // Type 154 shows only when getPoints() is at most 3, so 4 gives -1. If getPoints throws,
        // the exception is logged and the message falls through; because 154 is in group5Types, it
        // maps to 5.
        if (msg.msgtype == 154) {
            try {
                int p = msg.getPoints();
                if (p > 3) {
                    return -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Several msgtypes share an item type: 203 and 204 give 2, 118 and 2147483637 give 4, and
        // every group5Types entry gives 5. None of the types tested before group5Types are in that
        // array, so the order of the branches does not change any result.
        if (msg.msgtype == 201) {
            return 0;
        } else if (msg.msgtype == 105) {
            return 1;
        } else if (msg.msgtype == 202) {
            return 3;
        } else if (msg.msgtype == 204 || msg.msgtype == 203) {
            return 2;
        } else if (msg.msgtype == 118 || msg.msgtype == 2147483637) {
            return 4;
        } else if (msg.msgtype == 2147483646) {
            return 6;
        } else if (msg.msgtype == 205) {
            return 7;
        } else if (msg.msgtype == 2147483642) {
            return 9;
        } else if (msg.msgtype == 2147483641) {
            return 10;
        } else if (msg.msgtype == 2003) {
            return 11;
        } else if (msg.msgtype == 2147483633) {
            return 12;
        } else if (msg.msgtype == 2147483632) {
            return 13;
        } else if (msg.msgtype == 2147483627) {
            return 15;
        } else if (msg.msgtype == 2147483628) {
            return 14;
        } else if (msg.msgtype == 2147483625) {
            return 16;
        } else if (Arrays.asList(group5Types).contains(msg.msgtype)) {
            return 5;
        } else if (msg.msgtype == 2147483624) {
            return 17;
        } else if (msg.msgtype == 2147483623) {
            return 18;
        } else {
            return -1;
        }
    }

    /**
     * 是否属于隐藏的消息类型
     */
    public static boolean isHiddenType(int msgType) {
        // A linear scan of the primitive array; any type not listed returns false.
        for (int type : hiddenTypes) {
            if (type == msgType) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除需要过滤的类型和内容
     *
     * @param messages 可能需要移除的列表
     */
    public static <T extends MsgEntity> void removeHiddenMessages(List<T> messages) {
        // Null or empty lists are returned untouched.
        if (!CollectionUtils.isNotEmpty(messages)) {
            return;
        }
        for (int type : filterTypes) {
            KuqunMsgUtil.removeMessagesOfType(messages, type);
        }
        // This runs after the type-based removal, so the JSON rules only see entries that survived
        // filterTypes; its iterator.remove requires a list that supports removal.
        removeFilteredEntities(messages);
    }

    /**
     * 移除被该页面拦截的消息
     */
    public static void removeBlockedMessages(List<KuqunMsgEntityForUI> messages) {
        if (!CollectionUtils.isNotEmpty(messages)) {
            return;
        }
        for (int type : blockedTypes) {
            KuqunMsgUtil.removeMessagesOfType(messages, type);
        }
        // Also drops entries whose getItemType() is -1, the same ignore value that mapItemType
        // returns.
        removeEmptyItems(messages);
    }

    /**
     * 移除item类型为忽略的消息
     */
    private static void removeEmptyItems(List<KuqunMsgEntityForUI> messages) {
        if (!CollectionUtils.isNotEmpty(messages)) {
            return;
        }
        Iterator<KuqunMsgEntityForUI> iterator = messages.iterator();
        while (iterator.hasNext()) {
            KuqunMsgEntityForUI next = iterator.next();
            // Null entries are kept, not removed.
            if (null != next) {
                if (next.getItemType() == -1) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 移除被过滤的内容
     */
    public static <T extends MsgEntity> void removeFilteredEntities(List<T> messages) {
        if (!CollectionUtils.isNotEmpty(messages)) {
            return;
        }
        Iterator<T> iterator = messages.iterator();

        while (iterator.hasNext()) {
            MsgEntity next = iterator.next();
            // Null entries and entries with empty message text are skipped and kept.
            if (null == next || TextUtils.isEmpty(next.message)) {
                continue;
            }
            // Only the four msgtypes below can set remove. Any other type with parseable JSON
            // stays, and a JSON parse failure is logged and the entry is kept.
            boolean remove = false;
            try {
                JSONObject jsonObject = new JSONObject(next.message);
                // 特殊处理
                if (next.msgtype == 163) {
                    // For 163, a missing pos or type reads as 0. So pos 0 with type 1 stays, pos 3
                    // is removed, and pos 0 with type 2 is removed.
                    int pos = jsonObject.optInt("pos", 0);
                    int type = jsonObject.optInt("type");
                    remove = pos != 0 || type == 2;
                } else if (next.msgtype == 117) {
                    // For 117, only entries whose JSON userid equals the logged-in user's id are
                    // kept; a missing userid reads as 0.
                    long userid = jsonObject.optLong("userid");
                    remove = userid != UserInfoHelper.getUserId();
                } else if (next.msgtype == 192) {
                    int type = jsonObject.optInt("type");
                    // For 192, only entries whose type is exactly 1 are kept; a missing type reads
                    // as 0 and is removed.
                    remove = type != 1;
                } else if (next.msgtype == 2018) {
                    // For 2018, entries for other user ids are removed, and so is every entry
                    // while OfficialChannelHelper.isFeatureEnabled() returns true.
                    remove = jsonObject.optLong("userid") != UserInfoHelper.getUserId() || OfficialChannelHelper.INSTANCE.isFeatureEnabled();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (remove) {
                iterator.remove();
            }
        }
    }
}
