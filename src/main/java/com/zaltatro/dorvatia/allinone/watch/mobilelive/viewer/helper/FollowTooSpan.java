package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;

import java.lang.ref.WeakReference;

/**
 * The "follow too" label after a follow line: a click follows the target (a signed-out viewer is
 * sent to sign in first), and once the follow succeeds the chat is redrawn so the labels go.
 */
public class FollowTooSpan extends ClickableSpan {
    private final WeakReference<Context> contextRef;
    private final long targetId;
    private final WeakReference<ViewerMessageAdapter> adapterRef;
    private final MobileFollowMsg msg;

    public FollowTooSpan(Context context, long targetId, ViewerMessageAdapter adapter, MobileFollowMsg msg) {
        this.contextRef = new WeakReference<>(context);
        this.targetId = targetId;
        this.adapterRef = new WeakReference<>(adapter);
        this.msg = msg;
    }

    @Override
    public void onClick(View widget) {
        Context context = contextRef.get();
        if (context == null && widget != null) {
            context = widget.getContext();
        }
        if (context == null || targetId <= 0L) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(context);
            return;
        }
        FollowHelper.follow(context, targetId, true, new FollowHelper.FollowCallback() {
            @Override
            public void onSuccess() {
                LiveRoomInOneStaticCache.setFollowing(true);
                ViewerMessageAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // FollowHelper has shown the failure; the label stays so the viewer can retry.
                ViewerMessageAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The label keeps the colour span set over it and is not underlined.
        ds.setUnderlineText(false);
    }
}
