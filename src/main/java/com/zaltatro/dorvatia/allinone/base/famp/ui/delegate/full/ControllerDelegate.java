package com.zaltatro.dorvatia.allinone.base.famp.ui.delegate.full;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPHalfPageExtra;
import com.zaltatro.dorvatia.allinone.base.famp.ui.entity.MPSimpleEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The controller (close capsule) of a full-screen mini-program page. Pressing it asks the page to
 * show the exit dialog (page message 4); the program picks a dark or light capsule (updateStyle).
 */
public class ControllerDelegate extends Delegate {

    private final Handler.Callback page;

    public ControllerDelegate(Activity activity, Handler.Callback page, MPSimpleEntity appInfo, MPHalfPageExtra extra) {
        super(activity);
        this.page = page;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = 4;
                page.handleMessage(msg);
            }
        });
    }

    /** dark: the capsule for a light program page; otherwise the one for a dark page. */
    public void updateStyle(boolean dark) {
        if (view != null) {
            view.setBackgroundColor(dark ? Color.argb(0x99, 0, 0, 0) : Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        }
    }
}
