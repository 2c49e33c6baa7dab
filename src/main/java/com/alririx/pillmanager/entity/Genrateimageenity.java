package com.alririx.pillmanager.entity;

/**
 * One detail that can be printed on the generated wallpaper; Selected is "TRUE" or "FALSE".
 */
public class Genrateimageenity {
	private int Id;
	private String Name;
	/**
	 * Kept as the text "TRUE" or "FALSE", not a boolean; compare the strings.
	 */
	private String Selected;

	public int getId() {
		return Id;
	}

	public void setId(int Id) {
		this.Id = Id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getSelected() {
		return Selected;
	}

	public void setSelected(String Selected) {
		this.Selected = Selected;
	}
}
