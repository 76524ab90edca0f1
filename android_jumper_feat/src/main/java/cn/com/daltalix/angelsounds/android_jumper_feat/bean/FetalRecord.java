/*
 * ORMLite-mapped table holding a single time string per row and no id column. The empty
 * constructor lets ORMLite build instances when reading rows.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class FetalRecord {
	@DatabaseField
	public String time;
	public FetalRecord(){
		
	}
	public FetalRecord(String time) {
		super();
		this.time = time;
	}	
}
