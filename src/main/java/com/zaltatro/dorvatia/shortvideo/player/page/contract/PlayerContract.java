package com.zaltatro.dorvatia.shortvideo.player.page.contract;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.entity.OpusInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The short-video player page split into the pager that shows the opus list (PageView) and the
 * presenter that feeds it and hears its page events (ListEventListener).
 */
public interface PlayerContract {

    /** The pager of the player page: one player fragment per opus. */
    interface PageView {
        /** Takes the presenter; it must be a ListEventListener. */
        void setPresenter(PresenterBase presenter);

        /** Finds the pager in the page and makes its adapter. */
        void init();

        /** A result for the page, handed on to the fragment being shown. */
        void onActivityResult(int requestCode, int resultCode, Object data);

        /** Covers (false) or uncovers (true) the playback of the fragment being shown. */
        void setPlaybackVisible(boolean visible);

        void notifyDataChanged();

        void setCurrentItem(int position);

        /** Shows the list at the position. */
        void setOpusList(ArrayList<OpusInfo> opusList, int currentPosition);

        /** Shows the changed list anew (new fragments) at the position. */
        void resetOpusList(ArrayList<OpusInfo> opusList, int currentPosition);

        /** Adds a loaded page at the end. */
        void appendOpusList(List<OpusInfo> opusList);

        /** Empties the pager. */
        void clearData();

        /** A player event (status: its code, data: its value) that concerns the list. */
        void handlePlayerEvent(int status, int type, Object data);

        View getView();
    }

    /** What the pager tells its presenter. */
    interface ListEventListener extends PresenterBase {
        void onListInit();

        void onListRefresh();

        /** Moves on: true drops the current opus (it can't be played), false goes to the next one. */
        void switchVideo(boolean isNext);

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);

        /** The player fragment of the opus at the position, with its arguments set. */
        Fragment createFragment(OpusInfo info, int position);
    }
}
