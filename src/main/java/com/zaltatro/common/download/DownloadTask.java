/*
 * Immutable description of one download, assembled through the nested Builder, whose fields are
 * copied once when build runs. No field is checked, so url, path and hash may each be null.
 */
package com.zaltatro.common.download;

/**
 * One file for FAFileDownloadScheduler: key names the task (for cancel), url is fetched to path,
 * and hash, when set, is the MD5 the downloaded file must have.
 */
public class DownloadTask {

    private final String key;
    private final String url;
    private final String path;
    private final String hash;

    private DownloadTask(Builder builder) {
        // With no key set, the url serves as the key, so two keyless tasks for the same url end up
        // with the same key.
        this.key = builder.key != null ? builder.key : builder.url;
        this.url = builder.url;
        this.path = builder.path;
        this.hash = builder.hash;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getHash() {
        return hash;
    }

    public static class Builder {
        private String key;
        private String url;
        private String path;
        private String hash;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder hash(String hash) {
            this.hash = hash;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }

    @Override
    public String toString() {
        // The hash is left out of this text.
        return "DownloadTask{" + key + ", " + url + " -> " + path + "}";
    }
}
