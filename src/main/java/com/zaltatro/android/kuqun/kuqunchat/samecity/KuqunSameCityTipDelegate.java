package com.zaltatro.android.kuqun.kuqunchat.samecity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.golderreward.tips.GoldRewardTipsManager;
import com.zaltatro.android.kuqun.golderreward.tips.RewardTipHandler;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMsgBuilder;
import com.zaltatro.android.kuqun.kuqunchat.helper.EventTracker;
import com.zaltatro.android.kuqun.kuqunchat.samecity.entity.SameCityEntity;
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener;
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage;
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector;
import com.zaltatro.common.base.anim.SmoothInterpolator;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AbsYSViewDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KuqunSameCityTipDelegate extends AbsYSViewDelegate implements RewardTipHandler, JsonListener {

    private View rootView;
    private boolean hidden;
    private boolean animating;

    private RecyclerView micRecyclerView;
    private TextView titleView;

    private LinearLayout micContainer;

    private List<Animator> animators = new ArrayList<>();

    private int slideDistance;

    private int baseBottomMargin;

    private boolean longDuration = false;

    private boolean shownOnce = false;

    private String lastContent;

    private long registeredGroupId;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide(true);
        }
    };

    public KuqunSameCityTipDelegate(KuQunChatFragment fragment, View parent) {
        super(fragment, parent);
        fragment.getLifecycle().addObserver(this);
        initViews();
        //同城tip的滑动距离
        slideDistance = SystemUtils.dpToPxForContext(this.fragment.getHostContext(), 62.0F);
        registerSocket();
    }

    public void registerSocket() {
        registeredGroupId = getGroupId();
        RoomConnector.addListener(registeredGroupId, this, 305853);
    }

    @Override
    public void onJsonMessage(SocketMessage msg) {

        if (KuQunGroupMembersManager.getInstance().isRestricted()) {
            return;
        }
        if (msg != null && msg.cmd == 305853
                && GroupStatusManager.getInstance().getTeamId() == msg.roomId) {
            try {
                JSONObject jsonObject = new JSONObject(msg.content);
                Gson gson = new Gson();
                SameCityEntity sameCityEntity = gson.fromJson(jsonObject.optString("content"), SameCityEntity.class);
                if (sameCityEntity != null && sameCityEntity.micList != null && sameCityEntity.micList.size() > 0) {
                    lastContent = jsonObject.optString("content");
                    showMicAvatars(micContainer, sameCityEntity);

                    if (!shownOnce) {
                        shownOnce = true;
                        GoldRewardTipsManager.getInstance().addAnimDelegate(new WeakReference<RewardTipHandler>(this));
                        GoldRewardTipsManager.getInstance().scheduleDispatch();
                    }

                    EventTracker.onEvent("ys_location_same_show", String.valueOf(sameCityEntity.micList.size()));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        micRecyclerView = (RecyclerView) fragment.getView().findViewById(R.id.kuqun_mic_recycler_same_city_mic);
        titleView = (TextView) fragment.getView().findViewById(R.id.txt_visit);
        View viewStub = fragment.getView().findViewById(R.id.kuqun_same_city_mic_vs_root);
        if (viewStub instanceof ViewStub) {
            rootView = ((ViewStub)viewStub).inflate();
        } else {
            rootView = fragment.findViewById(R.id.kuqun_same_city_mic_root);
        }

        micContainer = rootView.findViewById(R.id.layout_same_city_mic_container);
        View dynamicView = LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.same_city_layout_one_mic, null);
        micContainer.removeAllViews();
        micContainer.addView(dynamicView);
    }

    @Override
    public boolean dispatchMsg() {
        show();
        return true;
    }

    private void showMicAvatars(LinearLayout container, SameCityEntity locInfoList) {
        if (locInfoList == null || container == null || locInfoList.micList == null) {
            return;
        }
        View dynamicView = null;
        if (locInfoList.micList.size() == 1) {
            dynamicView = LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.same_city_layout_one_mic, null);
            ImageView imageView = dynamicView.findViewById(R.id.ivLocation1);
            loadAvatar(imageView, locInfoList.micList.get(0));
        } else if (locInfoList.micList.size() == 2) {
            dynamicView = LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.same_city_layout_two_mic, null);
            ImageView imageView = dynamicView.findViewById(R.id.ivLocation1);
            ImageView imageView1 = dynamicView.findViewById(R.id.ivLocation2);

            loadAvatar(imageView, locInfoList.micList.get(0));
            loadAvatar(imageView1, locInfoList.micList.get(1));
        } else if (locInfoList.micList.size() == 3) {
            dynamicView = LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.same_city_layout_three_mic, null);
            ImageView imageView = dynamicView.findViewById(R.id.ivLocation1);
            ImageView imageView1 = dynamicView.findViewById(R.id.ivLocation2);
            ImageView imageView2 = dynamicView.findViewById(R.id.ivLocation3);
            loadAvatar(imageView, locInfoList.micList.get(0));
            loadAvatar(imageView1, locInfoList.micList.get(1));
            loadAvatar(imageView2, locInfoList.micList.get(2));

        } else if (locInfoList.micList.size() >= 4) {
            dynamicView = LayoutInflater.from(fragment.getHostContext()).inflate(R.layout.same_city_layout_four_mic, null);
            ImageView imageView = dynamicView.findViewById(R.id.ivLocation1);
            ImageView imageView1 = dynamicView.findViewById(R.id.ivLocation2);
            ImageView imageView2 = dynamicView.findViewById(R.id.ivLocation3);
            ImageView imageView3 = dynamicView.findViewById(R.id.ivLocation4);
            loadAvatar(imageView, locInfoList.micList.get(0));
            loadAvatar(imageView1, locInfoList.micList.get(1));
            loadAvatar(imageView2, locInfoList.micList.get(2));
            loadAvatar(imageView3, locInfoList.micList.get(3));
        }

        if (dynamicView != null) {
            container.removeAllViews();
            container.addView(dynamicView);
        }

        TextView cityTitle = rootView.findViewById(R.id.txt_city_title);
        TextView cityMsg = rootView.findViewById(R.id.txt_city_msg);
        cityTitle.setText(locInfoList.getCityTitle());
        cityMsg.setText(locInfoList.getCityMsg());

        rootView.getLayoutParams().width = GoldRewardTipsManager.getInstance().getAvailableWidth(getContext());
        rootView.requestLayout();
    }

    private void loadAvatar(ImageView imageView, SameCityEntity.LocInfo locInfo) {
        if (imageView == null || locInfo == null || TextUtils.isEmpty(locInfo.userLogo)) {
            return;
        }
        int borderSize = SystemUtils.dpToPxForContext(fragment.getHostContext(), 1.0F);
        ImageLoader.with2(fragment.getHostContext())
                .buildRequest(YSFacade.formatImageUrl(locInfo.userLogo, YSFacade.formatImageSize("")))
                .asCircle()
                .border(borderSize, fragment.getHostContext().getResources().getColor(R.color.color_e6e6e6))
                .placeholder(R.drawable.kuqun_avatar_placeholder)
                .into(imageView);
    }

    @Override
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (isFragmentUnusable()) {
            return;
        }
        startDisplayAnim();
    }

    private int getBottomMargin(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).bottomMargin;
        }
        return 0;
    }

    private void startDisplayAnim() {
        if (micRecyclerView == null || rootView == null || isFragmentUnusable()) {
            return;
        }

        if (animating || hidden) {
            return;
        }

        animating = true;
        if (rootView != null) {
            rootView.setVisibility(View.INVISIBLE);
        }

        baseBottomMargin = getBottomMargin(micRecyclerView);

        int duration = longDuration ? 3000 : 360;

        ValueAnimator aniLen = ValueAnimator.ofInt(baseBottomMargin, baseBottomMargin + slideDistance);
        aniLen.setInterpolator(new SmoothInterpolator());
        aniLen.setDuration(duration);
        aniLen.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (micRecyclerView == null || isFragmentUnusable()) {
                    return;
                }

                int val = StringUtil.parseInt(animation.getAnimatedValue().toString(), 0);
                setBottomMargin(micRecyclerView, val);

                if (titleView != null) {
                    titleView.setTranslationY(-slideDistance * animation.getAnimatedFraction());
                }
            }
        });

        int durationAlpha = !longDuration ? 360 : 3000;

        final ValueAnimator aniAlpha = ValueAnimator.ofFloat(-1f, 0f);
        aniAlpha.setInterpolator(new SmoothInterpolator());
        aniAlpha.setDuration(durationAlpha);
        aniAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = StringUtil.parseFloat(animation.getAnimatedValue().toString(), 0f);
                applyTranslation(val);
            }
        });

        aniLen.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
            }
        });
        aniAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                applyTranslation(-1f);
                if (rootView != null) {
                    rootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleHide(5000);
                animators.remove(aniAlpha);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });
        aniLen.start();
        aniAlpha.start();
        animators.add(aniLen);
        animators.add(aniAlpha);
    }

    public void scheduleHide(int duration) {
        if (rootView == null) {
            return;
        }

        rootView.postDelayed(hideRunnable, duration);
    }

    public void hide(boolean toLight) {

        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }

        if (micRecyclerView != null) {
            setBottomMargin(micRecyclerView, baseBottomMargin);
        }

        if (titleView != null) {
            titleView.setTranslationY(-slideDistance);
        }
        if (!toLight) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            if (fragment != null) {
                jsonObject.put("", 2147483627);
                jsonObject.put("sameCityEntity", lastContent);

                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("", "getSingleLocalMsg city dismiss, stack = " + KgLog.getStackTraceString());
                }

                KuqunMsgEntityForUI localMsg = KuqunMsgBuilder.buildLocalMessage(GroupStatusManager.getInstance().getGroupId(), 2147483627, 0L, jsonObject.toString());
                List<KuqunMsgEntityForUI> list = new ArrayList<>(1);
                list.add(localMsg);
                fragment.addMessages(list);
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBottomMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    private void applyTranslation(float val) {
        if (rootView == null || val < -1f || val > 0f) {
            return;
        }
        int borderSize = SystemUtils.dpToPx(10f);
        int width = GoldRewardTipsManager.getInstance().getAvailableWidth(getContext());
        rootView.setTranslationX((width + borderSize) * val);
    }

    private long getGroupId() {
        return GroupStatusManager.getInstance().getTeamId();
    }

    @Override
    protected String getLogTag() {
        return "KuqunSameCityTipDelegate";
    }

    public void release() {
        if (rootView != null) {
            rootView.removeCallbacks(hideRunnable);
        }
        shownOnce = false;
        hide(false);
        GoldRewardTipsManager.getInstance().removeAnimDelegate(this);
        RoomConnector.removeListener(registeredGroupId, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Animator animator : new ArrayList<>(animators)) {
            if (animator != null) {
                if (animator.isRunning()) {
                    animator.cancel();
                }
            }
        }
        animators.clear();
        RoomConnector.removeListener(registeredGroupId, this);
        if (rootView != null) {
            rootView.removeCallbacks(hideRunnable);
        }
    }
}
