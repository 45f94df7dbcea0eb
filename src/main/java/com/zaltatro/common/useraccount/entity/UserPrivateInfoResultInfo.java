/*
 * Holds account and profile data for one user, with a getter and setter per field and Android
 * Parcelable support so an instance can be passed between components. writeToParcel and the
 * CREATOR's readFromParcel handle the same field list in the same order, so the two must change
 * together. The three third-party binding flags are derived values. First fill thirdInfos, and
 * optionally edit it with the three-argument updateThirdBindInfo. Then call the no-argument
 * updateThirdBindInfo to recompute the flags before isBindQQ, isBindWeixin, isBindSina or
 * isWillBeUnSafeAccount is read.
 */
package com.zaltatro.common.useraccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class UserPrivateInfoResultInfo implements Parcelable
{
	private boolean mStatus;
	private String mError;
	private String mUid;
	private String mUserName; 		//登录名(返回值为手机号码等)
	private String mNickName; 		//昵称
	private String mIcon;
	private String mSecureeMail; 	//安全邮箱
	private String mLoginEmail; 	//登录邮箱
	private String mPhone;  		//手机号
	private String mBirthday; 		//生日
	private String mProvince;		//省
	private String mCity;			//城市
	private String mLastlogin; 		//最后登陆时间
	private String nLastlogin;		//用户等级
	private String mIsvip;    		//是否VIP会员
	private int mViptype; 			//VIP类型
	private int mType; 				//0音乐包 1豆芽VIP2
	private int yType;
	private String mVipexpire; 	    //VIP到期时间
	private String viptypename; 	//VIP名称
	private String vipbegin; 		//开通VIP日期
	private String vipcheckout; 	//VIP过期日期
	private int mSex; 				//性别 0男 1女 2保密
	private int studentStatus;
	private int mUnReadCommentCount;		//未读回复消息数
	private String expiretime;
	/**
	 * Not written to the parcel, so a copy rebuilt through CREATOR has risk 0.
	 */
	private int risk; // 风控分数
	/**
	 * The three binding flags are set only by the no-argument updateThirdBindInfo and are not
	 * parcelled. After unparcelling they read false, and thirdInfos is null, until the list is
	 * filled and that method runs.
	 */
	private boolean isBindQQ;
	private boolean isBindWeixin;
	private boolean isBindSina;

	/**
	 * Defaults to 100, meaning complete. The field is not parcelled, so an unparcelled copy is
	 * back at 100 from this initializer.
	 */
	private int finishPercent = 100; // 0-100

	private String mSignature;         //签名
	private String mTags;              //个性标签
	private int mMusicage;             //音乐年龄
	private int isAllowVisit;    // 允许他人访问我的空间
	private boolean isEnableSetPassword ;// 用户设置密码按钮是否可用
	
	/**
	 * security_email, reg_time, login_email and login_mobile are kept apart from mSecureeMail and
	 * mLoginEmail, and none of these four is written to the parcel.
	 */
	private String security_email;
	private int constellation;
	private int contact_status;
	private String qq;  //聊天工具
	private String wechat;  //聊天工具
	private int city_id; //城市id
	private int province_id; //省份id
	private int marital_status;   //公布婚姻状态
	private String occupation;    //公布职业
	private String company;     //公布工作单位
	private String school;   //母校
	private String hobby;
	private String offen_appear; //公布经常出没地方
	private String colleager;

	private String reg_time;

	private String login_email;

	public boolean isFromNavigation() {
		return fromNavigation;
	}

	public void setFromNavigation(boolean fromNavigation) {
		this.fromNavigation = fromNavigation;
	}

	/**
	 * Not parcelled, so an unparcelled copy has it false.
	 */
	private boolean fromNavigation;   //是否是从侧栏跳转过来

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getLogin_mobile() {
		return login_mobile;
	}

	public void setLogin_mobile(String login_mobile) {
		this.login_mobile = login_mobile;
	}

	public String getLogin_email() {
		return login_email;
	}

	public void setLogin_email(String login_email) {
		this.login_email = login_email;
	}

	public String getSecurity_email() {
		return security_email;
	}

	public void setSecurity_email(String security_email) {
		this.security_email = security_email;
	}

	/**
	 * Of these three, pic and servertime are parcelled, while login_mobile is not.
	 */
	private String login_mobile;
	private String pic;
	private String servertime;



	public void setSex(int sex) {
		this.mSex = sex;
	}
	
	/**
	 * 性别 0男 1女 2保密
	 * @return
	 */
	public int getSex() {
		return mSex;
	}
	
	/**
	 * 安全指数，100 为满分
	 * @return
	 */
	public int getFinishPercent() {
		return finishPercent;
	}
	
	/**
	 * 安全指数
	 * @param finishPercent
	 */
	public void setFinishPercent(int finishPercent) {
		this.finishPercent = finishPercent;
	}
	
	/**
	 * 安全指数还未满
	 */
	public boolean isUnFinishedPercent() {
		// True only for 0 through 99. 100 means complete, and values outside 0..100, such as -1 or
		// 150, also give false.
		return finishPercent < 100 && finishPercent >= 0;
	}

	public void setSignature(String s) {
		this.mSignature = s;
	}
	
	public String getSignature() {
		return this.mSignature;
	}
	
	public void setTags(String s) {
		this.mTags = s;
	}
	
	public String getTags() {
		return this.mTags;
	}
	
	public void setMusicage(int i) {
		this.mMusicage = i;
	}
	
	public int getMusicage() {
		return this.mMusicage;
	}
	
	public void setUnReadCommentCount(int i) {
		this.mUnReadCommentCount = i;
	}
	
	public int getUnReadCommentCount() {
		return this.mUnReadCommentCount;
	}

	public boolean isStatus(){
		return mStatus;
	}
	
	public void setStatus(boolean status){
		this.mStatus = status;
	}
	
	public String getError(){
		return mError;
	}
	
	public void setError(String error){
		this.mError = error;
	}
	
	public String getUid(){
		return mUid;
	}
	
	public void setUid(String uid){
		this.mUid = uid;
	}
	
	public String getUserName(){
		return mUserName;
	}
	
	public void setUserName(String userName){
		this.mUserName = userName;
	}
	
	public String getNickName(){
		return mNickName;
	}
	
	public void setNickName(String nickName){
		this.mNickName = nickName;
	}
	
	public String getIcon(){
		return mIcon;
	}
	
	public void setIcon(String icon){
		this.mIcon = icon;
	}	
	
	public String getSecureeMail(){
		return mSecureeMail;
	}
	
	public void setSecureeMail(String secureeMail){
		this.mSecureeMail = secureeMail;
	}	
    
	public String getLoginEmail(){
		return mLoginEmail;
	}
	
	public void setLoginEmail(String email){
		this.mLoginEmail = email;
	}

	public String getPhone(){
		return mPhone;
	}
	
	public void setPhone(String phone){
		this.mPhone = phone;
	}	
    
	public String getBirthday(){
		return mBirthday;
	}
	
	public void setBirthday(String birthday){
		this.mBirthday = birthday;
	}
	
	/**
	 * Keeps the birthday only if its text starts with a date that parses as yyyy-MM-dd, and stores
	 * it re-formatted. Otherwise it stores an empty string.
	 */
	public void setBirthdayAndCheck(String birthday) {
		try {
			String pattern = "yyyy-MM-dd";
			// The parser uses the default locale and is lenient, so out-of-range parts roll over:
			// "2000-13-01" is stored as "2001-01-01", and "2000-1-5" is padded to "2000-01-05".
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// parse reads from the start of the text and may ignore what follows, so "2000-01-05
			// 10:00" keeps only the date.
			Date date = sdf.parse(birthday);  //校验时间格式
			this.mBirthday = sdf.format(date);
		} catch (Exception e) {
			// Reached when the input is null, because parse throws, or when the text does not
			// begin with a parsable date. Callers then see "" instead of the previous value.
			this.mBirthday = "";
			/// ignore
		}
	}
	
	public String getProvince(){
		return mProvince;
	}
	
	public void setProvince(String province){
		this.mProvince = province;
	}
	
	public String getCity(){
		return mCity;
	}
	
	public void setCity(String city){
		this.mCity = city;
	}

	public String getLastlogin(){
		return mLastlogin;
	}
	
	public void setLastlogin(String lastlogin){
		this.mLastlogin = lastlogin;
	}
	
	public String getnLastlogin(){
		return nLastlogin;
	}
	
	public void setnLastlogin(String nLastlogin){
		this.nLastlogin = nLastlogin;
	}
	
	public String Isvip(){
		return mIsvip;
	}
	public void setIsvip(String isvip){
		this.mIsvip=isvip;
	}
	
	public int getViptype(){
		return mViptype;
	}
	
	public void setViptype(int viptype){
		this.mViptype = viptype;
	}
	
	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}
	
	public int getyType() {
		return yType;
	}

	public void setyType(int yType) {
		this.yType = yType;
	}

	public String getVipexpire(){
		return mVipexpire;
	}
	
	public void setVipexpire(String vipexpire){
		this.mVipexpire=vipexpire;
	}

	public String getViptypename() {
		return viptypename;
	}

	public void setViptypename(String viptypename) {
		this.viptypename = viptypename;
	}

	public String getVipbegin() {
		return vipbegin;
	}

	public void setVipbegin(String vipbegin) {
		this.vipbegin = vipbegin;
	}

	public String getVipcheckout() {
		return vipcheckout;
	}

	public void setVipcheckout(String vipcheckout) {
		this.vipcheckout = vipcheckout;
	}

	public int getIsAllowVisit() {
		return isAllowVisit;
	}

	public boolean isEnableSetPassword() {
		return isEnableSetPassword;
	}

	public void setEnableSetPassword(boolean enableSetPassword) {
		isEnableSetPassword = enableSetPassword;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getOffen_appear() {
		return offen_appear;
	}

	public void setOffen_appear(String offen_appear) {
		this.offen_appear = offen_appear;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public int getMarital_status() {
		return marital_status;
	}

	public void setMarital_status(int marital_status) {
		this.marital_status = marital_status;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public int getContact_status() {
		return contact_status;
	}

	public void setContact_status(int contact_status) {
		this.contact_status = contact_status;
	}

	public int getConstellation() {
		return constellation;
	}

	public void setConstellation(int constellation) {
		this.constellation = constellation;
	}

	public String getServertime() {
		return servertime;
	}

	public void setServertime(String servertime) {
		this.servertime = servertime;
	}

	public void setIsAllowVisit(int isAllowVisit) {
		this.isAllowVisit = isAllowVisit;
	}

	public int getRisk() {
		return risk;
	}

	public void setRisk(int risk) {
		this.risk = risk;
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

	public String getColleager() {
		return colleager;
	}

	public void setColleager(String colleager) {
		this.colleager = colleager;
	}

	/**
	 * 是否已经绑定QQ
	 * 
	 * @return
	 */
	public boolean isBindQQ() {
		return isBindQQ;
	}

	/**
	 * 是否已经绑定微信
	 * 
	 * @return
	 */
	public boolean isBindWeixin() {
		return isBindWeixin;
	}

	/**
	 * 是否已经绑定新浪
	 * 
	 * @return
	 */
	public boolean isBindSina() {
		return isBindSina;
	}
	
	/**
	 * True when neither QQ nor Weixin is bound, and a Sina binding alone does not change the
	 * result. It reads the derived flags, so it reflects thirdInfos only after
	 * updateThirdBindInfo() has run.
	 */
	public boolean isWillBeUnSafeAccount() {
		if (!isBindQQ() && !isBindWeixin()) {
			return true;
		}
		return false;
	}
	
    /**
     * Writes the fields in a fixed order that readFromParcel mirrors read for read. Adding,
     * removing or moving a write without the matching read shifts every later value. Booleans are
     * written as the ints 1 or 0. Fields left out here, such as the binding flags, risk,
     * finishPercent and thirdInfos, are not carried across.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	  dest.writeInt(mStatus?1:0);
     	dest.writeString(mError);
     	dest.writeString(mUid);
     	dest.writeString(mUserName);
     	dest.writeString(mNickName);
     	dest.writeString(mIcon);
     	dest.writeString(mSecureeMail);
     	dest.writeString(mLoginEmail);
     	dest.writeString(mPhone);
     	dest.writeString(mBirthday);
     	dest.writeString(mProvince);
     	dest.writeString(mCity);
     	dest.writeString(mLastlogin);
     	dest.writeString(nLastlogin);
     	dest.writeString(mIsvip);
     	dest.writeInt(mViptype);
     	dest.writeString(mVipexpire);
	 	dest.writeString(viptypename);
		dest.writeString(vipbegin);
		dest.writeString(vipcheckout);
     	dest.writeInt(mSex);
     	dest.writeInt(mUnReadCommentCount);
     	dest.writeString(mSignature);
     	dest.writeString(mTags);
     	dest.writeInt(mMusicage);
     	dest.writeInt(isAllowVisit);
     	dest.writeInt(isEnableSetPassword ? 1 : 0);
     	dest.writeInt(constellation);
     	dest.writeInt(contact_status);
     	dest.writeString(qq);
     	dest.writeString(wechat);
     	dest.writeInt(city_id);
     	dest.writeInt(province_id);
     	dest.writeInt(marital_status);
     	dest.writeString(occupation);
     	dest.writeString(company);
     	dest.writeString(school);
     	dest.writeString(hobby);
     	dest.writeString(offen_appear);
     	dest.writeString(pic);
     	dest.writeString(servertime);
     	dest.writeInt(mType);
     	dest.writeInt(yType);
     	dest.writeInt(studentStatus);
     	dest.writeString(expiretime);
     	dest.writeString(colleager);
    }
    
    /**
     * Declared with the raw Creator type, so createFromParcel and newArray return Object and
     * Object[] and hand the work to the typed helpers below.
     */
    public static final Parcelable.Creator<UserPrivateInfoResultInfo> CREATOR = new Parcelable.Creator() {  

        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override  
        public Object[] newArray(int size) {  
            return newInstanceArray(size);
        }

		// Returns a typed array of the requested size with every slot null.
		public UserPrivateInfoResultInfo[] newInstanceArray(int size) {
			return new UserPrivateInfoResultInfo[size]; 
		}
		
		public UserPrivateInfoResultInfo readFromParcel(Parcel source) {
			// Built through the implicit no-argument constructor, so any field not read below
			// keeps its initializer, for example finishPercent 100.
			UserPrivateInfoResultInfo m = new UserPrivateInfoResultInfo();
	        // Only 1 gives true, and any other int read here gives false.
	        m.mStatus = (source.readInt()==1);
	    	m.mError = source.readString();
	    	m.mUid = source.readString();
	    	m.mUserName = source.readString();
	    	m.mNickName = source.readString();
	    	m.mIcon = source.readString();
	    	m.mSecureeMail= source.readString();
	    	m.mLoginEmail = source.readString();
	    	m.mPhone = source.readString();
	    	m.mBirthday = source.readString();
	    	m.mProvince = source.readString();
	    	m.mCity = source.readString();
	    	m.mLastlogin = source.readString();
	        m.nLastlogin = source.readString();
	        m.mIsvip = source.readString();
	    	m.mViptype = source.readInt();
	    	m.mVipexpire = source.readString();
	    	m.viptypename = source.readString();
			m.vipbegin = source.readString();
			m.vipcheckout = source.readString();
	    	m.mSex = source.readInt();
	    	m.mUnReadCommentCount = source.readInt();
	    	m.mSignature = source.readString();
	    	m.mTags = source.readString();
	    	m.mMusicage = source.readInt();
	    	m.isAllowVisit = source.readInt();
	    	m.isEnableSetPassword =  source.readInt()==1;
	    	m.constellation =  source.readInt();
	    	m.contact_status =  source.readInt();
	    	m.qq =  source.readString();
	    	m.wechat =  source.readString();
	    	m.city_id =  source.readInt();
	    	m.province_id =  source.readInt();
	    	m.marital_status =  source.readInt();
	    	m.occupation =  source.readString();
	    	m.company =  source.readString();
	    	m.school =  source.readString();
	    	m.hobby =  source.readString();
	    	m.offen_appear =  source.readString();
	    	m.pic =  source.readString();
	    	m.servertime =  source.readString();
	    	m.mType =  source.readInt();
	    	m.yType =  source.readInt();
	    	m.studentStatus =  source.readInt();
	        m.expiretime =  source.readString();
	        m.colleager =  source.readString();
			return m;
		}
	
    };
    
    @Override
    public int describeContents()
    { 
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
    
    /**
     * List of third-party account bindings, which may be null. It is the input for the binding
     * flags and is not parcelled.
     */
    public ArrayList<ThirdInfo> thirdInfos;
    
    /**
     * 更新三方绑定信息
     */
    public void updateThirdBindInfo() {
    	// The flags are cleared first, so a binding that has left the list is no longer reported
    	// as bound.
    	isBindSina = false;
		isBindQQ = false;
		isBindWeixin = false;
    	if (thirdInfos != null && thirdInfos.size() > 0) {
    		for (int i = 0; i < thirdInfos.size(); i++) {
    			ThirdInfo info = thirdInfos.get(i);
    			// Types 1, 2 and 3 set QQ, Weixin and Sina. Any other type is ignored, and a
    			// repeated type just sets the same flag again.
    			if (info.type == 1) {
					isBindQQ = true;
				} else if (info.type == 2) {
					isBindWeixin = true;
				} else if (info.type == 3) {
					isBindSina = true;
				}
    		}
    	}
	}
    
    /**
     * Replaces the entries of one binding type: it removes every entry with that type and, if
     * isBind is true, appends one new entry with the given openId. For example, with entries of
     * types 1 and 2, a call with (false, 1, id) leaves only type 2, and a call with (true, 2, id)
     * leaves type 1 plus a single new type-2 entry. The binding flags are not recomputed here.
     */
    public void updateThirdBindInfo(boolean isBind, int type, String openId) {
    	if (thirdInfos != null && thirdInfos.size() > 0) {
			// Entries are removed through the iterator, so the list can shrink during the loop
			// without a ConcurrentModificationException.
			Iterator<ThirdInfo> iterator = thirdInfos.iterator();
			while (iterator.hasNext()) {
				if (type == iterator.next().type) {
					iterator.remove();
				}
			}
    	}
		if (!isBind) {
			return;
		}
		// The list is created only when an entry is about to be added.
		if (thirdInfos == null) {
			thirdInfos = new ArrayList<ThirdInfo>();
		}
		ThirdInfo info = new ThirdInfo();
		info.openId = openId;
		// The new entry is stored with bound false and name left null.
		info.bound = false;
		info.type = type;
		thirdInfos.add(info);
    }
    
    /**
     * One third-party binding entry. It is a non-static inner class, so an instance can only be
     * created with an enclosing UserPrivateInfoResultInfo.
     */
    public class ThirdInfo {
    	public String openId;
    	/** 1.qq 2.weixin 3.weibo */
    	public int type;
    	public boolean bound;
    	public String name;
    }
}
