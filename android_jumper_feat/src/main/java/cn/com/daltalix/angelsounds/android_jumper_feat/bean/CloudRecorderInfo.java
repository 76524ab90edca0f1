/*
 * Data holder for one recording entry, with user, title, file-string, timestamp, average rate and
 * type fields. Each of these fields is public and also has a getter/setter pair, so field access
 * and accessor calls read and write the same value. fetal_move_times is only reachable as a public
 * field. No conversion or checking happens here; the file fields stay plain strings exactly as
 * assigned.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.bean;

public class CloudRecorderInfo {
	public int id;
	public String title;
	public int user_id;
	public String fetal_files;
	public String raw_files;
	public String add_time;
	public int average_rate;
	public String record_files;
	public int type;
	public int fetal_move_times;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getFetal_files() {
		return fetal_files;
	}

	public void setFetal_files(String fetal_files) {
		this.fetal_files = fetal_files;
	}

	public String getRaw_files() {
		return raw_files;
	}

	public void setRaw_files(String raw_files) {
		this.raw_files = raw_files;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getAverage_rate() {
		return average_rate;
	}

	public void setAverage_rate(int average_rate) {
		this.average_rate = average_rate;
	}

	public String getRecord_files() {
		return record_files;
	}

	public void setRecord_files(String record_files) {
		this.record_files = record_files;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
