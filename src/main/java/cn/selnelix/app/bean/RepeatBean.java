/*
 * One selectable repeat-day entry: a display name, a day number and whether it is checked.
 */
package cn.selnelix.app.bean;

/**
 * 提醒的循环日, day 1..7 为周一到周日
 */
public class RepeatBean {

    public String name;
    public int day;
    public boolean isCheck;
}
