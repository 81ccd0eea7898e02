package com.ui.controls.gearsetting.listener;

import com.ui.controls.gearsetting.model.Node;

/** Told which node of the gear selector the user picked. */
public interface OnGearSettingItemClickListener {
	/**
	 * Receives the picked Node object itself, not its index.
	 */
	void onItemClicked(Node node);
}
