/*
 * Shows one award certificate passed in through the intent, loads its image, and lets the user
 * share a web page for it to WeChat friends or the WeChat circle. onCreate reads the AwardBean,
 * builds the share title, text and target URL from it and the current user, then registers a
 * receiver for share results. Both share buttons create the share icon and hand everything to
 * WXUtils.shareWeb. The outcome arrives later as a broadcast, and a reported success sends a
 * notice POST to the server. onDestroy recycles the share icon it holds and unregisters the
 * receiver.
 */
package cn.selnelix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.bean.AwardBean;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ImageUtils;
import cn.selnelix.app.util.WXUtils;
import cn.brimetec.frame.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CertificateDetailActivity extends BaseActivity {
    /**
     * Intent extra key; despite the name, the extra must hold a parcelable AwardBean, not an ID.
     */
    public static final String KEY_AWARD_ID = "award_id";

    ImageView iv_icon;
    TextView tv_study_result;
    LinearLayout lin_wechat;
    LinearLayout lin_wechat_circle;

    /**
     * Holds the most recently created share icon so onDestroy can recycle it.
     */
    private Bitmap shareIcon;
    private AwardBean bean;
    private String title = "", content = "", targetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_detail);
        // Must run before the listeners below, since it fills lin_wechat, lin_wechat_circle and
        // iv_icon.
        ButterKnife.bind(this);

        findViewById(R.id.bt_return).setOnClickListener(v -> onBackPressed());
        User user = MyApplication.getInstance().getCurrentUser();
        lin_wechat.setOnClickListener((v) -> shareToFriend());
        lin_wechat_circle.setOnClickListener((v) -> shareToCircle());

        bean = getIntent().getParcelableExtra(KEY_AWARD_ID);

        // Without a certificate the screen closes before the receiver is registered, which is why
        // onDestroy guards unregisterReceiver.
        if (bean == null) {
            ToastUtil.showToastSafe("这个奖状暂时无法查看~");
            finish();
            return;
        }
        getAwardData();
        title = "我在示例学堂学习完了一个课程, 每天都在进步中";
        // Relies on getCurrentUser() returning a user, since its name goes into the share text.
        content = user.getName() + "学习完了课程" + bean.getTitle();
        // Example: a certificate with code abc shares Constant.BaseUrl followed by
        // /award/abc.html.
        targetUrl = Constant.BaseUrl + "/award/" + bean.getCode() + ".html";

        // Share results come back as broadcasts with this action, so the string must match the one
        // the sender uses.
        registerReceiver(shareReceiver, new IntentFilter("cn.selnelix.app.ui.ShareActivity.doShare"));
    }

    private void getAwardData() {
        // Loads from BaseImgUrl plus the bean's relative image path, showing the default cover
        // while loading and on failure.
        Glide.with(this)
                .load(Constant.BaseImgUrl + bean.getImagepath())
                .apply(new RequestOptions()
                        .placeholderOf(R.mipmap.course_cover_default)
                        .error(R.mipmap.course_cover_default))
                .into(iv_icon);
    }

    /**
     * 分享到朋友圈
     */
    private void shareToCircle() {
        shareIcon = ImageUtils.safeCreateBitmap(this, R.mipmap.zhupingmulogo);
        WXUtils.shareWeb(title, content, targetUrl, shareIcon, WXUtils.TYPE_WECHAT_CIRCLE);
    }

    /**
     * 分享给微信好友
     */
    private void shareToFriend() {
        shareIcon = ImageUtils.safeCreateBitmap(this, R.mipmap.zhupingmulogo);
        WXUtils.shareWeb(title, content, targetUrl, shareIcon, WXUtils.TYPE_WECHAT);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 23, so it is reported as a failure.
            int action = intent.getIntExtra("wx_action_result", 23);
            switch (action) {
                // Only this code triggers the server notice; any value other than 22, 33 or 23 is
                // ignored without a toast.
                case 22:
                    ToastUtil.showToastSafe("分享成功");
                    noticeShare(); //分享成功
                    break;
                case 33:
                    ToastUtil.showToastSafe("取消分享");
                    break;
                case 23:
                    ToastUtil.showToastSafe("分享失败");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareIcon != null) ImageUtils.recyleBitmap(shareIcon);
        try {
            // Throws when the receiver was never registered, as after the early finish in
            // onCreate; the catch keeps that from crashing the destroy.
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void noticeShare() {
        Map<String, String> params = new HashMap<>();

        // The course ID, not the award code, identifies the share to the server, and ytag marks it
        // as an award share.
        params.put("xtag", bean.getCourseid() + "");
        params.put("ytag", "award");
        MyHttpUtils.post("api/wechat-share-status.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {

            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
}
