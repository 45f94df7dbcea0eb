package com.zaltatro.dorvatia.allinone.base.net.service.httpdns.profile;

import android.text.TextUtils;

import java.io.File;

/**
 * Holds the http dns setup: the file the network profile is kept in and the remote dns config.
 * Init runs once per process (see HttpDnsInitializer); a later call replaces the config.
 */
public class HttpDnsService {

    private static volatile HttpDnsService instance;

    private String profilePath;

    private String config;

    private HttpDnsService() {
    }

    public static HttpDnsService getInstance() {
        if (instance == null) {
            synchronized (HttpDnsService.class) {
                if (instance == null) {
                    instance = new HttpDnsService();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the profile path and config; the folder of the profile file is created when missing.
     */
    public synchronized void init(String profilePath, String config) {
        this.profilePath = profilePath;
        this.config = config;
        if (!TextUtils.isEmpty(profilePath)) {
            File parent = new File(profilePath).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
    }
}
