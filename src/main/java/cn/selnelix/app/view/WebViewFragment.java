/*
 * Hosts a WebView that loads one URL with headers from MyHttpUtils and decides how each clicked
 * link is handled. Payment-app schemes go to an external app, http(s) links reload in the same
 * view with the app headers, and other schemes go to the system as a VIEW intent. A progress bar
 * follows load progress, and an error layout shows when the last load failed. The URL is kept
 * across recreation under the key "url", and the cache is cleared when a stored timestamp is older
 * than a set interval. The host must call onKeyDown itself, since it is not a framework override.
 */
package cn.selnelix.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;

import java.util.Map;

public class WebViewFragment extends BaseFragment {

    WebView wv;
    ProgressBar pb;
    LinearLayout ll_net_error;

    private String url;
    /**
     * Set false when a page starts and true on a load error, then read in onPageFinished to show
     * or hide ll_net_error.
     */
    private boolean isNetError;

    /**
     * The framework recreates fragments with the no-argument constructor, so this url survives
     * recreation only through onSaveInstanceState.
     */
    public WebViewFragment(String url) {
        this.url = url;
    }

    public WebViewFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored URL replaces whatever the constructor set.
        if (savedInstanceState != null) url = savedInstanceState.getString("url");
        View view = View.inflate(getActivity(), R.layout.fragment_webview, null);
        ButterKnife.bind(WebViewFragment.this, view);

        long time = System.currentTimeMillis();
        // Both values are epoch milliseconds: if the last clear was at T and now is T plus more
        // than the interval, the cache is cleared and now is stored as the new T.
        if (time - PreferenceUtil.getInstance().getClearWebCacheTime() > Constant.clearWebCacheTime) { //判断距上次清除缓存是否已超过设定的间隔
            wv.clearCache(true);  //清除缓存
            PreferenceUtil.getInstance().saveClearWebCacheTime(time);
        }
        wv.getSettings().setJavaScriptEnabled(true);

        wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Kept final so the dialog's install listener can start an activity with it.
                final Activity context = getActivity();
                // Hands payment-app URLs to an installed app; if launching throws, a dialog offers
                // a download page. Returning true keeps the WebView from loading the URL itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(context)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    // Reloading the link here adds the app headers to every navigation; one
                    // payment host also gets a fixed Referer header.
                    Map<String, String> header = MyHttpUtils.getHeader();
                    if (url != null && url.contains("https://wx.tenpay.com")) {
                        header.put("Referer", "http://www.clinic-portal.example:8282/");
                    }
                    view.loadUrl(url, header);
                    return true;
                } else {
                    // Any other scheme goes to the system; failures are only logged, and the
                    // WebView still skips the URL.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.i("webView", "onPageFinished");
                // The page title goes to the host only when it is a WebViewActivity.
                if (getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).setTitle(view.getTitle());//直接将网页的标题设为标题
                }
                if (isNetError) {
                    ll_net_error.setVisibility(View.VISIBLE);
                } else {
                    ll_net_error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.i("webView", "onPageStarted");
                isNetError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.i("webView", "onReceivedError");
                isNetError = true;
            }


        });

        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i("webView 的进度  new Progress :" + newProgress);
                // At 100 the bar hides; any lower value shows it again and sets its progress.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (pb.getVisibility() == View.GONE) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        LogUtil.i("加载的url：" + url);
        wv.loadUrl(url, MyHttpUtils.getHeader());

        return view;
    }

    /**
     * Returns true when the WebView used the back key to go back in its history, and false so the
     * caller can handle it otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {
            wv.goBack();
            return true;
        }
        return false;
    }

    public void refresh() { //刷新
        wv.reload();
        // Clearing after reload and saving the time restarts the interval checked in onCreateView.
        wv.clearCache(true);  //清除缓存
        PreferenceUtil.getInstance().saveClearWebCacheTime(System.currentTimeMillis());
    }
}
