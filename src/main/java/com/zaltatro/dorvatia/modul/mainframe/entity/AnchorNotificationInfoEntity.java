package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The anchor notification the anchor dialog shows; AnchorDialogPresenter hands it to the view as
 * loaded.
 */
public class AnchorNotificationInfoEntity implements BaseEntity {
}
