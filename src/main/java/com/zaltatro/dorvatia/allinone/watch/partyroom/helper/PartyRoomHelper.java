package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.UserRoomRoleEntity;
import com.zaltatro.shortvideo.common.utils.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Party room helpers for the list, the seats and the bottom bar: draws the dress tags the callers
 * hand in, and answers mic, role and gift-target questions from the state PartyRoomHelper2 keeps.
 */
public class PartyRoomHelper {

    /** Tag sizes per scene (the key the caller names), converted to px once. */
    private static final Map<String, TagStyle> styles = new HashMap<>();

    private static UserRoomRoleEntity userRoomRole;
    private static boolean ordinaryUser = true;

    public static class TagStyle {
        public String key;
        public int height;
        public int cornerRadius;
        public int paddingHorizontal;
        public int imageHeight;
        public int imageScale;
    }

    // ---------------------------------------------------------------- tags

    /**
     * The style for a scene: 16 dp high, corner 8 dp, padding 5 dp, images 16 dp high and drawn at
     * a third of their pixel width.
     */
    public static TagStyle getLabelConfig(String key) {
        TagStyle style = styles.get(key);
        if (style == null) {
            style = new TagStyle();
            style.key = key;
            style.height = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), 16f);
            style.cornerRadius = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), 8f);
            style.paddingHorizontal = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), 5f);
            style.imageHeight = ScreenUtils.dp2px(DorvatiaRouter.getApplication(), 16f);
            style.imageScale = 3;
            styles.put(key, style);
        }
        return style;
    }

    public static TagStyle createTagOptions(String key) {
        return getLabelConfig(key);
    }

    public static TagStyle createTagParams(String key) {
        return getLabelConfig(key);
    }

    /**
     * Drops the cached styles; the next bind builds them again.
     */
    public static void release() {
        styles.clear();
    }

    /**
     * Draws the first two dress tags into tagOne and tagTwo. When both are text tags and together
     * they are wider than maxWidth, the second one is hidden.
     */
    public static void showDressLabels(List<PartyRoomListEntity.PartyRoomTagEntity> tags, TextView tagOne, TextView tagTwo, TagStyle style, int maxWidth) {
        if (tags == null || style == null) {
            return;
        }
        TextView[] views = {tagOne, tagTwo};
        for (int i = 0; i < views.length; i++) {
            TextView view = views[i];
            if (view == null) {
                continue;
            }
            PartyRoomListEntity.PartyRoomTagEntity tag = i < tags.size() ? tags.get(i) : null;
            if (tag != null && tag.isShowVersionFiveTag()) {
                showVersionFiveTag(view, tag, style);
            } else if (tag != null && tag.isShowTagImage()) {
                showTagImage(view, tag, style, null);
            } else {
                view.setTag(null);
                view.setVisibility(View.GONE);
            }
        }
        if (tagOne != null && tagTwo != null && maxWidth > 0
                && tagOne.getVisibility() == View.VISIBLE && tagTwo.getVisibility() == View.VISIBLE
                && tags.size() > 1 && tags.get(0).isShowVersionFiveTag() && tags.get(1).isShowVersionFiveTag()) {
            if (textTagWidth(tagOne, style) + textTagWidth(tagTwo, style) > maxWidth) {
                tagTwo.setVisibility(View.GONE);
            }
        }
    }

    private static int textTagWidth(TextView view, TagStyle style) {
        return (int) view.getPaint().measureText(String.valueOf(view.getText())) + style.paddingHorizontal * 2;
    }

    /**
     * A text tag: the content on a rounded fill of the tag's background colour, in its content
     * colour (black on white when a colour does not parse).
     */
    public static void showVersionFiveTag(TextView view, PartyRoomListEntity.PartyRoomTagEntity tag, TagStyle style) {
        if (view == null || tag == null || style == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = style.height;
            view.setLayoutParams(params);
        }
        int background;
        int textColor;
        try {
            background = Color.parseColor(tag.getBackgroundColor());
            textColor = Color.parseColor(tag.getContentColor());
        } catch (Exception e) {
            background = PartyRoomListEntity.PartyRoomTagEntity.DEFAULT_START_COLOR;
            textColor = PartyRoomListEntity.PartyRoomTagEntity.DEFAULT_FONT_COLOR;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(style.cornerRadius);
        drawable.setColor(background);
        view.setBackground(drawable);
        view.setTextColor(textColor);
        view.setPadding(style.paddingHorizontal, 0, style.paddingHorizontal, 0);
        view.setTag(null);
        view.setText(tag.getContent());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * An image tag: the tag's picture as the view's background, once it has loaded; then
     * afterShown runs (may be null).
     */
    public static void showTagImage(final TextView view, PartyRoomListEntity.PartyRoomTagEntity tag, final TagStyle style, final Runnable afterShown) {
        if (view == null || tag == null || style == null || TextUtils.isEmpty(tag.getUrl())) {
            return;
        }
        final String url = tag.getUrl();
        view.setTag(url);
        ImageLoader.with2(view.getContext()).buildRequest(url).listener(new ImageLoadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap bitmap) {
                // A recycled view may have been bound to another tag meanwhile.
                if (bitmap == null || style.imageScale <= 0 || !url.equals(view.getTag())) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = style.imageHeight;
                    params.width = style.imageHeight * bitmap.getWidth() / Math.max(1, bitmap.getHeight());
                    view.setLayoutParams(params);
                }
                view.setText("");
                view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                view.setVisibility(View.VISIBLE);
                if (afterShown != null) {
                    afterShown.run();
                }
            }
        }).request();
    }

    public static void bindTagView(TextView view, PartyRoomListEntity.PartyRoomTagEntity tag, TagStyle style) {
        showVersionFiveTag(view, tag, style);
    }

    public static void bindTagView(TextView view, PartyRoomListEntity.PartyRoomTagEntity tag, TagStyle style, Runnable afterShown) {
        showTagImage(view, tag, style, afterShown);
    }

    // ---------------------------------------------------------------- mic and role

    public static boolean isMicListEmpty() {
        return PartyRoomHelper2.getMicLocationList().isEmpty();
    }

    /**
     * Someone other than the current user sits on a seat (a gift can go to them).
     */
    public static boolean hasMicUsers() {
        return getDefaultGiftLocation() != null;
    }

    /**
     * The mic can be used once the seat type (0 audio, 1 video) is known.
     */
    public static boolean isMicEnabled(int micType) {
        return micType == 0 || micType == 1;
    }

    /**
     * The tab of the apply list to open: 1 (guests) when the user applied as a guest or the seats
     * are video seats, else 0.
     */
    public static int getApplyTabIndex() {
        if (PartyRoomHelper2.isApplied()) {
            return PartyRoomHelper2.getApplyState() == 1 ? 1 : 0;
        }
        return PartyRoomHelper2.getMicType() == 1 ? 1 : 0;
    }

    public static void setUserRoomRole(UserRoomRoleEntity role) {
        userRoomRole = role;
    }

    public static void setOrdinaryUser(boolean value) {
        ordinaryUser = value;
    }

    /**
     * The owner, or a user whose room role is not the ordinary one.
     */
    public static boolean isRoomManager() {
        if (PartyRoomHelper2.isRoomOwner()) {
            return true;
        }
        if (userRoomRole != null) {
            return userRoomRole.getUserRole() != 0;
        }
        return !ordinaryUser;
    }

    // ---------------------------------------------------------------- gift targets

    /**
     * The last receiver, while they are still on a seat; else null.
     */
    public static GiftTarget getSelectedGiftTarget() {
        GiftTarget target = PartyRoomHelper2.getLastReceiver();
        if (target != null && PartyRoomHelper2.isOnMic(target.kugouId)) {
            return target;
        }
        return null;
    }

    /**
     * The first seat held by someone other than the current user, or null.
     */
    public static MicLocationInfoEntity.LocationListBean getDefaultGiftLocation() {
        MicLocationInfoEntity info = PartyRoomHelper2.getMicLocationInfo();
        return info != null ? info.getAnotherData() : null;
    }

    /**
     * The selected target, else the default seat's user, else null.
     */
    public static GiftTarget getCurrentGiftTarget() {
        GiftTarget target = getSelectedGiftTarget();
        if (target != null) {
            return target;
        }
        MicLocationInfoEntity.LocationListBean bean = getDefaultGiftLocation();
        if (bean == null) {
            return null;
        }
        return new GiftTarget(bean.getUserId(), bean.getKugouId(), bean.getUserName(), bean.getUserLogo());
    }
}
