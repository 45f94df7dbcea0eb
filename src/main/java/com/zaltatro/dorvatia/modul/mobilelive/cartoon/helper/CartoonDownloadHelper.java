package com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FileUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.api.CartoonApi;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonChooseEntity;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.entity.CartoonMaterialEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CartoonDownloadHelper{
    private Activity activity;
    private Runnable finishCallback;
    private Dialog downloadDialog;
    private int totalCount, finishedCount, failedCount;
    private TextView progressText;
    private Dialog loadingDialog;

    public void downloadMaterial(CartoonMaterialEntity material, DownloadManager.DownloadListener2 listener) {
        List<CartoonMaterialEntity> materials = Arrays.asList(material);
        startDownload(materials, listener);
    }

    private void startDownload(List<CartoonMaterialEntity> materials, DownloadManager.DownloadListener2 downloadListener) {
        LogManager.getInstance().init(ApplicationController.getContext());
        List<LogRecord> tasks = buildDownloadTasks(materials);
        if (tasks != null && !tasks.isEmpty()) {
            LogManager.getInstance().logBatch(tasks, downloadListener);
        } else {
            downloadListener.onTaskCancel(null);
        }
    }

    private List<LogRecord> buildDownloadTasks(List<CartoonMaterialEntity> materials) {
        if (materials == null || materials.size() <= 0) {
            return null;
        }

        List<LogRecord> tasks = new ArrayList<>();

        File dir = CacheDirUtils.getCacheDir(ApplicationController.getContext(), "cartoon");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (CartoonMaterialEntity material : materials) {
            String cacheDir = dir.getAbsolutePath();

            String url = material.getDownloadUrl();
            if (TextUtils.isEmpty(url)) {
                continue;
            }

            String suffix = getFileExtension(url);
            String filePath = cacheDir + File.separator + material.hashCode() + "." + suffix;

            LogRecord task = new LogRecord(url, String.valueOf(material.materialId), filePath, HashUtils.hash(filePath), null, false, true);
            task.setExtra(material);
            task.setConsoleEnabled(false);
            tasks.add(task);
        }
        return tasks;
    }

    private String getFileExtension(String url) {
        String[] pathArray = url.split("/");
        String pathName = pathArray[pathArray.length - 1];
        String[] fileArray = pathName.split("\\.");
        String suffix = "zip";
        if (pathArray.length > 0) {
            suffix = fileArray[fileArray.length - 1];
        }
        return suffix;
    }

    public String unzipMaterial(LogRecord task) {
        if (task == null || TextUtils.isEmpty(task.getTag())) {
            return "";
        }

        String file = task.getTag();
        String suffix = "" + getFileExtension(task.getName());
        file = file.replace(suffix, "");
        File dir = new File(file);
        if (dir.exists() && FileUtils.isUnzipComplete(dir.getAbsolutePath())) {
            renameAllFiles(dir);
            return dir.getAbsolutePath();
        }

        deleteRecursively(dir);
        dir.mkdirs();

        if (ZipUtils.unzip(task.getTag(), dir.getAbsolutePath())) {
            renameAllFiles(dir);
            FileUtils.markUnzipComplete(dir.getAbsolutePath());
            AppLog.debug("cartoon unzipFile文件解压成功" + dir.getAbsolutePath());
        } else {
            AppLog.debug("cartoon unzipFile文件解压失败" + dir.getAbsolutePath());
            deleteRecursively(dir);
        }
        return dir.getAbsolutePath();
    }

    private void renameAllFiles(File dir) {
        if (dir != null && dir.exists()) {
            if (dir.isFile()) {
                renameFile(dir);
            } else {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            renameFile(file);
                        } else {
                            renameAllFiles(file);
                        }
                    }
                }
            }
        }
    }

    private void renameFile(File file) {
        if (file != null && file.exists()) {
            String path = file.getAbsolutePath();
            if (path == null || !path.contains("")) {
                return;
            }

            String newPath = path.replace("", "");
            File newFile = new File(newPath);

            if (file.renameTo(newFile)) {
                AppLog.debug("cartoon renameFileMp4 success" + newFile.getAbsolutePath());
            } else {
                AppLog.debug("cartoon renameFileMp4 faile" + file.getAbsolutePath());
            }
        }
    }

    private boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }

        if (file.isFile()) {
            return file.delete();
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isFile()) {
                    if (!child.delete()) {
                        return false;
                    }
                } else {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }

        return file.delete();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * 下载素材前如果素材未下载，则需要先获取素材列表，弹窗提示用户
     */
    public void prepareDownload() {
        toggleLoading(true);
        CartoonApi.getMaterialList(new CartoonApi.Callback2<List<CartoonMaterialEntity>>() {
            @Override
            public void onSuccess(List<CartoonMaterialEntity> materials) {
                if (materials != null) {
                    List<CartoonMaterialEntity> needDownloadList = new ArrayList<>();
                    for (CartoonMaterialEntity material : materials) {
                        if (material.materialType == CartoonChooseEntity.MATERIAL_TYPE_CARTOON_MODEL) {
                            String url = material.getDownloadUrl();
                            if (TextUtils.isEmpty(url)) {
                                continue;
                            }

                            String suffix = getFileExtension(url);
                            File dir = CacheDirUtils.getCacheDir(ApplicationController.getContext(), "cartoon");
                            String filePath = dir.getAbsolutePath() + File.separator + material.hashCode() + "." + suffix;
                            File file = new File(filePath);
                            if (!file.exists()) {
                                needDownloadList.add(material);
                            }
                        }
                    }
                    toggleLoading(false);
                    if (needDownloadList.size() > 0) {
                        showDownloadSizeDialog(needDownloadList);
                    } else if (finishCallback != null) {
                        finishCallback.run();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                toggleLoading(false);
                if(TextUtils.isEmpty(message)){
                    FxToast.show(activity,"");
                }else{
                    FxToast.show(activity,message);
                }
            }
        });
    }

    /**
     * 显示下载素材大小提示dialog
     */
    private void showDownloadSizeDialog(final List<CartoonMaterialEntity> list) {
        long size = 0;
        for (CartoonMaterialEntity entity : list) {
            size += entity.getMaterialSize();
        }
        final String strSize = FileUtils.formatSize(size);
        DialogUtils2.showConfirmDialog(activity, "", activity.getResources().getString(R.string.fx_cartoon_download_size_notice, strSize), "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                if (NetworkUtils.isWifi(activity)) {
                    downloadWithProgress(list, strSize);
                } else {
                    showMobileDataDialog(list, strSize);
                }
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                finishCallback = null;
            }
        });

    }

    /**
     * 显示移动网络下载素材大小提示dialog
     */
    private void showMobileDataDialog(final List<CartoonMaterialEntity> list, final String strSize) {
        DialogUtils2.showConfirmDialog(activity, "", "当前不是Wifi环境，确定使用流量下载吗", "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                downloadWithProgress(list, strSize);
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {
                finishCallback = null;
            }
        });
    }

    private void finishDownload() {
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    private void showProgressDialog() {
        if (downloadDialog == null) {
            downloadDialog = DialogUtils2.createDialog(activity, "", activity.getResources().getString(R.string.fx_abs_star_download_notice, "0%"), "", false, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialogInterface) {
                    LogManager.getInstance().flush();
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }

                @Override
                public void onCancelClick(DialogInterface dialogInterface) {

                }
            });

            progressText = downloadDialog.findViewById(android.R.id.message);
        }
        downloadDialog.show();
    }

    private void toggleLoading(boolean isShow) {
        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }

        if (isShow) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogBuilder(activity, R.style.fx_Dialog_TranslucentWithDimDisabled_tipsDialog)
                        .setCancelable(true)
                        .build();
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 点击下载开始下载，并显示下载进度
     * @param list 需要下载的素材
     */
    private void downloadWithProgress(final List<CartoonMaterialEntity> list, final String strSize) {
        totalCount = list.size();
        finishedCount = 0;
        failedCount = 0;
        showProgressDialog();

        startDownload(list, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskStart(LogRecord logRecord) {
            }

            @Override
            public void onProgress2(LogRecord logRecord, long current, long total) {

            }

            @Override
            public void onTaskSuccess(LogRecord logRecord) {
                if (logRecord != null && logRecord.getExtra() instanceof CartoonMaterialEntity) {
                    final CartoonMaterialEntity entity = (CartoonMaterialEntity) logRecord.getExtra();
                    String fileName = unzipMaterial(logRecord);
                    entity.setLocalPath(fileName);
                    entity.setDownloadStatus(3);
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressText != null && !isActivityGone()) {
                                    finishedCount++;
                                    if (finishedCount == totalCount) {
                                        if (downloadDialog != null && !isActivityGone()) {
                                            downloadDialog.dismiss();
                                        }
                                        if (finishCallback != null) {
                                            finishCallback.run();
                                        }
                                    } else {
                                        if (failedCount + finishedCount == totalCount) {
                                            finishDownload();
                                        } else {
                                            progressText.setText(activity.getResources().getString(R.string.fx_cartoon_download_notice, String.format("", finishedCount * 1.0F / totalCount * 100) + "%"));
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onTaskCancel(LogRecord logRecord) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failedCount++;
                            if (failedCount + finishedCount == totalCount) {
                                finishDownload();
                            }
                        }
                    });
                }
            }

            @Override
            public void onTaskFailure(LogRecord logRecord) {
            }
        });
    }


    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }
}
