/*
 * Shows a search-history list of mixed rows, where each row's kind comes from its HistoryEntity's
 * type: 1 an empty placeholder, 2 a keyword row, and 3 a clear-all row. The adapter adds no rows
 * of its own, so the caller builds the whole list, placeholder and clear rows included, and passes
 * it through setHistory. Clicks go to one SearchHistoryListener: a keyword row's delete icon calls
 * onHistoryClick with the entry, the row itself calls onKeywordClick with its keyword, and the
 * clear row calls onClearClick. Only keyword rows are bound to data; the other two are static
 * layouts.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class KuqunInviteSearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Public and also returned by getHistory; changes made directly to it are shown only after a
     * notify call.
     */
    public List<HistoryEntity> historyList = new ArrayList<>();

    /**
     * Used to inflate every row layout.
     */
    private Context context;

    public KuqunInviteSearchHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows rather than appending; list must not be null because addAll is called on
     * it.
     */
    public void setHistory(List<HistoryEntity> list) {
        historyList.clear();
        historyList.addAll(list);
        notifyDataSetChanged();
    }

    public List<HistoryEntity> getHistory() {
        return historyList;
    }

    public void clearHistory() {
        historyList.clear();
        notifyDataSetChanged();
    }

    /**
     * The view type is the entity's type from getItemViewType, so the layout chosen here follows
     * each entry's type field.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == 1) {//没有历史记录时
            View view = View.inflate(context, KuqunResources.layout.invite_history_empty_item, null);
            return new EmptyHolder(view);
        } else if (viewType == 2) {//历史记录
            View view = View.inflate(context, KuqunResources.layout.invite_history_item, null);
            final HistoryHolder holder = new HistoryHolder(view);
            // The listener field is read at click time, so a listener set after the holders were
            // created still receives clicks.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHistoryClick(holder.entity);
                    }
                }
            });


            // holder.entity is null until the first bind, so tapping an unbound row is ignored.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && holder.entity != null) {
                        listener.onKeywordClick(holder.entity.keyword);
                    }
                }
            });

            return holder;
        } else if (viewType == 3) {//清空历史记录
            View view = View.inflate(context, KuqunResources.layout.invite_history_clear_item, null);
            ClearHistoryHolder holder = new ClearHistoryHolder(view);
            holder.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClearClick();
                    }
                }
            });
            return holder;
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips binding for an empty list or a position outside 0..size-1.
        if (!ListUtils.isNotEmpty(historyList) || position < 0 || position > historyList.size() - 1) {
            return;
        }
        HistoryEntity entity = historyList.get(position);
        if (entity == null) {
            return;
        }

        // Only keyword rows take data; the empty and clear rows need no binding.
        if (holder instanceof HistoryHolder) {
            HistoryHolder historyHolder = (HistoryHolder) holder;
            historyHolder.entity = entity;
            historyHolder.keywordView.setText(entity.keyword);
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (!ListUtils.isNotEmpty(historyList)) {
            return -1;
        }
        if (historyList.get(position) != null) {
            return historyList.get(position).type;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * While null, all row clicks are ignored.
     */
    private SearchHistoryListener listener;

    public void setListener(SearchHistoryListener listener) {
        this.listener = listener;
    }

    public interface SearchHistoryListener {

        void onHistoryClick(HistoryEntity entity);

        void onClearClick();

        void onKeywordClick(String keyword);
    }

    /**
     * The type must be 1, 2 or 3 so that onCreateViewHolder can pick a layout; keyword is only
     * shown for type 2.
     */
    public static class HistoryEntity implements BaseEntity {
        public String keyword = "";

        public HistoryEntity(int type) {
            this.type = type;
        }

        public int type;
    }


    public static class HistoryHolder extends RecyclerView.ViewHolder {

        public HistoryEntity entity;

        private TextView keywordView;


        private ImageView deleteView;

        public HistoryHolder(View itemView) {
            super(itemView);
            keywordView = (TextView) itemView.findViewById(KuqunResources.id.invite_history_keyword);
            deleteView = (ImageView) itemView.findViewById(KuqunResources.id.invite_history_delete);
        }
    }

    public static class ClearHistoryHolder extends RecyclerView.ViewHolder {

        public TextView clearView;

        public ClearHistoryHolder(View itemView) {
            super(itemView);
            clearView = (TextView) itemView.findViewById(KuqunResources.id.invite_history_clear);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
