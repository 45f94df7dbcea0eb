package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

/** Declared (never assigned) by UserInfoCardDelegate as its popupHelper field. */
public class UserCardPopupHelper {
}
