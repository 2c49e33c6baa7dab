/*
 * Maps an upgrade or notice message to and from JSON through Gson: a type, version, style, two
 * URLs, two button labels and message text. Each field carries @Expose and a @SerializedName equal
 * to its own name, so the JSON keys match the field names exactly, and a Gson instance that
 * excludes fields without @Expose still includes all eight.
 */
package com.alririx.pillmanager.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Upgrade {
	/**
	 * The class has an implicit no-argument constructor, so Gson runs it and these "" initializers
	 * survive for any key absent from the JSON, while an explicit JSON null sets the field to
	 * null.
	 */
	@Expose
	@SerializedName("messagetype")
	private String messagetype="";
	@Expose
	@SerializedName("messageversion")
	private String messageversion="";
	@Expose
	@SerializedName("messagestyle")
	private String messagestyle="";
	@Expose
	@SerializedName("url")
	private String url="";
	@Expose
	@SerializedName("positivebutton")
	private String positivebutton="";
	@Expose
	@SerializedName("dismissbutton")
	private String dismissbutton="";
	@Expose
	@SerializedName("message")
	private String message="";
	@Expose
	@SerializedName("messageurl")
	private String messageurl="";

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getMessageversion() {
		return messageversion;
	}

	public void setMessageversion(String messageversion) {
		this.messageversion = messageversion;
	}

	public String getMessagestyle() {
		return messagestyle;
	}

	public void setMessagestyle(String messagestyle) {
		this.messagestyle = messagestyle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPositivebutton() {
		return positivebutton;
	}

	public void setPositivebutton(String positivebutton) {
		this.positivebutton = positivebutton;
	}

	public String getDismissbutton() {
		return dismissbutton;
	}

	public void setDismissbutton(String dismissbutton) {
		this.dismissbutton = dismissbutton;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageurl() {
		return messageurl;
	}

	public void setMessageurl(String messageurl) {
		this.messageurl = messageurl;
	}
}
