/*
 * Lists a user's digital collections. start packs the user's id and nickname into the launching
 * intent. The activity itself only relays lifecycle calls to its controller, after the framework's
 * own handling. The content view comes from DcViewFactory with its flag set to true, unlike the
 * sibling pages that pass false.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateUIActivity;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcView;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.NftCollectController;
import com.zaltatro.dorvatia.allinone.watch.nft.util.DcViewFactory;

@PageInfoAnnotation(id = 167657371)
public class DigitalCollectionListActivity extends DelegateUIActivity implements DcView {

    /**
     * Created with the activity as both arguments. It receives onCreate, onPause, onResume and
     * onDestroy after the framework call.
     */
    private final NftCollectController presenter = new NftCollectController(this, this);


    public static void start(Context ctx, long hostId, String userName) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so ctx needs to be an Activity context for
        // startActivity to succeed.
        Intent intent = new Intent(ctx, DigitalCollectionListActivity.class);
        // The extras are stored under "EXTRA_NICK_NAME" and "EXTRA_KUGOU_ID", and whatever reads
        // them has to use these exact keys. A null userName is stored as null.
        intent.putExtra("EXTRA_NICK_NAME", userName);
        intent.putExtra("EXTRA_KUGOU_ID", hostId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }


    @Override
    public void attachDelegate(Delegate delegate) {
        // The delegate is passed on to DelegateUIActivity rather than dropped.
        super.attachDelegate(delegate);
    }

    @Override
    public boolean isImmersive() {
        return super.isImmersive();
    }

    @Override
    public View getContentView() {

        return DcViewFactory.createView(this, true);
    }

}
