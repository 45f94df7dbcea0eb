/*
 * Process-wide KuqunViewFactory that routes page and room requests to KuqunChatEntry,
 * KuqunNavigationUtils or a fragment launch. It also builds the level badge views and the live
 * widgets. Each badge overload of createView inflates a layout chosen by altLayout and fills it
 * through the matching holder. The badge is clickable only when the member id is positive.
 * getRoomData turns one group user lookup into a LinkInfo.
 */
package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.giftwall.fragment.KuqunGiftWallFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimUIView;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveWaveWrapper;
import com.zaltatro.android.kuqun.kuqunMembers.beans.MemberInfo;
import com.zaltatro.android.kuqun.kuqunMembers.protocol.GroupUserInfoProtocol;
import com.zaltatro.android.kuqun.linkinfo.LinkInfo;
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelSmallHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.android.kuqun.richlevel.detail.KuqunWealthLevelDescFragment;
import com.zaltatro.android.kuqun.widget.IWrapper;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.yusheng.callback.Callback2;

public class KuQunServiceImpl implements KuqunViewFactory {

    private boolean initialized = false;
    private boolean started = false;
    private boolean stopped = false;
    /**
     * volatile lets getInstance's unlocked check see a fully built instance.
     */
    private static volatile KuQunServiceImpl instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null from each creating an instance.
     */
    public static KuQunServiceImpl getInstance() {
        if (instance == null) {
            synchronized (KuQunServiceImpl.class) {
                if (instance == null) {
                    instance = new KuQunServiceImpl();
                }
            }
        }
        return instance;
    }

    private KuQunServiceImpl() {

    }

    @Override
    public void openPage(BaseFragment fragment, int id, int mode, int param1, String sourceTag, Bundle extras) {
        // Passes 0 as the third argument and moves mode and param1 after sourceTag, to match
        // KuqunChatEntry's argument order.
        KuqunChatEntry.openKuqunChatFromFragmentWithExtras(fragment, id, 0, sourceTag, mode, param1, extras);
    }

    @Override
    public void openRoom(Activity activity, long id, int param1, String sourceTag, String source, Bundle extras, boolean forceReload, Callback2 callback) {
        // Puts a fixed 0 before the id and a fixed false after forceReload; the callback goes
        // through unchanged.
        KuqunChatEntry.enterKuqunRoom(activity, 0, id, param1, sourceTag, source, extras, forceReload, false, callback);
    }

    @Override
    public void openPage(BaseFragment fragment, int requestCode, Bundle params) {
        KuqunNavigationUtils.checkAndEnterRoom(fragment, requestCode, false, params, true);
    }

    @Override
    public void showNotice(BaseFragment fragment, int requestCode, int param1, String sourceTag, String source, String extra1, String extra2, int param2) {
        KuqunNavigationUtils.openKuqunChatWithExtras(fragment, requestCode, param1, sourceTag, source, extra1, extra2, param2);
    }

    @Override
    public void openPage(BaseFragment fragment, Bundle bundle) {
        // This overload always opens the gift wall fragment with the given bundle.
        fragment.startFragment(KuqunGiftWallFragment.class, bundle);
    }

    @Override
    public View createView(Context context, boolean altLayout, int level, int extra, final long memberId) {
        View inflate = View.inflate(context, altLayout ? R.layout.kuqun_rich_level_medium_alt : R.layout.kuqun_rich_level_medium, null);
        if (inflate != null) {
            RichLevelMediumHolder holder = new RichLevelMediumHolder(inflate);
            if (altLayout) {
                holder.showCompact(level, false, false);
            } else {
                holder.showRichLevel(level, false, false);
            }
            // A member id of zero or below leaves the view without a click listener.
            if (memberId > 0) {
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("param_member_id", memberId);
                        // Starts the wealth-level description fragment directly, passing the
                        // member under "param_member_id".
                        FragmentLauncher.start(KuqunWealthLevelDescFragment.class, bundle);
                    }
                });
            }
        }
        return inflate;
    }

    @Override
    public View createView(Context context, boolean altLayout, int level, boolean showExtra, final long memberId) {
        View inflate = View.inflate(context, altLayout ? R.layout.kuqun_rich_level_medium_alt : R.layout.kuqun_rich_level_medium, null);
        if (inflate != null) {
            RichLevelMediumHolder holder = new RichLevelMediumHolder(inflate);
            if (altLayout) {
                holder.showCompact(level, true, showExtra);
            } else {
                holder.showRichLevel(level, true, showExtra);
            }
            if (memberId > 0) {
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KuqunNavigationUtils.openWealthLevel(memberId);
                    }
                });
            }
        }
        return inflate;
    }

    @Override
    public View createView(Context context, boolean altLayout, int level, String name, boolean showExtra, final long memberId) {
        View inflate = View.inflate(context, altLayout ? R.layout.kuqun_rich_level_large_alt : R.layout.kuqun_rich_level_large, null);
        if (inflate != null) {
            RichLevelLargeHolder holder = new RichLevelLargeHolder(inflate);
            if (altLayout) {
                holder.showCompact(level, name, showExtra);
            } else {
                holder.showBadge(level, name, showExtra);
            }
            if (memberId > 0) {
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Records the click as an event before calling openNobility for the member
                        // with two zero arguments.
                        EventTracker.onEvent("ys_nobility_userhp_medal_click");
                        KuqunNavigationUtils.openNobility(memberId, 0, 0);
                    }
                });
            }
        }
        return inflate;
    }

    @Override
    public View createView(Context context, boolean altLayout, int level, final long memberId) {
        View inflate = View.inflate(context, altLayout ? R.layout.kuqun_rich_level_small_alt : R.layout.kuqun_rich_level_small, null);
        if (inflate != null) {
            RichLevelSmallHolder holder = new RichLevelSmallHolder(inflate);
            if (altLayout) {
                holder.showLargeBadge(level);
            } else {
                holder.showSmallBadge(level);
            }
            if (memberId > 0) {
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KuqunNavigationUtils.openStarLevel(memberId);
                    }
                });
            }
        }
        return inflate;
    }

    @Override
    public LinkInfo getRoomData(long userId) {
        MemberInfo groupUserInfo = new GroupUserInfoProtocol().getGroupUserInfo(userId, 0, 2, 2, 2);
        LinkInfo linkInfo = new LinkInfo();
        linkInfo.name = groupUserInfo.backgroundUrl;
        // With rich levels on, values holds the rich, star and active levels in that order and
        // enabled is true, but only when starLevel is present; otherwise both keep LinkInfo's
        // defaults. With rich levels off, values come from splitting legacyScore and enabled is
        // false.
        if (KuqunUtils.isRichLevelEnabled()) {
            if (groupUserInfo.starLevel != null) {
                int[] values = {groupUserInfo.starLevel.getRichLevel(), groupUserInfo.starLevel.getStarLevel(), groupUserInfo.starLevel.getActive()};
                linkInfo.enabled = true;
                linkInfo.values = values;
            }
        } else {
            int[] values = RichLevelUtils.splitLevel(groupUserInfo.legacyScore);
            linkInfo.enabled = false;
            linkInfo.values = values;
        }
        // The noble fields are filled only for a positive noble level: count gets the level, tag
        // the name and index the getMystical value.
        if (groupUserInfo.nobleLevel != null && groupUserInfo.nobleLevel.getNobleLevel() > 0) {
            linkInfo.count = groupUserInfo.nobleLevel.getNobleLevel();
            linkInfo.tag = groupUserInfo.nobleLevel.getNobleName();
            linkInfo.index = groupUserInfo.nobleLevel.getMystical();
        }
        return linkInfo;
    }


    @Override
    public View createView(Context context) {
        return new LiveAnimUIView(context);
    }


    @Override
    public IWrapper createWidget(int mode, float startValue, float endValue, boolean active) {
        // The wrapper takes mode and both float values, and active then decides whether it draws.
        LiveWaveWrapper liveWaveWrapper = new LiveWaveWrapper(mode, startValue, endValue);
        liveWaveWrapper.setDrawEnabled(active);
        return liveWaveWrapper;
    }

}
