/*
 * Hosts the publish-setup page: onCreate builds a PreUploadDelegate and a PreUploadPagePresenter
 * from the fragment arguments, and onViewCreated records the entry statistic, turns the title bar
 * action into a publish button and attaches the delegate to the inflated view. A
 * SoftKeyboardWatcher forwards keyboard visibility to both objects, and a FullscreenHelper is
 * attached the first time the page becomes visible; both are released in onDestroyView. Activity
 * results and page exit are forwarded to the page presenter.
 */
package com.zaltatro.shortvideoapp.module.preupload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.keyboard.FullscreenHelper;
import com.zaltatro.dorvatia.allinone.common.helper.keyboard.KeyboardStateAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.shortvideo.common.base.PublishPage;
import com.zaltatro.shortvideo.common.utils.SoftKeyboardWatcher;
import com.zaltatro.shortvideo.guide.GuideManager;
import com.zaltatro.shortvideo.utils.NotchUtils;
import com.zaltatro.shortvideo.utils.ShortVideoStatistics;
import com.zaltatro.shortvideoapp.common.BaseShortVideoFragment;
import com.zaltatro.shortvideoapp.common.TitleBarController;
import com.zaltatro.shortvideoapp.module.preupload.contract.PreUploadContract;
import com.zaltatro.shortvideoapp.module.preupload.delegate.PreUploadDelegate;
import com.zaltatro.shortvideoapp.module.preupload.presenter.PreUploadPagePresenter;

@PageInfoAnnotation(id = 163926743)
public class PreUploadFragment
extends BaseShortVideoFragment
  implements PublishPage
{
  private PreUploadDelegate presenter;
  private PreUploadContract.Presenter pageContract;
  private View rootView;
  private SoftKeyboardWatcher keyboardHelper;
  private FullscreenHelper keyboardStateHelper;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    NotchUtils.adapt(getActivity());
    // The delegate must exist first because the page presenter takes it as an argument;
    // addDelegate then registers it with the base fragment.
    this.presenter = new PreUploadDelegate(this);
    this.pageContract = new PreUploadPagePresenter(this.presenter, getArguments());
    addDelegate(this.presenter);
  }
  
  @Override
  protected boolean isNotchScreen()
  {
    if (NotchUtils.hasNotch(getContext())) {
      return true;
    }
    return false;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.sv_preupload_layout, container, false);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // rootView has to be stored before initViews runs, since the delegate is attached to it there.
    this.rootView = view;
    ShortVideoStatistics.onEventEnterPublish(this.pageContract.getEnterSource());
    TitleBarController mViewConTroller = getTitleBarController();
    if (mViewConTroller != null)
    {
      // The bar is made transparent and its action becomes the publish label; a tap goes through
      // onPublishClick, the same entry point PublishPage callers use, which does nothing if the
      // delegate is null.
      mViewConTroller.setBackgroundColorRes(R.color.fa_transparent);
      mViewConTroller.setActionTextColorRes(R.color.dk_normal_text_color);
      mViewConTroller.setActionText("发布");
      mViewConTroller.setOnActionClickListener(new TitleBarController.OnActionClickListener()
      {
        @Override
        public void onClick(View v)
        {
          PreUploadFragment.this.onPublishClick();
        }
      });
    }
    initViews();
    initKeyboardHelper();
  }
  
  private void initKeyboardHelper()
  {
    this.keyboardHelper = new SoftKeyboardWatcher(getActivity(), new SoftKeyboardWatcher.KeyboardListener()
    {
      @Override
      public void onKeyboardVisibilityChanged(boolean isVisible)
      {
        if (PreUploadFragment.this.pageContract != null) {
          PreUploadFragment.this.pageContract.onKeyboardVisibilityChanged(isVisible);
        }
        PreUploadFragment.this.presenter.onKeyboardVisibilityChanged(isVisible);
        if (isVisible)
        {
          // Keyboard height is the screen height minus the visible height the watcher reports,
          // e.g. 2340 - 1500 = 840 px, and is sent only when the keyboard shows; getContext is
          // cast to Activity, so the fragment must be attached.
          int value = DisplayUtils.getScreenHeight((Activity) getContext()) - PreUploadFragment.this.keyboardHelper.getVisibleHeight();
          Log.d("SvPreUploadFragment", "onKeyboardVisible: screen " + DisplayUtils.getScreenHeight((Activity) getContext()) + " " + value);
          PreUploadFragment.this.presenter.onKeyboardHeightChanged(value);
        }
      }
    });
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Releasing the watcher stops its listener from calling into this fragment after the view is
    // gone; the guide flag is cleared so a guide shown here is not counted as still open.
    releaseKeyboardHelper();
    if (GuideManager.isGuideShowing()) {
      GuideManager.setGuideShowing(false);
    }
    if (this.keyboardStateHelper != null) {
      this.keyboardStateHelper.detach();
    }
  }
  
  private void releaseKeyboardHelper()
  {
    if (this.keyboardHelper != null) {
      this.keyboardHelper.release();
    }
  }
  
  @Override
  public void onPublishClick()
  {
    if (this.presenter != null) {
      this.presenter.publish();
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (this.pageContract != null) {
      this.pageContract.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  public void initViews()
  {
    // The publish form is built in the page's view.
    this.presenter.attachView(this.rootView);
  }
  
  @Override
  public void onPageCreated(Bundle bundle)
  {
    super.onPageCreated(bundle);
    // shouldDisableSliding always returns true, so sliding is turned off for this page; the host
    // activity must be a BaseUIActivity for the cast.
    if (shouldDisableSliding()) {
      ((BaseUIActivity)getActivity()).setSlidingEnabled(false);
    }
  }
  
  @Override
  public void onPageExit()
  {
    super.onPageExit();
    // The page presenter is released on page exit, not when the view is destroyed.
    if (this.pageContract != null) {
      this.pageContract.release();
    }
  }
  
  @Override
  public void onVisibilityChanged(boolean visible)
  {
    super.onVisibilityChanged(visible);
    // The helper is created only on the first visible call and reused afterwards; its adapter only
    // logs whether the state is 0 and the reported height.
    if ((visible) && (this.keyboardStateHelper == null))
    {
      this.keyboardStateHelper = new FullscreenHelper();
      this.keyboardStateHelper.attach(getActivity(), new KeyboardStateAdapter()
      {
        @Override
        public void onKeyboardStateChanged(int state, int height)
        {
          super.onKeyboardStateChanged(state, height);
          Log.d("SvPreUploadFragment", "onKeyboardStateChanged: " + (state == 0) + " " + height);
        }
      });
    }
  }
  
  @Override
  public boolean shouldDisableSliding()
  {
    return true;
  }
}
