/*
 * Previews a photo decoded from the launching intent and reports the user's choice through
 * EventBus2 before finishing. Back posts a CartoonBitmapEvent with a null bitmap, while done posts
 * a copy of the bitmap. A copy is sent because onDestroy recycles this activity's own bitmap.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapUtil;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.events.CartoonBitmapEvent;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;

/**
 * 漫画图片预览
 */
@PageInfoAnnotation(id = 979911248)
public class CartoonImgPreviewActivity extends BaseUIActivity {

    private Bitmap bitmap;
    private ImageView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);

        hideTopBar();
        setContentView(R.layout.fx_cartoon_img_preview_fragment);
        previewView = findViewById(R.id.fx_preview_iv);
        findViewById(R.id.fa_top_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().post(new CartoonBitmapEvent(null));
                asBaseActivity().finish();
            }
        });

        findViewById(R.id.fx_done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus2.getInstance().post(new CartoonBitmapEvent(BitmapUtil.copy(bitmap)));
                asBaseActivity().finish();
            }
        });

        // A missing or recycled bitmap leaves the preview empty and the field null.
        Bitmap bitmap = CartoonHelper.getPhotoFromResult(this, getIntent());
        if (bitmap != null && !bitmap.isRecycled()) {
            this.bitmap = bitmap;
            previewView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the activity's own bitmap is recycled here; the one posted by done is a separate
        // copy.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
