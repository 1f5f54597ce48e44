/*
 * Holds one order status line: its note text and the time it was added, both as text.
 */
package com.dorvimex.yganxi.bean;

/**
 * Status log entry of an order (StatusLog/GetOrderWashInfo).
 */
public class LogisticsInfo {
	private String notes;
	private String add_time;

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
