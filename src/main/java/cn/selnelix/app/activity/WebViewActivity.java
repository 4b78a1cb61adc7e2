/*
 * Shows a page in a WebViewFragment held in the fl container, under a title bar whose right icon
 * calls the fragment's refresh. The title and address arrive as intent extras written by
 * intent2webview and read in onCreate. Back presses from the key and from the return button both
 * go to the fragment first, and the activity closes or uses default handling only when the
 * fragment returns false.
 */
package cn.selnelix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.view.WebViewFragment;

public class WebViewActivity extends BaseActivity {
    public static final String TITLE = "title";
    public static final String URL = "url";
    private WebViewFragment webViewFragment;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.bt_return)
    ImageView bt_return;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_right)
    ImageView iv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.shuanxin);
        // The lambda reads the webViewFragment field when clicked, not now, so it uses the
        // fragment assigned just below.
        iv_right.setOnClickListener(v ->
                webViewFragment.refresh());
        String title = getIntent().getStringExtra(TITLE);
        String mUrl = getIntent().getStringExtra(URL);
        // Reuses a fragment already in the container, as after recreation, so no second copy is
        // added; only a new fragment receives this intent's URL.
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fl);
        if (webViewFragment == null) {
            webViewFragment = new WebViewFragment(mUrl);
            addFragment(R.id.fl, webViewFragment);
        }
        tv_title.setText(title);
        bt_return.setOnClickListener(v -> {
            // Sends only the back key code with a null event; if the fragment does not take it,
            // the activity finishes.
            if (!webViewFragment.onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true here stops the default key handling, such as back closing the activity.
        if (webViewFragment.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setTitle(String title) {
        if (tv_title != null) {
            // Null or empty titles are skipped so the current text stays, and before binding
            // tv_title is null so nothing happens.
            if (title != null && title.length() > 0) {
                tv_title.setText(title);
            }
        }
    }

    /**
     * Puts both extras under the same keys onCreate reads.
     */
    public static void intent2webview(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }
}
