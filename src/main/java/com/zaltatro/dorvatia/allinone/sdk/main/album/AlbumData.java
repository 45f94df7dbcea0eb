package com.zaltatro.dorvatia.allinone.sdk.main.album;

/**
 * Album data shown by the album dialogs.
 */
public class AlbumData {

    /** One album page of the album dialog, with the ids of the star whose album it is. */
    public static class AlbumDialogData {
        public long albumId;
        public String albumName;
        public String coverUrl;
        public long kugouId;
        public long userId;

        /** The parameters that open this album's page. */
        public AlbumSdk.AlbumParams toParams() {
            AlbumSdk.AlbumParams params = new AlbumSdk.AlbumParams();
            params.albumId = albumId;
            params.kugouId = kugouId;
            params.userId = userId;
            return params;
        }
    }
}
