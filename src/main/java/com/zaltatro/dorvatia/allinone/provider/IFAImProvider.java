/*
 * Extends the app factory with the IM chat factory: ImProviderFactory inherits every app adapter
 * from AppProviderFactory and adds the chat hooks. Most hooks return fixed values (false, 0 or
 * null) or do nothing. The working ones build a chat dialog for a ChatHost and an IM live preview,
 * read the live-feature flag, and hand back the message-center bridge and a voice recorder
 * adapter.
 */
package com.zaltatro.dorvatia.allinone.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.common.base.DialogDelegate;
import com.zaltatro.dorvatia.allinone.sdk.main.livepreview.delegate.LivePreviewDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ChatFactoryProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ChatMsgEntityForUI;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgDbEngine;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.MsgHelperProvider;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatDialogDelegate;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatHost;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ImLivePreviewDelegate;
import com.zaltatro.dorvatia.msgcenter.adapter.VoiceRecorderAdapter;
import com.zaltatro.dorvatia.push.message.MsgCenterBridge;

/**
 * 超级能数类 for IM模块
 */
public class IFAImProvider {

    /**
     * 获取工厂
     */
    public static ImProviderFactory getFactory() {
        // Each call builds a new factory, which shares the inherited static BI reporter with every
        // other app factory.
        return new ImProviderFactory();
    }

    public static class ImProviderFactory extends FAAppProvider.AppProviderFactory implements ChatFactoryProvider.ChatFactory {

        /**
         * A fixed false, so IM chat reports as disabled for every caller.
         */
        @Override
        public boolean isImChatEnabled() {
            return false;
        }

        /**
         * Returns 0 whatever the message type and alpha passed in.
         */
        @Override
        public int adjustAlpha(int popupMessageType, float alpha) {
            return 0;
        }

        @Override
        public void refreshConfig() {

        }

        @Override
        public void openChatDetail(Context context, ChatMsgEntityForUI msg) {

        }

        @Override
        public Drawable getPlaceholder() {
            return null;
        }

        @Override
        public int getColor(String url) {
            return 0;
        }

        @Override
        public boolean isNightMode() {
            return false;
        }

        /**
         * Read from MobileLiveStaticCache on each call, so the result follows that flag's current
         * value.
         */
        @Override
        public boolean isArliveStyle() {
            return MobileLiveStaticCache.isLiveFeatureEnabled();
        }

        @Override
        public DialogDelegate createDialog(Activity activity, Object chatHost) {
            // Only a ChatHost gets a dialog; any other object gets null, and so does a null host,
            // since instanceof is false for null.
            if (chatHost instanceof ChatHost) {
                return new ChatDialogDelegate(activity, chatHost);
            }
            return null;
        }

        /** The preview of the chat target's live room, in the page of the host. */
        @Override
        public LivePreviewDelegate createLivePreviewDelegate(Activity activity, Object host) {
            // A new preview on each call, built with the activity.
            return new ImLivePreviewDelegate(activity);
        }

        @Override
        public boolean isTestMode() {
            return false;
        }

        @Override
        public ColorFilter createColorFilter(int position) {
            return null;
        }

        @Override
        public MsgHelperProvider getCardHelper() {
            // The MsgCenterBridge singleton serves as the MsgHelperProvider.
            return MsgCenterBridge.getInstance();
        }

        @Override
        public MsgDbEngine getIntimacyHelper() {
            // A new VoiceRecorderAdapter per call serves as the MsgDbEngine.
            return new VoiceRecorderAdapter();
        }

    }
}
