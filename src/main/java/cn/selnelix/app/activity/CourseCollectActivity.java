/*
 * Lists course bundles with pull-down refresh. onCreate limits refresh to the top edge, attaches
 * an empty adapter, then loads the list. Each refresh repeats the same request and hands the fresh
 * list to the adapter. The refresh spinner is stopped on every response path, success or not.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CourseCollectionAdapter;
import cn.selnelix.app.bean.BestListBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.view.SwipeRefreshLayoutCompat;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 精品课程集合界面
 */
public class CourseCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    View bt_return;
    SwipeRefreshLayoutCompat srl;
    ListView list_course;
    private CourseCollectionAdapter mCourseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_collection);
        ButterKnife.bind(this);
        setTitleStr("精品系列");
        // Only pulling down from the top triggers a reload; no page number is ever sent, so the
        // bottom direction has no use here.
        srl.setDirection(SwipyRefreshLayoutDirection.TOP);
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getTopicList();
                }
            }
        });

        // A transparent drawable as divider leaves no visible line between items.
        list_course.setDivider(getResources().getDrawable(R.drawable.bg_transparent));
        mCourseAdapter = new CourseCollectionAdapter(this, null);
        list_course.setAdapter(mCourseAdapter);
        list_course.setOnItemClickListener(this);
        bt_return.setOnClickListener((v) -> finish());

        getTopicList();
    }
    private void getTopicList() {
        Map<String, String> params = new HashMap<>();
        // No page number is sent; each load asks for a page size of 20 and passes the whole result
        // to the adapter.
        params.put("pagesize", "20");
        MyHttpUtils.post("api/bundle-list.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    JSONObject result = response.getResponseJson();
                    String values = result.getString("values");
                    List<BestListBean> list = JSONObject.parseArray(values, BestListBean.class);
                    // updateDatas receives the complete fresh list on each load rather than an
                    // extra page.
                    mCourseAdapter.updateDatas(list);

                }
                // Runs for unsuccessful responses too, so the spinner does not stay on after a
                // server-side failure.
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors also stop the spinner.
                srl.setRefreshing(false);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
