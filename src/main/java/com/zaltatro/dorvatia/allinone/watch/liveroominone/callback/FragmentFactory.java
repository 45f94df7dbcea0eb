/*
 * Contract that builds fragments from a delegate or tab type and a landscape flag, and opens
 * rooms, pages and activities; it also carries every RoomMessageHelper method.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public interface FragmentFactory extends RoomMessageHelper {

    Fragment createFragment(final int delegateType, final boolean isLand);

    void openRoom(Context context, Long roomId);

    void openPage(Context context, Object entity, boolean startActivity);

    void openActivity(Activity activity);

    void openActivityWith(Activity activity, Object object);

    Fragment createTabFragment(final int tabType, final boolean isLand);
}
