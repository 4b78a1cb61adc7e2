/*
 * Shows one course bundle: its cover, title, video count and tags, plus a grid of the courses it
 * contains. onCreate takes the bundle ID from the intent, closes the screen when it is absent or
 * empty, and sets up an empty course adapter. It then fires two independent POSTs keyed by that
 * ID: one fills the header views, the other fills the grid, and their responses may arrive in
 * either order. Unsuccessful responses and errors leave the views unchanged.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CourseItemAdapter2;
import cn.selnelix.app.adapter.FlowLayoutManage;
import cn.selnelix.app.adapter.ShowTagsAdapter;
import cn.selnelix.app.bean.BestListBean;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.widget.AutoGridView;
import cn.selnelix.app.widget.FlowSpaceDecoration;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 精品系列详情
 */
public class CollectionDetailsActivity extends BaseActivity {
    /**
     * Intent extra key whose String value is sent as bundle.id in both requests.
     */
    public static final String TOPIC_ID = "id";
    private String topicId;
    ImageView bt_return;
    ImageView iv_cover;
    TextView tv_collection_title;
    TextView tv_course_num;
    TextView tv_occupation;
    RecyclerView rcv_tags;
    AutoGridView grid_collection;
    private CourseItemAdapter2 courseItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);
        ButterKnife.bind(this);
        setTitleStr("");

        if (getIntent() != null) {
            topicId = getIntent().getStringExtra(TOPIC_ID);
        }

        // Covers both a missing extra and an empty string; no request is made in either case.
        if (TextUtils.isEmpty(topicId)) {
            finish();
            return;
        }
        bt_return.setOnClickListener((v) -> finish());

        // Starts with no data; the list request fills it later through updateDatas.
        courseItemAdapter = new CourseItemAdapter2(this, null);
        courseItemAdapter.setOccupy(true);
        grid_collection.setAdapter(courseItemAdapter);

       getTopicData();//获取话题数据

       getTopicList();// 获取话题下的列表
    }


    /**
     * 获取话题下的列表
     */
    private void getTopicList() {
        Map<String, String> params = new HashMap<>();
        // Same parameter name and value as getTopicData; only the endpoint differs.
        params.put("bundle.id",topicId);
        MyHttpUtils.post("api/bundle-course-list.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    JSONObject result = response.getResponseJson();
                    String values = result.getString("values");
                    // The array arrives as a JSON string under values and is parsed again into
                    // CourseEntity objects.
                    List<CourseEntity> list = JSONObject.parseArray(values, CourseEntity.class);
                    courseItemAdapter.updateDatas(list);

                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * 获取话题数据
     */
    private void getTopicData() {
        Map<String, String> params = new HashMap<>();
        params.put("bundle.id",topicId);
        MyHttpUtils.post("api/bundle-show.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {

                    JSONObject result = response.getResponseJson();
                    String value = result.getString("value");
                    // The bundle arrives as a JSON string under value and is parsed into a
                    // BestListBean.
                    BestListBean bestListBean = JSONObject.parseObject(value,BestListBean.class);
                    GlideUtils.load(CollectionDetailsActivity.this, iv_cover, LoadParams.get(bestListBean.getBanner()).setPlaceHolder(R.mipmap.icon_header_default));
                    tv_collection_title.setText(bestListBean.getTitle());
                    // Example: an amount of 12 shows as 12 followed by the videos suffix.
                    tv_course_num.setText(bestListBean.getAmount()+"个视频");
                    String tags = bestListBean.getTags();
                    if(!TextUtils.isEmpty(tags)){
                        rcv_tags.setVisibility(View.VISIBLE);
                        // Example: tags a,b,c become three tags; nothing is trimmed, so spaces
                        // after commas stay in the tag text.
                        String[] split = tags.split(",");
                        ArrayList<String> tagList = new ArrayList<>(Arrays.asList(split));
                        // The layout manager and spacing decoration are set only on the first
                        // fill; reusing the adapter on later responses keeps decorations from
                        // stacking up.
                        if (rcv_tags.getAdapter() == null) {// 标签适配器, 适配 高度自适应
                            ShowTagsAdapter showTagsAdapter = new ShowTagsAdapter(CollectionDetailsActivity.this, tagList);
                            rcv_tags.setLayoutManager(new FlowLayoutManage(true));
                            rcv_tags.addItemDecoration(new FlowSpaceDecoration((int) UIUtils.getTargetSize(10, 1)));
                            rcv_tags.setAdapter(showTagsAdapter);
                        } else {
                            ShowTagsAdapter selectTagsAdapter = (ShowTagsAdapter) rcv_tags.getAdapter();
                            selectTagsAdapter.setDatas(tagList);
                        }

                    }else{
                        // A null or empty tags string hides the tag row entirely.
                        rcv_tags.setVisibility(View.GONE);
                    }


                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });

    }
}
