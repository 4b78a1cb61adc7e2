/*
 * Declares an empty class with no fields or methods.
 */
package cn.selnelix.app.bean;

public class PicEntity {
}
