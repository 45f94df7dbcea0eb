/*
 * Builds one ViewPager page per relation, showing both users' avatars and nicknames, a head
 * picture, the level and two relation names, tinted from the relation's color. instantiateItem
 * inflates each page afresh and destroyItem removes it. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt after setRelations calls notifyDataSetChanged.
 */
package com.zaltatro.yusheng.partyroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrUserDataEntity;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 关系卡片ViewPager适配器
 */
public class RelationPagerAdapter extends PagerAdapter {
    
    private Context context;
    /**
     * Starts empty, so getCount is 0 before any data is set.
     */
    private List<PrUserDataEntity.Relation> relations = new ArrayList<>();

    public RelationPagerAdapter(Context context) {
        this.context = context;
    }

    public void setRelations(List<PrUserDataEntity.Relation> relations) {
        // Keeps the given list object itself, not a copy.
        this.relations = relations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return relations.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPageView(position);
        container.addView(view);
        return view;
    }

    private View createPageView(int position) {
        // Inflated with no root, so the layout root's own params are dropped and the container
        // applies its defaults when the page is added.
        View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.itemRelationPage, null);
        PrUserDataEntity.Relation relation = relations.get(position);
        
        ImageView ivUserLogo = view.findViewById(KuqunResources.IdRes.relationUserLogo);
        ImageView ivHeadPic = view.findViewById(KuqunResources.IdRes.relationHeadPic);
        ImageView ivIntiUserLogo = view.findViewById(KuqunResources.IdRes.relationIntiUserLogo);
        ImageView ivHeadPicBg = view.findViewById(KuqunResources.IdRes.relationIntiHeadPic);
        TextView tvNickName = view.findViewById(KuqunResources.IdRes.relationNickName);
        TextView tvIntiNickName = view.findViewById(KuqunResources.IdRes.relationIntiNickName);
        TextView tvLevel = view.findViewById(KuqunResources.IdRes.relationLevel);
        TextView tvType1 = view.findViewById(KuqunResources.IdRes.relationFirstName);
        TextView tvType2 = view.findViewById(KuqunResources.IdRes.relationSecondName);
        LinearLayout llLevel = view.findViewById(KuqunResources.IdRes.relationLevelLayout);
        
        // A current level of 3 reads "Lv.3".
        tvLevel.setText("Lv." + relation.getNowLevel());
        tvNickName.setText(relation.getNickName());
        tvIntiNickName.setText(relation.getIntiNickName());
        
        ImageLoader.with(context).load(ImageUrls.replaceWith200(relation.getUserLogo())).circle()
                .border(DensityUtils.dip2px(context, 2f), context.getResources().getColor(KuqunResources.ColorIds.avatarBorder)).placeholder(KuqunResources.DrawableRes.defaultAvatar).into(ivUserLogo);
        ImageLoader.with(context).load(ImageUrls.replaceWith200(relation.getIntiUserLogo())).circle()
                .border(DensityUtils.dip2px(context, 2f), context.getResources().getColor(KuqunResources.ColorIds.avatarBorder)).placeholder(KuqunResources.DrawableRes.defaultAvatar).into(ivIntiUserLogo);
        // The same head picture URL feeds both the picture and its background view.
        ImageLoader.with(context).load(ImageUrls.replaceWith200(relation.getHeadPicUrl())).into(ivHeadPic);
        ImageLoader.with(context).load(ImageUrls.replaceWith200(relation.getHeadPicUrl())).into(ivHeadPicBg);
        
        tvType1.setText(relation.getRelationFirstName());
        tvType2.setText(relation.getRelationSecondName());
        
        String fontColor;
        int bgColor;
        int endColor;
        try {
            String myColor = relation.getColor();
            // The color is a hex string with or without "#". For "FF6A8E" the background becomes
            // "#33FF6A8E", which is the same color at alpha 0x33, and the text and the gradient
            // end use "#FF6A8E".
            if (!myColor.startsWith("#")) {
                bgColor = Color.parseColor("#33" + myColor);
                fontColor = "#" + myColor;
                endColor = Color.parseColor(fontColor);
            } else {
                // The leading "#" is stripped so that the alpha prefix can go in front; "#FF6A8E"
                // gives the same two colors as above.
                bgColor = Color.parseColor("#33" + myColor.substring(1));
                fontColor = myColor;
                endColor = Color.parseColor(fontColor);
            }
        } catch (Exception e) {
            endColor = context.getResources().getColor(KuqunResources.ColorIds.relationDefaultColor);
            bgColor = context.getResources().getColor(KuqunResources.ColorIds.relationDefaultBgColor);
        }
        
        // The whole page is a rounded 16dp rectangle filled with the translucent background color.
        ViewCompat.setBackground(view, DrawableBuilder2.create()
                .setCornerRadius(DensityUtils.dip2px(context, 16f))
                .setSolidColor(bgColor).build());
        
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(DensityUtils.dip2px(context, 32f));
        // The level pill fades left to right from the translucent background color to the full
        // color.
        gradientDrawable.setColors(new int[]{bgColor, endColor});
        gradientDrawable.mutate();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        ViewCompat.setBackground(llLevel, gradientDrawable);
        
        // The level and the first relation name take the full color; the second name keeps its
        // layout color.
        tvLevel.setTextColor(endColor);
        tvType1.setTextColor(endColor);
        
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so after setRelations all pages are destroyed and
        // rebuilt from the new list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so the match is by identity.
        return view == object;
    }
}
