/*
 * Lets the user report a discussion by picking one of five fixed reasons and optionally adding a
 * remark. The discussion id comes from the launching intent under DIS_ID. ReportAdapter tracks the
 * chosen reason and enables the report button when a row is picked. doReport then posts the
 * reason, remark and id, and closes the screen on success.
 */
package cn.selnelix.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CommonAdapter;
import cn.selnelix.app.adapter.ViewHolder;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ReportActivity extends BaseActivity {
    /**
     * Intent extra key for the discussion id, read with getIntExtra.
     */
    public static final String DIS_ID="dis_id";
    /**
     * Stays -1 when the intent lacks the extra, and is then sent as "-1".
     */
    private long articleId = -1;        // 讨论ID
    @BindView(R.id.list_report)
    ListView list_report;               // 举报原因列表
    @BindView(R.id.et_remark)
    EditText et_remark;                 // 备注控件
    @BindView(R.id.btn_report)
    Button btn_report;                  // 举报按钮
    private ReportAdapter adapter;      // 适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        // 接受参数，初始化ui
        findViewById(R.id.bt_return).setOnClickListener((v) -> onBackPressed());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.str_report);
        if (getIntent() != null) {
            articleId = getIntent().getIntExtra(DIS_ID, -1);
        }

        final List<String> list = new ArrayList<>();
        list.add("违规违法");
        list.add("色情低俗");
        list.add("垃圾广告");
        list.add("诽谤诋毁");
        list.add("盗用他人");
        adapter = new ReportAdapter(this, list);
        list_report.setAdapter(adapter);
        btn_report.setOnClickListener((v) -> {
            // Nothing is sent until a reason is picked, since selectedIdx starts at -1.
            if (-1 != adapter.getSelectedIdx()) {
                doReport(list.get(adapter.getSelectedIdx()));
            }
        });
    }

    /**
     * 举报
     */
    private void doReport(String reason) {
        String remark = et_remark.getText().toString();
        Map<String, String> params = new HashMap<>();
        // xtag carries the remark, or an empty string when blank, and ytag carries the reason
        // text.
        params.put("xtag", TextUtils.isEmpty(remark) ? "" : remark);
        params.put("ytag", reason);
        params.put("article.id", articleId + "");
        MyHttpUtils.post("api/report-bad-article.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("举报失败：" + e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                // Success closes the screen; a failed response or a request error shows the
                // message and leaves the screen open.
                if (response.isSuccess()) {
                    ToastUtil.show("举报成功");
                    finish();
                } else {
                    ToastUtil.show("举报失败：" + response.getMessage());
                }
            }
        });
    }

    /**
     * 举报适配器
     */
    class ReportAdapter extends CommonAdapter<String> {
        /**
         * Index of the chosen reason; -1 until a row is tapped.
         */
        private int selectedIdx = -1;

        public ReportAdapter(Context context, List<String> mDatas) {
            super(context, mDatas, R.layout.item_report);
        }

        public int getSelectedIdx() {
            return selectedIdx;
        }

        @Override
        public void convertView(ViewHolder holder, final String data, final int position) {
            if (data == null) return;
            TextView tv_text = holder.getView(R.id.tv_text);
            ImageView iv_selected = holder.getView(R.id.iv_selected);
            tv_text.setText(data);
            // Sets visibility in both branches so each row shows the checkmark only when its
            // position is the selected one.
            if (selectedIdx == position) {
                iv_selected.setVisibility(View.VISIBLE);
            } else {
                iv_selected.setVisibility(View.GONE);
            }
            holder.getView(R.id.lin_out).setOnClickListener((v) -> {
                // Tapping a different row enables the report button, records the index and redraws
                // so the checkmark moves; tapping the selected row does nothing.
                if (selectedIdx != position) {
                    btn_report.setEnabled(true);
                    selectedIdx = position;
                    notifyDataSetChanged();
                }
            });
        }
    }
}
