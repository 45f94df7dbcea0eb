/*
 * Process-wide holder, reached through getInstance, for the current PageHost and ErrorListener.
 * Both are plain fields, set and read without synchronization, and they stay null until a setter
 * is called.
 */
package com.zaltatro.page;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.page.log.LogUtil;

/*page有关逻辑管理类*/
public class PageManager {
	/**
	 * Implementers must supply all four report methods; only onError has a body.
	 */
	public interface ErrorListener {
		void report(Throwable t);
		void reportWithTag(Throwable t, String tag);
		void reportWithTagAndFlag(Throwable t, String tag, boolean delay);
		void reportWarning(Throwable t);

		/** An error with a description; reported like reportWithTag. */
		default void onError(Throwable t, String description) {
			reportWithTag(t, description);
		}
	}
	/**
	 * The holder class is initialized on the first getInstance call, and class initialization runs
	 * once, so exactly one PageManager is built.
	 */
	private static class SingletonHolder {
		private static final PageManager instance = new PageManager();
	}
	PageHost host = null;
	ErrorListener errorListener;

    public static PageManager getInstance() {
        return SingletonHolder.instance;
    }

    private PageManager() {
    }
    public PageHost getHost() {
		return host;
	}
	public void setHost(PageHost host) {
		this.host = host;
	}
	public ErrorListener getErrorListener() {
		return errorListener;
	}
	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}
	/*page宿主统一接口*/
	public interface PageHost{
		/*
		 * 获取context
		 */
		public Context  getContext() ;
		/*
		 * 设置状态
		 */
		public void setStatus(int status) ;
		
		public LogUtil.Logger getConfig();
		
		public String getPageName() ;
		
		public int[] getViewLocation(Context context) ;
		
		public boolean isActive() ;

		/* the bottom page of the host's page stack, or null while it has none */
		public Activity getRootPage() ;
	}

}
