package com.zaltatro.android.kuqun.main.topic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.drawable.ViewUtil;
import com.zaltatro.android.kuqun.main.topic.TopicUtils;
import com.zaltatro.android.kuqun.main.topic.entity.KuqunTopicDetailEntity;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.common.utils.ListUtils;

/**
 * 投票结果UI组件
 */
public class KuqunTopicProgressView extends FrameLayout {

    private static final float LINE_WIDTH = SystemUtils.dpToPx(2.0F);
    private static final float MIN_WIDTH = SystemUtils.dpToPx(130.0F);
    private static final float MIN_HEIGHT = SystemUtils.dpToPx(18.0F);
    private static final int GAP = SystemUtils.dpToPx(4.0F);//投票结果左右标签文字距离进度线的间距

    private View leftBar;
    private View rightBar;
    private ImageView thumbImage;

    private ImageView leftIcon;
    private ImageView tieIcon;
    private ImageView rightIcon;

    private LinearLayout leftLabelContainer;
    private LinearLayout rightLabelContainer;

    private TextView leftVoteCount;
    private TextView rightVoteCount;

    private TextView leftOptionText;
    private TextView rightOptionText;

    //进度滑块宽高
    private int thumbHeight;
    private float thumbAspect;

    private  int viewWidth;
    private  int viewHeight;

    private float thumbX; //滑动bar的中心X坐标
    private int cornerRadius;
    private int leftColorStart, leftColorEnd;
    private int rightColorStart, rightColorEnd;

    private int thumbBackgroundRes;

    private int leftVotes;
    private int rightVotes;

    private int halfThumbWidth;
    private String leftOptionContent;
    private String rightOptionContent;

    //三种类型视图显示：中立|投票|胜利失败
    private int state;
    private boolean resultVisible;

    public KuqunTopicProgressView(Context context) {
        this(context, null);
    }

    public KuqunTopicProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunTopicProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
        initViews(context);
    }

    /**
     * 读取配置
     *
     * @param attrs
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getResources().obtainAttributes(attrs, KuqunResources.StyleableRes.KuqunTopicProgressView);
        if (ta == null) {
            return;
        }
        leftColorStart = ta.getColor(KuqunResources.StyleableRes.KuqunTopicProgressView_leftColorStart, 0x6DA0FF);
        leftColorEnd = ta.getColor(KuqunResources.StyleableRes.KuqunTopicProgressView_leftColorEnd, 0x68E6FF);
        rightColorStart = ta.getColor(KuqunResources.StyleableRes.KuqunTopicProgressView_rightColorStart, 0xFF7DC2);
        rightColorEnd = ta.getColor(KuqunResources.StyleableRes.KuqunTopicProgressView_rightColorEnd, 0xFF6D6D);
        thumbHeight = ta.getDimensionPixelSize(KuqunResources.StyleableRes.KuqunTopicProgressView_thumbHeight, SystemUtils.dpToPx(18.0F));
        thumbBackgroundRes = ta.getResourceId(KuqunResources.StyleableRes.KuqunTopicProgressView_thumbBackground, KuqunResources.DrawableRes.kuqun_topic_thumb_default);

        ta.recycle();
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), thumbBackgroundRes);
        thumbAspect = (float) bitmap.getWidth() / bitmap.getHeight();

        cornerRadius = thumbHeight >> 1;
    }

    /**
     * 布局
     *
     * @param context
     */
    private void initViews(Context context) {
        final View root = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_topic_progress_view, null);
        leftBar = root.findViewById(KuqunResources.IdRes.kuqun_topic_left_bar);
        rightBar = root.findViewById(KuqunResources.IdRes.kuqun_topic_right_bar);
        thumbImage = root.findViewById(KuqunResources.IdRes.kuqun_topic_thumb);
        leftVoteCount = root.findViewById(KuqunResources.IdRes.kuqun_topic_left_count);
        rightVoteCount = root.findViewById(KuqunResources.IdRes.kuqun_topic_right_count);

        leftOptionText = root.findViewById(KuqunResources.IdRes.kuqun_topic_left_option);
        leftOptionText.setSingleLine();
        rightOptionText = root.findViewById(KuqunResources.IdRes.kuqun_topic_right_option);
        rightOptionText.setSingleLine();

        leftIcon = root.findViewById(KuqunResources.IdRes.kuqun_topic_left_icon);
        tieIcon = root.findViewById(KuqunResources.IdRes.kuqun_topic_tie_icon);
        rightIcon = root.findViewById(KuqunResources.IdRes.kuqun_topic_right_icon);

        leftLabelContainer = root.findViewById(KuqunResources.IdRes.kuqun_topic_left_label);
        rightLabelContainer = root.findViewById(KuqunResources.IdRes.kuqun_topic_right_label);
        addView(root);
        root.post(new Runnable() {
            @Override
            public void run() {
                LayoutParams lp = (LayoutParams) root.getLayoutParams();
                lp.gravity = Gravity.CENTER_VERTICAL;
                root.setLayoutParams(lp);
            }
        });
        LevelStyleHelper.setBackgroundGradientRadii(leftBar, 3, new int[]{leftColorStart, leftColorEnd}, new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        LevelStyleHelper.setBackgroundGradientRadii(rightBar, 4, new int[]{rightColorStart, rightColorEnd}, new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setTopicData(KuqunTopicDetailEntity data) {
        resultVisible = false;
        if (data != null && ListUtils.isNotEmpty(data.optionList) && data.optionList.size() >= 2) {

            if (data.status == KuqunTopicDetailEntity.TYPE_PUBLIC || data.status == KuqunTopicDetailEntity.TYPE_END) {
                resultVisible = true;
            }
            final KuqunTopicDetailEntity.Option option1 = data.optionList.get(0);
            final KuqunTopicDetailEntity.Option option2 = data.optionList.get(1);

            state = 0;
            if (option1 != null && option1.voteCount >= 0) {
                if (option2 != null && option2.voteCount >= 0) {
                    leftVotes = option1.voteCount;
                    rightVotes = option2.voteCount;
                    leftOptionContent = option1.optionContent;
                    rightOptionContent = option2.optionContent;

                    if (resultVisible) {
                        if (option1.voteCount == option2.voteCount) {//中立
                            state = 1;
                        } else if (option1.voteCount > option2.voteCount) {//option1赢
                            state = 2;
                        } else {//option2赢
                            state = 3;
                        }
                    }
                }
            }

            //进度条颜色
            if (state == 0 || state == 1) {
                leftColorStart = TopicUtils.getIntConfig("", -1);
                leftColorEnd = TopicUtils.getIntConfig("", -1);
                rightColorStart = TopicUtils.getIntConfig("", -1);
                rightColorEnd = TopicUtils.getIntConfig("", -1);
            } else if (state == 2) {//左边胜利
                leftColorStart = TopicUtils.getIntConfig("", -1);
                leftColorEnd = TopicUtils.getIntConfig("", -1);
                rightColorStart = TopicUtils.getIntConfig("", -1);
                rightColorEnd = TopicUtils.getIntConfig("", -1);
            } else if (state == 3) {//右边胜利
                leftColorStart = TopicUtils.getIntConfig("", -1);
                leftColorEnd = TopicUtils.getIntConfig("", -1);
                rightColorStart = TopicUtils.getIntConfig("", -1);
                rightColorEnd = TopicUtils.getIntConfig("", -1);
            }

            ViewUtil.hideViews(new View[]{thumbImage});
            if (state == 0 || state == 1) {
                leftOptionText.setPadding(cornerRadius, 0, 0, 0); // left,top,right,bottom
                rightOptionText.setPadding(0, 0, cornerRadius, 0);
            } else if (state == 2 || state == 3) {

                int leftPadding, rightPadding;
                if (resultVisible) {
                    leftPadding = (int) LINE_WIDTH;
                    rightPadding = (int) LINE_WIDTH;
                } else {
                    leftPadding = cornerRadius;
                    rightPadding = cornerRadius;
                }
                leftOptionText.setPadding(leftPadding, 0, 0, 0); // left,top,right,bottom
                rightOptionText.setPadding(0, 0, rightPadding, 0);
            }

            updateProgress(true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int wm = MeasureSpec.getMode(widthMeasureSpec);
        final int hm = MeasureSpec.getMode(heightMeasureSpec);
        final int ws = MeasureSpec.getSize(widthMeasureSpec);
        final int hs = MeasureSpec.getSize(heightMeasureSpec);
        final float w = wm == MeasureSpec.EXACTLY ? Math.max(MIN_WIDTH, ws) : MIN_WIDTH;
        final float h = hm == MeasureSpec.EXACTLY ? Math.max(hs, MIN_HEIGHT) : MIN_HEIGHT;
        setMeasuredDimension((int) w, (int) h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;

        //滑块宽度
        int thumbWidth = (int) (thumbHeight * thumbAspect);
        halfThumbWidth = thumbWidth >> 1;

        ViewGroup.LayoutParams imageLp = thumbImage.getLayoutParams();
        if (imageLp != null) {
            imageLp.width = thumbWidth;
            imageLp.height = thumbHeight;
        }
        updateProgress(false);
    }

    /**
     * 刷新进度
     *
     * @param animate 是否更新样式
     */
    private void updateProgress(final boolean animate) {
        final String lTotal = String.valueOf(leftVotes), rTotal = String.valueOf(rightVotes);//左右文字
        leftVoteCount.setText(lTotal);
        rightVoteCount.setText(rTotal);
        leftOptionText.setText(leftOptionContent);
        rightOptionText.setText(rightOptionContent);

        rightVoteCount.post(new Runnable() {
            @Override
            public void run() {

                if (animate) {
                    //左右分割线进度条
                    LevelStyleHelper.setBackgroundGradientRadii(leftBar, 3, new int[]{leftColorStart, leftColorEnd}, new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
                    LevelStyleHelper.setBackgroundGradientRadii(rightBar, 4, new int[]{rightColorStart, rightColorEnd}, new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});

                    if (state == 0 || state == 1) {//投票中或平局
                        thumbBackgroundRes = KuqunResources.DrawableRes.kuqun_topic_thumb_default;
                    } else if (state == 2) {//left胜利
                        thumbBackgroundRes = KuqunResources.DrawableRes.kuqun_topic_thumb_left_win;
                    } else if (state == 3) {//right胜利
                        thumbBackgroundRes = KuqunResources.DrawableRes.kuqun_topic_thumb_right_win;
                    } else {
                        thumbBackgroundRes = KuqunResources.DrawableRes.kuqun_topic_thumb_default;
                    }
                    thumbImage.setBackgroundResource(thumbBackgroundRes);
                }

                //左右标签
                final RelativeLayout.LayoutParams lLabel = (RelativeLayout.LayoutParams) leftLabelContainer.getLayoutParams();
                final RelativeLayout.LayoutParams rLabel = (RelativeLayout.LayoutParams) rightLabelContainer.getLayoutParams();

                //xxx票宽度
                int lTotalLen = (int) leftVoteCount.getPaint().measureText(lTotal);
                int rTotalLen = (int) rightVoteCount.getPaint().measureText(rTotal);

                //左右选项文字最大宽度
                int lMaxWidth = 0, rMaxWidth = 0;
                if (state == 1) {//中立
                    lLabel.width = (viewWidth / 2) - thumbHeight / 2;
                    rLabel.width = (viewWidth / 2) - thumbHeight / 2;
                    lMaxWidth = lLabel.width - cornerRadius - lTotalLen;
                    rMaxWidth = rLabel.width - cornerRadius - rTotalLen;
                } else {//投票 or 胜利失败
                    lLabel.width = (viewWidth / 2) - halfThumbWidth;
                    rLabel.width = (viewWidth / 2) - halfThumbWidth;
                    if (state == 0) {//投票
                        lMaxWidth = lLabel.width - cornerRadius - lTotalLen;
                        rMaxWidth = rLabel.width - cornerRadius - rTotalLen;
                    } else {//胜利失败
                        lMaxWidth = lLabel.width - thumbHeight - lTotalLen;
                        rMaxWidth = rLabel.width - thumbHeight - rTotalLen;
                    }
                }

                lMaxWidth -= GAP;
                rMaxWidth -= GAP;

                leftOptionText.setMaxWidth(lMaxWidth);
                rightOptionText.setMaxWidth(rMaxWidth);

                leftLabelContainer.setLayoutParams(lLabel);
                rightLabelContainer.setLayoutParams(rLabel);

                final int thumbWidth = halfThumbWidth << 1;

                //左右进度线条
                float x = 0;

                float leftWidth;
                if (leftVotes == rightVotes) {//中立
                    thumbX = viewWidth >> 1;
                    x = thumbX - halfThumbWidth;
                } else {
                    float w = (viewWidth - (thumbHeight * 2));
                    float left = leftVotes * 1.0f / (leftVotes + rightVotes);//停留在当前的比例
                    if (left > 0 && 1.0f - left > 0) {
                        leftWidth = (w * left);
                        thumbX = thumbHeight + leftWidth;
                        x = thumbX - halfThumbWidth;
                        if (x < thumbHeight) {
                            x = thumbHeight;
                        }
                        if (x > viewWidth - thumbHeight) {
                            x = viewWidth - thumbHeight;
                        }
                    } else if (left == 0) {
                        thumbX = thumbHeight;
                        x = thumbX;
                    } else {
                        thumbX = viewWidth - thumbHeight;
                        x = thumbX - thumbWidth;
                    }
                }
                //左边icon，左边进度条，thumb 滑动
                RelativeLayout.LayoutParams thumbLp = (RelativeLayout.LayoutParams) thumbImage.getLayoutParams();
                if (thumbLp != null) {
                    thumbLp.leftMargin = (int) x;
                }

                if (resultVisible && state == 1) {//中立
                    ViewUtil.hideViews(new View[]{thumbImage});
                } else {
                    ViewUtil.showViews(thumbImage);
                }

                final RelativeLayout.LayoutParams lBarLayoutParams = (RelativeLayout.LayoutParams) leftBar.getLayoutParams();
                lBarLayoutParams.width = (int) x;
                if (resultVisible && state == 1) {
                    lBarLayoutParams.width = (viewWidth >> 1);
                }
                lBarLayoutParams.height = thumbHeight;
                leftBar.setLayoutParams(lBarLayoutParams);

                final RelativeLayout.LayoutParams rBarLayoutParams = (RelativeLayout.LayoutParams) rightBar.getLayoutParams();
                rBarLayoutParams.width = (viewWidth - lBarLayoutParams.width - thumbWidth);
                if (resultVisible && state == 1) {
                    rBarLayoutParams.width = (viewWidth >> 1);
                }
                rBarLayoutParams.height = thumbHeight;
                rightBar.setLayoutParams(rBarLayoutParams);
                //icon
                updateIcons();
            }
        });

    }

    private void updateIcons() {
        ViewUtil.hideViews(new View[]{leftIcon, tieIcon, rightIcon});
        if (!resultVisible) {
            return;
        }

        if (state == 1) {//中立
            ViewUtil.showViews(tieIcon);
            tieIcon.setBackgroundResource(KuqunResources.DrawableRes.kuqun_topic_icon_tie);
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tieIcon.getLayoutParams();
            lp.width = viewHeight;
            lp.height = viewHeight;
            tieIcon.setLayoutParams(lp);
        } else if (state == 2 || state == 3) {//胜利||失败

            boolean left = state == 2;

            ViewUtil.showViews(leftIcon);
            leftIcon.setBackgroundResource(left ? KuqunResources.DrawableRes.kuqun_topic_icon_win : KuqunResources.DrawableRes.kuqun_topic_icon_lose);
            final LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) leftIcon.getLayoutParams();
            lp1.width = thumbHeight;
            lp1.height = thumbHeight;
            leftIcon.setLayoutParams(lp1);

            ViewUtil.showViews(rightIcon);
            rightIcon.setBackgroundResource(left ? KuqunResources.DrawableRes.kuqun_topic_icon_lose : KuqunResources.DrawableRes.kuqun_topic_icon_win);
            final LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) rightIcon.getLayoutParams();
            lp2.width = thumbHeight;
            lp2.height = thumbHeight;
            rightIcon.setLayoutParams(lp2);
        }
    }
}
