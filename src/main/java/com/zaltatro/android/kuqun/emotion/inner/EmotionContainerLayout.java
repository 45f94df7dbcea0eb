/*
 * Hosts the emotion panel for one category at a time: a swipeable pager with a page indicator,
 * loading and error states, and a level-restriction tip. loadCategory either builds the built-in
 * emoticon pager bound to the listener's input field, or binds the custom emotions the listener
 * already has for that tab. When the listener has no list yet, the panel shows loading, and
 * showEmotions delivers the list later. The current page is tracked from page-change events and
 * read by the swipe checker, so the pager hands swipes to its parent at the first and last page.
 * setEmotionListener must be called before loadCategory, because loadCategory calls the listener
 * directly.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.app.widget.CirclePageIndicator;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.emotion.top.EmotionTab;
import com.zaltatro.android.kuqun.emotion.top.EmotionTopCallback;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.richlevel.RichLevelUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.provider.cached.ConfigProvider;

import java.util.List;

public class EmotionContainerLayout extends FrameLayout {
    private SlideIntercepetViewPager viewPager;
    private CirclePageIndicator indicator;
    private View loadingView;
    private View errorView;
    private View disableTipView;
    private ImageView errorIcon;
    private ImageView levelIcon;
    private TextView tipText;
    private TextView errorText;
    private BaseEmotionPagerAdapter pagerAdapter;
    private EmotionTopCallback emotionListener;

    /**
     * Set when a category load starts and cleared only when bindEmotions receives a null list.
     * While it is set, further loadCategory calls only re-evaluate the restriction tip.
     */
    private boolean isLoading;
    /**
     * Stays -1 until the first load, is reset to 0 on each load, and follows page selection. Both
     * swipe-edge checks read it.
     */
    private int currentItem = -1;

    public EmotionContainerLayout(Context context) {
        this(context, null);
    }

    public EmotionContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates whatever getLayoutResId returns, so an override must still provide every id looked
     * up here. The page-change and swipe-edge listeners are attached once, here.
     */
    private void initViews() {
        inflate(getContext(), getLayoutResId(), this);
        viewPager = findViewById(R.id.ltf_kuqun_emotion_vp);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setSwipeChecker(swipeChecker);
        indicator = findViewById(R.id.ltf_kuqun_emotion_indicator);
        loadingView = findViewById(R.id.ltf_kuqun_emotion_loading);
        errorView = findViewById(R.id.ltf_kuqun_emotion_error);
        errorIcon = findViewById(R.id.ltf_kuqun_error_icon);
        errorText = findViewById(R.id.ltf_kuqun_error_text);
        disableTipView = findViewById(R.id.ltf_kuqun_disable_tip);
        levelIcon = findViewById(R.id.ltf_kuqun_disable_rich_img);
        tipText = findViewById(R.id.ltf_kuqun_disable_rich_level);
        // setBackground exists only from API 16; older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            tipText.setBackground(LevelStyleHelper.createHexDrawable(getContext(), "#ccffffff", 18.0F));
        } else {
            tipText.setBackgroundDrawable(LevelStyleHelper.createHexDrawable(getContext(), "#ccffffff", 18.0F));
        }
    }

    protected int getLayoutResId() {
        return R.layout.ltf_kuqun_emotion_container;
    }

    public void setEmotionListener(EmotionTopCallback listener) {
        emotionListener = listener;
    }

    public void loadCategory(int categoryId) {
        if (!isLoading) {
            isLoading = true;
            // When isSelected is true for this id, the built-in emoticon pager is used and bound
            // to the listener's input field. Any other id goes through bindEmotions with loading
            // allowed.
            if (EmotionManager.getInstance().isSelected(categoryId)) {
                pagerAdapter = new EmoticonInputAdapter(getContext());
                pagerAdapter.bindEditText(emotionListener.getInputEditText());
                setupPager();
                showPager();
            } else {
                bindEmotions(emotionListener.getEmotionsByTab(categoryId), true, categoryId);
            }
            // Matches setupPager's setCurrentItem(0), so the swipe checks start from the first
            // page of the new adapter.
            currentItem = 0;
        } else {
            updateDisableView(categoryId);
        }
    }

    /**
     * Passes false for allowLoading, so a list that is still null shows the network error instead
     * of the spinner.
     */
    public void showEmotions(List<EmotionInfo> emotions, int categoryId) {
        bindEmotions(emotions, false, categoryId);
    }

    /**
     * A null list means the emotions are not available yet. It shows loading only when loading is
     * allowed and the network is up; otherwise it shows the no-network error. In both cases
     * isLoading is cleared so the next loadCategory loads again. An empty list shows the empty
     * state and leaves isLoading set.
     */
    private void bindEmotions(List<EmotionInfo> emotions, boolean allowLoading, int categoryId) {
        if (emotions == null) {
            if (allowLoading && KuqunUtils.isNetworkAvailable(getContext())) {
                showLoading();
            } else {
                showError(false);
            }
            isLoading = false;
            return;
        } else if (emotions.size() == 0) {
            showError(true);
            return;
        }
        pagerAdapter = new CustomEmotionPagerAdapter(getContext(), emotions, emotionListener, categoryId);
        setupPager();
        showPager();
        // setupPager and showPager both make the indicator visible, so hiding it for a single page
        // must come after them.
        if (pagerAdapter.getCount() <= 1) {
            indicator.setVisibility(View.GONE);
        }
        updateTip(categoryId);
    }

    /**
     * Gives the pager the listener so it can call refresh when a touch ends, then attaches the new
     * adapter, rebinds the indicator and returns to page 0.
     */
    private void setupPager() {
        viewPager.setEmotionListener(emotionListener);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        indicator.setViewPager(viewPager);
        indicator.setVisibility(View.VISIBLE);
        viewPager.setCurrentItem(0);
    }

    private void showPager() {
        viewPager.setVisibility(VISIBLE);
        indicator.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        disableTipView.setVisibility(GONE);
    }

    private void showLoading() {
        viewPager.setVisibility(GONE);
        indicator.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        disableTipView.setVisibility(GONE);
    }

    private void showError(boolean isEmpty) {
        viewPager.setVisibility(GONE);
        indicator.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        if (isEmpty) {
            errorIcon.setImageResource(R.drawable.ltf_kuqun_gif_emotion_empty);
            errorText.setText("这里什么都没有");
        } else {
            errorIcon.setImageResource(R.drawable.ltf_kuqun_chat_emotion_bg_error);
            errorText.setText("无法连接网络");
        }
        disableTipView.setVisibility(GONE);
    }

    /**
     * Category ids of zero or below, or a missing member or tab, hide the tip. With rich levels
     * enabled, a category is blocked when the member's rich level is below the tab's grade, or
     * when the grade is positive and the member's level is inactive; otherwise wealth levels are
     * compared. For example, grade 5 with an inactive member at level 6 is blocked and gets the
     * inactive tip.
     */
    private void updateTip(int categoryId) {
        if (categoryId <= 0) {
            disableTipView.setVisibility(GONE);
            return;
        }
        KuQunMember member = KuQunMemberHelper.getMember(UserInfoHelper.getUserId());
        EmotionTab tab = EmotionManager.getInstance().findPannel(categoryId);
        if (member == null || tab == null) {
            disableTipView.setVisibility(GONE);
            return;
        }
        boolean isRichLevel = KuqunUtils.isRichLevelEnabled();
        int wealthLevel = tab.getWealthLevel();
        int richLevel = tab.getRichGrade();
        boolean disable = isRichLevel ?
                member.getRichLevelBean().getRichLevel() < richLevel
                        || !member.getRichLevelBean().isActive() && richLevel > 0 : member.getWealthLevel() < wealthLevel;
        if (disable) {
            disableTipView.setVisibility(VISIBLE);
            if (isRichLevel) {
                showRichLevelTip(member, richLevel);
            } else {
                int[] levelArray = RichLevelUtils.splitLevel(tab.getWealthLevel());
                String wealthLevelStr = RichLevelUtils.getLevelLabel(levelArray[0], levelArray[1], true);
                tipText.setText(getResources().getString(R.string.ltf_kuqun_emotion_limited, wealthLevelStr));
            }
            LevelStyleHelper.loadImage(getContext(), levelIcon, tab.getIcon());
        } else {
            disableTipView.setVisibility(GONE);
        }
    }

    /**
     * Acts only while isLoading is set. It repeats updateTip's test in negated but equivalent
     * form, looking the member up by YSFacade.refresh(). On the wealth-level path it shows the tip
     * view without setting its text or icon, so whatever was last shown stays.
     */
    public void updateDisableView(int categoryId) {
        if (!isLoading) {
            return;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("EmotionContainerLayout", "updateDisableView:" + categoryId);
        }
        if (categoryId <= 0) {
            disableTipView.setVisibility(GONE);
            return;
        }
        KuQunMember member = KuQunMemberHelper.getMember(YSFacade.refresh());
        EmotionTab tab = EmotionManager.getInstance().findPannel(categoryId);
        if (member == null || tab == null) {
            disableTipView.setVisibility(GONE);
            return;
        }
        boolean isRichLevel = KuqunUtils.isRichLevelEnabled();
        int wealthLevel = tab.getWealthLevel();
        int richLevel = tab.getRichGrade();
        boolean disable = !(isRichLevel ?
                member.getRichLevelBean().getRichLevel() >= richLevel
                        && (member.getRichLevelBean().isActive() || richLevel <= 0) : member.getWealthLevel() >= wealthLevel);
        if (disable) {
            disableTipView.setVisibility(VISIBLE);
            if (isRichLevel) {
                showRichLevelTip(member, richLevel);
            }
        } else {
            disableTipView.setVisibility(GONE);
        }
    }

    /**
     * A member who has reached the grade but is inactive gets the configured tip, or the bundled
     * string when that config value is empty. Anyone else gets the limited-level string formatted
     * with the required grade number.
     */
    private void showRichLevelTip(KuQunMember member, int richLevel) {
        if (member.getRichLevelBean().getRichLevel() >= richLevel && !member.getRichLevelBean().isActive()) {
            String tip = ConfigProvider.INSTANCE.getValueByKey("listen.otherparam.kugroup.emotion_intercept_tips");
            if (TextUtils.isEmpty(tip)) {
                tip = getContext().getResources().getString(R.string.ltf_kuqun_emotion_tips);
            }
            tipText.setText(tip);
        } else {
            tipText.setText(getResources().getString(R.string.ltf_kuqun_emotion_limited, "" + richLevel));
        }
}

    /**
     * Ignores positions outside 0 to count-1, which keeps currentItem within the current adapter's
     * pages.
     */
    private void setCurrentPosition(int position) {
        if (position < 0 || position > pagerAdapter.getCount() - 1) {
            return;
        }
        if (currentItem == position) {
            return;
        }
        currentItem = position;
    }

    /**
     * Only page selection matters here; scroll offsets and scroll state are not used.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentPosition(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * canLeftSwipe is consulted when the finger moves right and is true when a previous page
     * exists. canRightSwipe is consulted when the finger moves left and is true when a next page
     * exists. With three pages and currentItem 2, a leftward drag gets false and the parent takes
     * the gesture.
     */
    private SlideIntercepetViewPager.SwipeEdgeChecker swipeChecker = new SlideIntercepetViewPager.SwipeEdgeChecker() {

        @Override
        public boolean canLeftSwipe() {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("xinshen_emotion", "EmotionContainerLayout canLeftSwipe mCurrentItem = "
                        + currentItem);
            }
            return currentItem > 0;
        }

        @Override
        public boolean canRightSwipe() {
            int adapterCount = pagerAdapter.getCount();
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("xinshen_emotion", "EmotionContainerLayout canRightSwipe mCurrentItem = "
                        + currentItem + ", adapterCount = " + adapterCount);
            }
            return currentItem < pagerAdapter.getCount() - 1;
        }
    };

}
