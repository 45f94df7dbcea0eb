/*
 * Serializable holder for what a private chat screen needs: own and target avatars, target
 * nickname, group and singer ids, both user ids and an int code for where the chat was started.
 * The KEY constants are string keys, and the SourceFrom annotation groups string source codes. Two
 * static helpers turn a conversation id into a user id. getChatTargetUid splits the text after
 * "chat:" on underscores and returns the first id that differs from the logged-in user.
 * getCustomServiceUid reads a single positive id after "mchat:".
 */
package com.zaltatro.common.msgcenter.commonui;

import android.text.TextUtils;

import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

import java.io.Serializable;

public class MsgChatDependInfo implements Serializable {

    public static final String KEY = "chat_depend_info";

    /**
     * 私信来源标识key
     */
    public static final String KEY_SOURCE_PAGE = "source_page";
    public static final String KEY_BI_FROM = "source_bi_from";

    /**
     * Leaves myAvatarUrl null; myUid and the other target fields keep their defaults until
     * assigned directly.
     */
    public MsgChatDependInfo(String mySrcImg, long targetId, int sourceFrom) {
        this(mySrcImg, null, targetId, sourceFrom);
    }

    public MsgChatDependInfo(String mySrcImg, String myAvatarUrl, long targetId, int sourceFrom) {
        this.myAvatarPath = mySrcImg;
        this.targetUid = targetId;
        this.sourceFrom = sourceFrom;
        this.myAvatarUrl = myAvatarUrl;
    }

    public String myAvatarPath;
    public String myAvatarUrl;
    public String targetUserAvatarPath;
    public String targetUserAvatarUrl;
    public String targetUsernickName;

    public int mGroupId;
    public String mGroupName;
    public int mSingerId;
    public int mUserType;


    /**
     * 自己的id
     */
    public long myUid;
    /**
     * 对方的id
     */
    public long targetUid;
    /**
     * 来源标识，表示在哪个业务中发起了私信
     */
    public int sourceFrom = 0;


    @Override
    public String toString() {
        return "MsgChatDependInfo{" +
                "myAvatarPath='" + myAvatarPath + '\'' +
                ", myAvatarUrl='" + myAvatarUrl + '\'' +
                ", targetUserAvatarPath='" + targetUserAvatarPath + '\'' +
                ", targetUserAvatarUrl='" + targetUserAvatarUrl + '\'' +
                ", targetUsernickName='" + targetUsernickName + '\'' +
                ", mGroupId='" + mGroupId +
                ", mGroupName='" + mGroupName +
                ", myUid=" + myUid +
                ", targetUid=" + targetUid +
                ", sourceFrom=" + sourceFrom +
                '}';
    }

    public @interface SourceFrom {
        /**
         * 其他场景的发起私信，其他地方跳转过来的私信窗口
         */
        String OTHER = "0";
        /**
         * 声鉴页 点击私信按钮
         */
        String SONAR = "1";
        /**
         * 直播间 点击用户头像卡片上的私信按钮
         */
        String LIVE_ROOM = "2";
        /**
         * 语音聊聊界面跳过来的
         */
        String YS_CHAT_TAB = "3";
    }


    /**
     * 通过会话id获取第一个targetUid
     */
    public static long getChatTargetUid(String mChatGroupId) {
        // The result is 0 unless a part parses to an id other than the current user's, or the own
        // id appears exactly twice.
        long uid = UserInfoHelper.getUserId();
        long targetUid = 0L;
        int myUidCount = 0;
        if (!TextUtils.isEmpty(mChatGroupId)) {
            // Skips past "chat:", which is five characters, so "chat:100_200" leaves "100_200".
            mChatGroupId = mChatGroupId.substring(mChatGroupId.indexOf("chat:") + 5);
            String[] array = mChatGroupId.split("_");
            try {
                for (String part : array) {
                    // The first part not equal to the current user wins. For own uid 100,
                    // "100_200" counts 100 once, then returns 200.
                    if (Long.parseLong(part) != uid) {
                        targetUid = Long.parseLong(part);
                        break;
                    } else {
                        myUidCount++;
                    }
                }
            } catch (NumberFormatException e) {
                ErrorLogger.logException(e);
            }
        }
        //当targetUid=0并且，uid与targeUid相同
        if (targetUid == 0 && myUidCount == 2) {
            targetUid = uid;
        }
        return targetUid;
    }

    /**
     * 从会话id里取IM客服ID
     */
    public static long getCustomServiceUid(String groupId) {
        long targetUid = 0L;
        if (!TextUtils.isEmpty(groupId)) {
            // "mchat:42" gives 42; zero, negative or unparseable text leaves 0.
            groupId = groupId.substring(groupId.indexOf("mchat:") + "mchat:".length());
            try {
                if (Long.parseLong(groupId) > 0) {
                    targetUid = Long.parseLong(groupId);
                }
            } catch (NumberFormatException e) {
                ErrorLogger.logException(e);
            }
        }
        return targetUid;
    }


}
