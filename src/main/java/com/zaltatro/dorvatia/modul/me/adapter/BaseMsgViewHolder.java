package com.zaltatro.dorvatia.modul.me.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.me.entity.MessageContentModel;
import com.zaltatro.dorvatia.resource.ResourceIds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system message row that binds its own message, in the system message layout. The body is read
 * as the list reads its generic messages: an optional "content" object holding title, msg, desc
 * and url; a url makes the row open it in the browser. A body that is not JSON is shown as text.
 */
public abstract class BaseMsgViewHolder extends RecyclerView.ViewHolder {

    private final TextView timeView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView actionView;
    private final View actionDivider;

    protected BaseMsgViewHolder(View itemView) {
        super(itemView);
        timeView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_time);
        titleView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_title);
        contentView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_content);
        actionView = (TextView) itemView.findViewById(ResourceIds.id.system_msg_action);
        actionDivider = itemView.findViewById(ResourceIds.id.system_msg_action_divider);
    }

    protected static View inflate(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.item_system_msg, parent, false);
    }

    public void bind(MessageContentModel item) {
        // Recycled rows keep the views of their last message, so everything is reset first.
        itemView.setOnClickListener(null);
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
        actionDivider.setVisibility(View.GONE);
        timeView.setText(SystemMsgAdapter.formatTime(item.getTime()));
        if (TextUtils.isEmpty(item.getMsg())) {
            return;
        }
        JSONObject msg;
        try {
            msg = new JSONObject(item.getMsg());
        } catch (JSONException e) {
            showText(contentView, item.getMsg());
            return;
        }
        JSONObject content = msg.optJSONObject("content");
        if (content != null) {
            msg = content;
        }
        String desc = msg.optString("desc");
        showText(titleView, msg.optString("title"));
        showText(contentView, msg.optString("msg") + (TextUtils.isEmpty(desc) ? "" : "\n" + desc));
        final String url = msg.optString("url");
        if (!TextUtils.isEmpty(url)) {
            actionView.setVisibility(View.VISIBLE);
            actionDivider.setVisibility(View.VISIBLE);
            actionView.setText("点击查看");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveBaseManager.getInstance().showBrowser(v.getContext(), url, true);
                }
            });
        }
    }

    private static void showText(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
