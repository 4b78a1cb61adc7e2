/*
 * Shows a paged list of articles from one category, fetched by POST, with pull-down to reload from
 * the start and pull-up to load more. onCreate wires the refresh layout and adapter, then requests
 * the first page. The refresh listener and the callback share pageNum: it is set or advanced
 * before each request and stepped back when a later page fails.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.NewsAdapter;
import cn.selnelix.app.bean.ArticleBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.view.SwipeRefreshLayoutCompat;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewsListActivity extends BaseActivity {

    View bt_return;
    SwipeRefreshLayoutCompat srl;
    ListView list_course;

    private NewsAdapter mNewsAdapter;
    private List<ArticleBean> mNewsCourseList;
    /**
     * One-based page index; the value 1 makes the next response replace the list instead of
     * appending to it.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_collection);
        ButterKnife.bind(this);
        setTitleStr("新闻列表");
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        srl.setOnRefreshListener(direction -> {
            // Pulling from the top restarts at page 1; a pull from the bottom asks for the
            // following page.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                pageNum = 1;
                getNewsData();
            } else {
                pageNum++;
                getNewsData();
            }
        });
        bt_return.setOnClickListener(v -> onBackPressed());
        // The adapter starts without data; the first response fills it.
        mNewsAdapter = new NewsAdapter(this, null);
        list_course.setAdapter(mNewsAdapter);
        getNewsData();
    }

    private void getNewsData() {
        Map<String, String> params = new HashMap<>();
        params.put("article.category", "6");
        params.put("pagesize", "20");
        params.put("pagenum", "" + pageNum);
        MyHttpUtils.post("api/article-list-json.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                srl.setRefreshing(false);
                List<ArticleBean> newsList = JSONObject.parseArray(response.getResponseJson().getString("values"), ArticleBean.class);
                if (mNewsCourseList == null) {
                    mNewsCourseList = new ArrayList<>();
                }
                // A reload empties the list before adding, while page 2 adds its up to 20 items
                // after the 20 already shown.
                if (pageNum == 1) {
                    mNewsCourseList.clear();
                }
                if (newsList != null && newsList.size() > 0) {
                    mNewsCourseList.addAll(newsList);
                }
                mNewsAdapter.updateDatas(mNewsCourseList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                srl.setRefreshing(false);
                // If page 3 fails, pageNum returns to 2, so the next pull-up requests page 3
                // again; page 1 is never lowered.
                if (pageNum > 1) {
                    pageNum--;
                }
            }
        });

    }
}
