/*
 * Holds one message record as plain mutable fields: a numeric id, an integer type, title, summary
 * text, time, image and jump URLs, body text, and eight extra string slots. It has no behaviour
 * beyond its constructors and one getter and setter per field. Every value is stored exactly as
 * given, with no checking or parsing.
 */
package com.talvetor.internet_hospital.dao;

public class SystemMessage {

	/**
	 * Boxed Long, so it can be null, and the no-argument constructor leaves it null.
	 */
	private Long id;
	/**
	 * Primitive int, so it reads 0 until set; no type values are interpreted here.
	 */
	private int messagetype;//消息类型
	private String title;//消息标题
	private String context;// 消息简介
	/**
	 * Kept as a String; no date format is enforced or parsed.
	 */
	private String time;// 消息时间
	private String imageUrl;// 图片url
	private String skipUrl;// 跳转url
	private String body;// 消息内容
	/**
	 * The eight extra columns are opaque strings with no logic attached; they are only stored and
	 * returned.
	 */
	private String _expColumn;
	private String _expColumn2;
	private String _expColumn3;
	private String _expColumn4;
	private String _expColumn5;
	private String _expColumn6;
	private String _expColumn7;
	private String _expColumn8;
	/**
	 * Leaves every object field null and messagetype at 0, so callers fill the record through the
	 * setters.
	 */
	public SystemMessage() {
		super();
	}
	/**
	 * Sets only the id; every other field stays null or 0.
	 */
	public SystemMessage(Long id) {
		super();
		this.id = id;
	}
	/**
	 * Parameters follow the field order one to one. All but id and messagetype are Strings, so
	 * swapping two adjacent String arguments compiles and silently stores them in the wrong
	 * fields.
	 */
	public SystemMessage(Long id, int messagetype, String title,
			String context, String time, String imageUrl, String skipUrl,
			String body, String _expColumn, String _expColumn2,
			String _expColumn3, String _expColumn4, String _expColumn5,
			String _expColumn6, String _expColumn7, String _expColumn8) {
		super();
		this.id = id;
		this.messagetype = messagetype;
		this.title = title;
		this.context = context;
		this.time = time;
		this.imageUrl = imageUrl;
		this.skipUrl = skipUrl;
		this.body = body;
		this._expColumn = _expColumn;
		this._expColumn2 = _expColumn2;
		this._expColumn3 = _expColumn3;
		this._expColumn4 = _expColumn4;
		this._expColumn5 = _expColumn5;
		this._expColumn6 = _expColumn6;
		this._expColumn7 = _expColumn7;
		this._expColumn8 = _expColumn8;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public int getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(int messagetype) {
		this.messagetype = messagetype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getSkipUrl() {
		return skipUrl;
	}
	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String get_expColumn() {
		return _expColumn;
	}
	public void set_expColumn(String _expColumn) {
		this._expColumn = _expColumn;
	}
	public String get_expColumn2() {
		return _expColumn2;
	}
	public void set_expColumn2(String _expColumn2) {
		this._expColumn2 = _expColumn2;
	}
	public String get_expColumn3() {
		return _expColumn3;
	}
	public void set_expColumn3(String _expColumn3) {
		this._expColumn3 = _expColumn3;
	}
	public String get_expColumn4() {
		return _expColumn4;
	}
	public void set_expColumn4(String _expColumn4) {
		this._expColumn4 = _expColumn4;
	}
	public String get_expColumn5() {
		return _expColumn5;
	}
	public void set_expColumn5(String _expColumn5) {
		this._expColumn5 = _expColumn5;
	}
	public String get_expColumn6() {
		return _expColumn6;
	}
	public void set_expColumn6(String _expColumn6) {
		this._expColumn6 = _expColumn6;
	}
	public String get_expColumn7() {
		return _expColumn7;
	}
	public void set_expColumn7(String _expColumn7) {
		this._expColumn7 = _expColumn7;
	}
	public String get_expColumn8() {
		return _expColumn8;
	}
	public void set_expColumn8(String _expColumn8) {
		this._expColumn8 = _expColumn8;
	}
}
