package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStatHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.helper.JoyMenuRouter;

import java.util.ArrayList;
import java.util.List;

public class JoyMenuDelegate extends Delegate {
    private ImageView entryIcon; // 入口
    private View redPointView; // 红点
    private List<JoyMenuConfigEntity> menuEntities = new ArrayList<>();
    private String TAG = JoyMenuDelegate.class.getSimpleName(); // log TAG
    private boolean isViewInit = false;
    private boolean showRedPoint = false;
    private int maxWidth = 0; // 图片最大值
    private int minWidth = 0; // 图片最小值
    private int maxHeight = 0;
    private int minHeight = 0;
    private int iconWidth = 0;
    private int iconHeight = 0;
    private JoyMenuRefreshListener callback = null; // 刷新回调
    private JoyMenuDialogManager dialogManager;

    public JoyMenuDelegate(Activity context, JoyMenuRefreshListener callback) {
        super(context);
        this.callback = callback;
    }

    public void refreshIfVisible(boolean isVisible) {
        if (isVisible) {
            refreshEntry();
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        AppLog.info(TAG, "attachView");
        // 限制图片的最大、最小宽高
        maxWidth = DisplayUtils.dp2px(getContext2(), 125);
        minWidth = DisplayUtils.dp2px(getContext2(), 30);

        maxHeight = DisplayUtils.dp2px(getContext2(), 60);
        minHeight = DisplayUtils.dp2px(getContext2(), 30);

        JoyMenuHelper.requestConfig("index_play_entry_android", String.valueOf(SessionState.getUserId()), new JoyMenuHelper.JoyMenuConfigCallback() {
            @Override
            public void onSuccess(List<JoyMenuConfigEntity> entities) {
                menuEntities.clear();
                if (!CollectionUtils.isEmpty(entities)) {
                    menuEntities.addAll(entities); //添加
                }

                if (menuEntities != null && menuEntities.size() > 0) {
                    JoyMenuConfigEntity entity = menuEntities.get(0);
                    if (entity != null) {
                        iconWidth = DisplayUtils.dp2px(getContext2(), entity.iconWidth);
                        iconHeight = DisplayUtils.dp2px(getContext2(), entity.iconHeight);
                    }
                }

                refreshEntry();
                if (isHidden()) {
                    if (callback != null) {
                        callback.onRefresh();
                    }
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });

    }

    private boolean isHidden() {
        if (CollectionUtils.isEmpty(menuEntities)) {
            return true;
        }

        if (menuEntities.size() == 1) { // 只有一个默认入口时，判断为空
            JoyMenuConfigEntity entity = menuEntities.get(0);
            if (entity != null) {
                if (entity.type.equals("native") && entity.code.equals("1")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 刷新入口
     */
    public void refreshEntry() {
        AppLog.info(TAG, "");
        if (isEmpty() || isHidden()) {
            return;
        }

        if (!isViewInit) {
            initView();
        }

        if (iconWidth >= minWidth && iconWidth <= maxWidth && iconHeight >= minHeight && iconHeight <= maxHeight) { // 没有宽高配置时，不修改大小
            ViewGroup.LayoutParams params = entryIcon.getLayoutParams();
            params.width = iconWidth;
            params.height = iconHeight;
            entryIcon.setLayoutParams(params);
        }

        // 图片点击、跳转事件
        entryIcon.setTag(null);
        entryIcon.setOnClickListener(moreClickListener);

        // buriedPoint点位需要
        int entriesSize = menuEntities.size();
        if (entriesSize == 1) { // 只有一个入口，直接跳转
            JoyMenuConfigEntity entity = menuEntities.get(0);
            if (entity != null) {
                ImageLoader.with(getContext2()).buildRequest(entity.img).placeholder(ResourceIds.drawable.joy_menu_default_icon).loadRequest(entryIcon);
                entryIcon.setTag(entity);
                entryIcon.setOnClickListener(entryClickListener);
                // 埋点
                JoyMenuStatHelper.onEvent(getContext2(), JoyMenuStatHelper.HOME_ENTRY_SHOW_EVENT, String.valueOf(entriesSize), entity.code, showRedPoint ? "1" : "0");
            }
        } else {
            // 埋点
            JoyMenuStatHelper.onEvent(getContext2(), JoyMenuStatHelper.HOME_ENTRY_SHOW_EVENT, String.valueOf(entriesSize), "", showRedPoint ? "1" : "0");
        }

        entryIcon.setVisibility(View.VISIBLE);

    }

    private boolean isEmpty() {
        return CollectionUtils.isEmpty(menuEntities);
    }

    private void initView() {
        AppLog.info(TAG, "initView->mIsViewInit:" + isViewInit + " mView is null:" + (view == null));
        if (isViewInit || view == null) {
            return;
        }

        View rootView;
        View menuView = view.findViewById(ResourceIds.id.joy_menu_stub);
        if (menuView == null) {
            return;
        } else if (menuView instanceof ViewStub) {
            rootView = ((ViewStub) menuView).inflate();
        } else {
            rootView = menuView.findViewById(ResourceIds.id.joy_menu_layout);
        }
        entryIcon = rootView.findViewById(ResourceIds.id.joy_menu_icon);
        redPointView = rootView.findViewById(ResourceIds.id.joy_menu_red_point);
        redPointView.setVisibility(View.GONE);
        showRedPoint = (boolean) SpUtils.get(getContext2(), "SP_IS_SHOW_MAIN_JOYMENU_REDPOINT", true);
        if (showRedPoint) {
            redPointView.setVisibility(View.VISIBLE);
        }

    }


    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 埋点
            JoyMenuStatHelper.onEvent(getContext2(), JoyMenuStatHelper.HOME_ENTRY_CLICK_EVENT, showRedPoint ? "1" : "0");
            // 更新红点状态
            showRedPoint = false;
            SpUtils.put(getContext2(), "SP_IS_SHOW_MAIN_JOYMENU_REDPOINT", false);
            if (redPointView != null) {
                redPointView.setVisibility(View.GONE);
            }

            showPublishDialog();
        }
    };

    private View.OnClickListener entryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            JoyMenuStatHelper.onEvent(getContext2(), JoyMenuStatHelper.HOME_ENTRY_CLICK_EVENT, showRedPoint ? "1" : "0");
            // 更新红点状态
            showRedPoint = false;
            SpUtils.put(getContext2(), "SP_IS_SHOW_MAIN_JOYMENU_REDPOINT", false);
            if (redPointView != null) {
                redPointView.setVisibility(View.GONE);
            }

            if (v != null && v.getTag() != null) {
                if (v.getTag() instanceof JoyMenuConfigEntity) {
                    JoyMenuConfigEntity entity = (JoyMenuConfigEntity) v.getTag();
                    JoyMenuRouter.route(getContext2(), entity);
                }
            }
        }
    };

    // 展示入口菜单弹窗
    private void showPublishDialog() {
        AppLog.info(TAG, "showPublishDialog");
        if (isEmpty()) {
            return;
        }

        int size = menuEntities.size(); // 配置表数据
        if (size <= 1) {
            return;
        }

        int itemCount = 2; // 展开页展示数目
        if (size > 2) {
            itemCount = 3;
        }

        List<JoyMenuConfigEntity> entities = new ArrayList<>();

        if (size <= 3) { // 不多于3个时全部展示
            entities.addAll(menuEntities);
        } else { // 多于3个时只取前3个
            entities = menuEntities.subList(0, 3);
        }

        if (dialogManager == null) {
            dialogManager = new JoyMenuDialogManager(activity);
        }
        if (entryIcon != null && entryIcon.getVisibility() == View.VISIBLE) {
            dialogManager.show(entryIcon, itemCount, entities);
            // 埋点
            JoyMenuStatHelper.onEvent(getContext2(), JoyMenuStatHelper.HOME_MENU_SHOW_EVENT, entities);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AppLog.info(TAG, "onDestroy");
        if (dialogManager != null) {
            dialogManager.release();
        }
    }

    public interface JoyMenuRefreshListener {
        void onRefresh();
    }
}
