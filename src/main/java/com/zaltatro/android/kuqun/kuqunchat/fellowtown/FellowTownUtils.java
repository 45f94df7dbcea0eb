/*
 * Static helpers for the fellow-town star feature. They shorten location strings, render names
 * into cached label bitmaps, show one reward dialog at a time, read a location from JSON, swap
 * image size specs in URLs and send a close-room request. An instance owns one close-game
 * confirmation dialog, created on first use and reused. While that dialog is shown, the instance
 * is registered on the event bus, so a FellowStarRoomOpenOrCloseEvent dismisses it; its dismiss
 * listener unregisters the instance. Static state shared by all callers is the bitmap cache, keyed
 * by label text, and the current reward dialog.
 */
package com.zaltatro.android.kuqun.kuqunchat.fellowtown;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog;
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowTownManRewardRoomNoticeEntity;
import com.zaltatro.android.kuqun.kuqunchat.event2.FellowStarRoomOpenOrCloseEvent;
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowRewardDialog;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.slidebar.adapter.KuqunSlideBarAdapter;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.pr.network.PartyRelationRequest;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 老乡之星玩法-工具类
 */
public class FellowTownUtils {
    public static String smallSizeSpec = "45x45";
    public static String largeSizeSpec = "100x100";

    /**
     * Label bitmaps keyed by the label text; the field is public and non-final, so
     * createLabelBitmap recreates it if it has been set to null.
     */
    public static ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();

    /**
     * Prefixes removed by stripProvinceName, checked in array order.
     */
    static String[] provinceNames = new String[]{"北京市", "上海市", "广东省", "天津市", "重庆市", "安徽省",
            "澳门", "福建省", "甘肃省", "广西", "贵州省", "海南省", "河北省", "河南省", "黑龙江",
            "湖北省", "湖南省", "吉林省", "江苏省", "江西省", "辽宁省", "内蒙古", "宁夏", "青海省",
            "山东省", "山西省", "陕西省", "四川省", "台湾省", "西藏", "香港", "新疆", "云南省", "浙江省"};

    /**
     * Removes each listed province prefix the string starts with, then every "市". Example:
     * "广东省深圳市" loses "广东省" and becomes "深圳市", then the replace gives "深圳". The loop keeps checking
     * later names against the shortened string. Empty or null input gives "".
     */
    public static String stripProvinceName(String sz) {
        if (TextUtils.isEmpty(sz)) {
            return "";
        }
        for (String pName : provinceNames) {
            try {
                if (sz.startsWith(pName)) {
                    sz = sz.substring(pName.length());
                }
            } catch (Exception err) {
            }
        }
        return sz.replace("市", "");
    }

    public static Bitmap createLabelBitmap(Context context, String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (bitmapCache == null) {
            bitmapCache = new ConcurrentHashMap<>();
        }
        // A cached bitmap is reused only while it is not recycled; otherwise a new one is rendered
        // and replaces the entry.
        if (bitmapCache.get(name) != null && !bitmapCache.get(name).isRecycled()) {
            return bitmapCache.get(name);
        }
        try {
            // Renders the name through an off-screen TextView: one line, at most 4 ems with an end
            // ellipsis, bold 8dp text on the label background.
            TextView textView = new TextView(context);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxEms(4);
            textView.setMaxLines(1);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(context.getResources().getColor(KuqunResources.color.fellow_label_text));
            textView.setText(name);
            int p1 = SystemUtils.dpToPx(context, 5.0F), p2 = SystemUtils.dpToPx(context, 1.0F);
            textView.setPadding(p1, p2, p1, p2);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setBackground(context.getResources().getDrawable(KuqunResources.drawable.fellow_label_background));
            textView.setDrawingCacheEnabled(true);
            // The view has no parent, so it must be measured with UNSPECIFIED specs and laid out
            // at its measured size; otherwise its width and height stay 0 and there is nothing to
            // draw.
            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
            // Any exception here, including one from a null drawing cache, falls through to the
            // null return.
            Bitmap b = Bitmap.createBitmap(textView.getDrawingCache());
            textView.destroyDrawingCache();
            if (b != null) {
                bitmapCache.put(name, b);
                return b;
            }

        } catch (Exception err) {

        }
        return null;
    }

    private static FellowRewardDialog currentDialog;

    public static void showRewardNotice(KuQunChatFragment fragment, FellowRewardDialog.Listener confirmCallback
            , FellowTownManRewardRoomNoticeEntity entity) {
        if (entity == null) {
            return;
        }
        // At most one tracked reward dialog is showing: a showing one is dismissed before the new
        // one is built.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        // The static layout flag is set before construction. It is true when the vote is 0 or less
        // and the socket type is not 305859, so vote 0 with any other type gives true and vote 3
        // gives false.
        FellowRewardDialog.altLayout = entity.getVote() <= 0 &&
                entity.getFellowSocketType() != 305859;
        currentDialog = new FellowRewardDialog(fragment, confirmCallback, entity);
        currentDialog.show();
        // Clears the field only if it still points at the dismissed dialog, so a late dismissal of
        // an older dialog cannot drop a newer one.
        currentDialog.setOnDismissListener(dialog -> {
            if (currentDialog == dialog) {
                currentDialog = null;
            }
        });
    }

    /**
     * For the current user, the stripped location is tried first. The member's stored location is the
     * fallback, and any failure there leaves "". The result is always "" when the location equals
     * "保密".
     */
    public static String getUserLocation(long userId) {
        String userLocation = "";
        if (userId == UserInfoHelper.getUserId()) {
            userLocation = stripProvinceName(YSFacade.getAdapter().getChannel());
        }
        if (TextUtils.isEmpty(userLocation)) {
            try {
                userLocation = KuQunMemberHelper.getMember(userId).getLocation();
            } catch (Exception ex) {
            }
        }
        if (!"保密".equals(userLocation)) {
            return userLocation;
        }
        return "";
    }

    /**
     * optString yields "" when the key is absent; null or malformed JSON lands in the catch and
     * also gives "".
     */
    public static String parseLocation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optString("location");
        } catch (Exception err) {

        }
        return "";
    }

    /**
     * Created once by createDialog and reused by every later showCloseGameDialog call on this
     * instance.
     */
    private CenteredPopDialog dialog;

    public void showCloseGameDialog(BaseFragment fragment, DialogActionListener listener) {
        // Does nothing unless the fragment exists and is alive, since the dialog is built from its
        // activity.
        if (fragment == null || !fragment.isAlive()) {
            return;
        }
        dismissDialog();
        createDialog(fragment);
        dialog.setTitle("关闭老乡之星玩法");
        dialog.setTitleVisible(true);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        dialog.setMessage("确认关闭玩法吗？关闭后本场次不计入胜利次数。");
        dialog.setNegativeText("取消关闭");
        dialog.setPositiveText("确认关闭");

        dialog.setOnDialogClickListener(listener);
        // Bus registration happens only when the dialog is actually shown, which pairs it with the
        // unregistration in the dismiss listener.
        if (!dialog.isShowing()) {
            dialog.show();
            registerEventBus();
        }
        // Every dismissal unregisters this instance from the bus; errors there are ignored.
        dialog.setOnDismissListener(dialog -> {
            try {
                BusRegistry.unregister2(this);
            } catch (Exception err) {
            }
        });
    }


    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void createDialog(BaseFragment fragment) {
        if (dialog == null) {
            dialog = new CenteredPopDialog(fragment.getActivity());
            dialog.setIcon(false, KuqunResources.drawable.close_game_dialog_icon);
        }
    }


    /**
     * Registers under this class's loader and name so onEventMainThread receives events. A failure
     * is swallowed, and the dialog then does not react to room events.
     */
    private void registerEventBus() {
        try {
            BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        } catch (Exception err) {
        }
    }

    /**
     * Bus handler while registered: any star room open or close event closes the confirmation
     * dialog.
     */
    public void onEventMainThread(FellowStarRoomOpenOrCloseEvent event) {
        dismissDialog();
    }

    //将小图片地址转换成大图片地址
    public static String toLargeImageUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        // Example: "a_45x45.jpg" becomes "a_100x100.jpg". Every occurrence is replaced, and null,
        // empty or spec-free paths come back unchanged.
        if (path.contains(smallSizeSpec)) {
            path = path.replace(smallSizeSpec, largeSizeSpec);
        }
        return path;
    }

    public static void requestCloseRoom(final KuqunSlideBarAdapter.SwitchableRoom room) {
        // Asks the server to close the room with masterCloseRoom set to 1. If a room is given, it
        // is marked done on success and not done on failure or network error.
        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("masterCloseRoom", 1);
        PartyRelationRequest.switchPlay(new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (room != null) {
                    room.setSwitchDone(true);
                }

            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (room != null) {
                    room.setSwitchDone(false);
                }
            }

            @Override
            public void onNetworkError() {
                if (room != null) {
                    room.setSwitchDone(false);
                }

            }
        }, "default", "", fields);
    }
}
