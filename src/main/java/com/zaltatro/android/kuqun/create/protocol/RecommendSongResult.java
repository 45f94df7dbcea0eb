/*
 * Holds the outcome of a recommended-song request: the parsed songs plus the server's count,
 * status, error text and error code. The constructor starts with an empty list, zeros and an empty
 * error, which is what callers see when no response arrives.
 */
package com.zaltatro.android.kuqun.create.protocol;

import com.zaltatro.android.common.entity.KGSong;

import java.util.ArrayList;

public class RecommendSongResult {
    private ArrayList<KGSong> songs;
    private int count;

    private int status;
    private String error;

    private int errcode;
    public RecommendSongResult(){
        songs = new ArrayList<>();
        count = 0;
        status = 0;
        error = "";
        errcode = 0;
    }

    public ArrayList<KGSong> getSongs() {
        return songs;
    }

    public void addSong(KGSong song){
        if(songs != null)
            songs.add(song);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
