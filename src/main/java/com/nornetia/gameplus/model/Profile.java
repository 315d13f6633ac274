/*
 * Holds a user's profile with every value stored as a string, including counts and progress. It
 * can be filled either by the full constructor or by the no-argument constructor plus setters.
 * Getters return exactly what was stored; nothing is parsed or checked. Because every field starts
 * as "", a getter returns null only if null was passed in.
 */
package com.nornetia.gameplus.model;

/**
 * 用户资料类
 * 
 */
public class Profile {
	private String userid = "";
	private String nickname = "";
	private String sex = "";
	private String avatar = "";
	private String email = "";
	/**
	 * The points, level and percent values, and the count fields below, are numeric-looking
	 * strings. Any caller that does arithmetic on them must parse them and handle "" or bad text.
	 */
	private String points = "";
	private String level = "";		// 等级
	private String percent = "";	// 经验进度
	private String integral = "";
	/**
	 * This is exposed as getBitth and setBitth, spelled as the field is.
	 */
	private String bitth = "";
	private String mood = "";
	private String gamenum = "";
	private String achnum = "";
	private String msgnum = "";
	private String sysnoticenum = "";
	private String msgcount = "";
	private String friendnum = "";
	private String friendinvitenum = "";
	private String nicknamemodifynum = "";
	/**
	 * This is the only field with an underscore, so its accessors are getReply_num and
	 * setReply_num.
	 */
	private String reply_num = "";

	/**
	 * This leaves all twenty fields at "", so the setters are needed to fill it.
	 */
	public Profile() {
	}

	/**
	 * All twenty parameters are Strings, so the compiler cannot catch arguments passed in the
	 * wrong order. For example, swapping level and percent compiles fine but stores the progress
	 * in level. Arguments must follow the field order exactly, from userid through reply_num.
	 */
	public Profile(String userid, String nickname, String sex, String avatar,
			String email, String points, String level, String percent,
			String integral, String bitth, String mood, String gamenum,
			String achnum, String msgnum, String sysnoticenum, String msgcount,
			String friendnum, String friendinvitenum,
			String nicknamemodifynum, String reply_num) {
		// Each argument is stored as given, so a null argument makes the matching getter return
		// null instead of "".
		this.userid = userid;
		this.nickname = nickname;
		this.sex = sex;
		this.avatar = avatar;
		this.email = email;
		this.points = points;
		this.level = level;
		this.percent = percent;
		this.integral = integral;
		this.bitth = bitth;
		this.mood = mood;
		this.gamenum = gamenum;
		this.achnum = achnum;
		this.msgnum = msgnum;
		this.sysnoticenum = sysnoticenum;
		this.msgcount = msgcount;
		this.friendnum = friendnum;
		this.friendinvitenum = friendinvitenum;
		this.nicknamemodifynum = nicknamemodifynum;
		this.reply_num = reply_num;
	}

	public String getAchnum() {
		return achnum;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getBitth() {
		return bitth;
	}

	public String getEmail() {
		return email;
	}

	public String getFriendinvitenum() {
		return friendinvitenum;
	}

	public String getFriendnum() {
		return friendnum;
	}

	public String getGamenum() {
		return gamenum;
	}

	public String getIntegral() {
		return integral;
	}

	public String getLevel() {
		return level;
	}

	public String getMood() {
		return mood;
	}

	public String getMsgcount() {
		return msgcount;
	}

	public String getMsgnum() {
		return msgnum;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNicknamemodifynum() {
		return nicknamemodifynum;
	}

	public String getPercent() {
		return percent;
	}

	public String getPoints() {
		return points;
	}

	public String getReply_num() {
		return reply_num;
	}

	public String getSex() {
		return sex;
	}

	public String getSysnoticenum() {
		return sysnoticenum;
	}

	public String getUserid() {
		return userid;
	}

	public void setAchnum(String achnum) {
		this.achnum = achnum;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBitth(String bitth) {
		this.bitth = bitth;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFriendinvitenum(String friendinvitenum) {
		this.friendinvitenum = friendinvitenum;
	}

	public void setFriendnum(String friendnum) {
		this.friendnum = friendnum;
	}

	public void setGamenum(String gamenum) {
		this.gamenum = gamenum;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setMsgcount(String msgcount) {
		this.msgcount = msgcount;
	}

	public void setMsgnum(String msgnum) {
		this.msgnum = msgnum;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setNicknamemodifynum(String nicknamemodifynum) {
		this.nicknamemodifynum = nicknamemodifynum;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setSysnoticenum(String sysnoticenum) {
		this.sysnoticenum = sysnoticenum;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
