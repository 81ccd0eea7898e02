package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * One disk of a device's "StorageInfo" config (read only); the reply is a list of them.
 */
public class DEV_StorageInfo_JSON {
	@JSONField(name = "Partition")
	private List<DEV_Partition_JSON> partition;

	/**
	 * Null when the reply has no "Partition" field, so check it before iterating.
	 */
	public List<DEV_Partition_JSON> getPartition() {
		return partition;
	}

	public void setPartition(List<DEV_Partition_JSON> partition) {
		this.partition = partition;
	}
}
