// Stand-in for the vendor OkHttp extension (okhttp3.KGOKHttpClientExt): hands out OkHttpClient builders.
package okhttp3;

public final class KGOKHttpClientExt {
    private KGOKHttpClientExt() {
    }

    public static OkHttpClient.Builder onlyCallByKGHttpClient2() {
        return new OkHttpClient.Builder();
    }

    public static OkHttpClient.Builder onlyCallByKGHttpClient2(OkHttpClient client) {
        return client == null ? new OkHttpClient.Builder() : client.newBuilder();
    }
}
