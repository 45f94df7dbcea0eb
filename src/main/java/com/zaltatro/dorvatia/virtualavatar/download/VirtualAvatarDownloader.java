package com.zaltatro.dorvatia.virtualavatar.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.download.DownloadManager;
import com.zaltatro.dorvatia.allinone.base.faavatar.core.utils.AvatarUtils;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.log.LogManager;
import com.zaltatro.dorvatia.allinone.common.log.LogRecord;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.ZipUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.FileUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.absdressup.dialog.DressUpManager;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarApi;
import com.zaltatro.dorvatia.virtualavatar.api.VirtualAvatarCache;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarMaterialEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VirtualAvatarDownloader {
    public static final String EMPTY_FOLDER = "";
    public static final String EMOTIONS_FOLDER = "EMOTIONS";
    private Activity activity;

    private Runnable finishCallback;
    private MaterialDownloadQueue materialQueue;
    private boolean emotionMode;
    private Dialog loadingDialog;

    private Dialog progressDialog;
    private TextView progressText;
    private int totalCount;
    private int doneCount;
    private int failCount;

    public void setEmotionMode(boolean emotionMode) {
        this.emotionMode = emotionMode;
    }

    public VirtualAvatarDownloader(Activity activity) {
        this.activity = activity;
    }

    public void setFinishCallback(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void download(final Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        } else {
            toggleLoadingDialog(true);
        }
        VirtualAvatarApi.getMaterialList(new NetworkCallbacks.ListCallback<VirtualAvatarMaterialEntity>() {
            @Override
            public void onDataParsed(List<VirtualAvatarMaterialEntity> data) {
                LogUtil.debug("VirtualAvatarDownload", "onSuccess");
                if (isActivityGone()) return;
                if (data != null) {
                    Collections.sort(data, new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareBySort((VirtualAvatarMaterialEntity) lhs, (VirtualAvatarMaterialEntity) rhs);
                        }

                        public int compareBySort(VirtualAvatarMaterialEntity lhs, VirtualAvatarMaterialEntity rhs) {
                            return lhs.sort - rhs.sort;
                        }
                    });
                }

                if (emotionMode && data != null && data.size() > 0) {
                    for (VirtualAvatarMaterialEntity entity : data) {
                        if (entity == null) continue;
                        entity.modelType = 4;
                    }
                }
                VirtualAvatarCache.setMaterialList(data);
                //获取素材列表成功后更新数据库,移除不存在的素材
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!emotionMode) {
                            List<VirtualAvatarMaterialEntity> dbMaterialList = VirtualAvatarCache.loadMaterialsFromDb();
                            List<VirtualAvatarMaterialEntity> unValidMaterialList = new ArrayList<>();
                            if (dbMaterialList != null && data != null) {
                                for (VirtualAvatarMaterialEntity dbEntity : dbMaterialList) {
                                    if (dbEntity != null && !data.contains(dbEntity)) {
                                        unValidMaterialList.add(dbEntity);
                                    }
                                }
                            }
                            if (unValidMaterialList.size() > 0) {
                                for (VirtualAvatarMaterialEntity entity : unValidMaterialList) {
                                    getMaterialQueue().delete(entity.materialId);
                                    FileUtils.delete(new File(entity.getLocalPath()));
                                    AvatarUtils.deleteResCache(entity.getLocalPath());
                                }
                            }
                        }
                        prepareDownload(dialog, data);
                    }
                });
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                LogUtil.debug("VirtualAvatarDownload", "onFail.errorCode:" + errorCode + ",errorMessage");
                if (isActivityGone()) return;
                if (TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                } else {
                    FxToast.show(ApplicationController.getContext(), errorMessage);
                }
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    toggleLoadingDialog(false);
                }
            }

            @Override
            public void onNetworkError() {
                LogUtil.debug("VirtualAvatarDownload", "onNetworkError");
                if (isActivityGone()) return;
                FxToast.show(ApplicationController.getContext(), R.string.fa_no_network_tip_toast);
                if (dialog != null) {
                    dialog.dismiss();
                } else {
                    toggleLoadingDialog(false);
                }
            }
        }, emotionMode);
    }

    private void prepareDownload(final Dialog dialog, List<VirtualAvatarMaterialEntity> data) {
        final List<VirtualAvatarMaterialEntity> needDownLoad = new ArrayList<>();
        //核心资源无需下载
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                VirtualAvatarMaterialEntity entity = data.get(i);
                if (entity == null) continue;
                if (entity.isCoreRes() || tryReuseLocal(data, entity)) {
                    entity.setDownloadStatus(3);
                } else {
                    needDownLoad.add(entity);
                }
            }
        }

        if (!emotionMode) {
            List<VirtualAvatarMaterialEntity> fixVirtuals = DressUpManager.getVirtualAvatarMaterials();
            needDownLoad.addAll(fixVirtuals);
        }

        //统计
        int dataSize = data != null ? data.size() : 0;
        AppLogger.e("virtual_avatar_download", "vitrual_avatar_tag", "need download res"
                + " ... local data size =" + dataSize + "   need down data size =" + needDownLoad.size() + " protocol data size ="
                + dataSize + "" + SessionState.getUserId());

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActivityGone()) return;
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        toggleLoadingDialog(false);
                    }
                    if (needDownLoad.size() > 0) {
                        showSizeConfirm(needDownLoad);
                    } else {
                        if (finishCallback != null) {
                            finishCallback.run();
                        }
                        getMaterialQueue().flush();
                    }
                }
            });
        }
    }

    private void showSizeConfirm(final List<VirtualAvatarMaterialEntity> needDownLoad) {
        long totalSize = 0;
        for (VirtualAvatarMaterialEntity needDownLoadEntity : needDownLoad) {
            totalSize += needDownLoadEntity.materialSize;
        }

        final String sizeFormat = FileUtils.formatSize(totalSize);
        DialogUtils2.showDialog(this.activity, "", activity.getResources().getString(R.string.fx_virtual_avatar_download_size_notice, sizeFormat), "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (NetworkUtils.isWifi(activity)) {
                    doDownload(needDownLoad, sizeFormat);
                } else {
                    showMobileDataConfirm(needDownLoad, sizeFormat);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                getMaterialQueue().flush();
                finishCallback = null;
            }
        });
    }

    private void showMobileDataConfirm(final List<VirtualAvatarMaterialEntity> needDownLoad, final String sizeFormat) {
        DialogUtils2.showDialog(this.activity, "", "当前不是Wifi环境，确定使用流量下载吗",
                "", "", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        doDownload(needDownLoad, sizeFormat);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        getMaterialQueue().flush();
                    }
                });
    }

    public void startDownload(List<VirtualAvatarMaterialEntity> list, DownloadManager.DownloadListener2 listener2) {
        LogManager.getInstance().init(ApplicationController.getContext());
        LogManager.getInstance().logBatch(buildDownloadTasks(list), listener2);
    }

    private void doDownload(List<VirtualAvatarMaterialEntity> needDownLoad, final String fileSize) {
        AppLogger.e("virtual_avatar_download", "vitrual_avatar_tag", "start down ... net state ="
                + NetworkUtils.getNetworkType(ApplicationController.getContext()) + "  start time =" + System.currentTimeMillis() + " file size =" + fileSize + " isInvaild ="
                + AnimationDownloadManager.getInstance().released + "" + SessionState.getUserId());

        totalCount = needDownLoad.size();
        doneCount = 0;
        failCount = 0;
        showProgressDialog();
        startDownload(needDownLoad, new DownloadManager.DownloadListener2() {
            @Override
            public void onTaskSuccess(LogRecord item) {
                if (item != null && item.getExtra() instanceof VirtualAvatarMaterialEntity) {
                    VirtualAvatarMaterialEntity attachedEntity = (VirtualAvatarMaterialEntity) item.getExtra();
                    if (attachedEntity.modelType == 4) {
                        attachedEntity.setLocalPath(unzipMaterial(item));
                        attachedEntity.setDownloadStatus(3);
                        saveMaterial(attachedEntity);
                    } else if (attachedEntity.isCoreRes()) {
                        attachedEntity.setDownloadStatus(3);
                        DressUpManager.reportEventDetail(item.getTag(), item.getSource());
                    } else if (attachedEntity.isAbsCoreRes()) {
                        attachedEntity.setDownloadStatus(3);
                        DressUpManager.reportEvent(item.getTag(), item.getSource());
                    } else {
                        attachedEntity.setDownloadStatus(3);
                        saveMaterial(attachedEntity);
                    }
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressText != null && !isActivityGone()) {
                                    doneCount++;
                                    if (doneCount == totalCount) {
                                        if (finishCallback != null) {
                                            finishCallback.run();
                                        }
                                        if (progressDialog != null && !isActivityGone()) {
                                            progressDialog.dismiss();
                                        }
                                        //统计
                                        AppLogger.e("virtual_avatar_download", "vitrual_avatar_tag", "success down ... net state ="
                                                + NetworkUtils.getNetworkType(ApplicationController.getContext()) + "  current time =" + System.currentTimeMillis() + " isInvaild ="
                                                + AnimationDownloadManager.getInstance().released + "" + SessionState.getUserId());
                                    } else {
                                        if (failCount + doneCount == totalCount) {
                                            showInterruptedDialog();
                                        } else {
                                            String percentStr = String.format("", Float.valueOf(doneCount * 1.0F / totalCount * 100.0F));
                                            progressText.setText(activity.getResources().getString(R.string.fxvirtual_avatar_download_notice, percentStr
                                                    + "%"));
                                        }
                                    }
                                }
                            }
                        });

                        if (materialQueue != null) {
                            materialQueue.flush();
                        }
                    }
                }
            }

            @Override
            public void onTaskStart(LogRecord item) {
            }

            @Override
            public void onProgress2(LogRecord item, long currentSize, long total) {
            }

            @Override
            public void onTaskFailure(LogRecord item) {
            }

            @Override
            public void onTaskCancel(LogRecord item) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failCount++;

                            if (failCount + doneCount == totalCount) {
                                showInterruptedDialog();
                            }
                        }
                    });
                    String errorMsg = item != null ? item.getErrorMessage() : "item is null";
                    AppLogger.e("virtual_avatar_download",
                            "vitrual_avatar_tag",
                            "onError ... net state =" + NetworkUtils.getNetworkType(ApplicationController.getContext())
                                    + "current time =" + System.currentTimeMillis() +
                                    " isInvaild =" + AnimationDownloadManager.getInstance().released +
                                    " error reason=" + errorMsg + ""
                                    + SessionState.getUserId());
                }
            }
        });
    }

    /**
     * 解压下载的文件
     *
     * @param item 下载项
     * @return 解压目录路径
     */
    private String unzipMaterial(LogRecord item) {
        if (item != null && !TextUtils.isEmpty(item.getTag())) {
            String suffix = "" + getFileExtension(item.getName());
            String newPath = item.getTag().replace(suffix, "");
            File newPathFile = new File(newPath);
            FileUtils.delete(newPathFile);
            newPathFile.mkdirs();
            if (ZipUtils.unzip(item.getTag(), newPathFile.getAbsolutePath())) {
                LogUtil.debug("unzipEmotionsFile文件解压成功" + newPathFile.getAbsolutePath());
            } else {
                LogUtil.debug("unzipEmotionsFile文件解压失败" + newPathFile.getAbsolutePath());
                FileUtils.delete(newPathFile);
            }
            return newPathFile.getAbsolutePath();
        }
        return "";
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogUtils2.showDialog(activity, "", activity.getResources().getString(R.string.fx_abs_star_download_notice, "0%"), "",
                    false, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            LogManager.getInstance().flush();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            //统计
                            AppLogger.e("absstar_download", "vitrual_avatar_tag", "user cancel"
                                    + " ... net state =" + NetworkUtils.getNetworkType(ApplicationController.getContext())
                                    + "  current time =" + System.currentTimeMillis() + " isInvaild ="
                                    + AnimationDownloadManager.getInstance().released + "" + SessionState.getUserId());
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                        }
                    });
            progressText = (TextView) progressDialog.findViewById(android.R.id.message);
        }
        progressDialog.show();
    }

    public void saveMaterial(VirtualAvatarMaterialEntity data) {
        MaterialDownloadQueue queue = getMaterialQueue();
        queue.save(data);
        queue.flush();
    }

    private boolean tryReuseLocal(List<VirtualAvatarMaterialEntity> existMaterialList, VirtualAvatarMaterialEntity protocolEntity) {
        boolean contains = false;
        if (existMaterialList != null && existMaterialList.contains(protocolEntity)) {
            int startIndex = existMaterialList.indexOf(protocolEntity);
            VirtualAvatarMaterialEntity localEntity = existMaterialList.get(startIndex);
            if (!TextUtils.isEmpty(protocolEntity.materialUrl)
                    && (TextUtils.isEmpty(existMaterialList.get(startIndex).getLocalPath())
                    || !fileExists(localEntity.getLocalPath()))) {
                //本地文件不存在，需要重新下载
            } else {
                contains = true;
            }
            //本地存在已下载的资源文件才能重用
            if (contains) {
                localEntity.sort = protocolEntity.sort;
                localEntity.sex = protocolEntity.sex;
                localEntity.briefPicUrl = protocolEntity.briefPicUrl;
                getMaterialQueue().save(localEntity);
            }
        } else {
            //没有下载地址的素材直接保存
            if (TextUtils.isEmpty(protocolEntity.materialUrl)) {
                getMaterialQueue().save(protocolEntity);
                contains = true;
            }
        }
        return contains;
    }

    private List<LogRecord> buildDownloadTasks(List<VirtualAvatarMaterialEntity> needDownLoad) {
        if (needDownLoad != null && needDownLoad.size() > 0) {
            List<LogRecord> list = new ArrayList<>();
            File parentFolder = CacheDirUtils.getDir(ApplicationController.getContext(),emotionMode ? EMOTIONS_FOLDER : EMPTY_FOLDER);
            if (!parentFolder.exists()) parentFolder.mkdirs();
            for (VirtualAvatarMaterialEntity entity : needDownLoad) {
                String parentPath = parentFolder.getAbsolutePath();
                if (TextUtils.isEmpty(entity.materialUrl)) continue;
                if (!entity.isCoreRes()&&!entity.isAbsCoreRes()) {
                    String extension = getFileExtension(entity.materialUrl);
                    entity.setLocalPath(parentPath + File.separator + entity.hashCode() + "." + extension);
                }
                LogRecord item = new LogRecord(entity.materialUrl, String.valueOf(entity.materialId), entity.getLocalPath(), HashUtils.hash(entity.getLocalPath()), null, false, true);
                item.setExtra(entity);
                item.setConsoleEnabled(false);
                list.add(item);
            }
            return list;
        }
        return null;
    }

    /**
     * 获取资源文件后缀名
     */
    public static String getFileExtension(String filePath) {
        String[] split = filePath.split("/");
        String[] split1 = split[split.length - 1].split("\\.");
        if (split.length > 0) {
            return split1[split1.length - 1];
        }
        return "zip";
    }

    private boolean fileExists(String path) {
        return new File(path).exists();
    }

    public MaterialDownloadQueue getMaterialQueue() {
        if (materialQueue == null) {
            materialQueue = new MaterialDownloadQueue(ApplicationController.getContext());
        }

        return materialQueue;
    }

    private void toggleLoadingDialog(boolean show) {
        if (show) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialogBuilder(activity, 923340312).setCancelable(true).build();
            }
            loadingDialog.show();
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    private void showInterruptedDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogUtils2.showDialog(activity, "", "网络遇到问题，下载已中断", "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                download(null);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }

    private boolean isActivityGone() {
        return activity == null || activity.isFinishing();
    }
}
