/*
 * Carries a song-order message and turns it into one display line. isValid accepts the message
 * only when it has an order id. Content.getMessage builds the text from the stored fields and the
 * order type. It uses getCoin and getCouponCoin to turn the string amounts into numbers, and a
 * missing or malformed amount counts as zero.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class OrderSongMsg extends MobileSocketEntity {

	/**
	 * Starts as an empty Content, so a new message fails isValid until orderId is filled.
	 */
	public Content content = new Content();
	/**
	 * Compared case-insensitively with "2" in getMessage: "2" selects the chorus wording, and
	 * every other value selects the plain song-order wording.
	 */
	public String orderType = "1";

	/**
	 * Checks content for null because the field is public and can be reassigned.
	 */
	public boolean isValid(){
		return content != null && !TextUtils.isEmpty(content.orderId);
	}

	public static class Content implements BaseEntity {
		public String orderId = "";
		public String starKugouId = "";
		public String nickName = "";
		public String songName = "";
		public String coin = "";
		public String songHash = "";
		public String albumCoverUrl = "";
		public String couponCoin = "";
		public String starNickName = "";
		public String userNickName = "";
		public int type;
		public int currentRank;
		public long totalCoin;
		public long userKugouId;
		public int richLevel;
		/**
		 * Only type 2 counts as a reward. A reward message shows the added coin, totalCoin and
		 * currentRank.
		 */
		public boolean isReward(){
			return this.type == 2;
		}

        /**
         * Non-reward free orders (coin parses to 0) get the free wording. Paid chorus orders name
         * both userNickName and starNickName. Paid plain orders split the price into star coins
         * and coupon value, for example coin "10" and couponCoin "3" give "pays 7 and a coupon
         * worth 3". Reward text prints the raw coin string, while the split uses parsed values.
         */
        public String getMessage(String orderType) {
            String actionName = "2".equalsIgnoreCase(orderType) ? "合唱" : "点歌";
            String message = "";
            if(isReward()){
                message = String.format("%s 追加打赏%s星币（共支付%s星币），将%s曲目《%s》排至第%s位", this.nickName, this.coin, this.totalCoin, actionName, this.songName, this.currentRank);
            }else {
                int coin = this.getCoin();
                if (coin == 0) {
                    if ("2".equalsIgnoreCase(orderType)) {
                        message = String.format("%s 邀请 %s %s《%s", this.userNickName ,this.starNickName, actionName, this.songName) + "》，这首歌本场免费合唱哦";
                    }else {
                        message = String.format("%s %s《%s", this.nickName, actionName, this.songName) + "》，这首歌本场免费点哦";
                    }
                } else {
                    if ("2".equalsIgnoreCase(orderType)) {
                        message = String.format("%s 支付%s星币，邀请%s%s《%s》", this.userNickName, this.coin, this.starNickName, actionName, this.songName);
                    }else {
                        int couponCoin = this.getCouponCoin();
                        // Clamps at zero: coin 3 with a coupon worth 5 gives 0, so the coupon-only
                        // wording shows 5.
                        int starCoin = Math.max(coin - couponCoin, 0);
                        if (couponCoin == 0) {
                            message = String.format("%s 支付%s星币，%s《%s》", this.nickName, this.coin, actionName, this.songName);
                        } else if (starCoin == 0) {
                            message = String.format("%s 打赏价值%s星币点歌券，%s《%s》", this.nickName, couponCoin, actionName, this.songName);
                        } else {
                            message = String.format("%s 支付%s星币及价值%s星币点歌券，%s《%s》", this.nickName, starCoin, couponCoin, actionName, this.songName);
                        }
                    }
                }
            }
            return message;
        }

		/**
		 * An empty, null or non-numeric string makes parseInt throw. The method then prints the
		 * stack trace and returns 0, which getMessage treats as a free order.
		 */
		public int getCoin() {
			try {
				return Integer.parseInt(coin);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 0;
		}
		
		public int getCouponCoin() {
			try {
				return Integer.parseInt(couponCoin);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return 0;
		}
	}
}
