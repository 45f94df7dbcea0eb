/*
 * Renders one tip row whose text ends in a tappable link that starts a live controller through the
 * adapter. bindData fills a string resource with the current user's nickname, or with the user id
 * when no user info is loaded. It then makes the last four characters of that text clickable. Each
 * tap is throttled by ClickThrottle and logged as a statistics event before
 * adapter.startLiveController is called.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.holder;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.adapter.ChatMsgAdapter;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;

public class AccountSwitchHolder extends BaseMsgViewHolder<ChatMsgEntityForUI> {
    /**
     * Looked up in createView. bindData uses it without a null check, so createView must run
     * before bindData.
     */
    private TextView tipView;

    public AccountSwitchHolder(Context context, ChatMsgAdapter chatMsgAdapter) {
        super(context, chatMsgAdapter);
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        View inflate = this.inflater.inflate(ResourceIds.LayoutRes.aZ, viewGroup, false);
        this.tipView = (TextView) inflate.findViewById(ResourceIds.IdRes.mn);
        return inflate;
    }

    @Override
    public void bindData(ChatMsgEntityForUI chatMsgEntityForUI) {
        setupRecallListener();
        // The user id is the default text; the nickname replaces it only when GlobalUser has user
        // info.
        String valueOf = String.valueOf(GlobalUser.getUserId());
        if (GlobalUser.getUserInfo() != null) {
            valueOf = GlobalUser.getUserInfo().getNickName();
        }
        String string = this.context.getString(ResourceIds.StringIds.gm, new Object[]{valueOf});
        SpannableString spannableString = new SpannableString(string);
        // From API 23 (M) on, only the final four characters react. LinkMovementMethod is
        // installed because a TextView delivers ClickableSpan taps only with such a movement
        // method. Below M the whole view takes the tap instead. Example: for a 20-character string
        // the span covers indices 16 to 20. The text must be at least four characters long, or the
        // span's start would be negative.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.tryAcquire()) {
                        StatisticsEvents.onEvent(AccountSwitchHolder.this.context, "fx_account_switch_click", "private_chat");
                        AccountSwitchHolder.this.adapter.startLiveController();
                    }
                }

                @Override
                public void updateDrawState(TextPaint textPaint) {
                    textPaint.setColor(ContextCompat.getColor(AccountSwitchHolder.this.context, ResourceIds.ColorIds.hT));
                    textPaint.setUnderlineText(false);
                }
            }, string.length() - 4, string.length(), 18);
            this.tipView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Set again on every bind; each assignment replaces the previous listener on a
            // recycled holder.
            this.tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.tryAcquire()) {
                        StatisticsEvents.onEvent(AccountSwitchHolder.this.context, "fx_account_switch_click", "private_chat");
                        AccountSwitchHolder.this.adapter.startLiveController();
                    }
                }
            });
        }
        this.tipView.setText(spannableString);
    }

    /**
     * Changes the text colour to the factory's SECONDARY_TEXT only when the adapter's chat type
     * uses a custom theme and the view exists. Otherwise the layout's colour stays.
     */
    private void setupRecallListener() {
        if (ChatNavigator.useCustomTheme(this.adapter.getChatType()) && this.tipView != null) {
            this.tipView.setTextColor(ChatFactoryProvider.getFactory().getColor("SECONDARY_TEXT"));
        }
    }
}
