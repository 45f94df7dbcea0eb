/*
 * Lists search suggestions in a RecyclerView and colors the first place the current keyword
 * appears in each suggestion's text. setHints stores the keyword and replaces the list together.
 * The keyword is read at bind time, so each rebind uses the latest one. Each row keeps its
 * position in the view tag, and the shared click listener reads it back to pass the matching
 * suggestion to the listener.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSongSearchHint;
import com.zaltatro.yusheng.pr.util.LoginChecker;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SongSearchHintAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<YsKtvSongSearchHint> hints = new ArrayList<>();
    private String keyword;
    private OnHintClickListener listener;
    /**
     * Ignores taps while LoginChecker.canClick() is false. Otherwise the tag set in
     * bindHintViewHolder selects the suggestion from the current list.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!LoginChecker.canClick()) {
                return;
            }
            //①处理点击具体条目
            int position = (int) v.getTag();
            YsKtvSongSearchHint hint = hints.get(position);
            if (hint != null && listener != null) {
                listener.onHintClicked(hint);
            }
        }
    };

    public SongSearchHintAdapter(Context context, OnHintClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clearHints() {
        this.hints.clear();
        notifyDataSetChanged();
    }

    /**
     * Both branches store the keyword and clear the old list. A null or empty list leaves no rows,
     * so the count drops to 0.
     */
    public void setHints(String keyword, List<YsKtvSongSearchHint> hints) {
        if (ListUtils.isNotEmpty(hints)) {
            this.keyword = keyword;
            this.hints.clear();
            this.hints.addAll(hints);
            notifyDataSetChanged();
        } else {
            this.keyword = keyword;
            this.hints.clear();
            notifyDataSetChanged();
        }
    }

    public HintViewHolder createHintViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.song_search_hint_item, parent, false);
        return new HintViewHolder(view);
    }

    public void bindHintViewHolder(HintViewHolder holder, int position) {
        //②绑定数据
        YsKtvSongSearchHint hint = hints.get(position);
        if (hint != null) {
            // Tag and listener are set on every bind because holders are reused across positions.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
            String text = hint.getHintInfo();
            if (!TextUtils.isEmpty(text)) {
                SpannableString spannableString = new SpannableString(text);
                // indexOf is case-sensitive and finds only the first match. For text "abcab" and
                // keyword "ab", the span covers characters 0 to 2 only. With no match, the text
                // stays uncolored.
                if (!TextUtils.isEmpty(keyword)) {
                    int start = text.indexOf(keyword);
                    if (start != -1){
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), KuqunResources.ColorIds.keyword_highlight)), start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                holder.hintText.setText(spannableString);
            } else {
                // An empty hint clears the text view so a reused row does not keep an earlier
                // suggestion.
                holder.hintText.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return hints.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderG, int position) {
        // The cast holds because onCreateViewHolder only ever creates HintViewHolder, whatever the
        // view type.
        SongSearchHintAdapter.HintViewHolder holder = (HintViewHolder) holderG;
        bindHintViewHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHintViewHolder(parent, viewType);
    }

    public static class HintViewHolder extends RecyclerView.ViewHolder {
        private TextView hintText;

        public HintViewHolder(@NonNull View itemView) {
            super(itemView);
            hintText = itemView.findViewById(KuqunResources.IdRes.hint_text);
        }

    }

    public interface OnHintClickListener {
        void onHintClicked(YsKtvSongSearchHint hint);
    }
}
