/*
 * Row showing the no-result message of a search. The text view is looked up once in the
 * constructor, and bindKeyword sets its text each time the row is bound.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * The empty state of a search: tells that nothing was found for the keyword.
 */
public class SearchAnchorViewHolder2 extends RecyclerView.ViewHolder {

    private final TextView tipView;

    public SearchAnchorViewHolder2(View itemView) {
        super(itemView);
        tipView = (TextView) itemView.findViewById(R.id.fx_search_empty_text);
    }

    public void bindKeyword(String keyword) {
        // A null or empty keyword gets the generic message; any other keyword is quoted inside the
        // message.
        if (TextUtils.isEmpty(keyword)) {
            tipView.setText("没有找到相关结果");
        } else {
            tipView.setText("没有找到与“" + keyword + "”相关的结果");
        }
    }
}
