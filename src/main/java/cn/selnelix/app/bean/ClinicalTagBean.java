/*
 * Holds one clinical tag and resolves its banner image address.
 */
package cn.selnelix.app.bean;

import android.text.TextUtils;

import cn.selnelix.app.general.Constant;

/**
 * 临床标签
 */
public class ClinicalTagBean {

    public int id;
    public String name;
    public String creationtime;
    public String banner;
    public int seqno;
    public boolean listable;

    /**
     * Prefixes relative paths with Constant.BaseImgUrl, so "a.png" becomes BaseImgUrl + "a.png".
     * Values starting with http, empty strings and null come back unchanged.
     */
    public String getBanner() {
        if (!TextUtils.isEmpty(banner)&&!banner.startsWith("http"))
            return Constant.BaseImgUrl+banner;
            return banner;
    }
}
