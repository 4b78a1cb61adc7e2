/*
 * Unchecked exception that carries the server's failure code alongside its message, readable
 * through getCode.
 */
package cn.brimetec.frame.network.exception;

/** 服务器返回了表示失败的返回码 */
public class ServerResultException extends RuntimeException {
    private final int code;

    public ServerResultException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
