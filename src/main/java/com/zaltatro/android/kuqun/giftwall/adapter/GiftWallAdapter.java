/*
 * Binds each gift cell of the wall grid. Lit gifts show in full colour with up to three lighter
 * avatars and an "x" count; unlit gifts are grayed, half transparent and show a prompt on a
 * rounded background. The constructor fixes the theme choice, the isSelf flag, one shared
 * background drawable and a gray colour filter, and convert applies them to each item.
 * refreshBackground swaps the drawable and rebinds every cell.
 */
package com.zaltatro.android.kuqun.giftwall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.giftwall.bean.GiftWallResult;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * Describe:Grid的adapter
 */

public class GiftWallAdapter extends BaseQuickAdapter<GiftWallResult.GiftWallInfo,BaseViewHolder> {

    private Context context;
    /**
     * Set once; convert and refreshBackground both branch on it.
     */
    private boolean darkMode;
    private boolean isSelf;
    /**
     * One drawable instance is set as the unlit-prompt background of every cell, so replacing it
     * is how refreshBackground restyles all of them.
     */
    private Drawable backgroundDrawable;
    private ColorMatrixColorFilter grayFilter;

    public GiftWallAdapter(Context context,boolean darkMode, boolean isSelf) {
        super(KuqunResources.LayoutRes.gift_wall_item);
        this.context=context;
        this.darkMode=darkMode;
        this.isSelf=isSelf;
        // Dark mode uses the theme background colour. Otherwise it uses the dorvatia or the kuqun
        // theme colour, depending on the host app. The corner radius is 18.
        backgroundDrawable= LevelStyleHelper.createSolidDrawable(darkMode?
                        KuQunThemeColors.getBackgroundColor(context):  AppRuntime.isDorvatiaApp()?
                resolveColor(KuqunResources.ColorIds.dorvatia_theme_color) :
                resolveColor(KuqunResources.ColorIds.kuqun_theme_color),
                18.0f);
        // Saturation 0 removes all colour, so the filter renders unlit gift icons in grayscale.
        ColorMatrix matrix=new ColorMatrix();
        matrix.setSaturation(0);
        grayFilter=new ColorMatrixColorFilter(matrix);
    }

    /**
     * Only dark mode changes: the background colour at half alpha replaces the opaque drawable,
     * then every cell is rebound to pick it up. In light mode this does nothing.
     */
    public void refreshBackground(){
        if (darkMode){
            backgroundDrawable= LevelStyleHelper.createSolidDrawable(
                    KuQunThemeColors.getBackgroundColorWithAlpha(context,0.5f), 18.0f);
            notifyDataSetChanged();
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, GiftWallResult.GiftWallInfo item) {
        ImageView giftIcon=(ImageView) helper.getView(KuqunResources.IdRes.gift_wall_gift_icon);
        TextView giftName=(TextView) helper.getView(KuqunResources.IdRes.gift_wall_gift_name);
        TextView unlightText=(TextView) helper.getView(KuqunResources.IdRes.gift_wall_unlight_text);
        final View lightRowLayout=helper.getView(KuqunResources.IdRes.gift_wall_light_users);
        final ImageView[] lightIcons=new ImageView[]{(ImageView)helper.getView(KuqunResources.IdRes.gift_wall_light_user1),(ImageView)helper.getView(KuqunResources.IdRes.gift_wall_light_user2),(ImageView)helper.getView(KuqunResources.IdRes.gift_wall_light_user3)};
        TextView lightCount=(TextView) helper.getView(KuqunResources.IdRes.gift_wall_light_count);

        if (darkMode){
            giftName.setTextColor(Color.WHITE);
            lightCount.setTextColor(resolveColor(KuqunResources.ColorIds.light_count_text_dark));
            LevelStyleHelper.setBackgroundSolid(lightCount,resolveColor(KuqunResources.ColorIds.light_count_bg_dark),10.0f);
        }else{
            giftName.setTextColor(resolveColor(KuqunResources.ColorIds.text_primary));
            lightCount.setTextColor(resolveColor(KuqunResources.ColorIds.text_secondary));
            LevelStyleHelper.setBackgroundSolid(lightCount,resolveColor(KuqunResources.ColorIds.light_count_bg),10.0f);
        }
        // Set on every bind, even for lit items whose prompt is hidden, so a recycled cell always
        // gets the current drawable.
        LevelStyleHelper.setBackgroundCompat(unlightText,backgroundDrawable);
        Glide.with(context).load(item.giftUrl).into(giftIcon);
        giftName.setText(item.giftName);
        // All three visibility calls follow isLight, so a recycled cell switches between the
        // avatar row and the prompt.
        boolean isLight=item.isLight();
        lightRowLayout.setVisibility(isLight?View.VISIBLE:View.GONE);
        unlightText.setVisibility(isLight?View.GONE:View.VISIBLE);
        lightCount.setVisibility(isLight?View.VISIBLE:View.GONE);

        if (isLight){
            int size=item.userList.size();
            // There are exactly three avatar slots. A slot past the list size, or one holding a
            // null user, is hidden; a list of 2 shows slots 0 and 1 and hides slot 2.
            for (int i=0;i<3;i++){
                if (i<size){
                    GiftWallResult.LightUserInfo userInfo=item.userList.get(i);
                    if (userInfo!=null){
                        KuqunUtils.loadImage(lightIcons[i],userInfo.getUserImage(),Integer.valueOf(KuqunResources.DimenRes.gift_wall_light_avatar));
                        lightIcons[i].setVisibility(View.VISIBLE);
                    } else{
                        lightIcons[i].setVisibility(View.GONE);
                    }
                }else{
                    lightIcons[i].setVisibility(View.GONE);
                }
            }
            // Clearing the filter and restoring full alpha undoes the grayed look that a recycled
            // cell may carry from an unlit gift.
            giftIcon.setColorFilter(null);
            giftIcon.setAlpha(1.0f);
            lightCount.setText("x"+item.lightNum);
        } else{
            // The prompt text depends on the isSelf flag.
            unlightText.setText(isSelf?KuqunResources.StringRes.gift_wall_unlight_self:KuqunResources.StringRes.gift_wall_unlight_other);
            giftIcon.setColorFilter(grayFilter);
            giftIcon.setAlpha(0.5f);
        }

    }


    private int resolveColor(int resId){
        return context.getResources().getColor(resId);
    }
}
