/*
 * Generic response envelope: a numeric status, a message text, a list of typed payload items and
 * two extra descriptors. toString prints every field, including the list's own toString.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

import java.util.ArrayList;

public class Result<T> {
	/**
	 * BabyChangeFragment treats the value 1 as success; only then does it read data.get(0).
	 */
	public int msg;
	public String msgbox;
	public ArrayList<T> data;
	public boolean isFragment;
	public String method;

	@Override
	public String toString() {
		return "Result [msg=" + msg + ", msgbox=" + msgbox + ", data=" + data + ", isFragment=" + isFragment
				+ ", method=" + method + "]";
	}
}
