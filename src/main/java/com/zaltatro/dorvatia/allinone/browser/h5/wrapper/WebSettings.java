package com.zaltatro.dorvatia.allinone.browser.h5.wrapper;

/**
 * WebSettings包装器：屏蔽WebView差异
 */
public class WebSettings {
    private com.tencent.smtt.sdk.WebSettings x5Settings;
    private android.webkit.WebSettings systemSettings;
    private boolean usingX5;

    public WebSettings() {
        x5Settings = null;
        systemSettings = null;
        usingX5 = false;
    }

    public WebSettings(com.tencent.smtt.sdk.WebSettings settings) {
        this.x5Settings = settings;
        this.systemSettings = null;
        this.usingX5 = true;

        setSavePassword(false);
        setAllowFileAccess(false);
    }

    public WebSettings(android.webkit.WebSettings settings) {
        this.x5Settings = null;
        this.systemSettings = settings;
        this.usingX5 = false;

        setSavePassword(false);
        setAllowFileAccess(false);
    }

    public enum TextSize {
        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(125),
        LARGEST(150);
        int value;

        TextSize(int val) {
            this.value = val;
        }
    }

    public enum ZoomDensity {
        FAR(150),
        MEDIUM(100),
        CLOSE(75);
        int value;

        ZoomDensity(int val) {
            this.value = val;
        }
    }

    public enum RenderPriority {
        NORMAL, HIGH, LOW
    }

    public enum LayoutAlgorithm {
        NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
    }

    public enum PluginState {
        ON, ON_DEMAND, OFF
    }

    @Deprecated
    public void setJavaScriptEnabled(boolean flag) {
        try {
            if (usingX5 && x5Settings != null) {
                x5Settings.setJavaScriptEnabled(flag);
            } else if (!usingX5 && systemSettings != null) {
                systemSettings.setJavaScriptEnabled(flag);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setAllowUniversalAccessFromFileURLs(flag);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setAllowUniversalAccessFromFileURLs(flag);
        }
    }

    public void setAllowFileAccess(boolean allow) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setAllowFileAccess(allow);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setAllowFileAccess(allow);
        }
    }

    public void setAppCacheEnabled(boolean flag) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setAppCacheEnabled(flag);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setAppCacheEnabled(flag);
        }
    }

    public void setAppCachePath(String path) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setAppCachePath(path);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setAppCachePath(path);
        }
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setAppCacheMaxSize(appCacheMaxSize);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setAppCacheMaxSize(appCacheMaxSize);
        }
    }

    public void setDatabaseEnabled(boolean flag) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setDatabaseEnabled(flag);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setDatabaseEnabled(flag);
        }
    }

    public void setDomStorageEnabled(boolean flag) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setDomStorageEnabled(flag);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setDomStorageEnabled(flag);
        }
    }

    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setJavaScriptCanOpenWindowsAutomatically(flag);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }
    }

    public void setCacheMode(int mode) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setCacheMode(mode);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setCacheMode(mode);
        }
    }

    public void setSupportZoom(boolean support) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setSupportZoom(support);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setSupportZoom(support);
        }
    }

    public void setBuiltInZoomControls(boolean enable) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setBuiltInZoomControls(enable);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setBuiltInZoomControls(enable);
        }
    }

    public void setDisplayZoomControls(boolean enable) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setDisplayZoomControls(enable);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setDisplayZoomControls(enable);
        }
    }

    public void setAllowContentAccess(boolean allow) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setAllowContentAccess(allow);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setAllowContentAccess(allow);
        }
    }

    public void setLoadWithOverviewMode(boolean overview) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setLoadWithOverviewMode(overview);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setLoadWithOverviewMode(overview);
        }
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setMediaPlaybackRequiresUserGesture(require);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setMediaPlaybackRequiresUserGesture(require);
        }
    }

    public void setMixedContentMode(int mode) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setMixedContentMode(mode);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setMixedContentMode(mode);
        }
    }

    public void setSavePassword(boolean save) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setSavePassword(save);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setSavePassword(save);
        }
    }

    public void setTextZoom(int textZoom) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setTextZoom(textZoom);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setTextZoom(textZoom);
        }
    }

    public String getUserAgent() {
        if (usingX5 && x5Settings != null) {
            return x5Settings.getUserAgentString();
        } else if (!usingX5 && systemSettings != null) {
            return systemSettings.getUserAgentString();
        }
        return "";
    }

    public void setUserAgent(String agent) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setUserAgentString(agent);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setUserAgentString(agent);
        }
    }

    public void setUseWideViewPort(boolean use) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setUseWideViewPort(use);
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setUseWideViewPort(use);
        }
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        if (usingX5 && x5Settings != null) {
            x5Settings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.valueOf(l.name()));
        } else if (!usingX5 && systemSettings != null) {
            systemSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
        }
    }
}
