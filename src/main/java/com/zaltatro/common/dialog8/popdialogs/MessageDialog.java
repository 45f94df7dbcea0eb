package com.zaltatro.common.dialog8.popdialogs;

import android.content.Context;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.PendingRefCounter;
import com.zaltatro.common.dialog8.ButtonDialog;
import com.zaltatro.common.utils.KgLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通用消息对话框
 */
public class MessageDialog extends ButtonDialog {
    /**
     * 默认布局
     */
    private static final int layoutId = KuqunResources.LayoutRes.dialog_message;
    protected TextView messageView;
    private int maxLines = -1;
    private String title = null;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        View v = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        messageView = (TextView) v.findViewById(
                KuqunResources.IdRes.dialog_message_text);
        applyBreakStrategy();
        return v;
    }

    @Override
    public void show() {
        super.show();
        if (!useSkin) {
            messageView.setTextColor(getContext().getResources().getColor(
                    KuqunResources.ColorIds.dialog_text_color));
        }
        PendingRefCounter.incrementRefCount();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        PendingRefCounter.decrementRef();
    }

    private void applyBreakStrategy() {
        // 通过反射调用 TextView.setBreakStrategy，使用简单断行策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Method method = TextView.class.getDeclaredMethod("setBreakStrategy", int.class);
                method.invoke(messageView, LineBreaker.BREAK_STRATEGY_SIMPLE);
            } catch (NoSuchMethodException e) {
                KgLog.ignoreThrowable(e);
            } catch (IllegalAccessException e) {
                KgLog.ignoreThrowable(e);
            } catch (InvocationTargetException e) {
                KgLog.ignoreThrowable(e);
            }
        }
    }

    /** Centres the message (or aligns it to the start). */
    public void setMessageCentered(boolean centered) {
        messageView.setGravity(centered ? android.view.Gravity.CENTER : android.view.Gravity.START);
    }

    public void setMessageCenter(boolean centered) {
        setMessageCentered(centered);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * 获得提示框布局
     */
    public int getLayoutId() {
        return layoutId;
    }

    public void setMessageResId(int id) {
        messageView.setText(id);
    }

    public TextView getMessageView() {
        return messageView;
    }

    /** Shows or hides the close button in the corner; a tap on it closes the dialog. */
    public void setShowCloseButton(boolean show) {
        View close = getDialogRoot().findViewById(KuqunResources.IdRes.kuqun_dialog_close_btn);
        if (close == null) {
            return;
        }
        close.setVisibility(show ? View.VISIBLE : View.GONE);
        close.setOnClickListener(show ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        } : null);
    }

    public void setCloseButtonVisible(boolean visible) {
        setShowCloseButton(visible);
    }

    /** Shows the icon above the title (iconResId) or hides it. */
    public void showTitleIcon(boolean show, int iconResId) {
        TextView title = (TextView) getDialogRoot().findViewById(KuqunResources.IdRes.dialog_title);
        if (title == null) {
            return;
        }
        title.setCompoundDrawablesWithIntrinsicBounds(0, show ? iconResId : 0, 0, 0);
    }
}
