/*
 * Builds its whole UI in code: a three-column grid of square cells backed by the covers list,
 * which one OpusCoverHelper.requestCoverList call in onCreate fills. A successful answer replaces
 * the list with its TYPE_ITEM entries and redraws the grid; a failure only shows a toast. Each
 * cell shows the cover picture with an audit label chosen by auditText. The optional prompt dialog
 * is opened right after the request starts and does not depend on its result.
 */
package com.zaltatro.shortvideo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.VideoCoverItemEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.VideoCoverListEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.OpusCoverHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The star's cover videos (VideoCoverListProtocol), each with its picture and audit state. With
 * extra_is_show_dialog the page first asks whether to make a new cover video; yes goes through the
 * opus check (OpusCoverHelper.checkOpusList) to the cover page.
 */
public class MyCoverVideoAvtivity extends BaseUIActivity {

    /**
     * Only one page of this size is requested; nothing here asks for a second page.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Read by the adapter and changed only in the success callback, which clears it before
     * refilling.
     */
    private final List<VideoCoverItemEntity> covers = new ArrayList<>();
    private CoverAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的封面视频");
        RecyclerView recyclerView = new RecyclerView(this);
        // Three columns, matching the width / 3 cell size in onCreateViewHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CoverAdapter();
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // Started before the dialog opens, so the list loads behind it.
        loadCovers();
        // getIntent is checked for null before the extra is read; without the extra, no dialog is
        // shown.
        if (getIntent() != null && getIntent().getBooleanExtra("extra_is_show_dialog", false)) {
            DialogUtils.showDialog(this, null, "是否制作新的封面视频？", "去制作", "取消",
                    new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            dialog.dismiss();
                            OpusCoverHelper.checkOpusList(MyCoverVideoAvtivity.this, null);
                        }
                    });
        }
    }

    private void loadCovers() {
        OpusCoverHelper.requestCoverList(this, PAGE_SIZE, new NetworkCallbacks.ResponseCallback<VideoCoverListEntity>() {
            @Override
            public void onSuccess(VideoCoverListEntity result) {
                // The answer can come after the page has started finishing; returning early leaves
                // the list and adapter untouched.
                if (isFinishing()) {
                    return;
                }
                // Clearing first makes an answer replace the old list rather than add to it; a
                // null result or null list leaves the grid empty.
                covers.clear();
                if (result != null && result.list != null) {
                    for (VideoCoverItemEntity item : result.list) {
                        // Null entries and any entry whose type is not TYPE_ITEM get no cell.
                        if (item != null && item.type == VideoCoverItemEntity.TYPE_ITEM) {
                            covers.add(item);
                        }
                    }
                }
                // A full refresh, because the whole list was replaced.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (!isFinishing()) {
                    // The server's errorMessage is shown directly.
                    FxToast.show(MyCoverVideoAvtivity.this, errorMessage);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isFinishing()) {
                    // A network error carries no message, so a fixed text is shown.
                    FxToast.show(MyCoverVideoAvtivity.this, "网络异常");
                }
            }
        });
    }

    /**
     * The checks run in this order, success, in progress, then failed, and the first match wins;
     * an item in none of these states gets an empty label.
     */
    private static String auditText(VideoCoverItemEntity item) {
        if (item.isAuditSuccess()) {
            return "审核通过";
        } else if (item.isAuditDoing()) {
            return "审核中";
        } else if (item.isAuditFail()) {
            return "审核未通过";
        }
        return "";
    }

    private class CoverAdapter extends RecyclerView.Adapter<CoverHolder> {

        @NonNull
        @Override
        public CoverHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            // Uses a third of the screen width, not the parent's, for both sides: on a 1080 px
            // wide screen each cell is 360 by 360.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            ImageView cover = new ImageView(parent.getContext());
            // Centre crop fills the square cell whatever the picture's aspect ratio.
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            TextView state = new TextView(parent.getContext());
            state.setTextColor(0xFFFFFFFF);
            // A half-transparent black bar behind white text keeps the label readable over any
            // picture.
            state.setBackgroundColor(0x80000000);
            state.setGravity(Gravity.CENTER);
            // Full width and wrapped height, pinned to the bottom of the cell.
            cell.addView(state, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return new CoverHolder(cell, cover, state);
        }

        @Override
        public void onBindViewHolder(@NonNull CoverHolder holder, int position) {
            // position is always within covers, because getItemCount returns its size.
            VideoCoverItemEntity item = covers.get(position);
            ImageLoader.with2(holder.cover.getContext()).load(item.imgUrl).into(holder.cover);
            holder.state.setText(auditText(item));
        }

        @Override
        public int getItemCount() {
            return covers.size();
        }
    }

    /**
     * Keeps the two child views built in onCreateViewHolder, so binding does not have to search
     * the cell for them.
     */
    private static class CoverHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView state;

        CoverHolder(FrameLayout cell, ImageView cover, TextView state) {
            super(cell);
            this.cover = cover;
            this.state = state;
        }
    }
}
