/*
 * Holds one user entry as strings, such as ids, relation, read and online flags, level and the
 * time fields. It is filled by the thirteen-argument constructor or by setters, and values are
 * stored without checks. Every field starts as "".
 */
package com.nornetia.gameplus.model;

/**
 * 用户信息类
 * 
 *
 */
public class User {
	/**
	 * The setters for the underscore-named fields take camelCase parameters and assign the field
	 * directly.
	 */
	private String data_id = "";
	private String userid = "";
	private String nickname = "";
	private String relation = "";
	private String is_read = "";
	private String is_op = "";
	private String avatar = "";
	private String sex = "";
	private String points = "";
	private String level = "";
	/**
	 * The online flag, like is_read and is_op, is stored as raw text; nothing here decides which
	 * values mean true.
	 */
	private String isonline = "";
	private String dtime = "";
	private String lastplaytime = "";
	/**
	 * The constructor does not set this field or weibo_content. They stay "" unless
	 * setWeibo_gamename and setWeibo_content are called.
	 */
	private String weibo_gamename = "";
	private String weibo_content = "";

	public User() {
	}

	/**
	 * All thirteen parameters are Strings, so only argument order links each value to its field.
	 * Two values swapped by mistake still compile.
	 */
	public User(String data_id, String userid, String nickname, String relation,
			String is_read, String is_op, String avatar, String sex,
			String points, String level, String isonline, String dtime,
			String lastplaytime) {
		// Each argument is assigned as given; a null replaces the "" default.
		this.data_id = data_id;
		this.userid = userid;
		this.nickname = nickname;
		this.relation = relation;
		this.is_read = is_read;
		this.is_op = is_op;
		this.avatar = avatar;
		this.sex = sex;
		this.points = points;
		this.level = level;
		this.isonline = isonline;
		this.dtime = dtime;
		this.lastplaytime = lastplaytime;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getData_id() {
		return data_id;
	}

	public String getDtime() {
		return dtime;
	}

	public String getIs_op() {
		return is_op;
	}

	public String getIs_read() {
		return is_read;
	}

	public String getIsonline() {
		return isonline;
	}

	public String getLastplaytime() {
		return lastplaytime;
	}

	public String getLevel() {
		return level;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPoints() {
		return points;
	}

	public String getRelation() {
		return relation;
	}

	public String getSex() {
		return sex;
	}

	public String getUserid() {
		return userid;
	}

	public String getWeibo_content() {
		return weibo_content;
	}

	public String getWeibo_gamename() {
		return weibo_gamename;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setData_id(String dataId) {
		data_id = dataId;
	}

	public void setDtime(String dtime) {
		this.dtime = dtime;
	}

	public void setIs_op(String isOp) {
		is_op = isOp;
	}

	public void setIs_read(String isRead) {
		is_read = isRead;
	}

	public void setIsonline(String isonline) {
		this.isonline = isonline;
	}

	public void setLastplaytime(String lastplaytime) {
		this.lastplaytime = lastplaytime;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setWeibo_content(String weiboContent) {
		weibo_content = weiboContent;
	}

	public void setWeibo_gamename(String weiboGamename) {
		weibo_gamename = weiboGamename;
	}
}
