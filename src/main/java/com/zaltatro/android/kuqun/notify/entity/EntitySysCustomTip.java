/*
 * Shows a server-defined system tip whose "content" template holds numbered markers such as {0},
 * filled from the "placeholder" array. parse reads the group fields, the template, each
 * placeholder's replacement text, option flag and member id, and the image URL; mIsValid is true
 * only if every required key was read. On the first call to getTexts or getAlert, ensureContent
 * runs replaceContent, which substitutes the markers and records where each inserted text landed.
 * It then runs getSpanRange, which turns those positions into the blue highlight ranges.
 * getOperations looks only at the first placeholder to decide whether a button opens a user's
 * center.
 */
package com.zaltatro.android.kuqun.notify.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.notify.KuqunNotifyContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json里直接获取content、placeholder,得到自定的消息。
 */
public class EntitySysCustomTip extends KuqunNotifyEntityBase {
    private boolean mIsValid;
    //酷群id
    private int mGroupID;
    // 群名
    private String mName;
    //群图片
    private String mImg;
    //内容
    private String mContent;

    private List<Placeholder> placeHolders;
    private String mUserAvatarURL;

    private String mAlert;
    private String[] mTexts;
    private Operation[] mOperations;
    private List<int[]> mBlueSpanRange;


    public EntitySysCustomTip(MsgEntity entity) {
        super(entity);
    }

    @Override
    protected void parse(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);

            mGroupID = jsonObject.getInt("groupid");
            mImg = jsonObject.getString("img");
            mName = jsonObject.getString("name");
            // optString keeps the entity valid when "content" is absent; ensureContent then shows
            // nothing for it.
            mContent = jsonObject.optString("content");

            JSONArray placeHolderArray = jsonObject.optJSONArray("placeholder");
            if (placeHolderArray != null && placeHolderArray.length() > 0) {
                placeHolders = new ArrayList<>();
                JSONObject holderObj;
                for (int i = 0; i < placeHolderArray.length(); i++) {
                    // Entries that are not JSON objects are skipped, so a marker {n} indexes this
                    // filtered list and can differ from the position in the JSON array.
                    holderObj = placeHolderArray.optJSONObject(i);
                    if (holderObj != null) {
                        Placeholder holder = new Placeholder();
                        holder.replaceText = holderObj.optString("replace");
                        holder.option = holderObj.optInt("opt");
                        JSONObject params = holderObj.optJSONObject("params");
                        if (params != null) {
                            holder.memberId = params.optLong("memberid");
                        }
                        placeHolders.add(holder);
                    }
                }
            }

            // "pic" is read after the placeholders, so a missing "pic" marks the entity invalid
            // even though the placeholders were already filled.
            mUserAvatarURL = jsonObject.getString("pic");

            mIsValid = true;
        } catch (Throwable e) {
            mIsValid = false;
            KgLog.printStackTrace(e);
        }
    }

    @Override
    public int getGroupId() {
        return mGroupID;
    }

    @Override
    public String getImageUrl() {
        // The URL is returned whether or not parse succeeded, so it is null only if parsing
        // stopped before "pic".
        return mUserAvatarURL;
    }

    @Override
    public String[] getTexts() {
        ensureContent();
        return mTexts;
    }

    private void ensureContent() {
        // Invalid entities and empty templates produce an empty text array and an empty alert.
        if (!mIsValid || TextUtils.isEmpty(mContent)) {
            if (mTexts == null) {
                mTexts = new String[0];
            }
            if (mAlert == null) {
                mAlert = FIELD_DEFAULT;
            }

            return;
        }

        // getSpanRange never returns null, so this block runs at most once, and from then on
        // mContent holds the filled-in text instead of the template.
        if (mTexts == null || mBlueSpanRange == null) {
            mContent = replaceContent(mContent, placeHolders);
            mBlueSpanRange = getSpanRange(placeHolders);
            mTexts = new String[]{mContent};
        }

        if (mAlert == null) {
            mAlert = FIELD_DEFAULT;
            for (String text : mTexts) {
                mAlert = mAlert + text;
            }
        }
    }

    @Override
    public String getAlert() {
        ensureContent();
        return mAlert;
    }

    @Override
    public Operation[] getOperations() {
        ensureOperations();
        return mOperations;
    }

    private void ensureOperations() {
        if (mOperations != null) return;

        // Only the first placeholder decides; it needs option 1 and a positive member id,
        // otherwise an empty array is cached.
        if (mIsValid && ListUtils.isNotEmpty(placeHolders)) {
            final Placeholder holder = placeHolders.get(0);
            if (holder != null && holder.isActionable()) {
                mOperations = new Operation[]{new Operation("去看看", true) {

                    @Override
                    public int execute(BaseFragment baseFragment, int groupId, KuqunNotifyContext register) {
                        KuQunNavigator.openUserCenter(baseFragment, holder.memberId);
                        return 0;
                    }

                    @Override
                    public boolean isPersistent() {
                        return false;
                    }

                    @Override
                    public int getPriority() {
                        return 0;
                    }
                }};
            } else {
                mOperations = new Operation[0];
            }
            return;
        }
        mOperations = new Operation[0];
    }

    @Override
    public List<int[]> getBlueSpanRange() {
        return mBlueSpanRange;
    }


    @Override
    public long getUserId() {
        // Always 0 here; the member to open comes from the placeholder instead.
        return 0;
    }

    @Override
    public boolean isPairEntity() {
        return false;
    }

    /**
     * Returns content unchanged when there are no placeholders. Trace: for "Hi {0}, welcome" with
     * placeholder 0 holding "Tom", upTo copies "Hi ", the digits give index 0, Tom's start is 0 +
     * 3 and its end is 6, and the result is "Hi Tom, welcome".
     */
    public static String replaceContent(String content, List<Placeholder> params) {
        if (!ListUtils.isNotEmpty(params)) {
            return content;
        }

        // sb holds the finished output and result holds the segment being built; offset is the
        // length already moved into sb, so offset + result.length() is the output position of the
        // next insert.
        StringBuilder sb = new StringBuilder();
        int length = content.length();
        int offset = 0;

        StringBuffer result = new StringBuffer();
        ParsePosition pos = new ParsePosition(0);
        while (pos.getIndex() < length) {
            if (upTo(content, pos, result, '{')) {
                int index = pos.getIndex();
                //截取大括号中的参数
                if (index >= length) {
                    sb.append(result);
                    break;
                }
                int paramIndex = 0;
                // Reads decimal digits after the brace. The character that stops the loop is
                // consumed as well, whether it is '}', ',' or any other non-digit, and a brace
                // with no digits, such as "{}", gives index 0.
                do {
                    char ch = content.charAt(index++);
                    if (ch == '}' || ch == ',' || ch < '0' || ch > '9') {
                        break;
                    } else {
                        paramIndex = paramIndex * 10 + (ch - '0');
                        // An int overflow turns the value negative, which stops the scan and makes
                        // the bounds check below skip the marker.
                        if (paramIndex < 0) {
                            break;
                        }
                    }
                    if (index >= length) {
                        break;
                    }
                } while (true);

                pos.setIndex(index);

                // Out-of-range indexes, null placeholders and empty replacement texts insert
                // nothing, so the marker disappears from the output and that placeholder's start
                // and end stay unchanged.
                if (paramIndex >= 0 && paramIndex < params.size()) {
                    Placeholder param = params.get(paramIndex);
                    if (param != null && !TextUtils.isEmpty(param.replaceText)) {
                        param.start = offset + result.length();
                        // If the same placeholder appears twice, the later marker overwrites these
                        // positions.
                        param.end = param.start + param.replaceText.length();

                        result.append(param.replaceText);
                    }
                }
            }

            sb.append(result);
            offset += result.length();
            result.setLength(0);
        }

        return sb.toString();
    }

    /**
     * Collects the start/end pairs of every inserted placeholder into one flat array, for example
     * {3, 6, 10, 14} for two inserts. The array is the single entry of the list because the tip
     * has one text; with nothing inserted the list is empty.
     */
    public static List<int[]> getSpanRange(List<Placeholder> placeholders) {
        List<int[]> result = new ArrayList<>();
        List<Integer> offsets = new ArrayList<>();
        if (ListUtils.isNotEmpty(placeholders)) {
            for (Placeholder ph : placeholders) {
                // Placeholders that were never inserted keep end 0, which this check filters out.
                if (ph != null && ph.start >= 0 && ph.end > 0) {
                    offsets.add(ph.start);
                    offsets.add(ph.end);
                }
            }
        }

        if (ListUtils.isNotEmpty(offsets)) {
            int index = 0;
            int[] ranges = new int[offsets.size()];
            for (Integer offset : offsets) {
                ranges[index] = offset;
                index++;
            }
            result.add(ranges);
        }

        return result;
    }

    /**
     * Appends the characters of content, starting at pos, to appendBuf up to the
     * next unquoted ch. A single quote toggles quoting; two quotes in a row
     * produce a literal quote.
     */
    private static boolean upTo(String content, ParsePosition pos, StringBuffer appendBuf, char ch) {
        int i = pos.getIndex();
        boolean lastWasQuote = false;
        boolean inQuote = false;
        int limit = content.length();
        // For example, in "'{0}' {1}" the first brace is quoted and copied literally as "{0} ",
        // and the call stops just after the second brace.
        while (i < limit) {
            char c = content.charAt(i++);
            if (c == '\'') {
                // a doubled quote is a literal quote
                if (lastWasQuote) {
                    appendBuf.append('\'');
                }
                inQuote = !inQuote;
                lastWasQuote = true;
            } else if (c == ch && !inQuote) {
                // found the next marker
                pos.setIndex(i);
                return true;
            } else {
                // all other characters, and quoted markers, are
                // simply appended to the results
                appendBuf.append(c);
                lastWasQuote = false;
            }
        }
        // ran out of input without finding the marker
        pos.setIndex(i);
        return false;
    }

    /**
     * One entry of the "placeholder" array; start and end are output positions filled in by
     * replaceContent.
     */
    public static class Placeholder {
        /**
         * textView中的占位文字
         */
        public String replaceText;
        /**
         * 1：进行对应操作，0：不能进行相关操作
         */
        public int option;
        /**
         * 用户id
         **/
        public long memberId;

        /**
         * Half-open range [start, end) of the inserted text within the substituted content; both
         * stay 0 until replaceContent inserts the text.
         */
        public int start;
        public int end;

        /**
         * 1：进行对应操作，0：不能进行相关操作
         */
        public boolean isActionable() {
            return option == 1 && memberId > 0;
        }
    }

}
