package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.BaseStringCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.HashMap;

import org.apache.http.Header;

public class CompanyApproveHelper {

    public RequestHandle<?> fetchCompanyApproveInfo(long kugouId,BaseStringCallback delegate) {
        String url = FxConfigManager.getInstance().getUrl(HttpRequestType.GET_COMPANY_APPROVE_USER_INFO);
        if(TextUtils.isEmpty(url)){
            url = "https://service.live.example/platform/star/company/approve/getCompanyApproveUserInfo";
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("", kugouId);
        return sendRequest(url,delegate,null,params);
    }

    private RequestHandle<?> sendRequest(String url, BaseStringCallback delegate,Header[] headers, HashMap<String, Object> params) {
        return HttpClientFactory.newDefaultClient().url(url).params(buildCommonParams()).params(params).headers(headers).post().request(delegate);
    }

    private static HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("", GlobalUser.getUserId());
        hashMap.put("", GlobalUser.getUserId());
        hashMap.put("pid", GlobalUser.getUserId());
        hashMap.put("appid", AppFacade.getAppId());
        hashMap.put("token", GlobalUser.getToken());
        hashMap.put("platform", AppFacade.getPlatform());
        hashMap.put("version", AppFacade.getVersionCode());
        hashMap.put("source", 1);
        return hashMap;
    }
}
