/*
 * Shows one PK round's contribution ranking in a bottom dialog. A header built in code holds the
 * top three entries, and when there are more than three, a list below it holds the rest.
 * updateContainer builds a RankHeader from the current ranks, inserts it as the container's first
 * child, sizes the container and the list, and sets a white background. updateRanks swaps in new
 * ranks only when isRankChanged finds a difference, and it removes the old header first so the
 * rebuild does not stack headers. The adapter receives ranks.subList(3, size).
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKContributeHeadView;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;

import java.util.List;

public class PKRankDialog extends VolumeKeyDialog implements View.OnClickListener {

    private DelegateFragment fragment;
    private FrameLayout container;
    private RankHeader header;
    private ListView listView;
    private PKContributeRankAdapter adapter;
    private boolean enabled;

    /**
     * Must be non-null when the dialog is built, because updateContainer and RankHeader call
     * size() on it.
     */
    private List<PKContributeResult.Rank> ranks;

    public PKRankDialog(DelegateFragment fragment, List<PKContributeResult.Rank> ranks) {
        super(fragment.getHostContext());
        hideConfirmButton();
        setDividerVisible(false);
        hideHintView();
        hideTipView();
        setCanceledOnTouchOutside(true);

        this.fragment = fragment;
        // ranks is assigned before initViews because the header built there reads it.
        this.ranks = ranks;

        initViews();
    }

    @Override
    protected View[] createBottomViews() {
        // The inflated layout supplies the container and the list that initViews looks up by id.
        View bottom = getLayoutInflater().inflate(KuqunResources.LayoutRes.pkContributeRankDialog, null);
        return new View[]{bottom};
    }

    private void initViews() {
        container = findViewById(KuqunResources.IdRes.pkRankContainer);
        listView = findViewById(KuqunResources.IdRes.pkRankList);

        updateContainer();
    }

    private void updateContainer() {
        header = new RankHeader();
        // Index 0 puts the header first in the FrameLayout's drawing order. The list is kept clear
        // of the header by its top margin, not by the layout.
        container.addView(header.root, 0);

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // With more than three ranks the container is 480dp tall and the header 205dp, and the
        // list starts 205dp down so it begins right under the header. Otherwise only the 200dp
        // header is shown.
        if (ranks.size() > 3) {
            containerParams.height = SystemUtils.dpToPx(480.0f);

            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
            listParams.topMargin = SystemUtils.dpToPx(205.0f);
            listView.setLayoutParams(listParams);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // A new adapter is made on each rebuild, so rows bound to the previous ranks are not
            // carried over.
            adapter = new PKContributeRankAdapter(fragment.getHostContext());
            listView.setAdapter(adapter);
            // the first three ranks are shown in the header
            adapter.setData(ranks.subList(3, ranks.size()));
            adapter.notifyDataSetChanged();

            listView.setVisibility(View.VISIBLE);
        } else {
            // With three or fewer ranks, any adapter from an earlier rebuild stays attached but
            // the list is hidden.
            containerParams.height = SystemUtils.dpToPx(200.0f);
            listView.setVisibility(View.GONE);
        }
        container.setLayoutParams(containerParams);

        // The radius array sets its first four values to 5dp and its last four to zero, so half
        // the corners are rounded and the others stay square.
        float cornerRadius = SystemUtils.dpToPx(5.0f);
        Drawable drawable = LevelStyleHelper.createSolidRadiiDrawable(Color.WHITE, new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0, 0, 0, 0});
        LevelStyleHelper.setBackgroundCompat(container, drawable);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void updateRanks(List<PKContributeResult.Rank> ranks) {
        // Unchanged ranks skip the rebuild, so the header is not recreated on every refresh.
        if (!isRankChanged(ranks)) {
            return;
        }

        this.ranks = ranks;

        if (header != null) {
            // Removes the old header before updateContainer inserts a new one at index 0; without
            // this step, each update would add one more header.
            container.removeView(header.root);
        }

        updateContainer();
    }

    /**
     * Reports a change when either list is empty according to ListUtils, when the sizes differ, or
     * when any position differs in memberid or contris, compared with !=. Order counts: the same
     * members swapped, such as [A, B] against [B, A], is reported as changed.
     */
    private boolean isRankChanged(List<PKContributeResult.Rank> ranks) {
        if (!ListUtils.isNotEmpty(ranks) || !ListUtils.isNotEmpty(this.ranks)) {
            return true;
        }

        if (ranks.size() != this.ranks.size()) {
            return true;
        }

        for (int i = 0, size = ranks.size(); i < size; i++) {
            PKContributeResult.Rank first = ranks.get(i);
            PKContributeResult.Rank second = this.ranks.get(i);
            if (first.memberid != second.memberid) {
                return true;
            }
            if (first.contris != second.contris) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the header as a FrameLayout from the outer dialog's ranks when it is constructed, so
     * a changed list needs a new RankHeader. The layout depends on the count. Zero ranks show only
     * the title; one shows a centred 270dp head; two show two medium heads; three or more show
     * only the first three, with rank 1 in the middle.
     */
    public class RankHeader {

        FrameLayout root;

        public RankHeader() {
            int count = ranks.size();

            root = new FrameLayout(getContext());
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , SystemUtils.dpToPx(count > 3 ? 205.0f : 200.0f));
            int radius = getContext().getResources().getDimensionPixelSize(KuqunResources.DimenRes.pkRankCornerRadius);
            DrawableBuilder2 builder = new DrawableBuilder2()
                    .setShape(GradientDrawable.RECTANGLE)
                    .setColor(Color.WHITE);
            // When a list follows, only the two corner arguments given the radius are rounded, so
            // the header can join the list below it; otherwise all corners are rounded.
            if (count > 3) {
                builder.setCornerRadii(radius, radius, 0, 0);
            } else {
                builder.setCornerRadius(radius);
            }
            root.setLayoutParams(rootParams);
            LevelStyleHelper.setBackgroundCompat(root, builder.build());

            TextView titleText = new TextView(getContext());
            titleText.setText("本轮PK榜");
            titleText.setTextColor(getContext().getResources().getColor(KuqunResources.ColorIds.pkRankTitle));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            titleText.setIncludeFontPadding(false);
            root.addView(titleText);
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                    , FrameLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = SystemUtils.dpToPx(15.0f);
            titleParams.leftMargin = SystemUtils.dpToPx(20.0f);
            titleText.setLayoutParams(titleParams);

            getContext().getResources().getDimensionPixelSize(KuqunResources.DimenRes.pkContributeHeadDefault);
            if (count == 1) {
                KuqunAnchorPKContributeHeadView view = new KuqunAnchorPKContributeHeadView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(SystemUtils.dpToPx(270.0f)
                        , FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                view.setLayoutParams(layoutParams);
                root.addView(view);
                view.bindRank(ranks.get(0), 1, KuqunResources.DimenRes.pkContributeHeadLarge);
            } else if (count == 2) {
                int bottomMargin = SystemUtils.dpToPx(18.0f);
                int side = getContext().getResources().getDimensionPixelSize(KuqunResources.DimenRes.pkContributeHeadMedium);
                // Splits the screen width left over after two heads into three equal gaps. For
                // example, a 1080px screen with 300px heads gives (1080 - 600) / 3 = 160px.
                int margin = (SystemUtils.getScreenWidth(context) - side * 2) / 3;
                for (int i = 0; i < 2; i++) {
                    KuqunAnchorPKContributeHeadView view = new KuqunAnchorPKContributeHeadView(getContext());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(side
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The left head is placed by its left margin and the right head by its right
                    // margin against the right edge, which leaves the third gap between them.
                    if (i == 0) {
                        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        layoutParams.leftMargin = margin;
                    } else {
                        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    }
                    layoutParams.bottomMargin = bottomMargin;
                    layoutParams.rightMargin = margin;
                    view.setLayoutParams(layoutParams);
                    root.addView(view);
                    view.bindRank(ranks.get(i), i + 1, KuqunResources.DimenRes.pkContributeHeadMedium);
                }
            } else if (count >= 3) {
                int bottomMargin = SystemUtils.dpToPx(18.0f);

                getContext().getResources().getDimensionPixelSize(KuqunResources.DimenRes.pkContributeHeadSmall);
                getContext().getResources().getDimensionPixelSize(KuqunResources.DimenRes.pkContributeHeadLarge);
                // Rank 1 uses the first width, and ranks 2 and 3 use the other width.
                int smallSize = getContext().getResources().getDimensionPixelSize(KuqunResources.DimenRes.pkContributeFirstWidth);
                int leftSmallSize = getContext().getResources().getDimensionPixelSize(KuqunResources.DimenRes.pkContributeOtherWidth);

                // Divides the leftover width by four. For example, a 1080px screen with a first
                // width of 360 and an other width of 240 gives (1080 - 360 - 480) / 4 = 60px. That
                // value becomes the left and right margin of both side heads.
                int margin = (SystemUtils.getScreenWidth(context) - smallSize - leftSmallSize * 2) / 4;
                for (int i = 0; i < 3; i++) {
                    KuqunAnchorPKContributeHeadView view = new KuqunAnchorPKContributeHeadView(getContext());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(i == 0 ? smallSize : leftSmallSize
                            , FrameLayout.LayoutParams.WRAP_CONTENT);
                    if (i == 0) {
                        // Rank 1 sits centred, rank 2 on the left and rank 3 on the right, all on
                        // the bottom edge with an 18dp margin.
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    } else if (i == 1) {
                        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    } else {
                        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                    }
                    if (i != 0) {
                        layoutParams.leftMargin = margin;
                        layoutParams.rightMargin = margin;
                    }
                    layoutParams.bottomMargin = bottomMargin;
                    view.setLayoutParams(layoutParams);
                    root.addView(view);
                    // Rank 1 gets the large avatar size, and ranks 2 and 3 get the small one.
                    view.bindRank(ranks.get(i), i + 1, i == 0 ? KuqunResources.DimenRes.pkContributeHeadLarge
                            : KuqunResources.DimenRes.pkContributeHeadSmall);
                }
            }
        }
    }
}
