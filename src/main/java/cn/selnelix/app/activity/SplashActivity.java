/*
 * Runs the start-up flow through a SplashPresenter: this view shows the agreement dialog, the
 * guide pager, or moves to login or main when the presenter calls back. The presenter reaches this
 * activity only through setPresenter, and accepting the agreement hands control back with
 * dealEnable. The guide image URLs come from preferences as a comma-separated list. The enter
 * button appears only on the last page, or at once when there are zero or one images.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.contract.SplashContract;
import cn.selnelix.app.engine.AppInfoEngine;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.presenter.SplashPresenter;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.util.PreferenceUtil;

/**
 * 启动页：用户协议、引导页，然后进入登录页或主页
 */
public class SplashActivity extends BaseActivity implements SplashContract.View {
    /**
     * Set only through setPresenter, never in this class's own code.
     */
    private SplashContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // start() on the next line works only if the SplashPresenter constructor calls
        // setPresenter with this view; otherwise mPresenter is null.
        new SplashPresenter(this, BeanFactory.getFactory().getInstance(AppInfoEngine.class));
        mPresenter.start();
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showAgreementDialog() {
        new AlertDialog.Builder(this).setTitle("用户协议与隐私政策")
                .setMessage("欢迎使用心律！请您阅读并同意《用户服务协议》与《隐私政策》后开始使用。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // Order matters: the agreement is saved before third-party libraries are
                    // initialised, and only then does the presenter continue the flow.
                    PreferenceUtil.getInstance().saveAgreement(true);
                    MyApplication.initAllThird();
                    mPresenter.dealEnable();
                })
                .setNegativeButton("不同意", (dialog, which) -> finish())
                .setNeutralButton("查看协议", (dialog, which) -> {
                    WebViewActivity.intent2webview(this, getString(R.string.web_view_title_user_service), Constant.BaseUrl + "app-pages/user-service.jsp");
                    // Any dialog button dismisses the dialog, so it is shown again to make the
                    // user still accept or decline after viewing the agreement.
                    showAgreementDialog();
                })
                .show();
    }

    @Override
    public void turn2guide() {
        String urls = PreferenceUtil.getInstance().getGuideBannerImgUrls("1");
        // An empty or missing preference gives an empty array rather than one empty URL.
        // "a.jpg,b.jpg" gives two pages.
        final String[] images = TextUtils.isEmpty(urls) ? new String[0] : urls.split(",");
        ViewPager vp_guide = getView(R.id.vp_guide);
        Button btn_enter = getView(R.id.btn_enter);
        btn_enter.setOnClickListener(v -> turn2Login());
        // With zero or one image no page change will happen, so the button must be visible from
        // the start; with two or more it waits for the last page.
        btn_enter.setVisibility(images.length <= 1 ? View.VISIBLE : View.GONE);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(SplashActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = images[position];
                // URLs that do not start with http are treated as relative and prefixed with
                // Constant.BaseImgUrl.
                GlideUtils.load(SplashActivity.this, iv, LoadParams.get(url.startsWith("http") ? url : Constant.BaseImgUrl + url));
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three images, the button shows only at position 2 and hides again when
                // swiping back.
                btn_enter.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        vp_guide.setVisibility(View.VISIBLE);
    }

    @Override
    public void turn2Main() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash screen so back does not return to it; turn2Login does the
        // same.
        finish();
    }

    @Override
    public void turn2Login() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
