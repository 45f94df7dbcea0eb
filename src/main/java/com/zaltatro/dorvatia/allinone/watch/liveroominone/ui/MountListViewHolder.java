/*
 * Each bind rebuilds the section from scratch. It clears any earlier icons, walks the entity's
 * list and counts each mount that passes enable for the entity's now. It adds an icon for at most
 * the first few counted mounts, then shows the root only when the count is above zero. reset
 * clears the icons and hides the root.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MountListResponseEntity;

import java.util.List;

/**
 * The mounts section of a user card: shown while the user has mounts that have not expired, with
 * their icons when the section view can hold children.
 */
public class MountListViewHolder {

    /**
     * Cap on icons added per bind; mounts past it still count toward visibility.
     */
    private static final int MAX_ICONS = 4;

    private final View root;

    public MountListViewHolder(View root) {
        this.root = root;
    }

    public void bind(long starKugouId, MountListResponseEntity entity) {
        if (root == null) {
            return;
        }
        // A null entity or list leaves shown at 0, so the root ends up GONE.
        List<MountListResponseEntity.MountEntity> mounts = entity != null ? entity.list : null;
        int shown = 0;
        // Clearing first keeps icons from an earlier bind from piling up.
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).removeAllViews();
        }
        if (mounts != null) {
            for (MountListResponseEntity.MountEntity mount : mounts) {
                if (mount == null || !mount.enable(entity.now)) {
                    continue;
                }
                if (root instanceof ViewGroup && shown < MAX_ICONS) {
                    ImageView icon = new ImageView(root.getContext());
                    // 32 dp in pixels, truncated: at density 3.0 this is 96, at 1.5 it is 48.
                    int size = (int) (32 * root.getResources().getDisplayMetrics().density);
                    ((ViewGroup) root).addView(icon, new LinearLayout.LayoutParams(size, size));
                    ImageLoader.with(root.getContext()).load(mount.icon).into(icon);
                }
                // Counted even when no icon is added, so a root that is not a ViewGroup, or a
                // fifth mount, still makes the section visible.
                shown++;
            }
        }
        root.setVisibility(shown > 0 ? View.VISIBLE : View.GONE);
    }

    public void reset() {
        if (root == null) {
            return;
        }
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).removeAllViews();
        }
        root.setVisibility(View.GONE);
    }
}
