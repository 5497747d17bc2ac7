/*
 * Serializable holder of public fields for one gift entry. Its game field nests a HomeBiglistBean,
 * so serializing an instance with game set also requires that type to be serializable.
 */
package com.lorvotra.model;

import java.io.Serializable;

public class GiftlistBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;

	public int game_id;

	public int reteInt;

	public int stock;

	public int total;

	public int status;

	public int price;

	public int gift_type;

	public int game_type;

	public int order_index;

	public String gift_name;

	public String gift_content;

	public String valid_time;

	public String get_way;

	public String final_code;

	public String game_name;

	public String logo;

	public HomeBiglistBean game;
}
