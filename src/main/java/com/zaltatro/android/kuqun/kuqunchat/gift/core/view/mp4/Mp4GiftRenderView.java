/*
 * Plays MP4-based gift animations in a container view, one gift at a time, through an AnimRender
 * that AnimRenderFactory creates per gift from the directory of the gift's MP4 config. playGift
 * resolves the gift's downloaded resource, checks its MP4ConfigModel, builds a render model and
 * render, then wraps the play in an Mp4PlayerSession that receives the render's callbacks. A newer
 * gift deactivates a session that is still running, so the replaced play's callbacks stop reaching
 * listeners. Sessions call back into this view through a weakly held adapter, which shows the gift
 * on the GiftViewController at start and releases the controller at the end. When the gift message
 * carries roll seeds, digits of each seed pick a resource index, and failures at each step are
 * reported through GiftReporter with distinct codes.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.mp4;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FuncResourceManager;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftEventListener;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.GiftRenderHelper;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftViewController;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.render.GiftRenderState;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResourceManager2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.animationrender.agent.AnimRenderFactory;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor.AnimConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor.AnimMultiConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.bean.RollConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.cache.AnimCacheManager;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds at most one current session and one current render; both are replaced in playGift and torn
 * down together in stopAll and release.
 */
public class Mp4GiftRenderView implements IGiftRenderView {
    /**
     * Adapter given to every session; it references this view only weakly, so sessions never hold
     * the view strongly.
     */
    private SessionListener sessionListener;
    private GiftViewController viewCallback;
    private ViewGroup container;
    /**
     * Nulled by stopAll and recreated lazily in createRenderModel, so playGift still works after
     * stopAll.
     */
    private AnimRenderFactory renderFactory;
    /**
     * Last visibility passed in; it is reapplied to each newly created render.
     */
    private boolean canShow = true;
    private GiftEventListener giftListener;
    private AnimRender animRender;
    /**
     * Session for the gift currently held; replaced on each successful playGift and cleared by
     * stopAll, release, or handleSessionEnd once it has finished.
     */
    private volatile Mp4PlayerSession session;

    public Mp4GiftRenderView(ViewGroup container) {
        this.container = container;
        this.sessionListener = new SessionListenerAdapter(this);
        this.renderFactory = new AnimRenderFactory();
    }

    @Override
    public void setRenderListener(GiftEventListener listener) {
        this.giftListener = listener;
    }

    @Override
    public void onVisibilityChanged(boolean canShow) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("GiftAnimMP4RenderView", "canShow:" + canShow);
        }
        this.canShow = canShow;
        if (this.animRender == null) {
            return;
        }
        this.animRender.setVisible(canShow);
    }

    @Override
    public void playGift(GiftPlayItem gift) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("GiftAnimMP4RenderView", "playAnimation start");
        }
        // Resolving first also sets the gift's tag to the resource's MP4ConfigModel, which
        // checkValidity then inspects; when no resource is found the tag keeps whatever the gift
        // already carried.
        DownloadResItem resItem = this.resolveGiftResource(gift);
        if (!this.checkValidity(gift)) {
            return;
        }

        // createRenderModel overwrites animRender with a freshly created render, so the previous
        // one is kept here to stop, release or put back.
        AnimRender oldRender = this.animRender;
        AnimRenderModel renderModel = this.createRenderModel(gift, resItem);
        // A null render means the factory could not create one; the previous render is restored so
        // the running session and its render are left untouched, and this gift fails with code
        // 1005.
        if (this.animRender == null) {
            this.animRender = oldRender;
            if (this.giftListener != null) {
                this.giftListener.onErrorRender(gift);
            }
            GiftReporter.reportEnd(gift, false, "01", 1005);
            return;
        }

        // A still running session is detached so its callbacks are ignored
        if (this.session != null && !this.session.isFinished()) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftAnimMP4RenderView", "playAnimation create hold session");
            }
            // Deactivating first makes the old session skip its listener calls; its onFinish still
            // reports the end to GiftReporter and finishes it.
            this.session.deactivate();
            if (oldRender != null) {
                oldRender.stop();
            }
        }
        // Released only when the factory returned a different instance; if it handed back the same
        // render, releasing it would tear down the render the new session is about to use.
        if (oldRender != null && oldRender != this.animRender) {
            oldRender.release();
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("GiftAnimMP4RenderView", "playAnimation create current session");
        }
        // The session captures the current giftListener, so a later setRenderListener call does
        // not reach sessions already created.
        this.session = this.createSession(gift, resItem, renderModel, this.giftListener);
        this.startSession(this.session);
        // Showing the gift on the controller happens later, through onSessionShow, when the render
        // reports onStart.
        if (this.viewCallback != null) {
            this.viewCallback.stopAnimation();
        }
    }

    @Override
    public void stopAll() {
        if (this.session != null) {
            GiftReporter.reportEnd(this.session.getGift(), true, "", 0);
            this.session.deactivate();
            this.session = null;
        }

        if (this.animRender != null) {
            this.animRender.stop();
            this.animRender.release();
            this.animRender = null;
        }
        // createRenderModel builds a new factory on the next playGift.
        this.renderFactory = null;
    }

    @Override
    public void release() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("GiftAnimMP4RenderView", "release start");
        }
        if (this.session != null) {
            GiftReporter.reportEnd(this.session.getGift(), true, "", 0);
            this.session.deactivate();
            this.session = null;
        }

        if (this.animRender != null) {
            this.animRender.release();
            this.animRender = null;
        }
    }

    @Override
    public void onGiftFinished(GiftPlayItem gift) {

    }

    public void setViewCallback(GiftViewController viewCallback) {
        this.viewCallback = viewCallback;
    }

    /**
     * Precondition: checkValidity has passed, so the tag is an MP4ConfigModel with a non-empty
     * path. Side effect: animRender is replaced by the new render, which may be null.
     */
    private AnimRenderModel createRenderModel(GiftPlayItem gift, DownloadResItem downloadResItem) {
        MP4ConfigModel mp4ConfigModel = (MP4ConfigModel)gift.getTag();
        AnimRenderModel renderModel = new AnimRenderModel();
        renderModel.config = mp4ConfigModel;
        // The render is keyed by the directory holding the MP4 file, e.g. a path of a/b/gift.mp4
        // gives a/b; a bare file name with no parent directory gives null.
        renderModel.dirPath = (new File(mp4ConfigModel.path)).getParent();
        if (this.renderFactory == null) {
            this.renderFactory = new AnimRenderFactory();
        }

        this.animRender = this.renderFactory.createRender(this.container, renderModel.dirPath);
        // Applies the stored visibility to the new render; returns at once if creation gave null.
        this.onVisibilityChanged(this.canShow);
        if (this.animRender != null) {
            this.animRender.setLoadCallback(new AnimRender.LoadCallback() {
                @Override
                public boolean load() {
                    // Loading goes ahead only while GiftRenderState.isEnabled() is true at the
                    // moment the render asks.
                    return GiftRenderState.isEnabled();
                }
            });
        } else if (AnimCacheManager.getCachedConfig(renderModel.dirPath) == null) {
            GiftReporter.releaseResource(downloadResItem);
        }

        return renderModel;
    }

    /**
     * Only gifts with a model and status 1 or 7 get a resource: status 1 picks by gift type,
     * normal gifts from GiftResourceManager2 and combo gifts from the FuncResourceManager check
     * task by getMaxCount(); any other case returns null.
     */
    private DownloadResItem resolveGiftResource(GiftPlayItem gift) {
        DownloadResItem resItem = null;
        if (gift != null && gift.hasModel()) {
            if (gift.getStatus() == 1) {
                if (gift.isNormalType()) {
                    resItem = GiftResourceManager2.getInstance().getResource(gift, false);
                } else if (gift.isComboType()) {
                    resItem = FuncResourceManager.getFileCheckTask().getResById(gift.getMaxCount());
                }
            } else if (gift.getStatus() == 7) {
                resItem = GiftResourceManager2.getInstance().getPlayableResource(gift);
            }

            if (resItem != null) {
                gift.setTag(resItem.mp4Config);
                if (gift.isNormalType()) {
                    // Normal gifts also record the resource id as the box gift id.
                    GiftResourceManager2.getInstance().setBoxGiftId(resItem.resId);
                }
            }
        }

        return resItem;
    }

    /**
     * Three failure cases, each reported with its own code: no gift or model (1002, via
     * onLoadResFail), a tag that is not an MP4ConfigModel (1003) and an empty path (1004), the
     * last two via onErrorRender. Only a true result lets playGift create a render.
     */
    private boolean checkValidity(GiftPlayItem gift) {
        if (gift != null && gift.hasModel()) {
            if (!(gift.getTag() instanceof MP4ConfigModel)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftAnimMP4RenderView", "checkValidity not mp4 config");
                }

                if (this.giftListener != null) {
                    this.giftListener.onErrorRender(gift);
                }

                GiftReporter.reportEnd(gift, false, "01", 1003);
                return false;
            } else if (TextUtils.isEmpty(((MP4ConfigModel) gift.getTag()).path)) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("GiftAnimMP4RenderView", "checkValidity animationConfig is null");
                }
                if (this.giftListener != null) {
                    this.giftListener.onErrorRender(gift);
                }

                GiftReporter.reportEnd(gift, false, "01", 1004);
                return false;
            } else {
                return true;
            }
        } else {
            if (this.giftListener != null) {
                this.giftListener.onLoadResFail(gift);
            }

            GiftReporter.reportEnd(gift, false, "01", 1002);
            return false;
        }
    }

    private Mp4PlayerSession createSession(GiftPlayItem gift, DownloadResItem resItem, AnimRenderModel renderModel, GiftEventListener giftListener) {
        return new Mp4PlayerSession(gift, resItem, renderModel, giftListener, this.sessionListener);
    }

    /**
     * Multi-resource configs are set before start is called, and the SVGA resource map is bound
     * after it; the int duration is the session's getPriority()-based value.
     */
    private void startSession(Mp4PlayerSession session) {
        // playGift calls this only after a non-null render was created, so this guard matters for
        // other callers.
        if (this.animRender == null) {
            return;
        }
        this.setMultiResourceConfig(session, session.getGift(), (int) session.getDuration());
        AnimRenderModel renderModel = session.getRenderModel();
        this.animRender.start(renderModel, (int) session.getDuration(), session);

        if (renderModel != null && renderModel.config instanceof MP4ConfigModel) {
            if (((MP4ConfigModel) renderModel.config).svgaConfigModel != null) {
                this.bindResourceMap(this.animRender, session.getGift());
            }
        }
    }

    /**
     * Skipped when render, gift or container is null; fills the render's text map from the gift
     * message and loads logo images using the container's context.
     */
    private void bindResourceMap(AnimRender animRender, GiftPlayItem gift) {
        if (animRender != null && gift != null && this.container != null) {
            animRender.setResourceMap(this.buildParams(gift.getModel()));
            GiftRenderHelper.loadLogos(this.container.getContext(), animRender, gift.getModel());
        }
    }

    private Map<String, String> buildParams(GiftMessage model) {
        return GiftRenderHelper.buildParams(this.container.getContext(), model);
    }

    /**
     * Runs only with a session, gift, render and gift model; for an MP4 config it first pushes the
     * session's current configs to the render, and only when the message has a roll seed does it
     * create AnimMultiConfig objects and fill their indexes.
     */
    private void setMultiResourceConfig(Mp4PlayerSession session, GiftPlayItem gift, int duration) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("GiftAnimMP4RenderView", "setMultiResourceConfig start ");
        }

        if (session != null && gift != null && this.animRender != null) {
            if (gift.getModel() == null) {
                return;
            }

            AnimRenderModel renderModel = session.getRenderModel();
            if (renderModel != null && renderModel.config instanceof MP4ConfigModel) {
                MP4ConfigModel mp4Config = (MP4ConfigModel) renderModel.config;
                this.animRender.setConfig(SVGAConfigModel.class, session.getSecondaryConfig());
                this.animRender.setConfig(session.getPrimaryConfig());
                GiftMessage giftMsg = gift.getModel();
                if (giftMsg != null && !TextUtils.isEmpty(giftMsg.getRollSeed())) {
                    AnimConfig config1 = session.getPrimaryConfig();
                    AnimConfig config2 = session.getSecondaryConfig();
                    // A primary multi-config is created only when the MP4 config lists alternative
                    // resources and none exists yet; the secondary one only when the SVGA config
                    // has other plans.
                    if (mp4Config.multiResources != null && !mp4Config.multiResources.isEmpty() && config1 == null) {
                        config1 = new AnimMultiConfig();
                        session.setPrimaryConfig(config1);
                        this.animRender.setConfig(config1);
                    }

                    SVGAConfigModel config3 = mp4Config.svgaConfigModel;
                    if (config3 != null && config3.anotherPlans != null && !config3.anotherPlans.isEmpty() && config2 == null) {
                        config2 = new AnimMultiConfig();
                        session.setSecondaryConfig(config2);
                        this.animRender.setConfig(SVGAConfigModel.class, config2);
                    }

                    try {
                        // The roll seed is parsed as a JSON array; a parse failure or any later
                        // exception is logged and leaves the indexes unset.
                        JSONArray seeds = new JSONArray(giftMsg.getRollSeed());
                        if (config1 != null && mp4Config.rollConfig != null) {
                            // resCount is the number of alternatives, so each seed's number is
                            // reduced to an index within them.
                            this.applyRollConfig(config1, seeds, mp4Config.multiResources.size(), mp4Config.rollConfig, duration);
                        }

                        if (config2 != null && config3 != null && config3.rollConfig != null) {
                            this.applyRollConfig(config2, seeds, config3.anotherPlans.size(), config3.rollConfig, duration);
                        }
                    } catch (Exception e) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("GiftAnimMP4RenderView", "RandomGift initMP4Render exception:" + e.getMessage());
                        }
                    }
                }
            }
        }
    }

    // Each seed's digits between the roll indexes pick a resource; unusable seeds fall back to index 0
    private void applyRollConfig(AnimConfig multiConfig, JSONArray seeds, int resCount, RollConfig rollConfig, int duration) {
        // Does nothing without seeds or with a non-positive duration; no indexes are set then.
        if (multiConfig != null && rollConfig != null && seeds != null && seeds.length() > 0 && duration > 0) {
            // Negative bounds are made positive and an end before the start is raised to it, so
            // the slice is always at least one character long.
            int start = Math.abs(rollConfig.rollStartIndex);
            int end = Math.abs(rollConfig.rollEndIndex);
            if (end < start) {
                end = start;
            }

            int[] indexes = new int[seeds.length()];

            for (int i = 0; i < seeds.length(); i++) {
                String seed = seeds.optString(i);
                // Requiring the seed to be longer than end keeps substring(start, end + 1) in
                // range. Example: seed "4830192" with start 2 and end 4 gives "301", and with 4
                // resources 301 % 4 = 1.
                if (!TextUtils.isEmpty(seed) && seed.length() > start && seed.length() > end) {
                    String num = seed.substring(start, end + 1);
                    try {
                        // A non-numeric slice throws NumberFormatException and a resCount of 0
                        // throws ArithmeticException; both are logged and fall through to index 0.
                        indexes[i] = Integer.parseInt(num) % resCount;
                        continue;
                    } catch (Exception e) {
                        Logger.logWarn("RandomGift", "processMultiResourceIndex " + multiConfig.getClass().getSimpleName() + " error:" + e.getMessage());
                    }
                }

                // Reached for empty or too-short seeds and after a caught exception.
                indexes[i] = 0;
            }

            // One index per seed, in seed order, passed together with the play duration.
            multiConfig.setResourceIndexes(indexes, duration);
        }
    }

    /**
     * Called from finishSession of any session, including one already replaced; the check keeps a
     * newer, still running session in the field, but viewCallback.release() runs either way.
     */
    private void handleSessionEnd() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("GiftAnimMP4RenderView", "handleSessionEnd start");
        }
        // The field is cleared only once the held session has finished.
        if (session != null && session.isFinished()) {
            session = null;
        }
        if (viewCallback != null) {
            viewCallback.release();
        }
    }

    /**
     * Runs when an active session's render reports onStart.
     */
    private void notifyGiftShow(GiftPlayItem gift) {
        if (this.viewCallback != null) {
            this.viewCallback.playGift(gift);
        }
    }

    /**
     * Callbacks from a session back to the view: show when its render starts, end when the session
     * finishes.
     */
    private interface SessionListener {
        void onSessionEnd(GiftPlayItem gift);

        void onSessionShow(GiftPlayItem gift);
    }

    /**
     * Holds the view weakly; once the view has been collected, both callbacks do nothing.
     */
    private static class SessionListenerAdapter implements SessionListener {
        private WeakReference<Mp4GiftRenderView> formWeakReference;

        SessionListenerAdapter(Mp4GiftRenderView from) {
            this.formWeakReference = new WeakReference<Mp4GiftRenderView>(from);
        }

        private Mp4GiftRenderView getForm() {
            return this.formWeakReference.get();
        }

        @Override
        public void onSessionEnd(GiftPlayItem gift) {
            Mp4GiftRenderView form = this.getForm();
            if (form != null) {
                form.handleSessionEnd();
            }
        }

        @Override
        public void onSessionShow(GiftPlayItem gift) {
            Mp4GiftRenderView form = this.getForm();
            if (form != null) {
                form.notifyGiftShow(gift);
            }
        }
    }

    /**
     * Bridges one gift's render callbacks to the listeners. finished is set by finishSession and
     * keeps an end from being handled twice; active is cleared by the view when the gift is
     * replaced or torn down and stops listener calls, while onFinish and onError still report to
     * GiftReporter.
     */
    private static class Mp4PlayerSession implements AnimRenderListener {
        private boolean active = true;
        private volatile GiftPlayItem gift;
        private volatile DownloadResItem resource;
        private AnimRenderModel renderModel;
        private int duration;
        /**
         * Listeners are held weakly; if one has been collected, the callback that needs it skips
         * that call.
         */
        private WeakReference<GiftEventListener> giftListenerRef;
        private WeakReference<SessionListener> sessionListenerRef;
        /**
         * Set at onStart; decides whether a later error counts as a render error or a load
         * failure.
         */
        private boolean started;
        private boolean finished;
        private AnimConfig primaryConfig;
        private AnimConfig secondaryConfig;

        public void setPrimaryConfig(AnimConfig primaryConfig) {
            this.primaryConfig = primaryConfig;
        }

        public void setSecondaryConfig(AnimConfig secondaryConfig) {
            this.secondaryConfig = secondaryConfig;
        }

        public AnimConfig getPrimaryConfig() {
            return this.primaryConfig;
        }

        public AnimConfig getSecondaryConfig() {
            return this.secondaryConfig;
        }

        {
            this.primaryConfig = null;
            this.secondaryConfig = null;
            this.started = false;
        }

        Mp4PlayerSession(GiftPlayItem gift, DownloadResItem resource, AnimRenderModel renderModel, GiftEventListener listener, SessionListener sessionListener) {
            this.gift = gift;
            this.resource = resource;
            this.renderModel = renderModel;
            this.giftListenerRef = new WeakReference<GiftEventListener>(listener);
            this.sessionListenerRef = new WeakReference<SessionListener>(sessionListener);
            // The play duration is taken from the gift's getPriority() value.
            this.duration = gift.getPriority();
        }

        @Override
        public void onStart() {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftAnimMP4RenderView", "onStart");
            }
            // Only a live session marks itself started, reports the show event for unpriced
            // status-1 gifts, then tells the gift listener and the view; if the gift listener has
            // been collected, the view is not told either.
            if (!this.isFinished() && !this.isInactive()) {
                this.started = true;
                if (this.gift != null && !this.gift.isPriced() && this.gift.getStatus() == 1) {
                    GiftResourceManager2.reportEvent(this.gift.getGiftName(), "展示成功");
                }

                GiftEventListener giftListener = this.getGiftListener();
                if (giftListener == null) {
                    return;
                }

                giftListener.onLoadResSuccess(this.gift);
                SessionListener sessionListener = this.getSessionListener();
                if (sessionListener != null) {
                    sessionListener.onSessionShow(this.gift);
                }
            }
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onError(AnimationRenderException exception) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftAnimMP4RenderView", "onError : " + exception.getErrorCode());
            }
            // Error code 1 is a load failure; the resource is released as well.
            if (exception.getErrorCode() == 1 && this.gift != null) {
                GiftReporter.releaseResource(this.resource);
            }

            // Reported even for a finished or deactivated session, with the render's error code.
            GiftReporter.reportEnd(this.gift, false, "02", exception.getErrorCode());
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftAnimMP4RenderView", "onError error = " + exception.getErrorCode());
            }
            // Only a live session ends and notifies; started picks onErrorRender once the
            // animation had begun and onLoadResFail before that.
            if (!this.isFinished() && !this.isInactive()) {
                this.finishSession();
                GiftEventListener listener = this.getGiftListener();
                if (listener != null) {
                    if (this.started) {
                        listener.onErrorRender(this.gift);
                    } else {
                        listener.onLoadResFail(this.gift);
                    }
                }
            }
        }

        @Override
        public void onFinishing() {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftAnimMP4RenderView", "onFinishing");
            }
            // Forwards the near-end notice only for a live session; the session is not ended here.
            if (!this.isFinished() && !this.isInactive()) {
                GiftEventListener listener = this.getGiftListener();
                if (listener == null) {
                    return;
                }

                listener.onFinishingRender(this.gift);
            }
        }

        @Override
        public void onFinish() {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftAnimMP4RenderView", "onFinish");
            }
            // A deactivated session also reports its end and finishes here, so handleSessionEnd
            // still runs; only the gift listener call is skipped for it.
            if (!this.isFinished()) {
                GiftReporter.reportEnd(this.gift, true, "", 0);
                this.finishSession();
                if (!this.isInactive()) {
                    GiftEventListener listener = this.getGiftListener();
                    if (listener == null) {
                        return;
                    }

                    listener.onFinishRender(this.gift);
                }
            }
        }

        public GiftEventListener getGiftListener() {
            return this.giftListenerRef.get();
        }

        public SessionListener getSessionListener() {
            return this.sessionListenerRef.get();
        }

        public GiftPlayItem getGift() {
            return this.gift;
        }

        public boolean isFinished() {
            return this.finished;
        }

        public long getDuration() {
            return this.duration;
        }

        public AnimRenderModel getRenderModel() {
            return this.renderModel;
        }

        private void finishSession() {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("GiftAnimMP4RenderView", "MP4PlayerSession end");
            }
            // Set before notifying, so handleSessionEnd sees this session as finished and can
            // clear the view's field.
            this.finished = true;
            SessionListener sessionListener = this.getSessionListener();
            if (sessionListener != null) {
                sessionListener.onSessionEnd(this.gift);
            }
        }

        public void deactivate() {
            // One-way: nothing sets active back to true.
            this.active = false;
        }

        private boolean isInactive() {
            return !this.active;
        }
    }
}
