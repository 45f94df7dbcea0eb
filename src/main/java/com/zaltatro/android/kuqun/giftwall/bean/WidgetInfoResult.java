/*
 * Gson-mapped response listing entry-point tags under "task_pendant", each with a name, link, jump
 * type, icon, show flag, sign string and a category that defaults to 0; it counts as successful
 * only when the base check passes and the payload is present.
 */
package com.zaltatro.android.kuqun.giftwall.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

import java.util.List;

/**
 * @Description: 入口标签信息解析
 */
public class WidgetInfoResult extends KuqunNetResult {
    public Data data;

    public static class Data implements INotObfuscateEntity {
        @SerializedName("task_pendant")
        public List<taskInfo> rankList;
    }

    public static class taskInfo implements INotObfuscateEntity{
        public int category = 0;
        //入口名称
        public String name;
        // 跳转连接
        public String link;
        //连接类型
        public int jump;
        //入口icon
        public String icon;
        //是否显示
        public int show;
        public String sign;

    }

    @Override
    public boolean isNetSucceed() {
        return super.isNetSucceed() && data != null;
    }
}
