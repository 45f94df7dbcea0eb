package com.zaltatro.dorvatia.modul.externalreport.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * The full-screen preview of a report's evidence picture ("imagePath": a local file, or an url);
 * a tap closes it.
 */
@PageInfoAnnotation(id = 400274966)
public class ExternalReporterImageViewActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(imageView);
        String imagePath = getIntent() != null ? getIntent().getStringExtra("imagePath") : null;
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }
        // The image engine takes a local path as it takes an url.
        ImageLoader.with(this).load(imagePath).into(imageView);
    }
}
