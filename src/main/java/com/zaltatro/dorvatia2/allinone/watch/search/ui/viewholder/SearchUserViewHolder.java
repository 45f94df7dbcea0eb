/*
 * Binds one StarEntity to a row and opens that user's info page, by kugouId, when the row is
 * clicked. The keyword to highlight is not passed to bind. It is read from the provider's
 * getSubtitle on each bind, so it follows the provider's value at that moment. The click listener
 * set in the constructor reads the user field, which bind replaces.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.search.KeywordHighlighter;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.SearchItem;

import java.util.Locale;

/**
 * A user in the search results: avatar, nickname (the keyword highlighted) and fans; a click opens
 * the user's page.
 */
public class SearchUserViewHolder extends RecyclerView.ViewHolder {

    private final SearchItem provider;
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final TextView fansView;
    private StarEntity user;

    public SearchUserViewHolder(View itemView, SearchItem provider) {
        super(itemView);
        this.provider = provider;
        avatarView = (ImageView) itemView.findViewById(R.id.fx_search_user_avatar);
        nicknameView = (TextView) itemView.findViewById(R.id.fx_search_user_nickname);
        fansView = (TextView) itemView.findViewById(R.id.fx_search_user_fans);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before any bind, after a bind to null, or refused by the throttle check
                // do nothing.
                if (user == null || !ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                ApplicationController.openUserInfoByUserId(v.getContext(), user.kugouId);
            }
        });
    }

    public void bind(StarEntity entity, int position) {
        // Stored before the null check, so a row rebound to null stops opening the previous user.
        this.user = entity;
        if (entity == null) {
            return;
        }
        String nickname = entity.nickname != null ? entity.nickname : "";
        SpannableString display = new SpannableString(nickname);
        // A null provider or an empty subtitle leaves the nickname shown plain, with no
        // highlighting.
        String keyword = provider != null ? provider.getSubtitle() : null;
        if (!TextUtils.isEmpty(keyword)) {
            KeywordHighlighter.highlight(keyword.toLowerCase(Locale.getDefault()), nickname.toLowerCase(Locale.getDefault()), display, 0, nicknameView);
        }
        nicknameView.setText(display);
        // For example, a fansCount of 35 is shown as "粉丝 35".
        fansView.setText("粉丝 " + entity.fansCount);
        ImageLoader.with2(itemView.getContext()).load(entity.logo).into(avatarView);
    }
}
