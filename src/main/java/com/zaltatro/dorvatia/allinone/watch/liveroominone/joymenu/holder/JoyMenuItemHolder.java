/*
 * Binds a regular joy menu entry: image, title, and a red dot whose source depends on the entry.
 * In landscape, codes "5" and "6" follow the entity's mKucyShowRedPoint flag. Otherwise, native
 * code "2" uses its own stored flag, and other entries go through refreshRedPoint. refreshRedPoint
 * reads a stored flag for native code "3" and asks FloatBottleEnterWebHelper for h5 entries with
 * extParams "8". A click clears the matching source through the same keys, then forwards to the
 * listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FloatBottleEnterWebHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;

public class JoyMenuItemHolder extends JoyMenuBaseHolder {
    ImageView icon;
    TextView title;
    /**
     * A plain View, since this dot never carries a count.
     */
    View redPoint;

    public JoyMenuItemHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.joy_menu_icon);
        title = itemView.findViewById(R.id.joy_menu_name);
        redPoint = itemView.findViewById(R.id.joy_menu_red_point);
    }

    @Override
    public void bind(final JoyMenuConfigEntity config) {
        if (config == null) {
            return;
        }

        ImageLoader.with2(itemView.getContext())
                .buildRequest(config.img)
                .placeholder(R.drawable.joy_menu_default_icon)
                .into(icon);
        title.setText(config.title);

        // 默认不显示红点
        redPoint.setVisibility(View.GONE);

        // In landscape, codes "5" and "6" take their dot from mKucyShowRedPoint; in portrait they
        // fall through to the checks below.
        boolean isRedPointCode = config.code != null && (config.code.equals("6") || (config.code.equals("5")));
        boolean isLandScape = LiveRoomInOneStaticCache.isLandscape();

        if (isLandScape && isRedPointCode) {
            if (config.mKucyShowRedPoint) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
        } else {
            if (config.type.equals("native") && config.code.equals("2")) {
                // The stored flag defaults to true, so the dot shows until the first click writes
                // false.
                boolean isShowRedPoint = (boolean) SpUtils.get(itemView.getContext(), "SP_IS_SHOW_XUANSHANGTIAOZHAN_REDPOINT",
                        true);
                if (isShowRedPoint) {
                    config.mShowRedPoint = true;
                    redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                refreshRedPoint(config);
            }
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the bind branches: the native code "2" entry clears its own key, and
                // everything else goes through clearRedPoint, which does nothing for entries it
                // has no key for.
                if (config != null && config.type.equals("native") && config.code.equals("2")) {
                    config.mShowRedPoint = false;
                    SpUtils.put(itemView.getContext(), "SP_IS_SHOW_XUANSHANGTIAOZHAN_REDPOINT", false);
                } else {
                    clearRedPoint(itemView.getContext(), config);
                }
                if (listener != null) {
                    listener.onItemClick(JoyMenuItemHolder.this,
                            getLayoutPosition(), config);
                }
            }
        });
    }

    ///region 红点管理器

    private void clearRedPoint(Context context, JoyMenuConfigEntity entity) {
        if (entity == null) {
            return;
        }
        // Empty means no stored flag for this entry. Only native code "3" maps to a key; h5
        // extParams "8" is cleared through the helper instead.
        String spKey = "";
        if (entity.type.equals("native")) {
            // native红点
            switch (entity.code) {
                case "3":
                    // 连麦
                    spKey = "SP_IS_SHOW_CONNECT_MIC_RED_POINT";
                    break;
                default:
                    break;
            }
        } else if (entity.type.equals("h5") && "8".equals(entity.extParams)) {
            // h5红点
            entity.mShowRedPoint = false;
            // Returns early because the helper owns this flag, so nothing is written under an SP
            // key.
            FloatBottleEnterWebHelper.clearRedPoint(context);
            return;
        }
        if (TextUtils.isEmpty(spKey)) {
            return;
        }
        // Writing false persists the cleared state, so refreshRedPoint stops showing the dot on
        // later binds.
        entity.mShowRedPoint = false;
        SpUtils.put(context, spKey, false);

    }

    /**
     * Read-only counterpart of clearRedPoint with the same key mapping. It only ever turns the dot
     * on and relies on bind having hidden it first.
     */
    private void refreshRedPoint(JoyMenuConfigEntity entity) {
        if (entity == null) {
            return;
        }
        String spKey = "";
        if (entity.type.equals("native")) {
            // native红点
            switch (entity.code) {
                case "3":
                    // 连麦
                    spKey = "SP_IS_SHOW_CONNECT_MIC_RED_POINT";
                    break;
                default:
                    break;
            }
        } else if (entity.type.equals("h5") && "8".equals(entity.extParams)) {
            // h5红点
            if (FloatBottleEnterWebHelper.isRedPointShowing(itemView.getContext())) {
                entity.mShowRedPoint = true;
                redPoint.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (TextUtils.isEmpty(spKey)) {
            return;
        }

        // Defaults to true, so the dot shows for an entry whose key has never been written.
        boolean isShowRedPoint = (boolean) SpUtils.get(itemView.getContext(), spKey,
                true);
        if (isShowRedPoint) {
            entity.mShowRedPoint = true;
            redPoint.setVisibility(View.VISIBLE);
        }
    }

    ///endregion
}
