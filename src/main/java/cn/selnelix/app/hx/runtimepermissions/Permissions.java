package cn.selnelix.app.hx.runtimepermissions;

/**
 * Permission result.
 */
enum Permissions {
  /**
   * The permission is granted.
   */
  GRANTED,
  /**
   * The permission is denied.
   */
  DENIED,
  /**
   * The permission is not found.
   */
  NOT_FOUND
}
