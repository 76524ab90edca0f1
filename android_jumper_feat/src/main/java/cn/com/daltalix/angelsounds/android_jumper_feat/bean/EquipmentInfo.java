/*
 * ORMLite-mapped device row, created as a table by DBHelper. The no-argument constructor is needed
 * because ORMLite instantiates rows reflectively when querying.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EquipmentInfo {
	/**
	 * With id=true the caller supplies the primary key; ORMLite does not generate it, so two
	 * objects with the same id map to the same row.
	 */
	@DatabaseField(id=true)
	public int id;
	@DatabaseField
	public String device_no;
	@DatabaseField
	public String name;
	/**
	 * Not annotated, so ORMLite neither stores nor loads it; rows read back from the table leave
	 * it null.
	 */
	public String add_time;
	public EquipmentInfo(){
		
	}
	public EquipmentInfo(int id, String device_no, String name,String add_time) {
		super();
		this.id=id;
		this.device_no = device_no;
		this.name = name;
		this.add_time=add_time;
	}
}
