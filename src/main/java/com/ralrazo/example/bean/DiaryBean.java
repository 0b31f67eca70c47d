/*
 * Serializable record of one diary row; the add screens fill it through its setters and DiaryDao
 * inserts it.
 */
package com.ralrazo.example.bean;

import java.io.Serializable;

/**
 * 日记
 */
public class DiaryBean implements Serializable {

	/**
	 * Fixed at 1 so serialized beans stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Zero until set; AddFestivalDiaryActivity stores the inserted row's id here before scheduling
	 * its alarm.
	 */
	private int diary_id;
	private String diary_title;
	private String diary_content;
	/** 0 普通日记 1 重要记事 2 节日提醒 3 备忘 */
	private int diary_type;
	private String begin_date;
	/**
	 * The part after the first space of a date-and-time string, as the add screens fill it.
	 */
	private String begin_time;
	/**
	 * The add screens store empty strings for the end date and time.
	 */
	private String end_date;
	private String end_time;
	/** 1 提醒 */
	private int isAlert;
	/**
	 * A date and a time separated by a space; the festival screen appends ":00" as the seconds.
	 */
	private String alert_date_time;
	/**
	 * Empty for plain and festival entries.
	 */
	private String diary_addr;
	/** 图片路径，每个路径后接 chahcx10000 */
	private String diary_image;
	/** 封面图片路径 */
	private String diary_photo;
	private String diary_remark;

	public int getDiary_id() {
		return diary_id;
	}

	/**
	 * The festival screen passes the DAO's long row id cast to int.
	 */
	public void setDiary_id(int diary_id) {
		this.diary_id = diary_id;
	}

	public String getDiary_title() {
		return diary_title;
	}

	public void setDiary_title(String diary_title) {
		this.diary_title = diary_title;
	}

	public String getDiary_content() {
		return diary_content;
	}

	public void setDiary_content(String diary_content) {
		this.diary_content = diary_content;
	}

	public int getDiary_type() {
		return diary_type;
	}

	public void setDiary_type(int diary_type) {
		this.diary_type = diary_type;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getIsAlert() {
		return isAlert;
	}

	public void setIsAlert(int isAlert) {
		this.isAlert = isAlert;
	}

	public String getAlert_date_time() {
		return alert_date_time;
	}

	public void setAlert_date_time(String alert_date_time) {
		this.alert_date_time = alert_date_time;
	}

	public String getDiary_addr() {
		return diary_addr;
	}

	public void setDiary_addr(String diary_addr) {
		this.diary_addr = diary_addr;
	}

	public String getDiary_image() {
		return diary_image;
	}

	public void setDiary_image(String diary_image) {
		this.diary_image = diary_image;
	}

	public String getDiary_photo() {
		return diary_photo;
	}

	public void setDiary_photo(String diary_photo) {
		this.diary_photo = diary_photo;
	}

	public String getDiary_remark() {
		return diary_remark;
	}

	public void setDiary_remark(String diary_remark) {
		this.diary_remark = diary_remark;
	}
}
