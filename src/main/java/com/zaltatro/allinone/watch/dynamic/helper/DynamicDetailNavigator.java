/*
 * Builds explicit intents that open DynamicDetailActivity in one of three ways: from a dynamic
 * item already in memory, or from the message list with only ids, optionally with a comment to
 * show first. All three return silently on a null context and fill the extras the activity reads
 * by fixed string keys.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicDetailActivity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

public class DynamicDetailNavigator {

    //动态详情
    public static void openDynamicDetail(Context context, int detailType, DynamicsDetailEntity.DynamicsItem mItemData, DynamicsDetailEntity.StarInfo starInfo,
                                         boolean isHost, boolean isIdolFans, int lastTabId) {
        if (context == null) {
            return;
        }
        // Extras go through a Bundle because the item and star info are Parcelables;
        // IS_FROM_MSG_LIST is always false here, unlike the two message-list entry points.
        Bundle bundle = new Bundle();
        bundle.putInt("DYNAMIC_TYPE", detailType);
        bundle.putParcelable("DYNAMIC_ITEM", mItemData);
        bundle.putParcelable("STAR_INFO", starInfo);
        bundle.putBoolean("IS_HOST", isHost);
        bundle.putBoolean("IS_IDOL_FANS", isIdolFans);
        bundle.putBoolean("IS_FROM_MSG_LIST", false);
        // The lastTabId argument is stored under FIRST_ACTION, not under FIRST_SHOW_TAB as in
        // openCommentDetailFromMsg.
        bundle.putInt("FIRST_ACTION", lastTabId);

        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //从消息列表跳转进来的评论详情
    public static void openCommentDetailFromMsg(Context context, String dynamicId, long starKugouId, int showTab, DynamicsCommentListEntity.DynamicsCommentEntity entity) {

        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, DynamicDetailActivity.class);
        // Comment details from the message list use DYNAMIC_TYPE 7, while openDynamicDetailFromMsg
        // uses 11; only ids are passed, no item.
        intent.putExtra("DYNAMIC_TYPE", 7);
        intent.putExtra("IS_FROM_MSG_LIST", true);
        intent.putExtra("DYNAMIC_ID", dynamicId);
        intent.putExtra("STAR_KUGOU_ID", starKugouId);
        intent.putExtra("FIRST_SHOW_TAB", showTab);
        // FIRST_SHOW_COMMENT is left out entirely when entity is null, so the activity sees a
        // missing extra rather than a null one.
        if (entity != null) {
            intent.putExtra("FIRST_SHOW_COMMENT", entity);
        }
        context.startActivity(intent);
    }

    //从消息列表跳转进来的动态详情
    public static void openDynamicDetailFromMsg(Context context, String dynamicId, long starKugouId) {

        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("DYNAMIC_TYPE", 11);
        intent.putExtra("IS_FROM_MSG_LIST", true);
        intent.putExtra("DYNAMIC_ID", dynamicId);
        intent.putExtra("STAR_KUGOU_ID", starKugouId);
        context.startActivity(intent);
    }

}
