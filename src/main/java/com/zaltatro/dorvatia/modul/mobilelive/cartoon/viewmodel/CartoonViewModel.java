package com.zaltatro.dorvatia.modul.mobilelive.cartoon.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.AndroidViewModel;

public class CartoonViewModel extends AndroidViewModel {
    private Bitmap bitmap;
    private String materialId;
    private String bizKey;

    public CartoonViewModel(Application application) {
        super(application);
    }

    public Bitmap getBitmap() {
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /** The business the photo page was opened for (for example CARTOON_BG). */
    public void setBizKey(String bizKey) {
        this.bizKey = bizKey;
    }
}
