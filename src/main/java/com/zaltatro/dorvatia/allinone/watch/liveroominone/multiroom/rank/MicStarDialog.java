/*
 * Fetches talent-show mic-star details and shows them as a dialog of up to six avatar seats that
 * closes itself after a delay. showDetail calls the logged-in or guest endpoint of TalentShowApi,
 * stores the returned config through TalentShowConfigHelper, and hands the list to showDialog.
 * showDialog caches the list, inflates the layout, fills the seats across two columns, shows the
 * dialog and posts a delayed dismiss on a main-looper handler. The shared state is dialogRef,
 * which isDialogShowing, dismissDialog and the delayed dismiss all read, and the handler, whose
 * pending callbacks are cleared on dismiss and in destroy.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TalentShowConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.TalentShowApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.TalentShowDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MicStarDialog extends ResettableMediaDelegate {

    /**
     * Passed to MicStarDetailHelper.cacheMicStars so the cache knows which perspective the list
     * belongs to.
     */
    private boolean isAnchorMode = false;
    /**
     * Converted to milliseconds when the auto-dismiss is posted: 7 becomes 7000 ms.
     */
    private int dismissDelaySeconds = 7;

    public MicStarDialog(Activity activity, LiveRoomHost liveRoomHost, boolean isAnchorMode) {
        super(activity, liveRoomHost);
        this.isAnchorMode = isAnchorMode;
    }

    /**
     * Stays null until the first dialog is shown. Because it is weak, the dialog can be collected,
     * and every reader must null-check get().
     */
    private WeakReference<Dialog> dialogRef;
    /**
     * Returns before any request if a dialog is already up. The failure and network-error
     * callbacks are empty, so on those paths no dialog appears and nothing is reported.
     */
    public void showDetail(String talent, Class<? extends Activity> clazz) {
        if (isDialogShowing()) {
            return;
        }
        ResponseCallback<TalentShowDetailEntity> callback = new ResponseCallback<TalentShowDetailEntity>() {
            @Override
            public void onSuccess(TalentShowDetailEntity entity) {
                // Skips the callback once the activity is unavailable, so no dialog is built on a
                // finishing screen.
                if (isActivityUnavailable() || entity == null) {
                    return;
                }
                // Stores the config before showDialog runs, so it is in place before the dialog is
                // built.
                TalentShowConfigHelper.setConfig(entity.config);
                showDialog(entity.micStarList);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {

            }

            @Override
            public void onNetworkError() {

            }
        };
        // Only the endpoint differs by login state. Both share the same callback.
        if (GlobalUser.isLoggedIn()) {
            TalentShowApi.fetchLinkMicDetail(talent, clazz, callback);
        } else {
            TalentShowApi.fetchGuestLinkMicDetail(talent, clazz, callback);
        }
    }

    /**
     * Returns true only when a reference exists, its dialog has not been collected, and that
     * dialog reports isShowing.
     */
    public boolean isDialogShowing() {
        if (dialogRef != null) {
            Dialog dialog = dialogRef.get();
            if (dialog != null && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Created lazily on the first showDialog and bound to the main looper. It is reused for every
     * auto-dismiss and cleared in destroy.
     */
    private Handler handler;
    /**
     * A null or empty list returns before caching. A non-empty list is cached even when a dialog
     * is already showing or dialogs are suppressed, and in those cases nothing is drawn.
     */
    private void showDialog(List<MicStarDetailInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        MicStarDetailHelper.cacheMicStars(isAnchorMode, list);
        if (isDialogShowing()) {
            return;
        }
        // Skips drawing when LiveRoomInOneStaticCache reports that dialogs are suppressed, after
        // the list has already been cached.
        if(LiveRoomInOneStaticCache.isDialogSuppressed()) return;
        View view = LayoutInflater.from(getContext2()).inflate(AppResources.ResourceIds.LayoutIds.fx_talent_show_ranking_dialog_layout, null);
        // The column fields must be set before fillSeats, because it and collectSeats read them.
        leftColumn = (LinearLayout) findView(view,AppResources.ResourceIds.ViewIds.fx_talent_show_left_column);
        rightColumn = (LinearLayout) findView(view,AppResources.ResourceIds.ViewIds.fx_talent_show_right_column);

        fillSeats(list);


        // The dialog is shown before the listener and reference are set. isDialogShowing therefore
        // only sees it from the assignment below onward.
        Dialog dialog = com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2.createDialog(getActivity7(), view);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing every pending callback on dismiss means an earlier timer cannot fire
                // against a dialog that is already closed.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });
        dialogRef = new WeakReference<>(dialog);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The runnable looks the dialog up through dialogRef when it fires, and does nothing if it
        // was collected.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = dialogRef.get();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, dismissDelaySeconds * 1000);

    }

    /**
     * No-op unless isDialogShowing is true. The extra null check covers collection between the two
     * reads.
     */
    public void dismissDialog() {
        if (!isDialogShowing()) return;
        Dialog dialog = dialogRef.get();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    /**
     * Assigned on each showDialog from the freshly inflated view, and read only by fillSeats.
     */
    private LinearLayout leftColumn, rightColumn;

    /**
     * Uses at most six entries and picks the seat split from the count. For 1–3 entries the right
     * column is hidden and up to 3 left seats are used. 4 gives 2+2, 5 gives 3+2, and 6 or more
     * gives 3+3. Example: 5 entries fill left seats with list[0..2] and right seats with
     * list[3..4].
     */
    private void fillSeats(List<MicStarDetailInfo> list) {
        int count = Math.min(6, list.size());
        List<FrameLayout> seats = new ArrayList<>();

        // 收集可用座位（强制限制最大容量）
        if (count <= 3) {
            rightColumn.setVisibility(View.GONE);
            seats.addAll(collectSeats(leftColumn, 3));
        } else if (count == 4) {
            seats.addAll(collectSeats(leftColumn, 2));
            seats.addAll(collectSeats(rightColumn, 2));
        } else if (count == 5) {
            seats.addAll(collectSeats(leftColumn, 3));
            seats.addAll(collectSeats(rightColumn, 2));
        } else { // 6人
            seats.addAll(collectSeats(leftColumn, 3));
            seats.addAll(collectSeats(rightColumn, 3));
        }

        // 绑定数据（防止越界）
        int bindCount = 0;
        // Binds in seat order, left column first. The break stops at count, so for 2 entries with
        // 3 left seats collected, only the first two are bound.
        for (FrameLayout seat : seats) {
            if (bindCount >= count) break; // 关键：严格限制填充数量
            MicStarDetailInfo info = list.get(bindCount);
            bindSeat(seat, info);
            bindCount++;
        }
    }

    // 收集可用座位
    private List<FrameLayout> collectSeats(LinearLayout column, int maxNum) {
        if (column == null) {
            return new ArrayList<>();
        }
        boolean useSpace = maxNum < 3;
        List<FrameLayout> res = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            View child = column.getChildAt(i);
            if (child instanceof Space) {
                child.setVisibility(useSpace ? View.VISIBLE : View.GONE);
            } else if (child instanceof FrameLayout) {
                if (res.size() < maxNum) {
                    res.add((FrameLayout) child);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
        }
        return res;
    }
    /**
     * Looks only at the seat's direct children. Each ImageView gets the userLogo loaded as a
     * circle with the default avatar placeholder, and each TextView gets the nickName.
     */
    private void bindSeat(FrameLayout seat, MicStarDetailInfo info) {
        for (int i = 0; i < seat.getChildCount(); i++) {
            View child = seat.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView iv = (ImageView) child;
                ImageLoader.with2(getContext2())
                        .buildRequest(info.userLogo)
                        .circleCrop()
                        .placeholder(AppResources.ResourceIds.DrawableIds.fx_talent_show_avatar_default)
                        .into(iv);
            } else if (child instanceof TextView) {
                TextView tv = (TextView) child;
                tv.setText(info.nickName);
            }
        }
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public void destroy() {
        // Callbacks are cleared first so no delayed dismiss runs after teardown. Then the dialog
        // is closed and the superclass is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissDialog();
        super.destroy();
    }
}
