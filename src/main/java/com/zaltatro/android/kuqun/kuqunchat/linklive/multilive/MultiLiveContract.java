package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import android.view.View;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunLiveSeat;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.SingingStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.m.HatEventMessage.HatItem;
import com.zaltatro.android.kuqun.main.aisound.entity.KuqunAiSoundChangeSyncEntity;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.List;

public interface MultiLiveContract {

    interface LiveHostContext {
        boolean isDoubleLive();

        KuQunChatFragment getChatFragment();
    }

    interface SeatPresenter extends LiveHostContext {

        boolean requestSeat(int action, long userId, int seatNo, int type, int status);
        void setLinkMember(KuQunMember member, boolean isCurrent);

        void onSeatClosed(int kugouId);
        void onSeatOpened(int kugouId);

    }

    interface SeatApplyListener {
        boolean requestSeat(int action, long userId, int seatNo, int type, int status);

        void cancelRequest();
    }

    interface SeatView extends SeatPresenter {

        void onSeatsChanged();
        void reset();

        void showCountdown();

        void showTips();
        void hideTips();
        int getSeatCount();
        View getSeatView();
        boolean isSeatOpen();

        void selectSeat(int seatNo);

        void updateMembers(List<KuQunMember> members);

        void hideUser(long userId);
        void dismissDialog();
        void updateSeatList(List<KuQunLiveSeat> liveSeatList,boolean needRefresh);
        void showUserStatus(long kugouId);

        void removeSeat(int seatNo);
        void updateSeat(int seatNo, KuQunMultiLiveSeatInfo seatInfo);
        void refreshSeat(int seatNo, KuQunMultiLiveSeatInfo seatInfo);
        void setSeatEnabled(int seatNo, boolean isOpen);
        void setSeatLocked(int seatNo, boolean isLock);
        void setMicOn(boolean isMicOn);
        void setSpeaking(boolean isSpeaking);

        void setRecording(boolean isRecording);
        void setApplying(boolean isApplying);

        void setInteractive(boolean isInteractive);
        void showSingingStatus(SingingStatusEntity singingStatusEntity);
        void showSystemMessage(MsgEntity msgEntity);
        void showMessage(KuqunMsgEntityForUI msg);
        void syncAiSound(KuqunAiSoundChangeSyncEntity sourcEntity);
        void setUserNickname(long kugouID,String name);
        void updateSeatUser(int seatNo, String coverUrl, long userId);
        void setLoading(boolean isLoading);

        void hideLoading();

        void refreshView();

        void highlightSeat(int seatNo);

        void clearSeats();
        void updateGiftList(List<HatItem> hats);
        void startAnimation();
        void stopAnimation();
        void pauseSeats();
        void resumeSeats();

        boolean enterSeatMode(int mode);

        void resetSeats();

        void releaseSeats();

        void setSeatSpeaking(int seatIdx, boolean speaking);
    }
}
