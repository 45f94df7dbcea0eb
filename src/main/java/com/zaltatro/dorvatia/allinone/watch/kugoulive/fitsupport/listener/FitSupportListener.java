/*
 * Empty class that implements BaseMarker and declares no members.
 */
package com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.listener;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class FitSupportListener implements BaseMarker {
}
