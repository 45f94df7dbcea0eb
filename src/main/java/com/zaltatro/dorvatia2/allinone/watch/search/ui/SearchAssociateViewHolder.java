/*
 * Binds one search-suggestion row for a star entity. It picks a live-status type and status label
 * from the entity's room kind, loads a resized avatar, and highlights the typed keyword inside the
 * trimmed nickname. A throttled click opens the room through enterRoom, posts a SearchEvent with
 * the nickname on EventBus2, and records a click statistic with the keyword, nickname and 1-based
 * position. enterRoom sets the search entry source first, then either opens a chat fragment for YS
 * rooms or builds a one-item room list and hands it to FALiveRoomRouter. The listener captures the
 * values of the latest bind, so a recycled holder reports the row it was last bound to.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.search.KeywordHighlighter;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper;

import java.util.ArrayList;

public class SearchAssociateViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shows the avatar together with the live-status marker that bindData chooses.
     */
    private FALiveStatusAvatarView avatarView;
    private TextView nicknameView;
    private View badgeView;
    private TextView statusText;

    public SearchAssociateViewHolder(View itemView) {
        super(itemView);

        avatarView = (FALiveStatusAvatarView) itemView.findViewById(R.id.fx_search_associate_avatar);
        nicknameView = (TextView) itemView.findViewById(R.id.fx_search_associate_content);
        badgeView = itemView.findViewById(R.id.fx_search_associate_status_view);
        statusText = (TextView) itemView.findViewById(R.id.fx_search_associate_status);
    }

    /**
     * A null entity returns at once and clears nothing, so the views keep whatever the previous
     * bind set.
     */
    public void bindData(final StarEntity entity, final String keyword, final int index) {
        if (entity == null) return;
        int type;
        // The checks run in priority order: video-party, then party, then YS, then a plain room.
        // An entity flagged as more than one kind gets the type and label of the first match.
        if (entity.isVideoPartyRoom()) {
            type = 2;
            statusText.setText(R.string.fx_playlist_status_video_party);
        } else if (entity.isPartyRoom()) {
            type = 3;
            statusText.setText(R.string.fx_playlist_status_party);
        } else if (entity.isYSRoom()) {
            type = 5;
            statusText.setText(R.string.fx_playlist_status_yanshou);
        } else {
            // Plain rooms get 1 when living and 0 otherwise, and both use the same status text.
            type = entity.isLiving() ? 1 : 0;
            statusText.setText(R.string.fx_search_status_live_view);
        }
        avatarView.setLiveStatus(type);
        avatarView.loadAvatar(ImageUrlHelper.resizeUrl(entity.logo, "200x200"));
        // A null nickname becomes empty text. The trimmed string is the one that is highlighted,
        // posted and logged.
        final String nickname = (entity.nickname == null ? "" : entity.nickname.trim());
        SpannableString result = new SpannableString(nickname);
        if (keyword != null) {
            // Both strings are lower-cased so matching ignores case, while the spans go onto the
            // original-case text. A null keyword shows the nickname without highlighting.
            KeywordHighlighter.highlight(keyword.toLowerCase(), nickname.toLowerCase(), result, 0, itemView);
        }
        nicknameView.setText(result);

        // Each bind replaces the listener with one that captures this bind's entity, nickname,
        // keyword and index.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click rejected by the 300 ms throttle does nothing: no navigation, no event
                // and no statistic.
                if (!ClickThrottle.tryAcquire300ms()) return;
                enterRoom(entity);
                EventBus2.getDefault().post(new SearchEvent(0, nickname));
                //统计 keyword关键词，nickname点中的昵称，index第几个关联词
                String statParams = ParamBuilder.create().put("s1", keyword).put("s2", nickname).toEscapedJson();
                // The position is logged 1-based, so index 0 is sent as "1_1" and index 4 as
                // "1_5".
                StatisticsEvents.onEvent(itemView.getContext(), FAStatisticsKey.fx_search_associatematch_click.getKey(),
                        "1_" + (index + 1), statParams);
            }
        });
    }

    /**
     * Dereferences entity without a null check. The click path only reaches it after bindData has
     * returned early on null.
     */
    public void enterRoom(StarEntity entity) {
        // The search entry source is set before either route is taken.
        SearchEntryHelper.updateSearchEntrySource("105_12");
        if (entity.isYSRoom()) {
            // Dorvatia mode uses a fixed chat key; otherwise the key comes from
            // getEnterRoomSuffix.
            String chatKey = CoreProvider.isDorvatiaMode() ? "2_3" : SearchEntryHelper.getEnterRoomSuffix();
            // YS rooms open by the entity's voice-live master id on the top activity, not on the
            // item view's context, and then return without using the router.
            CoreProvider.getProvider().getYsRoomHost().openKuqunChatFragmentByKgId(com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.getTopActivity(),
                    entity.getVoiceLiveMasterId(), 31, "", chatKey, null);
            return;
        }
        //走路由逻辑
        MobileLiveRoomListEntity listEntity = new MobileLiveRoomListEntity(false);
        ArrayList<MobileLiveRoomListItemEntity> listItemEntities = new ArrayList<>();
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        // The room id follows the same priority as bindData, so it matches the label shown:
        // video-party room id first, then party room id, then the entity's own roomId.
        if (entity.isVideoPartyRoom()) {
            item.setRoomId(entity.videoPartyRoom.roomId);
        } else if (entity.isPartyRoom()) {
            item.setRoomId(entity.partyRoom.roomId);
        } else {
            item.setRoomId(entity.roomId);
        }
        item.setNickName(entity.nickname);
        listItemEntities.add(item);
        listEntity.setLiveRoomLists(listItemEntities);
        // The router receives a single-item list marked as having no next page.
        listEntity.setHasNextPage(false);
        FALiveRoomRouter fx = FALiveRoomRouter.obtain().setLiveRoomListEntity(listEntity).setRefer(901);
        fx.setStarSignType(entity.getSignType());
        Source source = SearchEntryHelper.getEnterSource();
        // In Dorvatia mode the source's type is set to -1 (only when a source exists) and no
        // category source is set. Otherwise party rooms get setIsPartyRoom and other rooms get the
        // channel-room flag, and both are tagged "new_search_1".
        if (CoreProvider.isDorvatiaMode()) {
            if (source != null) source.setSourceType(-1);
            fx.setFAKeySource(source).setIsOfficialChannelRoom(entity.isChannelRoom()).enter(itemView.getContext());
        } else if (entity.isPartyRoom()) {
            fx.setFAKeySource(source).setCategorySource(0, "new_search_1").setIsPartyRoom(true).enter(itemView.getContext());
        } else {
            fx.setFAKeySource(source).setCategorySource(0, "new_search_1").setIsOfficialChannelRoom(entity.isChannelRoom()).enter(itemView.getContext());
        }
    }
}
