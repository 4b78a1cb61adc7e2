/*
 * Shares a web page to a WeChat chat or to the timeline. It checks that WeChat is installed,
 * builds the page message with an optional scaled thumbnail, and sends the request through the
 * app's shared WeChat API.
 */
package cn.selnelix.app.util;

import android.graphics.Bitmap;

import cn.selnelix.app.MyApplication;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/** 微信分享，结果由 WXEntryActivity 以广播 cn.selnelix.app.ui.ShareActivity.doShare 通知 */
public class WXUtils {
    /** 分享给微信好友 */
    public static final int TYPE_WECHAT = 1;
    /** 分享到朋友圈 */
    public static final int TYPE_WECHAT_CIRCLE = 2;

    private static final int THUMB_SIZE = 120;

    public static void shareWeb(String title, String desc, String url, Bitmap thumb, int type) {
        IWXAPI api = MyApplication.getWxapi();
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("您没有安装微信，请安装后再试哦~");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            // 缩略图不能超过32k
            Bitmap small = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            msg.setThumbImage(small);
            // The scaled copy is freed after use, but never the caller's own bitmap, which
            // createScaledBitmap returns unchanged when the size already matches.
            if (small != thumb) {
                small.recycle();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any type other than TYPE_WECHAT_CIRCLE, unknown values included, shares to a chat.
        req.scene = type == TYPE_WECHAT_CIRCLE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
