/*
 * Loads the current user's past lotteries from the lottery service and lists each as one line of
 * text in a bottom sheet. showLotteryDialog builds the views once and requests the history again
 * on every opening. The response fills rows, which the adapter reads directly. A text view laid
 * over the list shows the loading, error or empty message; showState(null) hides it and uncovers
 * the list.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui.lottery;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The star's earlier lotteries (the prize, the number of winners and the shares each won), read
 * from the lottery service the lottery is set up with, opened from the bottom of the room.
 */
public class LotteryHistoryDialog {

    private final Activity activity;
    private Dialog dialog;
    private TextView stateView;
    /**
     * Formatted lines shared by the adapter and the load callback; they are cleared at the start
     * of each answer that arrives while the activity is not finishing.
     */
    private final List<String> rows = new ArrayList<>();
    /**
     * Kept as a field so that the load callback can call notifyDataSetChanged.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public LotteryHistoryDialog(Activity activity) {
        this.activity = activity;
    }

    public void showLotteryDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog and its views are built only once, but every call starts a new load, so the
        // list takes in lotteries held since the last opening.
        if (dialog == null) {
            buildDialog();
        }
        dialog.show();
        loadHistory();
    }

    /** The room is closing: the dialog is closed and let go. */
    public void destroy() {
        // Forgets the dialog, so the next showLotteryDialog builds the views again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void buildDialog() {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(activity);
                int padding = DisplayUtils.dip2px(activity, 15.0f);
                // The vertical padding is half of the 15 dp in pixels, rounded down by integer
                // division.
                row.setPadding(padding, padding / 2, padding, padding / 2);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                row.setTextColor(Color.BLACK);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the list and at the same full size, so it covers the list whenever it is
        // visible.
        stateView = new TextView(activity);
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextColor(Color.GRAY);
        root.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dialog = new Dialog(activity, ResourceIds.ResStyle.dialog_theme);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet is full width, 415 dp tall and placed at the bottom of the screen.
            lp.height = DisplayUtils.dip2px(activity, 415.0f);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void showState(String text) {
        stateView.setText(text);
        // Null hides the overlay; any text, even an empty one, shows it.
        stateView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private void loadHistory() {
        // The overlay covers the previous rows until the answer arrives.
        showState("加载中…");
        // The app id, the user's id and the token travel as headers, and the user id also goes as
        // a query parameter of the GET.
        HttpClientFactory.newDefaultClient()
                .setUrl("https://live.service.example/biz/passlottery/api/plotteryapi/history")
                .setConfigKey(new FxConfigKey("api.fx.passlottery.history"))
                .addHeader(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .addParam("kugouid", GlobalUser.getKugouId())
                .get()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // If the activity is finishing, neither the rows nor the views are
                        // touched.
                        if (activity.isFinishing()) {
                            return;
                        }
                        // Cleared before parsing, so a rejected answer leaves an empty list
                        // instead of the previous rows.
                        rows.clear();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only a reCode of 0 counts as success. A missing reCode reads as -1
                            // and fails, showing the server's msg or, without one, the default
                            // failure text.
                            if (json.optInt("reCode", -1) != 0) {
                                showState(json.optString("msg", "加载失败"));
                                return;
                            }
                            JSONArray list = json.optJSONArray("data");
                            // A missing data array adds no rows and ends in the no-records text.
                            for (int i = 0; list != null && i < list.length(); i++) {
                                JSONObject item = list.optJSONObject(i);
                                if (item == null) {
                                    continue;
                                }
                                // With award_name "A", award_per_num 2 and award_winner_num 5, for
                                // example, the line reads "A × 2，5人中奖"; missing numbers read as 0.
                                rows.add(item.optString("award_name") + " × " + item.optInt("award_per_num")
                                        + "，" + item.optInt("award_winner_num") + "人中奖");
                            }
                        } catch (Exception e) {
                            // Any parse error shows the failure text, and rows keeps whatever was
                            // added before the error.
                            showState("加载失败");
                            return;
                        } finally {
                            // Runs on every path after the clear, including both early returns, so
                            // the list always matches rows.
                            adapter.notifyDataSetChanged();
                        }
                        // An empty result shows the no-records text; otherwise the overlay is
                        // hidden.
                        showState(rows.isEmpty() ? "暂无抽奖记录" : null);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (!activity.isFinishing()) {
                            // A null or empty message falls back to the default failure text.
                            showState(errorMessage == null || errorMessage.isEmpty() ? "加载失败" : errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!activity.isFinishing()) {
                            // The rows are not cleared here, so earlier rows stay under the
                            // overlay.
                            showState("网络异常");
                        }
                    }
                });
    }
}
