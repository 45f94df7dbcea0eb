package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.modul.msgcenter.callback.ChatMsgCallback;
import com.zaltatro.dorvatia.modul.msgcenter.callback.GiftPopupCallback;
import com.zaltatro.dorvatia.modul.msgcenter.entity.ImSquareChatGiftEntity;
import com.zaltatro.dorvatia.modul.msgcenter.protocol.ImSquareApi;

/**
 * The free-gift guide of a chat page: asks how many free greeting gifts the user has left and,
 * while the page's tab is selected, shows a tip over the page telling so. The tip goes away when
 * no free gift is left, when the page leaves and when it is hidden.
 */
public class ImFreeGiftPopupDelegate extends Delegate {
    private final ChatMsgCallback host;
    private final int source;
    private View anchor;
    private PopupWindow popup;
    private TextView tipView;
    private boolean requesting;
    private int freeGiftNum;

    public ImFreeGiftPopupDelegate(Activity activity, ChatMsgCallback host, int source) {
        super(activity);
        this.host = host;
        this.source = source;
    }

    /** For a page that is no chat list: the tip shows while the page says it is visible. */
    public ImFreeGiftPopupDelegate(Activity activity, final GiftPopupCallback callback, int source) {
        this(activity, new ChatMsgCallback() {
            @Override
            public boolean isParentTabSelected() {
                return callback.isHostVisible();
            }
        }, source);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        anchor = view;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        anchor = view;
    }

    /** Asks for the free gifts left and shows the tip when there are any. */
    public void showFreeGiftGuide() {
        if (requesting || isActivityUnavailable()) {
            return;
        }
        requesting = true;
        ImSquareApi.getGiftInfo(activity.getClass(), 0, source, new ObjectCallback<ImSquareChatGiftEntity>() {
            @Override
            public void onSuccess(ImSquareChatGiftEntity entity) {
                requesting = false;
                freeGiftNum = entity == null ? 0 : entity.freeGiftNum;
                refresh();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                requesting = false;
            }

            @Override
            public void onNetworkError() {
                requesting = false;
            }
        });
    }

    /** Shows or hides the tip for the free gifts last heard of and the page's state now. */
    public void refresh() {
        if (isActivityUnavailable() || anchor == null) {
            return;
        }
        if (freeGiftNum <= 0 || host == null || !host.isParentTabSelected() || anchor.getWindowToken() == null) {
            hide();
            return;
        }
        if (popup == null) {
            tipView = new TextView(activity);
            int padding = DisplayUtils.dp2px(activity, 10f);
            tipView.setPadding(padding, padding / 2, padding, padding / 2);
            tipView.setBackgroundColor(0xCC000000);
            tipView.setTextColor(0xFFFFFFFF);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            popup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tipView.setText("你有" + freeGiftNum + "个免费礼物，快去搭讪吧");
        if (!popup.isShowing()) {
            popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dp2px(activity, 80f));
        }
    }

    /** Forgets the free gifts last heard of and hides the tip, so the next guide asks again. */
    public void reset() {
        freeGiftNum = 0;
        hide();
    }

    public void hide() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    @Override
    public void destroy() {
        hide();
        super.destroy();
    }
}
