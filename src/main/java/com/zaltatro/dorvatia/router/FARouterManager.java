/*
 * Maps page identifiers to activity class names and starts those activities, and also starts
 * implicit-action intents. init fills the route table, first from the business manager and then by
 * reflectively merging a "map" field from a protocol class, so page lookups only succeed after it
 * runs. Every int-page overload turns the number into its decimal string and goes through the
 * six-argument startActivity, which consults the global interceptor, then the registered listener,
 * then the table, and returns a status code. startAction builds implicit intents and reports
 * success as a boolean, and the URI-building startKugou goes through it.
 */
package com.zaltatro.dorvatia.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.enter.ViewPreInflater;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FARouterManager {

	/**
	 * Return codes of startActivity; 404 comes only from ActivityNotFoundException.
	 */
	public final static int STATUS_SUCC = 0;
	public final static int STATUS_PAGE_INTERCER = 1; // 页面跳转被拦截
	public final static int STATUS_ERROR_PARAMETER = 2; // 错误的参数
	public final static int STATUS_OTHER_ERROR = 3; // 其它错误
	public final static int STATUS_NO_CLASS_FOUND = 4;//获取 class 失败
	public final static int STATUS_ACT_NO_FOUND = 404; //ActivityNotFoundException 404
	
	private static final String TAG = "FxRouterManager";

	/**
	 * volatile is required by the double-checked locking below, so another thread never sees a
	 * partly constructed instance.
	 */
	private static volatile FARouterManager sInstance = null;

	public static FARouterManager getInstance() {
		if (null == sInstance) {
			synchronized (FARouterManager.class) {
				if (null == sInstance) {
					sInstance = new FARouterManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Keys are page identifiers as strings, such as "1001" for int page 1001, and values are fully
	 * qualified activity class names.
	 */
	private HashMap<String, String> mRouterMap = new HashMap<String, String>();
	private IPageIntercept mPageInterceptListener = null;

	public void init() {
		// 业务注册
		LiveBaseManager.getInstance().initRounterMap(mRouterMap);
		try {
			// If this class is absent, the exception is logged and only the business-registered
			// routes remain.
			Class<?> clazz = Class
					.forName("com.zaltatro.dorvatia.router.RouterProtocolManager");
			// The class needs a public no-argument constructor; the instance is passed to get so
			// the field may be static or per-instance.
			Object theClass = clazz.newInstance();

			Field mapField = clazz.getField("map");// Map字段
			mapField.setAccessible(true);
			
			HashMap<String, String> mapObject = (HashMap<String, String>) mapField
					.get(theClass);

			// 增量化加载字段
			if (mapObject != null && !mapObject.isEmpty()) {

				// putAll overwrites, so a reflective entry replaces a business entry with the same
				// key, and calling init again re-merges both.
				mRouterMap.putAll(mapObject);
				Log.d(TAG, "=== mRouters.Size === " + mRouterMap.size());
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
		}

	}

	/**
	 * Only one listener is held; registering replaces the previous one.
	 */
	public void registPageInterceptListener(IPageIntercept pageInterceptListener) {
		mPageInterceptListener = pageInterceptListener;
	}

	public void unregistPageInterceptListener() {
		mPageInterceptListener = null;
	}
	

	public int startActivity(Context ctx, int pageName) {
		return startActivity(ctx, pageName, null);
	}
	
	public int startActivityForResult(Activity ctx, int pageName, int requestCode) {
		return startActivityForResult(ctx, pageName, null, requestCode);
	}
	
	public int startActivityForResult(Activity ctx, int pageName, Bundle param,
			int requestCode) {
		return startActivity(ctx, String.valueOf(pageName), param, null, requestCode);
	}

	public int startActivity(Context ctx, int pageName, Bundle param) {
		return startActivity(ctx, String.valueOf(pageName), param, null, null);
	}

	public int startActivity(Context ctx, int pageName, Bundle param, Uri data) {
		return startActivity(ctx, String.valueOf(pageName),param,data, null);
	}
		
	public int startActivityForResult(Context ctx, int pageName, Bundle param,
			Uri data, Integer requestCode) {
		return startActivity(ctx, String.valueOf(pageName), param, data, requestCode);
	}

	public int startActivity(Context ctx, int pageName, Bundle param, Integer requestCode, int... flags) {
		return startActivity(ctx, String.valueOf(pageName), param, null, requestCode, flags);
	}

	public int startActivity(Context ctx, String pageName, Bundle param, Uri data, Integer requestCode, int... flags) {
		if (null == ctx) {
			return STATUS_ERROR_PARAMETER;
		}
		// The context is unwrapped before the checks so that the Activity tests below apply to the
		// underlying context rather than to a wrapper.
		ctx = ViewPreInflater.INSTANCE.unwrapContext(ctx);
		// The listener is asked only when the global interceptor declines, and both run before the
		// page name is validated, so they may receive an empty name.
		if (FARouterInterceptor.getInstance().isIntercept(pageName, param)){
			return STATUS_PAGE_INTERCER;
		}
		if (null != mPageInterceptListener && mPageInterceptListener.onPageIntercept(ctx, pageName, param)) {
			return STATUS_PAGE_INTERCER;
		}

		if (TextUtils.isEmpty(pageName) || null == mRouterMap) {
			return STATUS_ERROR_PARAMETER;
		}
		// A missing mapping gives STATUS_NO_CLASS_FOUND, while a mapped name that fails to load
		// ends in the generic catch below as STATUS_OTHER_ERROR.
		String name = mRouterMap.get(pageName);
		if (TextUtils.isEmpty(name)) {
			return STATUS_NO_CLASS_FOUND;
		}
		try {
			Class<?> cls = Class.forName(name);
			Intent temIntent = new Intent(ctx, cls);
			if (null != param) {
				temIntent.putExtras(param);
			}
			if(!(ctx instanceof Activity)){
				// Starting an activity from a non-Activity context requires NEW_TASK.
				temIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (data != null ) {
				temIntent.setData(data);
			}
			// Caller flags are added on top of any NEW_TASK set above; flags can be null when the
			// varargs array is passed explicitly.
			if (flags != null && flags.length != 0) {
				for (int flag : flags) {
					temIntent.addFlags(flag);
				}
			}
			// A request code is honoured only for an Activity; otherwise it is dropped and a plain
			// start is made.
			if (requestCode != null && ctx instanceof Activity){
				((Activity)ctx).startActivityForResult(temIntent, requestCode);
			} else {
				ctx.startActivity(temIntent);
			}
			Log.d("hjf","startActivity == " + pageName);
			return STATUS_SUCC;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// Both failure branches notify the listener with the same arguments and differ only in
			// the returned code.
			if(mPageInterceptListener!=null){
				mPageInterceptListener.onPageJumpError(ctx,pageName,param,e);
			}
			return STATUS_ACT_NO_FOUND;
		} catch (Exception e) {
			e.printStackTrace();
			if(mPageInterceptListener!=null){
				mPageInterceptListener.onPageJumpError(ctx,pageName,param,e);
			}
			return STATUS_OTHER_ERROR;
		}
	}

	public boolean startAction(Context ctx, String action) {
		// The cast selects the five-argument overload, since a bare null would be ambiguous.
		return startAction(ctx, action, null, null, (Integer) null);
	}
	
	public boolean startAction(Context ctx, String action, Uri dataUri) {
		return startAction(ctx, action, dataUri, (String) null, (Integer) null);
	}

	public boolean startAction(Context ctx, String action, Uri dataUri, String type, Integer flag) {
		return startAction(ctx, action, null, dataUri ,type, (String) null, flag);
	}
	
	/**
	 * Unlike startActivity, no interceptor or route table is involved, and NEW_TASK is added only
	 * when the caller passes it as flag.
	 */
	public boolean startAction(Context ctx,String action,Bundle param, Uri dataUri, String type, String pkg, Integer flag, String... categorys) {
		if (ctx == null || TextUtils.isEmpty(action)) {
			return false;
		}
		try {
			Intent temIntent = new Intent();
			temIntent.setAction(action);
			if (null != param) {
				temIntent.putExtras(param);
			}
			if (dataUri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && TextUtils.equals(dataUri.getScheme(), ContentResolver.SCHEME_FILE)) {
				String filePath = dataUri.getPath();
				dataUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(filePath));
				temIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			// setDataAndType is used because setData and setType each clear the other field.
			temIntent.setDataAndType(dataUri, type);
			if (!TextUtils.isEmpty(pkg)) {
				temIntent.setPackage(pkg);
			}
			if (null != flag) {
				temIntent.addFlags(flag);
			}
			if (null != categorys && categorys.length > 0) {
				for (String category : categorys) {
					temIntent.addCategory(category);
				}
			}
			ctx.startActivity(temIntent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void startKugou(Context context, int type, Map<String, String> map) {
		startKugou(context, null, type, map, null);
	}

	/**
	 * A blank scheme falls back to the default; for example, type 3 and map {a=1} give
	 * "<scheme>://start.dorvatia?type=3&a=1", with pairs appended verbatim in the map's iteration
	 * order.
	 */
	public void startKugou(Context context, String schemeStr, int type, Map<String, String> map, Bundle bundle) {
		if (TextUtils.isEmpty(schemeStr)) {
			schemeStr = "kugou";
		}
		StringBuilder sb = new StringBuilder(schemeStr);
		sb.append("://start.dorvatia?type=");
		sb.append(type);
		if (map != null && !map.isEmpty()) {
			Iterator<Map.Entry<String, String>> mapIterator = map.entrySet().iterator();
			if (mapIterator != null) {
				Map.Entry<String, String> entry;
				while (mapIterator.hasNext()) {
					entry = mapIterator.next();
					if (mapIterator == null) {
						continue;
					}
					sb.append("&");
					sb.append(entry.getKey());
					sb.append("=");
					sb.append(entry.getValue());
				}
			}
		}
		// NEW_TASK is passed because the context may not be an Activity; the boolean result is
		// discarded.
		startAction(context, Intent.ACTION_VIEW, bundle, Uri.parse(sb.toString()), null, (String) null, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Package-private, so implementations must live in this package; a true return from
	 * onPageIntercept makes startActivity return STATUS_PAGE_INTERCER.
	 */
	interface IPageIntercept {
		
		/**
		 * @param ctx
		 * @param pageName
		 * @param object
		 * @return
		 *        ture:交给外部处理
		 *        false:继续内部处理
		 */
		public boolean onPageIntercept(Context ctx, String pageName, Bundle object);
		
		/**
		 * @param ctx
		 * @param pageName
		 * @param object
		 * @param ex
		 *        当页面跳转异常时回调
		 */
		public void onPageJumpError(Context ctx, String pageName, Bundle object, Exception ex);
	}
}
