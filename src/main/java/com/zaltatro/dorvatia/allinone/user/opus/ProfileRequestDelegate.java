package com.zaltatro.dorvatia.allinone.user.opus;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 个人作品页面请求父类
 *
 */
public class ProfileRequestDelegate extends MessageUtils {

    private List<RequestHandle> requests = new ArrayList<>();
    protected boolean enabled;
    private boolean binding;

    public ProfileRequestDelegate(Activity activity, Handler.Callback host) {
        super(activity, host);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset() {

    }

    /**
     * The page's view was created: it becomes this delegate's view, and the delegates that look up
     * their views in bindView (MineTabDelegate, as MineTabFragment hands it its view here) bind it.
     * bindView hands on here in turn (MineFragment binds its delegates through bindView, and most
     * of them look up their views in onViewCreated); the flag keeps each view bound once.
     */
    public void onViewCreated(View view) {
        attachView(view);
        if (!binding) {
            binding = true;
            bindView(view);
            binding = false;
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (!binding) {
            binding = true;
            onViewCreated(view);
            binding = false;
        }
    }

    /**
     * The page's tab gained or lost focus; the delegate is in the foreground while it has it.
     */
    public void onTabFocusChange(boolean focus) {
        setForeground(focus);
    }

    /**
     * Called when the page resumes and its shown data should be brought up to date; subclasses
     * reload what they show here.
     */
    public void updateInfoWhenResume() {
    }

    public void onStop() {
        markStopped();
    }

    public void onDetach() {
        detachView();
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * Cancels the requests still held, keeping the delegate usable.
     */
    public void release() {
        cancelRequests();
    }

    private void cancelRequests() {
        for (RequestHandle request : requests) {
            if (request != null) {
                request.cancel();
            }
        }
        requests.clear();
    }

    /**
     * Calls super first, then cancels every handle still held, skipping null entries, and empties
     * the list so a later destroy cancels nothing again.
     */
    @Override
    public void destroy() {
        super.destroy();
        cancelRequests();
    }

    /**
     * Unlike ProfileDelegate.findView, there is no null check here, so the container must be
     * non-null.
     */
    public <T extends View> T findView(View container, int id) {
        return container.findViewById(id);
    }

    public <T extends View> T findViewAndSetClick(View container, int id, View.OnClickListener click) {
        T view = findView(container, id);
        view.setOnClickListener(click);
        return view;
    }

}
