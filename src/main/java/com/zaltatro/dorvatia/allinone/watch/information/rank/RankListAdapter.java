/*
 * Feeds a RecyclerView with ranked user rows built from RankVOListItemEntity objects, turning each
 * list position into a rank number and drawing avatar, nickname, coins, VIP, guard, team and plate
 * decorations according to the adapter's flags and the entity's fields. Callers hand in the list
 * with setEntities or addEntities and then refresh the RecyclerView themselves, since neither
 * method notifies it. onCreateViewHolder inflates one RankViewHolder per row and onBindViewHolder
 * routes through bindItemViewHolder to RankViewHolder.bind. bind stores the entity as a tag on the
 * row view, and the row's click handler reads that tag back to forward taps to the
 * OnItemClickListener.
 */
package com.zaltatro.dorvatia.allinone.watch.information.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyBadge;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter {

    // View tag key under which the bound entity is stored on the item view
    public static final int tagKey = AppResources.IdRes.rankNumberText;

    private Context context;
    private List<RankVOListItemEntity> entities;
    private OnItemClickListener listener;
    /**
     * Compared against 1 in bind: in mode 1 coins are shown whenever coins are allowed at all, and
     * the value is also passed to IntimacyBadge.canShow.
     */
    private int displayMode;
    /**
     * When true, the guard badge and fan plate path is used; when false, the little-guard frame
     * and intimacy badge path is used.
     */
    private boolean showPlate;
    /**
     * Passed through to rich level and star diamond king binding; changing it has no effect on
     * rows already bound until they rebind.
     */
    private boolean highlightRank = false;
    /**
     * Master switch for the VIP layout, guard and official icons, and the mystic avatar
     * background.
     */
    private boolean showStarVip = true;
    /**
     * Coins are shown for non-anchors only when this is 0 or displayMode is 1.
     */
    private int coinMode;
    private boolean isAnchor;

    /**
     * Only stores the flags; no list is set, so getItemCount is 0 until setEntities or addEntities
     * is called.
     */
    public RankListAdapter(Context context, boolean showStarVip, int displayMode, boolean showPlate, int coinMode, boolean isAnchor) {
        this.context = context;
        this.showStarVip = showStarVip;
        this.displayMode = displayMode;
        this.showPlate = showPlate;
        this.coinMode = coinMode;
        this.isAnchor = isAnchor;
    }

    public void setHighlightRank(boolean b) {
        this.highlightRank = b;
    }

    /**
     * Defaults to star VIP shown, displayMode 0 and plates off.
     */
    public RankListAdapter(Context context, int coinMode, boolean isAnchor) {
        this(context, true, 0, false, coinMode, isAnchor);
    }

    public void setShowStarVip(boolean showStarVip) {
        this.showStarVip = showStarVip;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later addEntities calls append into
     * that same list.
     */
    public void setEntities(List<RankVOListItemEntity> entities) {
        this.entities = entities;
    }

    /**
     * Appends in place into the current list, or adopts the given list when none is set yet;
     * passing null while a list is present makes addAll throw NullPointerException.
     */
    public void addEntities(List<RankVOListItemEntity> entities) {
        if (this.entities != null) {
            this.entities.addAll(entities);
        } else {
            this.entities = entities;
        }
    }

    public List<RankVOListItemEntity> getEntities() {
        return entities;
    }

    /**
     * Every row uses the same layout and holder whatever type is requested; inflating with a null
     * parent means the root view gets no layout params from the RecyclerView.
     */
    public BaseRankViewHolder createItemViewHolder(ViewGroup parent, int type) {
        View contentView = View.inflate(context, AppResources.LayoutRes.rankListItem, null);
        return new RankViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseRankViewHolder) holder, position);
    }

    /**
     * A null entry at the position is not bound, so the recycled holder keeps whatever it showed
     * before.
     */
    public void bindItemViewHolder(BaseRankViewHolder holder, int position) {
        RankVOListItemEntity data = entities.get(position);
        if (data != null)
            holder.bind(data, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, matching isEmpty.
        return entities == null ? 0 : entities.size();
    }

    public boolean isEmpty() {
        return entities == null ? true : entities.isEmpty();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, RankVOListItemEntity data);
    }

    /**
     * Position 0 gets type 0 and every other position type 1, so RecyclerView keeps the first
     * row's holder in its own recycle pool.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public abstract class BaseRankViewHolder extends RecyclerView.ViewHolder {
        public BaseRankViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(RankVOListItemEntity entity, int position);
    }

    public class RankViewHolder extends BaseRankViewHolder {
        TextView nicknameText;
        TextView coinsText;
        ImageView richIcon;
        FrameLayout guardFrame;
        ImageView officialIcon;
        ImageView avatarView;
        TextView rankText;
        TextView plateText;
        ImageView levelIcon;
        View vipLayout;
        View rootView;
        private ImageView weekVipIcon;
        FaStarDiamondKingView starDiamondView;
        ImageView guardBadge;
        ImageView teamFrameIcon;

        /**
         * Looks up every child view once here so bind only sets content and visibility, and
         * applies the Futura typeface to the rank number.
         */
        public RankViewHolder(View contentView) {
            super(contentView);
            rootView = contentView;
            rankText = contentView.findViewById(AppResources.IdRes.rankNumberText);
            levelIcon = contentView.findViewById(AppResources.IdRes.rankLevelIcon);
            avatarView = contentView.findViewById(AppResources.IdRes.avatarImage);
            officialIcon = contentView.findViewById(AppResources.IdRes.officialSingerIcon);
            vipLayout = contentView.findViewById(AppResources.IdRes.vipLayout);
            weekVipIcon = contentView.findViewById(AppResources.IdRes.weekVipIcon);
            richIcon = contentView.findViewById(AppResources.IdRes.richLevelIcon);
            starDiamondView = contentView.findViewById(AppResources.IdRes.starDiamondKingView);
            nicknameText = contentView.findViewById(AppResources.IdRes.nicknameText);
            coinsText = contentView.findViewById(AppResources.IdRes.coinText);
            guardFrame = contentView.findViewById(AppResources.IdRes.littleGuardFrame);
            plateText = contentView.findViewById(AppResources.IdRes.plateText);
            guardBadge = contentView.findViewById(AppResources.IdRes.guardBadge);
            teamFrameIcon = contentView.findViewById(AppResources.IdRes.starTeamFrameIcon);
            ((FlowLayout) contentView.findViewById(AppResources.IdRes.tagFlowLayout)).setAutoWrap(true);
            FontManager fontManager = FontManager.getInstance(context);
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{rankText});

            // Registered once per holder; the row's entity is not captured here but read back from
            // the tag that bind writes, so it always matches the latest binding.
            contentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RankVOListItemEntity dataEntity = (RankVOListItemEntity) v.getTag(tagKey);

                    // Taps are ignored without a listener; for a mystic-hidden user a toast is
                    // shown instead of reporting the click.
                    if (listener != null) {
                        if (StarDiamondHelper.isMysticHidden(dataEntity.starvipType, dataEntity.starvipLevel, dataEntity.mysticStatus)) {
                            FxToast.showToast(context, "神秘送礼隐身中（星钻俱乐部特权）", 1);
                        } else {
                            // getAdapterPosition gives the row's current position, which can
                            // differ from the position passed to the last bind after list changes.
                            listener.onItemClick(getAdapterPosition(), dataEntity);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(RankVOListItemEntity data, int position) {
            rootView.setTag(tagKey, data);
            // Ranks are one-based: position 0 shows rank 1, position 4 shows the text "5".
            int rank = position + 1;

            if (rank == -1) {
                rankText.setText("暂无");
            } else {
                // The top three use the medal icon with its image level set to the rank, so rank 2
                // selects level 2 of the level-list drawable.
                if (rank == 1 || rank == 2 || rank == 3) {
                    levelIcon.setImageLevel(rank);
                } else {
                    rankText.setText((rank) + "");
                }
            }

            // Visibility is set after the text so a recycled holder switching between a medal row
            // and a numbered row shows exactly one of the two views.
            boolean top3 = rank >= 1 && rank <= 3;
            levelIcon.setVisibility(top3 ? View.VISIBLE : View.GONE);
            rankText.setVisibility(top3 ? View.GONE : View.VISIBLE);
            nicknameText.setText(data.nickName);
            // Without the forced-show flag, coins need a logged-in user and then one of anchor,
            // coinMode 0 or displayMode 1; in displayMode 1 they are always visible, otherwise the
            // entity's isShowRankCoins decides. Example: logged in, not anchor, coinMode 1,
            // displayMode 0 hides the coins.
            if (!FAConstant.isRankCoinForceShown()){
                if (GlobalUser.isLogin()) {
                    if (isAnchor || coinMode == 0 || displayMode == 1) {
                        if (displayMode == 1) {
                            coinsText.setVisibility(View.VISIBLE);
                        } else {
                            if (data.isShowRankCoins()) {
                                coinsText.setVisibility(View.VISIBLE);
                            } else {
                                coinsText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        coinsText.setVisibility(View.GONE);
                    }
                } else {
                    coinsText.setVisibility(View.GONE);
                }
            }else {
                // With the forced-show flag, login and the entity's own setting are skipped and
                // only anchor, coinMode 0 or displayMode 1 decide.
                if (isAnchor || coinMode == 0 || displayMode == 1) {
                    coinsText.setVisibility(View.VISIBLE);
                } else {
                    coinsText.setVisibility(View.GONE);
                }
            }

            // The coin icon is resolved on every bind so a night mode change shows up on the next
            // rebind; it is placed at the right side of the coin text.
            Drawable d1;
            if (NightModeManager.getInstance().isNightMode()) {
                d1 = context.getResources().getDrawable(AppResources.DrawableRes.coinIconNight);
            } else {
                d1 = context.getResources().getDrawable(AppResources.DrawableRes.coinIcon);
            }
            coinsText.setCompoundDrawablesWithIntrinsicBounds(null, null, d1, null);
            coinsText.setText(NumberFormatUtils.formatCoin(data.coin));

            // Only a positive week VIP level shows the icon; zero or negative hides it.
            if (data.weekVipLevel > 0) {
                weekVipIcon.setVisibility(View.VISIBLE);
                weekVipIcon.setImageResource(RichLevelUtils.getWeekVipIcon(context, data.weekVipLevel));
            } else {
                weekVipIcon.setVisibility(View.GONE);
            }

            if (showStarVip) {
                vipLayout.setVisibility(View.VISIBLE);
                // A positive starvipType enables the star diamond king view, unless the user is
                // mystic-hidden, which replaces the rich icon and nickname color with the mystic
                // variants.
                if (data.starvipType > 0) {
                    if (StarDiamondHelper.isMysticHidden(data.starvipType, data.starvipLevel, data.mysticStatus)) {
                        richIcon.setImageResource(AppResources.DrawableRes.mysticRichLevelIcon);
                        nicknameText.setTextColor(context.getResources().getColor(AppResources.ColorIds.mysticNicknameColor));
                        starDiamondView.setVisibility(View.GONE);
                    } else {
                        // Under either feature flag the rich icon comes from arliveRichLevel, with
                        // no image when that level is not positive; otherwise richLevel is bound
                        // through RichLevelUtils.
                        if (LiveRoomInOneStaticCache.isHourlyRankDanceOn() || MobileLiveStaticCache.isLiveFeatureEnabled()) {
                            if (data.arliveRichLevel > 0) {
                                Drawable richBg = SkinResourceManager.getInstance(context).getDrawable(KucyModeHelper.getRichIcon(data.arliveRichLevel));
                                richIcon.setImageDrawable(richBg);
                            } else {
                                richIcon.setImageDrawable(null);
                            }
                        } else {
                            RichLevelUtils.bindRichLevel(context, data.richLevel, richIcon, highlightRank);
                        }

                        // Resetting the nickname color is needed because a recycled holder may
                        // still carry the mystic color from an earlier row.
                        nicknameText.setTextColor(FASkinResource.getInstance().getTextColor("1"));

                        starDiamondView.bindKing(data.starvipType, data.starvipLevel, highlightRank, data.kingName);
                    }
                } else {
                    // Same rich icon choice as the non-hidden star VIP case, but the king view is
                    // hidden since the user has no star VIP type.
                    if (LiveRoomInOneStaticCache.isHourlyRankDanceOn() || MobileLiveStaticCache.isLiveFeatureEnabled()) {
                        if (data.arliveRichLevel > 0) {
                            Drawable richBg = SkinResourceManager.getInstance(context).getDrawable(KucyModeHelper.getRichIcon(data.arliveRichLevel));
                            richIcon.setImageDrawable(richBg);
                        } else {
                            richIcon.setImageDrawable(null);
                        }
                    } else {
                        RichLevelUtils.bindRichLevel(context, data.richLevel, richIcon, highlightRank);
                    }

                    nicknameText.setTextColor(FASkinResource.getInstance().getTextColor("1"));

                    starDiamondView.setVisibility(View.GONE);
                }
            } else {
                vipLayout.setVisibility(View.GONE);
            }

            // Little guards keep the plain avatar even when mystic-hidden, presumably so the guard
            // frame is not overdrawn.
            if (showStarVip && StarDiamondHelper.isMysticHidden(data.starvipType, data.starvipLevel, data.mysticStatus) && !data.isLittleGuard()) {
                avatarView.setBackgroundResource(AppResources.DrawableRes.mysticAvatarBackground);
                int padding = DisplayUtils.dp2px(context, 2.0F);
                avatarView.setPadding(padding, padding, padding, padding);
            } else {
                // Background and padding are cleared explicitly so a recycled holder does not keep
                // the 2dp mystic ring.
                avatarView.setBackgroundResource(0);
                avatarView.setPadding(0, 0, 0, 0);
            }

            // Skip reloading when the avatar already shows this URL
            String tag = (String) avatarView.getTag(AppResources.IdRes.avatarUrlTag);
            // The avatar is requested at 85x85 through the URL helper; the tag holds the URL that
            // last loaded successfully.
            final String avatarUrl = ImageUrlHelper.getResizedUrl(data.userLogo, "85x85");
            // A reload happens when no URL was stored, the new URL is empty, or the URLs differ,
            // so an empty URL always triggers a request and shows the placeholder path.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(avatarUrl) || !avatarUrl.equals(tag)) {
                ImageLoader.with2(context).buildRequest(avatarUrl)
                        .placeholder(AppResources.DrawableRes.defaultAvatar)
                        .listener(new ImageLoadCallback2() {
                            @Override
                            public void onResult(Object obj) {
                                applyResult((Drawable) obj);
                            }

                            public void applyResult(Drawable result) {
                                // The URL is recorded only after a successful load, so an
                                // interrupted or failed load is retried on the next bind.
                                avatarView.setTag(AppResources.IdRes.avatarUrlTag, avatarUrl);
                            }

                            @Override
                            public void onError(boolean checkActivity) {
                                super.onError(checkActivity);
                                // Clearing the tag on error forces the next bind to request the
                                // image again instead of skipping it.
                                avatarView.setTag(AppResources.IdRes.avatarUrlTag, null);
                            }
                        })
                        .into(avatarView);
            }

            if (showStarVip) {
                // With plates on, the little-guard frame is never used; a guard drawable from
                // FansStatHelper shows as a badge, and the official singer icon appears only when
                // there is no guard drawable.
                if (showPlate) {
                    guardFrame.setVisibility(View.GONE);
                    officialIcon.setVisibility(View.GONE);
                    Drawable guardDrawable = FansStatHelper.getGuardDrawable(itemView.getContext(), data.isGuard(), data.isLittleGuard());
                    if (guardDrawable != null) {
                        if (LiveRoomInOneStaticCache.isHourlyRankDanceOn() || MobileLiveStaticCache.isLiveFeatureEnabled()) {
                            // Under either feature flag the badge is shown only when isGuard is
                            // false, so full guards get no badge there.
                            if (!data.isGuard()) {
                                guardBadge.setVisibility(View.VISIBLE);
                                guardBadge.setImageDrawable(guardDrawable);
                            } else {
                                guardBadge.setVisibility(View.GONE);
                            }
                        } else {
                            guardBadge.setVisibility(View.VISIBLE);
                            guardBadge.setImageDrawable(guardDrawable);
                        }
                    } else {
                        guardBadge.setVisibility(View.GONE);
                        officialIcon.setVisibility(data.isOfficialSinger() ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // With plates off, a little guard shows the guard frame and hides the official
                    // icon; other users show the official icon when they are official singers.
                    guardBadge.setVisibility(View.GONE);
                    if (data.isLittleGuard()) {
                        guardFrame.setVisibility(View.VISIBLE);
                        officialIcon.setVisibility(View.GONE);
                    } else {
                        guardFrame.setVisibility(View.GONE);
                        officialIcon.setVisibility(data.isOfficialSinger() ? View.VISIBLE : View.GONE);
                    }
                }
            } else {
                guardFrame.setVisibility(View.GONE);
                officialIcon.setVisibility(View.GONE);
                guardBadge.setVisibility(View.GONE);
            }

            // The team frame needs a feature flag, a drawable for starTeamFrame and a user that is
            // not mystic-hidden.
            if (LiveRoomInOneStaticCache.isHourlyRankDanceOn() || MobileLiveStaticCache.isLiveFeatureEnabled()) {
                Drawable drawable = KucyModeHelper.getTeamFrameDrawable(itemView.getContext(), data.starTeamFrame);
                if (drawable != null && !StarDiamondHelper.isMysticHidden(data.starvipType, data.starvipLevel, data.mysticStatus)) {
                    teamFrameIcon.setImageDrawable(drawable);
                    teamFrameIcon.setVisibility(View.VISIBLE);
                } else {
                    teamFrameIcon.setVisibility(View.GONE);
                }
            } else {
                teamFrameIcon.setVisibility(View.GONE);
            }

            if (showPlate) {
                // Mystic-hidden users never show a plate, even when the entity asks for one.
                if (data.isShowPlate() && !StarDiamondHelper.isMysticHidden(data.starvipType, data.starvipLevel, data.mysticStatus)) {
                    plateText.setVisibility(View.VISIBLE);
                    // The team level replaces the fan plate level only when Kucy mode is on and
                    // the team level is positive, and the same condition marks the request as VIP.
                    boolean useTeamLevel = KucyModeHelper.isKucyEnabled() && data.starTeamLevel > 0;
                    int level = useTeamLevel ? data.starTeamLevel : FansStatHelper.getPlateLevel(data.isLittleGuard(), data.isGuard(), data.annualFee);
                    // The text is cleared before the asynchronous span load so a recycled row does
                    // not show the previous user's plate while waiting.
                    plateText.setText("");
                    FansPlateHelper.createRequest(context, data.plateId, data.intimacyLevel, level, data.plateName, plateText)
                            .setVip(useTeamLevel)
                            .load(new FansPlateHelper.SpanCallback() {
                                @Override
                                public void onSpanReady(SpannableStringBuilder ssb) {
                                    plateText.setText(ssb);
                                }
                            });
                } else {
                    plateText.setVisibility(View.GONE);
                }
            } else {
                // Without plates the same view shows an intimacy badge, only when the display mode
                // allows it, intimacy is positive and the user is not mystic-hidden.
                if (IntimacyBadge.canShow(displayMode) && data.getIntimacy() > 0 && !StarDiamondHelper.isMysticHidden(data.starvipType, data.starvipLevel, data.mysticStatus)) {
                    // The badge is built with size 14 and followed by a space before being set on
                    // the plate view.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(IntimacyBadge.buildBadge(data.getIntimacy(), context, 14));
                    ssb.append(" ");
                    plateText.setText(ssb);
                    plateText.setVisibility(View.VISIBLE);
                } else {
                    plateText.setVisibility(View.GONE);
                }
            }
        }
    }
}
