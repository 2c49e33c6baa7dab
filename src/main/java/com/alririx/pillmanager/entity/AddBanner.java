package com.alririx.pillmanager.entity;

/**
 * An advert shown under the health readings: Type "Text" shows Textimage as text, any other
 * type loads Textimage as an image URL; Url opens on a tap.
 */
public class AddBanner {
	private String Id;
	private String Advertise;
	private String Textimage;
	/**
	 * Compared with "Text"; any other value means Textimage is an image URL.
	 */
	private String Type;
	private String Url;

	public void setId(String Id) {
		this.Id = Id;
	}

	public void setAdvertise(String Advertise) {
		this.Advertise = Advertise;
	}

	public String getTextimage() {
		return Textimage;
	}

	public void setTextimage(String Textimage) {
		this.Textimage = Textimage;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String Url) {
		this.Url = Url;
	}
}
