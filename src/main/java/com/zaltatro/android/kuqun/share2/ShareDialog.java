package com.zaltatro.android.kuqun.share2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.billboardfuc.BillBoardEntity;
import com.zaltatro.android.kuqun.billboardfuc.protocol.BillBoardRequest;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.request.KuqunShareRequestModel;
import com.zaltatro.android.kuqun.support.target.ImageLoadTarget;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmRecorder;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.dialog8.blur.BlurSizeBottomDialog;
import com.zaltatro.common.share.ui.ShareGridAdapter;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.ClipboardHelper;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SrcAppHelper;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.KGPressedInnerLinearLayout;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.transform.RoundRectTransform;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class ShareDialog implements DialogInterface.OnDismissListener
{

    protected final Activity activity;

    protected String           roomName;
    protected String           subtitle;
    protected String           coverUrl;
    protected ShareGridAdapter shareAdapter;
    protected final String     defaultShareTitle;
    protected String           shareTitle;
    // 最终分享到第三方的shareUrl
    protected String           finalShareUrl;

    /** 是否使用自定义分享面板样式，默认 true */
    private boolean useCustomLayout = true;
    
    private int                roomId;                  //群id
    private int                sourceId;                //源id
    private int                sceneType;               //场景类型，2 为特殊样式
    private SubscriptionManager subscription;

    private TextView           titleView;               // 分享面板展示的标题
    private TextView           tagView;                 // 分享面板展示的标签
    private TextView           placeholderView;
    private String             roomContent = "";        // 房间内容
    private String             fellowCity = "";         // 老乡城市


    
    public ShareDialog(Activity activity, int groupId, int sourceId, String roomName, String defaultShareTitle,
            String subtitle, String coverUrl, int sceneType, boolean useCustomLayout)
    {
        this.activity = activity;
        this.roomName = roomName;
        this.defaultShareTitle = defaultShareTitle;
        this.subtitle = subtitle;
        this.coverUrl = coverUrl;
        this.roomId = groupId;
        this.sourceId = sourceId;
        this.sceneType = sceneType;
        this.useCustomLayout = useCustomLayout; 
    }

    public static void show2(Activity activity, String mRoomName, String defaultShareTitle, String subtitle, String coverUrl,
                int groupId, int sourceId, int sceneType, boolean useCustomLayout)
    {
        ShareDialog dialog = new ShareDialog(activity, groupId, sourceId,
                mRoomName, defaultShareTitle, subtitle, coverUrl, sceneType, useCustomLayout);
        BlurSizeBottomDialog bd = dialog.createDialog();
        bd.show();
        if (useCustomLayout) {
            bd.setCanceledOnTouchOutside(false);
            dialog.loadBillboard(); // 加载实时信息
        }
    }

    protected BlurSizeBottomDialog createDialog()
    {            
        BlurSizeBottomDialog dialog = new BlurSizeBottomDialog(activity);
        dialog.addNavigationBarPadding();
        dialog.setDialogContent(createHeaderView());
        dialog.addContentItem(createContentView());
        dialog.setConfirmText("");
        dialog.setOnDismissListener(this);
        dialog.setBlurRadius(getSpacing());
        return dialog;
    }

    protected float getSpacing()
    {
        return DisplayUtils.dpToPxGlobal(10);
    }

    protected View createHeaderView()
    {
            View headerView = LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.shareDialogHeader, null);
            placeholderView = (TextView) headerView.findViewById(KuqunResources.IdRes.headerTitle);
            placeholderView.setText("");
            return headerView;
    }

    protected List<ShareItem> buildShareItems()
    {
        List<ShareItem> shareItemList = new ArrayList<ShareItem>(6);

        shareItemList.add(new ShareItem(KuqunResources.DrawableRes.shareIconWechat, "",
                1));
        shareItemList.add(new ShareItem(KuqunResources.DrawableRes.shareIconWechatGroup, "",
                0));
        shareItemList.add(new ShareItem(KuqunResources.DrawableRes.shareIconQq, "",
                3));
        shareItemList.add(new ShareItem(KuqunResources.DrawableRes.shareIconQzone, "",
                4));
        shareItemList.add(new ShareItem(KuqunResources.DrawableRes.shareIconSina, "",
                5));
        
        return shareItemList;
    }
    
    protected void onShareSelected(final int position)
    {
        final ShareItem item = shareAdapter.getShareItem(position);
        rx.Observable.just("")
        .map(new Func1<String, Boolean>() {

            @Override
            public Boolean call(String s) {
                return !doShare(item);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<Boolean>(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean needHash) {
                if (!needHash) {
                    return;
                }

                com.bumptech.glide.Glide.with(activity).asBitmap().load(coverUrl).into(new ImageLoadTarget<Bitmap>(){

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        super.onLoaded(bitmap);
                        AdapterManager.getFactory().getShareAdapter().shareImage(activity,
                                shareChannel, roomName, shareTitle, finalShareUrl, coverUrl, bitmap);
                        reportShare(roomId);
                    }

                    @Override
                    public void onError(Exception e, Drawable drawable) {
                        super.onError(e, drawable);
                        AdapterManager.getFactory().getShareAdapter().shareImage(activity,
                                shareChannel, roomName, shareTitle, finalShareUrl, coverUrl, null);
                        reportShare(roomId);
                    }
                });
            }
        });
    }

    private void reportShare(int shareChannel) {
        // 上报分享
        KuqunShareRequestModel.notifyShare(shareChannel, "");
    }

    int shareChannel = -1;

    /**
     * 执行分享
     * @return true 表示出错，不再继续分享
     */
    public boolean doShare(ShareItem shareItem) {
        String shareUrl = "";
        String platform = "";
        shareTitle = defaultShareTitle;
        switch (shareItem.getType()) {
            case 0:
                ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "", "5");
                shareUrl = AppConfig.loadCacheFile().getString(ConfigKeys.wxCircleShareUrl);
                shareChannel = 4;
                shareTitle = roomName;
                platform = "wechat_group";
                break;
            case 1:
                ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "", "4");
                shareUrl = AppConfig.loadCacheFile().getString(ConfigKeys.wxShareUrl);
                shareChannel = 3;
                platform = "wechat";
                break;
            case 3:
                ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "", "6");
                shareUrl = AppConfig.loadCacheFile().getString(ConfigKeys.qqShareUrl);
                shareChannel = 1;
                platform = "qq_client";
                break;
            case 4:
                ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "", "7");
                shareUrl = AppConfig.loadCacheFile().getString(ConfigKeys.qqZoneShareUrl);
                shareChannel = 2;
                platform = "qzone";
                break;
            case 5:
                ApmRecorder.getInstance().addKeyValue(ApmDataEnum.APM_KUQUN_SHARE, "", "8");
                shareUrl = AppConfig.loadCacheFile().getString(ConfigKeys.sinaShareUrl);
                shareChannel = 5;
                shareTitle = roomName;
                platform = "sina";
                break;
            default:
                break;
        }

        if (KgLog.debugEnabled) {
            KgLog.logDebugWithTag("", "final share url before url:" + shareUrl);
        }

        finalShareUrl = shareUrl;
        String errMsg = "";

        if (AppRuntime.isDorvatiaApp()) {
            String shareHash = ShareHashLoader.getShareHash(sourceId);
            if (!TextUtils.isEmpty(shareHash)) {
                finalShareUrl = KuqunUtilsCommon.buildShareUrl(shareHash, roomId, YSFacade.refresh());
            }
        } else {
            //获取群信息，从返回链接的hash字段生成分享链接
            GroupInfoLoader loader = new GroupInfoLoader(activity);
            loader.setGroupId(roomId);

            int srcappId = SrcAppHelper.getSrcAppId();

            ShareInfoResponse result = loader.loadGroupInfo(srcappId);

            if (result == null) {
                errMsg = "";
            } else {
                if (result.getStatus() != 1) {
                    //出错提示
                    errMsg = "" + result.getErrcode();
                } else {
                    String info = result.getData().getInfo();
                    if (TextUtils.isEmpty(info)) {
                        errMsg = "";
                    } else {
                        finalShareUrl = info + "" + platform;
                    }
                    
                    Map<?, ?> paramsMap = KuqunUtilsCommon.parseQueryParams(info);
                    String shareHash = (String) paramsMap.get("hash");//在这里我把服务器返回的群信息中含有的hash字段直接用于分享了。
                    if (!TextUtils.isEmpty(shareHash)) {
                        finalShareUrl = KuqunUtilsCommon.buildShareUrl(shareHash, roomId, YSFacade.refresh());
                        return false;
                    }
                }
            }
        }
        
        if (!TextUtils.isEmpty(errMsg)) {
            showToast(errMsg);
        }
        
        return !TextUtils.isEmpty(errMsg);
    }

    protected void showToast(String msg) {
        AppContext.showToast(msg);
    }
    
    protected View createContentView()
    {
        if (!useCustomLayout) {
            View view = LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.sharePanelSimple, null);
            GridView gridView = (GridView) view.findViewById(KuqunResources.IdRes.shareGridView);
            shareAdapter = new ShareGridAdapter(activity, buildShareItems(),
                    new ShareGridAdapter.OnShareItemClickListener()
                    {
                        @Override
                        public void onItemClick(int position)
                        {
                            onShareSelected(position);
                        }
                    });                
            gridView.setAdapter(shareAdapter);
            return view;
        } else {
            View view = LayoutInflater.from(activity).inflate(KuqunResources.LayoutRes.sharePanelCustom, null);
            GridView gridView = (GridView) view.findViewById(KuqunResources.IdRes.customShareGridView);
            ImageView cover =  (ImageView) view.findViewById(KuqunResources.IdRes.shareCover);
            titleView = (TextView) view.findViewById(KuqunResources.IdRes.shareTitle);
            TextView subTitleView = (TextView) view.findViewById(KuqunResources.IdRes.shareSubtitle);
            TextView roomTextView = (TextView) view.findViewById(KuqunResources.IdRes.shareRoomId);
            TextView btnCopy = (TextView) view.findViewById(KuqunResources.IdRes.shareCopyButton);
            tagView = (TextView) view.findViewById(KuqunResources.IdRes.shareTag);
            tagView.setTextColor(Color.WHITE);
            shareAdapter = new ShareAdapter(activity, buildShareItems(),
                    new ShareGridAdapter.OnShareItemClickListener()
                    {
                        @Override
                        public void onItemClick(int position)
                        {
                            onShareSelected(position);
                        }
                    });

            int radius = SystemUtils.dpToPx(10);
            ImageLoader.with2(activity).load(coverUrl)
                    .transform(new ImageTransformation[]{new RoundRectTransform(activity, radius, radius)})
                                    .into(cover);
            subTitleView.setText(subtitle);
            SpannableString redstring = new SpannableString("" + roomId);
            redstring.setSpan(new ForegroundColorSpan(0xFFFF6CAA), 0, String.valueOf(roomId).length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            roomTextView.setText(redstring);

            // 复制按钮
            btnCopy.setTextColor(0xFFFF6CAA);
            LevelStyleHelper.setBackgroundSolid(btnCopy, 0x1AFF6CAA, 27.5f);
            btnCopy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    copyShareText();
                }

            });

            gridView.setAdapter(shareAdapter);
            return view;
        }
    }
    
    private class ShareAdapter extends ShareGridAdapter
    {
        private int itemSize = SystemUtils.dpToPx(43);

        public ShareAdapter(Context context, List<ShareItem> shareItemList,
                ShareGridAdapter.OnShareItemClickListener handler)
        {
            super(context, shareItemList, handler);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView == null)
            {
                convertView = inflater.inflate(KuqunResources.LayoutRes.shareGridItem,
                        null);
                holder = new ViewHolder(convertView);
                holder.setIconSize(itemSize);
                holder.setLabelColor(this.textColor, textColorStateList);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            ShareItem shareItem = this.shareItems.get(position);
            if (shareItem != null)
            {
                holder.iconButton.setImageResource(shareItem.getIconId());
                holder.container.setContentDescription(shareItem.getTitle());
                holder.labelView.setText(shareItem.getTitle());

                int color = ColorUtils2.parseColorOr("", 0xff000000);
                holder.labelView.setTextColor(color);
                holder.labelView.setTextSize(12);
                holder.container.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        if (listener != null)
                            listener.onItemClick(position);
                    }
                });
            }

            return convertView;
        }
    }

    private static class ViewHolder
    {
        public ImageButton iconButton;
        public TextView labelView;
        public KGPressedInnerLinearLayout container;

        public ViewHolder(View convertView)
        {
            this.iconButton = (ImageButton) convertView
                    .findViewById(KuqunResources.IdRes.shareItemIcon);
            this.labelView = (TextView) convertView
                    .findViewById(KuqunResources.IdRes.shareItemLabel);
            this.container = (KGPressedInnerLinearLayout) convertView
                    .findViewById(KuqunResources.IdRes.shareItemContainer);

        }

        public void setIconSize(int size)
        {
            if (iconButton != null)
            {
                ViewGroup.LayoutParams lp = iconButton.getLayoutParams();
                if (lp != null)
                {
                    lp.width = size;
                    lp.height = size;
                }
            }
        }

        public void setLabelColor(int color, ColorStateList colorState)
        {
            if (labelView != null)
            {
                if (color != 0)
                {
                    labelView.setTextColor(color);
                }
                else if (colorState != null)
                {
                    labelView.setTextColor(colorState);
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialogInterface != null && subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * 加载房间实时信息
     */
    private void loadBillboard() {
        if (!useCustomLayout) {
            return;
        }

        if (subscription == null) {
            subscription = SubscriptionManager.getInstance();
        }

        Subscription subscribe = rx.Observable.just(roomId)
        .subscribeOn(Schedulers.io())
        .map(new Func1<Integer, BillBoardEntity>() {
            @Override
            public BillBoardEntity call(Integer roomid) {
                return new BillBoardRequest().fetchBillBoard(roomid);
            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<BillBoardEntity>() {

            @Override
            public void call(BillBoardEntity billBoardEntity) {
                if (billBoardEntity != null) {
                    roomContent = billBoardEntity.getRoomContent();
                    fellowCity = billBoardEntity.getFellowCity();
                    showRoomInfo(roomContent, fellowCity);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showRoomInfo("", "");
            }
        });


        subscription.subscribe(subscribe);
    }

    /**
     * 显示房间相关信息
     */
    private void showRoomInfo(String content, String city) {
        if (titleView == null || tagView == null) {
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(city)) {
                content = city + content;
            }
            titleView.setText(String.format("", content));
            tagView.setText(content);
            tagView.setVisibility(View.VISIBLE);
            LevelStyleHelper.setBackgroundSolid(tagView, 0x66000000, 9.5f);
            if (!isSpecialMode()) {
                roomName = String.format("\u5feb\u6765\u52a0\u5165\u3010%s\u3011\uff0c\u5929\u82e5\u6709\u60c5\u5929\u4ea6\u8001\uff0c\u4e00\u8d77\u804a\u5929\u597d\u4e0d\u597d",
                        content);
            }
        } else {
            tagView.setVisibility(View.GONE);
            titleView.setText("");
        }
    }

    /**
     * 复制分享信息
     */
    private void copyShareText() {
        String clipText = String.format("", fellowCity, roomContent, subtitle, roomId);
        ClipboardHelper.copyText(activity, null, clipText, "\u5206\u4eab\u5185\u5bb9\u5df2\u590d\u5236");
    }

    private boolean isSpecialMode() {
        return sceneType == 2;
    }
}
