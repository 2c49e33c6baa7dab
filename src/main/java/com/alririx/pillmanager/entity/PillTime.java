package com.alririx.pillmanager.entity;

import java.util.Objects;

/**
 * One reminder time slot: its id, its time ("HH:mm") and its title. Two slots are equal when
 * all three match, so lists of slots loaded at different times compare by value.
 */
public class PillTime {
	private String id;
	private String time;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) is false.
		if (!(o instanceof PillTime)) {
			return false;
		}
		PillTime other = (PillTime) o;
		// Objects.equals counts two nulls as equal, so slots with the same missing fields match.
		return Objects.equals(id, other.id) && Objects.equals(time, other.time) && Objects.equals(title, other.title);
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, as hash sets and maps need; changing a field
		// while the slot is in one loses it there.
		return Objects.hash(id, time, title);
	}
}
