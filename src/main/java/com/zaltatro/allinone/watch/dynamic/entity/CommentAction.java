/*
 * Carries what a comment screen needs about one dynamics post: the post id, startKgId, the comment
 * count, input and comment-list flags, an optional comment entity, and ids for a video, song, song
 * sheet, radio or red packet target. getCommentAction builds one from a
 * DynamicsDetailEntity.DynamicsItem by choosing a DynamicCommentType from its contentType and
 * filling only that type's ids. Instances move between Android components as Parcelables, so
 * writeToParcel, the Parcel constructor and readFromParcel must keep the same field order.
 */
package com.zaltatro.allinone.watch.dynamic.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

public class CommentAction implements Parcelable, BaseEntity
{
    public String dynamicsId = "";
    public long startKgId;
    public long commentCount;
    public boolean showInput;
    public boolean showComment;
    public DynamicsCommentListEntity.DynamicsCommentEntity commentEntity;
    public String videoId = "";
    /**
     * Parcelled as its ordinal, or -1 when null, so reordering the enum constants changes how
     * parcelled values decode.
     */
    public DynamicCommentType type;
    public String childrenid="";
    public String childrenname="";
    public String album_audio_id="";
    public String redPacketId = "";
    public String starLogo= "";
    public String starNickname="";
    /**
     * getCommentAction fills this with an escaped JSON object of top, hot and come values; it
     * stays empty for instances built directly by the constructors.
     */
    public String p3 ="";

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch shifts every later
     * value. Strings written as null come back as null, not as the empty-string defaults.
     */
    protected CommentAction(Parcel in)
    {
        dynamicsId = in.readString();
        startKgId = in.readLong();
        commentCount = in.readLong();
        showInput = in.readByte() != 0;
        showComment = in.readByte() != 0;
        commentEntity = (DynamicsCommentListEntity.DynamicsCommentEntity) in.readSerializable();
        videoId = in.readString();
        int tmpType = in.readInt();
        // Reverses the encoding in writeToParcel: -1 restores null, and any other value indexes
        // values(), so it must be an ordinal of this same enum.
        type = tmpType == -1 ? null : DynamicCommentType.values()[tmpType];
        childrenid = in.readString();
        childrenname = in.readString();
        album_audio_id = in.readString();
        redPacketId = in.readString();
        starLogo = in.readString();
        starNickname = in.readString();
        p3 = in.readString();

    }

    public CommentAction(String dId, long starKgId, long comCount, boolean isShow, boolean isShowComment, DynamicsCommentListEntity.DynamicsCommentEntity commentEntity, String videoId, DynamicCommentType type)
    {
        this.dynamicsId = dId;
        this.startKgId = starKgId;
        this.commentCount = comCount;
        this.showInput = isShow;
        this.showComment = isShowComment;
        this.commentEntity = commentEntity;
        this.videoId = videoId;
        this.type = type;
    }

    public CommentAction(String dId, long starKgId, long comCount, boolean isShow, boolean isShowComment, String videoId, DynamicCommentType type)
    {
        this(dId, starKgId, comCount, isShow, isShowComment, null, videoId, type);
    }

    /**
     * getCommentAction uses this for song, song sheet and radio targets; videoId stays empty and
     * commentEntity stays null. The argument order differs from the other constructors, with type
     * placed before childrenname.
     */
    public CommentAction(String dId, long starKgId, long comCount, boolean isShow, boolean isShowComment, String childrenid, DynamicCommentType type, String childrenname, String album_audio_id)
    {
        this.dynamicsId = dId;
        this.startKgId = starKgId;
        this.commentCount = comCount;
        this.showInput = isShow;
        this.showComment = isShowComment;
        this.childrenid=childrenid;
        this.childrenname=childrenname;
        this.album_audio_id=album_audio_id;
        this.type = type;
    }

    /**
     * Fixes type to TYPE_RED_PACKET, with input shown and the comment list hidden; videoId,
     * childrenid and the other unassigned strings stay empty.
     */
    public CommentAction(String dId, long starKgId, long comCount, String redPacketId, String starLogo, String starNickname){
        this.dynamicsId = dId;
        this.startKgId = starKgId;
        this.commentCount = comCount;
        this.showInput = true;
        this.showComment = false;
        this.type = DynamicCommentType.TYPE_RED_PACKET;
        this.redPacketId = redPacketId;
        this.starLogo = starLogo;
        this.starNickname = starNickname;
    }


    /**
     * Returns null for a null item. The first branch whose contentType and required id both match
     * picks the type, and if none match, type stays TYPE_NORMAL. For example, contentType 6 with a
     * song whose audioId is non-empty gives TYPE_SONG, with childrenid, childrenname and
     * album_audio_id taken from the song. contentType 6 with a null song falls back to TYPE_NORMAL
     * with empty child ids.
     */
    public static CommentAction getCommentAction(DynamicsDetailEntity.DynamicsItem tempInfo)
    {
        if (tempInfo == null)
        {
            return null;
        }
        String videoId = "";
        String childrenid="";
        String childrenname="";
        String  album_audio_id="";
        CommentAction commentAction;
        DynamicCommentType type = DynamicCommentType.TYPE_NORMAL;
        int contentType = tempInfo.contentType;
        if ((contentType == 1 || contentType == 5
            || contentType == 9 || contentType == 12) && !TextUtils.isEmpty(tempInfo.id))
        {
            type = DynamicCommentType.TYPE_NORMAL;
        } else if (contentType == 3 && tempInfo.shortVideoEntity != null
                && !TextUtils.isEmpty(tempInfo.shortVideoEntity.id))
        {
            type = DynamicCommentType.TYPE_SHORT_VIDEO;
            videoId = tempInfo.shortVideoEntity != null ?tempInfo.shortVideoEntity.id:"";

        }else if (contentType == 6 && tempInfo.song != null && !TextUtils.isEmpty(tempInfo.song.audioId))
        {
            type = DynamicCommentType.TYPE_SONG;
            childrenid = tempInfo.song.audioId;
            childrenname = tempInfo.song.songName;
            album_audio_id=tempInfo.song.albumAudioId;
        }else if(contentType == 7 && tempInfo.songSheet != null && !TextUtils.isEmpty(tempInfo.songSheet.listId)){
            type = DynamicCommentType.TYPE_SONG_SHEET;
            childrenid = tempInfo.songSheet.listId;
            childrenname = tempInfo.songSheet.name;
        }else if(contentType == 8 && tempInfo.radio != null && !TextUtils.isEmpty(tempInfo.radio.radioId)){
            type = DynamicCommentType.TYPE_RADIO;
            childrenid = tempInfo.radio.radioId;
            childrenname = tempInfo.radio.radioName;
        }
        // Normal and short-video types carry videoId, which is empty for normal. The others carry
        // childrenid, childrenname and album_audio_id, which is empty except for songs. Both paths
        // show input and hide the comment list.
        if(type == DynamicCommentType.TYPE_NORMAL || type == DynamicCommentType.TYPE_SHORT_VIDEO){
            commentAction = new CommentAction(tempInfo.id, tempInfo.kugouId, tempInfo.commentCnt, true, false, videoId, type);
        }else{
            commentAction = new CommentAction(tempInfo.id, tempInfo.kugouId, tempInfo.commentCnt, true, false, childrenid, type, childrenname, album_audio_id);
        }
        // The come value is isFromPush plus one, so an isFromPush of 0 is recorded as 1.
        commentAction.p3 = ParamBuilder.create().put("top", tempInfo.isTop)
                .put("hot", tempInfo.isHot)
                .put("come", tempInfo.isFromPush+1)
                .toEscapedJson();
        return commentAction;
    }

    /**
     * Builds a TYPE_NORMAL action with an empty videoId, input shown and the comment list hidden,
     * from only an id, a star id and a count.
     */
    public static CommentAction getCommentAction(String id, long kgid, long commentCount)
    {
        return new CommentAction(id, kgid, commentCount, true, false, "", DynamicCommentType.TYPE_NORMAL);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(dynamicsId);
        dest.writeLong(startKgId);
        dest.writeLong(commentCount);
        dest.writeByte(showInput ? (byte) 1 : (byte) 0);
        dest.writeByte(showComment ? (byte) 1 : (byte) 0);
        // commentEntity is written with Java serialization, so its class must stay Serializable; a
        // null entity reads back as null.
        dest.writeSerializable(commentEntity);
        dest.writeString(videoId);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(childrenid);
        dest.writeString(childrenname);
        dest.writeString(album_audio_id);
        dest.writeString(redPacketId);
        dest.writeString(starLogo);
        dest.writeString(starNickname);
        dest.writeString(p3);
    }

    /**
     * Repopulates an existing instance using the same read order as the Parcel constructor; keep
     * both in step with writeToParcel.
     */
    public void readFromParcel(Parcel in)
    {
        dynamicsId = in.readString();
        startKgId = in.readLong();
        commentCount = in.readLong();
        showInput = in.readByte() != 0;
        showComment = in.readByte() != 0;
        commentEntity = (DynamicsCommentListEntity.DynamicsCommentEntity) in.readSerializable();
        videoId = in.readString();
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : DynamicCommentType.values()[tmpType];
        childrenid = in.readString();
        childrenname = in.readString();
        album_audio_id = in.readString();
        redPacketId = in.readString();
        starLogo = in.readString();
        starNickname = in.readString();
        p3 = in.readString();

    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CommentAction> CREATOR = new Parcelable.Creator<CommentAction>()
    {
        public CommentAction createFromParcel(Parcel in)
        {
            return new CommentAction(in);
        }

        public CommentAction[] newArray(int size)
        {
            return new CommentAction[size];
        }
    };

}
