package com.zaltatro.android.permission;

import android.text.TextUtils;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.common.helper.FAPermissionTimeChecker;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;

public class PermissionUtils {

	public static boolean checkPermission (boolean checkPermi, String error){
		if (TextUtils.isEmpty(error)) {
			return true;
		}
		if (checkPermi) {
			return true;
		} else {
			if (error.equals("")) {
				return FAPermissionTimeChecker.checkPermissionTime(AppContext.getContext(),
						8, PermissionHelper.getLastPermissionCheckTime());
			} else {
				if (KgLog.isLogEnabled()) {AppContext.showDebugMessage("" + error);}
				return false;
			}
		}
	}
	
	public static void logIfNotEmpty (String error){
		if (TextUtils.isEmpty(error)) {
			return;
		}
		if (error.equals("")) {
			FAPermissionTimeChecker.checkPermissionTime(AppContext.getContext(),
					8, PermissionHelper.getLastPermissionCheckTime());
		} else {
			if (KgLog.isLogEnabled()) {KgLog.logError("" + error);}
		}
	}
}
