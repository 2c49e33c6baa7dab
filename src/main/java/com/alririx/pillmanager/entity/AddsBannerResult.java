/*
 * Holds a list of AddBanner items that starts empty. The setter stores the caller's list itself
 * rather than a copy, and the getter hands back that same list, so changes made through either
 * reference show in both.
 */
package com.alririx.pillmanager.entity;

import java.util.ArrayList;

public class AddsBannerResult {

	private ArrayList<AddBanner> banners = new ArrayList<AddBanner>();

	public void setBanners(ArrayList<AddBanner> banners) {
		this.banners = banners;
	}

	public ArrayList<AddBanner> getBanners() {
		return this.banners;
	}

}
