package com.zaltatro.dorvatia.allinone.user.opus;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.base.HandlerDelegate;

import java.util.ArrayList;
import java.util.List;

/***
 * 个人作品页面请求父类
 *
 */
public class ProfileRequestDelegate extends HandlerDelegate {

    private List<RequestHandle> requests = new ArrayList<>();
    protected boolean enabled;

    public ProfileRequestDelegate(Activity activity, Handler.Callback host) {
        super(activity, host);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset() {

    }

    /**
     * Calls super first, then cancels every handle still held, skipping null entries, and empties
     * the list so a later destroy cancels nothing again.
     */
    @Override
    public void destroy() {
        super.destroy();
        for (RequestHandle request : requests) {
            if (request != null) {
                request.cancel();
            }
        }
        requests.clear();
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
