/*
 * Holds one photo entry parsed from the photo list response. The list callback fills every field
 * through its setters; only photo and source can be read back.
 */
package com.zaltatro.android.userCenter.photo.model;

public class PhotoItem {
    private String photo;
    /**
     * The list callback selects how to rewrite the photo URL by this value: 2 and 0 each have
     * their own rule.
     */
    private int source;
    private int addTime;
    private int pid;
    /**
     * True only when the response's is_like field equals 1.
     */
    private boolean liked;
    private int likeCount;
    private String likeId;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }
}
