/*
 * Wraps the host room interface from CoreProvider to decide whether playback may start.
 * playWithConfirm runs the given action at once or after a confirm dialog, depending on the
 * current room and the target. blockIfBusy checks streaming first and linking second, and shows a
 * toast and returns true if either is active. isLiving and isLinking return false when there is no
 * host or the user is not in a room.
 */
package com.zaltatro.dorvatia.allinone.roomguard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigKey2;
import com.zaltatro.yusheng.allinone.adapter.contract.YsRoomHost;

public class LiveRoomGuard {

	public static void checkDownloadRes() {
		CoreProvider.getProvider().getYsRoomHost().checkDownLoadRes(false);
	}

	public static boolean isInYsRoom2() {
		return CoreProvider.getProvider().getYsRoomHost().isInYsRoom();
	}

	public static void playWithConfirm(Activity activity, boolean hasRedPacket, long roomId, Runnable r) {
		long liveRoomId = getCurrentOwnerId2();
		// enterNewRoom is true only when there is no red packet and either id is unknown (0 or
		// less) or both ids match. For example, in room 5, a target of 5 runs r directly, while a
		// target of 6 asks first; with a red packet, being in a room always asks.
		boolean enterNewRoom = !hasRedPacket && (roomId <= 0 || liveRoomId <= 0 || roomId == liveRoomId);
		// ask for confirmation before leaving the current room for another one
		if (LiveRoomGuard.isInYsRoom2() && !enterNewRoom) {
			DialogUtils.createConfirmDialog(activity, "是否前往新的直播间？", "确定", "取消", new DialogUtils.DialogClickListener() {
				@Override
				public void onOKClick(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
					// r may be null; confirming then only closes the dialog.
					if (r != null) {
						r.run();
					}
				}

				@Override
				public void onCancelClick(DialogInterface dialogInterface) {
					dialogInterface.dismiss();
				}
			}).show();
		} else {
			// Outside a room, or when staying in the same room, r runs at once with no dialog.
			if (r != null) {
				r.run();
			}
		}
	}

	public static long getCurrentOwnerId2() {
		return CoreProvider.getProvider().getYsRoomHost().getCurrentOwnerId();
	}

	public static String getConfig2(ConfigKey2 key) {
		return CoreProvider.getProvider().getYsRoomHost().getConfig(key);
	}

	/**
	 * 是否正在直播中
	 */
	public static boolean isLiving() {
		YsRoomHost host = CoreProvider.getProvider().getYsRoomHost();
		if (host != null && host.isInYsRoom()) {
			return host.isLiving();
		}
		return false;
	}

	/**
	 * 是否正在连麦中
	 */
	public static boolean isLinking() {
		YsRoomHost host = CoreProvider.getProvider().getYsRoomHost();
		if (host != null && host.isInYsRoom()) {
			return host.isLinking();
		}
		return false;
	}

	/**
	 * Returns true when playback must not start, and the toast gives the reason. Streaming is
	 * checked before linking, so at most one toast shows.
	 */
	public static boolean blockIfBusy(Context context) {
		if (isLiving()) {
			FxToast.show(context, "当前正在直播，无法播放", 0);
			return true;
		}
		if (isLinking()) {
			FxToast.show(context, "当前正在连麦，无法播放", 0);
			return true;
		}
		return false;
	}

}
