package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerMarker;

/**
 * The car gift notice card (socket 300120), parsed from the message content and queued with the
 * other notice cards of the title bar. No caller reads a field of it yet, so it declares none.
 */
public class CarGiftGiftAnimEntity implements BaseEntity, ViewerMarker {
}
