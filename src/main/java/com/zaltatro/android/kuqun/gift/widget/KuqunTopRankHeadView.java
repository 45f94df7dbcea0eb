/*
 * One slot of a top-three podium. It inflates a layout chosen by the caller, then bindData fills
 * the avatar, name, coin count, rank marks and level badges from either a GiftInfo or a Member.
 * setRankStyle instead turns the slot into an empty placeholder. bindData reads the fields set by
 * setRankDrawable and setTextVisible, so those must be called first. The bound data is stored as
 * the view's tag, which RankAdapter hands to its click listener.
 */
package com.zaltatro.android.kuqun.gift.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.contribution.adapter.TopsAdapter;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.model.GiftInfo;
import com.zaltatro.android.kuqun.richlevel.RichLevelLargeHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelMediumHolder;
import com.zaltatro.android.kuqun.richlevel.RichLevelSmallHolder;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;

public class KuqunTopRankHeadView extends FrameLayout {
    private View rankContainer; // 排名头像的最外层容器
    private View avatarContainer; // 头像容器
    private ImageView rankIcon; // 排名皇冠样式
    private ImageView avatarView; // 头像
    private View rankBackgroundView; // 排名数字背景
    private TextView rankText; // 排名
    private TextView nameText; // 昵称
    private ImageView wealthIcon; // 富豪icon
    private TextView coinsText; // 财富值

    private View rankBadge; // 按排名切换的背景

    private TextView statusText; // 状态文本

    private TextView levelText; // 等级

    private RichLevelMediumHolder richLevelView; // 富豪等级
    private RichLevelLargeHolder nobleView; // 贵族等级
    private RichLevelSmallHolder richLevelBadge; // 富豪等级
    private ImageView medalView; // 勋章

    /**
     * Layout resource inflated by initViews; it is only set through the (Context, int)
     * constructor.
     */
    private int layoutRes;

    public KuqunTopRankHeadView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor inflates the layout and looks up child views. The others leave every
     * view field null, so bindData and setRankStyle need an instance built here.
     */
    public KuqunTopRankHeadView(Context context, int layoutRes){
        this(context);
        this.layoutRes = layoutRes;
        initViews(context);
    }

    public KuqunTopRankHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTopRankHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context) {

        inflate(context, layoutRes, this);

        rankContainer = findViewById(KuqunResources.IdRes.rank_container);
        avatarContainer = findViewById(KuqunResources.IdRes.avatar_container);
        rankIcon = (ImageView) findViewById(KuqunResources.IdRes.rank_icon);
        avatarView = (ImageView) findViewById(KuqunResources.IdRes.avatar);
        rankBackgroundView = findViewById(KuqunResources.IdRes.rank_background);
        rankText = (TextView) findViewById(KuqunResources.IdRes.rank_text);
        nameText = (TextView) findViewById(KuqunResources.IdRes.name_text);
        rankBadge = findViewById(KuqunResources.IdRes.rank_badge);

        coinsText = (TextView) findViewById(KuqunResources.IdRes.coins_text);
        levelText = (TextView)findViewById(KuqunResources.IdRes.level_text);
        wealthIcon = (ImageView) findViewById(KuqunResources.IdRes.wealth_icon);

        statusText = (TextView) findViewById(KuqunResources.IdRes.status_text);

        View richLevelRoot = findViewById(KuqunResources.IdRes.rich_level_layout);
        medalView = (ImageView) findViewById(KuqunResources.IdRes.medal);
        // The three level holders are optional in the layout. Each is created only when its root
        // view exists, and bindData checks them for null before use.
        if(richLevelRoot != null) {
            richLevelView = new RichLevelMediumHolder(richLevelRoot);
        }
        View nobleRoot = findViewById(KuqunResources.IdRes.noble_layout);
        if(nobleRoot != null) {
            nobleView = new RichLevelLargeHolder(nobleRoot);
        }
        View badgeRoot = findViewById(KuqunResources.IdRes.rich_level_badge);
        if (badgeRoot != null){
            richLevelBadge = new RichLevelSmallHolder(badgeRoot);
        }
    }

    /**
     * Formats the number with TopsAdapter, then colors the whole string (span 0 to length) with
     * the coins color.
     */
    private SpannableString formatCoins(long coins){
        String str = TopsAdapter.formatNumber(coins);
        SpannableString string = new SpannableString(str);
        string.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(KuqunResources.ColorIds.coins_color)), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    public void bindData(Object data, int place, int voDimenlRes){
        // Silently ignores null data and places outside 1 to 3. Places are 1-based, because the
        // adapters pass index plus one.
        if (place < 1 || place > 3 || data == null)
            return;

        // Sizes the avatar container square from this dimension. The casts below require the
        // avatar container to sit in a LinearLayout and the rank container in a FrameLayout.
        int iconSize = getContext().getResources().getDimensionPixelSize(voDimenlRes);
        // 修改头像大小
        LinearLayout.LayoutParams vLayoutParams = (LinearLayout.LayoutParams) avatarContainer.getLayoutParams();
        vLayoutParams.width = iconSize;
        vLayoutParams.height = iconSize;
        avatarContainer.setLayoutParams(vLayoutParams);

        FrameLayout.LayoutParams cLayoutParams = (LayoutParams) rankContainer.getLayoutParams();
        // Default tag color, kept only for third place; first and second replace it.
        int tagColor = 0xffca825d;
        // Only first place gets the crown and keeps the layout's own top margin. Second and third
        // are pushed down 20dp, so first place stands higher.
        if (place == 1) {
            rankIcon.setImageResource(KuqunResources.DrawableRes.rank_first_crown);
            rankBadge.setBackgroundResource(KuqunResources.DrawableRes.rank_badge_first);
            tagColor = 0xffffbf41;
        } else if (place == 2) {
            tagColor = 0xff9eafc8;
            rankBadge.setBackgroundResource(KuqunResources.DrawableRes.rank_badge_second);
            cLayoutParams.topMargin = SystemUtils.dpToPx(20.0F);
        } else {
            rankBadge.setBackgroundResource(KuqunResources.DrawableRes.rank_badge_third);
            cLayoutParams.topMargin = SystemUtils.dpToPx(20.0F);
        }

        rankContainer.setLayoutParams(cLayoutParams);

        // Both drawables use the tag color: one has a 3dp stroke and goes behind the rank
        // background view, the other is filled with 8dp corners and goes behind the rank number.
        Drawable tag = new DrawableBuilder().setShape(1).setStroke(SystemUtils.dpToPx(3.0F), tagColor).build();
        Drawable number = new DrawableBuilder().setShape(0).setSolidColor(tagColor).setCornerRadius(SystemUtils.dpToPx(8.0F)).build();

        LevelStyleHelper.setBackgroundCompat(rankBackgroundView, tag);
        LevelStyleHelper.setBackgroundCompat(rankText, number);

        if (data instanceof GiftInfo){
            GiftInfo info = (GiftInfo) data;
            KuqunUtilsCommon.loadImage(avatarView, info.getAvatarUrl(), voDimenlRes);
            nameText.setText(info.nickName);
            coinsText.setText(formatCoins(info.coins));
            levelText.setVisibility(GONE);
            LevelStyleHelper.setStartDrawable(coinsText.getContext(), coinsText, LevelStyleHelper.dipToPx(12.0F));

            // rankDrawable comes from setRankDrawable, which GiftRankAdapter calls just before
            // bindData.
            KuqunUtils.loadLiveStatus(info.status, statusText, rankDrawable);
            if (KuqunUtils.isRichLevelEnabled() && richLevelBadge != null){
                richLevelBadge.showSmallBadge(info.richLevel);
                // If the rich level badge ends up visible and status is zero or less, the status
                // text is hidden. The badge's right margin is 5 when status is positive, otherwise
                // 0.
                if (richLevelBadge.getRootView().getVisibility()  == View.VISIBLE && info.status <= 0){
                    statusText.setVisibility(View.GONE);
                }
                richLevelBadge.setRightMargin(info.status > 0 ? 5: 0);
            }

        } else if (data instanceof Member){
            Member member = (Member) data;
            KuqunUtilsCommon.loadImage(avatarView, member.getImg(), voDimenlRes);
            nameText.setText(member.getName());
            coinsText.setText(formatCoins(member.getCoins()));
            if (wealthIcon != null){
                wealthIcon.setVisibility(View.VISIBLE);
                wealthIcon.setImageResource(KuqunResources.DrawableRes.wealth_icon);
            }

            boolean isRich = KuqunUtils.isRichLevelEnabled();
            int level = 0;
            boolean isActive = false;
            if (isRich){
                // With rich levels on, the level comes from the rich level bean and the flag
                // passed on is the negation of its isActive. Otherwise the wealth level is used
                // and the flag stays false.
                level = member.getRichLevelBean().getRichLevel();
                isActive = !member.getRichLevelBean().isActive();
            } else {
                level = member.getWealthLevel();
            }

            if (richLevelView != null){
                richLevelView.showCompact(level, isRich, isActive);
                richLevelView.setRightMargin(0);
            }
            // A medal image takes priority, and when it is present the noble view is left
            // untouched. Otherwise the noble badge shows the noble level and name, or level 0 with
            // an empty name when there is no noble level.
            if (!TextUtils.isEmpty(member.getMedalImg())){
                LevelStyleHelper.loadImage(getContext(), medalView, member.getMedalImg());
            } else if (nobleView != null){
                if (member.getNobleLevelBean() != null && member.getNobleLevelBean().getNobleLevel() > 0){
                    nobleView.showBadge(member.getNobleLevelBean().getNobleLevel(), member.getNobleLevelBean().getNobleName(), false);
                } else {
                    nobleView.showBadge(0, "", false);
                }
            }
        }

        rankText.setText(String.valueOf(place));
        // The tag is what RankAdapter.onClick sends to the item listener.
        setTag(data);
        // This applies to both data kinds, so with visible true it also shows the wealth icon for
        // GiftInfo data. INVISIBLE rather than GONE keeps the space of hidden views.
        if (coinsText != null && wealthIcon != null){
            coinsText.setVisibility(this.visible ? VISIBLE : INVISIBLE);
            wealthIcon.setVisibility(this.visible ? VISIBLE : INVISIBLE);
        }

    }

    /**
     * Placeholder for a slot with no data: the rank container is hidden but keeps its space, and
     * the badge still follows the place. Any place other than 1 or 2 gets the third badge.
     */
    public void setRankStyle(int place){
        rankContainer.setVisibility(INVISIBLE);
        if (place == 1){
            rankBadge.setBackgroundResource(KuqunResources.DrawableRes.rank_badge_first);
        } else if (place == 2){
            rankBadge.setBackgroundResource(KuqunResources.DrawableRes.rank_badge_second);
        } else {
            rankBadge.setBackgroundResource(KuqunResources.DrawableRes.rank_badge_third);
        }
    }

    /**
     * Drawable passed to the live-status loader in bindData; it is null until setRankDrawable is
     * called.
     */
    private Drawable rankDrawable;

    public void setRankDrawable(Drawable drawable){
        rankDrawable = drawable;
    }

    /**
     * Decides whether the coin text and wealth icon show. It is read only in bindData, so it must
     * be set before binding.
     */
    private boolean visible = true;

    public void setTextVisible(boolean visible){
        this.visible = visible;
    }
}
