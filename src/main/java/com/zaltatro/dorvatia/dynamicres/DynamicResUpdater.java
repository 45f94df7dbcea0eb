/*
 * Downloads dynamic resource zips, unpacks them into files/res and keeps DynamicResManager's index
 * current. checkAndDownload sends the saved index hash to CheckUpdateApi. When the root node
 * reports an update, its child packages are sorted by priority and each one is downloaded with its
 * hash, unzipped flat into resDir and recorded by an empty marker file under
 * .version/<fileName>/<hash>, so that version is skipped next time. The static checking flag stops
 * overlapping runs and is cleared when pendingCount returns to zero; the new index hash is saved
 * only when the last pending package unzips successfully.
 */
package com.zaltatro.dorvatia.dynamicres;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.download.DownloadTask;
import com.zaltatro.common.download.FAFileDownloadScheduler;
import com.zaltatro.common.network.networkutils.json.JsonReader2;
import com.zaltatro.common.network.networkutils.json.JsonToken;
import com.zaltatro.dorvatia.allinone.common.storage.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.dynamicres.CheckUpdateApi.ZipNode;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 动态资源的更新和下载
 * 1. 启动检查更新
 * 2. 准备资源包下载
 * 3. 下载任务
 * 4. 添加到task列表
 * 5. 解压资源包
 * 6. 根据版本和hash建立目录
 */
public class DynamicResUpdater {
    public static final String resDir = LiveBaseManager.getInstance().getApplication().getFilesDir() + "/res";
    /**
     * Markers live at resDir/.version/<fileName>/<hash>; for example, fileName index with hash abc
     * gives res/.version/index/abc.
     */
    private static final String versionFilePath = resDir + "/.version";

    /**
     * Stays true from checkAndDownload until a null or non-update response, an error with nothing
     * pending, or the last pending package finishing.
     */
    private static boolean checking = false;
    /**
     * Written on an io thread in checkNeedUpdate and read on the main thread in onUnzipped, hence
     * volatile.
     */
    private static volatile String indexHash;
    /**
     * Counts packages passed to downloadZip that have not finished yet. The shown outcomes
     * (already downloaded, download error, missing file, unzip done) each call decreasePending
     * once.
     */
    private static int pendingCount = 0;

    private static FAFileDownloadScheduler downloadScheduler;

    public static void checkAndDownload() {
        if (checking) {
            return;
        }
        Log.d("DynamicRes", "CheckAndDownload...");

        checking = true;

        // Sends the hash saved after the last completed update; the fallback literal applies
        // before any update has been saved.
        CheckUpdateApi.checkUpdate(
                AppPrefs.getString("fx_dynamic_res_h", "7fbbd0f7"),
                node -> startUpdate(node));
    }

    private static void startUpdate(CheckUpdateApi.ZipNode zipNode) {
        if (zipNode != null) {
            // The update check and sorting run on an io thread, while onNodeReady and handleError
            // run on the main thread, one node at a time.
            Observable.just(zipNode).subscribeOn(Schedulers.io())
                    //判断是否要更新
                    .map(node -> checkNeedUpdate(node))
                    //排序
                    .flatMap(node -> sortZipList(node))
                    .observeOn(AndroidSchedulers.mainThread())
                    //开始一个一个处理
                    .subscribe(node -> onNodeReady(node),
                            e -> handleError(e));
        } else {
            // A failed request ends the run at once, so a later checkAndDownload can try again.
            checking = false;
        }
    }

    static {
        // Runs at class load, after the static fields above are initialized in textual order, so
        // resDir is set. Any indexes file left by an earlier run reaches DynamicResManager before
        // the first check.
        loadIndexes();
    }

    private static ZipNode checkNeedUpdate(ZipNode zipNode) {
        Log.d("DynamicRes", "Check res update: " + zipNode.state);
        Log.d("DynamicRes", (zipNode.state + "(1：更新，2：无更新，3：QPS限制)"));
        // Only state 1 passes the node on and records its hash. Any other state maps to null,
        // which sortZipList emits as a single null that ends the run in onNodeReady.
        if (zipNode.state == 1) {
            indexHash = zipNode.hashStr;
            return zipNode;
        }
        return null;
    }

    private static Observable<ZipNode> sortZipList(ZipNode zipNode) {
        if (zipNode != null && zipNode.innerConfigList != null && !zipNode.innerConfigList.isEmpty()) {
            //按优先级排序zip包列表
            Log.d("DynamicRes", "按优先级排序zip包列表");
            // Sorts in place with the highest priority first: compareByPriority(l=2, r=5) returns
            // 3, which puts the priority-5 package ahead.
            Collections.sort(zipNode.innerConfigList, (l, r) ->
                    compareByPriority(l, r));
            return Observable.from(zipNode.innerConfigList);
        } else {
            Log.d("DynamicRes", "返回的zip包列表为空");
            // RxJava 1 lets a null item through, so this case still reaches onNodeReady, which
            // clears checking.
            return Observable.just(null);
        }
    }

    private static int compareByPriority(ZipNode l, ZipNode r) {
        return r.priority - l.priority;
    }

    /**
     * 单个zip准备好，可以进行下载
     */
    private static void onNodeReady(ZipNode zipNode) {
        if (zipNode == null) {
            checking = false;
            return;
        }
        Log.d("DynamicRes", "File name: " + zipNode.fileName + ", priority: " + zipNode.priority);
        // Each node counted here must later be matched by exactly one decreasePending call, or
        // checking never resets.
        pendingCount++;
        downloadZip(zipNode);
    }

    private static void handleError(Throwable e) {
        e.printStackTrace();
        // An error while packages are pending leaves checking set; their completion clears it
        // through decreasePending.
        if (pendingCount == 0) {
            checking = false;
        }
    }

    private static void downloadZip(final ZipNode zipNode) {
        // The marker exists only after a successful unzip of this exact fileName and hash. A
        // matching package is skipped, but it still uncounts itself.
        String hashName = versionFilePath + File.separator + zipNode.fileName + File.separator + zipNode.hashStr;
        File hashFile = new File(hashName);
        if (hashFile.exists()) {
            Log.d("DynamicRes", "不用重复下载：" + zipNode.fileName);
            decreasePending();
            return;
        }

        if (downloadScheduler == null) {
            downloadScheduler = new FAFileDownloadScheduler();
        }
        // The id fileName-hash both keys the download and names the temp file, for example
        // res/index-abc.tmp; onUnzipped later splits this name back into its two parts.
        String taskId = zipNode.fileName + "-" + zipNode.hashStr;
        Log.d("DynamicRes", "添加下载任务：" + zipNode.fileName);
        final String targetPath = resDir + File.separator + taskId + ".tmp";

        DownloadTask downloadTask = new DownloadTask.Builder()
                .key(taskId)
                .hash(zipNode.hashStr) //校验内容
                .url(zipNode.fileUrl)
                .path(targetPath)
                .build();
        downloadScheduler.download(downloadTask, new FAFileDownloadScheduler.DownloadCallback() {
            @Override
            public void onError(int errCode) {
                // A download error leaves no marker, so a later run that lists this package
                // fetches it again.
                super.onError(errCode);
                Log.d("DynamicRes", "Download error: " + targetPath);
                decreasePending();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.d("DynamicRes", "Download completed: " + targetPath);
                // Unzipping only starts once the download reports completion; extractZip then owns
                // this package's decreasePending call.
                extractZip(targetPath);
            }
        });
    }

    private static void extractZip(String file) {
        if (TextUtils.isEmpty(file)) {
            Log.e("DynamicRes", "Zip path is null.");
            decreasePending();
            return;
        }
        final File zipFile = new File(file);
        if (!zipFile.exists()) {
            Log.e("DynamicRes", "Zip file is not exists.");
            decreasePending();
            return;
        }
        Log.d("DynamicRes", "解压zip包：" + file);

        Observable.just(zipFile)
                .subscribeOn(Schedulers.io())
                .map(new Func1<File, Boolean>() {
                    @Override
                    public Boolean call(File file) {
                        return unzipFile(file);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean unzipped) {
                        onUnzipped(unzipped);
                    }

                    private void onUnzipped(Boolean unzipped) {
                        // Decremented first so the zero check sees whether this package was the
                        // last one outstanding; only then is the new hash saved for the next
                        // check.
                        decreasePending();
                        if (unzipped) {
                            if (pendingCount == 0) {
                                AppPrefs.putString("fx_dynamic_res_h", indexHash);
                            }
                            // Recovers fileName and hash from a name such as index-abc.tmp: text
                            // up to the first dot gives index-abc, and splitting on '-' gives
                            // index and abc. A '.' or '-' inside either part changes this, and
                            // then no marker is written.
                            String name = zipFile.getName();
                            int dot = name.indexOf(".");
                            name = name.substring(0, dot);
                            String[] info = name.split("-");
                            if (info.length != 2) {
                                Log.d("DynamicRes", "Unepected zip: " + zipFile.getAbsolutePath());
                                return;
                            }
                            try {
                                File verDir = new File(versionFilePath + File.separator + info[0]);
                                File verFile = new File(verDir, info[1]);
                                // Clearing the directory removes markers for older hashes of the
                                // same package, so only the newest hash counts as downloaded.
                                if (verDir.exists()) {
                                    FileUtils.clearDirectory(verDir.getAbsolutePath());
                                } else {
                                    verDir.mkdirs();
                                }
                                // When the package is named index, the indexes file in resDir is
                                // read again and pushed to DynamicResManager.
                                if (verDir.getName().equals("index")) {
                                    loadIndexes();
                                }

                                verFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Called once per finished package; reaching zero ends the run and lets the next
     * checkAndDownload proceed.
     */
    private static void decreasePending() {
        pendingCount--;
        if (pendingCount == 0) {
            checking = false;
        }
    }

    /**
     * Runs on an io thread. It returns true only after writing every file entry, and then deletes
     * the downloaded archive.
     */
    private static boolean unzipFile(File file) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                // Entries whose path contains .. are skipped, so nothing is written outside
                // resDir.
                if (entryName.contains("..")) {  //过滤掉../../../
                    continue;
                }
                // Folder parts are dropped, so a/b/logo.png lands at res/logo.png; entries sharing
                // a file name end up in one file, the last one written.
                entryName = entryName.substring(entryName.lastIndexOf(File.separator) + 1, entryName.length());
                File outputFile = new File(resDir + File.separator + entryName);
                // Each entry is copied to a .tmp sibling and renamed into place only after the
                // full copy, so the final name changes only once the data is complete.
                File outputCacheFile = new File(outputFile.getAbsolutePath() + ".tmp");

                if (outputCacheFile.exists()) {
                    outputCacheFile.delete();
                }
                //创建新文件
                outputCacheFile.createNewFile();
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    InputStream ins = zipFile.getInputStream(entry);
                    is = ins;
                    os = new FileOutputStream(outputCacheFile);
                    byte[] buffer = new byte[4 * 1024];
                    int len = -1;
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();

                    outputCacheFile.renameTo(outputFile);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failure on any entry returns false at once; entries already renamed stay
                    // in resDir and the archive is not deleted.
                    return false;
                } finally {
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(os);
                }
            }
            file.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(zipFile);
        }
        return false;
    }

    /**
     * 解析index文件并加载
     */
    private static void loadIndexes() {
        // The index is read from res/indexes; without that file nothing is loaded.
        File indexFile = new File(resDir, "indexes");
        if (!indexFile.exists()) {
            return;
        }
        Observable.just(indexFile)
                .subscribeOn(Schedulers.io())
                .map(new Func1<File, JSONObject>() {
                    @Override
                    public JSONObject call(File file) {
                        return parseIndexes(file);
                    }

                    private JSONObject parseIndexes(File file) {
                        FileInputStream fis = null;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            fis = new FileInputStream(file);
                            JsonReader2 reader2 = new JsonReader2(new InputStreamReader(fis, "UTF-8"));
                            // Only a top-level object is read, and only its object-valued members
                            // are copied, each as a flat JSONObject mapping names to values.
                            if (reader2.peek() == JsonToken.BEGIN_OBJECT) {
                                reader2.beginObject();
                                while (reader2.hasNext()) {
                                    String key = reader2.nextName();
                                    if (reader2.peek() == JsonToken.BEGIN_OBJECT) {
                                        JSONObject json = new JSONObject();
                                        reader2.beginObject();
                                        while (reader2.hasNext()) {
                                            json.put(reader2.nextName(), reader2.nextValue());
                                        }
                                        reader2.endObject();
                                        jsonObject.put(key, json);
                                    }
                                }
                                reader2.endObject();
                            }
                            reader2.close();
                            return jsonObject;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            IoUtils.closeQuietly(fis);
                        }
                        // Any read or parse error yields null, which RxJava 1 passes along, so
                        // updateIndexes then receives null.
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject indexes) {
                        onIndexesLoaded(indexes);
                    }

                    private void onIndexesLoaded(JSONObject indexes) {
                        // Delivered on the main thread, whether it holds a parsed JSONObject or
                        // null.
                        DynamicResManager.getInstance(LiveBaseManager.getInstance().getApplication()).updateIndexes(indexes);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    // Errors from this pipeline are swallowed without any logging.
                    private void onError(Throwable throwable) {
                    }
                });
    }
}
