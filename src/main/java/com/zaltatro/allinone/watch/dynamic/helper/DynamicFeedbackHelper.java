package com.zaltatro.allinone.watch.dynamic.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicFeedbackTypeEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The "not interested" menu of a dynamic: one entry that leads on to the reasons
 * (DynamicsTypeHelper.showFeedbackDialog); getFeedbackTypes gives the reasons of an item.
 */
public class DynamicFeedbackHelper {

    private Dialog dialog;

    /** Shows the menu entry; contentTypeDesc names the item's kind when there is one. */
    public void show(Activity activity, String contentTypeDesc, View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismiss();
        TextView entry = new TextView(activity);
        int padding = DisplayUtils.dip2px(activity, 16);
        entry.setPadding(padding, padding, padding, padding);
        entry.setTextSize(15);
        entry.setTextColor(Color.parseColor("#FF333333"));
        entry.setBackgroundColor(Color.WHITE);
        entry.setText(TextUtils.isEmpty(contentTypeDesc) ? "不感兴趣" : "不感兴趣（" + contentTypeDesc + "）");
        entry.setOnClickListener(listener);
        this.dialog = new Dialog(activity);
        this.dialog.setContentView(entry);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = null;
    }

    /** The reasons offered for an item: its author, and its content type when that has a name. */
    public List<DynamicFeedbackTypeEntity> getFeedbackTypes(DynamicsDetailEntity.DynamicsItem item) {
        List<DynamicFeedbackTypeEntity> types = new ArrayList<>();
        if (item == null) {
            return types;
        }
        if (item.kugouId > 0) {
            String author = item.starInfo != null && !TextUtils.isEmpty(item.starInfo.nickName) ? item.starInfo.nickName : "该主播";
            types.add(new DynamicFeedbackTypeEntity(DynamicFeedbackTypeEntity.TYPE_AUTHOR, String.valueOf(item.kugouId),
                    "不想看" + author + "的动态"));
        }
        if (!TextUtils.isEmpty(item.contentTypeDesc)) {
            types.add(new DynamicFeedbackTypeEntity(DynamicFeedbackTypeEntity.TYPE_CONTENT, String.valueOf(item.contentType),
                    "减少" + item.contentTypeDesc + "类内容"));
        }
        return types;
    }
}
