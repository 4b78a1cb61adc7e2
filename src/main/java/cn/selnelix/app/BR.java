/*
 * Integer ids for the bindable property names; the mapper's property lookup maps these same ids
 * back to their names.
 */
package cn.selnelix.app;

public class BR {
  public static final int _all = 0;

  public static final int leftIcon = 1;

  public static final int recorderModel = 2;

  public static final int rightIcon = 3;

  public static final int rightIsShow = 4;

  public static final int rightTxt = 5;

  public static final int rightTxtColor = 6;

  public static final int titleModel = 7;

  public static final int titleTxt = 8;
}
