/*
 * Public-field holder for one template item: id, abtype, realdays, dwmtype and content text.
 */
package cn.selnelix.app.bean;

/**
 * 随访模板的一项
 */
public class SchemaTemplateItemEntity {

    public int id;
    public int abtype;
    public int realdays;
    public int dwmtype;
    public String content;
}
