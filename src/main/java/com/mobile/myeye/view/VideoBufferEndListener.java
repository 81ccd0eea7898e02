package com.mobile.myeye.view;

/** Told when a player has buffered enough and its video starts to show. */
public interface VideoBufferEndListener {
	/**
	 * Takes no arguments, so each listener must know its own player.
	 */
	void videoBufferEnd();
}
