/*
 * Shows a digital collection's detail page. The activity builds its content view through
 * DcViewFactory with the detail background image, and hands everything else to a DetailController.
 * Each lifecycle callback runs the framework's super method first and then the matching presenter
 * method.
 */
package com.zaltatro.dorvatia.allinone.watch.nft;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DcView;
import com.zaltatro.dorvatia.allinone.watch.nft.callback.DetailController;
import com.zaltatro.dorvatia.allinone.watch.nft.util.DcViewFactory;

@PageInfoAnnotation(id = 555764631)
public class DigitalCollectionDetailActivity extends BaseUIActivity implements DcView {

    /**
     * Built during field initialization, with the activity passed as both arguments, before
     * onCreate has run.
     */
    private final DetailController presenter = new DetailController(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public boolean isImmersive() {
        return super.isImmersive();
    }

    @Override
    public View getContentView() {
        // FIT_XY stretches the background to fill the view, ignoring its aspect ratio.
        return DcViewFactory.createView(this, false, "fa_nft_detail_page_bg", true, ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void attachDelegate(Delegate delegate) {

    }
}
