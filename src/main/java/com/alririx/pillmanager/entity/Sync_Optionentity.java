package com.alririx.pillmanager.entity;

/**
 * One data category offered for synchronisation. Selected is "TRUE" or "FALSE";
 * FirstTimeSyncProcess "Y" means a first full sync is still due.
 */
public class Sync_Optionentity {
	private int Id;
	private String Name;
	/**
	 * Text, not a boolean; compare with "TRUE".
	 */
	private String Selected;
	private String FirstTimeSyncProcess;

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

	public String getFirstTimeSyncProcess() {
		return FirstTimeSyncProcess;
	}

	public void setFirstTimeSyncProcess(String FirstTimeSyncProcess) {
		this.FirstTimeSyncProcess = FirstTimeSyncProcess;
	}
}
