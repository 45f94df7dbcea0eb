/*
 * Holds one group member's profile, level and ranking data, and carries it between Android
 * components as a Parcelable. writeToParcel and the CREATOR's readMember must handle the same
 * fields in the same order. Fields outside that sequence come back at their defaults after a round
 * trip. equals and hashCode use only member_id, so any two snapshots of one user count as the same
 * member. getDetilFrom merges chosen fields from another snapshot with the same id into this
 * instance, with the field set picked by a numeric type code.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;

public class KuQunMember implements Parcelable, Cloneable {

    public static final Parcelable.Creator<KuQunMember> CREATOR = new Parcelable.Creator<KuQunMember>() {

        @Override
        public KuQunMember createFromParcel(Parcel source) {
            return readMember(source);
        }

        // Reads fields in exactly the order writeToParcel writes them, so a field added to one
        // method must go in at the same position in the other. gender, medalImg, nobleLevelBean,
        // locInfo, isOnSeat and createFromLocal are not in the stream. A rebuilt member therefore
        // has gender -1, locInfo "", and false or null for the others.
        private KuQunMember readMember(Parcel source) {
            // member_id comes first because writeToParcel writes it first, and it feeds the
            // constructor that runs the field initializers (role 3, gender -1).
            KuQunMember member = new KuQunMember(source.readLong());
            member.name = source.readString();
            member.role = source.readInt();
            member.status = source.readInt();
            // The field is assigned directly, not through setImg, so the stored URL comes back
            // unchanged instead of being converted to the 200x200 form again.
            member.img = source.readString();
            member.nick_name = source.readString();
            member.letter = source.readString();
            member.pinyinName = source.readString();
            member.pinyinNameSimple = source.readString();
            member.active_time = source.readString();
            member.active_time_long = source.readLong();
            member.pkFirstLevel = source.readInt();
            member.pkSecondLevel = source.readInt();
            member.pkStar = source.readInt();
            member.pkWinStreak = source.readInt();
            member.vipType = source.readInt();
            member.musicPackType = source.readInt();
            member.headWear = source.readString();
            member.richMedal = source.readInt();
            member.richNeeds = source.readInt();
            member.richRatio = source.readInt();
            member.richFull = source.readInt();
            member.wealthLevel = source.readInt();
            member.location = source.readString();
            member.teamLevel = source.readInt();
            member.intimacy = source.readInt();
            member.todayIntimacy = source.readInt();
            member.rank = source.readInt();
            member.propNamePlate = source.readString();
            member.propTeamLevel = source.readInt();
            // The boolean travels as an int; 1 becomes true and any other value becomes false,
            // matching the 1/0 written in writeToParcel.
            member.isPropCaptain = source.readInt() == 1;
            // If writeToParcel wrote a null bean, this reads back null; getRichLevelBean replaces
            // that null on first access.
            member.richLevelBean = source.readParcelable(YSRichStarLevel.class.getClassLoader());
            return member;
        }

        @Override
        public KuQunMember[] newArray(int size) {
            return new KuQunMember[size];
        }
    };

    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 0;
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_ONLINE = 1;


    private long member_id;
    private String name;
    private String img;
    private int status;
    /**
     * The default 3 stays until setRole, or getDetilFrom with type 2, 3 or 4, overwrites it.
     */
    private int role = 3;
    /**
     * -1 matches neither GENDER_MAN nor GENDER_WOMAN.
     */
    private int gender = -1;
    private String nick_name;
    private String letter;
    private String pinyinName;
    private String pinyinNameSimple;
    private String active_time;
    private long active_time_long;
    @Deprecated
    private int activeLevel;
    private int pkFirstLevel;
    private String location;
    private int pkSecondLevel;
    private int pkStar;
    private int pkWinStreak;
    private int vipType;
    private int musicPackType;
    private String headWear;
    private int teamLevel;
    private int richMedal;
    private String medalImg;
    private int richNeeds;
    private int richRatio;
    private int richFull;
    private int intimacy;
    private int todayIntimacy;
    private int rank;
    private String propNamePlate;//命名牌
    private int propTeamLevel;
    private boolean isPropCaptain;
    private boolean createFromLocal;
    @SerializedName("rich_info")
    private YSRichStarLevel richLevelBean;
    private boolean isOnSeat;
    private String digitName;
    private String digitSimpleName;
    private int active;

    @SerializedName("wealth_level")
    private int wealthLevel;
    /**
     * Starts non-null; compared and replaced by isUpdateLocInfo.
     */
    private String locInfo = "";

    @SerializedName("noble")
    public YSNobleLevel nobleLevelBean;

    /**
     * Leaves member_id at 0, so equals treats all instances built this way and never given an id
     * as the same member.
     */
    @Deprecated
    public KuQunMember() {
    }

    public String getHeadWear() {
        return headWear;
    }

    public void setHeadWear(String headWear) {
        this.headWear = headWear;
    }

    public String getLocInfo() {
        return locInfo;
    }

    /**
     * Stores loc and returns true only when it differs from the current value; TextUtils.equals
     * treats two nulls as equal. For example, with locInfo "A", a call with "A" returns false and
     * writes nothing, and a call with "B" stores "B" and returns true.
     */
    public boolean isUpdateLocInfo(String loc) {
        if (!TextUtils.equals(locInfo, loc)) {
            locInfo = loc;
            return true;
        }
        return false;
    }

    public void setLocInfo(String loc) {
        locInfo = loc;
    }

    public boolean isOnSeat() {
        return isOnSeat;
    }


    public void setOnSeat(boolean onSeat) {
        isOnSeat = onSeat;
    }

    public KuQunMember(long member_id) {
        this.member_id = member_id;
    }

    /**
     * Allocates a new instance on every call, the same as the constructor.
     */
    public static KuQunMember obtain(long member_id) {
        return new KuQunMember(member_id);
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    /**
     * Creates an empty bean on first access, so callers never get null. This changes state: a
     * member that had no bean will write a non-null bean once this has been called.
     */
    public YSRichStarLevel getRichLevelBean() {
        if (richLevelBean == null) {
            richLevelBean = new YSRichStarLevel();
        }
        return richLevelBean;
    }

    public void setRichLevelBean(YSRichStarLevel richLevelBean) {
        this.richLevelBean = richLevelBean;
    }

    /**
     * Lazily creates an empty bean as getRichLevelBean does. The field is public, though, so code
     * that reads it directly can still see null.
     */
    public YSNobleLevel getNobleLevelBean() {
        if (nobleLevelBean == null) {
            nobleLevelBean = new YSNobleLevel();
        }
        return nobleLevelBean;
    }

    public void setNobleLevelBean(YSNobleLevel nobleLevelBean) {
        this.nobleLevelBean = nobleLevelBean;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setMusicPackType(int type) {
        musicPackType = type;
    }

    public int getMusicPackType() {
        return musicPackType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Returns "" instead of null; getNick_name does the same, so getDetilFrom's isEmpty checks on
     * these two also skip null.
     */
    public String getName() {
        return (name == null ? "" : name);
    }

    public void setName(String name) {
        this.name = name;

    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImg() {
        return img;
    }

    /**
     * Stores the URL after converting it with ImageUrls.to200x200Url. Direct paths such as
     * updateImg and readMember store the URL without this conversion.
     */
    public void setImg(String img) {
        this.img = ImageUrls.to200x200Url(img);
    }

    public long getMember_id() {
        return member_id;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public String getNick_name() {
        return (nick_name == null ? "" : nick_name);
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getPinyinNameSimple() {
        return pinyinNameSimple;
    }

    public void setPinyinNameSimple(String pinyinNameSimple) {
        this.pinyinNameSimple = pinyinNameSimple;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getActive_time() {
        return active_time;
    }

    public void setActive_time(String active_time) {
        this.active_time = active_time;
    }

    public long getActive_time_long() {
        return active_time_long;
    }

    public void setActive_time_long(long active_time_long) {
        this.active_time_long = active_time_long;
    }

    public int getPkFirstLevel() {
        return pkFirstLevel;
    }

    public void setPkFirstLevel(int pkFirstLevel) {
        this.pkFirstLevel = pkFirstLevel;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public int getPkSecondLevel() {
        return pkSecondLevel;
    }

    public void setPkSecondLevel(int pkSecondLevel) {
        this.pkSecondLevel = pkSecondLevel;
    }

    public int getPkStar() {
        return pkStar;
    }

    public void setPkStar(int pkStar) {
        this.pkStar = pkStar;
    }

    public int getPkWinStreak() {
        return pkWinStreak;
    }

    public void setPkWinStreak(int pkWinStreak) {
        this.pkWinStreak = pkWinStreak;
    }

    public int getActiveLevel() {
        return activeLevel;
    }

    public void setActiveLevel(int activeLevel) {
        this.activeLevel = activeLevel;
    }


    public int getTeamLevel() {
        return teamLevel;
    }

    public void setTeamLevel(int teamLevel) {
        this.teamLevel = teamLevel;
    }

    public int getRichMedal() {
        return richMedal;
    }

    public void setRichMedal(int richMedal) {
        this.richMedal = richMedal;
    }

    public String getMedalImg() {
        return medalImg;
    }

    public void setMedalImg(String medalImg) {
        this.medalImg = medalImg;
    }

    public int getRichNeeds() {
        return richNeeds;
    }

    public void setRichNeeds(int richNeeds) {
        this.richNeeds = richNeeds;
    }

    public int getRichRatio() {
        return richRatio;
    }

    public void setRichRatio(int richRatio) {
        this.richRatio = richRatio;
    }

    public int getRichFull() {
        return richFull;
    }

    public void setRichFull(int richFull) {
        this.richFull = richFull;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public int getTodayIntimacy() {
        return todayIntimacy;
    }

    public void setTodayIntimacy(int todayIntimacy) {
        this.todayIntimacy = todayIntimacy;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPropNamePlate() {
        return propNamePlate;
    }

    public void setPropNamePlate(String propNamePlate) {
        this.propNamePlate = propNamePlate;
    }

    public int getPropTeamLevel() {
        return propTeamLevel;
    }

    public void setPropTeamLevel(int propTeamLevel) {
        this.propTeamLevel = propTeamLevel;
    }

    public boolean isPropCaptain() {
        return isPropCaptain;
    }

    public void setPropCaptain(boolean propCaptain) {
        isPropCaptain = propCaptain;
    }

    /**
     * Assigns only when the new name differs, with two nulls counted as equal.
     */
    public boolean updateName(String name) {
        if (!TextUtils.equals(this.name, name)) {
            this.name = name;
        }
        return false;
    }

    /**
     * Writes the field directly, so unlike setImg the URL is not converted to the 200x200 form.
     */
    public boolean updateImg(String url) {
        if (!TextUtils.equals(this.img, url)) {
            this.img = url;
        }
        return false;
    }

    public boolean isCreateFromLocal() {
        return createFromLocal;
    }

    public void setCreateFromLocal(boolean b) {
        this.createFromLocal = b;
    }

    /**
     * The write order here is the contract readMember relies on; reorder both together or parcels
     * will decode into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(member_id);
        dest.writeString(name);
        dest.writeInt(role);
        dest.writeInt(status);
        dest.writeString(img);
        dest.writeString(nick_name);
        dest.writeString(letter);
        dest.writeString(pinyinName);
        dest.writeString(pinyinNameSimple);
        dest.writeString(active_time);
        dest.writeLong(active_time_long);
        dest.writeInt(pkFirstLevel);
        dest.writeInt(pkSecondLevel);
        dest.writeInt(pkStar);
        dest.writeInt(pkWinStreak);
        dest.writeInt(vipType);
        dest.writeInt(musicPackType);
        dest.writeString(headWear);
        dest.writeInt(richMedal);
        dest.writeInt(richNeeds);
        dest.writeInt(richRatio);
        dest.writeInt(richFull);
        dest.writeInt(wealthLevel);
        dest.writeString(location);
        dest.writeInt(teamLevel);
        dest.writeInt(intimacy);
        dest.writeInt(todayIntimacy);
        dest.writeInt(rank);
        dest.writeString(propNamePlate);
        dest.writeInt(propTeamLevel);
        dest.writeInt(isPropCaptain ? 1 : 0);
        // writeParcelable writes a null marker when the bean is null, which readParcelable turns
        // back into null.
        dest.writeParcelable(richLevelBean, flags);
    }

    /**
     * Compares class and member_id only; name, role, level and every other field are ignored, so
     * an updated snapshot equals the stale one it replaces.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KuQunMember that = (KuQunMember) o;
        return member_id == that.member_id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does. For example, id
        // 0x1_00000002: shifting right by 32 gives 1, the XOR gives 0x1_00000003, and the int cast
        // keeps 3. Equal ids always give equal hashes, as equals requires.
        return (int) (member_id ^ (member_id >>> 32));
    }

    /**
     * Null name and nick_name print as "", while a null img prints as "null".
     */
    @Override
    public String toString() {
        return member_id + " | " +
                (name == null ? "" : name) + " | " +
                (nick_name == null ? "" : nick_name) + " | " +
                role + "|" +
                status + "|" +
                img;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same richLevelBean and
     * nobleLevelBean objects with the original.
     */
    @Override
    public KuQunMember clone() throws CloneNotSupportedException {
        return (KuQunMember) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Copies selected fields from member into this instance and returns this, so calls can be
     * chained. Nothing changes when member is null, is this same object, or has a different
     * member_id. Type 1 copies profile fields (names, image, gender, VIP, music pack, medal). Type
     * 2 adds role to that set. Type 3 copies only role, and type 4 copies names, image and role.
     * Type 5 copies only teamLevel, and type 6 copies names, image, gender and headWear. Any other
     * type leaves this unchanged. For example, type 3 from a source with role 1 sets role to 1 and
     * touches nothing else.
     */
    public KuQunMember getDetilFrom(KuQunMember member, int type) {
        if (member == this || member == null) {
            return this;
        }
        if (member.getMember_id() != getMember_id()) { //必须是同一个人
            return this;
        }

        switch (type) {
            case 1: {
                // Names and image are copied only when non-empty, so a source that lacks them does
                // not erase values already held here.
                if (!TextUtils.isEmpty(member.getNick_name())) {
                    setNick_name(member.getNick_name());
                }

                if (!TextUtils.isEmpty(member.getName())) {
                    setName(member.getName());
                }

                if (!TextUtils.isEmpty(member.getImg())) {
                    // Passing through setImg means the copied URL is converted again with
                    // ImageUrls.to200x200Url before it is stored.
                    setImg(member.getImg());
                }

                // These are copied without any check, so a source that never had gender set
                // overwrites a known gender here with -1.
                setGender(member.getGender());
                setVipType(member.getVipType());
                setMusicPackType(member.getMusicPackType());
                setRichMedal(member.getRichMedal());
                setMedalImg(member.getMedalImg());
                break;
            }
            case 2: {
                if (!TextUtils.isEmpty(member.getNick_name())) {
                    setNick_name(member.getNick_name());
                }

                if (!TextUtils.isEmpty(member.getName())) {
                    setName(member.getName());
                }

                if (!TextUtils.isEmpty(member.getImg())) {
                    setImg(member.getImg());
                }

                // Unlike type 1, this branch also takes the source's role.
                setRole(member.getRole());
                setGender(member.getGender());
                setVipType(member.getVipType());
                setMusicPackType(member.getMusicPackType());
                setRichMedal(member.getRichMedal());
                setMedalImg(member.getMedalImg());
                break;
            }
            case 3: {
                // Only role is synced; names, image and levels stay as they were.
                setRole(member.getRole());
                break;
            }
            case 4: {
                if (!TextUtils.isEmpty(member.getNick_name())) {
                    setNick_name(member.getNick_name());
                }

                if (!TextUtils.isEmpty(member.getName())) {
                    setName(member.getName());
                }

                if (!TextUtils.isEmpty(member.getImg())) {
                    setImg(member.getImg());
                }

                setRole(member.getRole());
                break;
            }
            case 5:
                // Only teamLevel is synced.
                setTeamLevel(member.getTeamLevel());
                break;
            case 6: {  // 此处不对richmedal和medalImg做sync
                if (!TextUtils.isEmpty(member.getNick_name())) {
                    setNick_name(member.getNick_name());
                }

                if (!TextUtils.isEmpty(member.getName())) {
                    setName(member.getName());
                }

                if (!TextUtils.isEmpty(member.getImg())) {
                    setImg(member.getImg());
                }

                setGender(member.getGender());
                // headWear is copied even when it is null or empty, unlike the names and image
                // above.
                setHeadWear(member.getHeadWear());
                break;
            }
            // Unknown type codes fall through here and leave the member unchanged.
            default: {
            }
        }

        return this;
    }


    /**
     * Static and independent of any instance; it simply returns ImageUrls.toNormalizedUrl for the
     * given URL.
     */
    public static String replaceUrlSize(String imgUrl) {
        return ImageUrls.toNormalizedUrl(imgUrl);

    }
}
