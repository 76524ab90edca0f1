/*
 * Plain device record. The three-argument constructor sets everything except id, which stays 0
 * until assigned.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class DeviceInfo {
	public int id;
	public String device_no;
	public String name;
	public String add_time;
	public DeviceInfo(){}
	public DeviceInfo(String device_no, String name,String add_time) {
		super();
		this.device_no = device_no;
		this.name = name;
		this.add_time=add_time;
	}
}
