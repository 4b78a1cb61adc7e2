package cn.brimetec.frame.network.interfaces;

/** 返回码验证 */
public interface ICodeVerify {
    /** 返回码是否表示成功 */
    boolean checkValid(int code);

    /** 返回码对应的错误提示 */
    String formatCodeMessage(int code, String msg);
}
