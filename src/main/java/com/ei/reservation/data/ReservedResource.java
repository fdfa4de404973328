package com.ei.reservation.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * something that can be booked, such as the calendar of a schedule set (its link),
 * open each day from openingMinute to closingMinute (minutes after midnight)
 */
@Entity
public class ReservedResource {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	protected Integer id;
	protected Integer link;
	protected int openingMinute = 8 * 60;
	protected int closingMinute = 16 * 60;
	
	public Integer getLink() {
		return link;
	}
	public void setLink(Integer link) {
		this.link = link;
	}
	public int getOpeningMinute() {
		return openingMinute;
	}
	public int getClosingMinute() {
		return closingMinute;
	}
}
