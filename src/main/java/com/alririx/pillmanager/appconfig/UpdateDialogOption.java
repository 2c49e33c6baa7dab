/*
 * Immutable styling for the native update prompt, filled in through OptionBuilder and read by
 * AppConfigurationDialog. Each builder setter sets one field and returns the builder for chaining.
 * build() copies every field into a new option, so later builder changes do not touch an option
 * already built. Fields never set stay 0 or null, which the dialog reads as keeping the layout's
 * own look.
 */
package com.alririx.pillmanager.appconfig;

import android.graphics.drawable.Drawable;

public class UpdateDialogOption {

	/**
	 * These are color ints as used by Android views; the dialog skips a value of 0, so fully
	 * transparent (0) cannot be applied through these options.
	 */
	private int dialogBackGroundColor;
	/**
	 * Shown in the dialog's image view; null leaves the image as the layout sets it.
	 */
	private Drawable updateLogo;
	/**
	 * The title and version text stay as in the layout when null; the version text may hold HTML
	 * markup.
	 */
	private String title;
	private int titleTextColor;
	private String messageVersionText;
	private int messageVersionTextColor;
	private int updateButtonBackgroundColor;
	private int updateButtonTextColor;
	private int updateLaterTextColor;
	private int updateLaterBackGroundColor;


	/**
	 * Private, so options can only come from OptionBuilder.build().
	 */
	private UpdateDialogOption(OptionBuilder optionBuilder) {
		this.dialogBackGroundColor = optionBuilder.dialogBackGroundColor;
		this.updateLogo = optionBuilder.updateLogo;
		this.title = optionBuilder.title;
		this.titleTextColor = optionBuilder.titleTextColor;
		this.messageVersionText = optionBuilder.messageVersionText;
		this.messageVersionTextColor = optionBuilder.messageVersionTextColor;
		this.updateButtonBackgroundColor = optionBuilder.updateButtonBackgroundColor;
		this.updateButtonTextColor = optionBuilder.updateButtonTextColor;
		this.updateLaterTextColor = optionBuilder.updateLaterTextColor;
		this.updateLaterBackGroundColor = optionBuilder.updateLaterBackGroundColor;
	}


	public int getDialogBackGroundColor() {
		return dialogBackGroundColor;
	}

	public Drawable getUpdateLogo() {
		return updateLogo;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public String getMessageVersionText() {
		return messageVersionText;
	}

	public int getMessageVersionTextColor() {
		return messageVersionTextColor;
	}

	public int getUpdateButtonBackgroundColor() {
		return updateButtonBackgroundColor;
	}

	public int getUpdateButtonTextColor() {
		return updateButtonTextColor;
	}

	public int getUpdateLaterTextColor() {
		return updateLaterTextColor;
	}

	public int getUpdateLaterBackGroundColor() {
		return updateLaterBackGroundColor;
	}

	/**
	 * One builder can build several options; each build takes a snapshot of the current fields.
	 */
	public static class OptionBuilder {
		private int dialogBackGroundColor;
		private Drawable updateLogo;
		private String title;
		private int titleTextColor;
		private String messageVersionText;
		private int messageVersionTextColor;
		private int updateButtonBackgroundColor;
		private int updateButtonTextColor;
		private int updateLaterTextColor;
		private int updateLaterBackGroundColor;


		public OptionBuilder setDialogBackGroundColor(int color) {
			dialogBackGroundColor = color;
			return this;
		}

		public OptionBuilder setUpdateLogo(Drawable drawable) {
			updateLogo = drawable;
			return this;
		}

		public OptionBuilder setTitle(String Text) {
			title = Text;
			return this;
		}

		public OptionBuilder setTitleTextColor(int color) {
			titleTextColor = color;
			return this;
		}

		public OptionBuilder setMessageVersionText(String Text) {
			messageVersionText = Text;
			return this;
		}

		public OptionBuilder setMessageVersionTextColor(int color) {
			messageVersionTextColor = color;
			return this;
		}

		public OptionBuilder setUpdateButtonBackgroundColor(int color) {
			updateButtonBackgroundColor = color;
			return this;
		}

		public OptionBuilder setUpdateButtonTextColor(int color) {
			updateButtonTextColor = color;
			return this;
		}

		public OptionBuilder setUpdateLaterTextColor(int color) {
			updateLaterTextColor = color;
			return this;
		}

		public OptionBuilder setUpdateLaterBackGroundColor(int color) {
			updateLaterBackGroundColor = color;
			return this;
		}


		public UpdateDialogOption build(){
			return new UpdateDialogOption(this);
		}

	}
}
