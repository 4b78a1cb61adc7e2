/*
 * One page of the discussion list, built in code: a SwipyRefreshLayout around a ListView, with a
 * centered "暂无数据" label over it. setBaseInfo fixes the list type and adapter and loads page 1.
 * Pulling from the top reloads page 1; pulling from the bottom asks for pageNum + 1. Each response
 * stops the spinner and, on success, either replaces (page 1) or extends the shared dataList, then
 * passes the list to the adapter and shows or hides the empty label.
 */
package cn.selnelix.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.selnelix.app.adapter.DiscussionAdapter;
import cn.selnelix.app.bean.ArticleBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 讨论区的一页列表：下拉刷新、上拉加载更多
 */
public class DiscussionListView extends FrameLayout {
    /**
     * Number of items requested per page.
     */
    private static final int PAGE_SIZE = 20;

    private SwipyRefreshLayout srl;
    private ListView listView;
    private TextView tv_no_data;

    private int type;// 1 最新，2 最热，3 我发布的，4 我评论的
    private DiscussionAdapter adapter;
    private List<ArticleBean> dataList = new ArrayList<>();
    /**
     * Last page that returned items; the next bottom pull requests the page after it.
     */
    private int pageNum = 1;

    public DiscussionListView(Context context) {
        super(context);
        srl = new SwipyRefreshLayout(context);
        listView = new ListView(context);
        srl.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(srl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        tv_no_data = new TextView(context);
        tv_no_data.setText("暂无数据");
        tv_no_data.setVisibility(GONE);
        addView(tv_no_data, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        srl.setOnRefreshListener(direction -> {
            // TOP means pull-down refresh; the other direction is treated as load-more.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                loadData(1);
            } else {
                loadData(pageNum + 1);
            }
        });
    }

    /**
     * @param type    1 最新，2 最热，3 我发布的，4 我评论的
     * @param adapter 本页的列表适配器
     */
    public void setBaseInfo(int type, DiscussionAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
        listView.setAdapter(adapter);
        // Must run before any pull, because the response handler uses the adapter set here.
        loadData(1);
    }

    private void loadData(final int page) {
        Map<String, String> params = new HashMap<>();
        // Fixed filters sent with every request. The type then adds either a sort order or a tag.
        params.put("article.category", "15");
        params.put("article.authortopic", "2");
        params.put("pagesize", "" + PAGE_SIZE);
        params.put("pagenum", "" + page);
        // Type 1 adds nothing beyond the fixed filters.
        if (type == 2) {
            params.put("sortby", "clicks");
        } else if (type == 3) {
            params.put("ytag", "mine");
        } else if (type == 4) {
            params.put("ytag", "commented");
        }
        MyHttpUtils.post("api/article-list-json.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                // The spinner stops before the success check, so a failed response also ends the
                // refresh.
                srl.setRefreshing(false);
                if (!response.isSuccess()) return;
                List<ArticleBean> list = JSONObject.parseArray(response.getResponseJson().getString("values"), ArticleBean.class);
                // Page 1 replaces the list, so a pull-down shows fresh data instead of appending
                // duplicates.
                if (page == 1) {
                    dataList.clear();
                }
                // pageNum advances only when items arrive. If page 3 comes back empty, pageNum
                // stays 2 and the next pull asks for page 3 again.
                if (list != null && list.size() > 0) {
                    dataList.addAll(list);
                    pageNum = page;
                }
                adapter.updateDatas(dataList);
                // The label shows only when no items are held at all, not when an extra page came
                // back empty.
                tv_no_data.setVisibility(dataList.isEmpty() ? VISIBLE : GONE);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the spinner stops; the current list and pageNum stay as they
                // were.
                srl.setRefreshing(false);
            }
        });
    }
}
