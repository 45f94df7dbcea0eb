package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.AvatarFacade;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarFaceCustomEntity;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarAvatarHelper;
import com.zaltatro.dorvatia.modul.absstar.helper.AbsStarResourceHelper;
import com.zaltatro.dorvatia.modul.doublestream.scan.DoubleStreamDelegate;

import java.util.List;

/**
 * The star's mobile live studio. Opened from the avatar editor, it shows the avatar the star
 * dressed there (the materials, colours and face params that AbsStarAvatarHelper keeps; the
 * avatar itself was kept alive by the editor) with the chosen cover ("cover_path").
 */
public class MobileLiveStudioActivity extends BaseActivity {

    /** Told once an action of the studio (a stream ready, a stop) has completed. */
    public interface ActionCallback {
        void onComplete();
    }

    /** Told once a studio panel's job has completed. */
    public interface Callback2 {
        void onComplete();
    }

    private DoubleStreamDelegate streamDelegate;
    private String coverPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        FrameLayout area = new FrameLayout(this);
        root.addView(area, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        coverPath = getIntent().getStringExtra("cover_path");
        if (!TextUtils.isEmpty(coverPath)) {
            Bitmap cover = BitmapFactory.decodeFile(coverPath);
            if (cover != null) {
                ImageView coverView = new ImageView(this);
                coverView.setImageBitmap(cover);
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = (int) (96 * getResources().getDisplayMetrics().density);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
                root.addView(coverView, lp);
            }
        }

        streamDelegate = new DoubleStreamDelegate(this, null, 1);
        streamDelegate.setStreamMode(1);
        streamDelegate.attachArea(area);
        applyLook();
    }

    /** Dresses the avatar as the editor left it. */
    private void applyLook() {
        List<?> materials = AbsStarAvatarHelper.getSelectedMaterials();
        if (materials != null) {
            for (Object m : materials) {
                if (m instanceof AbsStarMaterialEntity) {
                    streamDelegate.applyMaterial((AbsStarMaterialEntity) m);
                }
            }
        }
        SparseArray<String> colors = AbsStarAvatarHelper.getColorMap();
        if (colors != null) {
            for (int i = 0; i < colors.size(); i++) {
                streamDelegate.applyMaterialString(AbsStarResourceHelper.toMaterialType(colors.keyAt(i)), colors.valueAt(i));
            }
        }
        SparseArray<List<AbsStarFaceCustomEntity>> faceParams = AbsStarAvatarHelper.getFaceParamMap();
        if (faceParams != null) {
            for (int i = 0; i < faceParams.size(); i++) {
                List<AbsStarFaceCustomEntity> list = faceParams.valueAt(i);
                if (list == null) {
                    continue;
                }
                for (AbsStarFaceCustomEntity face : list) {
                    if (face != null) {
                        streamDelegate.setFaceParam(face.secondFaceId, NumberFormatUtils.parseNumber(face.paramValue) / 100f);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (streamDelegate != null) {
            streamDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (streamDelegate != null) {
            streamDelegate.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (streamDelegate != null) {
            streamDelegate.release();
            streamDelegate = null;
            AvatarFacade.getInstance().destroyAvatar();
        }
    }
}
