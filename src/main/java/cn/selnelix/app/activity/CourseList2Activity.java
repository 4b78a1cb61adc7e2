/*
 * Shows courses in a grid, loaded page by page from `api/course-list.do`, with pull-down to reload
 * and pull-up to append. `pageNum` is shared by the refresh listener, `loadMore` and the response
 * callback. It is set to 1 to restart, advanced after each page, and set to -1 at the last page so
 * further pulls only stop the spinner. The intent's `type` extra picks the course type sent as
 * `c.type` and the title, and the `bonus` parcelable is handed to the adapter.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CourseItemAdapter2;
import cn.selnelix.app.bean.BonusBean;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.view.SwipeRefreshLayoutCompat;
import cn.selnelix.app.widget.LoadMoreListView;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 课程列表（网格）
 */
public class CourseList2Activity extends BaseActivity implements View.OnClickListener, LoadMoreListView.onLoadMoreListener {


    private CourseItemAdapter2 mCourseAdapter;
    private GridView mListCourse;
    /**
     * Sent as `ytag`; it stays 3 in this screen because nothing here changes it.
     */
    private int mAsc = 3;
    private int mType;
    private SwipeRefreshLayoutCompat srl;
    /**
     * Next page to request; 1 makes the response replace the list, and -1 marks that the last page
     * has arrived.
     */
    private int pageNum =1;
    private int mBorder;
    private boolean isSearching =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_grid_list);

        setTitleStr("精品课程");

        mListCourse = (GridView) getView(R.id.list_course);


        srl = (SwipeRefreshLayoutCompat) getView(R.id.srl);
        // `BOTH` lets a pull from either the top or the bottom reach the listener below.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull resets to page 1, so the response clears old rows; a bottom pull goes
                // through `loadMore`, which checks for the end.
                if(direction==SwipyRefreshLayoutDirection.TOP){
                    pageNum = 1;
                    getCourseList();
                }else {
                    loadMore();
                }
            }
        });

            //设置适配器

        mCourseAdapter = new CourseItemAdapter2(this, null);




        mListCourse.setAdapter(mCourseAdapter);

        if (getIntent() != null) {
            // Defaults to 1 when the extra is absent; only 2 yields "精品课程", so for example 1 or 3
            // shows "免费课程".
            mType = getIntent().getIntExtra("type",1);
            mCourseAdapter.setBonusBean((BonusBean) getIntent().getParcelableExtra("bonus"));

        }
        // Replaces the title set at the start of `onCreate` once the type is known.
        if(mType==2){
            setTitleStr("精品课程");
        }else {
            setTitleStr("免费课程");
        }

        // First request with `pageNum` 1.
        getCourseList();
        setClick();




    }







    /**
     * 给控件加点击事件
     */
    private void setClick() {
        getView(R.id.bt_return).setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取课程列表
     */
    private void getCourseList() {

        Map<String, String> map = new HashMap<>();

        map.put("ztag","3");
        map.put("c.type",mType+"");
        map.put("ytag",""+mAsc);
        map.put("pagenum",pageNum+"");




        MyHttpUtils.post("api/course-list.do", map, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                srl.setRefreshing(false);
                isSearching =false;
            }

            @Override
            public void onResponse(HttpResponse response, int id) {

                JSONObject jsonObject = response.getResponseJson();
                // The null check below covers a response with no `values` list, which then adds
                // nothing.
                List<CourseEntity> newsEntities = JSONObject.parseArray(jsonObject.getString("values"), CourseEntity.class);

                // Reuses the adapter's own list, so later pages append to rows already shown.
                List<CourseEntity> dataList = mCourseAdapter.getDatas();

                if (dataList == null)
                    dataList = new ArrayList<>();
                // `pageNum` still holds the page just requested here, because it is only advanced
                // further down.
                if (pageNum == 1) {
                    dataList.clear();
                }
                if (null != newsEntities) {

                    dataList.addAll(newsEntities);
                }

                // When `pages` is 0, `pageNum` is left unchanged, so the next pull asks for the
                // same page again. With `pages` 3: `page` 1 sets it to 2, and `page` 3 sets it to
                // -1.
                if (jsonObject.getIntValue("pages") != 0) {
                    if (jsonObject.getIntValue("pages") == jsonObject
                            .getIntValue("page")) {
                          pageNum=-1;
                    } else {
                        pageNum++;
                    }
                }



                mCourseAdapter.updateDatas(dataList);
                // Stops the spinner after both a top refresh and a bottom load.
                srl.setRefreshing(false);
                isSearching =false;

            }
        });

    }



    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {






            switch (v.getId()) {
                case R.id.bt_return:
                    finish();
                    break;


            }
      }


    @Override
    public void loadMore() {
        // At -1 no request is made; only the pull spinner is dismissed.
        if(pageNum!=-1)
            getCourseList();
        else srl.setRefreshing(false);
    }
}
