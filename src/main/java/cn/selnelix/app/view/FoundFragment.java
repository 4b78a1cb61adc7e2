/*
 * Hosts a WebView that shows a remote page under a title bar, where the left button steps back in
 * page history and the right button clears the cache and reloads. onCreateView sets up the views
 * and clears the web cache when enough time has passed since the last clear. It then installs a
 * WebViewClient that routes payment-app, http(s) and other scheme links, and a WebChromeClient
 * that drives the progress bar and the back button. The url field is the page to show; it survives
 * recreation through the saved bundle, and setCurrentUrl or onKeyDown can change or navigate the
 * page once the view exists.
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;

import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.HashMap;
import java.util.Map;

public class FoundFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page loaded when the view is created; restored from the "url" bundle key if the fragment is
     * recreated.
     */
    private String url ;
    /**
     * Reset when each page starts and set only by main-frame errors, so a failed image or script
     * does not show the error panel.
     */
    private boolean isNetError;

    EaseTitleBar title_bar;
    WebView wv;
    LinearLayout ll_net_error;
    ProgressBar pb;

    public FoundFragment(String url){
        this.url = url;
    }

    /**
     * Leaves url null until it is restored from saved state or set through setCurrentUrl.
     */
    public FoundFragment(){
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored value takes precedence over the one passed to the constructor.
        if (savedInstanceState != null) url = savedInstanceState.getString("url");
        View view = View.inflate(getActivity(), R.layout.fragment_found, null);
        ButterKnife.bind(this,view);

        long nowTime = System.currentTimeMillis();
        // Clears the cache once the elapsed milliseconds since the last recorded clear exceed the
        // configured interval, then records now so the interval restarts.
        if(nowTime - PreferenceUtil.getInstance().getClearWebCacheTime() > Constant.clearWebCacheTime){
            wv.clearCache(true);
            PreferenceUtil.getInstance().saveClearWebCacheTime(nowTime);
        }

        //设置标题
        title_bar.setLeftImageResource(R.mipmap.return_button);
        title_bar.setBackgroundColor(getResources().getColor(R.color.white));
        // Hidden at first; the progress callback shows it once a page has history to go back to.
        title_bar.setLeftLayoutVisibility(View.GONE);
        title_bar.setLeftLayoutClickListener(v -> {
            // Same rule as onKeyDown: no back navigation away from the base list pages.
            if (wv.canGoBack() && !isBaseWeb()) wv.goBack();
        });
        title_bar.setTitle(getResources().getString(R.string.found_title));
        title_bar.setRightImageResource(R.mipmap.shuanxin);
        title_bar.setRightLayoutClickListener(v -> {
            wv.clearCache(true);
            // A manual refresh also restarts the periodic clearing interval.
            PreferenceUtil.getInstance().saveClearWebCacheTime(System.currentTimeMillis());
            wv.reload();
        });

        //设置web
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("webView", "shouldOverrideUrlLoading : "+ url);
                Activity currentActivity = getActivity();
                // Payment-app links go to the system; if no app handles them, startActivity throws
                // and a dialog offers the download page instead. Returning true keeps the WebView
                // from loading the scheme itself.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(currentActivity)
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                    return true;
                } else if (url.startsWith("http") ||  url.startsWith("https") ) {
                    // The app's own headers go only to URLs on the same scheme, host and port as
                    // the base URL; other sites get an empty map.
                    Map<String, String> header = isAppUrl(url) ? MyHttpUtils.getHeader() : new HashMap<>();
                    if (url != null && url.contains("https://wx.tenpay.com")) {
                        header.put("Referer","http://www.site.example:8282/");
                    }
                    // The page is loaded here with the chosen headers, and returning true stops
                    // the WebView from loading it a second time without them.
                    view.loadUrl(url,header);

                    return true;
                }
                // 其他自定义的scheme
                try {
                    // Any other scheme is handed to an external activity; a failure is only
                    // printed, and true is still returned so the WebView never tries to render it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    currentActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.i("webView","onPageFinished : "+url);


                if(isNetError){
                    ll_net_error.setVisibility(View.VISIBLE);
                }else{
                    ll_net_error.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.i("webView","onPageStarted");

                isNetError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.i("webView","onReceivedError");

               // Subresource failures are ignored, so only a failed main document shows the error
               // panel.
               if (request.isForMainFrame()) isNetError = true;

            }

        });


        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i("webView 的进度" + "  new Progress :" + newProgress);

                // At 100 the bar is hidden and the back button is shown only if there is history
                // and the page is not a base list page; below 100 the bar is shown and updated.
                if(newProgress==100){
                    pb.setVisibility(View.GONE);

                    if(wv.canGoBack() && !isBaseWeb()){
                        title_bar.setLeftLayoutVisibility(View.VISIBLE);
                    }else {
                        title_bar.setLeftLayoutVisibility(View.GONE);
                    }

                }else {
                    if (pb.getVisibility() == View.GONE)
                        pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        LogUtil.i("加载的url：" + url);
        // The first load always carries the app headers, unlike links followed later.
        wv.loadUrl(url, MyHttpUtils.getHeader());

        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

        }
    }

    /**
     * Returns true only when Back was consumed by going back in the WebView; false lets the caller
     * handle the key normally.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack() && !isBaseWeb()) {
            wv.goBack();
            return true;
        }

        return false;
    }

    private boolean isBaseWeb(){

        // Exact string comparison, so a query string or any other difference in the URL makes a
        // list page count as a non-base page.
        return wv.getUrl().equals(Constant.BaseUrl + "api/rsvdoctor-list.do") ||
                wv.getUrl().equals(Constant.BaseUrl + "api/event-list.do") ||
                wv.getUrl().equals(Constant.BaseUrl + "api/resource-list.do") ||
                wv.getUrl().equals(Constant.BaseUrl + "api/study-list.do") ||
                wv.getUrl().equals(Constant.BaseUrl + "api/video-list.do");
    }

    private boolean isAppUrl(String url) {
        Uri base = Uri.parse(Constant.BaseUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    public void setCurrentUrl(String url) {
        this.url = url ;
        // Before the view exists, only the field is updated and the URL is loaded later in
        // onCreateView.
        if(wv!= null) wv.loadUrl(url, MyHttpUtils.getHeader());
    }
}
