package com.zaltatro.dorvatia.allinone.base.famp.core.context;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * What the host knows of one mini program: its id, name, version and package, the mode it runs in,
 * its layout, the hosts it may request, and the keys and tokens of its sign-in.
 */
public class MPInfo {

    /** appMode of a mini program that runs on the user side. */
    public static final int APP_MODE_USER = 1;

    private String mpId;
    private String mpName;
    private String mpVersion;
    private String downloadUrl;
    private String onlineUrl;
    private String mpRootDirPath;
    private boolean portrait;
    private int appMode;
    private int layoutType;
    private boolean devDebug;
    private boolean official;
    private int stage;
    private boolean allowLaunch = true;
    private List<String> requestHosts;
    private String appAesKey;
    private String appSecret;
    private String accessToken;
    private String authToken;

    public String getMPId() {
        return mpId;
    }

    public void setMPId(String mpId) {
        this.mpId = mpId;
    }

    public String getMPName() {
        return mpName;
    }

    public String getMPVersion() {
        return mpVersion;
    }

    public void setMPVersion(String mpVersion) {
        this.mpVersion = mpVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /** The page address of a program served online; empty for one run from its local package. */
    public String getOnlineUrl() {
        return onlineUrl;
    }

    /** The folder the program's local package is unpacked to. */
    public String getMpRootDirPath() {
        return mpRootDirPath;
    }

    public void setMpRootDirPath(String mpRootDirPath) {
        this.mpRootDirPath = mpRootDirPath;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * The bytes of a file of this program's package, or null when it is missing or can't be read.
     * With relative set, path is taken under the package folder.
     */
    public byte[] getFileData(String path, boolean relative) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = relative ? new File(mpRootDirPath, path) : new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public int getAppMode() {
        return appMode;
    }

    public boolean isUserMode() {
        return appMode == APP_MODE_USER;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public boolean isDevDebug() {
        return devDebug;
    }

    public boolean isOfficial() {
        return official;
    }

    public int getStage() {
        return stage;
    }

    public boolean isAllowLaunch() {
        return allowLaunch;
    }

    public void setAllowLaunch(boolean allowLaunch) {
        this.allowLaunch = allowLaunch;
    }

    /**
     * True when the url's host is one of the request hosts of this mini program, or a subdomain of
     * one. A url without a host, or a program without request hosts, passes nothing.
     */
    public boolean verifyRequestHost(String url) {
        if (TextUtils.isEmpty(url) || requestHosts == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String allowed : requestHosts) {
            if (TextUtils.isEmpty(allowed)) {
                continue;
            }
            String domain = allowed.toLowerCase();
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public String getAppAesKey() {
        return appAesKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppAesKey(String appAesKey) {
        this.appAesKey = appAesKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
