/*
 * Declares the presenter and view pair for the fun-effect editing page. The presenter handles
 * selection, removal, undo checks, locking, saving and a list of play parameters with a current
 * index. The view reacts to lifecycle, page visibility, tab and page changes, and progress
 * updates.
 */
package com.zaltatro.shortvideoapp.module.videoedit.contract;

import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoFunEntity;
import com.zaltatro.shortvideoapp.module.videoedit.model.VideoEditModel;

import java.util.ArrayList;

public interface FunContract {
    interface FunPresenter extends com.zaltatro.shortvideo.common.mvp.BasePresenter {
        boolean canUndo();

        void clearSelection();

        void finish();

        boolean isLocked();

        boolean isPlaying();

        boolean isReady();

        void lock();

        void refreshList();

        void removeItem(int index);

        void resetState();

        void save();

        void selectItem(int index);

        void setEnabled(boolean enabled);

        /**
         * Receives the whole ArrayList of play parameters plus an index into it, unlike
         * showPlayParam, which takes a single parameter.
         */
        void setPlayParams(ArrayList<VideoEditPlayParam> playParams, int index);

        void setTrack(int track);

        void setVisible(boolean visible);

        void showFunEntity(VideoFunEntity videoFunEntity);

        void showPlayParam(VideoEditPlayParam videoEditPlayParam);

        void startEdit();

        int getTotalCount();
    }

    interface FunView extends com.zaltatro.shortvideo.common.mvp.BaseView<com.zaltatro.shortvideo.common.mvp.BasePresenter> {
        void hideTips();

        void onPause();

        void onReady();

        void onResume();

        void onStart();

        void onStop();

        void onTabSelected(int tab);

        void refresh();

        void setCurrentPage(int page);

        void setPlaying(boolean playing);

        void setProgress(long progress);

        void showEffectData(VideoEditModel videoEditModel);

        void showMenu();

        /**
         * This is the only view method that returns a value, so the selected index can be read
         * back from the view side.
         */
        int getSelectedIndex();

        void onPageHidden();

        void onPageShown();
    }
}
