/*
 * Holds one lazily created ChatFactory for the message center and defines the hooks that factory
 * supplies: dialogs, live preview, chat detail navigation, colors, config and mode flags, and
 * database and card helpers. getFactory uses double-checked locking, so only the first successful
 * call reaches IFAImProvider and later calls return the cached reference without locking. The
 * theme defaults in ChatFactory read the skin managers or isNightMode, so an implementation only
 * has to supply the abstract members.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.zaltatro.common.skinpro.color.SkinManager;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.dorvatia.allinone.common.base.DialogDelegate;
import com.zaltatro.dorvatia.allinone.provider.IFAImProvider;
import com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate.LivePreviewDelegate;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDbEngine;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgHelperProvider;

/**
 * Holds the one ChatFactory shared by the message center, fetched lazily from IFAImProvider on
 * first use.
 */
public class ChatFactoryProvider {

    /**
     * Volatile is required for the double-checked locking below, so a thread that sees a non-null
     * value also sees a fully published reference.
     */
    private static volatile ChatFactory factory;

    /**
     * 获取工厂实例
     */
    public static ChatFactory getFactory() {

        // Fast path without the lock once the factory is set; if IFAImProvider returned null
        // earlier, every call takes the lock again and retries.
        if (factory != null)
            return factory;

        synchronized (ChatFactoryProvider.class) {
            // Re-checked inside the lock because another thread may have set the factory while
            // this one waited.
            if (factory == null) {
                factory = IFAImProvider.getFactory();
            }
        }

        return factory;
    }

    public interface ChatFactory extends CoreProvider.CoreAdapter {

        DialogDelegate createDialog(Activity ctx, Object cb);

        LivePreviewDelegate createLivePreviewDelegate(Activity activity, Object host);

        void openChatDetail(Context context, ChatMsgEntityForUI entity);

        int getColor(String key);

        ColorFilter createColorFilter(int color);

        int adjustAlpha(int color, float alpha);

        void refreshConfig();

        boolean isImChatEnabled();

        boolean isNightMode();

        boolean isTestMode();

        MsgDbEngine getIntimacyHelper();

        Drawable getPlaceholder();

        MsgHelperProvider getCardHelper();

        /**
         * 是否为arlive风格界面
         */
        boolean isArliveStyle();

        /**
         * 是否为默认主题：没有皮肤包替换内置外观
         */
        default boolean isDefaultTheme() {
            return SkinManager.isDefaultSkin();
        }

        /**
         * 标题栏背景：皮肤的标题色
         */
        default Drawable getHeaderBackground() {
            return SkinManager2.getInstance().getTitleBackground();
        }

        /**
         * 是否为浅色主题：未处于夜间模式
         */
        default boolean isLightTheme() {
            // Derived from isNightMode, so an implementation overriding only isNightMode keeps
            // both answers consistent.
            return !isNightMode();
        }

    }

}
