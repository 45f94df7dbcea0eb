package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of gift targets the target selector of the gift panel offers.
 */
public class GiftTargetListBuilder {

    private GiftTargetListBuilder() {
    }

    /** Only the current target; empty without one. */
    public static List<GiftTarget> buildTargets(GiftTarget target) {
        List<GiftTarget> targets = new ArrayList<>();
        if (target != null) {
            targets.add(target);
        }
        return targets;
    }

    /**
     * The current target, followed by the room's default target when there is one and it is
     * another user.
     */
    public static List<GiftTarget> buildTargets(GiftTarget target, GiftTarget defaultTarget) {
        List<GiftTarget> targets = buildTargets(target);
        if (defaultTarget != null && (target == null || defaultTarget.kugouId != target.kugouId)) {
            targets.add(defaultTarget);
        }
        return targets;
    }

    /**
     * One target for each star on the mics, in mic order; they come from the same source as the
     * current target.
     */
    public static List<GiftTarget> buildTargets(List<MicStar> micStars, GiftTarget target) {
        List<GiftTarget> targets = new ArrayList<>();
        if (micStars == null) {
            return targets;
        }
        for (MicStar star : micStars) {
            if (star == null) {
                continue;
            }
            GiftTarget item = new GiftTarget(star.userId, star.kugouId, star.nickName, star.userLogo);
            if (target != null) {
                item.fromSource = target.fromSource;
            }
            targets.add(item);
        }
        return targets;
    }
}
