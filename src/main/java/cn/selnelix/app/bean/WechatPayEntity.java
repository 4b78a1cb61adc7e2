/*
 * Holds the parameters of one payment order as strings. Only getters exist, so nothing in the
 * class changes the values once they are filled. Renaming a field, including the mixed-case
 * timeStamp or the underscored mch_id, changes the key it is matched against.
 */
package cn.selnelix.app.bean;

/**
 * 微信支付参数(Gson 解析, 字段名即 json 的 key)
 */
public class WechatPayEntity {

    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String timeStamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
