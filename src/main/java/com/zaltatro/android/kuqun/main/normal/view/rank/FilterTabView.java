/*
 * Builds a rank-entry row for a fragment, made of up to three square avatar icons and a title. Its
 * title text, sizes and click target depend on tabType (0 to 3) and on the small flag. getView
 * creates TabHolder on its first call. The TabHolder constructor inflates the layout, fills the
 * outer fields rootView and pendantView, and sets margins, text size and icon sizes. getView must
 * therefore run before bindImages, which returns early while holder is null. bindImages loads the
 * image URLs, shows the frame and posts a RankRefreshEvent. Clicking the frame checks the network
 * and opens one of three rank fragments with Bundle extras chosen by tabType.
 */
package com.zaltatro.android.kuqun.main.normal.view.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankMainFragment;
import com.zaltatro.android.kuqun.gift.framgent.kuqun.KuqunGiftLastHourRankFragment;
import com.zaltatro.android.kuqun.gift.framgent.user.KuqunGiftUserLastWeekRankFragment;
import com.zaltatro.android.kuqun.main.RankRefreshEvent;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;
import com.zaltatro.framework.stats.event.IndexedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilterTabView {
    /**
     * getView's title switch and the click handler both branch on this value. Outside 0 to 3, the
     * title keeps the layout's text and clicks do nothing.
     */
    private int tabType = 0;   //0=今日鱼声榜，1=鱼声热榜，2=上轮热榜，3=上轮周榜

    /**
     * 是否是小模式
     */
    private boolean small;

    /**
     * small stays false with this constructor.
     */
    public FilterTabView(DelegateFragment fragment, int tabType, boolean needMargin) {
        this.fragment = fragment;
        this.tabType = tabType;
        this.needMargin = needMargin;
    }

    /**
     * @param small 是否是小模式
     */
    public FilterTabView(DelegateFragment fragment, int tabType, boolean needMargin, boolean small) {
        this.fragment = fragment;
        this.tabType = tabType;
        this.needMargin = needMargin;
        this.small = small;
    }

    private DelegateFragment fragment;
    private View rootView;
    private TabHolder holder;
    private CityEntity cityEntity;
    private ClassifyTabRequestInfo classifyInfo;

    private boolean needMargin;///界面主体向内偏移
    private View pendantView;///图标外框

    /**
     * Writes one pixel size into both the icon's and the background's layout params, so each pair
     * stays square and equal in size. It mutates the params in place, so they must already exist
     * from inflation.
     */
    private void setSquareSize(View icon, View bg) {
        int imageSize = fragment.getHostContext().getResources().getDimensionPixelSize(getImageSize());
        icon.getLayoutParams().width = imageSize;
        icon.getLayoutParams().height = imageSize;
        bg.getLayoutParams().width = imageSize;
        bg.getLayoutParams().height = imageSize;
    }

    /**
     * Only the first call inflates; later calls return the same rootView and set the title again.
     */
    public View getView() {
        if (holder == null) {
            holder = new TabHolder();
        }
        switch (tabType) {
            case 0:
                holder.title.setText("今日鱼声榜");
                break;
            case 1:
                holder.title.setText("鱼声热榜");
                break;
            case 2:
                holder.title.setText("上轮热榜");
                break;
            case 3:
                holder.title.setText("上轮周榜");
                break;
        }
        return rootView;
    }

    /**
     * Only exactly two or three URLs fill the second slot. A list of one, or of four or more,
     * loads just the first URL and passes an empty URL to icons 2 and 3. A null list leaves the
     * icons untouched but still shows the frame and posts the event.
     */
    public void bindImages(ArrayList<String> images) {
        if (holder == null) {
            return;
        }
        if (images != null) {
            if (images.size() > 0) {
                loadImage(images.get(0), holder.icon1);
                if (images.size() == 3) {
                    loadImage(images.get(1), holder.icon2);
                    loadImage(images.get(2), holder.icon3);
                } else if (images.size() == 2) {
                    loadImage(images.get(1), holder.icon2);
                    loadImage("", holder.icon3);
                } else {
                    loadImage("", holder.icon2);
                    loadImage("", holder.icon3);
                }
            } else {
                loadImage("", holder.icon1);
                loadImage("", holder.icon2);
                loadImage("", holder.icon3);
            }
        }
        // pendantView is always set by the time this runs, because the holder check above
        // guarantees the TabHolder constructor has run.
        pendantView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new RankRefreshEvent(true));
    }

    /**
     * Returns a dimen resource id, not pixels. setSquareSize and loadImage both call it, so the
     * loaded image size matches the view size.
     */
    private int getImageSize() {
        if (tabType == 2 || tabType == 3) {
            return KuqunResources.DimenRes.ah;
        } else {
            return small ? KuqunResources.DimenRes.ac : KuqunResources.DimenRes.ak;
        }
    }

    private void loadImage(String url, ImageView imageView) {
        KuqunUtils.loadImage(imageView, url, Integer.valueOf(getImageSize()));
    }

    private class TabHolder {

        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        TextView title;
        View bg1;
        View bg2;
        View bg3;

        /**
         * 榜单的arrow
         */
        ImageView arrow;

        /**
         * Assigns the outer fields rootView and pendantView, which getView and bindImages depend
         * on.
         */
        TabHolder() {
            rootView = LayoutInflater.from(fragment.getHostContext()).inflate(KuqunResources.LayoutRes.cf, null);
            ///这里可以把控间距计算
            pendantView = rootView.findViewById(KuqunResources.IdRes.Rf);
            if (pendantView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                // The frame's side margins are 10dp with needMargin and 0 otherwise, applied only
                // when the params are RelativeLayout params.
                int sp = needMargin ? SystemUtils.dpToPx(10.0f) : 0;
                ((RelativeLayout.LayoutParams) pendantView.getLayoutParams()).leftMargin = sp;
                ((RelativeLayout.LayoutParams) pendantView.getLayoutParams()).rightMargin = sp;
            }
            // needMargin narrows the inner insets: the icon row's left margin is 7.5dp instead of
            // 10dp, and the cover's margins are 4.5dp and 7dp instead of 10dp and 15dp.
            View iconContent = rootView.findViewById(KuqunResources.IdRes.LC);
            if (iconContent.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) iconContent.getLayoutParams()).leftMargin = SystemUtils.dpToPx(needMargin ? 7.5f : 10.0f);
            }
            View contentCoverView = rootView.findViewById(KuqunResources.IdRes.GQ);
            if (contentCoverView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) contentCoverView.getLayoutParams()).leftMargin = SystemUtils.dpToPx(needMargin ? 4.5f : 10.0f);
                ((RelativeLayout.LayoutParams) contentCoverView.getLayoutParams()).rightMargin = SystemUtils.dpToPx(needMargin ? 7.0f : 15.0f);
            }
            icon1 = (ImageView) rootView.findViewById(KuqunResources.IdRes.Ra);
            icon2 = (ImageView) rootView.findViewById(KuqunResources.IdRes.Rg);
            icon3 = (ImageView) rootView.findViewById(KuqunResources.IdRes.QY);
            title = (TextView) rootView.findViewById(KuqunResources.IdRes.LD);
            arrow = (ImageView)rootView.findViewById(KuqunResources.IdRes.Ae);
            bg1 = rootView.findViewById(KuqunResources.IdRes.Rb);
            bg2 = rootView.findViewById(KuqunResources.IdRes.Rh);
            bg3 = rootView.findViewById(KuqunResources.IdRes.QZ);
            // Types 2 and 3 use a fixed 13dp size that ignores small and the user's font scale.
            // Other types use scaled 12sp or 14sp.
            if (tabType == 2 || tabType == 3) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, small ? 12 : 14);
            }

            pendantView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types 0 and 1 open the same province rank; any other value does nothing.
                    if (tabType == 0 || tabType == 1) {
                        openProvinceRank();
                    } else if (tabType == 2) {
                        openLastHourRank();
                    } else if (tabType == 3) {
                        openLastWeekRank();
                    }
                }
            });

            // The frame is 45dp tall in small mode and 50dp otherwise.
            pendantView.getLayoutParams().height = SystemUtils.dpToPx(small ? 45.0f : 50.0f);
            if (needMargin) {
                // Only with needMargin does the frame get a drawn background, built from the
                // skin's BOLD_LINE color.
                pendantView.setBackgroundDrawable(LevelStyleHelper.createSolidDrawableRaw(SkinManager2.getInstance().getColor(YSSkinColorType.BOLD_LINE),SystemUtils.dpToPx(6.0f)));
            }
            setSquareSize(icon3, bg3);
            setSquareSize(icon2, bg2);
            setSquareSize(icon1 , bg1);
            bg3.setBackgroundResource(small ? KuqunResources.DrawableRes.eM : KuqunResources.DrawableRes.eL);
            bg2.setBackgroundResource(small ? KuqunResources.DrawableRes.eQ : KuqunResources.DrawableRes.eP);
            bg1.setBackgroundResource(small ? KuqunResources.DrawableRes.eO : KuqunResources.DrawableRes.eN);
            // The arrow gets a negative right margin, -2dp in small mode and -1dp otherwise, which
            // pushes it outward.
            ViewGroup.LayoutParams layoutParams = arrow.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = SystemUtils.dpToPx(small ? -2.0f : -1.0f);
            }
            // Runs after setSquareSize, which touches only width and height, so the margins it
            // clears are not overwritten afterwards.
            adjustMargins();
        }

        /**
         * For types 2 and 3, zeroes the middle icon's and background's horizontal margins. The
         * casts are unchecked, so both views need RelativeLayout params.
         */
        private void adjustMargins() {
            if (tabType == 2 || tabType == 3) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon2.getLayoutParams();
                RelativeLayout.LayoutParams bgp = (RelativeLayout.LayoutParams) bg2.getLayoutParams();
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                bgp.leftMargin = 0;
                bgp.rightMargin = 0;
                icon2.setLayoutParams(lp);
                bg2.setLayoutParams(bgp);
            }
        }

    }

    private void openProvinceRank() {
        // The stat event is sent before the network check, so a click is counted even when
        // offline. The last-hour rank sends its event only after the check.
        BiTraceSender.sendBiEvent(StatisticsKeys.CLICK_PROVINCE_RANK);
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            return;
        }
        // Without a loaded city list the click does nothing further. classifyInfo is dereferenced
        // unguarded, so it must be set whenever cityEntity has cities.
        if (cityEntity != null && ListUtils.isNotEmpty(cityEntity.cities)) {
            Bundle bundle = new Bundle();
            bundle.putString("kuqun_current_province_name", getCityName(String.valueOf(classifyInfo.adcode)));
            bundle.putString("kuqun_province_adcode", "000000");
            bundle.putString("kuqun_province_name", "全国");
            // The source path comes from the parent fragment when one exists, else from this
            // fragment. The cast requires the parent to be a DelegateFragment.
            DelegateFragment parentFragment = (DelegateFragment) fragment.getParentFragment();
            String path = null;
            if (parentFragment == null)
                path = fragment.getSourcePath();
            else
                path = parentFragment.getSourcePath();
            // The identifier extras are added only outside the dorvatia app.
            if(!AppRuntime.isDorvatiaApp()){
                bundle.putString("key_identifier", path + "/礼物热榜");
                bundle.putBoolean("key_use_identifier_source" , false);
            }
            fragment.startFragment(KuqunGiftRankMainFragment.class, bundle);
        }

    }


    private void openLastHourRank() {
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            return;
        }
        BiTraceSender.sendBiEvent(new IndexedEvent(fragment.getHostContext(), KuqunStatEvents.statEvent13132));
        Bundle bundle = new Bundle();
        bundle.putString("kuqun_province_adcode", "000000");
        bundle.putString("kuqun_province_name", "全国");
        fragment.startFragment(KuqunGiftLastHourRankFragment.class, bundle);
    }

    private void openLastWeekRank() {
        if (!NetworkUtils.checkNetworkWithToast(fragment.getHostContext())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("kuqun_province_adcode", "000000");
        bundle.putString("kuqun_province_name", "全国");
        // Only the weekly rank adds sub_rank_type, with the value 1.
        bundle.putInt("sub_rank_type", 1);
        fragment.startFragment(KuqunGiftUserLastWeekRankFragment.class, bundle);
    }


    /**
     * Matches on the first two characters only and returns the first hit. For example, "440300"
     * gives the prefix "44", so it returns the name of the first city whose adcode starts with
     * "44". Null, empty or one-character input, a missing city list or no match all return "".
     */
    private String getCityName(String adcode) {
        String cityName = "";
        if (!TextUtils.isEmpty(adcode) && adcode.length() >= 2 && cityEntity != null && ListUtils.isNotEmpty(cityEntity.cities)) {
            String temAdcode = adcode.substring(0, 2);
            for (int i = 0; i < cityEntity.cities.size(); i++) {
                CityEntity.CityItem cityItem = cityEntity.cities.get(i);
                if (cityItem != null && cityItem.getAdcode().startsWith(temAdcode)) {
                    cityName = cityItem.getName();
                    break;
                }
            }
        }
        return cityName;
    }

}
