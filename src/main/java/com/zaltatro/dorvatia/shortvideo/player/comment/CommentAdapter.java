package com.zaltatro.dorvatia.shortvideo.player.comment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the comment strip over the short video (CommentFlipper): one line per comment,
 * "name: text" (a reply names whom it answers). The list given to setData is used as it is, so
 * the owner changes it and calls notifyDataSetChanged. A tap on a row goes to the listener.
 */
public class CommentAdapter extends BaseAdapter {

    public interface OnCommentClickListener {
        void onCommentClick(SVComment comment, int position);
    }

    private final Context context;
    private List<SVComment> data = new ArrayList<>();
    private OnCommentClickListener listener;

    public CommentAdapter(Context context, VideoPlayer playerInfo) {
        this.context = context;
    }

    public void setData(List<SVComment> data) {
        this.data = data != null ? data : new ArrayList<SVComment>();
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SVComment getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : createRow();
        final SVComment comment = getItem(position);
        row.setText(comment != null ? rowText(comment) : "");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && comment != null) {
                    listener.onCommentClick(comment, position);
                }
            }
        });
        return row;
    }

    private TextView createRow() {
        TextView row = new TextView(context);
        row.setTextColor(Color.WHITE);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        row.setSingleLine(true);
        row.setEllipsize(TextUtils.TruncateAt.END);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        row.setPadding(0, pad, 0, pad);
        return row;
    }

    private static String rowText(SVComment comment) {
        String name = TextUtils.isEmpty(comment.user_name) ? "" : comment.user_name;
        String content = comment.content != null ? comment.content : "";
        if (!TextUtils.isEmpty(comment.puser)) {
            return name + " 回复 " + comment.puser + "：" + content;
        }
        return name + "：" + content;
    }
}
