/*
 * Shows a captcha web page as a sized popup and returns its verification result to the caller.
 * onCreate reads the script URL from the jsurl extra, sizes the window and builds the WebView
 * through the CaptchaWebLoader singleton, then covers it with a non-cancelable loading dialog.
 * From then on verifyCallback drives the page: onReady reveals it, onResize refits the window, and
 * onSuccess packs ticket and randstr into a ThirdVerifyInfo result. A 20-second timer on the
 * main-looper handler finishes the page if pageLoaded is still false, and onDestroy tears down the
 * WebView, loader, dialog and timer.
 */
package com.zaltatro.dorvatia.modul.verifycode.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.captcha.web.CaptchaWebLoader;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.verifycode.entity.ThirdVerifyInfo;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.redloading.ui.LoadingDialog;

@PageInfoAnnotation(id=263136275)
public class KgVerifyPopupActivity
  extends BaseActivity
{
  private RelativeLayout container;
  private float density;
  // Fixed layout values, currently unused.
  private final float baseWidthDp = 291.2F;
  private final int popupTypeTwo = 2;
  private final int popupTypeFour = 4;
  private final int popupTypeSix = 6;
  private final int popupTypeSeven = 7;
  private CaptchaWebLoader.Callback verifyCallback = new CaptchaWebLoader.Callback()
  {
    @Override
    public void onSuccess(String paramAnonymousString1, String paramAnonymousString2)
    {
      ThirdVerifyInfo localThirdVerifyInfo = new ThirdVerifyInfo();
      localThirdVerifyInfo.randstr = paramAnonymousString2;
      localThirdVerifyInfo.ticket = paramAnonymousString1;
      Intent localIntent = new Intent();
      localIntent.putExtra("result", localThirdVerifyInfo);
      // No other path sets a result, so a timeout or a finish caused by a missing
      // URL returns the default canceled result.
      KgVerifyPopupActivity.this.setResult(Activity.RESULT_OK, localIntent);
      KgVerifyPopupActivity.this.finish();
    }
    
    @Override
    public void onReload()
    {
      // Reloads by feeding the loader's HTML for the same jsUrl straight into the WebView with a
      // null base URL, instead of navigating to a URL.
      KgVerifyPopupActivity.this.webView.loadDataWithBaseURL(null, CaptchaWebLoader.getInstance().getHtml(KgVerifyPopupActivity.this.jsUrl), "text/html", "UTF-8", null);
    }
    
    @Override
    public void onReady(int paramAnonymousInt, String paramAnonymousString)
    {
      // Setting pageLoaded here is what stops the 20-second timeout from closing the page;
      // INVISIBLE keeps the loading view's layout space.
      KgVerifyPopupActivity.this.loadingDialog.dismiss();
      KgVerifyPopupActivity.this.loadingView.setVisibility(View.INVISIBLE);
      KgVerifyPopupActivity.this.webView.setVisibility(View.VISIBLE);
      KgVerifyPopupActivity.this.pageLoaded = true;
    }
    
    @Override
    public void onResize(float paramAnonymousFloat1, float paramAnonymousFloat2)
    {
      WindowManager.LayoutParams localLayoutParams = KgVerifyPopupActivity.this.getWindow().getAttributes();
      // Sizes arrive in dp and are scaled by the display density, and the height gets the same
      // extra 32dp as in onCreate; for example, 300 by 200 at density 3 becomes 900 by 696 pixels.
      localLayoutParams.width = ((int)(paramAnonymousFloat1 * KgVerifyPopupActivity.this.density));
      localLayoutParams.height = ((int)(paramAnonymousFloat2 * KgVerifyPopupActivity.this.density) + (int)(32.0F * KgVerifyPopupActivity.this.density));
      KgVerifyPopupActivity.this.getWindow().setAttributes(localLayoutParams);
    }
  };
  private Dialog loadingDialog;
  private View loadingView;
  private Handler handler;
  private String jsUrl;
  /**
   * Set only by onReady; the timeout runnable reads it to decide whether to finish.
   */
  private boolean pageLoaded;
  private float widthRatio = 0.7F;
  private WebView webView;
  
  @Override
  public Resources getResources()
  {
    // Each call resets the resource configuration to defaults, including a font scale of 1, so the
    // system font size setting does not scale this page's text.
    Resources localResources = super.getResources();
    Configuration localConfiguration = new Configuration();
    localConfiguration.setToDefaults();
    localResources.updateConfiguration(localConfiguration, localResources.getDisplayMetrics());
    return localResources;
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // The feature must be requested before any content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(paramBundle);
    this.handler = new Handler(Looper.getMainLooper());
    this.jsUrl = getIntent().getStringExtra("jsurl");
    if (this.jsUrl == null)
    {
      finish();
      return;
    }
    WindowManager localWindowManager = getWindowManager();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    localWindowManager.getDefaultDisplay().getMetrics(localDisplayMetrics);
    this.density = localDisplayMetrics.density;
    // Width starts at 70% of the screen in pixels and is converted to dp for the loader config;
    // for example, 1080 px at density 3 gives 756 px and 252 dp, which is under the cap.
    int windowWidth = (int)(localDisplayMetrics.widthPixels * this.widthRatio);
    int i = (int)(windowWidth / this.density);
    int j = i;
    // The popup is at most 582dp wide.
    if (i >= 582)
    {
      // For example, a 2560 px screen at density 2 gives 1792 px, or 896 dp, so the width drops to
      // 582 dp and 1164 px.
      j = 582;
      windowWidth = (int)(582 * this.density);
    }
    // The loader gives the height for the final dp width, converted here to pixels; another 32dp
    // is added when the window is sized below.
    i = (int)(CaptchaWebLoader.calculateHeight(j, 7) * this.density);
    CaptchaWebLoader localLoader = CaptchaWebLoader.getInstance();
    localLoader.setConfig("themeColor:'ff0000',type:'popup',fwidth:" + j);
    // The WebView is built before setContentView and added to the container hidden, so nothing of
    // the page shows until onReady.
    this.webView = localLoader.createWebView(getApplicationContext(), this.jsUrl, this.verifyCallback);
    this.webView.requestFocus();
    this.webView.forceLayout();
    setContentView(R.layout.fa_activity_verify_popup);
    this.container = ((RelativeLayout)findViewById(R.id.fa_container_2));
    this.loadingView = findViewById(R.id.fa_common_loading_layout);
    this.webView.setVisibility(View.INVISIBLE);
    this.container.addView(this.webView);
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    localLayoutParams.width = windowWidth;
    localLayoutParams.height = (i + (int)(32.0F * this.density));
    getWindow().setAttributes(localLayoutParams);
    // The dialog cannot be cancelled and back presses do nothing, so the user cannot leave the
    // loading state; success or the timeout ends the page.
    this.loadingDialog = createLoadingDialog(this, "加载中", false, false);
    this.loadingDialog.setCancelable(false);
    this.loadingDialog.show();
    // Give up if the verification page has not loaded within 20 seconds.
    this.handler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        if (!KgVerifyPopupActivity.this.pageLoaded) {
          KgVerifyPopupActivity.this.finish();
        }
      }
    }, 20000L);
  }
  
  /**
   * Builds the loading dialog. The first flag sets cancelable and the second keeps the dim behind
   * the window. Empty text falls back to the shared wait-tips string.
   */
  private Dialog createLoadingDialog(Context paramContext, CharSequence paramCharSequence, boolean paramBoolean1, boolean paramBoolean2)
  {
    LoadingDialog localLoadingDialog = new LoadingDialog(paramContext, R.style.Dorvatia_Dialog);
    localLoadingDialog.setContentView(R.layout.fa_loading_dialog_layout);
    localLoadingDialog.setCancelable(paramBoolean1);
    localLoadingDialog.setCanceledOnTouchOutside(false);
    WindowManager.LayoutParams localLayoutParams = localLoadingDialog.getWindow().getAttributes();
    if (!paramBoolean2) {
      // Clearing bit 0x2 removes WindowManager.LayoutParams.FLAG_DIM_BEHIND, so the screen behind
      // the dialog is not darkened.
      localLayoutParams.flags &= 0xFFFFFFFD;
    }
    FACommonLoadingView localLoadingView = (FACommonLoadingView)localLoadingDialog.findViewById(R.id.fa_loading_progress_bar);
    localLoadingDialog.setLoadingView(localLoadingView);
    if (TextUtils.isEmpty(paramCharSequence)) {
      localLoadingView.setText(R.string.fa_common_wait_tips);
    } else {
      localLoadingView.setText(paramCharSequence);
    }
    return localLoadingDialog;
  }
  
  // Back presses are ignored while the verification popup is shown.
  @Override
  public void onBackPressed() {}
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (this.webView != null)
    {
      this.webView.clearHistory();
      this.webView.clearCache(true);
      this.webView.freeMemory();
      // The WebView is detached from its parent before destroy is called on it.
      ViewGroup localViewGroup = (ViewGroup)this.webView.getParent();
      if (localViewGroup != null) {
        localViewGroup.removeView(this.webView);
      }
      this.webView.removeAllViews();
      this.webView.destroy();
      this.webView = null;
    }
    // Releases the loader singleton that onCreate configured and used to create the WebView.
    CaptchaWebLoader.getInstance().release();
    if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
      this.loadingDialog.dismiss();
    }
    if (this.handler != null) {
      // Dropping all pending messages cancels the 20-second timeout, so it cannot call finish on a
      // destroyed activity.
      this.handler.removeCallbacksAndMessages(null);
    }
  }
}
