package com.mobile.myeye.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One channel of a device in a favourites group (Favori).
 */
@Table(name = "FavoriteInfo")
public class FavoriteInfo extends Model {

	/**
	 * ActiveAndroid stores the group row's id in this column.
	 */
	@Column(name = "Favori")
	public Favori favori;

	@Column(name = "DevId")
	public String devId;

	@Column(name = "Channel")
	public int channel;

	public FavoriteInfo() {
		super();
	}
}
