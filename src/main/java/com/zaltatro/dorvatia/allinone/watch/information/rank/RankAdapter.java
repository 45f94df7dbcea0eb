/*
 * Shows a ranked contribution list in a RecyclerView, one row per rank item with rank, avatar,
 * nickname, score or three counts, and VIP or rich-level badges. The caller supplies items through
 * setItems and a click listener, then RecyclerView drives onCreateViewHolder and onBindViewHolder,
 * which forward to createItemHolder and bindViewHolder and so to RankItemViewHolder.bind. bind
 * stores each item on its row view under TAG_KEY, and the row's click handler reads it back from
 * there. Adapter-level flags such as starVipEnabled, showRichLevel and displayMode are read on
 * every bind, so a change shows only on rows bound afterwards. When the star VIP block is on,
 * users in mystic-hidden state get a fixed icon, a fixed nickname color and an avatar frame, and a
 * tap on their row shows a toast instead of reaching the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.information.rank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.GoldenMelodyContributionListEntity;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;

import java.util.List;

public class RankAdapter extends RecyclerView.Adapter {
    // Key under which the bound rank item is stored on the item view
    public static final int TAG_KEY = R.id.beO;
    private Context context;
    private List<GoldenMelodyContributionListEntity.RankItem> items;
    /**
     * Passed to RichLevelUtils and the king view on each bind, so setShowRichLevel affects rows
     * only once they are rebound.
     */
    private boolean showRichLevel = false;
    /**
     * When false, bind hides the whole star VIP container and never draws the mystic avatar frame.
     */
    private boolean starVipEnabled = true;
    private int rankType;
    private boolean showKingBadge;
    /**
     * Values 0 and 1 show a single score line and any other value shows the three-number layout;
     * value 1 also picks a fixed nickname color instead of the skin color.
     */
    private int displayMode;
    private boolean anchorMode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RankItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public RankAdapter(Context context, boolean starVipEnabled, int rankType, boolean showKingBadge, int displayMode, boolean anchorMode) {
        this.context = context;
        this.starVipEnabled = starVipEnabled;
        this.rankType = rankType;
        this.showKingBadge = showKingBadge;
        this.displayMode = displayMode;
        this.anchorMode = anchorMode;
    }

    public void setShowRichLevel(boolean showRichLevel) {
        this.showRichLevel = showRichLevel;
    }

    public void setStarVipEnabled(boolean enabled) {
        this.starVipEnabled = enabled;
    }

    /**
     * The list is kept as given and nothing is notified, so the caller must call a notify method
     * afterwards; a null list is allowed and counts as zero items.
     */
    public void setItems(List<GoldenMelodyContributionListEntity.RankItem> items) {
        this.items = items;
    }

    public RankItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Every view type gets this same layout and holder. Because it is inflated with a null
        // parent, the layout_ attributes of the XML root are not applied to the row.
        View itemView = View.inflate(context, R.layout.fs, null);
        return new RankItemViewHolder(itemView);
    }

    public void bindViewHolder(RankItemHolder holder, int position) {
        // Null entries are not bound. Their row is hidden and its TAG_KEY tag is cleared.
        GoldenMelodyContributionListEntity.RankItem item = items.get(position);
        // INVISIBLE rather than GONE keeps the row's space, so a null entry leaves a blank slot of
        // the same height.
        holder.itemView.setVisibility(item != null ? View.VISIBLE : View.INVISIBLE);
        if (item != null) {
            holder.bind(item, position);
        } else {
            holder.itemView.setTag(TAG_KEY, null);
        }
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public boolean isEmpty() {
        // A null list and an empty list both count as empty.
        return items == null ? true : items.isEmpty();
    }

    /**
     * May stay null; row taps are then ignored.
     */
    private OnRankItemClickListener listener;

    public void setOnItemClickListener(OnRankItemClickListener listener) {
        this.listener = listener;
    }

    public abstract class RankItemHolder extends RecyclerView.ViewHolder {
        public RankItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * Only called from bindViewHolder, which passes non-null data.
         */
        public abstract void bind(GoldenMelodyContributionListEntity.RankItem data, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets type 0 and every other row type 1, so RecyclerView keeps the first row's
        // holders in their own recycle pool.
        return position == 0 ? 0 : 1;
    }

    public class RankItemViewHolder extends RankItemHolder {

        View rootView;

        TextView rankText;
        ImageView rankIcon;
        ImageView avatarIcon;
        ImageView badgeIcon;
        View starVipContainer;
        private ImageView weekVipIcon;
        ImageView richLevelIcon;
        FaStarDiamondKingView kingView;
        TextView nickNameText;
        TextView scoreText;
        LinearLayout numbersLayout;
        TextView num1Text;
        TextView num2Text;
        TextView num3Text;

        FrameLayout tagContainer;
        TextView extraText;
        ImageView extraIconOne;
        ImageView extraIconTwo;

        public RankItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;

            rankText = (TextView) itemView.findViewById(R.id.beO);
            rankIcon = (ImageView) itemView.findViewById(R.id.beJ);
            avatarIcon = (ImageView) itemView.findViewById(R.id.bMI);
            badgeIcon = (ImageView) itemView.findViewById(R.id.ati);
            starVipContainer = itemView.findViewById(R.id.bNu);
            weekVipIcon = (ImageView) itemView.findViewById(R.id.bRi);
            richLevelIcon = (ImageView) itemView.findViewById(R.id.bND);
            kingView = (FaStarDiamondKingView) itemView.findViewById(R.id.bez);
            nickNameText = (TextView) itemView.findViewById(R.id.bNz);
            scoreText = (TextView) itemView.findViewById(R.id.bMD);
            numbersLayout = (LinearLayout) itemView.findViewById(R.id.bNy);
            num1Text = (TextView) itemView.findViewById(R.id.bMH);
            num2Text = (TextView) itemView.findViewById(R.id.bNF);
            num3Text = (TextView) itemView.findViewById(R.id.bME);
            tagContainer = (FrameLayout) itemView.findViewById(R.id.dd);
            extraText = (TextView) itemView.findViewById(R.id.XO);
            extraIconOne = (ImageView) itemView.findViewById(R.id.AK);
            extraIconTwo = (ImageView) itemView.findViewById(R.id.aaD);
            // The flow container is restricted to one line so that extra tags cannot make rows
            // taller.
            FlowLayout f = itemView.findViewById(R.id.XP);
            f.setSingleLine(true);
            FontManager fontManager = FontManager.getInstance(context);
            // Only the rank number gets this typeface; the other texts keep the layout's font.
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{rankText});

            // Installed once per holder. Because holders are recycled, it reads the current item
            // from the row tag rather than capturing one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoldenMelodyContributionListEntity.RankItem rankItem = (GoldenMelodyContributionListEntity.RankItem) v.getTag(TAG_KEY);
                    // A null tag means the row is showing a null entry, so the tap does nothing.
                    if (listener != null && rankItem != null) {
                        // Uses the same mystic-hidden test as bind, so rows drawn as hidden also
                        // refuse to open the user.
                        if (StarDiamondHelper.isMysticHidden(rankItem.starvipType, rankItem.starvipLevel, rankItem.mysticStatus)) {
                            FxToast.showWithDuration(context, "神秘送礼隐身中（星钻俱乐部特权）", 1);
                        } else {
                            // The position is read at tap time, so it follows later inserts or
                            // removals. It can be -1 (RecyclerView.NO_POSITION) while the row is
                            // being removed.
                            listener.onItemClick(getAdapterPosition(), rankItem);
                        }
                    }
                }
            });
        }

        @Override
        public void bind(GoldenMelodyContributionListEntity.RankItem data, int position) {
            // Set before anything else so the click handler always sees the item this row now
            // shows.
            rootView.setTag(TAG_KEY, data);
            int rank = data.rank;
            // Rank -1 shows a placeholder text. Ranks 1 to 3 pick the matching level of the rank
            // icon; for example rank 2 sets level 2 and hides the text. Any other rank, such as 7,
            // shows "7".
            if (rank == -1) {
                rankText.setText("暂无");
            } else {
                switch (rank) {
                    case 1:
                    case 2:
                    case 3:
                        rankIcon.setImageLevel(rank);
                        break;
                    default:
                        rankText.setText(String.valueOf(rank));
                        break;
                }
            }
            // Only ranks 1 to 3 show the icon, and the text is hidden for them, so text left over
            // from an earlier bind of the holder is never seen.
            boolean showCupIcon = rank >= 1 && rank <= 3;
            rankIcon.setVisibility(showCupIcon ? View.VISIBLE : View.GONE);
            rankText.setVisibility(showCupIcon ? View.GONE : View.VISIBLE);
            nickNameText.setText(data.nickName);
            switch (displayMode) {
                case 0:
                case 1:
                    scoreText.setVisibility(View.VISIBLE);
                    // The count is formatted by NumberFormatUtils and followed by a fixed unit
                    // suffix.
                    scoreText.setText(NumberFormatUtils.format(data.num) + "音符");
                    numbersLayout.setVisibility(View.GONE);
                    break;
                default:
                    scoreText.setVisibility(View.GONE);
                    num1Text.setText(NumberFormatUtils.format(data.num1));
                    num2Text.setText(NumberFormatUtils.format(data.num2));
                    num3Text.setText(NumberFormatUtils.format(data.num3));
                    numbersLayout.setVisibility(View.VISIBLE);
                    break;
            }
            // A level of 0 or less hides the icon, which clears any icon shown for a previous item
            // in this recycled holder.
            if (data.weekVipLevel > 0) {
                weekVipIcon.setVisibility(View.VISIBLE);
                weekVipIcon.setImageResource(RichLevelUtils.getWeekVipIconRes(context, data.weekVipLevel));
            } else {
                weekVipIcon.setVisibility(View.GONE);
            }
            if (starVipEnabled) {
                starVipContainer.setVisibility(View.VISIBLE);
                // Only users with a star VIP type above 0 can be mystic-hidden; other users fall
                // to the branch below and never show the king view.
                if (data.starvipType > 0) {
                    if (StarDiamondHelper.isMysticHidden(data.starvipType, data.starvipLevel, data.mysticStatus)) {
                        // A hidden user gets a fixed level icon and a fixed nickname color in
                        // place of their real rich level and king info.
                        richLevelIcon.setImageResource(R.drawable.Ds);
                        nickNameText.setTextColor(context.getResources().getColor(R.color.eP));
                        kingView.setVisibility(View.GONE);
                    } else {
                        RichLevelUtils.setRichLevelIcon(context, data.richLevel, richLevelIcon, showRichLevel);
                        if (displayMode != 1) {
                            nickNameText.setTextColor(FASkinResource.getInstance().getTextColor("1"));
                        } else {
                            nickNameText.setTextColor(context.getResources().getColor(R.color.hp));
                        }
                        // kingView is made GONE by the other two branches but never shown again
                        // here, so showing it is left to setKingInfo.
                        kingView.setKingInfo(data.starvipType, data.starvipLevel, showRichLevel, data.kingName);
                    }
                } else {
                    RichLevelUtils.setRichLevelIcon(context, data.richLevel, richLevelIcon, showRichLevel);
                    if (displayMode != 1) {
                        nickNameText.setTextColor(FASkinResource.getInstance().getTextColor("1"));
                    } else {
                        nickNameText.setTextColor(context.getResources().getColor(R.color.hp));
                    }
                    kingView.setVisibility(View.GONE);
                }
            } else {
                starVipContainer.setVisibility(View.GONE);
            }
            // Same condition as the hidden branch above, checked again because that branch lies
            // inside the starVipEnabled block.
            boolean showAvatarFrame = starVipEnabled && StarDiamondHelper.isMysticHidden(data.starvipType, data.starvipLevel, data.mysticStatus);
            if (showAvatarFrame) {
                avatarIcon.setBackgroundResource(R.drawable.vu);
                final int padding = DisplayUtils.dip2px(context, 2f);
                // A 2dp padding insets the image so the frame background shows around it.
                avatarIcon.setPadding(padding, padding, padding, padding);
            } else {
                // Background and padding are reset explicitly, because a recycled holder may still
                // carry the frame from a hidden user.
                avatarIcon.setBackgroundResource(0);
                avatarIcon.setPadding(0, 0, 0, 0);
            }

            // The tag holds the resized URL of the last avatar that loaded into this view, which
            // lets a rebind of the same user skip a new request.
            String oldTag = (String) avatarIcon.getTag(R.id.VV);
            final String logoUrl = ImageUrlHelper.getResizedUrl(data.userLogo, "85x85");

            // The request is skipped only when both URLs are non-empty and equal; an empty URL
            // always goes through the loader and its placeholder.
            if (!TextUtils.isEmpty(oldTag) && !TextUtils.isEmpty(logoUrl) && logoUrl.equals(oldTag)) {
                // 如果存在，不再重新请求
            } else {
                ImageLoader.with2(context).buildRequest(logoUrl)
                        .placeholder(R.drawable.en)
                        .listener(new ImageLoadCallback2() {
                            @Override
                            public void onResult(Object drawable) {
                                applyTag((Drawable) drawable);
                            }

                            public void applyTag(Drawable drawable) {
                                // The URL is recorded only after a result arrives, so a load still
                                // in flight does not stop a later rebind from requesting again.
                                avatarIcon.setTag(R.id.VV, logoUrl);
                            }

                            @Override
                            public void onError(boolean isDrawableSet) {
                                super.onError(isDrawableSet);
                                // Clearing the tag on error means the next bind retries instead of
                                // treating the failed URL as loaded.
                                avatarIcon.setTag(R.id.VV, null);
                            }
                        })
                        .into(avatarIcon);
            }
            // These tag, badge and extra views are hidden on every bind, whatever the item holds.
            tagContainer.setVisibility(View.GONE);
            badgeIcon.setVisibility(View.GONE);
            extraIconOne.setVisibility(View.GONE);
            extraIconTwo.setVisibility(View.GONE);
            extraText.setVisibility(View.GONE);
        }
    }

    public interface OnRankItemClickListener {

        /**
         * Called only for rows with a non-null item that are not mystic-hidden.
         */
        void onItemClick(int position, GoldenMelodyContributionListEntity.RankItem item);
    }
}
