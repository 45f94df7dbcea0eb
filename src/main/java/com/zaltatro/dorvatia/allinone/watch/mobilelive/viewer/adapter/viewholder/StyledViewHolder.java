/*
 * Holds a message item with a container, an icon, a name label and a value label, inflated from
 * the styled message layout. The class fills in no text or icon itself. It only restyles its views
 * when setSelected is called, swapping the container background, both text colours and a rounded
 * background behind the value label.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.ViewerMessageAdapter.BaseMessageHolder;

public class StyledViewHolder extends BaseMessageHolder {
    public View container;
    public ImageView iconView;
    public TextView nameView;
    public TextView valueView;

    public static StyledViewHolder create(ViewGroup parent) {
        // Returns null instead of inflating when there is no parent or context, so callers must
        // check the result before use.
        if (parent == null || parent.getContext() == null) {
            return null;
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_mblive_styled_message_item, parent, false);
        return new StyledViewHolder(itemView);
    }

    private StyledViewHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.fx_mobile_live_message_background);
        iconView = itemView.findViewById(R.id.mb_live_msg_icon_iv);
        nameView = itemView.findViewById(R.id.mb_live_msg_star_name_tv);
        valueView = itemView.findViewById(R.id.mb_live_msg_star_value_tv);
    }

    @Override
    public void setSelected(boolean selected) {
        // The base behaviour runs first; this class then restyles its own views.
        super.setSelected(selected);
        Context context = itemView.getContext();
        if (selected) {
            container.setBackgroundResource(R.drawable.fx_mobile_live_game_bg);
            nameView.setTextColor(context.getResources().getColor(R.color.fx_mobile_live_star_name_color_selected));
            valueView.setTextColor(context.getResources().getColor(R.color.fx_mobile_live_star_item_color));
            // A new rounded drawable with a 10dp corner radius, converted to pixels for the screen
            // density, is built on every call rather than reused.
            DrawableBuilder builder = new DrawableBuilder().setColor(context.getResources().getColor(R.color.fx_mobile_live_star_value_bg_color_selected))
                    .setCornerRadius(DisplayUtils.dipToPx(context, 10.0F));
            ViewBackgroundHelper.apply(valueView, builder.build());
        } else {
            container.setBackgroundResource(R.drawable.fx_layer_mobile_live_chat_item_background);
            // In the unselected state, the name text and the value label's background use the same
            // colour resource, while the value text uses its own.
            nameView.setTextColor(context.getResources().getColor(R.color.fx_mobile_live_star_item_color));
            valueView.setTextColor(context.getResources().getColor(R.color.fx_mobile_live_star_value_color));
            DrawableBuilder builder = new DrawableBuilder().setColor(context.getResources().getColor(R.color.fx_mobile_live_star_item_color))
                    .setCornerRadius(DisplayUtils.dipToPx(context, 10.0F));
            ViewBackgroundHelper.apply(valueView, builder.build());
        }
    }
}
