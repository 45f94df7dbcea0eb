/*
 * Launches a digital collection page behind a login check. Both start methods first test login:
 * when IpcAvailability reports available and no user is logged in, they open the login page
 * instead and return. Otherwise they launch the activity, and startWithProduct also adds a product
 * id extra. The activity forwards onCreate, onResume, onPause and onDestroy to a
 * MyDigitalCollectionController after the framework's own handling.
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
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcView;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.MyDigitalCollectionController;
import com.zaltatro.dorvatia.allinone.watch.nft.util.DcViewFactory;
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability;

@PageInfoAnnotation(id = 876458718)
public class MyDigitalCollectionActivity extends BaseUIActivity implements DcView {


    private final MyDigitalCollectionController presenter = new MyDigitalCollectionController(this, this);

    public static void start(Context ctx) {
        // Both conditions must hold to divert to login. If IPC is not available, the page opens
        // even without a logged-in user.
        if (IpcAvailability.isAvailable() && !GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(ctx);
            return;
        }

        Intent intent = new Intent(ctx, MyDigitalCollectionActivity.class);

        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which Android requires to start an
        // activity outside an existing task.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ctx.startActivity(intent);
    }


    public static void startWithProduct(Context ctx, String productId) {
        if (IpcAvailability.isAvailable() && !GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(ctx);
            return;
        }

        Intent intent = new Intent(ctx, MyDigitalCollectionActivity.class);

        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A null productId leaves the extra out entirely, so the intent then matches what start
        // builds.
        if (productId != null) {
            intent.putExtra("KEY_PRODUCT_ID_FOR_NFT_GIFT", productId);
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
        // Only the framework handling runs; neither the new intent nor any extra it carries
        // reaches the presenter.
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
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
