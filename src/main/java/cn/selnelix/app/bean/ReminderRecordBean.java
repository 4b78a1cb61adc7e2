/*
 * Holds one reminder record: a description, the reminder time and the confirmation time, all as
 * strings.
 */
package cn.selnelix.app.bean;

/**
 * 提醒记录
 */
public class ReminderRecordBean {

    public String reminderDesc;
    public String reminderTime;
    public String confirmTime;
}
