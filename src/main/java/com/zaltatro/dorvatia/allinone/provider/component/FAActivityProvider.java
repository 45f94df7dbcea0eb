package com.zaltatro.dorvatia.allinone.provider.component;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.flutter.FlutterLifecycle;
import com.zaltatro.dorvatia.core.hotfix.event.PatchResultEvent;
import com.zaltatro.dorvatia.livebase.ActivityProviderDelegate;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import de.greenrobot.event.EventBus;

/**
 * Activity生命周期
 */
public class FAActivityProvider extends FragmentActivity {
    protected ActivityProviderDelegate delegate = LiveBaseManager.getInstance().getActivityProviderDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if(delegate !=null){
            delegate.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.onActivityStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(delegate !=null){
            delegate.onActivityResume(this);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(delegate !=null){
            delegate.onActivityPause(this);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        if(delegate !=null){
            delegate.onActivitySetContentView(this,view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if(delegate !=null){
            delegate.onActivitySetContentView(this,layoutResID);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        if(delegate !=null){
            delegate.onActivitySetContentView(this,view,params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(delegate !=null){
            delegate.onActivityDispatchTouchEvent(this,ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(delegate !=null){
            delegate.onActivityStop(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(delegate !=null){
            delegate.onActivityDestroy(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(delegate !=null){
            delegate.onActivityAttachedToWindow(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (delegate != null) {
            delegate.onActivityDetachedFromWindow(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void finish() {
        if (delegate != null) {
            delegate.onActivityFinish(this);
        }
        super.finish();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if(delegate != null){
            delegate.onActivityTrimMemory(this,level);
        }
    }

    public void onEventMainThread(PatchResultEvent event) {
        if (delegate != null) {
            delegate.onActivityHotFixReadyEvent(this, event);
        }
    }

    /**
     * 上报时间，delegate 中处理
     */
    public void reportTiming(String info, long costTime) {
        if (this.delegate != null) {
            this.delegate.onActivityReportTiming(this, info, costTime);
        }
    }

    public void onPageLoaded() {
        if (this.delegate != null) {
            this.delegate.onActivityPageLoaded(this);
        }
    }

    public void onPageShown() {
        if (this.delegate != null) {
            this.delegate.onActivityPageShown(this);
        }
    }

    protected void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * @return 返回与 Flutter 之间交互的配置，默认返回 null
     */
    public FlutterLifecycle getProviderConfig(){
        return null;
    }
}
