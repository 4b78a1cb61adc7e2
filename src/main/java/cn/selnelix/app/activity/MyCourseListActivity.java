/*
 * Shows the user's courses in two tabs, bought and watched, over one list view. onCreate requests
 * both lists once, and each response is appended to its own field. Only the bought request
 * switches the view to its tab when it arrives. Tab taps go through onClick, which marks the
 * selected tab and calls switchList. switchList gives that tab's list to the adapter and shows
 * either the list with a footer row or an empty-state message.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CourseItemAdapter;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.widget.SelectBlockView;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCourseListActivity extends BaseActivity implements View.OnClickListener {

    //我的课程
    @BindView(R.id.sbk_bought)
    SelectBlockView sbk_bought;
    @BindView(R.id.sbk_watched)
    SelectBlockView sbk_watched;
    @BindView(R.id.list_course)
    ListView list_course;
    @BindView(R.id.lin_no_data)
    LinearLayout lin_no_data;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    private CourseItemAdapter mAdapter;
    private View addMoreOut;
    /**
     * Sent to the server as xtag, and used to pick which field a response fills.
     */
    private final int TYPE_BOUGHT=1;
    private final int TYPE_WATCH=2;
    private int mType=TYPE_BOUGHT;
    /**
     * Each list stays null until its first non-empty response and is only ever appended to, never
     * cleared.
     */
    private List<CourseEntity> boughtList;
    private List<CourseEntity> watchedList;
    private boolean boughtHasOver;
    private boolean watchHasOver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        setTitleStr("我的课程");
        sbk_bought.setText("已购买");
        sbk_watched.setText("我看过的");
        UIUtils.setTextSize(sbk_bought.getBlockText(),30,TypedValue.COMPLEX_UNIT_DIP);
        UIUtils.setTextSize(sbk_watched.getBlockText(),30,TypedValue.COMPLEX_UNIT_DIP);
        sbk_bought.setIsSelected(true);
        sbk_watched.setIsSelected(false);
        setListener();
        initListMore();
        mAdapter=new CourseItemAdapter(this,null);
        list_course.setAdapter(mAdapter);
        // boughtList is still null here, so the adapter starts empty until the bought response
        // arrives.
        mAdapter.updateDatas(boughtList);
        // Only the bought request switches the view on arrival. The watched list is shown only
        // when its tab is tapped, with whatever has arrived by then.
        getCourseList(TYPE_BOUGHT,true);
        getCourseList(TYPE_WATCH,false);
    }

    private void initListMore() {
        // Inflated once and reused, so removeFooterView always receives the same view instance
        // that was added.
        addMoreOut =LayoutInflater.from(this).inflate(R.layout.item_no_more_text,null);
    }

    private void getCourseList(int type,boolean needSwitch) {
        Map<String,String> params=new HashMap<>();
        params.put("xtag",type+"");
        MyHttpUtils.post("api/my-courses.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                List<CourseEntity> data= JSONObject.parseArray(response.getParam("values"),CourseEntity.class);
                // A null or empty response leaves the field as it was, possibly still null.
                if(!(data==null||data.size()<1)) {
                    if (type == TYPE_BOUGHT) {
                        if (boughtList==null)  boughtList = new ArrayList<>();
                        boughtList.addAll(data);
                    } else if (type == TYPE_WATCH) {
                        if (watchedList==null) watchedList= new ArrayList<>();
                        watchedList.addAll(data);
                    }
                }
                if(needSwitch){
                    // Reuses the tab-click handling by passing the matching tab view.
                    onClick(type == TYPE_WATCH?sbk_watched:sbk_bought);
                }
            }
        });
    }

    private void setListener() {
        sbk_bought.setOnClickListener(this);
        sbk_watched.setOnClickListener(this);
        getView(R.id.bt_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_return://返回
                finish();
                break;
            case R.id.sbk_bought://已购买
                mType=TYPE_BOUGHT;
                sbk_bought.setIsSelected(true);
                sbk_watched.setIsSelected(false);
                switchList(boughtList,"您还没有购买课程哦");
                break;
            case R.id.sbk_watched://我看过
                mType=TYPE_WATCH;
                sbk_watched.setIsSelected(true);
                sbk_bought.setIsSelected(false);
                switchList(watchedList,"您还没有浏览过课程哦");
                break;
        }
    }

    private void switchList(List<CourseEntity> data,String err) {
        // The adapter receives the list even when it is null or empty, so old rows are replaced.
        mAdapter.updateDatas(data);
        if(data==null||data.size()<1){
            list_course.setVisibility(View.GONE);
            // The footer is removed so it does not stay visible behind the empty-state message.
            list_course.removeFooterView(addMoreOut);
            lin_no_data.setVisibility(View.VISIBLE);
            tv_no_data.setText(err);
            return;
        }
        list_course.setVisibility(View.VISIBLE);
        // 避免重复切换时多次添加同一个底部视图
        list_course.removeFooterView(addMoreOut);
        // Removing first keeps exactly one footer after repeated tab switches; removing a footer
        // that is not attached has no effect. The third argument makes the footer selectable.
        list_course.addFooterView(addMoreOut,null,true);
        lin_no_data.setVisibility(View.GONE);
    }
}
