// Stand-in for the vendor SDK struct SDK_StorageDeviceInformationAll: a device's disks and
// their partitions.
package com.lib.sdk.struct;

public class SDK_StorageDeviceInformationAll {
	public int st_0_iDiskNumber;
	public SDK_StorageDeviceInformation[] st_1_vStorageDeviceInfoAll = new SDK_StorageDeviceInformation[8];

	public SDK_StorageDeviceInformationAll() {
		for (int i = 0; i < st_1_vStorageDeviceInfoAll.length; i++) {
			st_1_vStorageDeviceInfoAll[i] = new SDK_StorageDeviceInformation();
		}
	}

	public static class SDK_StorageDeviceInformation {
		public SDK_DriverInformation[] st_2_diPartitions = new SDK_DriverInformation[4];

		public SDK_StorageDeviceInformation() {
			for (int i = 0; i < st_2_diPartitions.length; i++) {
				st_2_diPartitions[i] = new SDK_DriverInformation();
			}
		}
	}
}
