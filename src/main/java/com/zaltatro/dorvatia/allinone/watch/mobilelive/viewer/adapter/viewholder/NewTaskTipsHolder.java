package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener.ViewerEventListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NewTaskCenterTipsMsg;

public class NewTaskTipsHolder extends ViewerMessageAdapter.BaseMessageHolder {
    public TextView buttonView;
    public TextView contentView;
    public ImageView iconView;
    public TextView titleView;

    public static NewTaskTipsHolder create(ViewGroup parent) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_task_tips_item, parent, false);
        return new NewTaskTipsHolder(root);
    }

    private NewTaskTipsHolder(View itemView) {
        super(itemView);
        this.iconView = (ImageView) itemView.findViewById(R.id.task_tips_icon);
        this.titleView = (TextView) itemView.findViewById(R.id.task_tips_title);
        this.contentView = (TextView) itemView.findViewById(R.id.task_tips_content);
        this.buttonView = (TextView) itemView.findViewById(R.id.task_tips_button);
    }

    public void bind(final NewTaskCenterTipsMsg msg, final ViewerEventListener.Callback2<MobileSocketEntity> listener) {
        if (msg == null || msg.content == null) {
            return;
        }
        ImageLoader.with(this.iconView.getContext()).load(msg.content.leftIconImg).into(this.iconView);
        if (!TextUtils.isEmpty(msg.content.title)) {
            this.titleView.setText(msg.content.title);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        this.contentView.setText(msg.content.content);
        this.buttonView.setText(msg.content.rightButtonText);
        this.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && msg != null) {
                    listener.onResult2(msg);
                }
            }
        });
    }

    @Override
    public void setSelected(boolean isCurrentUser) {
        try {
            if (isCurrentUser) {
                this.titleView.setTextColor(ColorUtils2.parseColorOrDefault("", R.color.accent_text));
                this.contentView.setTextColor(ColorUtils2.parseColorOrDefault("", R.color.accent_text));
                this.itemView.setBackgroundResource(R.drawable.chat_item_bg_alt);
                this.buttonView.setTextColor(ColorUtils2.parseColorOrDefault("", -1));
                this.buttonView.setBackgroundResource(R.drawable.task_tips_button_bg_alt);
            } else {
                this.titleView.setTextColor(ColorUtils2.parseColorOrDefault("", -1));
                this.contentView.setTextColor(ColorUtils2.parseColorOrDefault("", -1));
                this.itemView.setBackgroundResource(R.drawable.chat_item_bg);
                this.buttonView.setTextColor(ColorUtils2.parseColorOrDefault("", R.color.task_tips_button_text));
                this.buttonView.setBackgroundResource(R.drawable.task_tips_button_bg);
            }
        } catch (Exception e) {
        }
    }
}
