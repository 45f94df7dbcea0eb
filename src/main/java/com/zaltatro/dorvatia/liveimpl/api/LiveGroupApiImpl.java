/*
 * Implements the group API. It pre-loads the star level resource zip through the shared IconLoader
 * and starts YS real-name authentication, choosing what to do from the transaction id's prefix.
 */
package com.zaltatro.dorvatia.liveimpl.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.core.common.iconload.loader.IconLoader;
import com.zaltatro.dorvatia.liveapi.group.LiveGroupApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

public class LiveGroupApiImpl implements LiveGroupApi {
    /**
     * 预下载主播等级资源
     */
    @Override
    public void downloadStarLevelRes() {
        IconLoader.getInstance().load(FAConstant.getStarLevelSourceZip());
    }

    /**
     * 启动余生实名认证
     *
     * @param context       上下文
     * @param transactionId 认证订单
     * @param appCode       应用码
     * @param extra         附加参数
     */
    public void startAuthForYS(Context context, String transactionId, String appCode, String extra) {
        // Checks run in this order: empty, then the prefixes RI and RV, each refused with its own
        // toast, then RC, which opens the auth page. Any other id is refused with a toast that
        // quotes it in full, so "RX1" shows "RX1".
        if (TextUtils.isEmpty(transactionId)) {
            FxToast.show(null, "认证订单为空");

        }else if(transactionId.startsWith("RI")){
            FxToast.show(null, "暂不支持的认证方式：RI");

        }else if(transactionId.startsWith("RV")){
            FxToast.show(null, "暂不支持的认证方式：RV");

        }else if(transactionId.startsWith("RC")){
            // Only RC ids get here. The transaction id, appCode and extra are forwarded as given;
            // the remaining extras are fixed values.
            Intent intent = new Intent();
            intent.putExtra("ys_transaction_id", transactionId);
            intent.putExtra("ys_appcode", appCode);
            intent.putExtra("ys_extra", extra);
            intent.putExtra("is_show_auth_tips", false);
            intent.putExtra("auth_type", 6);
            intent.putExtra("PHONE_NUMBER", "");
            intent.putExtra("biz", 0);

            // LiveBaseManager opens the page under the name "yuShengCertification" with the intent
            // built above.
            LiveBaseManager.getInstance().openAuth(context, intent, "yuShengCertification");

        }else {
            FxToast.show(null, "暂不支持的认证方式：" + transactionId);
        }


    }


}
