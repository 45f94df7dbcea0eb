package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ShareCoverHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ShareCoverParams;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LiveroomShareEntity;

/**
 * A card of the share dialog's pager: the room (or program) to share with its cover picture and
 * QR code. The subclass lays the card out and fills it in bind; the base keeps the entity and
 * the cover (a {@link ShareCoverHelper}), and the released state.
 */
public abstract class AbsShareLayoutView extends FrameLayout {

    protected ShareCoverHelper helper;
    protected ImageView qrCodeView;
    /** The card's pendant, shown once the cover is there. */
    protected View pendantView;
    private LiveroomShareEntity entity;
    private boolean released;

    public AbsShareLayoutView(Context context) {
        super(context);
    }

    /** Fills the card with the entity; the helper holds (or will load) the cover. */
    public abstract void bind(LiveroomShareEntity entity, ShareCoverHelper helper);

    /** The card's view, as it is drawn into the shared picture. */
    public abstract View getView();

    /** The cover is there, or (isDefault) the card has to load it. */
    public abstract void onCoverResult(boolean isDefault);

    public void bindEntity(LiveroomShareEntity entity, ShareCoverParams params) {
        this.entity = entity;
        bind(entity, new ShareCoverHelper(params));
    }

    public LiveroomShareEntity getEntity() {
        return entity;
    }

    /** Fills the card again with its entity (e.g. after the entity's QR code came). */
    public void refresh() {
        if (entity != null && helper != null && !released) {
            bind(entity, helper);
        }
    }

    /** The cover holder: whether the cover is there or still loading. */
    public ShareCoverHelper getImageHolder() {
        return helper;
    }

    public ImageView getQrImageView() {
        return qrCodeView;
    }

    /** Loads the cover again; showPlaceholder: the card goes back to its look without the cover. */
    public void retryLoad(boolean showPlaceholder) {
        if (released || helper == null) {
            return;
        }
        if (showPlaceholder) {
            showPlaceholder();
        }
        helper.loadCover(getContext());
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
        if (helper != null) {
            helper.release();
        }
    }

    /** The card waits for its cover: the pendant is hidden meanwhile. */
    protected void showPlaceholder() {
        if (pendantView != null) {
            pendantView.setVisibility(View.INVISIBLE);
        }
    }

    /** The cover came (or will not come): the pendant shows. */
    protected void dismissLoading() {
        if (pendantView != null) {
            pendantView.setVisibility(View.VISIBLE);
        }
    }
}
