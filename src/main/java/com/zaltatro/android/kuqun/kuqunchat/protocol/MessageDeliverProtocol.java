/*
 * Reports chat events to the message-deliver endpoint. Each public method packs its fields into a
 * JSON object and serializes it as the info string. It then hands that string to deliverMessage,
 * which adds app id, token, version, platform, group and sender ids and sends it synchronously
 * through KuqunNetworkClient. The two gift methods send the current user as sender, while
 * deliverFollowMessage takes the sender id from its caller.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.ComboGiftInfo;
import com.zaltatro.android.kuqun.request.ApiConfig;
import com.zaltatro.android.kuqun.request.KuqunNetworkClient;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.session.UserInfoHelper;

import org.json.JSONObject;

public class MessageDeliverProtocol {

	/**
	 * 送礼明细消息提交
	 *
	 * @param senderName 赠送者昵称
	 * @param rNm        接收者的昵称
	 */
	public KuqunNetResult deliverGiftMessage(int groupId, String msgType, String senderName, String rNm, boolean isRoomRecharge, ComboGiftInfo comboGiftInfo) {
		// If building the JSON throws, for example because comboGiftInfo is null, info stays empty
		// and the message is still delivered.
		String info = "";
		try {
			JSONObject object = new JSONObject();
			object.put("nickname", senderName);
			object.put("total", comboGiftInfo.getTotalGiftNum());
			object.put("spec", comboGiftInfo.isPlayed() ? 1 : 0);
			object.put("seq", comboGiftInfo.getUniqueKey());
			object.put("live_mode", GroupStatusManager.getInstance().getLiveMode());
			// Enabled combos report batch fields, with targets taken from getComboName; other
			// gifts report a single receiver through r_nm, r_id and r_type, where room recharge
			// maps to 0 and anything else to 2.
			if (comboGiftInfo.isEnabled()) {
				object.put("gift_mode", GroupStatusManager.getInstance().canEnterGame() ? 0 : 1);
				object.put("batch", 1);
				object.put("targetids", comboGiftInfo.getComboName());
				object.put("send_all",comboGiftInfo.isAnimated() ? 1 : 0);
			} else {
				object.put("giftname", comboGiftInfo.getSenderIcon());
				object.put("r_type", isRoomRecharge ? 0 : 2);
				object.put("r_nm", rNm);
				object.put("r_id", comboGiftInfo.getComboId());
				// glamour is included only in combo mode.
				if (comboGiftInfo.isComboMode()) {
					object.put("glamour", comboGiftInfo.getTotalValue());
				}
			}
			info = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deliverMessage(groupId, UserInfoHelper.getUserId(), msgType, info);
	}

	/**
	 * 礼物面板赠送礼物消息上报
	 *
	 * @param senderName   礼物赠送者的昵称
	 * @param rNm   接收者的昵称
	 * @param rId   接收者的id
	 * @param note  礼物名称
	 */
	public KuqunNetResult deliverGiftMessageWithPack(int groupId, String msgType, String senderName, int total, String seq,
	                                   boolean isRoomRecharge, String rNm, long rId, String note, int price, int glamourNum,
	                                   boolean giftPrivilege, boolean isRepairMsg) {
		String info = "";
		try {
			JSONObject object = new JSONObject();
			object.put("nickname", senderName);
			object.put("total", total);
			object.put("spec", giftPrivilege ? 1 : 0);
			object.put("seq", seq);
			object.put("giftname", note);
			object.put("r_type", isRoomRecharge ? 0 : 2);
			object.put("r_nm", rNm);
			object.put("r_id", rId);
			// glamour is sent only when price is exactly 1; any other price leaves it out.
			if (price == 1) {
				object.put("glamour", glamourNum);
			}
			// from_pack is set to 1 on every report made by this method.
			object.put("from_pack", 1);
			//是否包含未解析
			object.put("has_unknown", isRepairMsg ? 1 : 0);
			info = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deliverMessage(groupId, UserInfoHelper.getUserId(), msgType, info);
	}

	/**
	 * 关注提示
	 */
	public KuqunNetResult deliverFollowMessage(long groupId, long fromid, int msgType, String nickname, String userpic, int followType) {
		String info = "";
		try {
			JSONObject object = new JSONObject();
			object.put("nickname", nickname);
			object.put("userpic", userpic);
			object.put("followType", followType);
			info = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// msgType is sent as its decimal string, so 5 becomes "5".
		return deliverMessage(groupId, fromid, String.valueOf(msgType), info);
	}

	/**
	 * groupid and fromid go through putObject, while msgtype and info go through put as strings;
	 * the call blocks until KuqunNetworkClient returns its result.
	 */
	private KuqunNetResult deliverMessage(long groupId, long fromid, String msgtype, String info) {
		RequestParams2 params = RequestParams2.create()
				.putAppId()
				.putToken()
				.putVersion()
				.putPlatform("plat")
				.putObject("groupid", groupId)
				.putObject("fromid", fromid)
				.put("msgtype", msgtype)
				.put("info", info);
		ApiConfig request = new ApiConfig(KuqunConfigKeys.messageDeliver, "https://group.example/api/v3/message/deliver", "messagedeliver");
		return new KuqunNetworkClient().executeSync(params, request);
	}
}
