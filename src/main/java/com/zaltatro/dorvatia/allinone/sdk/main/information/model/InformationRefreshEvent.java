package com.zaltatro.dorvatia.allinone.sdk.main.information.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the user's profile information (labels and the like) changed elsewhere; the pages
 * showing it load it again.
 */
public class InformationRefreshEvent implements BaseMarker {
}
