/*
 * Gates debug log recording and handles a crash flag kept in shared preferences. recordLog records
 * to Sentry only when isEnabled holds (a live application and a per-user pick from FAConstant) and
 * isTagExcluded accepts the tag. markCrashPending sets the flag. A later uploadPendingCrash either
 * consumes the flag and deletes the cached crash file in the background, or reports isEnabled to
 * the callback on the main thread.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;

public class CrashLogUploader {

	public static boolean isEnabled() {
		if (AppFacade.getApplication() == null) {
			return false;
		}
		return FAConstant.isDebugLogUploadPick(GlobalUser.getUserId());
	}

	public static boolean isTagExcluded(String tag) {
		if (TextUtils.isEmpty(tag)) return true;
		String uploadTags = FAConstant.getStringConfig(FAConstantKey.fx_debug_log_upload_tags);
		// 未配置时不过滤任何tag
		if (TextUtils.isEmpty(uploadTags)) return false;
		// Entries are matched exactly, without trimming: with the list "net, ui", the tag "ui"
		// misses the entry " ui" and is excluded.
		String[] tags = uploadTags.split(",");
		for (String t : tags) {
			if (t.equals(tag)) return false;  // in the list — record
		}
		return true;  // not in list — exclude
	}

	public static void recordLog(String tag, String log) {
		if (!isEnabled()) return;
		if (isTagExcluded(tag) == false) {
			Sentry.instance().record("FxLogRecorder", tag, log);
		}
	}

	/**
	 * 有待上传Crash标记时清除标记并在后台处理crash文件，否则交给回调分支
	 */
	public static void uploadPendingCrash(final CrashCallback callback) {
		if (SpUtils.getBoolean(AppFacade.getApplication(), "SP_KEY_NEED_UPLOAD_CRASH", false)) {
			// The flag is cleared before the delete is queued, so a second call goes to the
			// callback branch; this branch never calls the callback.
			SpUtils.putBoolean(AppFacade.getApplication(), "SP_KEY_NEED_UPLOAD_CRASH", false);
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					FileUtils.deleteFile(AppRuntime.getContext().getCacheDir().getAbsolutePath() + "/dorvatia/crash.txt");
				}
			});
		} else {
			notifyOnMainThread(callback);
		}
	}

	private static void notifyOnMainThread(final CrashCallback callback) {
		// Read on the calling thread; the callback, which must not be null, gets that value.
		final boolean success = isEnabled();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(success);
			}
		});
	}

	/** 标记下次需要处理Crash日志 */
	public static void markCrashPending() {
		SpUtils.putBoolean(AppFacade.getApplication(), "SP_KEY_NEED_UPLOAD_CRASH", true);
	}

	public interface CrashCallback {
		void onResult(boolean success);
	}
}
