/*
 * ORMLite-mapped recording row, one of the three tables DBHelper creates. The constructor fills
 * every column except id.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Recorders {
	/**
	 * generatedId makes SQLite assign the key on insert, so objects built with the constructor
	 * keep id 0 until they are created through ORMLite.
	 */
	@DatabaseField(generatedId=true)
	public int id;
	@DatabaseField
	public String path;
	@DatabaseField
	public String addTime;
	@DatabaseField
	public int average;
	@DatabaseField
	public String json;
	@DatabaseField
	public int state;
	@DatabaseField
	public int type;
	@DatabaseField
	public int fetal_move_count;
	@DatabaseField
	public int image;
	@DatabaseField
	public String dataFilePath;
	public Recorders(){
		
	}
	/**
	 * Argument order differs from field order: dataFilePath comes before image. A caller passing
	 * positional values must follow this order.
	 */
	public Recorders(String path, String addTime,int average,String json,int state,int type,int fetal_move_count,String dataFilePath,int image) {
		super();
		this.path = path;
		this.addTime=addTime;
		this.average=average;
		this.json=json;
		this.state=state;
		this.type=type;
		this.fetal_move_count=fetal_move_count;
		this.dataFilePath=dataFilePath;
		this.image=image;
	}	
}
