/*
 * Declares an empty utility class with no fields or methods.
 */
package cn.selnelix.app.util;

public class ActivityUtil {
}
