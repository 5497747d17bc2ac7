/*
 * Serializable data for one picture banner, which HomeBannerEntry2 reads to load its image and
 * choose where a tap leads.
 */
package com.lorvotra.model;

import java.io.Serializable;

public class HomeBannerBean2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String type;

	public String pic;

	public String url;

	public String gid;

}
