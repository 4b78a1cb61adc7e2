/*
 * Shows one PPT course identified by the course_id extra: its details come from course-show and
 * its comments from comment-list, both posted with the course id. onCreate rejects a missing or
 * zero id before any listener is wired, then getCourseData loads the course and the first comment
 * page together. A pull-down and a successful purchase return both reload only the course, whose
 * isbuy flag decides whether the buy button stays visible. Comments accumulate in allCommentList,
 * and commentBorder tracks where the next page starts.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.DiscissionCommentAdapter;
import cn.selnelix.app.bean.CommentBean;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.SwipeRefreshLayoutCompat;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.UGallery;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import com.alibaba.fastjson.JSONObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PPTDetailActivity extends BaseActivity {

    ImageView bt_return;
    SwipeRefreshLayoutCompat rl_ppt;
    ImageView iv_cover;
    TextView tv_collection_title;
    TextView tv_course_num;
    TextView tv_occupation;
    RecyclerView rcv_tags;
    TextView tv_ppt_title;
    TextView tv_watch_num;
    TextView tv_ppt_desc;
    UGallery gallery_ppt;
    TextView tv_page_index;
    LinearLayoutForListView list_ppt_comment;
    Button btn_buy_now;

    private DiscissionCommentAdapter commentAdapter;
    private CourseEntity mCourseData;
    private int mCourseId;
    private List<CommentBean> allCommentList;
    /**
     * Paging cursor for comments: 0 before any load, the id of the last loaded comment after a
     * successful reply, and -1 after a failed reply, which stops it from being sent.
     */
    private int commentBorder = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_details);
        ButterKnife.bind(this);
        setTitleStr("");
        if (getIntent() != null) {
            mCourseId = getIntent().getIntExtra("course_id", 0);
        }
        // getIntExtra returns 0 when the extra is absent, so 0 covers both a missing and a zero
        // id; returning here skips all listener setup.
        if(mCourseId == 0) {
            ToastUtil.show("无法查看这个PPT信息~");
            finish();
            return;
        }
        bt_return.setOnClickListener(v -> finish());

        commentAdapter = new DiscissionCommentAdapter(this, null);
        list_ppt_comment.setAdapter(commentAdapter);
        // Only top-edge pulls are enabled, and the listener still checks the direction before
        // reloading the course.
        rl_ppt.setDirection(SwipyRefreshLayoutDirection.TOP);
        rl_ppt.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getCourse();
            }
        });
        getCourseData();

        //立即购买
        btn_buy_now.setOnClickListener(v -> {
            // Nothing happens when the user is not logged in. The bundle carries the loaded
            // course's title, price and buy remark for PayCourseActivity, and onActivityResult
            // matches request code 1222.
            boolean isLogin = PreferenceUtil.getInstance().getIsLogin();
            if(isLogin) {
                Bundle bundle = new Bundle();
                bundle.putInt("course_id",mCourseId);
                bundle.putString("course_title",mCourseData.getTitle());
                bundle.putDouble("course_price",mCourseData.getPrice());
                bundle.putString("buy_remark",mCourseData.getBuyremark());
                bundle.putBoolean("need_email",true);
                JumpActivityForResult(PayCourseActivity.class, 1222,bundle);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 7 from the 1222 request triggers a reload, which also refreshes the buy
        // button's visibility.
        if(requestCode == 1222 && resultCode == 7) {
            //支付成功了，刷新一遍页面
            getCourse();
        }
    }

    private void getCourseData() {
        getCourse();
        getCommentList(true);
    }

    private void getCourse() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", "" + mCourseId);
        MyHttpUtils.post("api/course-show.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                // The refresh spinner is stopped on every reply, whether it succeeded or not.
                rl_ppt.setRefreshing(false);
                if (response.isSuccess()) {
                    mCourseData = JSONObject.parseObject(response.getResponseJson().getString("value"), CourseEntity.class);
                    showData(mCourseData);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void showData(CourseEntity entity) {

        GlideUtils.load(this, iv_cover, LoadParams.get(entity.getPhoto()).setPlaceHolder( R.mipmap.icon_header_default));
        String zipUrl = entity.getZipurl();
        String zipUrlTxt = zipUrl;
        // Shows only the last path segment of the zip URL, so a/b/deck.zip becomes deck.zip; a URL
        // with no slash is shown whole.
        if(zipUrl.contains("/")) {
            zipUrlTxt = zipUrlTxt.substring(zipUrlTxt.lastIndexOf("/")+1);
        }
        tv_collection_title.setText(zipUrlTxt);
        tv_ppt_title.setText(entity.getTitle());
        tv_watch_num.setText("" + entity.getWatchnumber());
        tv_ppt_desc.setText(entity.getDescription());
        // The button is hidden once the course is bought, which removes the way into the payment
        // screen.
        btn_buy_now.setVisibility(entity.isIsbuy() ? View.GONE : View.VISIBLE);
    }

    private void getCommentList(boolean clear) {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", "1");
        params.put("ytag", "" + mCourseId);
        // A fresh load (clear true) always omits border so paging starts from the beginning. A
        // follow-up load sends the cursor unless the last reply failed; for example, if the last
        // comment in the list has id 35, border 35 is sent.
        if (!clear && commentBorder != -1) {
            params.put("border", "" + commentBorder);
        }

        MyHttpUtils.post("api/comment-list.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                // The values array is parsed and merged before success is checked. An empty or
                // absent page leaves allCommentList unchanged, even on a clear load.
                List<CommentBean> commentList = JSONObject.parseArray(response.getResponseJson().getString("values"), CommentBean.class);
                if (commentList != null && commentList.size() > 0) {
                    if (allCommentList == null) {
                        allCommentList = new ArrayList<>();
                    }
                    if (clear) {
                        allCommentList.clear();
                    }
                    allCommentList.addAll(commentList);
                }
                if (response.isSuccess()) {
                    if (allCommentList != null && allCommentList.size() > 0) {
                        // The cursor becomes the id of the last comment in the whole accumulated
                        // list, not just the last one on this page.
                        commentBorder = allCommentList.get(allCommentList.size() - 1).getId();
                    }
                } else {
                    commentBorder = -1;
                }
                // The whole accumulated list goes to the adapter each time, and the no-data text
                // shows when nothing has been loaded.
                if (allCommentList != null && allCommentList.size() > 0) {
                    getView(R.id.tv_no_data).setVisibility(View.GONE);
                    getView(R.id.list_ppt_comment).setVisibility(View.VISIBLE);
                    commentAdapter.updateDatas(allCommentList);
                } else {
                    getView(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    getView(R.id.list_ppt_comment).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

        });
    }
}
