/*
 * Downloads an update package from the url extra into a fixed file on external storage, shows
 * percent progress, and starts installation when the download is done. The downloaded file is kept
 * in a field so the install label can retry installation. A force flag from the intent blocks
 * leaving with the back button.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.util.SDCardPath;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class VersionUpdateActivity extends BaseActivity {
    ProgressBar pb;
    TextView tv_progress;
    TextView tv_install;
    private boolean isForce;
    private File apkFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_update);
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("url");
        isForce = getIntent().getBooleanExtra("isForce",false);
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(SDCardPath.getSDPath()
                        +SDCardPath.FILE_PATH, "selnelix" + ".apk")
                {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed download closes the screen, since there is nothing to install.
                        ToastUtil.show("下载出错："+e.getMessage());
                        finish();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        tv_progress.setText("下载完成");
                        // apkFile stays null until this point, so the install label does nothing
                        // before the download finishes.
                        apkFile=response;
                        tv_install.setVisibility(View.VISIBLE);
                        Utils.install(VersionUpdateActivity.this,apkFile);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction, so 0.425 becomes 42 after truncation, on both
                        // the bar and the text.
                        pb.setProgress((int) (100 * progress));
                        tv_progress.setText("已下载："+(int) (100 * progress)+"%");
                    }
                });
        tv_install.setOnClickListener(v->{
            if(apkFile!=null){
                Utils.install(VersionUpdateActivity.this,apkFile);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // With a forced update the back press is swallowed, so the user cannot skip the download.
        if(!isForce){
            super.onBackPressed();
        }
    }
}
