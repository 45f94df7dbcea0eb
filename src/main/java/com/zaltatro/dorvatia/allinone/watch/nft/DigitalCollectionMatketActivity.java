/*
 * Opens the digital collection market page. start can launch it from any Context. The activity
 * forwards only onCreate and onResume to a DcMarketController, and its content view is built by
 * DcViewFactory.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcMarketController;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcView;
import com.zaltatro.dorvatia.allinone.watch.nft.util.DcViewFactory;

@PageInfoAnnotation(id = 187773748)
public class DigitalCollectionMatketActivity extends BaseUIActivity implements DcView {


    private final DcMarketController presenter = new DcMarketController(this, this);

    public static void start(Context ctx) {

        Intent intent = new Intent(ctx, DigitalCollectionMatketActivity.class);

        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context such as an Application or Service. With an Activity context, the new page stays
        // in the caller's task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ctx.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();

    }


    @Override
    protected void onNewIntent(Intent intent) {

        // Only the framework handling runs; nothing passes the new intent to the presenter.
        super.onNewIntent(intent);

    }

    @Override
    public boolean isImmersive() {
        return super.isImmersive();
    }

    @Override
    public View getContentView() {
        return DcViewFactory.createView(this, false);
    }

    @Override
    public void attachDelegate(Delegate delegate) {

    }
}
