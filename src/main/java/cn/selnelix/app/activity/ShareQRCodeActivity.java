/*
 * Shows the current user's invitation code and a 400 by 400 QR code for the invite page built from
 * it. The same URL is shared to WeChat friends or Moments. The URL and code are computed in
 * onCreate and kept in fields for share. The thumbnail icon is created on the first share and
 * recycled in onDestroy.
 */
package cn.selnelix.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.ImageUtils;
import cn.selnelix.app.util.WXUtils;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

/**
 * 分享赢好礼：我的邀请码及其注册二维码，可分享到微信
 */
public class ShareQRCodeActivity extends BaseActivity {
    private Bitmap shareIcon;
    private String code;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qrcode);
        // Assumes a logged-in user; getCurrentUser must not return null here.
        User user = MyApplication.getInstance().getCurrentUser();
        code = user.getInvitationCode();
        // The code becomes a query parameter of the invite page under Constant.BaseUrl, and the QR
        // image encodes this exact URL.
        url = Constant.BaseUrl + "app-pages/invite.jsp?code=" + code;
        ((TextView) getView(R.id.tv_invite_code)).setText("我的邀请码：" + code);
        // If encoding fails, the stack trace is printed and the image view stays empty, while the
        // code text and share buttons still work.
        try {
            ((ImageView) getView(R.id.iv_qrcode)).setImageBitmap(new BarcodeEncoder().encodeBitmap(url, BarcodeFormat.QR_CODE, 400, 400));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getView(R.id.tv_wechat).setOnClickListener(v -> share(WXUtils.TYPE_WECHAT));
        getView(R.id.tv_wechat_circle).setOnClickListener(v -> share(WXUtils.TYPE_WECHAT_CIRCLE));
    }

    private void share(int type) {
        // Decoded only on the first share and reused after that.
        if (shareIcon == null) {
            shareIcon = ImageUtils.safeCreateBitmap(this, R.mipmap.zhupingmulogo);
        }
        WXUtils.shareWeb("邀请您加入心律", "注册时填写我的邀请码：" + code, url, shareIcon, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareIcon != null) {
            ImageUtils.recyleBitmap(shareIcon);
        }
    }
}
