package com.ui.controls.gearsetting.model;

import java.util.List;

/**
 * One entry of the gear selector: its name, which of its choices is checked and the choices
 * (null for a leaf).
 */
public class GearInfo {
	private String name;
	/**
	 * Stored as given; the constructor and getters do no range check against infos.
	 */
	private int itemCheckedId;
	private List<GearInfo> infos;

	public GearInfo(String name, int itemCheckedId, List<GearInfo> infos) {
		this.name = name;
		this.itemCheckedId = itemCheckedId;
		// The list is kept, not copied, so later changes to it show through getInfos.
		this.infos = infos;
	}

	public String getName() {
		return name;
	}

	public int getItemCheckedId() {
		return itemCheckedId;
	}

	public List<GearInfo> getInfos() {
		return infos;
	}
}
