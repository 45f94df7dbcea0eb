/*
 * Builds one card view per anchor up front and hands those prebuilt views to a ViewPager, so
 * paging never inflates layouts. updateAnchors replaces the anchor list and the card list
 * together, binding each card with its index and marking the card whose index equals
 * selectedIndex; getItemPosition then makes the pager drop and re-add every page. Each card shows
 * cover, nickname, star level, sing label, an optional score switched by remote config and an
 * optional like count chosen by displayMode, and its action button reports the bound anchor
 * through AnchorClickListener. selectedIndex and displayMode are read while binding, so they must
 * be set before updateAnchors to affect the cards.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.hunting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.view.FAStreamTextureView;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.songsquare.SquareImageLoader;
import com.zaltatro.dorvatia.allinone.watch.songsquare.entity.RewardModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AnchorPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Holds the non-null anchors that were given cards, in the same order and at the same index as
     * cardViews.
     */
    List<RewardModel.Anchor> anchors = new ArrayList<>();
    /**
     * Prebuilt pages; getCount and instantiateItem read this list, so its size is the page count.
     * Views stay here after destroyItem and are re-added when the page returns.
     */
    public List<View> cardViews = new ArrayList<>();
    private AnchorClickListener clickListener;
    /**
     * Index of the card whose selection mark is visible; compared against a card's position only
     * when updateSelection runs.
     */
    private int selectedIndex = 0;
    private boolean singMode;
    /**
     * 1 : 显示唱歌点赞数
     */
    private int displayMode;
    /**
     * The value DisplayUtils.dpToPx gives for 1, computed once and multiplied by 305 in
     * instantiateItem for the page width.
     */
    private int dpUnit;
    public AnchorPagerAdapter(Context context,boolean singMode,int displayMode){
        this.context = context;
        this.singMode = singMode;
        this.displayMode = displayMode;
        dpUnit = DisplayUtils.dpToPx(context, 1);
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setClickListener(AnchorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Returns false and changes nothing when the list is null or empty, or when it has the same
     * size as the current list and the current first anchor has a score above zero; for example,
     * three scored anchors refreshed with three new ones are kept, while three unscored ones are
     * rebuilt. Otherwise every card is rebuilt, null entries are skipped, and it returns true.
     */
    public boolean updateAnchors(List<RewardModel.Anchor> newAnchors){
        if(newAnchors == null || newAnchors.isEmpty()){
            return false;
        }

        if(this.anchors.size() == newAnchors.size() && this.anchors.size() > 0 && (this.anchors.get(0)).getScore() > 0) {
            return false;
        }

        this.anchors.clear();
        this.cardViews.clear();
        if(newAnchors != null && !newAnchors.isEmpty()){
            for(int i =0;i<newAnchors.size();i++){
                RewardModel.Anchor anchor = newAnchors.get(i);
                if(anchor != null){
                    AnchorCardView anchorCardView = new AnchorCardView(this.context);
                    // The position passed is the count of cards kept so far, so after a skipped
                    // null entry later cards get indices one lower than in newAnchors; for [a,
                    // null, b], b binds as position 1.
                    anchorCardView.bindAnchor(anchor,this.cardViews.size());
                    anchorCardView.setTag(newAnchors.get(i).kugouId);
                    anchorCardView.updateSelection(this.cardViews.size());
                    this.cardViews.add(anchorCardView);
                    this.anchors.add(anchor);
                }
            }
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager remove all current
        // pages and instantiate the new views.
        notifyDataSetChanged();
        return  true;
    }

    @Override
    public int getCount() {
        return cardViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The object returned by instantiateItem is the card view itself, so identity is the
        // match.
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Out-of-range positions yield null rather than throwing.
        if(position>=cardViews.size()){
            return null;
        }
        View cardView = cardViews.get(position);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Width is fixed at 305 dp while height fills the container.
        lp.width = dpUnit*305;
        container.addView(cardView, lp);
        return cardView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it remains in cardViews for reuse.
        container.removeView((View)object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone keeps views from a previous anchor list from surviving
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    /**
     * Inner, non-static class: it reads the adapter's context, selectedIndex, displayMode,
     * singMode and clickListener directly.
     */
    public class AnchorCardView extends LinearLayout{
        RewardModel.Anchor anchor;
        public FAStreamTextureView videoView;
        public ImageView coverImage;
        private TextView scoreText;
        private TextView nicknameText;
        private TextView likeCountText;
        private TextView followButton;
        private ImageView starLevelImage;
        private ImageView singLabelImage;
        public ImageView selectedMark;
        public AnchorCardView(Context context) {
            this(context,null);
        }

        public AnchorCardView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        public void initViews(){
            inflate(getContext(), AppResources.LayoutRes.hunting_anchor_card,this);
            videoView = (FAStreamTextureView)findViewById(AppResources.IdRes.hunting_anchor_video);
            coverImage = (ImageView) findViewById(AppResources.IdRes.hunting_anchor_cover);
            scoreText = (TextView) findViewById(AppResources.IdRes.hunting_anchor_score);
            nicknameText = (TextView) findViewById(AppResources.IdRes.hunting_anchor_nickname);
            followButton = (TextView)findViewById(AppResources.IdRes.hunting_anchor_action_btn);
            starLevelImage = (ImageView)findViewById(AppResources.IdRes.hunting_anchor_star_level);
            singLabelImage = (ImageView)findViewById(AppResources.IdRes.hunting_anchor_sing_label);
            likeCountText = (TextView) findViewById(AppResources.IdRes.hunting_anchor_like_count);
            selectedMark = (ImageView) findViewById(AppResources.IdRes.selected_mark);
            selectedMark.bringToFront();
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so setClickListener works even
                    // after the cards were built; taps before bindAnchor sets an anchor do
                    // nothing.
                    if(anchor != null && clickListener != null){
                        clickListener.onAnchorClick(anchor);
                    }
                }
            });
            //适配宽高比小于10:19的长屏
            if(((float)DisplayUtils.getScreenWidth(this.getContext())/DisplayUtils.getScreenHeight(this.getContext()))<0.5263158f){
                // A 1080 x 2160 screen gives 0.5, below the threshold, so body, frame and media
                // heights grow and the nickname and star level move down to match.
                findViewById(AppResources.IdRes.hunting_anchor_card_body).getLayoutParams().height = DisplayUtils.dpToPx(context,384);
                findViewById(AppResources.IdRes.hunting_anchor_card_frame).getLayoutParams().height = DisplayUtils.dpToPx(context,385);
                findViewById(AppResources.IdRes.hunting_anchor_media_area).getLayoutParams().height = DisplayUtils.dpToPx(context,290);
                videoView.getLayoutParams().height = DisplayUtils.dpToPx(context,290);
                coverImage.getLayoutParams().height = DisplayUtils.dpToPx(context,290);
                ((RelativeLayout.LayoutParams)nicknameText.getLayoutParams()).topMargin = DisplayUtils.dpToPx(context,305);
                ((RelativeLayout.LayoutParams)starLevelImage.getLayoutParams()).topMargin = DisplayUtils.dpToPx(context,310);
            }
        }

        public void updateSelection(int currentPosition){
            // Other cards use INVISIBLE, so the mark keeps its space in the layout.
            selectedMark.setVisibility(selectedIndex == currentPosition?VISIBLE:INVISIBLE);
        }

        public void bindAnchor(RewardModel.Anchor anchor,int position){
            // The mark's left margin is 31 dp for the first card and 92 dp for the rest, and it is
            // set before the null check, so even a null anchor gets it.
            if(position == 0) {
                ((RelativeLayout.LayoutParams)selectedMark.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(context,31);
            } else {
                ((RelativeLayout.LayoutParams)selectedMark.getLayoutParams()).leftMargin = DisplayUtils.dpToPx(context,92);
            }

            if(anchor == null){
                return;
            }
            this.anchor = anchor;
            ImageLoader.with2(context).load(anchor.imgPath).placeholder(AppResources.DrawableRes.default_cover_placeholder).into(coverImage);
            nicknameText.setText(anchor.getNickName());

            // Read on every bind, so a config change applies to cards bound afterwards; any value
            // other than 1, including the default 0, hides the score.
            boolean showScoreMode = RemoteConfig.RemoteValues.readInt("oss_showScore",0) == 1;

            //魅力等级
            RichLevelUtils.setStarLevelImage(context, anchor.getStarLevel(), starLevelImage);
            SquareImageLoader.loadOptionalImage(singLabelImage, anchor.singLabelImg);
            followButton.setText(singMode?AppResources.StringIds.hunting_action_sing_mode:AppResources.StringIds.hunting_action_default);
            // Sing mode uses an 86 dp button width instead of 105 dp.
            followButton.getLayoutParams().width = DisplayUtils.dpToPx(context,singMode?86:105);
            //只有正在直播时按钮可用
            followButton.setEnabled(anchor.getIsLive() == 1);
            scoreText.setVisibility(showScoreMode ? VISIBLE : GONE);
            if(showScoreMode) {
                String scoreString = "";
                // Scores of zero or below show the no-rating text; positive scores use one decimal
                // in the default locale, so 4.56 shows as 4.6, or 4,6 where the locale uses a
                // comma.
                if(anchor.getScore() <= 0) {
                    scoreString = "暂无评分";
                } else {
                    scoreString = String.format(Locale.getDefault(), "%.1f", anchor.getScore());
                }
                scoreText.setText("评分：" + scoreString);
            }

            // Every value other than 1 removes the row with GONE.
            if(displayMode == 1) {
                likeCountText.setVisibility(VISIBLE);
                likeCountText.setText("唱歌点赞数：" + anchor.getSingLikeCnt() + "个");
            } else {
                likeCountText.setVisibility(GONE);
            }
        }
    }

    /**
     * Receives the anchor bound to a card when that card's action button is tapped.
     */
    public interface AnchorClickListener{
        void onAnchorClick(RewardModel.Anchor anchor);
    }
}
