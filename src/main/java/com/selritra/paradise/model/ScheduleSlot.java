/*
 * A timetable slot holding a start and end minute, a day of week, a title, a teacher and a room,
 * all filled in through setters.
 */
package com.selritra.paradise.model;

public class ScheduleSlot {
	/**
	 * These are plain ints as the caller sets them; the class puts no range on them and does not
	 * keep the end after the start.
	 */
	private int startMinute;
	private int endMinute;
	private String title;
	private String teacher;
	private int dayOfWeek;
	private String room;

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}
}
