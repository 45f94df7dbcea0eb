/*
 * Turns the bound view into a button. Each tap must pass a short click throttle and a host check,
 * then opens a fragment activity hosting ImSquareFragment through the router. show and hide only
 * change the visibility of the bound view.
 */
package com.zaltatro.dorvatia.modul.msgcenter.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.modul.msgcenter.ui.ImSquareFragment;

/**
 * The floating chat entrance of the message centre (square V2): while shown, a tap opens the chat
 * square page.
 */
public class FloatChatDelegate extends Delegate {

    public FloatChatDelegate(Activity activity) {
        super(activity);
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
                // Taps that the throttle rejects, or that come while the host is invalid, open
                // nothing.
                if (!ClickThrottle.tryAcquire300ms() || isHostInvalid()) {
                    return;
                }
                openSquare();
            }
        });
    }

    public void show() {
        // Before a view is bound, show and hide do nothing.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void openSquare() {
        Bundle bundle = new Bundle();
        // The fragment is given by its class name under extra_fragment in the bundle handed to the
        // router.
        bundle.putString("extra_fragment", ImSquareFragment.class.getName());
        DorvatiaRouter.jumpFragmentActivity(getContext(), bundle);
    }
}
