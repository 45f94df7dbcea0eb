/*
 * A popup 260 dp wide that points an arrow at an anchor view and shows one of two tips: a
 * song-order tip, with album art with rounded corners and the orderer's nickname in the theme
 * colour, or a star-receiving tip. showOrderTip and showStarTip store the anchor, bind the
 * content, then call positionPopup, which computes the window offsets and the arrow margin and
 * shows the popup. Both show methods do nothing while the popup is already showing. The action
 * button opens the song order view through chatFragment only when its label is "去演唱". The action
 * and close buttons both dismiss the popup.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongEntity;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsStarOrderReceivingEntity;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OrderSongTipPopupWindow extends PopupWindow implements View.OnClickListener {

    private ImageView albumImage;
    private TextView tipText;
    private TextView actionButton;
    private View closeButton;
    private ImageView arrowView;

    /**
     * Inset from the right screen edge, used only in the right-edge branch of positionPopup; set
     * it before showing.
     */
    private int offsetX;
    private int direction;
    private Context context;
    private AnimatorSet animatorSet;
    private int animDuration = 200;
    private KuQunChatFragment chatFragment;

    public OrderSongTipPopupWindow(Context context, KuQunChatFragment chatFragment) {
        // The width here must stay equal to popMaxWidth in positionPopup, because the arrow and
        // offset maths assume 260 dp.
        super(LayoutInflater.from(context)
                        .inflate(KuqunResources.LayoutRes.kuqun_order_song_tip_popup, null),
                SystemUtils.dpToPx(260.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.chatFragment = chatFragment;
        // The popup takes no focus, so the window underneath keeps key input while the tip is
        // visible.
        setFocusable(false);
        setOutsideTouchable(false);
        initViews();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        });
        // Assigned after initViews; positionPopup subtracts it from the vertical offset.
        arrowMargin = SystemUtils.dpToPx(5.0F);
    }

    private int anchorIndex;
    private View anchorView;
    private BitmapTransformation cornerTransform;

    private void initViews() {

        cornerTransform = new RoundRectTransform(context, SystemUtils.dpToPx(5.0F),
                SystemUtils.dpToPx(5.0F));

        View contentView = getContentView();
        arrowView = (ImageView) contentView
                .findViewById(KuqunResources.IdRes.kuqun_order_song_tip_arrow);
        arrowView.setColorFilter(Color.BLACK);

        closeButton = contentView.findViewById(KuqunResources.IdRes.kuqun_order_song_tip_close);
        closeButton.setOnClickListener(this);

        // Measuring with unspecified specs gives the arrow a measured width, which positionPopup
        // needs before the popup is laid out.
        contentView.measure(0,
                0);
        albumImage = (ImageView) contentView
                .findViewById(KuqunResources.IdRes.kuqun_order_song_tip_album);

        tipText = (TextView) contentView
                .findViewById(KuqunResources.IdRes.kuqun_order_song_tip_text);

        actionButton = (TextView) contentView
                .findViewById(KuqunResources.IdRes.kuqun_order_song_tip_action);
        // The action button gets a solid theme-coloured background with corner radius 11.
        LevelStyleHelper
                .setBackgroundSolid(actionButton, KuQunThemeColors.getBackgroundColor(context),
                        11.0F);
        actionButton.setOnClickListener(this);
    }

    public void showOrderTip(View anchorView, int anchorIndex, YsOrderSongEntity song,
            boolean toStar) {
        if (isShowing()) {
            return;
        }
        this.anchorIndex = anchorIndex;
        this.anchorView = anchorView;

        bindOrderTip(song, toStar);
        positionPopup();
    }

    public void showStarTip(View anchorView, int anchorIndex,
            YsStarOrderReceivingEntity tipEntity) {
        if (isShowing()) {
            return;
        }
        this.anchorIndex = anchorIndex;
        this.anchorView = anchorView;
        bindStarTip(tipEntity);
        positionPopup();
    }

    private void positionPopup() {
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int screenWidth = SystemUtils.getScreenWidthFromResources(context);
        int yOfffset = SystemUtils.dpToPx(45.0F);

        ViewGroup.MarginLayoutParams msLayoutParams = (ViewGroup.MarginLayoutParams) arrowView
                .getLayoutParams();

        SystemUtils.dpToPx(153.0F);
        int popMaxWidth = SystemUtils.dpToPx(260.0F);

        arrowView.setImageResource(KuqunResources.DrawableRes.kuqun_order_song_tip_arrow);

        int xOffset = 0;

        // The popup is placed above the anchor: at density 2, an anchor top of 800 px gives 800 -
        // 90 - 10 = 700.
        yOfffset = anchorLocation[1] - yOfffset - arrowMargin;
        // 镇定左侧边界，小于popMaxWidth
        if (anchorLocation[0] < popMaxWidth / 2) {
            xOffset = 0;
            msLayoutParams.leftMargin =
                    anchorLocation[0] + anchorView.getWidth() / 2 - xOffset - arrowView.getMeasuredWidth()
                            / 2;
        }
        // 贴近右侧屏幕边缘
        else if (screenWidth - offsetX < anchorLocation[0] + ((popMaxWidth / 2)) + anchorView
                .getWidth() / 2) {
            xOffset = screenWidth - popMaxWidth - offsetX;
            msLayoutParams.leftMargin =
                    anchorLocation[0] + anchorView.getWidth() / 2 - xOffset - arrowView.getMeasuredWidth()
                            / 2;
        } else {
            // 正常的图钉效果了
            msLayoutParams.leftMargin = popMaxWidth / 2 - arrowView.getMeasuredWidth() / 2;
            xOffset = anchorLocation[0] + anchorView.getWidth() / 2 - popMaxWidth / 2;
        }

        showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, xOffset, yOfffset);

    }

    private void bindOrderTip(YsOrderSongEntity song, boolean toStar) {
        // If the user, the star or the song is missing, or the nickname is empty, nothing is bound
        // and the views keep their current content.
        if (song.getFromUser() != null && song
                .getToStar() != null && song.getSong() != null) {
            String nickName = song.getFromUser().getNickname();
            if (TextUtils.isEmpty(nickName)) {
                return;
            }
            int corner = SystemUtils.dpToPx(5.0F);
            ImageLoader.with2(context)
                    .load(song.getSong().getAlbumURL())
                    .transform(new ImageTransformation[]{new RoundRectTransform(context,
                            corner, corner)})
                    .into(albumImage);
            String prefix = nickName + " 给你点了一首歌"
                    + (toStar ? "记得" : "快去") + "演唱吧~";
            SpannableString ss = new SpannableString(prefix);
            // The nickname starts the string, so start is 0 and the span colours exactly the
            // nickname.
            int start = prefix.indexOf(nickName);
            int end = start + nickName.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    KuQunThemeColors.getBackgroundColor(context));
            ss.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(ss);
            actionButton.setVisibility(View.VISIBLE);
            // onClick compares this label with "去演唱", so changing either string changes whether
            // the button navigates.
            actionButton.setText(toStar ? "知道了" : "去演唱");
        }
    }

    private void bindStarTip(YsStarOrderReceivingEntity tipEntity) {
        int corner = SystemUtils.dpToPx(5.0F);
        ImageLoader.with2(context)
                .load(tipEntity.getAlbumURL())
                .transform(new ImageTransformation[]{new RoundRectTransform(context,
                        corner, corner)})
                .into(albumImage);
        tipText.setText(tipEntity.getTips());
        actionButton.setVisibility(View.VISIBLE);
        // A star tip always uses the navigating label, so its action button always opens the song
        // order view.
        actionButton.setText("去演唱");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.kuqun_order_song_tip_action) {
            dismissWithAnimation();
            // The popup is dismissed first; navigation follows only for the "去演唱" label.
            if ("去演唱".equals(actionButton.getText().toString())) {
                chatFragment.showSongOrder(1, 4);
            }
        } else if (v.getId() == KuqunResources.IdRes.kuqun_order_song_tip_close) {
            dismissWithAnimation();
        }
    }

    private int arrowMargin;


    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }


    public void dismissWithAnimation() {
        // Cancels the running animator set and removes its listeners before dismissing, so no
        // animation callback runs on the dismissed popup.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
        dismiss();
    }

    /**
     * 弹框的展示方向类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowDirection {

    }


    public void setDirection(@ShowDirection int direction) {
        this.direction = direction;
    }
}
