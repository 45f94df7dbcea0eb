/*
 * Fetches profile details for a batch of group members in one request and turns each returned
 * entry into a KuQunMember. fetchMemberInfos serializes the id set into a JSON array string. It
 * puts that string, the group id and the current user id into extraParams on a fresh protocol
 * instance and calls request. The status fields and the parsed members are then copied into a
 * MemberInfoListResult. buildConfigKey, getPath and getConfigUrl supply the endpoint details to
 * BaseProtocol.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.session.UserInfoHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberInfoListProtocol  extends BaseProtocol {

	/**
	 * Returns null, not an empty result, when memberIds is null or empty; otherwise ids {5, 9}
	 * become the string "[5,9]" sent as memberid, in the set's iteration order.
	 */
	public static MemberInfoListResult fetchMemberInfos(Set<Long> memberIds, int groupId) {
		if (memberIds != null && memberIds.size() > 0) {
			Iterator<Long> iterator = memberIds.iterator();
			JSONArray array = new JSONArray();
			while (iterator.hasNext()) {
				array.put(iterator.next());
			}
			String members = array.toString();
			MemberInfoListResult result = new MemberInfoListResult();
			GroupMemberInfoListProtocol protocol = new GroupMemberInfoListProtocol();
			protocol.extraParams.put("groupid", groupId);
			protocol.extraParams.put("memberid", members);
			protocol.extraParams.put("userid", UserInfoHelper.getUserId());
			EmotionResult res = protocol.request();
			result.code = res.status;
			result.subCode = res.errcode;
			result.message = res.errorMsg;
			// Members are parsed whatever the status codes are, so success has to be checked
			// separately through isSuccess.
			parseMembers(result, res.resultStr);
			return result;
		}
		return null;
	}

	@Override
	protected ConfigKey buildConfigKey(Object... objects) {
		return KuqunConfigKeys.memberInfoList;
	}

	private static void parseMembers(MemberInfoListResult result, String resultStr) {
		if (TextUtils.isEmpty(resultStr)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(resultStr);
			if (array.length() > 0) {
				// getJSONObject throws on a non-object entry, which ends parsing there; members
				// added before it stay in the result.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					long memberId = jsonObject.optLong("member_id");
					// Entries whose member_id is missing, non-numeric or not positive are skipped,
					// because optLong returns 0 for those.
					if (memberId > 0) {
						KuQunMember member = KuQunMember.obtain(memberId);
						member.setNick_name(jsonObject.optString("nick_name"));
						member.setName(jsonObject.optString("name"));
						member.setImg(jsonObject.optString("img"));
						// gender defaults to -1 when absent, while the other int fields default to
						// 0.
						member.setGender(jsonObject.optInt("gender", -1));
						member.setVipType(jsonObject.optInt("vip_type"));
						member.setMusicPackType(jsonObject.optInt("package_type"));
						member.setHeadWear(jsonObject.optString("headwear"));
						member.setRichMedal(jsonObject.optInt("rich_medal"));
						member.setMedalImg(jsonObject.optString("activity_medal_img"));
						member.setWealthLevel(jsonObject.optInt("wealth_level"));
						member.setRichLevelBean(YSRichStarLevel.parseFromJson(jsonObject));
						JSONObject nameplate = jsonObject.optJSONObject("nameplate");
						// Nameplate fields are set only when the nameplate object exists.
						if (nameplate != null) {
							member.setPropNamePlate(nameplate.optString("name"));
							member.setPropTeamLevel(nameplate.optInt("level"));
							member.setPropCaptain(nameplate.optInt("is_captain") == 1);
						}
						result.members.add(member);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getPath() {
		return "GroupBatchGetInfoListRequestPackage";
	}

	@Override
	protected String getConfigUrl(ConfigKey key) {
		return "https://group.example/api/v3/member/get_info_list";
	}

	public static class MemberInfoListResult {

		public int code; // 请求是否成功
		public int subCode; // 业务返回的code
		public String message; // 错误信息

		public List<KuQunMember> members = new ArrayList<>();

		/**
		 * Success needs both the transport code 1 and the business subCode 0; for example code 1
		 * with subCode 3 is a failure.
		 */
		public boolean isSuccess() {
			return code == 1 && subCode == 0;
		}
	}
}
