/*
 * ORMLite row for one saved recording, holding its file paths, average rate, JSON data, state,
 * type and movement count.
 */
package com.daltalix.angelsounds.modle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Recorders {

    /**
     * Assigned by the database on insert; the full constructor leaves it at 0, so each new row
     * receives its own id.
     */
    @DatabaseField(generatedId = true)
    public int id;

    //录音文件路径
    @DatabaseField
    public String path;

    //录制时间
    @DatabaseField
    public String addTime;

    //平均心率
    @DatabaseField
    public int average;

    // json格式数据
    @DatabaseField
    public String json;

    @DatabaseField
    public int state;//状态

    //录音类型
    @DatabaseField
    public int type;

    //胎动次数
    @DatabaseField
    public int fetal_move_count;

    //数据文件保存的路径
    @DatabaseField
    public String dataFilePath;

    @DatabaseField
    public int image;//图谱来源标识

    /**
     * ORMLite needs this constructor to create instances when reading rows.
     */
    public Recorders() {
    }

    public Recorders(String path, String addTime, int average, String json, int state, int type, int fetal_move_count, String dataFilePath, int image) {
        this.path = path;
        this.addTime = addTime;
        this.average = average;
        this.json = json;
        this.state = state;
        this.type = type;
        this.fetal_move_count = fetal_move_count;
        this.dataFilePath = dataFilePath;
        this.image =image;
    }
}
