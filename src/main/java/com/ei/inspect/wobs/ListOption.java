/*
 * One choice in a list: a member name, the value submitted and the label shown, all fixed by the
 * constructor.
 */
package com.ei.inspect.wobs;

public class ListOption {
	protected String member;
	protected String value;
	protected String label;
	
	public ListOption(String member, String value, String label) {
		this.member = member;
		this.value = value;
		this.label = label;
	}
	
	public String getMember() {
		return member;
	}
	public String getValue() {
		return value;
	}
	public String getLabel() {
		return label;
	}
}
