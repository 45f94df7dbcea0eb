package com.zaltatro.dorvatia.modul.mainframe.delegate;

import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

/**
 * Exposure and click reports of a classified room list; a list page registers one as a delegate
 * and its adapters look it up by this type.
 */
public interface ListExposureCallback {

    void reportListEntry(ClassifyTabEntity fromTab, ClassifyTabEntity toTab, int inoutType);

    void reportBiExposure(ClassifyTabEntity fromTab, ClassifyTabEntity toTab, HomeListAdapter adapter);

    void clearExposureRecords();

    void reportSameCityShow();

    void reportTabShowCount(ClassifyTabEntity frontTab, ClassifyTabEntity currentTab, HomeListAdapter adapter);

    void reportListStop(ClassifyTabEntity frontTab, ClassifyTabEntity currentTab, long startTime, HomeListAdapter adapter);

    void reportRoomClick(ClassifyTabEntity fromTab, ClassifyTabEntity toTab, HomeRoom homeRoom, int position, int isFromHistory);

    void reportLiveStarShow(ClassifyTabEntity currentTab);

    void reportRecentLiveShow(ClassifyTabEntity currentTab);

    void reportExposureWithClick(ClassifyTabEntity currentTab);
}
