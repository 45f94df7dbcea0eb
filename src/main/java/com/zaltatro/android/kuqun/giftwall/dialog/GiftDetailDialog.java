/*
 * Shows the detail popup for one gift: its icon and name, up to three sender rows with a coloured
 * send count, and an action button. The constructor binds the views and applies theme colours,
 * then fills in the data. That order matters because fillData writes into the views that bindViews
 * looks up. The rounded background is applied once the dialog is attached to the window. Tapping
 * the action passes the gift to the GiftActionListener, if one is set, and then dismisses; the
 * button is hidden when memberId is the logged-in user.
 */
package com.zaltatro.android.kuqun.giftwall.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

/**
 * Describe:互动礼物墙弹出礼物详情dialog
 */

public class GiftDetailDialog extends PaddedDialog {

    private DelegateFragment fragment;
    private boolean darkTheme;
    /**
     * Compared with the current user id in fillData to decide whether the action button shows.
     */
    private long memberId;
    private GiftWallResult.GiftWallInfo giftInfo;

    private ImageView giftIcon;
    private TextView nameText;
    private TextView actionText;

    private GiftActionListener listener;
    /**
     * These four parallel arrays index the same three sender rows and are filled in bindViews.
     */
    private View[] rowViews=new View[3];
    private ImageView[] rowAvatars=new ImageView[3];
    private TextView[] rowNameTexts=new TextView[3];
    private TextView[] rowCountTexts=new TextView[3];

    public GiftDetailDialog(DelegateFragment fragment, boolean darkTheme, long memberId, GiftWallResult.GiftWallInfo giftInfo) {
        super(fragment.getHostActivity(), KuqunResources.StyleRes.kuqun_dialog_style);
        setCanceledOnTouchOutside(true);
        this.fragment=fragment;
        this.darkTheme=darkTheme;
        this.memberId=memberId;
        this.giftInfo=giftInfo;
        bindViews();
        fillData();
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.gift_wall_detail_dialog;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyBackground();
    }

    public void setListener(GiftActionListener listener){
        this.listener=listener;
    }

    /**
     * Runs on attach and is public, so it can run again. The 10dp radius is converted to pixels
     * and repeated eight times, one x and y pair per corner. Dark theme replaces the new
     * GradientDrawable with the theme gradient and gives the button the theme background colour.
     * Light theme uses the dialog background colour and the app theme colour. Both button variants
     * use radius 20.
     */
    public void applyBackground(){
        float r= SystemUtils.dpToPx(10.0f);
        GradientDrawable drawable=new GradientDrawable();
        if (darkTheme){
            drawable=KuQunThemeColors.createGradientDrawable();
            LevelStyleHelper.setBackgroundSolid(actionText, KuQunThemeColors.getBackgroundColor(getContext()),20.0f);
        }else{
            LevelStyleHelper.setBackgroundSolid(actionText, resolveColor(KuqunResources.ColorIds.kuqun_theme_color),20.0f);
            drawable.setColor(getContext().getResources().getColor(KuqunResources.ColorIds.dialog_background));
        }
        drawable.setCornerRadii(new float[]{r,r,r,r,r,r,r,r});
        getRootView().setBackground(drawable);
    }

    private void bindViews(){
        giftIcon=(ImageView)findViewById(KuqunResources.IdRes.gift_wall_gift_icon);
        nameText=(TextView) findViewById(KuqunResources.IdRes.gift_wall_gift_name);
        actionText=(TextView) findViewById(KuqunResources.IdRes.gift_wall_unlight_text);
        rowViews[0]=findViewById(KuqunResources.IdRes.detail_row_first);
        rowViews[1]=findViewById(KuqunResources.IdRes.detail_row_second);
        rowViews[2]=findViewById(KuqunResources.IdRes.detail_row_third);
        // Each row's avatar, name and count views are found inside that row, so the three rows can
        // share the same child ids.
        for (int i=0;i<3;i++){
            rowAvatars[i]=(ImageView)rowViews[i].findViewById(KuqunResources.IdRes.row_avatar);
            rowNameTexts[i]=(TextView)rowViews[i].findViewById(KuqunResources.IdRes.row_name);
            rowCountTexts[i] = (TextView)rowViews[i].findViewById(KuqunResources.IdRes.row_count);
            rowNameTexts[i].setTextColor(resolveColor(darkTheme?KuqunResources.ColorIds.text_secondary_dark:KuqunResources.ColorIds.text_secondary));
            rowCountTexts[i].setTextColor(resolveColor(darkTheme?KuqunResources.ColorIds.text_secondary_dark:KuqunResources.ColorIds.text_secondary));
        }
        findViewById(KuqunResources.IdRes.divider).setBackgroundColor(resolveColor(darkTheme?KuqunResources.ColorIds.divider_dark:KuqunResources.ColorIds.divider_light));
        nameText.setTextColor(darkTheme?Color.WHITE:resolveColor(KuqunResources.ColorIds.text_primary));
        // dismiss runs whether or not a listener is set.
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.onGiftClick(giftInfo);
                }
                dismiss();
            }
        });
    }

    private void fillData() {
        Glide.with(fragment).load(giftInfo.giftUrl).into(giftIcon);
        nameText.setText(giftInfo.giftName);
        int count = 0;
        List<GiftWallResult.LightUserInfo> userList=giftInfo.userList;
        int num=userList.size();
        // Rows beyond the sender list are hidden; with two senders, the third row is GONE.
        for (int i=0;i<3;i++){
            if (i<num){
                GiftWallResult.LightUserInfo info=userList.get(i);
                KuqunUtils.loadImage(rowAvatars[i],info.getUserImage(),Integer.valueOf(KuqunResources.DimenRes.gift_wall_detail_avatar));
                rowNameTexts[i].setText(info.userName);
                String str = fragment.getResources().getString(KuqunResources.StringRes.gift_wall_send_count,Integer.valueOf(info.num));
                SpannableStringBuilder style=new SpannableStringBuilder(str);
                // Colours only the count inside the formatted string. The span starts at index 2
                // and runs for as many characters as the count has digits: num 15 covers indices 2
                // and 3. This relies on the format string placing the number at offset 2.
                style.setSpan(new ForegroundColorSpan(darkTheme?Color.WHITE:resolveColor(KuqunResources.ColorIds.text_primary)),2,2+String.valueOf(info.num).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                rowCountTexts[i].setText(style);
                rowViews[i].setVisibility(View.VISIBLE);
            }else{
                rowViews[i].setVisibility(View.GONE);
            }
        }
        boolean isSelf=memberId==UserInfoHelper.getUserId();
        actionText.setVisibility(isSelf?View.GONE:View.VISIBLE);
        // With the button hidden, the last visible row gets a 20dp bottom margin. For num 1 to 3
        // it picks index num-1, and for more than three it picks index 2; num 2 puts the margin on
        // the second row.
        if (isSelf){
            count = num <=3 ? num-1:2;
            LinearLayout.LayoutParams param=(LinearLayout.LayoutParams) rowViews[count].getLayoutParams();
            param.bottomMargin= SystemUtils.dpToPx(20.0f);
            rowViews[count].setLayoutParams(param);
        }
    }

    /**
     * Resolves colours through the fragment's resources, not the dialog context.
     */
    private int resolveColor(int resId) {
        return fragment.getResources().getColor(resId);
    }

    public interface GiftActionListener{
        void onGiftClick(GiftWallResult.GiftWallInfo giftInfo);
    }
}
