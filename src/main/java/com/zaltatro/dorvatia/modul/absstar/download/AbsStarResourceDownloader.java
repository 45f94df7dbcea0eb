/*
 * Keeps the virtual-star material catalogue and the files its entries point to. startDownload
 * fetches the list, marks each entry ready (3) or missing (1) and stores it; it then downloads the
 * missing files as one batch and runs the complete listener only when every download succeeds. The
 * in-memory list sMaterials and the materials.json file are shared by all instances, and writes to
 * them take LOCK. The static lookups read the in-memory list first and fall back to the file,
 * which also fills the list from the file.
 */
package com.zaltatro.dorvatia.modul.absstar.download;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.absstar.api.AbsStarApi;
import com.zaltatro.dorvatia.modul.absstar.entity.AbsStarMaterialEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The virtual-star material catalogue: fetched from the server (AbsStarApi.fetchMaterialList),
 * kept in memory and in absstar/materials.json, and each material's file downloaded next to it
 * (AbsStarMaterialEntity.getLocalPath). Download status: 1 not downloaded, 2 downloading, 3 ready.
 */
public class AbsStarResourceDownloader {

    /**
     * LOCK covers the file and the swap of sMaterials; sMaterials is volatile so that readers
     * outside the lock see the latest list reference.
     */
    private static final String CATALOGUE_FILE = "materials.json";
    private static final Object LOCK = new Object();
    private static volatile List<AbsStarMaterialEntity> sMaterials;

    private final Activity activity;
    /**
     * Read only when completion happens, so it takes effect if set before the fetch and downloads
     * finish.
     */
    private Runnable onCompleteListener;

    public AbsStarResourceDownloader(Activity activity) {
        this.activity = activity;
    }

    public void setOnCompleteListener(Runnable onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Fetches the catalogue, keeps it, and downloads every material whose file is missing; the
     * complete listener runs once all are ready. The dialog, if given, shows while it works.
     */
    public void startDownload(final Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
        AbsStarApi.fetchMaterialList(new ResponseCallback<PhpRetEntity<List<AbsStarMaterialEntity>>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<List<AbsStarMaterialEntity>>> response) {
                // The activity may have finished while the request ran; its strings are not
                // touched after that.
                if (isActivityGone()) {
                    dismiss(dialog);
                    return;
                }
                // A body with ret other than 0 counts as a server refusal; its msg is shown, or
                // the no-network tip when msg is empty.
                if (response == null || response.body == null || response.body.ret != 0) {
                    dismiss(dialog);
                    String msg = response != null && response.body != null ? response.body.msg : null;
                    FxToast.show(ApplicationController.getContext(), TextUtils.isEmpty(msg) ? activity.getString(R.string.fa_no_network_tip_toast) : msg);
                    return;
                }
                // Null data becomes an empty catalogue, which is stored and leads straight to
                // completion below.
                List<AbsStarMaterialEntity> data = response.body.data != null ? response.body.data : new ArrayList<AbsStarMaterialEntity>();
                List<AbsStarMaterialEntity> needDownload = new ArrayList<>();
                for (AbsStarMaterialEntity entity : data) {
                    if (entity == null) {
                        continue;
                    }
                    // An entry without a url has nothing to fetch, so it counts as ready. Null
                    // entries are skipped here but stay in the stored list.
                    if (TextUtils.isEmpty(entity.materialUrl) || new File(entity.getLocalPath()).exists()) {
                        entity.setDownloadStatus(3);
                    } else {
                        entity.setDownloadStatus(1);
                        needDownload.add(entity);
                    }
                }
                // Stored before any download starts, so lookups work during the downloads. Entries
                // saved here carry status 1 until their own download succeeds.
                storeMaterials(data);
                if (needDownload.isEmpty()) {
                    dismiss(dialog);
                    complete();
                    return;
                }
                downloadAll(needDownload, dialog);
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<List<AbsStarMaterialEntity>>> response) {
                dismiss(dialog);
                if (isActivityGone()) {
                    return;
                }
                String msg = response != null && response.body != null ? response.body.msg : null;
                FxToast.show(ApplicationController.getContext(), TextUtils.isEmpty(msg) ? activity.getString(R.string.fa_no_network_tip_toast) : msg);
            }
        });
    }

    private void downloadAll(final List<AbsStarMaterialEntity> needDownload, final Dialog dialog) {
        // Only changed inside runOnUiThread, so the counts need no lock.
        final int[] counts = new int[2]; // done, failed
        final int total = needDownload.size();
        List<LogRecord> tasks = new ArrayList<>();
        for (AbsStarMaterialEntity entity : needDownload) {
            // These are the same objects held in the stored catalogue, so the in-memory list shows
            // them as downloading.
            entity.setDownloadStatus(2);
            tasks.add(buildTask(entity));
        }
        // init runs before each batch, as downloadMaterial also does.
        LogManager.getInstance().init(ApplicationController.getContext());
        LogManager.getInstance().logBatch(tasks, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord item) {
            }

            @Override
            public void onProgress2(LogRecord item, long downloaded, long total) {
            }

            @Override
            public void onTaskSuccess(LogRecord item) {
                // Each success rewrites the catalogue file with this entry at status 3, so one
                // failed download does not lose the others.
                if (item != null && item.getExtra() instanceof AbsStarMaterialEntity) {
                    AbsStarMaterialEntity entity = (AbsStarMaterialEntity) item.getExtra();
                    entity.setDownloadStatus(3);
                    saveMaterial(entity);
                }
                onOneDone(true);
            }

            @Override
            public void onTaskFailure(LogRecord item) {
                markFailed(item);
                onOneDone(false);
            }

            @Override
            public void onTaskCancel(LogRecord item) {
                // A cancelled task counts as failed: its entry drops back to 1 and the counter
                // still advances.
                markFailed(item);
                onOneDone(false);
            }

            private void markFailed(LogRecord item) {
                if (item != null && item.getExtra() instanceof AbsStarMaterialEntity) {
                    ((AbsStarMaterialEntity) item.getExtra()).setDownloadStatus(1);
                }
            }

            private void onOneDone(final boolean success) {
                // Without an activity the counter is never advanced, so the dialog is not
                // dismissed and completion does not run.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        counts[success ? 0 : 1]++;
                        // Example with total 3: after two successes and one failure, counts is {2,
                        // 1}, which sums to 3. The dialog is dismissed and, because counts[1] is
                        // 1, the toast is shown instead of complete().
                        if (counts[0] + counts[1] < total) {
                            return;
                        }
                        dismiss(dialog);
                        if (isActivityGone()) {
                            return;
                        }
                        // Completion needs every file; any failure shows the network tip and does
                        // not call the listener.
                        if (counts[1] == 0) {
                            complete();
                        } else {
                            FxToast.show(ApplicationController.getContext(), activity.getString(R.string.fa_no_network_tip_toast));
                        }
                    }
                });
            }
        });
    }

    /** Downloads one material's file; the listener gets the task, whose extra is the entity. */
    public void downloadMaterial(AbsStarMaterialEntity entity, DownloadManager.DownloadListener2 listener) {
        // Unlike downloadAll, this sets no status and does not save the entry; the caller's
        // listener has to do that.
        List<LogRecord> tasks = new ArrayList<>();
        tasks.add(buildTask(entity));
        LogManager.getInstance().init(ApplicationController.getContext());
        LogManager.getInstance().logBatch(tasks, listener);
    }

    private LogRecord buildTask(AbsStarMaterialEntity entity) {
        String localPath = entity.getLocalPath();
        // The parent folder is created first so the download has a place to write the file.
        File parent = new File(localPath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        LogRecord task = new LogRecord(entity.materialUrl, String.valueOf(entity.materialId), localPath, HashUtils.hash(localPath), null, false, true);
        // The extra carries the entity, so callbacks can get it back and change its status.
        task.setExtra(entity);
        task.setConsoleEnabled(false);
        return task;
    }

    /** Puts entity (replacing the catalogue entry with its id) into the catalogue and writes it out. */
    public void saveMaterial(AbsStarMaterialEntity entity) {
        if (entity == null) {
            return;
        }
        synchronized (LOCK) {
            // Falls back to the file when nothing is in memory; with no file the list starts
            // empty.
            List<AbsStarMaterialEntity> materials = getCachedMaterials();
            if (materials == null) {
                materials = readMaterials();
            }
            // Works on a copy and then swaps the reference, so a reader still holding the old list
            // does not see it change. Example: ids [5, 7] and saving 7 gives [5, new 7]; saving 9
            // gives [5, 7, 9].
            List<AbsStarMaterialEntity> updated = materials != null ? new ArrayList<>(materials) : new ArrayList<AbsStarMaterialEntity>();
            boolean replaced = false;
            for (int i = 0; i < updated.size(); i++) {
                AbsStarMaterialEntity m = updated.get(i);
                // Every entry with this id is replaced, not only the first.
                if (m != null && m.materialId == entity.materialId) {
                    updated.set(i, entity);
                    replaced = true;
                }
            }
            // Appended only when no entry had this id.
            if (!replaced) {
                updated.add(entity);
            }
            storeMaterials(updated);
        }
    }

    private void complete() {
        if (onCompleteListener != null) {
            onCompleteListener.run();
        }
    }

    private boolean isActivityGone() {
        // A finishing activity counts as gone, so no toast or listener runs for a screen that is
        // closing.
        return activity == null || activity.isFinishing();
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ---- catalogue ----

    /** The catalogue in memory, or null before it was fetched or read. */
    public static List<AbsStarMaterialEntity> getCachedMaterials() {
        return sMaterials;
    }

    /** Reads the stored catalogue into memory; null when none was stored or it cannot be read. */
    public static List<AbsStarMaterialEntity> readMaterials() {
        File file = catalogueFile();
        // A missing file gives null without taking the lock.
        if (!file.exists()) {
            return null;
        }
        synchronized (LOCK) {
            Reader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                List<AbsStarMaterialEntity> materials = JsonUtils.gson.fromJson(reader, new TypeToken<List<AbsStarMaterialEntity>>() {
                }.getType());
                // A file that parses to null leaves the in-memory list as it was; null is still
                // returned.
                if (materials != null) {
                    sMaterials = materials;
                }
                return materials;
            } catch (Exception e) {
                // Any read or parse error gives null, the same as having no stored catalogue.
                return null;
            } finally {
                closeQuietly(reader);
            }
        }
    }

    private static void storeMaterials(List<AbsStarMaterialEntity> materials) {
        synchronized (LOCK) {
            // The memory copy is replaced even if the file write below fails.
            sMaterials = materials;
            Writer writer = null;
            try {
                // The whole file is overwritten with the full list each time.
                writer = new OutputStreamWriter(new FileOutputStream(catalogueFile()), "UTF-8");
                writer.write(JsonUtils.gson.toJson(materials));
            } catch (Exception e) {
                // the catalogue stays in memory; it is fetched again next time
            } finally {
                closeQuietly(writer);
            }
        }
    }

    private static File catalogueFile() {
        // Uses an "absstar" folder in the app cache dir, created on first use.
        File dir = CacheDirUtils.getCacheDir(ApplicationController.getContext(), "absstar");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, CATALOGUE_FILE);
    }

    private static List<AbsStarMaterialEntity> catalogue() {
        List<AbsStarMaterialEntity> materials = getCachedMaterials();
        // When nothing is in memory, readMaterials also fills the in-memory list, so later calls
        // skip the file.
        return materials != null ? materials : readMaterials();
    }

    /** The catalogue's materials of a material type that fit sex (or are for both, sex 0). */
    public static ArrayList<AbsStarMaterialEntity> getMaterials(int materialType, int sex) {
        ArrayList<AbsStarMaterialEntity> result = new ArrayList<>();
        List<AbsStarMaterialEntity> materials = catalogue();
        if (materials != null) {
            for (AbsStarMaterialEntity m : materials) {
                // Sex 0 fits every query. Example: asking for sex 1 returns entries of this type
                // with sex 0 or 1, in catalogue order.
                if (m != null && m.materialType == materialType && (m.sex == 0 || m.sex == sex)) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    /** The catalogue entry with this id, or null. */
    public static AbsStarMaterialEntity findMaterial(int materialId) {
        List<AbsStarMaterialEntity> materials = catalogue();
        if (materials != null) {
            for (AbsStarMaterialEntity m : materials) {
                // The first entry with this id wins.
                if (m != null && m.materialId == materialId) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The catalogue entry with this id when its file is on the device, else null. */
    public static AbsStarMaterialEntity loadLocalMaterialById(int materialId) {
        AbsStarMaterialEntity m = findMaterial(materialId);
        // Needs both a catalogue entry and its file on disk; an entry whose file is missing gives
        // null.
        return m != null && new File(m.getLocalPath()).exists() ? m : null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
