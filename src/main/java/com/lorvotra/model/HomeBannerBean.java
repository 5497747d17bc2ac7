/*
 * Serializable data for one banner game; HomeBannerEntry reads these fields to fill its banner
 * view and to decide what each click does.
 */
package com.lorvotra.model;

import com.lorvotra.utils.download.Downloader;

import java.io.Serializable;

public class HomeBannerBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int game_id;

	public int game_type;

	public String game_name;

	public String game_desc;

	public String package_name;

	public String game_logo;
	
	public String game_link;

	public String game_big_pic;

	public String order_index;

	/**
	 * Starts as null and is not transient, so it is serialized along with the bean when set.
	 */
	public Downloader downloader = null;

}
