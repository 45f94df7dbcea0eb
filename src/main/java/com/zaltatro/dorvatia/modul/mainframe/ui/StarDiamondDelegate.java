/*
 * Fetches the logged-in user's star-diamond status and opens one of three dialogs according to it.
 * requestStarDiamond sends a StarDiamondProtocol request keyed by the session user id, parses the
 * JSON reply into a StarDiamondEntity with its privilege and gift lists, and hands it to
 * dispatchStarDiamond, which picks a dialog by starvipType. Each dialog delegate is created on
 * first use, kept in a field for reuse and registered with the DelegateManager so that destroy
 * reaches it. The isRequesting flag lets only one request run at a time and is cleared by
 * whichever callback ends it.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerTipDialog;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.PrivilegeGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.entity.StarDiamondEntity;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mainframe.protocol.StarDiamondProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 星钻助手
 */
public class StarDiamondDelegate extends Delegate {
    /**
     * Set just before a request is sent and cleared in onSuccess, onFail and onNetworkError; while
     * true, requestStarDiamond returns at once.
     */
    private boolean isRequesting = false;

    private StarDiamondDialogDelegate invitationDialog;
    private ViewerTipDialog liveVipDialog;
    private BirthdayGiftDelegate privilegeDialog;

    /**
     * Holds the child dialog delegates registered through addDelegate; destroy dispatches to them
     * and then clears them.
     */
    private DelegateManager delegateManager = new DelegateManager();

    public StarDiamondDelegate(Activity activity) {
        super(activity);
    }

    protected void addDelegate(Delegate delegate) {
        if (this.delegateManager != null) {
            this.delegateManager.addDelegate(delegate);
        }
    }

    @Override
    public void destroy() {
        // The base delegate is destroyed first, then every registered child, after which the child
        // list is cleared.
        super.destroy();
        if (this.delegateManager != null) {
            delegateManager.dispatchDestroy();
            delegateManager.clearDelegates();
        }
    }

    /**
     * 请求星钻信息
     */
    public void requestStarDiamond() {
        // 是否登录
        if (!SessionState.isLoggedIn()) return;

        // 请求中
        if (isRequesting) return;
        isRequesting = true;


        StarDiamondProtocol protocol = new StarDiamondProtocol(getContext());

        long kugouId = SessionState.getUserId();
        // The entity is built only in onSuccess; failure and network error just end the request.
        protocol.request(kugouId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // Cleared before the activity and null checks, so a reply that is dropped or fails
                // to parse still lets the next request go out.
                isRequesting = false;
                if (isActivityUnavailable() || json == null)
                    return;
                try {
                    JSONObject response = new JSONObject(json);
                    StarDiamondEntity starDiamond = new StarDiamondEntity();
                    starDiamond.starvipLevel = response.optInt("starvipLevel");
                    starDiamond.starvipType = response.optInt("starvipType");
                    starDiamond.totalExperience = response.optLong("totalExperience");
                    // kugouId is read through JsonUtils2 rather than optLong;
                    // StarDiamondDialogDelegate compares it with the session user id before
                    // showing anything.
                    starDiamond.kugouId = JsonUtils2.getLong(response, "kugouId");

                    JSONArray privilegeDatas = response.optJSONArray("privilegeDatas");
                    // A missing or empty array leaves privilegeDatas untouched on the new entity.
                    if (privilegeDatas != null && privilegeDatas.length() > 0) {
                        int length = privilegeDatas.length();
                        ArrayList<PrivilegeGiftEntity> privilegeList = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            // getJSONObject throws if an element is not an object; the catch below
                            // swallows it and nothing is dispatched for this reply.
                            JSONObject data = privilegeDatas.getJSONObject(i);
                            // Missing fields become empty strings rather than null.
                            String privilegeTypeName = data.optString("privilegeTypeName", "");
                            String url = data.optString("url", "");
                            PrivilegeGiftEntity entity = new PrivilegeGiftEntity();
                            entity.name = privilegeTypeName;
                            entity.url = url;
                            privilegeList.add(entity);
                        }
                        starDiamond.privilegeDatas = privilegeList;
                    }

                    JSONArray giftDatas = response.optJSONArray("giftDatas");
                    if (giftDatas != null && giftDatas.length() > 0) {
                        int length = giftDatas.length();
                        ArrayList<PrivilegeGiftEntity> giftList = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            JSONObject data = giftDatas.getJSONObject(i);
                            String giftName = data.optString("giftName", "");
                            // Gifts take their icon from the giftUrl key, unlike privileges which
                            // use url; both end up in the same PrivilegeGiftEntity shape.
                            String url = data.optString("giftUrl", "");
                            PrivilegeGiftEntity entity = new PrivilegeGiftEntity();
                            entity.name = giftName;
                            entity.url = url;
                            giftList.add(entity);
                        }
                        starDiamond.giftDatas = giftList;
                    }
                    dispatchStarDiamond(starDiamond);
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                isRequesting = false;
            }

            @Override
            public void onNetworkError() {
                isRequesting = false;
            }
        });
    }

    private void dispatchStarDiamond(StarDiamondEntity starDiamond) {
        // Negative types are dropped; of the rest only 0, 1, 3 and 4 open a dialog, so a type of 2
        // shows nothing.
        if (starDiamond == null || starDiamond.starvipType < 0)
            return;
        switch (starDiamond.starvipType) {
            case 0: // 邀请加入
            // Types 0 and 1 share the invitation dialog, which itself shows the member layout for
            // 1 and the invitation layout for 0 by testing starvipType > 0.
            case 1:
                showStarDiamondDialog(starDiamond);
                break;
            case 3: // 弹出直播权益
                showLiveVipDialog(starDiamond);
                break;
            case 4: // 弹出专属特权
                showPrivilegeDialog(starDiamond);
                break;
        }
    }

    /**
     * 星钻邀请弹出框
     */
    private void showStarDiamondDialog(StarDiamondEntity starDiamond) {
        // Built once and reused; registering it means destroy on this delegate reaches it too.
        if (invitationDialog == null) {
            invitationDialog = new StarDiamondDialogDelegate(getActivity());
            addDelegate(invitationDialog);
        }

        invitationDialog.bindStarDiamond(starDiamond);
    }

    /**
     * 直播权益弹出框
     */
    private void showLiveVipDialog(StarDiamondEntity starDiamond) {
        // Created on first use and registered like the other dialogs.
        if (liveVipDialog == null) {
            liveVipDialog = new ViewerTipDialog(getActivity(), null);
            addDelegate(liveVipDialog);
        }

        liveVipDialog.showDialog(true);
    }

    /**
     * 专属特权弹出框
     */
    private void showPrivilegeDialog(StarDiamondEntity starDiamond) {
        // Created on first use; the entity is passed to showGiftDialog on every call.
        if (privilegeDialog == null) {
            privilegeDialog = new BirthdayGiftDelegate(getActivity());
            addDelegate(privilegeDialog);
        }

        privilegeDialog.showGiftDialog(starDiamond);
    }
}
