/*
 * Turns animation configs into positioned video elements and keeps them ordered by zIndex for a
 * shared renderer. playAnimate sizes and places an ElementItem from the parent view's measured
 * size, registers it in both the id map and the zIndex list, then prepares it. On each onDrawFrame
 * the renderer pulls the ordered list back through getElementList. Item lifecycle callbacks report
 * start, loop and stop to script through the ScriptSink. Finished or failed items are unlinked at
 * once but only freed at the next onDrawFrame or in release().
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.decoder.MultiMediaDecoder;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementItem;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementItemListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.element.ElementListProvider;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.mp4.media.multi.render.MP4Renderer;
import com.zaltatro.dorvatia.allinone.base.facore.bean.NoProguard;
import com.zaltatro.dorvatia.allinone.base.faelv.FAElvEngine;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.BaseAnimate;
import com.zaltatro.dorvatia.allinone.base.faelv.animate.FAElvAnimateConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FAElvMP4Animate extends BaseAnimate implements ElementListProvider, NoProguard {
    private final MultiMediaDecoder mMediaDecoder;
    /**
     * Built with the parent's measured size at construction time, so that size fixes the render
     * viewport for the life of this object.
     */
    private final MP4Renderer mMultiMP4Render;
    // 缓存element的Map
    private final Map<String, ElementItem> mElementItemMap = new ConcurrentHashMap<>();
    // elemen的zIndex有序列表
    private final List<ZIndexItem> mElementZIndexList = new CopyOnWriteArrayList<>();

    /**
     * Items already removed from the map and zIndex list but not yet released; drained at the
     * start of onDrawFrame and in release(), so freeing never happens inside an item callback.
     */
    private final List<ElementItem> mWillReleaseItemList = new CopyOnWriteArrayList<>();
    // Js执行方法暂存
    private final FAElvEngine.ScriptSink mJSCaller;

    public FAElvMP4Animate(Context context, ViewGroup parentView, String localRootDirPath, FAElvEngine.ScriptSink caller) {
        super(context, parentView, localRootDirPath);
        this.mJSCaller = caller;
        this.mMediaDecoder = new MultiMediaDecoder();
        this.mMultiMP4Render = new MP4Renderer(this, parentView.getMeasuredWidth(), parentView.getMeasuredHeight());
    }

    @Override
    public void playAnimate(FAElvAnimateConfig animateConfig) {
        // Nothing is built after release() or for a missing config.
        if (hasRelease || animateConfig == null) {
            return;
        }
        String videoPath = mLocalRootDirPath + File.separator + animateConfig.videoName;
        int vw = parentView.getMeasuredWidth();
        int vh = parentView.getMeasuredHeight();
        float elementW = 0;
        float elementH = 0;
        try {
            // Size rule: a width ending in ";H" is an aspect ratio applied to a height given as a
            // fraction of the view height, e.g. vh=1000, height "0.5", width "0.8;H" gives 500
            // tall and 400 wide; a height ending in ";W" mirrors this from the view width. With
            // neither marker both stay zero.
            if (!TextUtils.isEmpty(animateConfig.width) && animateConfig.width.contains(";H")) {
                elementH = vh * Float.parseFloat(animateConfig.height);
                elementW = elementH * Float.parseFloat(animateConfig.width.replace(";H", ""));
            } else if (!TextUtils.isEmpty(animateConfig.height) && animateConfig.height.contains(";W")) {
                elementW = vw * Float.parseFloat(animateConfig.width);
                elementH = elementW * Float.parseFloat(animateConfig.height.replace(";W", ""));
            }
        } catch (Exception e) {
            // 数据异常 直接处理
        }
        // A parse failure, a missing marker or a non-positive fraction leaves a zero or negative
        // size, and the request is dropped before any listener is attached, so no script callback
        // follows.
        if (elementH <= 0 || elementW <= 0) {
            return;
        }

        String blendPath = "";
        if (!TextUtils.isEmpty(animateConfig.shapeBlendName)) {
            blendPath = mLocalRootDirPath + File.separator + animateConfig.shapeBlendName;
        }
        ElementItem item = new ElementItem(mMediaDecoder, videoPath, blendPath);
        item.setTag(animateConfig.tag);
        item.setSize(elementW, elementH);
        // Center fractions become pixels, e.g. centerX 0.5 on a 1080-wide view gives x 540.
        item.setPosition(new Point((int) (vw * animateConfig.centerX), (int) (vh * animateConfig.centerY)));
        // Scales below 1.0 are raised to 1.0, so the config can enlarge the element but never
        // shrink it.
        item.setScale(animateConfig.scale < 1.0f ? 1.0f : animateConfig.scale);
        item.setFadeEnabled(animateConfig.shouldAlphaAnimate == 1);
        item.setScaleEnabled(animateConfig.shouldScaleAnimate == 1);
        item.setCenterCrop(animateConfig.mp4IsFill == 1);
        item.setRotation(animateConfig.hueOffset);
        item.setLoops(animateConfig.loops);
        item.setBlendLoops(animateConfig.shapeBlendLoops);
        item.setListener(new AnimateCallback());
        // Both registrations use the item's unique id and happen before prepare(), so a callback
        // raised during preparation can already find and unlink the item.
        addToZIndexList(new ZIndexItem(animateConfig.zindex, item.getUniqueId()));
        mElementItemMap.put(item.getUniqueId(), item);
        item.prepare();
    }

    @Override
    public void onDrawFrame(int videoId) {
        // Items queued by completion or error callbacks are freed here, on the thread driving
        // frames, before this frame is rendered.
        releaseAllWillReleaseItems();
        mMultiMP4Render.renderFrame(videoId);
    }

    @Override
    public void release() {
        super.release();
        releaseAllWillReleaseItems();
        // Every still-registered item is released and both registries emptied before the shared
        // decoder and the renderer are shut down.
        if (!mElementItemMap.isEmpty()) {
            for (ElementItem item : mElementItemMap.values()) {
                item.release();
            }
            mElementItemMap.clear();
        }
        mElementZIndexList.clear();
        mMediaDecoder.release();
        mMultiMP4Render.release();
    }

    private void releaseAllWillReleaseItems() {
        if (!mWillReleaseItemList.isEmpty()) {
            for (ElementItem item : mWillReleaseItemList) {
                item.release();
            }
            mWillReleaseItemList.clear();
        }
    }

    @Override
    public List<ElementItem> getElementList() {
        // Returns null rather than an empty list when nothing is registered; the renderer checks
        // for both.
        if (mElementZIndexList.isEmpty()) {
            return null;
        }
        List<ElementItem> elementList = new ArrayList<>();
        // Walks in ascending zIndex, so higher zIndex elements are drawn later and end up on top;
        // ids whose item has left the map are skipped.
        for (ZIndexItem zIndexItem : mElementZIndexList) {
            ElementItem elementItem = mElementItemMap.get(zIndexItem.key);
            if (elementItem != null) {
                elementList.add(elementItem);
            }
        }
        return elementList;
    }

    private void addToZIndexList(ZIndexItem indexItem) {
        if (indexItem == null) {
            return;
        }
        int insertPosition = -1;
        // Inserts before the first entry with a strictly greater zIndex, so equal values keep
        // arrival order, e.g. existing 1,3,3 plus a new 3 appends it last, while a new 2 lands at
        // index 1.
        for (int i = 0; i < mElementZIndexList.size(); i++) {
            if (mElementZIndexList.get(i).zIndex > indexItem.zIndex) {
                insertPosition = i;
                break;
            }
        }
        if (insertPosition == -1) {
            mElementZIndexList.add(indexItem);
        } else {
            mElementZIndexList.add(insertPosition, indexItem);
        }
    }

    private void removeZIndexItemByKey(String key) {
        if (TextUtils.isEmpty(key) || mElementZIndexList.isEmpty()) {
            return;
        }
        // Only the first entry with a matching key is removed.
        ZIndexItem indexItem = null;
        for (ZIndexItem zIndexItem : mElementZIndexList) {
            if (key.equals(zIndexItem.key)) {
                indexItem = zIndexItem;
                break;
            }
        }
        if (indexItem != null) {
            mElementZIndexList.remove(indexItem);
        }
    }

    private static String toJsStringContent(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Pairs an element's zIndex with its unique id so ordering is kept apart from the id map.
     */
    private static class ZIndexItem {
        public int zIndex;
        public String key;

        public ZIndexItem(int zIndex, String key) {
            this.zIndex = zIndex;
            this.key = key;
        }
    }

    /**
     * Maps item lifecycle events to script calls; the stop call's second argument is '1' for
     * normal completion and '0' for an error.
     */
    private class AnimateCallback implements ElementItemListener {

        @Override
        public void onItemReady(ElementItem item) {
            if (item != null && mJSCaller != null) {
                mJSCaller.onScript("ig.game.triggerAnimateStart('" + toJsStringContent(item.getTag()) + "')");
            }
        }

        @Override
        public void onItemLoop(ElementItem item) {
            if (item != null && mJSCaller != null) {
                // 回传H5当前动画loop
                mJSCaller.onScript("ig.game.triggerAnimatePlayNext('" + toJsStringContent(item.getTag()) + "')");
            }
        }

        @Override
        public void onItemComplete(ElementItem item) {
            if (item != null && mJSCaller != null) {
                mJSCaller.onScript("ig.game.triggerAnimateStop('" + toJsStringContent(item.getTag()) + "','1')");
            }
            // Cleanup runs even when the script notification was skipped because no ScriptSink is
            // set.
            releaseElement(item);
        }

        @Override
        public void onItemError(ElementItem item, int code) {
            if (item != null && mJSCaller != null) {
                mJSCaller.onScript("ig.game.triggerAnimateStop('" + toJsStringContent(item.getTag()) + "','0')");
            }
            releaseElement(item);
        }

        // release 资源
        private void releaseElement(ElementItem item) {
            if (item == null) {
                return;
            }
            // Unlinking first keeps getElementList from returning the item; the actual release is
            // deferred to the list drained by onDrawFrame or release().
            mElementItemMap.remove(item.getUniqueId());
            removeZIndexItemByKey(item.getUniqueId());
            mWillReleaseItemList.add(item);
        }

    }
}
