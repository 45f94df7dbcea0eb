/*
 * A Glide target that stores its request in a view tag and leaves the view's content alone, so
 * subclasses decide what to do with loaded resources. Requests sit in a SparseArray held under one
 * shared tag key, and each subclass's getTagId picks its slot, so targets with different ids can
 * share one view without overwriting each other's request. Size is reported at once as Glide's
 * original-size value. An attach-state listener, when present, is added on load start and removed
 * on clear.
 */
package com.zaltatro.dorvatia.core.common.iconload.target;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Preconditions;

public abstract class TagViewTarget<T extends View, Z> extends BaseTarget<Z> {
    /**
     * Shared by every instance and fixed to Integer.MAX_VALUE in the static block; it is the one
     * tag key under which each view keeps its SparseArray.
     */
    private static Integer tagKey;
    private boolean attached;
    private View.OnAttachStateChangeListener attachListener;
    protected final T view;
    private boolean cleared;

    /**
     * Slot in the per-view SparseArray; two targets on the same view that return the same id
     * replace each other's request.
     */
    protected abstract int getTagId();

    static {
        TagViewTarget.tagKey = Integer.MAX_VALUE;
    }

    public TagViewTarget(final T view) {
        this.view = Preconditions.checkNotNull(view);
    }

    @Override
    public void onLoadStarted(final Drawable drawable) {
        super.onLoadStarted(drawable);
        this.attach();
    }

    @Override
    public void getSize(final SizeReadyCallback callback) {
        // Glide reads Integer.MIN_VALUE as Target.SIZE_ORIGINAL, so the callback fires at once and
        // the resource loads at its original dimensions without waiting for layout.
        callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * getSize never keeps the callback, so there is nothing to remove.
     */
    @Override
    public void removeCallback(final SizeReadyCallback callback) {
    }

    @Override
    public void onLoadCleared(final Drawable drawable) {
        super.onLoadCleared(drawable);
        if (!this.cleared) {
            this.detach();
        }
    }

    private void attach() {
        // The attached flag keeps the listener from being added twice when loads start repeatedly.
        if (this.attachListener != null && !this.attached) {
            this.view.addOnAttachStateChangeListener(this.attachListener);
            this.attached = true;
        }
    }

    private void detach() {
        // Removes only what attach added; a second clear does nothing.
        if (this.attachListener != null && this.attached) {
            this.view.removeOnAttachStateChangeListener(this.attachListener);
            this.attached = false;
        }
    }

    @Override
    public void setRequest(final Request request) {
        setTagRequest(request);
    }

    @Override
    public Request getRequest() {
        final Object request = this.getTagRequest();
        Request result;
        if (request != null) {
            if (request instanceof Request) {
                result = (Request)request;
            }
            else {
                result = null;
            }
        }
        else {
            result = null;
        }
        // An empty slot gives null, while a slot holding anything other than a Request throws; for
        // example, a String stored under this id makes request non-null and result null.
        if (request != null && result == null) {
            throw new IllegalArgumentException("You must not call setTag() on a view Glide is targeting");
        }
        return result;
    }

    @Override
    public String toString() {
        return "Target for: " + this.view;
    }

    // Requests are kept per tag id in a SparseArray stored under a single view tag.
    private void setTagRequest(final Object o) {
        // Reads the shared array under the class-wide key, so every target on the view sees the
        // same container.
        final Object tag = this.view.getTag((int)TagViewTarget.tagKey);
        if (tag != null) {
            // Any other object already under the key is left in place, and the request is not
            // stored.
            if (tag instanceof SparseArray) {
                ((SparseArray)tag).put(this.getTagId(), o);
            }
        }
        else {
            // The first target to store a request on this view creates the array.
            final SparseArray<Object> sparseArray = new SparseArray<Object>();
            sparseArray.put(this.getTagId(), o);
            this.view.setTag((int)TagViewTarget.tagKey, sparseArray);
        }
    }

    private Object getTagRequest() {
        final Object tag = this.view.getTag((int)TagViewTarget.tagKey);
        if (tag instanceof SparseArray) {
            // Gives null when this id has no entry yet.
            return ((SparseArray)tag).get(this.getTagId());
        }
        return null;
    }
}
