package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.SpanWidget;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundedImageView;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder.TextStyleHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileFollowMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerHelper;

/**
 * Adapter for viewer message rows. Each nested holder overrides setSelected to switch its views
 * between the selected and normal drawables and colors.
 */
public class ViewerMessageAdapter extends RecyclerView.Adapter {
    private MessageCallback messageCallback;
    protected int avatarSize;
    protected int mode;
    public boolean enabled = false;
    protected int columnCount;
    protected int normalColor;
    protected int answerColor;
    protected int itemCount;

    public static class FullRankItemHolder extends BaseMessageHolder {
        View rootView;
        View cardView;
        ImageView rankIcon;
        ImageView crownIcon;
        TextView rankNameText;
        TextView scoreText;
        TextView levelText;
        TextView tagText;

        public FullRankItemHolder(View view) {
            super(view);
            rootView = view.findViewById(AppResources.IdRes.rank_root);
            cardView = view.findViewById(AppResources.IdRes.rank_card);
            rankIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_icon);
            crownIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_crown);
            rankNameText = (TextView) view.findViewById(AppResources.IdRes.rank_name);
            scoreText = (TextView) view.findViewById(AppResources.IdRes.rank_score);
            levelText = (TextView) view.findViewById(AppResources.IdRes.rank_level);
            tagText = view.findViewById(AppResources.IdRes.rank_tag);
        }

        /**
         * Every view styled in one branch is set again in the other. Holders are recycled, so a
         * style set in only one branch would stay on the next row bound to this holder.
         */
        @Override
        public void setSelected(boolean selected) {
            Context context = itemView.getContext();
            if (selected) {
                int color = context.getResources().getColor(AppResources.ColorIds.rank_tag_bg_selected);
                int radius = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_primary_selected));
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_selected));
                // The tag gets a new rounded drawable on each call, colored for the state, with 8
                // dp corners converted to pixels.
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color).setCornerRadius(radius).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                cardView.setBackgroundResource(AppResources.DrawableRes.rank_card_bg_selected);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_selected);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_selected));
                return;
            } else {
                int color2 = context.getResources().getColor(AppResources.ColorIds.rank_base_color);
                int radius2 = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_normal));
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color2).setCornerRadius(radius2).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_tag_text_normal));
                cardView.setBackgroundResource(AppResources.DrawableRes.rank_card_bg_normal);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_normal);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_normal));
            }
        }
    }

    public static class CompactRankItemHolder extends BaseMessageHolder {
        View rootView;
        View cardView;
        ImageView rankIcon;
        ImageView crownIcon;
        TextView rankNameText;
        View divider;
        TextView levelText;
        TextView tagText;
        TextView scoreText;

        public CompactRankItemHolder(View view) {
            super(view);
            rootView = view.findViewById(AppResources.IdRes.rank_root);
            cardView = view.findViewById(AppResources.IdRes.rank_card);
            rankIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_icon);
            crownIcon = (ImageView) view.findViewById(AppResources.IdRes.rank_crown);
            rankNameText = (TextView) view.findViewById(AppResources.IdRes.rank_name);
            divider = view.findViewById(AppResources.IdRes.rank_divider);
            levelText = (TextView) view.findViewById(AppResources.IdRes.rank_compact_level);
            tagText = view.findViewById(AppResources.IdRes.rank_tag);
            scoreText = (TextView) view.findViewById(AppResources.IdRes.rank_compact_score);
        }

        /**
         * Follows the same rule as the full holder: both branches set every view. Level and score
         * come from the compact ids, and their colors are swapped compared with the full layout:
         * level takes the primary color and score the secondary. The card uses the general item
         * backgrounds, not the rank card ones.
         */
        @Override
        public void setSelected(boolean selected) {
            Context context = itemView.getContext();
            if (selected) {
                int color = context.getResources().getColor(AppResources.ColorIds.rank_tag_bg_selected);
                int radius = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_primary_selected));
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_selected));
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color).setCornerRadius(radius).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                cardView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_selected);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_selected));
                return;
            } else {
                int color2 = context.getResources().getColor(AppResources.ColorIds.rank_base_color);
                int radius2 = DisplayUtils.dip2px(context, 8.0F);
                rootView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                levelText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_base_color));
                scoreText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_secondary_normal));
                ViewBackgroundHelper.setBackground(
                        tagText,
                        new DrawableBuilder().setColor(color2).setCornerRadius(radius2).build()
                );
                tagText.setTextColor(context.getResources().getColor(AppResources.ColorIds.rank_tag_text_normal));
                cardView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                rankIcon.setImageResource(AppResources.DrawableRes.rank_icon_normal);
                rankNameText.setTextColor(rankNameText.getResources().getColor(AppResources.ColorIds.title_text_normal));
            }
        }
    }

    public static class GuideGiftHolder extends BaseMessageHolder {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        TextView guideText;
        View backgroundView;

        public GuideGiftHolder(View view) {
            super(view);
            TextView text = view.findViewById(AppResources.IdRes.guide_text);
            View view2 = view.findViewById(AppResources.IdRes.message_background);
            guideText = text;
            backgroundView = view2;
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
            }
        }
    }

    public static class ChatGuideHolder extends BaseMessageHolder {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        View backgroundView;
        TextView messageText;

        /**
         * Only the background is set for the initial state. The message text keeps its layout
         * color until setSelected runs.
         */
        public ChatGuideHolder(View view, boolean selected) {
            super(view);
            View view2 = view.findViewById(AppResources.IdRes.message_background);
            messageText = (TextView) view.findViewById(AppResources.IdRes.message_text);
            backgroundView = view2;
            if (selected) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
            }
        }

        @Override
        public void setSelected(boolean flag1) {
            Context context = itemView.getContext();
            if (flag1) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                messageText.setTextColor(context.getResources().getColor(AppResources.ColorIds.title_text_selected));
                return;
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                messageText.setTextColor(context.getResources().getColor(AppResources.ColorIds.title_text_normal));
            }
        }
    }

    public static class HeadlineHolder extends BaseMessageHolder {
        TextView headlineText;

        /**
         * The text starts in the selected headline color before any setSelected call.
         */
        public HeadlineHolder(View view) {
            super(view);
            headlineText = (TextView) view.findViewById(AppResources.IdRes.headline_text);
            headlineText.setTextColor(view.getContext().getResources().getColor(AppResources.ColorIds.headline_text_selected));
        }

        @Override
        public void setSelected(boolean flag1) {
            Context context = itemView.getContext();
            if (flag1) {
                headlineText.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                headlineText.setTextColor(context.getResources().getColor(AppResources.ColorIds.headline_text_selected));
                return;
            } else {
                headlineText.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                headlineText.setTextColor(context.getResources().getColor(AppResources.ColorIds.headline_text_normal));
            }
        }
    }

    public static class SelectableItemHolder extends BaseMessageHolder {
        ViewerHelper helper;
        SpannableStringBuilder titleText;
        TextView messageText;
        SpanWidget inputFilter;

        public SelectableItemHolder(View view, SpanWidget.Callback listener) {
            super(view);
            titleText = new SpannableStringBuilder();
            View title = view.findViewById(AppResources.IdRes.message_text);
            messageText = (TextView) title;
            inputFilter = new SpanWidget(listener, "");
        }

        public void setViewerHelper(ViewerHelper handler) {
            helper = handler;
        }

        /**
         * A zero radius with a zero color removes the text shadow on the selected background. The
         * normal state puts back a 1 px radius shadow offset 1 px down.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                itemView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                messageText.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            } else {
                itemView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                messageText.setShadowLayer(1.0F, 0.0F, 1.0F, AppResources.ColorIds.text_shadow);
            }
        }
    }

    public static class TextBubbleHolder extends BaseMessageHolder {
        ViewerHelper boxHelper;
        ViewerHelper seatHelper;
        SpannableStringBuilder nameText;
        TextView nameView;
        ImageView avatarView;
        TextView levelView;
        View rootView;

        public TextBubbleHolder(View view) {
            super(view);
            nameText = new SpannableStringBuilder();
            nameView = (TextView) view.findViewById(AppResources.IdRes.bubble_name);
            avatarView = (ImageView) view.findViewById(AppResources.IdRes.bubble_avatar);
            levelView = (TextView) view.findViewById(AppResources.IdRes.bubble_level);
            rootView = view.findViewById(AppResources.IdRes.bubble_root);
        }

        public void setBoxHelper(ViewerHelper handler) {
            boxHelper = handler;
        }

        public void setSeatHelper(ViewerHelper handler) {
            seatHelper = handler;
        }

        /**
         * Name and level share one color per state. Only the name carries a shadow, and it is
         * cleared when the row is selected.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                levelView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.message_text_selected));
                nameView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.message_text_selected));
                rootView.setBackgroundResource(
                        AppResources.DrawableRes.item_bg_selected
                );
                nameView.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            } else {
                levelView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.bubble_text_normal));
                nameView.setTextColor(levelView.getResources().getColor(AppResources.ColorIds.bubble_text_normal));
                rootView.setBackgroundResource(
                        AppResources.DrawableRes.item_bg_normal
                );
                nameView.setShadowLayer(1.0F, 0.0F, 1.0F, AppResources.ColorIds.text_shadow);
            }
        }
    }

    public static class AnimatedBadgeHolder extends BaseMessageHolder {
        ViewerHelper helper;
        private SpannableStringBuilder titleText;
        private TextView firstLabel;
        private TextView secondLabel;
        private ImageView badgeIcon;
        private AnimatorSet firstAnimator;
        private AnimatorSet secondAnimator;

        /**
         * Builds the animators once per holder. Nothing is started here.
         */
        public AnimatedBadgeHolder(View view) {
            super(view);
            titleText = new SpannableStringBuilder();
            firstLabel = view.findViewById(AppResources.IdRes.badge_first_label);
            secondLabel = view.findViewById(AppResources.IdRes.badge_second_label);
            badgeIcon = view.findViewById(AppResources.IdRes.badge_icon);
            // The icon shrinks into place first, then the second label pops in.
            ObjectAnimator animator = ObjectAnimator.ofFloat(badgeIcon, View.SCALE_X, new float[]{1.5F, 1.0F});
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(badgeIcon, View.SCALE_Y, new float[]{1.5F, 1.0F});
            AnimatorSet animatorSet = new AnimatorSet();
            this.firstAnimator = animatorSet;
            animatorSet.playTogether(new Animator[]{
                animator, animator1
            });
            // 160 ms for the 1.5 to 1.0 shrink, after a 200 ms delay of its own that still applies
            // when this set runs inside secondAnimator.
            this.firstAnimator.setDuration(160L);
            this.firstAnimator.setStartDelay(200L);
            // Visibility is switched in onAnimationStart of the X animator, which fires after the
            // start delays. The icon therefore appears when scaling begins, not during the delay.
            // The Y animator runs alongside it, so one listener covers both.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    badgeIcon.setVisibility(View.VISIBLE);
                }
            });

            // Four evenly spaced keyframes over 240 ms give three 80 ms steps: 0 to 0.75, 0.75 to
            // 1.5, then back to 1.0. The label overshoots before it settles.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(secondLabel, View.SCALE_X, new float[]{0.0F, 0.75F, 1.5F, 1.0F});
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(secondLabel, View.SCALE_Y, new float[]{0.0F, 0.75F, 1.5F, 1.0F});

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(new Animator[]{
                animator2, animator3
            });
            animatorSet1.setDuration(240L);

            // Same for the label. It becomes visible when scaling starts at 0, so it grows out of
            // nothing.
            animator2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    secondLabel.setVisibility(View.VISIBLE);
                }
            });

            // Plays the icon set and then the label set. The outer 200 ms delay comes before the
            // icon set's own 200 ms delay. So the icon starts about 400 ms after secondAnimator
            // starts, and the label ends about 160 + 240 = 400 ms later.
            AnimatorSet animatorSet2 = new AnimatorSet();
            this.secondAnimator = animatorSet2;
            animatorSet2.playSequentially(new Animator[]{
                this.firstAnimator, animatorSet1
            });
            this.secondAnimator.setStartDelay(200L);
        }
    }

    public static class ChatMessageHolder extends BaseMessageHolder {
        protected ViewerHelper helper;
        protected SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        protected Boolean active = true;
        protected TextView messageText;
        protected TextView secondaryText;
        protected View backgroundView;

        public ChatMessageHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(AppResources.IdRes.message_text);
            secondaryText = (TextView) view.findViewById(AppResources.IdRes.message_secondary_text);
            backgroundView = view.findViewById(AppResources.IdRes.message_background);
        }

        // Stretches the message background over the whole row or lets it wrap its content.
        public void setFullWidth(boolean fullWidth) {
            // Does nothing when the layout has no message background or when its layout params are
            // not RelativeLayout params. setLayoutParams is called after the width is changed so
            // that the view requests a new layout.
            View background = this.backgroundView;
            if (background != null && background.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.backgroundView.getLayoutParams();
                layoutParams.width = fullWidth ? RelativeLayout.LayoutParams.MATCH_PARENT : RelativeLayout.LayoutParams.WRAP_CONTENT;
                this.backgroundView.setLayoutParams(layoutParams);
            }
        }

        public void setViewerHelper(ViewerHelper helper) {
            this.helper = helper;
        }

        /**
         * secondaryText is null-checked because some row layouts lack it. backgroundView and
         * messageText are used without a check, so every layout bound to this holder needs both.
         */
        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_selected);
                messageText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_selected));
                if (secondaryText != null) {
                    secondaryText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_selected));
                }
            } else {
                backgroundView.setBackgroundResource(AppResources.DrawableRes.item_bg_normal);
                messageText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_normal));
                if (secondaryText != null) {
                    secondaryText.setTextColor(messageText.getResources().getColor(AppResources.ColorIds.message_text_normal));
                }
            }
            // Runs after the colors in both branches, so its styling is applied last. The first
            // argument is true only outside night mode.
            TextStyleHelper.applyStyle(!NightModeManager.getInstance().isNightMode(), messageText);
        }
    }

    public static class FollowMessageHolder extends BaseMessageHolder {
        public MobileFollowMsg followMsg;
        private ViewerHelper helper;
        private SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        private TextView messageText;
        private View backgroundView;
        private View firstActionView;
        private View secondActionView;
        private RoundedImageView avatarView;

        /**
         * The avatar view in the layout must be a RoundedImageView, or the cast throws
         * ClassCastException.
         */
        public FollowMessageHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(AppResources.IdRes.message_text);
            backgroundView = view.findViewById(AppResources.IdRes.message_background);
            firstActionView = view.findViewById(AppResources.IdRes.follow_action_first);
            secondActionView = view.findViewById(AppResources.IdRes.follow_action_second);
            avatarView = (RoundedImageView) view.findViewById(AppResources.IdRes.follow_avatar);
        }

        public void setViewerHelper(ViewerHelper handler) {
            helper = handler;
        }
    }
}
