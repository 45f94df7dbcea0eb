/*
 * Loads a list of notices over HTTP and shows them in a fixed-size, centred dialog that cannot be
 * cancelled. requestNotices parses the raw JSON array into entities, creates the adapter on first
 * data and, if showNotices was called earlier, shows the dialog at that point. showNotices defers
 * through the pendingShow flag while no adapter exists; otherwise it inflates the views and builds
 * the dialog once, reusing both on later calls. The close and confirm buttons both dismiss the
 * panel.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.SpaceItemDecoration;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.protocol.CachedHttpProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.NoticeListProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.LiveNoticAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveNoticEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveNoticeDialog extends BaseViewerPanel implements View.OnClickListener {
    /**
     * Inflated on the first real show; getContentView returns null before that.
     */
    private View contentView;
    /**
     * Built once on first show and reused afterwards.
     */
    private Dialog noticeDialog;
    private RecyclerView recyclerView;
    /**
     * Null until notices arrive, so its presence marks that data is ready.
     */
    private LiveNoticAdapter noticAdapter;
    /**
     * Remembers a show request made before data arrived so the success callback can replay it.
     */
    private boolean pendingShow;

    public LiveNoticeDialog(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    public void showNotices() {
        // 数据未返回时先记下，数据返回后再弹出
        if (this.noticAdapter == null) {
            pendingShow = true;
            return;
        }
        // Views are inflated only once the adapter exists, so initViews never sets a null adapter
        // on the list.
        if (contentView == null) {
            initViews();
        }
        if (noticeDialog == null){
            // 275 by 400 dp, converted to pixels for the panel context.
            noticeDialog = createDialog(DisplayUtils.dpToPx(getPanelContext(), 275.0F), DisplayUtils.dpToPx(getPanelContext(), 400.0F));
            Window dialogWindow = noticeDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            // Neither back nor a touch outside closes it; only the two buttons do.
            noticeDialog.setCancelable(false);
            noticeDialog.setCanceledOnTouchOutside(false);
        }
        this.noticeDialog.show();
    }

    private void initViews() {
        // Inflated with no parent; the dialog supplies the window size.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.fx_live_notic_dialog_layout, null);
        recyclerView = contentView.findViewById(R.id.fx_live_notic_dialog_list);
        recyclerView.setLayoutManager(new FixLinearLayoutManager(getPanelContext(), RecyclerView.VERTICAL, false));
        // Adds 20 dp of spacing between notice items.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(getPanelContext(), 20.0F), 0, false));
        recyclerView.setAdapter(this.noticAdapter);
        contentView.findViewById(R.id.fx_live_notic_dialog_close).setOnClickListener(this);
        contentView.findViewById(R.id.fx_live_notic_dialog_sure).setOnClickListener(this);
    }

    public void requestNotices() {
        CachedHttpProtocol.JsonResponseHandler<String> callback = new CachedHttpProtocol.JsonResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    int length = jsonArray.length();
                    // An empty array leaves the adapter and any pending show untouched, so the
                    // dialog stays unshown.
                    if (length > 0) {
                        ArrayList<LiveNoticEntity> listData = new ArrayList<>(length);
                        JSONObject jsonObject;
                        LiveNoticEntity entity;
                        for (int i = 0; i < length; i++) {
                            entity = new LiveNoticEntity();
                            jsonObject = jsonArray.getJSONObject(i);
                            // optString keeps a missing key from throwing.
                            entity.title = jsonObject.optString("title");
                            entity.content = jsonObject.optString("content");
                            listData.add(entity);
                        }
                        // The adapter is created once; later responses only replace its notices.
                        if (LiveNoticeDialog.this.noticAdapter == null){
                            LiveNoticeDialog.this.noticAdapter = new LiveNoticAdapter();
                        }
                        LiveNoticeDialog.this.noticAdapter.setNotices(listData);
                        // Clears the flag first so the replayed call is not deferred again.
                        if (pendingShow) {
                            pendingShow = false;
                            LiveNoticeDialog.this.showNotices();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Set before the request; onSuccess then treats the response as a JSON array string.
        callback.setRawData(true);
        new NoticeListProtocol(getPanelContext()).request(callback);
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Confirm and close do the same thing: both just dismiss.
        if (i == R.id.fx_live_notic_dialog_sure || i == R.id.fx_live_notic_dialog_close) {
            dismiss();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still showing when the panel is destroyed.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
    }
}
