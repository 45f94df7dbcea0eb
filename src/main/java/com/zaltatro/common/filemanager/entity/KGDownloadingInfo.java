/*
 * Adds the live state of one download on top of the KGFileDownloadInfo fields: state, current and
 * average speed, job id and sequence, speed-health flags, queue type, huge-file flag and
 * initiator. It also moves all of these across a Parcel. The Parcel constructor reads the parent's
 * fields first, then these fields in the order writeToParcel writes them. Booleans travel as 1 or
 * 0 ints and the state travels as its enum ordinal. CREATOR builds instances only through that
 * constructor.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.filemanager.downloadengine.entity.FileDownloadState;
import com.zaltatro.common.player.manager.Initiator;

public class KGDownloadingInfo extends KGFileDownloadInfo {
    private FileDownloadState stateNow;
    private long speedNow;
    private long speedAvg;
    private long jobID;
    private long jobSeq;
    private boolean isUnhealthSpeed;
    private boolean usedUnHealthSpeed;
    private String queueType;
    private boolean isHugeFile;
    private Initiator initiator;

    public FileDownloadState getStateNow() {
        return stateNow;
    }

    public void setStateNow(FileDownloadState stateNow) {
        this.stateNow = stateNow;
    }

    public long getSpeedNow() {
        return speedNow;
    }

    public void setSpeedNow(long speedNow) {
        this.speedNow = speedNow;
    }

    public long getSpeedAvg() {
        return speedAvg;
    }

    public void setSpeedAvg(long speedAvg) {
        this.speedAvg = speedAvg;
    }

    public long getJobID() {
        return jobID;
    }

    public void setJobID(long jobID) {
        this.jobID = jobID;
    }

    public long getJobSeq() {
        return jobSeq;
    }

    public void setJobSeq(long jobSeq) {
        this.jobSeq = jobSeq;
    }

    public boolean isUnhealthSpeed() {
        return isUnhealthSpeed;
    }

    public void setUnhealthSpeed(boolean unhealthSpeed) {
        isUnhealthSpeed = unhealthSpeed;
    }

    public boolean isUsedUnHealthSpeed() {
        return usedUnHealthSpeed;
    }

    public void setUsedUnHealthSpeed(boolean usedUnHealthSpeed) {
        this.usedUnHealthSpeed = usedUnHealthSpeed;
    }


    public String getQueueType() {
        return queueType;
    }

    public void setQueueType(String queueType) {
        this.queueType = queueType;
    }

    public boolean isHugeFile() {
        return isHugeFile;
    }

    public void setIsHugeFile(boolean hugeFile) {
        isHugeFile = hugeFile;
    }

    public Initiator getInitiator() {
        return initiator;
    }

    public void setInitiator(Initiator initiator) {
        this.initiator = initiator;
    }


    public KGDownloadingInfo() {
        // A new instance starts in the NONE state, so writeToParcel has an ordinal to write;
        // stateNow must be non-null whenever the object is written.
        setStateNow(FileDownloadState.FILE_DOWNLOAD_STATE_NONE);
    }

    protected KGDownloadingInfo(Parcel in) {
        super(in);
        // The state is stored as an index into values(), so reordering FileDownloadState constants
        // changes what already-written data decodes to. An index outside the array throws
        // ArrayIndexOutOfBoundsException.
        setStateNow(FileDownloadState.values()[in.readInt()]);
        setSpeedNow(in.readLong());
        setSpeedAvg(in.readLong());
        setJobID(in.readLong());
        setJobSeq(in.readLong());
        // Only 1 reads as true; any other int, including 0, reads as false.
        setUnhealthSpeed(in.readInt() == 1);
        setUsedUnHealthSpeed(in.readInt() == 1);
        setQueueType(in.readString());
        setIsHugeFile(in.readInt() == 1);
        // Initiator's own class loader is passed so the nested Parcelable class can be resolved
        // when it is read.
        setInitiator((Initiator) in.readParcelable(Initiator.class.getClassLoader()));

    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The parent's fields go first, matching the order the Parcel constructor reads them; any
        // new field must be written and read at the same position.
        super.writeToParcel(out, flags);
        out.writeInt(getStateNow().ordinal());
        out.writeLong(getSpeedNow());
        out.writeLong(getSpeedAvg());
        out.writeLong(getJobID());
        out.writeLong(getJobSeq());
        out.writeInt(isUnhealthSpeed() ? 1 : 0);
        out.writeInt(isUsedUnHealthSpeed() ? 1 : 0);
        out.writeString(getQueueType());
        out.writeInt(isHugeFile() ? 1 : 0);
        out.writeParcelable(getInitiator(), flags);

    }

    /**
     * readFrom and newArrayOf are the helpers that the two overridden Creator methods delegate to.
     */
    public static final Parcelable.Creator<KGDownloadingInfo> CREATOR
            = new Parcelable.Creator<KGDownloadingInfo>() {
        public KGDownloadingInfo readFrom(Parcel in) {
            KGDownloadingInfo downloadingInfo = new KGDownloadingInfo(in);
            return downloadingInfo;
        }

        @Override
        public KGDownloadingInfo createFromParcel(Parcel in) {
            return readFrom(in);
        }

        public KGDownloadingInfo[] newArrayOf(int size) {
            return new KGDownloadingInfo[size];
        }

        @Override
        public KGDownloadingInfo[] newArray(int size) {
            return newArrayOf(size);
        }
    };
}
