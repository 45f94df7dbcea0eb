package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import java.util.Locale;

/**
 * The PK "baping" (sway screen): in the last seconds of a PK's vote stage the split between the
 * two stars' pictures follows the votes, with a lighting animation on the split. isStar picks the
 * star's own PK (MobileLiveStaticCache) or the one of the room the viewer watches.
 */
public class ArtPkBapingHelper {
    /** Lighting frames of the skin: fa_star_art_pk_lighting_00, _01, ... */
    private static final String LIGHTING_FRAME = "fa_star_art_pk_lighting_%02d";
    private static final int LIGHTING_FRAME_COUNT = 10;
    private static final int LIGHTING_FRAME_MS = 80;

    private ArtPkBapingHelper() {
    }

    /** The room holds a PK whose two pictures sit side by side here (not a cross-platform PK). */
    public static boolean isBapingSupported(boolean isStar) {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(isStar);
        return info != null && !info.isCrossPlatfromPk();
    }

    /** The PK is in one of its stages (pk, choose, punish). */
    public static boolean isPkActive(boolean isStar) {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(isStar);
        return info != null && info.isInPK();
    }

    /** The PK is in its vote stage, the one whose end sways. */
    public static boolean isBapingStage(boolean isStar) {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(isStar);
        return info != null && ArtPkInfo.STAGE_PK.equals(info.stage);
    }

    /** The seconds left are those of the big end countdown (PkCountDownHelper), where the screen sways. */
    public static boolean isBapingTime(boolean isStar, long secondsLeft) {
        return isBapingSupported(isStar) && secondsLeft >= 0 && secondsLeft < PkCountDownHelper.COUNT_DOWN_SHOW_LIMIT;
    }

    /** The looping lighting of the split, from the skin's lighting frames that it has. */
    public static AnimationDrawable createBapingAnimation(Context context) {
        AnimationDrawable animation = new AnimationDrawable();
        SkinResourceManager skin = SkinResourceManager.getInstance(context);
        for (int i = 0; i < LIGHTING_FRAME_COUNT; i++) {
            Drawable frame = skin.getDrawable(String.format(Locale.US, LIGHTING_FRAME, i));
            if (frame != null) {
                animation.addFrame(frame, LIGHTING_FRAME_MS);
            }
        }
        animation.setOneShot(false);
        return animation;
    }
}
