/*
 * Holds one user's id, email, nickname, image, province and city codes and names, due date and
 * week, plus the expected_days and switch_push_msg numbers.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

import java.io.Serializable;

/**
 * The user as the server sends it. Serializable, because AppUtil keeps the logged-in user in the
 * preferences as a serialized object. expected_confinement is yyyy-MM-dd; expected_week is the
 * pregnancy week as text.
 */
public class UserInfo implements Serializable {
	/**
	 * Fixed, so a user serialized into the preferences still reads back after compatible changes
	 * to this class.
	 */
	private static final long serialVersionUID = 1L;

	public int id;
	public String email;
	public String nick_name;
	public String user_img;
	public int province;
	public int city;
	public String provice_name;
	public String city_name;
	public String expected_confinement;
	public String expected_week;
	public int expected_days;
	public int switch_push_msg;

	public int getId() {
		return id;
	}
}
