/*
 * Wraps a MsgEntity as a list item for a multi-type adapter. The constructor parses the message
 * JSON into sender fields and, through readMsgContent, into a typed content object chosen by
 * msgtype. getItemType lazily maps the item to a view type through MsgTypeFilter, and
 * judgeShowTime hides the timestamp for type -1. Equality and hashing use msgid and message only.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zaltatro.android.kuqun.kuqunchat.msglist.MsgTypeFilter;
import com.zaltatro.common.msgcenter.commonui.bean.BaseMsgViewHolder;
import com.zaltatro.common.msgcenter.commonui.bean.MsgEntityBaseForUI;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.util.MsgIdParser;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息UI模型
 *
 */
public class KuqunMsgEntityForUI extends MsgEntityBaseForUI implements MultiItemEntity {
    private int groupid;
    private String nickName;
    private long userid;

    private String refer;
    private int state;
    private int points;
    private int seatNum;
    private int auto;

    private String sameLoc;
    public boolean islocal;//append本地消息
    private BaseMsgViewHolder mMsgContent;

    private int itemType;

    public KuqunMsgEntityForUI(MsgEntity msgEntity) {
        super(msgEntity);
        mMsgContent = null;
        // -2 marks the item type as not yet computed for getItemType, while -1 is a real result
        // that judgeShowTime uses to hide the time.
        itemType = -2;//默认为-2，不能为-1
        refer = "";
        sameLoc = "";
        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject object = new JSONObject(message);
                // Type 2147483625 keeps the entity's own msgtype; any other is replaced by the
                // JSON msgtype, which becomes 0 when missing and then maps to no content object.
                if (msgEntity.msgtype != 2147483625) {
                    msgtype = object.optInt("msgtype", 0);
                }
                userid = object.optLong("userid", 0);
                groupid = object.optInt("groupid", 0);
                nickName = object.optString("nickname");
                auto = object.optInt("auto", 0);

                //将消息内容解析成对象
                mMsgContent = readMsgContent(msgtype, message, object);
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON or a throwing content constructor, is
            // swallowed, so mMsgContent stays null and fields not yet assigned keep their
            // defaults.
            KgLog.ignoreThrowable(e);
        }



        // Own messages whose fake id is still -1 get one parsed from the raw message text through
        // MsgIdParser.
        if (uid == UserInfoHelper.getUserId() && getFakeMsgId() == -1) {
            setFakeMsgId(MsgIdParser.parseFakeMsgId(msgEntity.message));
        }
    }


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getRefer() {
        return refer;
    }

    public long getUserid() {
        return userid;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }


    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getSameLoc() {
        return sameLoc;
    }

    public void setSameLoc(String sameLoc) {
        this.sameLoc = sameLoc;
    }

    /**
     * True only when the content is a KuqunEvictMsgContent whose evictee equals the current user
     * id.
     */
    public boolean isEvictee() {
        return mMsgContent != null && mMsgContent instanceof KuqunEvictMsgContent && ((KuqunEvictMsgContent) mMsgContent).getEvictee() == UserInfoHelper.getUserId();
    }

    public int getAuto() {
        return auto;
    }

    public void setAuto(int auto) {
        this.auto = auto;
    }

    public BaseMsgViewHolder getMsgContent() {
        return mMsgContent;
    }

    /**
     * Maps msgType to a content parser; some types share a class (118 and 2147483637 the
     * billboard, 203 and 204 voice). Type 154 yields no content object but copies points from the
     * JSON, and unlisted types return null.
     */
    private BaseMsgViewHolder readMsgContent(int msgType, String message, JSONObject jsonObject) {
        switch (msgType) {
            case 105:
                return new KuqunRequestSongMsgContent(message);
            case 118:
            case 2147483637:
                return new KuqunBillboardMsgContent(message);
            case 123:

                return new KuqunEvictMsgContent(message)
                        ;
            case 154:
                points = jsonObject.optInt("points");
                return null;
            case 201:

                return new ChatMessage(message)
                        ;
            case 202:
                return new ImageMessage(message);
            case 203:
            case 204:
                return new KuqunVoiceMsgContent(message);
            case 205:
                return new EmoticonMessage(message);
            case 250:
                return new KuqunMsgContent250(message);
            case 254:
                return new KuqunMsgContent254(message);
            case 255:
                return new KuqunMsgContent255(message);
            case 256:
                return new KuqunMsgContent256(message);
            case 2003:
                return new PlaceholderTipMessage(message);
            case 2147483623:
                return new com.zaltatro.android.kuqun.kuqunchat.fellow.FellowRoomMessage(message);
            case 2147483624:
                return new com.zaltatro.android.kuqun.kuqunchat.song.message.SongOrderMessage(message);
            case 2147483625:
                return new YsTemplateNoticeMsg(message);
            case 2147483627:
                return new SameCityMessage(message);
            case 2147483628:
                return new FollowMessage(message);
            case 2147483632:
                return new KuqunMsgContent2147483632(message);
            case 2147483633:
                return new YsChannelNoticeMsg(message);
            case 2147483641:
                return new JoinMessage(message);
            case 2147483642:
                return new RoomOwnerMessage(message);
            default:
                return null;

        }
    }

    @Deprecated
    @Override
    public boolean isLeftView() {
        // An item is drawn on the left when it was not sent by the current user.
        return uid != UserInfoHelper.getUserId();
    }

    public boolean isLeftView(int uid) {
        return this.uid != uid;
    }


    /**
     * Wraps each entity in order; null or empty input returns a new mutable empty list, unlike
     * buildMsgList in KuqunChatMsgSender.
     */
    public static List<KuqunMsgEntityForUI> changeMsgEntitys(List<MsgEntity> msgList) {
        List<KuqunMsgEntityForUI> result;
        if (msgList != null && msgList.size() > 0) {
            int listSize = msgList.size();
            result = new ArrayList<>(listSize);
            for (MsgEntity aMsgList : msgList) {
                result.add(new KuqunMsgEntityForUI(aMsgList));
            }
        } else {
            result = new ArrayList<>(1);
        }

        return result;
    }

    @Override
    public int getItemType() {
        // The mapping is computed once and cached; if MsgTypeFilter itself returns -2 it is
        // recomputed on every call.
        if (-2 == itemType) {
            itemType = MsgTypeFilter.mapItemType(this);
        }
        return itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;

        KuqunMsgEntityForUI that = (KuqunMsgEntityForUI) o;

        // Two items with the same msgid and message are equal even when all other fields differ.
        if (msgid != that.msgid) return false;
        return message != null ? message.equals(that.message) : that.message == null;

    }

    @Override
    public int hashCode() {
        int result = message != null ? message.hashCode() : 0;
        // Folds the 64-bit msgid into an int by xoring its halves, matching the fields equals
        // compares.
        result = 31 * result + (int) (msgid ^ (msgid >>> 32));
        return result;
    }




    @Override
    public String toString() {
        return "KuqunMsgEntityForUI{" +
                "msgid=" + msgid +
                ", msgtype=" + msgtype +
                ", groupid=" + groupid +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public boolean judgeShowTime(MsgEntityBaseForUI previous) {
        // Items mapped to -1 never show a time, and setShowTime(false) overrides any earlier
        // setting.
        if (getItemType() == -1) {
            setShowTime(false);
            return false;
        } else {
            return super.judgeShowTime(previous);
        }
    }
}
