/*
 * Serializable holder of public fields for one activity entry, set and read directly with no
 * accessors or checks.
 */
package com.lorvotra.model;

import java.io.Serializable;

public class ActsListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public String act_name;

	public String breif;

	public String act_link;

	public int act_type;

	public String act_time;

	public int order_index;

	public int status;

	public String game_logo;

	public int update_time;
}
