/*
 * Builds microphone permission text and requests for group-chat features, keyed by an int source
 * code.
 */
package com.zaltatro.android.kuqun;

import android.Manifest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 权限来源
 */
public class KuqunPermissionSource {

    /**
     * Has no members; it only marks which ints are expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionRecordSource {

    }

    /**
     * Codes 1 to 5 each add a purpose sentence and a settings hint after a shared prefix; code 3,
     * for example, names voice live streaming. Any other code returns an empty string, not the
     * prefix.
     */
    public static String getPermissionDescription(@PermissionRecordSource int permissionSource) {
        StringBuilder sb = new StringBuilder("鱼声需要获取麦克风权限，");
        if (permissionSource == 2) {
            return sb.append("获取您的语音信息用于音色测试。")
                    .append("\n可在手机设置→应用管理→权限中 取消授予鱼声该权限。").toString();
        } else if (permissionSource == 1) {
            return sb.append("获取您的语音信息用于录制声音名片。")
                    .append("\n可在手机设置→应用管理→权限中 取消授予鱼声该权限。").toString();
        } else if (permissionSource == 3) {
            return sb.append("获取您的语音信息用于进行语音直播。")
                    .append("\n可在手机设置→应用管理→权限中 取消授予鱼声该权限。").toString();
        } else if (permissionSource == 4) {
            return sb.append("获取您的语音信息用于进行语音连麦。")
                    .append("\n可在手机设置→应用管理→权限中 取消授予鱼声该权限。").toString();
        } else if (permissionSource == 5) {
            return sb.append("获取您的语音信息用于发送语音消息。")
                    .append("\n可在手机设置→应用管理→权限中 取消授予鱼声该权限。").toString();
        }
        return "";
    }

    /**
     * 构建录音权限请求
     */
    public static PermissionRequest2.Builder buildRecordPermissionRequest(@PermissionRecordSource int permissionSource) {
        // Returns the Builder unbuilt, requesting only RECORD_AUDIO. The denied tip is the
        // description for the same source, so an unknown source gets an empty tip.
        return new PermissionRequest2.Builder().setPermissions(new String[]{
                Manifest.permission.RECORD_AUDIO,
        }).setRationale("允许使用您的麦克风权限").setDeniedTip(KuqunPermissionSource.getPermissionDescription(permissionSource));
    }

    /**
     * 定位权限
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionLocationSource {

    }

    /**
     * 存储权限
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStorageSource {

    }

    /**
     * 摄像头权限
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionCameraSource {

    }
}
