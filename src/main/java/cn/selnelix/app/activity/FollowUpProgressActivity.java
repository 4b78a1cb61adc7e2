/*
 * Shows the progress steps of one follow-up plan, whose id arrives in the "sf_id" intent extra.
 * onCreate reads that id, styles the list and attaches an empty adapter, then sends one request.
 * The response callback either hands a non-empty list to the adapter and shows it, or hides the
 * list and shows the no-data text. Unlike the plan list, this screen sends its request only once,
 * from onCreate.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.FLUpProgressAdapter;
import cn.selnelix.app.bean.FollowUpEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FollowUpProgressActivity extends BaseActivity {
    @BindView(R.id.listview)
    ListView listview;
    FLUpProgressAdapter mAdapter;
    /**
     * Plan id from the launching intent; it stays null if the extra is absent and is sent as is.
     */
    private String sfId;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ButterKnife.bind(this);
        setTitleStr("随访进度");
        if (getIntent() != null) {
            sfId = getIntent().getStringExtra("sf_id");
        }
        // The back button closes the screen directly with finish().
        getView(R.id.bt_return).setOnClickListener(view -> finish());

        // A transparent divider leaves a gap between items without drawing a line.
        listview.setDivider(getResources().getDrawable(R.drawable.bg_transparent));
        // The gap is 30 units scaled by UIUtils.getParamRatio(1); for example, a ratio of 1.5
        // gives 45 pixels.
        listview.setDividerHeight((int) (UIUtils.getParamRatio(1) * 30.0F));
        UIUtils.setViewPadding(listview, 30, 30, 30, 30, 1);

        // The adapter starts with no data and first receives a list from updateDatas.
        mAdapter = new FLUpProgressAdapter(this, null);
        listview.setAdapter(mAdapter);

        getProgressList();
    }


    /**
     * 获取随访进度信息
     */
    private void getProgressList() {
        Map<String, String> params = new HashMap<>();
        // The plan id is sent under the "xtag" key.
        params.put("xtag", sfId);
        MyHttpUtils.post("api/schemes-show.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                listview.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(HttpResponse response, int i) {
                if (response.isSuccess()) {
                    List<FollowUpEntity> mList = JSONObject.parseArray(response.getParam("values"), FollowUpEntity.class);
                    // A null or empty list leaves the adapter's earlier data in place and only
                    // hides the list.
                    if (mList != null && mList.size() > 0) {
                        mAdapter.updateDatas(mList);
                        listview.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        listview.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A rejected response shows the server's message; a network error shows the
                    // no-data text without any toast.
                    ToastUtil.show(response.getMessage());
                    listview.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
