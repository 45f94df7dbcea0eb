/*
 * Turns a copied message-center entry into display text by parsing its message body as JSON and
 * choosing the wording by its msgtype field. getShownContent first tries a plain "nickname: text"
 * form and only otherwise switches on msgtype. One type is routed through replaceContent, which
 * substitutes {n} placeholders and records where each substitution lands in the result. upTo is
 * the scanner replaceContent uses to copy text up to each unquoted brace.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YsGroupMsgEntity extends MsgCenterEntity {
    public String url;
    public int resource;

    /**
     * Copies the shared fields from an existing entry; url and resource are not copied and keep
     * their defaults.
     */
    public YsGroupMsgEntity(MsgCenterEntity entity) {
        tag = entity.tag;
        uid = entity.uid;
        msgid = entity.msgid;
        lastmsgid = entity.lastmsgid;
        msgType = entity.msgType;
        addtime = entity.addtime;
        message = entity.message;
        unreadCount = entity.unreadCount;
        msgEntity = entity.msgEntity;
    }

    public String getShownContent() {
        JSONObject object = null;
        try {
            // An empty body yields null without parsing, and malformed JSON is caught, so both
            // cases return an empty string below.
            object = TextUtils.isEmpty(message) ? null : new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object == null) return "";
        String nickname = object.optString("nickname");
        String alert = object.optString("alert");
        String content = object.optString("content");
        // alert wins over content when both are present.
        String text = !TextUtils.isEmpty(alert) ? alert : content;
        // When a nickname and some text both exist, the result is nickname, colon and text, and
        // msgtype is never read; nickname Amy with content hi gives "Amy: hi". The switch below
        // therefore runs only when the nickname is empty or both texts are empty.
        if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(text)) {
            return nickname + ": " + text;
        }

        // A missing msgtype reads as -1, which has no case and lands in default.
        int msgType = object.optInt("msgtype", -1);
        // This fallback is kept for any branch below that assigns nothing, including default with
        // an empty alert.
        String result = "当前版本暂不支持此消息，请升级后查看。";

        switch (msgType) {
            case 5:
                result = alert;
                break;
            case 192:
                int type = object.optInt("type");
                // Any type value other than 1 or 2 keeps the fallback text.
                if (type == 2) {
                    result = "[魅力玩法结果]";
                } else if (type == 1) {
                    result = "[红包结果]";
                }
                break;
            case 254://歌单
                JSONObject songList = object.optJSONObject("data");
                // optString gives an empty string for a missing listname; without a data object
                // only the nickname and colon remain.
                result = (songList != null) ?
                        nickname + ":[歌单]《" + songList.optString("listname") + "》" :
                        nickname + ":";
                break;
            case 255://专辑
                JSONObject album = object.optJSONObject("data");
                result = (album != null) ?
                        nickname + ":[专辑] " +album.optString("singername")
                                + "《" + album.optString("albumname") + "》" :
                        nickname + ":";
                break;

            case 256://歌曲
                JSONObject song = object.optJSONObject("data");
                result = (song != null) ?
                        nickname + ":[歌曲] " + song.optString("singername")
                                + "-" + song.optString("songname") :
                        nickname + ":";
                break;
            case 104:
                result = "[歌单消息]";
                break;
            case 106:
                result = "[点歌消息]";
                break;
            case 107:
                // The userid fallback applies only when the nickname key is absent. name is
                // declared in this case and reused by the next one, because all cases share the
                // switch scope.
                String name = object.optString("nickname", object.optLong("userid") + "");
                result = "恭喜" + name + "已加入主播的鱼团，热烈欢迎！";
                break;
            case 108:
            case 109:
                long userid = object.optLong("userid");
                // Others are reported as having left; for GlobalUser's own id the wording depends
                // on whether the type is 108 or 109.
                if (userid != GlobalUser.getUserId()) {
                    name = object.optString("nickname", userid + "");
                    result = name + "退出了直播间";
                } else {
                    result = msgType == 108 ? "你已被踢出直播间" : "你已退出直播间";
                }
                break;
            case 111:
                result = "你的直播间已经被解散";
                break;
            case 112:
                result = "直播间已被冻结，快去激活它吧！";
                break;
            case 113:
                result = "你的直播间已经被激活了，快去找老朋友聊天吧！。";
                break;
            case 114:
                int roomlevel = object.optInt("level");
                result = "该直播间已升级到" + roomlevel + "。";
                break;
            case 117:
                int action = object.optInt("action");
                if (action == 1) {
                    result = "你已被设置为直播间管理员";
                } else if (action == 0) {
                    result = "你的管理员身份已被取消";
                } else {
                    // An action that is neither 1 nor 0 gives an empty result.
                    result = "";
                }
                break;
            case 119:
                result = "直播间经核查发现有严重违规信息，已被系统关闭。";
                break;
            case 120:
                result = "[审核消息]";
                break;
            case 121:
                result = "";
                break;
            case 122:
                result = "你的直播间已经从小黑屋中解放出来啦，快去找老朋友聊天吧！。";
                break;
            case 156:
                result = "直播间活跃度低于3了，感觉去看看吧！";
                break;
            case 172:
                if (!TextUtils.isEmpty(nickname)) {
                    String roomName = "";
                    try {
                        // getString throws when name is missing; the catch leaves roomName empty,
                        // so the text ends after the fixed phrase.
                        roomName = object.getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result = nickname + "关注了你的直播间" + (TextUtils.isEmpty(roomName) ? "" : roomName);
                    break;
                } else {
                    result = content;
                }
                break;
            case 170:
                result = "语音直播认证结果";
                break;
            case 160:
                // state defaults to -1 when missing, which falls through to content.
                int state = object.optInt("state", -1);
                if (state == 0) {
                    result = "你举报的直播间经核查没有违规信息，请核实后再举报。";
                } else if (1 == state) {
                    result = "你举报的直播间经核查确有违规信息，已对群管人员做出警告，感谢你的举报！";
                } else if (2 == state) {
                    result = "你举报的直播间经核查确有违法违规，已被关闭，感谢你的举报！";
                } else {
                    result = content;
                }
                break;
            case 159:
                result = "直播间经核查发现有违规信息，请群管人员做好审查工作，特此警告！";
                break;

            case 161:
                result = "你有新的入团邀请";
                break;
            case 162://我和对方都是用这个协议，需要判断一下

                long replierID = object.optLong("replierid");
                long inviterID = object.optLong("inviterid");
                int attitude = object.optInt("attitude");//0 拒绝  1 同意
                // Both sides receive this type, so GlobalUser's id is matched first as inviter,
                // then as replier, and otherwise content is shown. Any attitude other than 1
                // counts as refusal.
                if (inviterID == GlobalUser.getUserId()) {
                    if (1 == attitude) {
                        result = "你的入团邀请已被同意";
                    } else {
                        result = "你的入团邀请已被拒绝";
                    }
                } else if (replierID == GlobalUser.getUserId()) {
                    if (1 == attitude) {
                        result = "你已同意入团邀请";
                    } else {
                        result = "你已拒绝入团邀请";
                    }
                } else {
                    result = content;
                }


                break;

            case 150:
                result = object.optString("nickname", object.optLong("userid") + "") + "申请加入鱼团";
                break;
            case 152:
                result = "你加入鱼团的申请已被拒绝";
                break;

            case 151:
                // Only state 1 has fixed text; other states, including a missing one, use
                // content_v2.
                if (object.optInt("state", -1) == 1) {
                    result = "直播申请审核不通过";
                } else {
                    result = object.optString("content_v2");
                }
                break;
            case 153:
                result = object.optString("content_v2");
                break;

            case 2004:
                // Each placeholder object becomes a PlaceholderParam in array order, so list
                // position n serves {n}. Null entries are skipped, which shifts later positions.
                // opt and memberId are stored but not read by replaceContent.
                JSONArray jsonArray = object.optJSONArray("placeholder");
                List<PlaceholderParam> list = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    list = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject json = jsonArray.optJSONObject(i);
                        if (json != null) {
                            PlaceholderParam param = new PlaceholderParam();
                            param.replaceText = json.optString("replace");
                            param.opt = json.optInt("opt");
                            JSONObject j = json.optJSONObject("params");
                            if (j != null) {
                                param.memberId = j.optLong("memberid");
                            }
                            list.add(param);
                        }
                    }
                }
                // With no usable placeholders the list stays null and replaceContent returns
                // content unchanged.
                result = replaceContent(content, list);
                break;
            case 2017:
                // The nickname is prefixed unless content already contains it.
                if(!TextUtils.isEmpty(nickname) && !content.contains(nickname)){
                    result = nickname + content;
                }else{
                    result = content;
                }
                break;
            default:
                // Unlisted types show alert when it is non-empty, otherwise the fallback.
                if (!TextUtils.isEmpty(alert)) {
                    result = alert;
                }
                break;
        }

        return result;
    }

    // 将内容中的 {n} 占位符替换为对应参数的文本，并记录替换后的起止位置
    public static String replaceContent(String str, List<PlaceholderParam> placeholders) {
        // Walks the string in segments. Each pass copies text up to the next unquoted '{', reads
        // the digits after it as an index, appends that placeholder's replaceText, and flushes the
        // segment into result. For example "hi {0}!" with replaceText A gives "hi A!", and the
        // param gets start 3 and end 4. Returns str unchanged when there are no placeholders.
        if (placeholders == null || placeholders.isEmpty()) {
            return str;
        }
        StringBuilder result = new StringBuilder();
        int length = str.length();
        // Counts the characters already flushed into result; it is added to the segment length so
        // that start and end are positions in the whole output.
        int lastCount = 0;
        StringBuffer cursor = new StringBuffer();
        ParsePosition status = new ParsePosition(0);
        while (status.getIndex() < length) {
            boolean success = upTo(str, status, cursor, '{');
            if (success) {
                int index = status.getIndex();
                // A '{' at the very end has nothing after it, so the copied text is kept and
                // scanning stops.
                if (index >= length) {
                    result.append(cursor);
                    break;
                }
                int number = 0;
                int next;
                // Accumulates decimal digits until '}' or any non-digit; setting the index to next
                // consumes that stopping character.
                while (true) {
                    next = index + 1;
                    char c = str.charAt(index);
                    if ((c == '}') || (c == ',') || ((c < '0') || (c > '9'))) {
                        break;
                    }
                    number = number * 10 + (c - '0');
                    // A negative number signals int overflow; reaching the end of the string also
                    // stops the read.
                    if (number < 0 || next >= length) { // tolerate only so
                        // much.
                        break;
                    }
                    index = next;
                }
                status.setIndex(next);
                // An index outside the list, a null param or an empty replaceText drops the
                // placeholder, and no text is inserted for it.
                if ((number >= 0) && (number < placeholders.size())) {
                    PlaceholderParam param = placeholders.get(number);
                    if (param != null) {
                        if (!TextUtils.isEmpty(param.replaceText)) {
                            // With "ab" already in cursor and 10 characters flushed before it,
                            // start is 12; end adds the replacement length.
                            param.start = cursor.length() + lastCount;
                            param.end = (param.start + param.replaceText.length());
                            cursor.append(param.replaceText);//replace text
                        }
                    }
                }
            }
            // Runs for both outcomes of upTo, so text after the last brace is flushed too; the
            // cursor is then cleared for the next segment.
            result.append(cursor);
            lastCount += cursor.length();
            cursor.setLength(0);
        }
        return result.toString();
    }

    /**
     * Copies characters from the status index into appendTo until an unquoted delimiter. A single
     * quote toggles quoting and is not copied, while two quotes in a row emit one literal quote,
     * so "a'{'b" copies a{b. Returns true with the index just past the delimiter, or false with
     * the index at the end of the string.
     */
    private static boolean upTo(String str, ParsePosition status, StringBuffer appendTo, char delimiter) {
        int index = status.getIndex();
        int length = str.length();
        boolean lastWasQuote = false;
        boolean inQuote = false;
        while (index < length) {
            char c = str.charAt(index++);
            if (c == '\'') {
                // Check for '', indicating a literal quote
                if (lastWasQuote) {
                    appendTo.append(c);
                }

                // Toggle inQuote mode ONLY for non-escaped "'"
                inQuote = !inQuote;
                lastWasQuote = true;
            } else if (c == delimiter && !inQuote) {
                status.setIndex(index);
                return true;
            } else {
                lastWasQuote = false;
                appendTo.append(c);
            }
        }
        status.setIndex(index);
        return false;
    }

    /**
     * Describes one placeholder substitution. replaceText is the inserted text, and replaceContent
     * fills start and end with the half-open range it occupies in the returned string.
     */
    public static class PlaceholderParam {
        public String replaceText;
        public int opt;
        public long memberId;
        public int start;
        public int end;
    }
}
