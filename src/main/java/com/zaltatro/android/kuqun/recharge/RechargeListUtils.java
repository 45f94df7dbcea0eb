package com.zaltatro.android.kuqun.recharge;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class RechargeListUtils {
    private static List<String> collectBonusTexts(List<RechargePannelBean> list, boolean isFirstRecharge, int money) {
        List<String> detailList = new ArrayList<>();
        if (list == null) {
            return detailList;
        }
        List<RechargePannelBean> copy = new ArrayList<>(list);
        Collections.sort(copy, new Comparator<RechargePannelBean>() {
            @Override
            public int compare(RechargePannelBean o1, RechargePannelBean o2) {
                return (int) (o2.getRmb() - o1.getRmb());
            }
        });
        boolean hasFirstReached = false;
        boolean hasBigReached = false;
        for (int i = 0; i < copy.size(); i++) {
            RechargePannelBean bean = copy.get(i);
            boolean reached = (money >= bean.getRmb());
            // 首充
            if (isFirstRecharge  && reached &&  bean.isFirstRecharge() && !hasFirstReached) {
                if (!TextUtils.isEmpty(bean.getText())) {
                    detailList.add(bean.getText());
                    hasFirstReached = true;
                }
            }

            // 大额充值
            if (reached && bean.isLargeDERecharge() && !hasBigReached) {
                if (!TextUtils.isEmpty(bean.getText())) {
                    detailList.add(bean.getText());
                    hasBigReached = true;
                }
            }
        }
        return detailList;
    }

    private static String buildBonusDescription(List<String> detailList) {
        if (detailList == null || detailList.size() == 0) {
            return "";
        }
        String result = "说明：额外获得";
        StringBuilder df = new StringBuilder(result);
        for (int i = 0; i < detailList.size(); i++) {
            df.append(detailList.get(i));
            if (i != detailList.size() - 1) {
                df.append("");
            }
        }

        return df.toString();
    }

    public static String getBonusDescription(List<RechargePannelBean> list, boolean isFirstRecharge, int money) {
        List<String> detailList = collectBonusTexts(list, isFirstRecharge, money);
        return buildBonusDescription(detailList);
    }

    public static List<RechargePannelBean> truncateList(List<RechargePannelBean> originalList, int maxSize) {
        if (originalList != null && originalList.size() > maxSize) {
            return originalList.subList(0, maxSize);
        } else {
            return originalList;
        }
    }

    public static double getRechargeMoney(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject params = jsonObject.optJSONObject("params");
            if (params != null) {
                double money = params.optDouble("rechargeMoney", 0d);
                if (money > 0) {
                    return money;
                }
            }
        }
        return 0d;
    }

}
