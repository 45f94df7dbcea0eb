/*
 * Fetches one page of a group's blacklist for an admin and builds a MemberListResult from it.
 * fetchMembers posts its parameters through BaseRetrofitProtocol and copies the status fields from
 * the reply. Only when status is 1 and the data string is non-empty does it parse the total and
 * the info array into Member2 entries.
 */
package com.zaltatro.android.kuqun.blacklist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.network.RequestParams2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉黑成员列表
 *
 */
public class BlackListMemberList {

    public class Member2 {

        public String name;
        public String avatar;
        public long memberId;
        public int gender;
    }

    public class MemberListResult {

        public int total;
        public int status; // 1:获取成功、0:获取失败
        public int errcode;
        public String error;

        public boolean isSuccess() {
            return status == 1;
        }

        public int getTotal() {
            return total;
        }

        public List<Member2> getMembers() {
            return members;
        }

        /**
         * The list starts empty rather than null, so getMembers never returns null for a result
         * built by fetchMembers.
         */
        public List<Member2> members = new ArrayList<Member2>();

        public void addMember(Member2 member) {
            members.add(member);
        }
    }

    /**
     * 拉黑成员列表
     *
     * @return MemberListResult对象
     */
    public MemberListResult fetchMembers(long adminId, int groupId, int page) {

        MemberListResult result = new MemberListResult();

        RequestParams2 requestParams = RequestParams2.create()
                .putObject("adminid", adminId)
                .putAppId(new String[0])
                .putToken(new String[0])
                .putVersion()
                .putPlatform("plat")
                .putObject("groupid", groupId)
                .putObject("page", page);

        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        BaseRetrofitProtocol.RetrofitElementResult elementResult = protocol.postRequest(requestParams,
                KuqunConfigKeys.BLACKLIST_GET_LIST,
                "https://m1fxgroup.zaltatro.com/api/v3/blacklist/getlist",
                "GetBlackListMemberProtocol");

        // A null reply returns the untouched result, whose status defaults to 0, so isSuccess is
        // false.
        if (elementResult == null) {
            return result;
        }

        result.status = elementResult.status;
        result.errcode = elementResult.errcode;
        result.error = elementResult.error;

        String body = elementResult.getDataString();

        // Any status other than 1 keeps the copied error fields and an empty member list, with
        // total 0.
        if (result.status == 1 && !TextUtils.isEmpty(body)) {
            try {

                JSONObject object = new JSONObject(body);

                // total is taken from the server as sent and is not checked against the number of
                // entries parsed below.
                result.total = object.optInt("total");

                JSONArray array = object.optJSONArray("info");
                if (array != null && array.length() > 0) {

                    for (int idx = 0; idx < array.length(); idx++) {

                        JSONObject memberJSONObject = array.optJSONObject(idx);

                        // Entries that are not objects or lack member_id are skipped. For example,
                        // an info array of three objects where one has no member_id yields two
                        // members, while total still holds whatever the server sent.
                        if (memberJSONObject != null && memberJSONObject.has("member_id")) {

                            Member2 member = new Member2();

                            member.name = memberJSONObject.optString("name", "");
                            // Missing fields fall back to an empty name, an avatar built from an
                            // empty img, member id 0 and gender 2.
                            member.avatar = ImageUrls.to200x200Url(memberJSONObject.optString("img", ""));
                            member.memberId = memberJSONObject.optLong("member_id", 0);
                            member.gender = memberJSONObject.optInt("gender", 2);

                            result.addMember(member);

                        }

                    }

                }

            } catch (Exception e) {
                // Members parsed before the failure stay in the list and total keeps its value.
                // Only status is reset, so isSuccess turns false.
                result.status = 0;// 解析失败
            }
        }

        return result;
    }

}
