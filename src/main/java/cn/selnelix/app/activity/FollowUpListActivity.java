/*
 * Shows the user's follow-up plans in a list, with a "no records" text shown in place of the list
 * when nothing can be displayed. onCreate binds the views, attaches an adapter over an empty list
 * and then starts the first request. Each request replaces the adapter's data and then switches
 * between the list and the empty text. The request is sent again on every onRestart, so the list
 * is reloaded whenever the screen comes back from another screen.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.FollowUpItemAdapter;
import cn.selnelix.app.bean.SchemaTemplateEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FollowUpListActivity extends BaseActivity {

    @BindView(R.id.listview)
    ListView list_followUp;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;

    /**
     * Starts as an empty list and is replaced by each successful parse of the response.
     */
    private List<SchemaTemplateEntity> followUpList;
    private FollowUpItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ButterKnife.bind(this);
        setTitleStr("我的随访方案");
        getView(R.id.bt_return).setOnClickListener(view -> onBackPressed());
        // The adapter must exist before getSchemaData runs, because the response callback calls
        // adapter.updateDatas.
        initListView();
        tv_no_data.setText("暂无随访记录");
        getSchemaData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads because the plans may have changed while another screen was in front.
        getSchemaData();
    }

    /**
     * 接口 获取我的随访方案列表
     */
    private void getSchemaData() {
        Map<String, String> params = new HashMap<>();
        // The request always asks for the "user" type of scheme template.
        params.put("st.type", "user");
        MyHttpUtils.post("api/scheme-template-list.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Only a failed request shows a toast; a rejected response just falls through to
                // the empty text.
                ToastUtil.show("获取数据失败");
                tv_no_data.setVisibility(View.VISIBLE);
                list_followUp.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(HttpResponse response, int i) {
                if (response.isSuccess()) {
                    // The list arrives as a JSON array string under the "values" key.
                    String jsonStr = response.getParam("values");
                    followUpList = JSON.parseArray(jsonStr, SchemaTemplateEntity.class);
                    adapter.updateDatas(followUpList);
                    // Visibility is decided by the adapter's count after the update, not by the
                    // parsed list, so an empty array shows the no-data text.
                    if (adapter.getCount() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                        list_followUp.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                        list_followUp.setVisibility(View.GONE);
                    }
                } else {
                    tv_no_data.setVisibility(View.VISIBLE);
                    list_followUp.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Fills followUpList with a fresh empty list and gives it to a new adapter on the list view.
     */
    private void initListView() {
        followUpList = new ArrayList<>();
        adapter = new FollowUpItemAdapter(this, followUpList);
        list_followUp.setAdapter(adapter);
    }
}
