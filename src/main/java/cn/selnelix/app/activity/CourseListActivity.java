/*
 * Lists courses with keyword search and a sort toggle, loaded page by page from
 * `api/course-list.do`. Each request sends the current search text as `xtag` when it is non-empty.
 * It also sends the sort code `mAsc` as `ytag` and the course type from the intent as `c.type`.
 * `pageNum` is shared by the refresh listener, the search and sort handlers, `loadMore` and the
 * response callback: 1 restarts and clears the list, each response advances it, and -1 ends
 * paging. `isSearching` stops repeated Enter presses from starting searches while one is still
 * pending.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CourseItemAdapter;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.widget.LoadMoreListView;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CourseListActivity extends BaseActivity implements View.OnClickListener, LoadMoreListView.onLoadMoreListener {


    private CourseItemAdapter mCourseAdapter;
    private LoadMoreListView mListCourse;
    /**
     * Sort code sent as `ytag`; it only ever holds 3 or 4, toggled by `tv_key_all` or forced to 4
     * by `tv_key_newst`.
     */
    private int mAsc = 3;
    private int mType;
    private SwipyRefreshLayout srl;
    /**
     * Next page to request; 1 clears the list on response, and -1 means the last page has arrived.
     */
    private int pageNum =1;
    private int mBorder;
    /**
     * Set only by the editor action and cleared by both callbacks, so a failed request does not
     * block later searches.
     */
    private boolean isSearching =false;
    private EditText mEtKeySearch;
    private TextView mTvKeyCover;
    private TextView mTvKeyAll;
    private TextView mTvKeyNewest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        setTitleStr("示范讲堂");

        mTvKeyCover = (TextView) getView(R.id.tv_key_cover);
        mEtKeySearch = (EditText) getView(R.id.et_key_word);
        mTvKeyAll = (TextView) getView(R.id.tv_key_all);
        mTvKeyNewest = (TextView) getView(R.id.tv_key_newst);
        mListCourse = (LoadMoreListView) getView(R.id.list_course);


        srl = (SwipyRefreshLayout) getView(R.id.srl);
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts from page 1 with whatever is currently typed, which also
                // applies a keyword not yet submitted with Enter.
                if(direction==SwipyRefreshLayoutDirection.TOP){
                    pageNum = 1;
                    getCourseList(StringUtils.getTextStr(mEtKeySearch));
                }else {
                    loadMore();
                }
            }
        });

            //设置适配器

        mCourseAdapter = new CourseItemAdapter(this, null);




        mListCourse.setAdapter(mCourseAdapter);

        if (getIntent() != null) {
            // Defaults to 1 when the extra is absent; the value is sent unchanged as `c.type`.
            mType = getIntent().getIntExtra("type",1);
        }

        // The first load uses an empty keyword, so `xtag` is left out of the request.
        getCourseList("");
        setClick();




    }







    /**
     * 给控件加点击事件
     */
    private void setClick() {
        getView(R.id.bt_return).setOnClickListener(this);
        mTvKeyCover.setOnClickListener(this);
        mTvKeyNewest.setOnClickListener(this);
        mTvKeyAll.setOnClickListener(this);


        // Always returns true, so every editor action is consumed even when no search starts.
        mEtKeySearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(!isSearching){
                    // `event` is null when the action comes from the soft keyboard's action
                    // button; a hardware key must be Enter to count.
                    if(event==null|| event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
                        // An empty box starts no search; with empty text, a top pull or a sort tap
                        // reloads the unfiltered list.
                        if(!StringUtils.isEmpty(mEtKeySearch)) {
                            isSearching =true;
                            pageNum=1;
                            getCourseList(StringUtils.getTextStr(mEtKeySearch));
                        }
                    }
                }
                return true;
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取课程列表
     *  @param keyword 搜索关键字，为空时不按关键字过滤
     */
    private void getCourseList(String keyword) {


        // The keyboard is closed on every request, including page loads and sort changes.
        UIUtils.closeKeybord(mEtKeySearch,this);

        Map<String, String> map = new HashMap<>();
        // `xtag` is sent only for non-empty text, so an empty keyword requests all courses.
        if(!StringUtils.isEmpty(keyword))
        map.put("xtag",keyword);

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
                List<CourseEntity> newsEntities = JSONObject.parseArray(jsonObject.getString("values"), CourseEntity.class);

                List<CourseEntity> dataList = mCourseAdapter.getDatas();

                if (dataList == null)
                    dataList = new ArrayList<CourseEntity>();
                // A restart clears the rows first; later pages append to the adapter's existing
                // list.
                if (pageNum == 1) {
                    dataList.clear();
                }
                if (null != newsEntities) {

                    dataList.addAll(newsEntities);
                }

                // When `pages` is 0, `pageNum` is left unchanged and the next pull repeats that
                // page; with `pages` 2, `page` 1 moves it to 2 and `page` 2 sets it to -1.
                if (jsonObject.getIntValue("pages") != 0) {
                    if (jsonObject.getIntValue("pages") == jsonObject
                            .getIntValue("page")) {
                          pageNum=-1;
                    } else {
                        pageNum++;
                    }
                }



                mCourseAdapter.updateDatas(dataList);
                srl.setRefreshing(false);
                // Releases the search guard only after the list has been updated.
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

                //点击封面关键字
                case R.id.tv_key_cover:
                    // Hides the cover over the search box and focuses the field; nothing in this
                    // file shows the cover again.
                    mTvKeyCover.setVisibility(View.GONE);
                    mEtKeySearch.requestFocus();
                    UIUtils.openKeybord(mEtKeySearch,this);
                    break;

                //最新
                case R.id.tv_key_newst:
                    // Forces sort code 4 and reloads from page 1 with the current text; the
                    // `tv_key_all` label is not touched here.
                    mAsc = 4;
                    mBorder =0;
                    pageNum = 1;
                    getCourseList(StringUtils.getTextStr(mEtKeySearch));
                    break;

                //最早最新
                case R.id.tv_key_all:
                    // Toggles between 3 and 4 and relabels: from 3 it becomes 4 with "最新", and
                    // from 4 it becomes 3 with "最早".
                    if(mAsc==3){
                        mAsc = 4;
                        mTvKeyAll.setText("最新");
                    }else if(mAsc==4){
                        mAsc = 3;
                        mTvKeyAll.setText("最早");
                    }
                    mBorder =0;
                    pageNum = 1;
                    getCourseList(StringUtils.getTextStr(mEtKeySearch));
                    break;


            }
    }


    @Override
    public void loadMore() {
        // At -1 no request is made; only the pull spinner is dismissed.
        if(pageNum!=-1)
            getCourseList(StringUtils.getTextStr(mEtKeySearch));
        else srl.setRefreshing(false);
    }
}
