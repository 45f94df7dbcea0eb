package com.zaltatro.dorvatia.proxy;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.utils.entity.OperatorInfo;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.LiveAppType;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.proxy.chinanet.ChinanetSpKeys;
import com.zaltatro.dorvatia.proxy.unicom.UnicomSpKeys;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.List;
import java.util.Locale;

/**
 * The carrier free-flow proxy. A user who activated a free-flow card (Unicom "king card" or
 * Telecom) has the app's traffic on the mobile network of that card counted free: while the
 * device is on that card's mobile network, requests carry the proxy headers. The activation is
 * kept in SpUtils under UnicomSpKeys / ChinanetSpKeys, so it survives restarts; init() reads it.
 */
public class ProxyManager {

    public static final int PROXY_TYPE_NONE = 0;
    public static final int PROXY_TYPE_UNICOM = 1;
    public static final int PROXY_TYPE_TELECOM = 2;

    private static final String TAG = "ProxyManager";
    private static final String HEADER_PROXY_TYPE = "X-Flow-Proxy-Type";
    private static final String HEADER_PROXY_PHONE = "X-Flow-Proxy-Phone";
    private static final String HEADER_PROXY_PLAN = "X-Flow-Proxy-Plan";

    private static volatile ProxyManager instance;

    private volatile int proxyType = PROXY_TYPE_NONE;
    private volatile String phone;
    private volatile String plan;
    private volatile String operator;

    private ProxyManager() {
    }

    public static ProxyManager getInstance() {
        if (instance == null) {
            synchronized (ProxyManager.class) {
                if (instance == null) {
                    instance = new ProxyManager();
                }
            }
        }
        return instance;
    }

    /** Reads the activated card, if any. */
    public synchronized void init() {
        Context context = DorvatiaRouter.getApplication();
        if (context == null) {
            return;
        }
        String unicomPhone = SpUtils.getString(context, UnicomSpKeys.UNICOM_PHONE, "");
        String chinanetPhone = SpUtils.getString(context, ChinanetSpKeys.CHINANET_PHONE, "");
        if (!TextUtils.isEmpty(unicomPhone)) {
            proxyType = PROXY_TYPE_UNICOM;
            phone = unicomPhone;
            plan = SpUtils.getString(context, UnicomSpKeys.UNICOM_PLAN, "");
            operator = SpUtils.getString(context, UnicomSpKeys.UNICOM_OPERATOR, "");
        } else if (!TextUtils.isEmpty(chinanetPhone)) {
            proxyType = PROXY_TYPE_TELECOM;
            phone = chinanetPhone;
            plan = "";
            operator = SpUtils.getString(context, ChinanetSpKeys.CHINANET_OPERATOR, "");
        } else {
            proxyType = PROXY_TYPE_NONE;
            phone = null;
            plan = null;
            operator = null;
        }
        AppLog.debug(TAG, "init: type=" + proxyType);
    }

    /**
     * Stores a Unicom card activated on the web page: its phone number and plan, and the operator
     * of the SIM in use, which later decides whether the proxy applies.
     */
    public synchronized void activeKingCard(String phone, String planName) {
        Context context = DorvatiaRouter.getApplication();
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        String simOperator = getSimOperator(context);
        SpUtils.putString(context, UnicomSpKeys.UNICOM_PHONE, phone);
        SpUtils.putString(context, UnicomSpKeys.UNICOM_PLAN, planName == null ? "" : planName);
        SpUtils.putString(context, UnicomSpKeys.UNICOM_OPERATOR, simOperator);
        this.proxyType = PROXY_TYPE_UNICOM;
        this.phone = phone;
        this.plan = planName;
        this.operator = simOperator;
    }

    /** A free-flow card is activated and this build supports free flow. */
    public boolean isProxyEnabled() {
        return proxyType != PROXY_TYPE_NONE && AppConfig.isFlowFreeSupported();
    }

    /** The proxy is in use now: a card is activated and the device is on its mobile network. */
    public boolean isProxyMode() {
        if (!isProxyEnabled() || !NetworkUtils.isMobileNetwork()) {
            return false;
        }
        Context context = DorvatiaRouter.getApplication();
        String current = context != null ? getSimOperator(context) : "";
        return TextUtils.isEmpty(operator) || operator.equals(current);
    }

    public int getProxyType() {
        return isProxyEnabled() ? proxyType : PROXY_TYPE_NONE;
    }

    /** Code of the host app for the proxy service: 0 this app, then Kugou, Kuwo, Juxing, Yusheng. */
    public int getAppType() {
        LiveAppType type = AppRuntime.getAppType();
        switch (type) {
            case DORVATIA:
                return 0;
            case KUGOU:
                return 1;
            case KUWO:
                return 2;
            case JUXING:
                return 3;
            case YUSHENG:
                return 4;
            default:
                return -1;
        }
    }

    /** Only http(s) requests made while the proxy is in use go through it. */
    public boolean shouldProxy(String url) {
        if (TextUtils.isEmpty(url) || !isProxyMode()) {
            return false;
        }
        String lower = url.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The given headers plus the ones naming the free-flow card. */
    public Header[] addProxyHeaders(Header[] headers, String url) {
        int size = headers == null ? 0 : headers.length;
        Header[] result = new Header[size + 3];
        if (size > 0) {
            System.arraycopy(headers, 0, result, 0, size);
        }
        result[size] = new BasicHeader(HEADER_PROXY_TYPE, String.valueOf(proxyType));
        result[size + 1] = new BasicHeader(HEADER_PROXY_PHONE, phone == null ? "" : phone);
        result[size + 2] = new BasicHeader(HEADER_PROXY_PLAN, plan == null ? "" : plan);
        return result;
    }

    /**
     * The SIM cards in the device: how many (0, 1 or 2), the operator code of each slot, and as
     * flag the proxy type of the slot whose operator holds the activated card ("" otherwise).
     */
    public OperatorInfo getOperatorInfo() {
        Context context = DorvatiaRouter.getApplication();
        if (context == null) {
            return null;
        }
        String primary = "";
        String secondary = "";
        int simCount = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> list = sm != null ? sm.getActiveSubscriptionInfoList() : null;
                if (list != null) {
                    for (SubscriptionInfo info : list) {
                        String code = String.format(Locale.US, "%03d%02d", info.getMcc(), info.getMnc());
                        if (info.getSimSlotIndex() == 0) {
                            primary = code;
                        } else {
                            secondary = code;
                        }
                        simCount++;
                    }
                }
            }
        } catch (SecurityException e) {
            AppLog.debug(TAG, "no permission to read subscriptions");
        }
        if (simCount == 0) {
            primary = getSimOperator(context);
            simCount = TextUtils.isEmpty(primary) ? 0 : 1;
        }
        String activeFlag = proxyType == PROXY_TYPE_NONE ? "" : String.valueOf(proxyType);
        String primaryFlag = !TextUtils.isEmpty(operator) && operator.equals(primary) ? activeFlag : "";
        String secondaryFlag = !TextUtils.isEmpty(operator) && operator.equals(secondary) ? activeFlag : "";
        return new OperatorInfo(Math.min(simCount, 2), primary, secondary, primaryFlag, secondaryFlag);
    }

    private static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm != null ? tm.getSimOperator() : null;
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }
}
