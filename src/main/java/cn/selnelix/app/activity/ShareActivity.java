/*
 * Shares the web page described by the intent extras to WeChat friends or Moments, with a lazily
 * created app icon as the thumbnail. The outcome comes back as an ACTION_SHARE broadcast, which
 * the receiver registered in onCreate turns into a toast. On success the activity sets result code
 * 22 and closes. The receiver and the icon both live until onDestroy, which unregisters the
 * receiver and recycles the icon.
 */
package cn.selnelix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import cn.selnelix.app.R;
import cn.selnelix.app.util.ImageUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.WXUtils;

/**
 * 分享面板：把 share_target_url 网页（share_title、share_content）分享到微信好友或朋友圈，成功时以 resultCode 22 返回
 */
public class ShareActivity extends BaseActivity {
    /**
     * Action of the broadcast that carries the share result in the wx_action_result extra.
     */
    public static final String ACTION_SHARE = "cn.selnelix.app.ui.ShareActivity.doShare";

    private Bitmap shareIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Tapping the background or cancel closes the panel without a result.
        getView(R.id.lin_root).setOnClickListener(v -> finish());
        getView(R.id.tv_cancel).setOnClickListener(v -> finish());
        getView(R.id.tv_wechat).setOnClickListener(v -> share(WXUtils.TYPE_WECHAT));
        getView(R.id.tv_wechat_circle).setOnClickListener(v -> share(WXUtils.TYPE_WECHAT_CIRCLE));
        registerReceiver(shareReceiver, new IntentFilter(ACTION_SHARE));
    }

    private void share(int type) {
        // The icon is decoded once and reused for later shares, then recycled in onDestroy.
        if (shareIcon == null) {
            shareIcon = ImageUtils.safeCreateBitmap(this, R.mipmap.zhupingmulogo);
        }
        Intent intent = getIntent();
        WXUtils.shareWeb(intent.getStringExtra("share_title"), intent.getStringExtra("share_content"),
                intent.getStringExtra("share_target_url"), shareIcon, type);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra falls back to 23, which hits the default branch and reports failure.
            // 22 means success and 33 means cancel.
            switch (intent.getIntExtra("wx_action_result", 23)) {
                case 22:
                    ToastUtil.show("分享成功");
                    ShareActivity.this.setResult(22);
                    finish();
                    break;
                // Canceling only shows a toast and keeps the panel open for another try.
                case 33:
                    ToastUtil.show("取消分享");
                    break;
                default:
                    ToastUtil.show("分享失败");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareReceiver);
        if (shareIcon != null) {
            ImageUtils.recyleBitmap(shareIcon);
        }
    }
}
