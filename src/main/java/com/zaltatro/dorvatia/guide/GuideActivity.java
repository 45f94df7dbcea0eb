/*
 * Shows a swipeable onboarding guide in a ViewPager that can be closed only through an OK or skip
 * button. onCreate builds the guide entities once and feeds the same list to two places:
 * populateGuidePages inflates one overlay item per entity into subView, and GuidePagerAdapter
 * makes one pager page per entity. Page scrolling drives the rest: onPageScrolled toggles the OK
 * button and calls updatePageAlpha, onPageSelected updates the dot indicator, and a
 * GuidePageTransformer built on subView is applied to the pages. Sizes that depend on the measured
 * height of subView and of each item are set in one-shot global layout listeners after layout.
 */
package com.zaltatro.dorvatia.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.common.base.StartupTimer;
import com.zaltatro.dorvatia.guide.entity.GuideResEntity;
import com.zaltatro.dorvatia.guide.view.GuidePageItem;
import com.zaltatro.dorvatia.guide.view.GuidePageView;
import com.zaltatro.dorvatia.guide.view.GuideSubView;

import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 711178978)
public class GuideActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Background image that the subView child listener in onCreate shifts horizontally.
     */
    private View transBgImg;
    private GuideSubView subView;
    /**
     * viewpager
     */
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * 直接导航显示/隐藏
     */
    private View okButton;

    private LinearLayout indicatorLayout;

    /**
     * 翻页到超过某个位置后显示直接导航[0.0-1.0f]
     */
    private float pageThreshold = 0.5f;

    /**
     * Position from the previous onPageScrolled call; updatePageAlpha compares against it to tell
     * a forward settle from a backward one.
     */
    private int lastPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartupTimer.log("GuideActivity start");
        setContentView(R.layout.fx_guide_main);
        transBgImg = findView(R.id.fx_guide_trans_bg_img);
        subView = (GuideSubView) findView(R.id.fx_guide_trans_mask);

        indicatorLayout = (LinearLayout) findView(R.id.guide_indicator);

        viewPager = (ViewPager) findViewById(R.id.guide_pager);

        // The same list drives both the overlay items in subView and the pager pages, so their
        // indices line up.
        List<GuideResEntity> entities = loadGuideEntities();
        // count stays zero for a null list and is copied into the final c below for the listener.
        int count = 0;
        if (entities != null) {
            count = entities.size();
        }
        populateGuidePages(entities);
        pagerAdapter = new GuidePagerAdapter(entities);

        // populateGuidePages has already run, so subView holds its items before the transformer
        // and adapter start laying out pages.
        viewPager.setPageTransformer(true, new GuidePageTransformer(subView));
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        okButton = findView(R.id.fx_guide_trans_btn_ok_v2);
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        View skipView = findView(R.id.fx_guide_trans_skip);
        if (skipView != null) {
            skipView.setOnClickListener(this);
        }

        final int c = count;
        if (subView != null) {
            subView.setListener(new GuideSubView.ChildOffsetListener() {
                @Override
                public void onChildOffset(int childIndex, float ratio) {
                    // Only the second-to-last child moves the background; with 5 entities that is
                    // childIndex 3, and with a single entity c - 2 is -1, so no child matches.
                    if (childIndex == (c - 2)) {
                        transBgImg.setTranslationX(ratio);
                    }
                }
            });
        }
        // Registered after the items are added, so the layout pass measures subView with its
        // children.
        adjustIndicatorMargin();
        StartupTimer.log("GuideActivity end");
        // The cold-start measurement is ended only while it is still running, so a later
        // recreation of this activity does not end it again.
        if (ApmDataEnum.APM_APP_COLD_START_TIME_NEW.isRunning()) {
            ApmDataEnum.APM_APP_COLD_START_TIME_NEW.end();
            StartupTimer.logAppEnd();
        }
    }

    /**
     * 动态计算指示器的底部外边距
     */
    private void adjustIndicatorMargin() {
        if (subView != null) {
            final LayoutWaiter waiter = new LayoutWaiter();
            final View sub = subView;
            waiter.addGlobalLayoutListener(sub, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on a global layout pass and sets the indicator's bottom margin to 10%
                    // of subView's height after subtracting 174dp; at density 3, 174dp is 522px,
                    // so h 1522 gives (1522 - 522) * 0.1 = 100px.
                    int h = sub.getHeight();
                    if (h >= 0) {
                        if (indicatorLayout != null) {
                            ViewGroup.LayoutParams params = indicatorLayout.getLayoutParams();
                            if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
                                int bottomIgnore = DisplayUtils.dip2px(AppFacade.getApplication(), 174.0f);
                                ((ViewGroup.MarginLayoutParams) params).bottomMargin = (int) ((h - bottomIgnore) * 0.1f);
                                indicatorLayout.setLayoutParams(params);
                            }
                        }
                        // Removed after the first pass, so later layouts keep the first margin.
                        waiter.removeGlobalLayoutListener();
                    }
                }
            });

        }
    }

    /**
     * 加载新手引导资源实体
     */
    private List<GuideResEntity> loadGuideEntities() {
        // Returns a one-element list; the -1 icon ids mean no image, and bindGuideItem skips them.
        List<GuideResEntity> list = new ArrayList<GuideResEntity>(0);

        String title = "";
        String subTitle = "";
        int topIcon = -1;
        int infoIcon = -1;
        int bottomIcon = -1;
        GuideResEntity entity = new GuideResEntity(title, subTitle, topIcon, infoIcon, bottomIcon);
        list.add(entity);

        return list;
    }

    /**
     * 给引导item填充数据
     */
    private void populateGuidePages(List<GuideResEntity> data) {
        LayoutInflater inflater = getLayoutInflater();
        if (subView != null && inflater != null && data != null) {
            // Clears earlier items, so a repeated call does not duplicate overlay children.
            subView.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                GuideResEntity entity = data.get(i);
                // Null entries are skipped here while the adapter keeps them, so subView can hold
                // fewer children than the pager has pages.
                if (entity != null) {
                    // Inflated without a parent, so the layout root's XML params are dropped and
                    // addView gives it subView's default params.
                    View item = inflater.inflate(R.layout.fx_guide_sub_layout, null);
                    bindGuideItem(item, entity);
                    subView.addView(item);
                }
            }
        }

    }

    /**
     * 绑定引导实体
     */
    private void bindGuideItem(final View item, GuideResEntity entity) {
        if (item != null && entity != null) {
            TextView title = (TextView) item.findViewById(R.id.fx_guide_trans_title);
            if (title != null) {
                title.setText(entity.getTitle());
            }
            TextView subTitle = (TextView) item.findViewById(R.id.fx_guide_trans_subtitle);
            if (subTitle != null) {
                subTitle.setText(entity.getSubTitle());
            }
            ImageView topIcon = (ImageView) item.findViewById(R.id.fx_guide_trans_top_icon);
            // A -1 id means no top icon; the image view keeps whatever the layout gave it.
            if (topIcon != null && entity.getTopResId() != -1) {
                topIcon.setImageResource(entity.getTopResId());
            }
            final ImageView bottomIcon = (ImageView) item.findViewById(R.id.fx_guide_trans_bottom_icon);
            if (bottomIcon != null && entity.getBottomResId() != -1) {
                bottomIcon.setImageResource(entity.getBottomResId());
            }

            final LayoutWaiter waiter = new LayoutWaiter();
            waiter.addGlobalLayoutListener(item, new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int h = item.getHeight();
                    if (h >= 0) {
                        View bottomAbove = item.findViewById(R.id.fx_guide_trans_bottom_above);
                        //底部高度
                        float bottomIgnore = h - DisplayUtils.dip2px(AppFacade.getApplication(), 174.0f);
                        //宽度
                        int width = item.getWidth();
                        // Worked example at density 3: h 1522 and width 1080 give bottomIgnore
                        // 1000, centerW 579 and sideW 501; the bottomAbove strip becomes 71px tall
                        // and the bottom icon 150px tall by 139px wide, with a left margin of 30 +
                        // 501 = 531px.
                        int centerW = (int) (0.5792438f * bottomIgnore);
                        int sideW = width - centerW;

                        if (bottomAbove != null) {
                            ViewGroup.LayoutParams params = bottomAbove.getLayoutParams();
                            if (params != null) {
                                //设置高度
                                params.height = (int) (0.071f * bottomIgnore);
                                bottomAbove.setLayoutParams(params);
                            }
                        }

                        if (bottomIcon != null) {
                            ViewGroup.LayoutParams params = bottomIcon.getLayoutParams();
                            if (params != null && (params instanceof ViewGroup.MarginLayoutParams)) {
                                //设置高度和宽度
                                int iconHeight = (int) (bottomIgnore * 0.15f);
                                int w = (int) (iconHeight * 0.9296482f);
                                ((ViewGroup.MarginLayoutParams) params).width = w;
                                ((ViewGroup.MarginLayoutParams) params).height = iconHeight;
                                // sideW is zero or negative when the item is no wider than
                                // centerW, and then the layout's own left margin is kept.
                                if (sideW > 0) {
                                    //设置左边距
                                    ((ViewGroup.MarginLayoutParams) params).leftMargin = DisplayUtils
                                            .dip2px(AppFacade.getApplication(), 10.0f) + sideW;
                                }
                                bottomIcon.setLayoutParams(params);
                            }
                        }
                        // One-shot: later layout passes keep the sizes from the first one.
                        waiter.removeGlobalLayoutListener();
                    }
                }
            });
            // Each item starts fully transparent; alpha does not affect measuring, so the layout
            // listener above still runs.
            item.setAlpha(0f);
        }
    }

    /**
     * 更新child view的透明度
     */
    private void updatePageAlpha(int position, float positionOffset) {
        // Offset 0 means the pager rests exactly on position; going from page 0 to 1, callbacks
        // report position 0 with a rising offset and then position 1 with offset 0, so
        // lastPosition 0 < 1 and child 1 gets offset 1, while swiping back reports position 0
        // throughout and nothing is forced.
        if (positionOffset == 0.0f) {
            if (lastPosition < position) {
                if (subView != null) {
                    View child = subView.getChildView(position);
                    if (child != null) {
                        if (child instanceof GuidePageItem) {
                            ((GuidePageItem) child).setOffset(1.0f);
                        }
                    }
                }
            }
        }
        // Updated on every scroll callback, not only when the pager settles.
        lastPosition = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
    }

    /**
     * Without a super call the back key does nothing, so only the OK and skip buttons, which call
     * finish, leave the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // count is the last page index, for example 4 for 5 pages.
        int count = 0;
        if (pagerAdapter != null) {
            count = pagerAdapter.getCount() - 1;
        }
        if (okButton != null) {
            // With 5 pages, the button shows on page 4, and on page 3 once it is scrolled at least
            // pageThreshold toward 4. It is hidden on 0, 1 and 2. With one page, it shows on page
            // 0.
            if (count == position) {
                okButton.setVisibility(View.VISIBLE);
            } else if ((count - 1) == position) {
                if (positionOffset >= pageThreshold) {
                    okButton.setVisibility(View.VISIBLE);
                } else {
                    okButton.setVisibility(View.INVISIBLE);
                }
            } else {
                okButton.setVisibility(View.INVISIBLE);
            }
        }
        updatePageAlpha(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (indicatorLayout != null) {
            int count = indicatorLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                // Dot i gets the selected drawable when i equals position; children that are not
                // ImageViews are left as they are.
                View child = indicatorLayout.getChildAt(i);
                if (child != null && (child instanceof ImageView)) {
                    if (i == position) {
                        ((ImageView) child).setImageResource(R.drawable.fx_guide_radio_selected);
                    } else {
                        ((ImageView) child).setImageResource(R.drawable.fx_guide_radio);
                    }
                }
            }
            int c = 0;
            if (pagerAdapter != null) {
                c = pagerAdapter.getCount() - 1;
            }
            // The indicator is gone on the last page and visible on any other; with 5 pages it
            // hides at position 4.
            indicatorLayout.setVisibility(c == position ? View.GONE : View.VISIBLE);
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The OK and skip buttons both close the guide the same way.
        if (v.getId() == R.id.fx_guide_trans_btn_ok_v2
                || v.getId() == R.id.fx_guide_trans_skip) {
            finish();
        }
    }

    /**
     * Pager pages built from the adapter's own copy of the entities, so getCount does not follow
     * later changes to the caller's list.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private List<GuideResEntity> items = new ArrayList<GuideResEntity>();

        public GuidePagerAdapter(List<GuideResEntity> entities) {
            if (entities != null) {
                items.addAll(entities);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (container == null) {
                return null;
            }
            // Pages whose root is not a GuidePageView are still added, just without entity data.
            View convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.fx_guide_trans_fragment, null);
            if (convertView instanceof GuidePageView) {
                GuideResEntity item = null;
                // 数据过界保护
                if (position >= 0 && position < getCount()) {
                    item = items.get(position);
                }
                GuidePageView pageView = (GuidePageView) convertView;
                // The second argument is true only for the last page, for example position 4 of 5.
                pageView.bindEntity(item, position == (getCount() - 1));
                //设置位置
                pageView.setPosition(position);
            }
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null && object != null && (object instanceof View)) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and recreate every page on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

}
