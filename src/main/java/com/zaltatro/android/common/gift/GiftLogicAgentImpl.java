/*
 * Answers the gift download module's questions from app state: the channel as text and the id of
 * the user currently signed in.
 */
package com.zaltatro.android.common.gift;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.gift.agent.IGiftLogicAgent;

/**
 * 礼物下载模块向宿主取用户与渠道信息：渠道号、当前登录用户，列表地址用模块默认的。
 */
public class GiftLogicAgentImpl implements IGiftLogicAgent {

    @Override
    public String getChannel() {
        // String.valueOf turns whatever AppFacade returns into text.
        return String.valueOf(AppFacade.getChannel());
    }

    @Override
    public String getDownListUrl() {
        return "";
    }

    @Override
    public long getKugouId() {
        return GlobalUser.getKugouId();
    }
}
