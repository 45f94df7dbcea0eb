/*
 * Chat row for a multiplayer game progress message, with a logo, a title and a button. The public
 * view fields are filled in by the caller, while this class only inflates the layout and applies
 * the theme. applyTheme sets the row background, the title and button text colors, and a freshly
 * built rounded drawable as the button background.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.chat.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.MobileChatAdapter;

/**
 * The four public view fields are looked up once in the constructor and are meant to be filled by
 * callers outside this class.
 */
public class MpGameProgressHolder extends MobileChatAdapter.BaseMsgHolder {

    public View progressLayout;
    public ImageView logoView;
    public TextView titleView;
    public TextView buttonView;

    /**
     * The factory returns null when the parent or its context is missing, so callers must check
     * the result before use.
     */
    public static MpGameProgressHolder create(ViewGroup parent) {
        if (parent == null || parent.getContext() == null) {
            return null;
        }
        // Inflated against the parent without attaching, which gives the row the parent's layout
        // params.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_chat_list_item_mp_game_progress_msg, parent, false);
        return new MpGameProgressHolder(contentView);
    }

    private MpGameProgressHolder(View itemView) {
        super(itemView);
        progressLayout = itemView.findViewById(R.id.fa_mp_game_progress_msg_layout);
        logoView = (ImageView) itemView.findViewById(R.id.fa_mp_game_progress_msg_logo_iv);
        titleView = (TextView) itemView.findViewById(R.id.fa_mp_game_progress_msg_title_tv);
        buttonView = (TextView) itemView.findViewById(R.id.fa_mp_game_progress_msg_btn);
    }

    @Override
    public void applyTheme(boolean isPCStyle) {
        Context context = itemView.getContext();

        if (isPCStyle) {
            progressLayout.setBackgroundResource(R.drawable.fa_pc_live_room_chat_item_bg);
            titleView.setTextColor(context.getResources().getColor(R.color.fa_c_666666));
            buttonView.setTextColor(context.getResources().getColor(R.color.fa_white));
            // PC style uses a red pill with white text, and mobile style uses a white pill with
            // dark text. Both use a corner radius of 10 dp converted to pixels.
            DrawableBuilder builder = new DrawableBuilder()
                    .setColor(context.getResources().getColor(R.color.fa_FF5555))
                    .setCornerRadius(DisplayUtils.dpToPx(context, 10.0F));
            // A new drawable is built and applied on every theme change rather than being shared
            // between rows.
            ViewBackgroundHelper.applyBackground(buttonView, builder.build());
        } else {
            progressLayout.setBackgroundResource(R.drawable.fa_mobile_live_room_chat_item_bg);
            titleView.setTextColor(context.getResources().getColor(R.color.fa_white));
            buttonView.setTextColor(context.getResources().getColor(R.color.fa_c_101010));
            DrawableBuilder builder = new DrawableBuilder()
                    .setColor(context.getResources().getColor(R.color.fa_white))
                    .setCornerRadius(DisplayUtils.dpToPx(context, 10.0F));
            ViewBackgroundHelper.applyBackground(buttonView, builder.build());
        }

    }
}
