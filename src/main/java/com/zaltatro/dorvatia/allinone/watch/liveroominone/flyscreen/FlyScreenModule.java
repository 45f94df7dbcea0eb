package com.zaltatro.dorvatia.allinone.watch.liveroominone.flyscreen;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExtInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatFlyScreenEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FlyScreenConfigHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FlyScreenModule extends ResettableMediaDelegate implements SocketMessageListener{

    private FlyScreenController controller;
    private View flyView;
    private ViewGroup flyContainer;
    private ViewGroup originalParent;
    private ViewGroup.LayoutParams savedParams;
    private static int screenWidth;

    public FlyScreenModule(Activity context,LiveRoomHost host) {
        super(context,host);
        controller = new FlyScreenController(context);
    }

    @Override
    public void onTimeTick(long deltaTime) {
        SocketManager.register(deltaTime, true, this, new int[]{});
    }

    @Override
    public void onReceiveMessage(SocketMessage message) {
        if (message == null || !alive) return;
        if (603 == message.cmd) {
            if (FactoryProvider.isKugouApp() && !LiveRoomStateHelper.isNormalRoom()) {
                AppLog.debug("new_fans", "");
                return;
            }
            if (LiveRoomInOneStaticCache.isFlyScreenHidden()) {
                return;
            }
            FlyScreenItem item = parseItem(message.content);
            if(item != null && !TextUtils.isEmpty(item.content)){
                if(flyView != null && flyView.getVisibility() != View.VISIBLE){
                    flyView.setVisibility(View.VISIBLE);
                }
                controller.enqueue(item);
            }
        }
    }

    @Override
    public void attachView(View rootView) {
        super.attachView(rootView);
        bindView(rootView);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        if (FactoryProvider.isKugouApp()) {
            flyContainer = rootView.findViewById(ResourceIds.IdRes.fly_screen_embedded_container);
        } else {
            flyContainer = rootView.findViewById(ResourceIds.IdRes.fly_screen_container);
        }
        View stub = rootView.findViewById(ResourceIds.IdRes.fly_screen_stub);
        if(stub instanceof ViewStub){
            flyView = ((ViewStub)stub).inflate();
            flyView.setVisibility(View.INVISIBLE);
        }else{
            flyView = rootView.findViewById(ResourceIds.IdRes.fly_screen_layout);
        }
        FrameLayout layer1 = flyView.findViewById(ResourceIds.IdRes.fly_screen_layer1);
        FrameLayout layer2 = flyView.findViewById(ResourceIds.IdRes.fly_screen_layer2);
        FrameLayout layer3 = flyView.findViewById(ResourceIds.IdRes.fly_screen_layer3);
        controller.addLayer(layer1);
        controller.addLayer(layer2);
        controller.addLayer(layer3);

        if(screenWidth == 0){
            screenWidth = DisplayUtils.getScreenWidth((Context) activity);
        }

        updateTopMargin();
    }

    private void updateTopMargin(){
        if(flyView != null && !LiveRoomInOneStaticCache.isLandscape()){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flyView.getLayoutParams();
            params.topMargin = DisplayUtils.dip2px(getContext2(),120.0f);
            flyView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy2() {
        if(flyView!=null){
            flyView.setVisibility(View.INVISIBLE);
            detachView2();
        }
    }

    @Override
    protected View getRootView2() {
        return flyView;
    }

    public void setVisibleState(boolean fadeIn){
        if(fadeIn){
            fadeIn();
        }else {
            fadeOut();
        }
    }

    public void reset(){
        controller.reset();
    }

    @Override
    public void onStateChanged(boolean live) {
        if(live){
            moveIntoContainer();
        }else {
            detachView2();
        }
    }


    public void detachView2() {
        if (LiveRoomInOneStaticCache.canMoveFlyScreen()) {
            if (flyView != null && originalParent != null) {
                if (flyContainer != null && flyContainer == flyView.getParent() && savedParams != null) {
                    flyContainer.removeView(flyView);
                    originalParent.addView(flyView, savedParams);
                }
            }
        } else {
            updateTopMargin();
        }
    }

    private void moveIntoContainer() {
        if (flyView != null && LiveRoomInOneStaticCache.isLandscape()) {
            RelativeLayout.LayoutParams flyScreenLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            flyScreenLp.topMargin = DisplayUtils.dip2px(getContext2(), 50f);
            if (LiveRoomInOneStaticCache.canMoveFlyScreen()) {
                if (flyContainer != null) {
                    ViewParent currentParent = flyView.getParent();
                    if (currentParent instanceof ViewGroup && currentParent != flyContainer) {
                        savedParams = flyView.getLayoutParams();
                        originalParent = (ViewGroup) currentParent;
                        originalParent.removeView(flyView);
                        flyContainer.addView(flyView, flyScreenLp);
                    }
                }
            } else {
                flyView.setLayoutParams(flyScreenLp);
            }
        }
    }

    private FlyScreenItem parseItem(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int kscmd = jsonObject.optInt("cmd");
            if (603 != kscmd) {
                return null;
            }

            JSONObject content = jsonObject.optJSONObject("content");

            if (content == null) {
                return null;
            }

            FlyScreenItem item = new FlyScreenItem();

            item.content = content.optString("sendername") + "" + content.optString("content");
            item.userLogo = content.optString("userlogo");
            int type = content.optInt("isNewFlyScreen");

            item.newFlyScreen = type == 1;

            item.customImg = content.optString("customImg");
            int styleId = content.optInt("");
            ChatFlyScreenEntity chatFlyScreenEntity = FlyScreenConfigHelper.getInstance().getFlyScreen(styleId);
            if (chatFlyScreenEntity != null) {
                // 获取当前有效的设置样式
                int nightMode = NightModeManager.getInstance().getMode();
                ChatFlyScreenEntity.ChatChatFlyScreenStyle styleMessage = FlyScreenConfigHelper.getInstance().getStyle(nightMode, chatFlyScreenEntity.styles);
                if (styleMessage != null) {
                    // 解析模式
                    parseStyle(item, styleMessage.styleContent);
                }
            }

            ExtInfo extInfo = ExtInfo.fromUrlEncoded(jsonObject.optString(""));
            item.isSenderVip = extInfo != null && extInfo.getWeekVipLevel() > 0;
            if (extInfo != null) {
                item.vipLevel = extInfo.getWeekVipLevel();
                item.vipCount = extInfo.getVipGrade();
            }
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    private void parseStyle(FlyScreenItem item, String content) {
        if (item == null || TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(content);
            item.backgroundColor = object.optString("backgroundColor");
            item.textColor = object.optString("textColor");
            item.style = object.optInt("style");
            item.textBorderColor = object.optString("textBorderColor");
            item.userLogoBorderColor = object.optString("userLogoBorderColor");
            item.customImgWidth = object.optInt("customImgWidth");
            item.customImgHeight = object.optInt("customImgHeight");
        } catch (JSONException e) {
            e.printStackTrace();

        }

    }
    public class FlyScreenItem{
        public int style;
        public String backgroundColor = "";
        public String textColor = "";
        public String textBorderColor = "";
        public String userLogoBorderColor = "";
        public String customImg = "";
        public int customImgWidth = 0;
        public int customImgHeight = 0;
        public boolean newFlyScreen;


        public String content = "";

        public String userLogo = null;

        public boolean isSenderVip = false;


        public int vipLevel = 0;

        public int vipCount = 0;

        @Override
        public String toString() {
            return "FlyScreenItem{" +
                    "style=" + style +
                    ", bgColor='" + backgroundColor + '\'' +
                    ", textColor='" + textColor + '\'' +
                    ", textBorderColor='" + textBorderColor + '\'' +
                    ", userLogoBorderColor='" + userLogoBorderColor + '\'' +
                    ", customImg='" + customImg + '\'' +
                    ", customImgWidth=" + customImgWidth +
                    ", customImgHeight=" + customImgHeight +
                    ", isNewFlyScreen=" + newFlyScreen +
                    ", content='" + content + '\'' +
                    ", userLogo='" + userLogo + '\'' +
                    ", isSenderVip=" + isSenderVip +
                    ", vipLevel=" + vipLevel +
                    ", vipC=" + vipCount +
                    '}';
        }
    }

}
