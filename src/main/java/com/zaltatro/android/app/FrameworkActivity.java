package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.app.card.CardContainer;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.ActivityTracker;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.MenuCard;
import com.zaltatro.common.base.PageHelper;
import com.zaltatro.common.dialog8.DialogManager;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.base.NavigationBarCompat;

public abstract class FrameworkActivity extends AbsBaseActivity implements PageHelper.Callback, CardContainer.Releasable {

	private int instanceId;
	private CardContainer contentLayout = null;
	private PageHelper pageHelper;
	private Handler handler = null;


	private int lifecycleState = 0;

	protected CardContainer getContentLayout(){
		if(contentLayout == null){
			contentLayout = new CardContainer(this);
			contentLayout.addCallback(this);
		}
		return contentLayout;
	}

	protected MenuCard getMenuCard(){
		return getContentLayout().getMenuCard();
	}

	public ViewGroup getContentRoot(){
		return (ViewGroup) getMenuCard().getContentView();
	}

	// Runs once after the content layout has been drawn for the first time.
	@Override
	public void release() {
		if(KgLog.debugEnabled){
			KgLog.logInfoDual("burone-", "onFirstFace ------> yeah !!!");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				clearContentViews();
				afterContentCleared();
			}
		});
	}

	protected void clearContentViews(){
		if( getContentRoot().getChildCount() > 0){
			getContentRoot().removeAllViews();
		}
	}

	protected void afterContentCleared(){}

	/** The activity as the context its pages and views use. */
	public Context getHostContext() {
		return this;
	}

	/** Id of the view the pages are put into, the menu card's pages container. */
	protected int getContainerId() {
		return getMenuCard().getPagesView().getId();
	}

	@Override
	public PageHelper getPageHelper() {
		return pageHelper;
	}

	@Override
	public PageHelper getFragmentStack() {
		return pageHelper;
	}

	@Override
	protected void attachBaseContext(Context baseContext) {
		super.attachBaseContext(baseContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instanceId = hashCode();
		ActivityTracker.markActive(instanceId);
		pageHelper = new PageHelper(this, this);
		super.onCreate(savedInstanceState);

		if (KgLog.isDebugEnabled()) {
			KgLog.logDebugWithTag("FrameworkActivity", "onCreate - :" + getClass().getSimpleName() + " savedInstanceState:" + savedInstanceState);
		}

		lifecycleState = 0;

		setContentView(getContentLayout());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					(1024));

		}
		pageHelper.attach(getMenuCard(), savedInstanceState);

		AppContext.addActivity(this);
	}

	@Override
	public void onFirstPageShown() {}

	@Override
	public void onPageSwitchStarted() {}

	@Override
	public void onPageSwitchFinished() {}

	@Override
	public void onAllPagesRemoved() {}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycleState = 1;
		if (KgLog.isDebugEnabled()) {
			KgLog.logDebugWithTag("FrameworkActivity", "onStart - :" + getClass().getSimpleName());
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();

		if (KgLog.isDebugEnabled()) {
			KgLog.logDebugWithTag("FrameworkActivity", "onResume - :" + getClass().getSimpleName());
		}
		lifecycleState = 2;
		
		ActivityTracker.markActive(instanceId);
		
		resumeHelper();

		Log.d("", "media Activity onResume: ");

	}
	
	protected void resumeHelper(){
		pageHelper.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (KgLog.isDebugEnabled()) {
			KgLog.logDebugWithTag("FrameworkActivity", "onPause - :" + getClass().getSimpleName());
		}

		lifecycleState = 3;

		pageHelper.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (KgLog.isDebugEnabled()) {
			KgLog.logDebugWithTag("FrameworkActivity", "onStop - :" + getClass().getSimpleName());
		}

		lifecycleState = 4;

	}

	@Override
	protected boolean handlesVolumeKeys() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycleState = 5;

		ActivityTracker.remove(instanceId);

		AppContext.removeActivity(this);
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		try {
			super.onSaveInstanceState(outState);
			if(KgLog.isDebugEnabled()){
				KgLog.logDebugWithTag("FrameworkActivity", "onSaveInstanceState - :" +
						getClass().getSimpleName());
			}
			outState.clear();
			pageHelper.saveState(outState);
		}catch (Exception e){
			KgLog.ignoreThrowable(e);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(KgLog.isDebugEnabled()){
			KgLog.logDebugWithTag("FrameworkActivity", "onRestoreInstanceState - :" +
					getClass().getSimpleName() + " " + savedInstanceState);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(pageHelper.isKeyEventEnabled()){
			if(pageHelper.onKeyDown(keyCode , event)){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(pageHelper.onKeyUp(keyCode , event)){
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if(pageHelper.onKeyLongPress(keyCode , event)){
			return true;
		}
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		if(pageHelper.onKeyMultiple(keyCode , repeatCount, event)){
			return true;
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (pageHelper.getPageCount() == 0) {
			setHelperFlag(true);
		}
		int newOrientation = newConfig.orientation;

	}

	public void setHelperFlag(boolean f) {
		pageHelper.setHelperFlag(f);
	}

	public BaseFragment getBasePage() {
		Fragment fragment = pageHelper.getCurrentFragment();
		return (BaseFragment) fragment;
	}

	public void showFragment(BaseFragment fromFragment,
							 Class<? extends Fragment> fragmentClazz, Bundle arguments,
							 boolean push, boolean hideAnim, boolean setHelperFlag, boolean forceCloseDialogs) {
		if(forceCloseDialogs){
			DialogManager.getInstance().dismissAll();
		}
		pageHelper.showFragment(fromFragment, fragmentClazz, arguments, push, hideAnim, setHelperFlag);

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		NavigationBarCompat.enableTranslucentNavigation(getWindow());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
			Window window = this.getWindow();
			if(window != null){
				WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
				if(windowInsets != null){
					NavigationBarCompat.setWindowBottomInset(windowInsets.getStableInsetBottom());
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (NavigationBarCompat.isTranslucentNavigationBar()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}


	@Override
	public void onDeviceStateChanged(boolean headsetOn, boolean screenOn) {

	}

}
