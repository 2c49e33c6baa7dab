package com.alririx.pillmanager.entity;

/**
 * Reply to the delete-account request: Status is true when the account was deleted.
 */
public class DeleteAccountEntity {
	/**
	 * false until set, so a reply that never sets it reads as not deleted.
	 */
	private boolean Status;
	private String Message;

	public boolean isStatus() {
		return Status;
	}

	public void setStatus(boolean Status) {
		this.Status = Status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String Message) {
		this.Message = Message;
	}
}
