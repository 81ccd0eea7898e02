package com.ui.controls.listener;

/** Told whether there is an edit that can be revoked (undone). */
public interface RevokeStateListener {
	/**
	 * enable is true while an edit can be revoked, false when none is left.
	 */
	void OnRevokeStateChange(boolean enable);
}
