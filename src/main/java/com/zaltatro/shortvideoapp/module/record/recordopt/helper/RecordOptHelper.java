package com.zaltatro.shortvideoapp.module.record.recordopt.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltatro.common.route.module.shortvideo.IClippingVideoUtil;
import com.zaltatro.dorvatia.liveapi.shortvideo.RecordUploadEntryDelegate;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.shortvideo.common.base.EditPageLauncher;
import com.zaltatro.shortvideo.common.utils.VideoImportUtil;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideo.song.entity.ClipResult;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.SelectionCreator;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.callback.SelectionCallback;
import com.zaltatro.shortvideoapp.module.videotemplate.select.selection.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * The record entry of a page (the publish button): the user picks materials (the camera offered
 * next to the album), they are merged into a new record session, and the edit page opens on it.
 * {@code from} is the page the entry was opened from (the selection's source type). As the short
 * video API's record-upload entry, the page hands over the bundle for the edit page, its publish
 * listener, the outcome and the close.
 */
public class RecordOptHelper implements RecordUploadEntryDelegate {

    private Activity activity;
    private SelectionCallback callback;
    /** The page's extras for the edit page, used when the selection brings none. */
    private Bundle pageArgs;

    public RecordOptHelper(Activity activity) {
        this.activity = activity;
    }

    public void open(boolean onlySVMaterial, int from) {
        startRecord(onlySVMaterial, from);
    }

    public void startRecord(boolean onlySVMaterial, int from) {
        Activity host = activity;
        if (host == null || host.isFinishing()) {
            return;
        }
        SelectionSpec spec = SelectionSpec.create(onlySVMaterial);
        spec.from = from;
        callback = new SelectionCallback() {
            @Override
            public void onSelected(List<MaterialItem> items, final Context context, final Bundle args) {
                final ArrayList<ImportMaterial> materials = new ArrayList<>();
                for (MaterialItem item : items) {
                    materials.add(ImportMaterial.convertMaterialItem(item, item.duration));
                }
                final RecordSession session = SessionManager.getInstance().obtainSession(10);
                VideoImportUtil.mergeVideos(context, session.getRootFolder(), materials, 1, "加载素材", new IClippingVideoUtil.ClipCallback() {
                    @Override
                    public void onSuccess(ClipResult clipResult) {
                        session.videoEditSource = 1;
                        EditPageLauncher.launch(context, session, materials, null, 1, null, args != null ? args : pageArgs);
                    }

                    @Override
                    public void onError() {
                        FxToast.show(context, "合成失败");
                    }
                }, false);
            }
        };
        spec.selectionCallback = callback;
        SelectionCreator.start(host, null, true, true, null);
    }

    /**
     * The record options of a page's publish button. With the record entry open in the config the
     * user picks shooting (OK: the listener goes on to the page's own entry) or importing from the
     * album (this helper's selection, source 3); with it closed the listener goes on at once,
     * without a dialog (it gets null then).
     */
    public void showDialog(final DialogUtils.DialogClickListener listener, EntryConfig.Config config) {
        showOptions(listener, config != null && config.isEnabled());
    }

    private void showOptions(final DialogUtils.DialogClickListener listener, boolean entryEnabled) {
        Activity host = activity;
        if (host == null || host.isFinishing()) {
            return;
        }
        if (!entryEnabled) {
            listener.onOKClick(null);
            return;
        }
        DialogUtils.showConfirmDialog(host, "发布短视频", null, "拍摄", "从相册选择", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                listener.onOKClick(dialog);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                startRecord(false, 3);
                listener.onCancelClick(dialog);
            }
        });
    }

    @Override
    public void onBundleReady(Bundle bundle) {
        pageArgs = bundle;
    }

    /** A failed record of this entry is told to the user as a failed merge is. */
    @Override
    public void onResult(boolean success, int errorCode) {
        Activity host = activity;
        if (!success && host != null && !host.isFinishing()) {
            FxToast.show(host, "合成失败");
        }
    }

    @Override
    public void onClose() {
        destroy();
    }

    /** The record options of the page's publish button, enabled telling whether the record entry is open. */
    @Override
    public void setListener(DialogUtils.DialogClickListener listener, boolean enabled) {
        showOptions(listener, enabled);
    }

    /** The page is gone: forgets it, and a selection it started no longer goes on to editing. */
    public void destroy() {
        SelectionSpec spec = SelectionSpec.getInstance();
        if (callback != null && spec.selectionCallback == callback) {
            spec.selectionCallback = null;
        }
        callback = null;
        activity = null;
        pageArgs = null;
    }
}
