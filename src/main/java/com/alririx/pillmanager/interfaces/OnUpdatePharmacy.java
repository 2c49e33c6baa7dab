package com.alririx.pillmanager.interfaces;

/**
 * Progress of a pharmacy, surgery or terms download, reported by the parsers while they read.
 */
public interface OnUpdatePharmacy {
	/** Percent of the announced total read so far. */
	void updatePharmacy(int progress);

	/** The total announced by the reply's root element. */
	void getTotalPharmacy(int total);
}
