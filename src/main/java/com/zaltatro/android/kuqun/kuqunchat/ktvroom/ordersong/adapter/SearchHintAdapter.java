/*
 * Shows search hint texts as single-line rows. setHints replaces the list only when the new list
 * is non-empty, and clearHints is the only way to empty it. Each row stores its index in the item
 * view's tag. A tap passes a login check, reads the hint back by that index and forwards it to
 * SearchHintClickListener.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSongSearchHint;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索提示
 */
public class SearchHintAdapter extends RecyclerView.Adapter {

    /**
     * Backing list owned by the adapter; setHints copies entries into it rather than keeping the
     * caller's list.
     */
    private List<YsKtvSongSearchHint> hints = new ArrayList<>();

    private SearchHintClickListener hintListener;
    private Context context;

    /**
     * 查询
     *
     * @param context
     * @param hintListener
     */
    public SearchHintAdapter(Context context, SearchHintClickListener hintListener) {
        this.context = context;
        this.hintListener = hintListener;
    }

    /**
     * 重置
     */
    public void clearHints() {
        hints.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置提示
     *
     * @param hints
     */
    public void setHints(List<YsKtvSongSearchHint> hints) {
        // A null or empty list leaves the current hints shown; call clearHints to empty the list.
        if (ListUtils.isNotEmpty(hints)) {
            this.hints.clear();
            this.hints.addAll(hints);
            notifyDataSetChanged();
        }
    }

    /**
     * 复用的view
     *
     * @param parent
     * @param viewType
     * @return
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    /**
     * 刷新的view
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and always builds
        // SearchHintViewHolder.
        bindHint((SearchHintViewHolder) holder, position);
    }


    /**
     * 列表复用
     *
     * @param parent
     * @param viewType
     * @return
     */
    public SearchHintViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ku_view_ktv_search_list_item, parent, false);
        return new SearchHintViewHolder(view);
    }


    /**
     * 具体
     *
     * @param holder
     * @param position
     */
    public void bindHint(SearchHintViewHolder holder, final int position) {
        YsKtvSongSearchHint hint = hints.get(position);
        if (hint != null) {
            // The whole row is clickable, and its tag carries the index read back in
            // itemClickListener. A null hint skips this, leaving the holder's earlier content.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
            holder.hintView.setText(hint.getHintInfo());
        }
    }


    /**
     * 点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the login check fails, the tap is dropped and the listener is not called.
            if (!LoginChecker.checkLogin()) {
                return;
            }
            // The index is the one stored at the last bind, used to look the hint up in hints.
            int sourcePos = (int) v.getTag();
            YsKtvSongSearchHint hint = hints.get(sourcePos);
            if (hint != null && hintListener != null) {
                hintListener.onHintClick(hint);
            }
        }
    };


    /**
     * 外部回调
     */
    public interface SearchHintClickListener {
        void onHintClick(YsKtvSongSearchHint hint);
    }


    @Override
    public int getItemCount() {
        // The row count is exactly the number of hints; there are no header or footer rows.
        return hints.size();
    }


    /**
     * 对应的找到view
     */
    public static class SearchHintViewHolder extends RecyclerView.ViewHolder {

        private TextView hintView;

        public SearchHintViewHolder(@NonNull View itemView) {
            super(itemView);
            // The single text view that bindHint fills with the hint's text.
            hintView = (TextView) itemView.findViewById(R.id.ktv_search_hint_text);
        }
    }
}
