/*
 * Binds each chorus result singer to a rounded avatar and shows a tag icon only on the first row.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.KuqunChorusResult;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.util.UrlUtil;

public class ChorusSingerAdapter extends BaseQuickAdapter<KuqunChorusResult.SingerInfo, BaseViewHolder> {

    public ChorusSingerAdapter() {
        super(KuqunResources.LayoutRes.kuqunChorusResultSingerItem);
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() instanceof Long) {
                    long followerKugouId = (long) view.getTag();
                }
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder helper, KuqunChorusResult.SingerInfo item) {
        ImageView userPhoto = (ImageView) helper.getView(KuqunResources.IdRes.chorusResultSingerPhoto);
        ImageView userTag = (ImageView) helper.getView(KuqunResources.IdRes.chorusResultSingerTag);
        // The logo URL is normalized, then converted to its 200x200 variant before being loaded as
        // a rounded image at the chorusResultSingerSize dimension.
        KuqunUtilsCommon.loadRoundedImage(userPhoto, ImageUrls.to200x200Url(UrlUtil.normalize(item.userLogo)),
                KuqunResources.DimenRes.chorusResultSingerSize, -1, SystemUtils.dip2px(0.5F));
        // The singer's kugouId is stored on the photo view so a click handler can read it back as
        // a Long tag.
        userPhoto.setTag(item.kugouId);
        // 第一位演唱者显示标识
        if (helper.getPosition() == 0) {
            userTag.setVisibility(View.VISIBLE);
        } else {
            userTag.setVisibility(View.GONE);
        }
    }
}
