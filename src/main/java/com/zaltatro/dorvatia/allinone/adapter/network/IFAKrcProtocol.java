/*
 * Contract for obtaining lyrics by download, fetch or search, each reporting through a KrcCallback
 * either an error code and message or the content bytes with their ContentType, a title and a
 * duration in milliseconds, alongside cancelAll.
 */
package com.zaltatro.dorvatia.allinone.adapter.network;

public interface IFAKrcProtocol {
    enum ContentType {
        krc,
        lrc,
        txt;

        /**
         * Computed once per constant from its name, so krc gives ".krc"; renaming a constant
         * changes its suffix.
         */
        final String mSuffix = "." + name();

        public String getSuffix() {
            return mSuffix;
        }
    }

    interface KrcCallback {
        void onError(int errorCode, String errorMsg);

        void onSuccess(byte[] content, ContentType contentType, String title, int lyricDurationMs);
    }

    void cancelAll();

    void downloadKrc(long startMs, String title, long durationMs, String id, KrcCallback callback);

    void fetchLyrics(String type, long sourceType, String singer, KrcCallback callback);

    void fetchLyricsWithSuffix(String type, long sourceType, String singer, String id, KrcCallback callback);

    void searchLyrics(int keyword, String singer, long durationMs, String storageSize, String id, String mime, KrcCallback callback);
}
