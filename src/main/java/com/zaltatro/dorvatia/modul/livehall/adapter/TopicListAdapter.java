/*
 * Lists topics, each with a name, a live-count line and up to five star views. Sizes are derived
 * once from the display width in the constructor and applied to each row when it is created.
 * Binding stores the topic and star objects as view tags, and the click listeners read those tags
 * from the clicked view instead of capturing a position.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.core.modul.category.helper.CategoryItemBinder;
import com.zaltatro.dorvatia.core.widget.CategorySubView;
import com.zaltatro.dorvatia.modul.livehall.entity.TopicListEntity.TopicListItem;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter {
    /**
     * setTag with a key needs an app resource id, so two existing view ids serve as the tag keys.
     */
    private static final int TAG_TOPIC_KEY = ResourceIds.ViewIds.SPECIAL_SHOW_CASE_MORE;
    private static final int TAG_STAR_KEY = ResourceIds.ViewIds.SPECIAL_SHOW_CASE_TOP1;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference, not copied; getItemCount treats null as empty, but binding calls get on
     * it directly.
     */
    private List<TopicListItem> topicList;

    /**
     * Pixel sizes computed once; for example, a 1080px display at density 3 gives starMargin 9,
     * starWidth (1080 - 18) * 2 / 5 = 424, starHeight 424 * 8 / 9 = 376 and itemHeight 376 + 270 =
     * 646.
     */
    private int starMargin, starWidth, starHeight, itemHeight;
    private TopicClickListener clickListener;

    public interface TopicClickListener {
        void onTopicClick(TopicListItem topicInfo);
        void onStarClick(TopicListItem topicInfo, CategoryAnchorInfo starInfo);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TopicViewHolder.
        bindTopicViewHolder((TopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    public TopicListAdapter(Context context, List<TopicListItem> topicList) {
        this.context = context;
        this.topicList = topicList;
        inflater = LayoutInflater.from(context);
        computeSizes();
    }

    private void computeSizes() {
        starMargin = DisplayUtils.dip2px(context, 3.0f);
        // Multiplying by 2 before dividing by 5 loses less to integer division than dividing first
        // would.
        starWidth = (DisplayUtils.getDisplayWidth(context) - starMargin * 2) * 2 / 5;
        starHeight = starWidth * 8 / 9;
        itemHeight = starHeight + DisplayUtils.dip2px(context, 90);
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View rootView = this.inflater.inflate(ResourceIds.Layouts.SPECIAL_SHOW_CASE_ITEM, parent, false);
        TopicViewHolder holder = new TopicViewHolder(rootView);
        // The sizes are the same for every row, so they are applied once here and not on each
        // bind.
        applyLayoutParams(parent, viewType, holder);
        return holder;
    }

    public void bindTopicViewHolder(TopicViewHolder holder, int position) {
        holder.bindTopic(topicList.get(position), position, position == topicList.size() - 1);
        // Listeners are set again on every bind; they read data from tags, so a recycled holder
        // reports the item bound last.
        bindClickListeners(holder, position);
    }

    @Override
    public int getItemCount() {
        return topicList == null ? 0 : topicList.size();
    }

    private void bindClickListeners(TopicViewHolder holder, int position) {
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is missing only if this row was never bound with a non-null topic; the
                // click is then ignored.
                TopicListItem topicInfo = (TopicListItem) v.getTag(TAG_TOPIC_KEY);
                if (topicInfo != null && clickListener != null) {
                    clickListener.onTopicClick(topicInfo);
                }
            }
        });

        CategorySubView[] starViews = holder.starViews;
        for (CategorySubView starView : starViews) {
            starView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicListItem topicInfo = (TopicListItem) v.getTag(TAG_TOPIC_KEY);
                    CategoryAnchorInfo starInfo = (CategoryAnchorInfo) v.getTag(TAG_STAR_KEY);
                    // A click needs both tags and a listener; hidden slots are GONE and cannot be
                    // clicked.
                    if (topicInfo != null && starInfo != null && clickListener != null) {
                        clickListener.onStarClick(topicInfo, starInfo);
                    }
                }
            });
        }
    }

    private void applyLayoutParams(ViewGroup parent, int viewType, TopicViewHolder holder) {
        // Every row gets the same fixed height and matches the parent's width.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        holder.itemView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams linearParams;
        for (CategorySubView categorySubView : holder.starViews) {
            if (categorySubView != null) {
                // Assumes each star view sits in a LinearLayout. Stars get the full item height
                // and starWidth, and starHeight only takes part through itemHeight.
                linearParams = (LinearLayout.LayoutParams) categorySubView.getLayoutParams();
                linearParams.width = starWidth;
                linearParams.height = itemHeight;
                linearParams.rightMargin = starMargin;
                CategoryItemBinder.setItemWidth(categorySubView, starWidth);
                categorySubView.setLayoutParams(linearParams);
            }
        }
    }

    public void setClickListener(TopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected static class TopicViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView nameView;
        TextView countView;

        CategorySubView star1;
        CategorySubView star2;
        CategorySubView star3;
        CategorySubView star4;
        CategorySubView star5;

        /**
         * The array order matches the indices of the topic's starList, so slot i shows
         * stars.get(i).
         */
        CategorySubView[] starViews;

        public TopicViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_ROOT);
            nameView = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_TITLE);
            countView = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_MORE);

            star1 = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_TOP1);
            star2 = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_TOP2);
            star3 = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_TOP3);
            star4 = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_TOP4);
            star5 = itemView.findViewById(ResourceIds.ViewIds.SPECIAL_SHOW_CASE_TOP5);
            starViews = new CategorySubView[]{star1, star2, star3, star4, star5};
        }

        public void bindTopic(TopicListItem topicInfo, int position, boolean last) {
            // A null topic leaves the row showing whatever it was bound to before.
            if (topicInfo == null) {
                return;
            }
            rootView.setTag(TAG_TOPIC_KEY, topicInfo);
            nameView.setText(topicInfo.topicName);
            // The count shown is the formatted totalCount followed by a fixed text.
            countView.setText(formatCount(topicInfo.totalCount) + "位主播正在直播");

            // starList must not be null, since its size is read for each slot.
            List<CategoryAnchorInfo> stars = topicInfo.starList;
            CategoryAnchorInfo starInfo;
            int starViewsLength = starViews.length;
            for (int i = 0; i < starViewsLength; i ++) {
                CategorySubView starView = starViews[i];
                // Stars beyond the fifth are ignored; null entries and slots past the list's end
                // are hidden.
                if (i < stars.size()) {
                    starInfo = stars.get(i);
                    if (starInfo != null) {
                        starView.setTag(TAG_STAR_KEY, starInfo);
                        starView.setTag(TAG_TOPIC_KEY, topicInfo);
                        starView.setVisibility(View.VISIBLE);
                        CategoryItemBinder.bindAnchor(position, starView, starInfo);
                    } else {
                        starView.setVisibility(View.GONE);
                    }
                } else {
                    starView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Counts below 10,000 show as they are; larger ones show one decimal in 万 units, or in 千万
         * units from 10,000,000 up. Examples: 12,345 becomes "1.2万", 25,000,000 becomes "2.5千万",
         * and 9,999,999 rounds half-up to "1000.0万".
         */
        private String formatCount(int totalCount) {
            if (totalCount < 10000) {
                return String.valueOf(totalCount);
            } else if (totalCount >= 10000000) {
                DecimalFormat formater = new DecimalFormat("###0.0");
                formater.setGroupingUsed(false);
                formater.setRoundingMode(RoundingMode.HALF_UP);
                String countText = formater.format(totalCount / 10000000D) + "千万";
                return countText;
            } else if (totalCount >= 10000) {
                DecimalFormat formater = new DecimalFormat("###0.0");
                formater.setGroupingUsed(false);
                formater.setRoundingMode(RoundingMode.HALF_UP);
                String countText = formater.format(totalCount / 10000D) + "万";
                return countText;
            }
            return "0";
        }
    }
}
