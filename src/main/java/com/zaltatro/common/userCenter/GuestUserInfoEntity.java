/*
 * Holds a user's profile for display: nicknames and pictures per account type, counts, level,
 * location, birthday, relation, like data and visibility flags, each behind a getter and setter.
 * Only tNickname, tPic, changNickname, changPic, fxNickname, fxPic and gender cross a Parcel.
 * Every other field comes back at its declared default after createFromParcel, such as inFoVisible
 * 1, ktv types "" and everything else 0 or null. A few checks (isTalent, isAuthStar, isTMEStar,
 * isAuthBiz, detailIsEmpty) turn stored codes into booleans.
 */
package com.zaltatro.common.userCenter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 朋友信息实体类
 *
 */

public class GuestUserInfoEntity implements Parcelable{
	/**
	 * Leaves every field at its declared default, so gender starts at -1 and detailIsEmpty() is
	 * true until a city, constellation, birthday or gender is set.
	 */
	public GuestUserInfoEntity() {

	}
	
	/**
	 * Not parceled, like duration below.
	 */
	private String talentPic;// 图片地址
	private long duration;
	
	
	
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Reads the seven parceled fields in the exact order writeToParcel writes them; the rest keep
	 * their defaults, so for example userid stays 0.
	 */
	protected GuestUserInfoEntity(Parcel in) {
		tNickname = in.readString();
		tPic = in.readString();
		changNickname =  in.readString();
		changPic = in.readString();
		fxNickname =  in.readString();
		fxPic = in.readString();
		gender = in.readInt();
	}

	private int tme_star_status;// 0否 1是 tme认证歌手状态
	private int talent;// 0 否 1是
	private int commentVisible = 1;//是否显示评论；0代表不显示，1代表显示
	/**
	 * Delegates to readFromParcel and newEntityArray, which call the Parcel constructor and
	 * allocate the array.
	 */
	public static final Creator<GuestUserInfoEntity> CREATOR = new Creator<GuestUserInfoEntity>() {
        @Override
        public GuestUserInfoEntity createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public GuestUserInfoEntity[] newArray(int size) {
            return newEntityArray(size);
        }

        public GuestUserInfoEntity readFromParcel(Parcel p){
        	return new GuestUserInfoEntity(p);
        }

        public GuestUserInfoEntity[] newEntityArray(int size){
        	return new GuestUserInfoEntity[size];
        }
    };
	
	
	public int getTme_star_status() {
		return tme_star_status;
	}

	/**
	 * Returns this so calls can be chained on the same object; every other setter here returns
	 * void.
	 */
	public GuestUserInfoEntity setTme_star_status(int tme_star_status) {
		this.tme_star_status = tme_star_status;
		return this;
	}

	public int getTalent() {
		return talent;
	}

	/**
	 * Any positive talent counts, so 1 and 2 both give true; 0 and negative give false.
	 */
	public boolean isTalent() {
		return talent>0;
	}

	public void setTalent(int talent) {
		this.talent = talent;
	}

	public String getTalentPic() {
		return talentPic;
	}

	public void setTalentPic(String talentPic) {
		this.talentPic = talentPic;
	}

	public void setCommentVisible(int commentVisible) {
		this.commentVisible = commentVisible;
	}

	public int getCommentVisible()  { // 固定返回显示，不读取 commentVisible
		return 1;
	}

	/**
	 * Only exactly 1 counts as visible; 0 or any other value gives false.
	 */
	public boolean getIsInFoVisible() {
		return  this.inFoVisible == 1;
	}
	
	/**
	 * Raw flag; it starts at 1, so a fresh or parceled object reports visible.
	 */
	public int getInFoVisible() {
		return  this.inFoVisible;
	}
	
public void setInFoVisible(int v) {
		 this.inFoVisible = v;
	}
	
	public String getKtv_type1() {
		return ktv_type1;
	}
	public void setKtv_type1(String ktv_type1) {
		this.ktv_type1 = ktv_type1;
	}
	public String getKtv_type2() {
		return ktv_type2;
	}
	public void setKtv_type2(String ktv_type2) {
		this.ktv_type2 = ktv_type2;
	}
	public String getKtv_type3() {
		return ktv_type3;
	}
	public void setKtv_type3(String ktv_type3) {
		this.ktv_type3 = ktv_type3;
	}
	
	public int getFx_starLevel() {
		return fx_starLevel;
	}

	public void setFx_starLevel(int fx_starLevel) {
		this.fx_starLevel = fx_starLevel;
	}

	public int getFx_richLevel() {
		return fx_richLevel;
	}


	public void setFx_richLevel(int fx_richLevel) {
		this.fx_richLevel = fx_richLevel;
	}

	public int getFx_vipLevel() {
		return fx_vipLevel;
	}

	public void setFx_vipLevel(int fx_vipLevel) {
		this.fx_vipLevel = fx_vipLevel;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * userid is not parceled, so a copy made through a Parcel returns 0 here.
	 */
	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	/**
	 * gettNickname, getChangNickname and getFxNickname each read their own field; all three of
	 * these names and their pictures are parceled.
	 */
	public String gettNickname() {
		return tNickname;
	}

	public void settNickname(String tNickname) {
		this.tNickname = tNickname;
	}

	public String gettPic() {
		return tPic;
	}

	public void settPic(String tPic) {
		this.tPic = tPic;
	}

	public String getChangNickname() {
		return changNickname;
	}

	public void setChangNickname(String changNickname) {
		this.changNickname = changNickname;
	}

	public String getChangPic() {
		return changPic;
	}

	public void setChangPic(String changPic) {
		this.changPic = changPic;
	}

	public String getFxNickname() {
		return fxNickname;
	}

	public void setFxNickname(String fxNickname) {
		this.fxNickname = fxNickname;
	}

	public String getFxPic() {
		return fxPic;
	}

	public void setFxPic(String fxPic) {
		this.fxPic = fxPic;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public int getPkgType() {
		return pkgType;
	}

	public void setPkgType(int pkgType) {
		this.pkgType = pkgType;
	}

	public int getyType() {
		return yType;
	}

	public void setyType(int yType) {
		this.yType = yType;
	}

	public int getFollowdNum() {
		return followdNum;
	}

	public void setFollowdNum(int followdNum) {
		this.followdNum = followdNum;
	}

	public int getFanNum() {
		return fanNum;
	}

	public void setFanNum(int fanNum) {
		this.fanNum = fanNum;
	}

	public int getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getDescri() {
		return descri;
	}

	public void setDescri(String descri) {
		this.descri = descri;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public int getStar_status() {
		return star_status;
	}

	public void setStar_status(int star_status) {
		this.star_status = star_status;
	}

	public int getStar_id() {
		return star_id;
	}

	public void setStar_id(int star_id) {
		this.star_id = star_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	/**
	 * Reads and writes the bg_pic field, whose name differs from the accessor's.
	 */
	public String getBgPic() {
		return bg_pic;
	}

	public void setBgPic(String bgPic) {
		this.bg_pic = bgPic;
	}
	public String getStatic_pic() {
		return static_pic;
	}

	public void setStatic_pic(String static_pic) {
		this.static_pic = static_pic;
	}



	/**
	 * True only when all four are unset: null or empty city, constellation 0 or below, null or
	 * empty birthday and gender -1; a user with only gender 0 set gives false.
	 */
	public boolean detailIsEmpty() {
		return TextUtils.isEmpty(city) && constellation <= 0 && TextUtils.isEmpty(birthday) && (getGender() == -1);
	}
	
	public String getAuthInfo() {
		return auth_info;
	}
	
	public void setAuthInfo(String _auth_info) {
		auth_info = _auth_info;
	}
	
	public int getFriendsNum() {
		return friendsNum;
	}
	
	public void setFriendsNum(int friendsNum) {
		this.friendsNum = friendsNum;
	}
	
	public long getLastLoginTime() {
		return last_login_time;
	}
	
	public void setLastLoginTime(long last_login_time) {
		this.last_login_time = last_login_time;
	}
	
	/**
	 * Backed by the p_grade field.
	 */
	public int getGrade() {
		return p_grade;
	}
	
	public void setGrade(int p_grade) {
		this.p_grade = p_grade;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public int getUser_type() {
		return user_type;
	}
	
	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	
	public int getBizStatus(){
		return biz_status;
	}
	
	public void setBizStatus(int biz_status){
		this.biz_status = biz_status;
	}
	
	/**
	 * Reads logintime, a separate field from last_login_time behind getLastLoginTime.
	 */
	public long getLogintime() {
		return logintime;
	}
	
	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}
	
	/**
	 * Only star_status 1 counts; 0 and any other value give false.
	 */
	public boolean isAuthStar() {
		return star_status == 1;
	}

	/**
	 * Same rule for tme_star_status: true only for 1.
	 */
	public boolean isTMEStar(){
		return tme_star_status == 1;
	}

	/**
	 * True only when biz_status is exactly 3; no other code counts.
	 */
	public boolean isAuthBiz() {
		return biz_status == 3;
	}

	private String tNickname;
	private String tPic;
	private String changNickname;
	private String changPic;
	private String fxNickname;
	private String fxPic;

	// VIP 会员类型
	private int vipType;
	/**
	 * 歌库vip类型
	 */
	private int pkgType;
	private int yType;
	private int followdNum;
	private int fanNum;
	private int visitorNum;
	/**
	 * -1 is the unset value detailIsEmpty checks for; gender is parceled, so it survives a round
	 * trip.
	 */
	private int gender = -1;// 0男 1女 -1未知
	private int relation;// 0 非好友 1是好友
	private int statusCode;
	
	private int constellation;// 0~11
	private int star_status;// 0 否 1是
	private int star_id;
	
	private long userid;

	private int biz_status;
	private int user_type; // 用户类型 ，0：代表试用，1：代表正式, 2:代表过期

	private String province;
	private String city;
	private String occupation;
	private String servertime;
	private String bg_pic;
	private String descri;
	private String birthday;
	private String static_pic;
	private String auth_info;// 用户认证信息
	private int friendsNum;// 用户可拥有的总的好友数量
	private long last_login_time;// 上次登录时间
	private long logintime;
	private int p_grade;// 用户等级

	private int face_auth; // 是否有高级认证 ，0：代表无，1：代表有
	private int dynamic_count; // 动态数
	private int studentStatus;
	private String expiretime;
	private String school;
	private String remark; // 用户备注
	private int pic_like; // 当前用户点赞数
	private int pic_is_like; // 当前用户是否点赞
	private String pic_likeid; // 当前用户
	private int user_like; // 用户点赞数
	private int user_is_like; // 当前用户是否点赞
	private String user_likeid; // 当前用户

	/**
	 * Empty strings, so the ktv getters return "" rather than null until set; they are not
	 * parceled, so a read-back copy has "" again.
	 */
	private String ktv_type1 = "";
	private String ktv_type2 = "";
	private String ktv_type3 = "";

	// 显示信息项
	private int inFoVisible = 1 ; // 用户基本信息显示控制字段 ，1 显示 ,0 不显示
	// 风采明星等级
	private int fx_starLevel;
	// 富豪等级
	private int fx_richLevel;
	// VIP用户等级
	private int fx_vipLevel;

	/**
	 * The like counts and flags for the user and the picture are plain values with no derived
	 * check, and none of them are parceled.
	 */
	public int getUser_like() {
		return user_like;
	}

	public void setUser_like(int user_like) {
		this.user_like = user_like;
	}

	public int getUser_is_like() {
		return user_is_like;
	}

	public void setUser_is_like(int user_is_like) {
		this.user_is_like = user_is_like;
	}

	public String getUser_likeid() {
		return user_likeid;
	}

	public void setUser_likeid(String user_likeid) {
		this.user_likeid = user_likeid;
	}

	public int getPic_like() {
		return pic_like;
	}

	public void setPic_like(int pic_like) {
		this.pic_like = pic_like;
	}

	public int getPic_is_like() {
		return pic_is_like;
	}

	public void setPic_is_like(int pic_is_like) {
		this.pic_is_like = pic_is_like;
	}

	public String getPic_likeid() {
		return pic_likeid;
	}

	public void setPic_likeid(String pic_likeid) {
		this.pic_likeid = pic_likeid;
	}

	public int getStudentStatus() {
		return studentStatus;
	}

	public void setStudentStatus(int studentStatus) {
		this.studentStatus = studentStatus;
	}

	public String getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(String expiretime) {
		this.expiretime = expiretime;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public int getDynamic_count() {
		return dynamic_count;
	}

	public void setDynamic_count(int dynamic_count) {
		this.dynamic_count = dynamic_count;
	}

	/**
	 * Returns 0: the parcel holds only strings and an int, no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the seven fields the Parcel constructor reads, in the same order; a field added to
	 * one side must go at the same place in the other, or every later value shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tNickname);
		dest.writeString(tPic);
		dest.writeString(changNickname);
		dest.writeString(changPic);
		dest.writeString(fxNickname);
		dest.writeString(fxPic);
		dest.writeInt(gender);

	}

	/**
	 * face_auth is not parceled, so a read-back copy returns 0.
	 */
	public int getFace_auth() {
		return face_auth;
	}

	public void setFace_auth(int face_auth) {
		this.face_auth = face_auth;
	}
}
