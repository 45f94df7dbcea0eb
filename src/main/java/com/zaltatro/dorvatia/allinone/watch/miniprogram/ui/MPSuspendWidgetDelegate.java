/*
 * Fills the floating box with one inflated content view, which bindView moves into whichever root
 * it is given and then draws the running entity on. setRunningEntity and bindView both route to
 * showEntity, which prefers the float frame's image and title and falls back to the entity's logo
 * and name. A tap on the container takes the content path and any other tap takes the icon path;
 * each tap is also reported for tracking. setSuspendState hides the labels or the whole view after
 * the base class's own handling.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds;
import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingHost;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend.FloatingWidgetListener;

/**
 * Default content of the mini program floating box: the float frame's image, title and subtitle
 * of the running mini program (its logo and name when it sends no float frame). A tap opens it
 * again through the host.
 */
public class MPSuspendWidgetDelegate extends FloatingDelegate implements View.OnClickListener {
    /**
     * Created on the first bindView and kept after that. It stays null until then, which tells
     * showEntity to skip drawing.
     */
    protected ViewGroup container;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView subTitleView;

    private final FloatingWidgetListener listener;

    public MPSuspendWidgetDelegate(Activity activity, LiveRoomHost liveRoomHost, FloatingHost host,
                                   FloatingWidgetListener listener, SuspendWidgetDelegate suspendDelegate,
                                   boolean landscapeRoom) {
        super(activity, liveRoomHost, host, suspendDelegate, landscapeRoom);
        this.listener = listener;
    }

    @Override
    public void bindView(View root) {
        super.bindView(root);
        // A root that is not a ViewGroup cannot hold the content, so binding stops after the base
        // class's bind.
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) root;
        // The container holds only this content; it is inflated once and moved between the two
        // pages of the box.
        parent.removeAllViews();
        if (container == null) {
            container = (ViewGroup) LayoutInflater.from(getContext2()).inflate(R.layout.watchsocial_mp_suspend_content, parent, false);
            iconView = container.findViewById(R.id.mp_suspend_content_icon);
            titleView = container.findViewById(R.id.mp_suspend_content_title);
            subTitleView = container.findViewById(R.id.mp_suspend_content_subtitle);
            container.setOnClickListener(this);
            iconView.setOnClickListener(this);
            // Only the two labels are registered for folding and animation; the icon is not.
            registerFoldViews(new View[]{titleView, subTitleView});
            registerAnimViews(titleView, subTitleView);
        } else if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        parent.addView(container);
        // An entity set before any view was bound is drawn here.
        showEntity(runningEntity);
    }

    @Override
    public void setRunningEntity(MPRunningEntity entity) {
        super.setRunningEntity(entity);
        showEntity(entity);
    }

    /** Nothing is shown before a view is bound; bindView shows the entity kept meanwhile. */
    protected void showEntity(MPRunningEntity entity) {
        if (entity == null || container == null) {
            return;
        }
        MPRunningEntity.FloatFrame frame = entity.floatFrame;
        // Each field falls back on its own. For example, a frame with image "" and title "Pick"
        // shows the logo with the title Pick.
        String image = frame != null && !TextUtils.isEmpty(frame.image) ? frame.image : entity.logo;
        String title = frame != null && !TextUtils.isEmpty(frame.title) ? frame.title : entity.appName;
        // The subtitle has no fallback: without a frame it is null and its line is hidden.
        String subTitle = frame != null ? frame.subTitle : null;
        ImageLoader.with(getContext2()).load(image).placeholder(ResourceIds.DrawableRes.mp_slide_icon_default).into(iconView);
        titleView.setText(title);
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every view other than the container, such as the icon, takes the icon path.
        if (container != null && v.getId() == container.getId()) {
            onContentClick(getRunningEntity());
        } else {
            onIconClick(getRunningEntity());
        }
        if (listener != null) {
            listener.trackBallClick();
        }
    }

    /**
     * Suspended with animation keeps only the icon; suspended without animation hides the whole
     * content; unsuspended shows everything.
     */
    @Override
    public void setSuspendState(boolean show, boolean andAnim) {
        super.setSuspendState(show, andAnim);
        // Without a bound view or inflated content, only the base class's handling runs.
        if (view == null || titleView == null) {
            return;
        }
        if (show && !andAnim) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        titleView.setVisibility(show ? View.GONE : View.VISIBLE);
        // When unsuspended, the subtitle comes back only if it has text, the same rule showEntity
        // uses.
        subTitleView.setVisibility(show || TextUtils.isEmpty(subTitleView.getText()) ? View.GONE : View.VISIBLE);
    }
}
