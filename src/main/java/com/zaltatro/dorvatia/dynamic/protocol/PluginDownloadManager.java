/*
 * Finds the plugin download directory and keeps its contents consistent with the device's CPU word
 * size. The directory sits under app-specific external storage when that storage is usable, and
 * under internal files storage otherwise. verifyCpuType compares an "x64" flag file in that
 * directory with ArchUtils.is64Bit. On a mismatch it deletes the whole directory on a new thread
 * and then rewrites the flag. When they match, it only rewrites the flag on the calling thread.
 * getPluginFile builds the expected jar path for a plugin name and version, and PluginVerifier
 * falls back to that path.
 */
package com.zaltatro.dorvatia.dynamic.protocol;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dorvatia.faplugin.core.entity.PluginInfo;
import com.dorvatia.faplugin.core.support.ArchUtils;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.facore.utils.FileUtils;

import java.io.File;

/***
 * 插件下载传递数据管理
 */
public class PluginDownloadManager {

    /**
     * Only stored here; nothing in this class reads it.
     */
    private PluginListener listener;

    /**
     * 注册插件消息回调
     */
    public void setListener(PluginListener listener) {
        this.listener = listener;
    }


    public static PluginDownloadManager getInstance() {
        return PluginDownloadHolder.instance;
    }

    private static class PluginDownloadHolder {
        private static final PluginDownloadManager instance = new PluginDownloadManager();
    }

    private PluginDownloadManager() {

    }

    /**
     * app私有目录下路径
     */
    public static File getPluginFile(String plugin, String version) {
        // The name comes from PluginInfo.makeInstalledFileName with ".jar" appended and is placed
        // in the download directory. The returned file may not exist.
        File pluginDir = getDownloadDir();
        String fileName = PluginInfo.makeInstalledFileName(plugin, version);
        return new File(pluginDir, fileName + ".jar");
    }

    /**
     *  下载路径
     * @return  文件目录
     */
    public static File getDownloadDir() {
        // Uses the application context from AppContextHolder, so no Activity is needed.
        return resolveDir(AppContextHolder.getContext(), "plugin");
    }


    /**
     * Picks the external files dir when storage is mounted or not removable and that dir is
     * non-null, and filesDir otherwise. Any exception falls back to filesDir plus subDir. The
     * directory is not created here.
     */
    private static File resolveDir(Context context, String subDir) {
        File dir;
        try {
            File extDir = context.getExternalFilesDir(null);
            boolean isAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState());
            String rootDir = (isAvailable || !Environment.isExternalStorageRemovable())
                    && extDir != null ? extDir.getAbsolutePath() : context
                    .getFilesDir().getAbsolutePath();
            dir = new File(rootDir + File.separator + subDir);
        } catch (Exception e) {
            e.printStackTrace();
            dir = new File(context.getFilesDir(), subDir);
        }
        return dir;
    }

    //下载目录与当前CPU位数不符时清空下载目录
    public void verifyCpuType(){
        // Deletion and the flag rewrite run in order on one background thread, so verifyCpuType
        // returns before the directory is gone.
        if(!isCpuTypeMatching()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("PluginDownloadManager", "PluginDownloadManager checkCpuType checkPrepareCPUType fail and delete plugin download dir");
                    FileUtils.deleteFile(getDownloadDir());
                    // getX64FlagFile recreates the deleted directory with mkdirs, so the flag can
                    // be written again right after the delete.
                    processCpuFlagFile();
                }
            }).start();
        }else{
            Log.d("PluginDownloadManager", "PluginDownloadManager checkCpuType checkPrepareCPUType success");
            processCpuFlagFile();
        }
    }


    private boolean isCpuTypeMatching(){
        boolean isFileMatchingCpuType = true;
        File x64File = getX64FlagFile();
        Log.d("PluginDownloadManager", "PluginDownloadManager checkPrepareCPUType x64File:" + x64File + "   exists:" +(x64File==null?false:x64File.exists())
                + "   is64Bit:" + ArchUtils.is64Bit());
        // A 64-bit device with the flag present, or a 32-bit device without it, counts as a match.
        // For example, a 64-bit device with a fresh, empty directory has no flag, so it counts as
        // a mismatch and triggers a delete.
        boolean isFileCpuIs64Bit = (x64File != null && x64File.exists());
        if (ArchUtils.is64Bit()) {
            isFileMatchingCpuType = isFileCpuIs64Bit;
        } else {
            isFileMatchingCpuType = !isFileCpuIs64Bit;
        }
        return isFileMatchingCpuType;
    }

    private File getX64FlagFile(){
        File downloadDir = getDownloadDir();
        if(downloadDir == null){
            return null;
        }
        Log.d("PluginDownloadManager", "PluginDownloadManager getX64FlagFile downloadDir:" + downloadDir.getAbsolutePath());
        if(!downloadDir.exists()){
            // Calling this has a side effect: it creates the download directory, even during the
            // check in isCpuTypeMatching. The result of mkdirs is ignored.
            downloadDir.mkdirs();
        }
        File x64File = new File(downloadDir, "x64");
        return x64File;
    }

    private void processCpuFlagFile(){
        File x64File = getX64FlagFile();
        if(x64File == null){
            return;
        }
        // Exceptions such as an IOException from createNewFile are swallowed. The flag then stays
        // absent, and the next check on a 64-bit device sees a mismatch.
        try {
            if (ArchUtils.is64Bit()) {
                if (!x64File.exists()) {
                    Log.d("PluginDownloadManager", "PluginDownloadManager processCpuFlagFile create x64 file");
                    x64File.createNewFile();
                }
            } else {
                if (x64File.exists()) {
                    Log.d("PluginDownloadManager", "PluginDownloadManager processCpuFlagFile delete x64 file");
                    x64File.delete();
                }
            }
        }catch (Exception e){
        }

    }


}
