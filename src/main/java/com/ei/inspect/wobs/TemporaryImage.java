/*
 * Pairs an image name with the time until which it is to be kept; only that time can be changed
 * after construction.
 */
package com.ei.inspect.wobs;

import java.util.Date;

public class TemporaryImage {
	protected Date keepTill;
	protected String imgName;
	
	public TemporaryImage(Date keepTill, String imgName) {
		this.keepTill = keepTill;
		this.imgName = imgName;
	}
	
	public Date getKeepTill() {
		return keepTill;
	}
	public void setKeepTill(Date keepTill) {
		this.keepTill = keepTill;
	}
	public String getImgName() {
		return imgName;
	}
}
