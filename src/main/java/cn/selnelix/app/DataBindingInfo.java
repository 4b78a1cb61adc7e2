/*
 * Declares an empty public class with no fields or methods.
 */
package cn.selnelix.app;

public class DataBindingInfo {
}
