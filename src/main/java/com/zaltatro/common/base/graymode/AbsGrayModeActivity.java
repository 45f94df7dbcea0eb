package com.zaltatro.common.base.graymode;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.common.kuqunapp.config.KuqunBaseConfigResult;
import com.zaltatro.common.kuqunapp.config.KuqunConfigManager;

/**
 * Renders the whole window in grey while the gray-mode bit (2) of the loaded kuqun config switch
 * is on (KuqunBaseConfigResult.isSwitchGrayMode); before the config has loaded the colours stay.
 */
public class AbsGrayModeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGrayMode();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyGrayMode();
    }

    protected boolean isGrayModeEnabled() {
        int switchValue = KuqunConfigManager.switchValue;
        return switchValue != -1 && KuqunBaseConfigResult.isSwitchGrayMode(switchValue);
    }

    private void applyGrayMode() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        if (isGrayModeEnabled()) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            decor.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else if (decor.getLayerType() == View.LAYER_TYPE_HARDWARE) {
            decor.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
