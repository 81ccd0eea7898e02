package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A device's "SupportExtRecord" ability: which streams can record.
 */
public class DEV_SupportExtRecordJSON_JSON {
	/** 0 main stream only, 1 extra stream only, 2 both; as "N" or "0x0000000N" */
	@JSONField(name = "AbilityPram")
	private String abilityPram;

	/**
	 * Raw text in either form; Integer.decode turns both "0x00000002" and "2" into 2.
	 */
	public String getAbilityPram() {
		return abilityPram;
	}

	public void setAbilityPram(String abilityPram) {
		this.abilityPram = abilityPram;
	}
}
