/*
 * Forwards every rendering operation to one GiftReporter created over the play queue. The item's
 * queue index decides the path: indices 1, 18 and 19 are rendered, only index 1 is preloaded or
 * recycled, and hasRenderer answers only for indices 2, 3 and 4 by asking the renderer for a view
 * bound there.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.render;

import com.zaltatro.android.kuqun.kuqunchat.gift.anim.GiftPlayQueue;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftCoreRenderer;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;

public class DefaultGiftRenderController implements GiftRenderController {

    private GiftCoreRenderer defRenderer;

    public DefaultGiftRenderController(GiftPlayQueue queue) {
        defRenderer = new GiftReporter(queue);
    }

    @Override
    public int getRenderType(GiftPlayItem item) {
        // Maps queue index 1 to 2, 18 to 4 and 19 to 3; a null item or any other index gives 1.
        if (item != null) {
            int queueIndex = item.getQueueIndex();
            if (queueIndex == 1) {
                return 2;
            } else if (queueIndex == 18) {
                return 4;
            } else if (queueIndex == 19) {
                return 3;
            }
        }

        // 默认的渲染方式
        return 1;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (defRenderer != null) {
            defRenderer.onVisibilityChanged(enabled);
        }
    }

    @Override
    public boolean hasRenderer(int queueIndex) {
        if (queueIndex == 2
                || queueIndex == 3
                || queueIndex == 4) {
            // Other indices are reported as having no renderer without asking defRenderer.
            return defRenderer.getRenderView(queueIndex) != null;
        }
        return false;
    }

    @Override
    public void attachView(IGiftRenderView view, int queueIndex) {
        // No index check here, so views may be bound under indices that hasRenderer never reports
        // on.
        defRenderer.addRenderView(view, queueIndex);
    }

    public GiftCoreRenderer getRenderer(int queueIndex) {
        return (queueIndex == 1
                || queueIndex == 18
                || queueIndex == 19) ? defRenderer : null;
    }

    @Override
    public void render(GiftPlayItem it) {
        if (it == null) {
            return;
        }

        int key = it.getQueueIndex();
        // Items outside indices 1, 18 and 19 get no renderer and are dropped without notice.
        GiftCoreRenderer renderer = getRenderer(key);
        if (renderer != null) {
            renderer.playGift(it);
        }
    }

    @Override
    public void clear() {
        if (defRenderer != null) {
            defRenderer.stopAll();
        }
    }

    @Override
    public void recycle(GiftPlayItem item) {
        if (defRenderer == null) {
            return;
        }
        if (item == null || !item.hasModel()) {
            return;
        }
        if (item.getQueueIndex() != 1) {
            return;
        }

        defRenderer.onRenderFinished(item);
    }

    @Override
    public void preload(GiftPlayItem item) {
        if (defRenderer == null) {
            return;
        }

        if (item == null || !item.hasModel()) {
            return;
        }
        if (item.getQueueIndex() != 1) {
            return;
        }

        // Preloading goes through playQueued on the renderer behind the same gate as recycle:
        // queue index 1 and a model present.
        defRenderer.playQueued(item);
    }

    @Override
    public boolean isRendering() {
        return defRenderer != null && defRenderer.isPlaying();
    }

    @Override
    public GiftPlayItem getCurrent() {
        return defRenderer != null ? defRenderer.getCurrentGift() : null;
    }

    @Override
    public void stop() {
        if (defRenderer != null) {
            defRenderer.release();
        }
    }
}
