/*
 * Details of one pregnancy week: baby length and weight, bothNeck, text content, image URL and
 * several week descriptions; the fragment shows some of these and keeps week as its current week.
 */
package com.daltalix.angelsounds.modle;

/*
请求接口参数response实体
 */
public class PregnancyWeekInfo {

    public long id;

    public String babyLength;
    public String babyWeight;
    public String blyWeekDescription;
    public String bothNeck;
    public String content;
    public String dyWeekDescription;
    public String enWeekDescription;

    public String imgUrl;
    public String jkyWeekDescription;
    public String ryWeekDescription;
    public int week;// 第几周
}
