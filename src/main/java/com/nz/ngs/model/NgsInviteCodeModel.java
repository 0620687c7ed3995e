/*
 * Carries three strings (invite code, refer code and link), each public and also reachable by
 * getter and setter. All start as empty strings, not null.
 */
package com.nz.ngs.model;

public class NgsInviteCodeModel {
	public String inviteCode = "";
	public String referCode = "";
	public String refferLink = "";

	public String getRefferLink() {
		return refferLink;
	}

	public void setRefferLink(String refferLink) {
		this.refferLink = refferLink;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getReferCode() {
		return referCode;
	}

	public void setReferCode(String referCode) {
		this.referCode = referCode;
	}
}
