/*
 * Shows a live-room pendant with the current hour's star rank. show() builds the views once from a
 * stub, fills the viewer's own row from the passed rank info, requests the hour's top list and
 * springs the panel open from a collapsed height to a size set by the row count. When the request
 * succeeds, the shared currentHourRank field is replaced, the adapter rereads it, the titles and
 * own row are refilled and the panel is resized to the new count. Tapping the header runs a timed
 * collapse that hides the panel, rows open user home pages, and the rule link posts a web dialog
 * event.
 */
package com.zaltatro.dorvatia.modul.mobilelive.rank.pendant;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.modul.mobilelive.rank.protocol.CurrentHourRankProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.rank.protocol.StarRankInfoProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.rank.widget.RankArrowDrawable;

public class StarRankPendant extends LiveViewerBaseDelegate implements View.OnClickListener {
    /**
     * Root of the inflated stub. It stays null until initViews has run with a bound view, and its
     * being non-null is what stops initViews from running twice.
     */
    private View pendantView;
    private View bigPendantView;
    private ImageView avatarView;
    private TextView nameView;
    private ImageView livingStateView;
    private TextView rankNumView;
    private TextView rankTitleView;
    private TextView rankTimeView;
    private TextView scoreView;
    private RecyclerView rankList;
    private RankAdapter rankAdapter;
    private TextView tipsView;
    /**
     * Arrow drawn to the right of the title. Expanding turns it from 180 to 0 degrees and
     * collapsing turns it back.
     */
    private RankArrowDrawable arrowDrawable;
    /**
     * Latest successful response. The adapter, findNextTimeConfig and the own-row click all read
     * it, and it stays null until the first success.
     */
    private CurrentHourRankProtocol.CurrentHourRank currentHourRank;
    private SpringSystem springSystem;
    /**
     * Collapsed height passed to show(). It is the start height when expanding and the end height
     * when collapsing.
     */
    private int targetHeight;

    public StarRankPendant(Activity context, LiveViewerHelper liveViewerHelper) {
        super(context, liveViewerHelper);
    }

    /**
     * Order matters here: views are built first, then the request is sent, and the own row is
     * filled from starRankInfo only while no response has been stored yet. The expand runs right
     * away with the current row count, so on a first open it sizes for zero rows until onSuccess
     * resizes it.
     */
    public void show(StarRankInfoProtocol.StarRankInfo starRankInfo, int topHeight) {
        initViews();
        if (bigPendantView != null) {
            bigPendantView.setVisibility(View.VISIBLE);
            loadCurrentHourRank();
            setRankTitle(rankTitleView, starRankInfo.rankName, starRankInfo.hour);
            if (currentHourRank == null) {
                // Ranks outside 1..99 are shown as "99+"
                rankNumView.setText(String.valueOf(starRankInfo.rank > 99 || starRankInfo.rank <= 0 ? "99+" : starRankInfo.rank));
                nameView.setText(SessionState.getNickName());
                scoreView.setText(starRankInfo.score + "分");
                UserInfoWrapper userInfo = SessionState.getUserInfo();
                if (userInfo != null) {
                    String imgUrl = ImageUrlHelper.getSizedUrl(userInfo.getUserLogo(), "200x200");
                    ImageLoader.with2(getContext()).load(imgUrl).placeholder(R.drawable.fa_default_user_circle).into(avatarView);
                }
                // The live indicator's drawable is cast to AnimationDrawable. A null drawable only
                // skips starting the animation.
                AnimationDrawable animationDrawable = (AnimationDrawable) livingStateView.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                livingStateView.setVisibility(View.VISIBLE);
            }
        }
        targetHeight = topHeight;
        animateExpand(true);
    }

    private ValueAnimator expandAnimator;

    /**
     * Resizes bigPendantView with a rebound spring. expand=true starts from the collapsed size of
     * 113dp by targetHeight; expand=false starts from the current layout size, which lets
     * onSuccess regrow an open panel after the row count changes. Both end at 126dp wide.
     */
    private void animateExpand(boolean expand) {
        // Detaches listeners from running springs and stops a collapse, so two animations never
        // write the layout params at once.
        cancelAnimations();
        int itemCount = rankAdapter != null ? rankAdapter.getItemCount() : 0;
        // The loading tip is shown only when expanding with no rows. The check runs before
        // itemCount is decremented below.
        if (expand && itemCount == 0) {
            tipsView.setText("加载中...");
            tipsView.setVisibility(View.VISIBLE);
        }
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
        final int startHeight;
        final int startWidth;
        // Height is 180dp plus 50dp for every row after the first. For example, 3 rows give 180 +
        // 2*50 = 280dp, while 0 or 1 row gives 180dp, because max clamps the decremented count at
        // 0.
        int bigPendantHeight = DisplayUtils.dp2px(getContext(), 180.0F) + Math.max(--itemCount, 0) * DisplayUtils.dp2px(getContext(), 50.0F);
        if (expand) {
            // Here targetHeight is still the field, the collapsed height. From the local
            // declaration below onward, the name refers to the computed panel height.
            startHeight = targetHeight;
            startWidth = DisplayUtils.dp2px(getContext(), 113.0F);
        } else {
            ViewGroup.LayoutParams layoutParams = bigPendantView.getLayoutParams();
            if (layoutParams != null) {
                startHeight = layoutParams.height;
                startWidth = layoutParams.width;
            } else {
                startWidth = DisplayUtils.dp2px(getContext(), 113.0F);
                startHeight = targetHeight;
            }
        }

        final int targetHeight = bigPendantHeight;
        // Rebound tension 381 and friction 20. The spring runs from 0 toward the end value 1 set
        // below.
        SpringConfig config = new SpringConfig(381, 20);
        Spring spring = springSystem.createSpring()
                .setSpringConfig(config)
                .addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                        super.onSpringUpdate(spring);
                        // Updates are dropped when isHostInvalid() returns true, so views are not
                        // resized after the host is gone.
                        if (isHostInvalid()) {
                            return;
                        }
                        double currentValue = spring.getCurrentValue();
                        // Only overshoot above 1 is clamped, so the panel never grows past 126dp
                        // or the computed height. Values below 1 interpolate linearly between
                        // start and target.
                        currentValue = Math.min(currentValue, 1);
                        ViewGroup.LayoutParams layoutParams = bigPendantView.getLayoutParams();
                        int targetWidth = DisplayUtils.dp2px(getContext(), 126.0F);
                        layoutParams.width = (int) (startWidth + (targetWidth - startWidth) * currentValue);
                        layoutParams.height = (int) (startHeight + currentValue * (targetHeight - startHeight));
                        bigPendantView.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onSpringEndStateChange(Spring spring) {
                        super.onSpringEndStateChange(spring);
                    }
                });

        spring.setEndValue(1);
        // Only expanding animates the arrow: its rotation goes from 180 down to 0 over 300ms, and
        // any earlier arrow animation is cancelled first.
        if (expand && arrowDrawable != null) {
            if (expandAnimator != null && expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }

            expandAnimator = ValueAnimator.ofFloat(0, 1);
            expandAnimator.setDuration(300);
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    arrowDrawable.setArrowRotation((1 - value) * 180);
                }
            });
            expandAnimator.start();
        }
    }

    private void cancelAnimations() {
        // Listeners are removed rather than the springs being stopped. A spring left running keeps
        // computing values but no longer touches the view.
        if (springSystem != null && !springSystem.getIsIdle()) {
            for (Spring spring : springSystem.getAllSprings()) {
                spring.removeAllListeners();
            }
        }
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.removeAllListeners();
            collapseAnimator.cancel();
        }
    }

    /**
     * An empty name leaves the view's text and visibility unchanged. Otherwise hour 14 with name X
     * gives the title "X榜 14:00~14:59".
     */
    private void setRankTitle(TextView rankTitleView, String rankName, int hour) {
        if (TextUtils.isEmpty(rankName)) {
            return;
        }
        rankTitleView.setText(new StringBuilder(rankName).append("榜 ").append(hour).append(":00~")
                .append(hour).append(":59").toString());
        rankTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Views are looked up under pendantView, which is the inflated result when the id resolves to
     * a ViewStub.
     */
    private void initViews() {
        // Runs its body once, guarded by pendantView. Without a bound view nothing is set up and
        // the view fields stay null.
        if (view != null && pendantView == null) {
            pendantView = findView(view, R.id.fa_star_rank_pendant);
            if (pendantView instanceof ViewStub) {
                pendantView = ((ViewStub) pendantView).inflate();
            }
            bigPendantView = findView(pendantView, R.id.fa_star_rank_big_pendant);
            TextView title = (TextView) findView(pendantView, R.id.fa_star_rank_big_pendant_title);
            // The font is read from assets on the only pass through this block, and only the
            // header title uses it.
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/YouSheBiaoTiHei_Rank.ttf");
            title.setTypeface(typeface);
            arrowDrawable = new RankArrowDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.fa_star_rank_pendant_up));
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
            float radius = DisplayUtils.dp2px(getContext(), 5.0F);
            // Rounded dark background for the whole panel. The header below gets only its top
            // corners rounded, with a diagonal gradient.
            bigPendantView.setBackground(DrawableBuilder2.create().cornerRadii(radius, radius, radius, radius)
                    .solidColor(Color.parseColor("#433b36"))
                    .build());
            View topLayout = findView(pendantView, R.id.fa_star_rank_big_pendant_head);
            Drawable headDrawable = DrawableBuilder2.create().cornerRadii(radius, radius, 0.0F, 0.0F)
                    .gradient(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#7084FA"), Color.parseColor("#A69AFA")})
                    .build();
            topLayout.setBackground(headDrawable);
            // The header, the own-rank row and the rule link all share this class's onClick, which
            // tells them apart by view id.
            topLayout.setOnClickListener(this);

            rankTitleView = (TextView) findView(pendantView, R.id.fa_star_rank_big_pendant_show1);
            rankTimeView = (TextView) findView(pendantView, R.id.fa_star_rank_big_pendant_show2);
            rankNumView = (TextView) findView(pendantView, R.id.fa_star_rank_pendant_item_num);
            avatarView = (ImageView) findView(pendantView, R.id.fa_star_rank_pendant_item_icon);
            nameView = (TextView) findView(pendantView, R.id.fa_star_rank_pendant_item_name);
            scoreView = (TextView) findView(pendantView, R.id.fa_star_rank_pendant_item_score);
            livingStateView = (ImageView) findView(pendantView, R.id.fa_star_rank_pendant_item_living_state_img);
            tipsView = (TextView) findView(pendantView, R.id.fa_star_rank_pendant_tips);
            rankList = (RecyclerView) findView(pendantView, R.id.fa_star_rank_big_pendant_content);
            rankList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rankAdapter = new RankAdapter();
            rankList.setAdapter(rankAdapter);
            View selfRankLayout = findView(pendantView, R.id.fa_star_rank_pendant_item);
            selfRankLayout.setOnClickListener(this);
            View rule = findView(pendantView, R.id.fa_star_rank_pendant_rule);
            rule.setOnClickListener(this);
        }
    }

    /**
     * Rows come straight from currentHourRank.topRank. After the field changes,
     * notifyDataSetChanged must be called before the list shows the new data.
     */
    private class RankAdapter extends RecyclerView.Adapter<RankViewHolder> {

        @Override
        public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RankViewHolder holder, int position) {
            // Positions outside the current list leave the holder as it was last bound instead of
            // throwing.
            if (currentHourRank != null && currentHourRank.topRank != null &&
                    position >= 0 && position < currentHourRank.topRank.size()) {
                holder.bind(currentHourRank.topRank.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return currentHourRank != null && currentHourRank.topRank != null ? currentHourRank.topRank.size() : 0;
        }
    }

    /**
     * Static holder, so it holds no reference to the pendant. Its click reads the user stored in
     * the item's tag.
     */
    private static class RankViewHolder extends RecyclerView.ViewHolder {
        private final TextView numView;
        private final RoundedImageView iconView;
        private final TextView nameView;
        private final TextView scoreView;
        private final ImageView livingStateView;
        private final LevelListDrawable badgeDrawable;


        public RankViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_star_rank_pendant_item, parent, false));
            numView = itemView.findViewById(R.id.fa_star_rank_pendant_item_num);
            iconView = itemView.findViewById(R.id.fa_star_rank_pendant_item_icon);
            iconView.setBorderWidth((float) DisplayUtils.dp2px(itemView.getContext(), 1.0F));
            nameView = itemView.findViewById(R.id.fa_star_rank_pendant_item_name);
            scoreView = itemView.findViewById(R.id.fa_star_rank_pendant_item_score);
            livingStateView = itemView.findViewById(R.id.fa_star_rank_pendant_item_living_state_img);
            // Each holder gets its own drawable instance from Resources, so setting one row's
            // badge level does not change the others.
            badgeDrawable = (LevelListDrawable) itemView.getResources().getDrawable(R.drawable.fa_hour_kumao_rank_index_img_level_list_old);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in bind. Before the first bind it is null, and the click does
                    // nothing.
                    CurrentHourRankProtocol.RankUserInfo userInfo = (CurrentHourRankProtocol.RankUserInfo) itemView.getTag();
                    if (userInfo != null) {
                        ApplicationController.openUserHomePage(v.getContext(), userInfo.starKugouId, false);
                    }
                }
            });
        }

        private void bind(CurrentHourRankProtocol.RankUserInfo rankUserInfo) {
            itemView.setTag(rankUserInfo);
            // Ranks of 3 or less, including 0 and negatives, take the badge path. Math.max maps
            // those to level 1, so rank 0 shows the first-place badge.
            if (rankUserInfo.rank <= 3) {
                // Top three ranks show a badge instead of a number
                numView.setBackground(badgeDrawable);
                badgeDrawable.setLevel(Math.max(rankUserInfo.rank, 1));
                numView.setText("");
            } else {
                numView.setBackground(null);
                // Ranks above 99 or at most 0 show "99+". For example, 150 becomes "99+" and 7
                // stays "7".
                numView.setText(String.valueOf(rankUserInfo.rank > 99 || rankUserInfo.rank <= 0 ? "99+" : rankUserInfo.rank));
            }
            nameView.setText(rankUserInfo.nickname);
            scoreView.setText(rankUserInfo.score + "分");
            String imgUrl = ImageUrlHelper.getSizedUrl(rankUserInfo.userLogo, "200x200");
            ImageLoader.with2(itemView.getContext()).load(imgUrl).placeholder(R.drawable.fa_default_user_circle).into(iconView);
            if (rankUserInfo.rank == 1) {
                iconView.setBorderColor(Color.parseColor("#f3d088"));
            } else if (rankUserInfo.rank == 2) {
                iconView.setBorderColor(Color.parseColor("#c0c2d2"));
            } else if (rankUserInfo.rank == 3) {
                iconView.setBorderColor(Color.parseColor("#d5a492"));
            } else {
                // Color 0 is fully transparent, which clears a border left on a recycled holder by
                // an earlier top-three row.
                iconView.setBorderColor(0);
            }
            // Only status 1 counts as live. The other branch both hides and stops the animation
            // because holders are reused for rows in any state.
            if (rankUserInfo.liveStatus == 1) {
                livingStateView.setVisibility(View.VISIBLE);
                startLivingAnim();
            } else {
                livingStateView.setVisibility(View.GONE);
                stopLivingAnim();
            }
        }

        private void startLivingAnim() {
            if (livingStateView != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) livingStateView.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        }

        private void stopLivingAnim() {
            if (livingStateView != null) {
                AnimationDrawable animationDrawable = (AnimationDrawable) livingStateView.getDrawable();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
        }
    }

    /**
     * Each call sends a new request, keyed by the activity's class. Failures only change the tip
     * text, and only while the list is empty, so rows from an earlier success stay on screen.
     */
    public void loadCurrentHourRank() {
        new CurrentHourRankProtocol().request(getActivity().getClass(), new NetworkCallbacks.ResponseCallback<CurrentHourRankProtocol.CurrentHourRank>() {

            @Override
            public void onSuccess(CurrentHourRankProtocol.CurrentHourRank currentHourRank) {
                // The field is stored first because findNextTimeConfig and the adapter read it,
                // not the callback parameter.
                StarRankPendant.this.currentHourRank = currentHourRank;
                setRankTitle(rankTitleView, currentHourRank.rankName, currentHourRank.hour);
                // The one-element array receives the hour found by findNextTimeConfig. The second
                // title is set only when a config was found.
                int[] hour = new int[1];
                CurrentHourRankProtocol.TimeConfig nextTimeConfig = findNextTimeConfig(hour);
                if (nextTimeConfig != null) {
                    setRankTitle(rankTimeView, nextTimeConfig.rankName, hour[0]);
                }
                bindUserInfo(currentHourRank.currentStarRank);
                rankList.getAdapter().notifyDataSetChanged();
                if (rankAdapter.getItemCount() == 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("暂无人上榜");
                } else {
                    tipsView.setVisibility(View.GONE);
                }
                // Re-runs the spring from the panel's current size to the height for the new row
                // count.
                animateExpand(false);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (rankAdapter.getItemCount() == 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("数据加载失败");
                }
            }

            @Override
            public void onNetworkError() {
                if (rankAdapter.getItemCount() == 0) {
                    tipsView.setVisibility(View.VISIBLE);
                    tipsView.setText("数据加载失败");
                }
            }
        });
    }

    private void bindUserInfo(CurrentHourRankProtocol.RankUserInfo currentStarRank) {
        // With no entry or an empty nickname, the row keeps whatever show() wrote from the session
        // and starRankInfo.
        if (currentStarRank == null || TextUtils.isEmpty(currentStarRank.nickname)) {
            return;
        }
        rankNumView.setText(String.valueOf(currentStarRank.rank > 99 || currentStarRank.rank <= 0 ? "99+" : currentStarRank.rank));
        nameView.setText(currentStarRank.nickname);
        scoreView.setText(currentStarRank.score + "分");
        String imgUrl = ImageUrlHelper.getSizedUrl(currentStarRank.userLogo, "200x200");
        ImageLoader.with2(getContext()).load(imgUrl).placeholder(R.drawable.fa_default_user_circle).into(avatarView);
        AnimationDrawable animationDrawable = (AnimationDrawable) livingStateView.getDrawable();
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        livingStateView.setVisibility(View.VISIBLE);
    }

    // Returns the config holding the earliest hour from the next hour on; that hour is written to hour[0]
    private CurrentHourRankProtocol.TimeConfig findNextTimeConfig(int[] hour) {
        if (currentHourRank == null || currentHourRank.timeConfig == null) {
            return null;
        }
        int startHour = currentHourRank.hour + 1;
        startHour = startHour > 23 ? 0 : startHour;
        CurrentHourRankProtocol.TimeConfig returnConfig = null;
        int diff = Integer.MAX_VALUE;
        for (CurrentHourRankProtocol.TimeConfig timeConfig : currentHourRank.timeConfig) {
            if (timeConfig.hours != null) {
                for (int h : timeConfig.hours) {
                    // diff holds the smallest matching hour so far, not a difference. When an hour
                    // appears in several configs, the first config that holds it wins because the
                    // comparison is strict.
                    if (h >= startHour && h < diff) {
                        diff = h;
                        returnConfig = timeConfig;
                    }
                }
            }
        }
        hour[0] = diff;
        return returnConfig;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fa_star_rank_big_pendant_head) {
            collapse();
        } else if (v.getId() == R.id.fa_star_rank_pendant_item) {
            // The viewer's own row opens the profile from the response's own-rank entry when there
            // is one. Otherwise it uses the session's user id.
            if (currentHourRank != null && currentHourRank.currentStarRank != null) {
                ApplicationController.openUserHomePage(v.getContext(), currentHourRank.currentStarRank.starKugouId, false);
            } else {
                ApplicationController.openUserHomePage(v.getContext(), SessionState.getUserId(), false);
            }
        } else if (v.getId() == R.id.fa_star_rank_pendant_rule) {
            showRuleDialog();
        }
    }

    private void showRuleDialog() {
        // Calls that ClickThrottle.tryAcquire1000ms() refuses are dropped, which guards against
        // repeated taps opening several dialogs.
        if (!ClickThrottle.tryAcquire1000ms()) {
            return;
        }
        // An empty config value falls back to a fixed address.
        String url = ConfigManager.getInstance().getValue(new FxConfigKey("html.mfanxing.vertical_rank_rule"));
        if (TextUtils.isEmpty(url)) {
            url = "https://web.example/ether/0158809e2006.html";
        }
        // Fixed query parameters are added to the address. The full address is then both parsed
        // into the dialog params and passed with the event.
        url += "?type=half&width=100&height=75&gravity=bottom&overlay=0.3";
        WebDialogParams param = WebDialogParams.parseParamsByUrl(url, false);
        param.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, param));
    }

    /**
     * Timed 300ms decelerating shrink from 126dp to 113dp wide and from the row-count height down
     * to targetHeight, with the arrow turning from 0 to 180. When it ends, the panel is hidden.
     */
    private void collapse() {
        cancelAnimations();
        int itemCount = rankAdapter != null ? rankAdapter.getItemCount() : 0;
        // Same height rule as animateExpand, so the collapse starts from the height that the
        // expand aimed at for the current rows.
        int bigPendantHeight = DisplayUtils.dp2px(getContext(), 180.0F) + Math.max(--itemCount, 0) * DisplayUtils.dp2px(getContext(), 50.0F);
        collapseAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        final int endBigPendantHeight = bigPendantHeight;
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isHostInvalid()) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = bigPendantView.getLayoutParams();
                int targetWidth = DisplayUtils.dp2px(getContext(), 113.0F);
                int startWidth = DisplayUtils.dp2px(getContext(), 126.0F);
                layoutParams.width = (int) (startWidth - (startWidth - targetWidth) * value);
                // The end height is the field set by show(). For example, with 280dp rows and a
                // 60dp field, halfway gives 280 - 220*0.5 = 170dp.
                layoutParams.height = (int) (endBigPendantHeight - (endBigPendantHeight - targetHeight) * value);
                bigPendantView.setLayoutParams(layoutParams);
                if (arrowDrawable != null) {
                    arrowDrawable.setArrowRotation(value * 180);
                }
            }
        });
        // cancelAnimations removes this listener before cancelling, so an interrupted collapse
        // does not hide a panel that is being expanded again.
        collapseAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bigPendantView.setVisibility(View.GONE);
            }
        });
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.start();
    }

    private ValueAnimator collapseAnimator;

    /**
     * Returns false before initViews has built the panel, and false after a finished collapse.
     */
    public boolean isPendantVisible() {
        return bigPendantView != null && bigPendantView.getVisibility() == View.VISIBLE;
    }
}
