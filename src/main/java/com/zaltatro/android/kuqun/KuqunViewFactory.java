/*
 * Declares the contract callers use to obtain views, widgets and room data keyed by a long id, and
 * to navigate: opening a room from an Activity with a Callback2, and opening pages or showing
 * notices from a BaseFragment. Only signatures are declared, so behaviour comes from the
 * implementation.
 */
package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.linkinfo.LinkInfo;
import com.zaltatro.android.kuqun.widget.IWrapper;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.yusheng.callback.Callback2;

public interface KuqunViewFactory {
    View createView(Context context);
    /**
     * These four overloads all take an enabled flag, a type and a trailing id; they differ only in
     * the int value, text or flag between them.
     */
    View createView(Context context, boolean enabled, int type, int value, long id);
    View createView(Context context, boolean enabled, int type, long id);
    View createView(Context context, boolean enabled, int type, String text, boolean flag, long id);
    View createView(Context context, boolean enabled, int type, boolean flag, long id);
    LinkInfo getRoomData(long id);

    IWrapper createWidget(int type, float x, float y, boolean enabled);

    void openRoom(Activity context, long roomId, int source, String firstText, String secondText, Bundle extras, boolean flag, Callback2 roomCallback);

    void openPage(BaseFragment fromFragment, int id, int titleWidth, int titleHeight, String title, Bundle params);

    void showNotice(BaseFragment context, int type, int borderWidth, String titleText, String updateTime, String borderColor, String bgColor, int partCount);

    /**
     * Together with the overload above, openPage has three forms: id with title size and title,
     * type with params, or params alone.
     */
    void openPage(BaseFragment fromView, int type, Bundle params);
    void openPage(BaseFragment fromView, Bundle params);
}
