/*
 * Declares an empty helper class with no fields or methods.
 */
package cn.selnelix.app.push;

public class PushHelper {
}
