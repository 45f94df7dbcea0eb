/*
 * Holds one parsed top-photos response: a status, an error code, the photo list and the total
 * count.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import com.zaltatro.android.kuqun.kuqunchat.MsgViewState;

import java.util.ArrayList;
import java.util.List;

public class PhotoResult {
    private int status;
    private int errorCode;
    private List<MsgViewState> photos;
    private int total;

    public PhotoResult() {
        photos = new ArrayList<>();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<MsgViewState> getPhotos() {
        return photos;
    }

    public void setPhotos(List<MsgViewState> photos) {
        this.photos = photos;
    }

    /**
     * Only status 1 counts as success; a new instance has status 0 and an empty photo list, so it
     * reads as failed until parsing sets the status.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
