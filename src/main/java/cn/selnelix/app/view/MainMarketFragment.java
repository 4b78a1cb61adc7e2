/*
 * Builds the home screen. onCreateView binds the views, attaches adapters with no data to the two
 * course grids, the two banner galleries and the horizontal topic list, installs the scroll
 * listener and then starts the home data requests. Each request's callback parses the "values"
 * array of its JSON response and hands it to its adapter, and the two banner callbacks also center
 * the gallery, start auto-sliding and build indicator dots. Clicks go through onClick to other
 * screens or web pages. The hotline item opens a confirm dialog and then callPhone, which asks for
 * CALL_PHONE permission and is retried from onRequestPermissionsResult.
 */
package cn.selnelix.app.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.AllSearchActivity;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CourseCollectActivity;
import cn.selnelix.app.activity.CourseList2Activity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.NewFriendsMsgActivity;
import cn.selnelix.app.activity.NewsListActivity;
import cn.selnelix.app.activity.QRCodeActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.adapter.BestCollectionAdapter;
import cn.selnelix.app.adapter.CourseItemAdapter2;
import cn.selnelix.app.adapter.HomeCourseBannerAdapter;
import cn.selnelix.app.adapter.HomeTopBannerAdapter;
import cn.selnelix.app.bean.BannerEntity;
import cn.selnelix.app.bean.BestListBean;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.UrlTools;
import cn.selnelix.app.widget.AddFocusPointView;
import cn.selnelix.app.widget.AutoGridView;
import cn.selnelix.app.widget.NoticeCallDialog;
import cn.selnelix.app.widget.ObservableScrollView;
import cn.selnelix.app.widget.SpaceItemDecoration;
import cn.selnelix.app.widget.SyLinearLayoutManager;
import cn.selnelix.app.widget.UGallery;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页
 */
public class MainMarketFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.rl_top_search_out)
    RelativeLayout rl_top_search_out;
    @BindView(R.id.tv_best_more)
    TextView tv_best_more;
    @BindView(R.id.grid_best_course)
    AutoGridView grid_best_course;
    @BindView(R.id.img_top_banner)
    UGallery img_top_banner;
    @BindView(R.id.add_point)
    AddFocusPointView add_point;
    @BindView(R.id.rl_offline_course_title)
    View rl_offline_course_title;
    @BindView(R.id.grid_free_course)
    AutoGridView grid_free_course;
    @BindView(R.id.tv_free_more)
    TextView tv_free_more;
    @BindView(R.id.rl_center_banner)
    View rl_center_banner;
    @BindView(R.id.img_course_banner)
    UGallery img_course_banner;
    @BindView(R.id.add_course_point)
    AddFocusPointView add_course_point;
    @BindView(R.id.tv_best_list_more)
    TextView tv_best_list_more;
    @BindView(R.id.rcv_best_list)
    RecyclerView rcv_best_list;
    @BindView(R.id.scroll_out)
    ObservableScrollView scroll_out;

    /**
     * Adapter of the horizontal topic list; getTopicList replaces its data with the parsed
     * response.
     */
    private BestCollectionAdapter collectionAdapter;

    private HomeCourseBannerAdapter mCourseAdapter;

    private CourseItemAdapter2 mFreeCourseAdapter;
    /**
     * Holds the last list parsed by getFreeCourse; it is null until that response arrives.
     */
    private List<CourseEntity> mFreeCourseList;

    private CourseItemAdapter2 mBestCourseAdapter;
    /**
     * Holds the last list parsed by getHotCourse; it is null until that response arrives.
     */
    private List<CourseEntity> mBestCourseList;

    /**
     * 顶部的轮播图
     */
    private HomeTopBannerAdapter mTopBannerAdapter;

    /**
     * The order matters: ButterKnife.bind must run before setOnclick and the adapter setup, which
     * use the bound fields, and getHomeData comes last so every adapter exists before a response
     * callback can touch it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_market, container, false);

        ButterKnife.bind(this, view);

        setOnclick(view);

        // Unless an earlier response already filled mBestCourseList, it is null here, so the grid
        // starts empty and gets its items later through updateDatas.
        mBestCourseAdapter = new CourseItemAdapter2(getActivity(), mBestCourseList);
        grid_best_course.setAdapter(mBestCourseAdapter);

        mFreeCourseAdapter = new CourseItemAdapter2(getActivity(), mFreeCourseList);
        grid_free_course.setAdapter(mFreeCourseAdapter);

        mTopBannerAdapter = new HomeTopBannerAdapter(getActivity(), null);
        img_top_banner.setAdapter(mTopBannerAdapter);
        // The click acts only when the item at that position exists and has a non-empty goto url;
        // UrlTools.processAction then decides what the url opens.
        img_top_banner.setOnItemClickListener((parent, view1, position, id) -> {
            if (mTopBannerAdapter != null
                    && mTopBannerAdapter.getItem(position) != null
                    && !TextUtils.isEmpty(mTopBannerAdapter
                    .getItem(position).getGotourl()))
                UrlTools.processAction(mTopBannerAdapter
                        .getItem(position).getGotourl());
        });

        rcv_best_list.setLayoutManager(new SyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Spacing between items is 30 multiplied by UIUtils.getParamRatio(1), truncated to int,
        // drawn with a transparent drawable.
        rcv_best_list.addItemDecoration(new SpaceItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, (int) (30 * UIUtils.getParamRatio(1)), R.drawable.bg_transparent));
        collectionAdapter = new BestCollectionAdapter(getActivity(), null);
        rcv_best_list.setAdapter(collectionAdapter);

        mCourseAdapter = new HomeCourseBannerAdapter(getActivity(), null);
        img_course_banner.setAdapter(mCourseAdapter);

        setScrollListener();

        getHomeData();

        return view;
    }

    /**
     * 设置滚动条监听
     */
    private void setScrollListener() {
        // Fades the top search bar from transparent to solid white as the page scrolls down.
        scroll_out.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha is y/2, so y=0 gives 0 (transparent), y=200 gives 100 and y=509 gives 254;
                // from 510 on the bar is fully opaque.
                if (y < 510){
                    int scrollY = y/2;
                    rl_top_search_out.setBackgroundColor(Color.argb(scrollY,255,255,255));
                }else {
                    rl_top_search_out.setBackgroundColor(0xFFFFFFFF);
                }
            }

            @Override
            public void onScrollFinish(ObservableScrollView scrollView, int x, int y) {

            }
        });
    }

    /**
     * 获取首页数据
     */
    private void getHomeData() {
        // All five requests are sent at once without waiting on each other, so their responses can
        // arrive in any order and each callback fills its own views.
        getHotCourse();
        getFreeCourse();

        getOffLineCourse();
        getTopBanner();

        getTopicList();
    }

    /**
     * 取线下课程列表
     */
    private void getOffLineCourse() {
        LogUtil.d("getOffLineCourse - > start");
        // Asks course-list.do for courses with c.category 3; these fill the center course banner.
        Map<String,String> param = new HashMap<>();
        param.put("c.category","3");

        MyHttpUtils.post("api/course-list.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                LogUtil.d("getOffLineCourse - > " + response.getResponse());
                final List<CourseEntity> mOfflineCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), CourseEntity.class);
                // The adapter is updated before the size check, so it receives the parsed list
                // even when it is null or empty.
                mCourseAdapter.updateDatas(mOfflineCourseList);

                // With no courses, the section title and the banner are both hidden; otherwise
                // both are shown.
                if (mOfflineCourseList != null && mOfflineCourseList.size() > 0){
                    rl_offline_course_title.setVisibility(View.VISIBLE);
                    rl_center_banner.setVisibility(View.VISIBLE);

                    // Only more than one course is centered and auto-slid; a single course stays
                    // still but still gets a dot below.
                    if (mOfflineCourseList.size() > 1){
                        // Integer division rounds the start position down to a multiple of the
                        // list size, so it maps to the first course. Example: count 1000 and 3
                        // courses gives 1000/3=333, 333/2=166, 166*3=498, and 498 % 3 = 0.
                        final int pozison = (mTopBannerAdapter.getCount()/mOfflineCourseList.size()/2)*mOfflineCourseList.size();
                        img_course_banner.setSelection(pozison);
                        // The gallery posts its current position in msg.obj; taking it modulo the
                        // list size turns it into a dot index, e.g. position 500 with 3 courses
                        // highlights dot 2.
                        img_course_banner.setChangePointHandler(new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                int showIndex  = (Integer) msg.obj;
                                showIndex = showIndex % mOfflineCourseList.size();
                                add_course_point.setShowPicPoint(showIndex);
                            }
                        });
                        img_course_banner.startSlide();
                    }
                    // The dots are built after the slide setup, one per course, and the first one
                    // is highlighted to match the start position.
                    add_course_point.setPointSize(34,3,10);
                    add_course_point.setDefaultFocusResource(R.color.base_blue);
                    add_course_point.setDefaultUnfocusResource(R.color.half_white_60);
                    add_course_point.addPointView(mOfflineCourseList.size());
                    add_course_point.setShowPicPoint(0);
                } else {
                    rl_offline_course_title.setVisibility(View.GONE);
                    rl_center_banner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取资讯
     */
    private void getNewsList() {
        // Posts article.category 6 with pagesize 5; both callbacks are empty, so nothing on screen
        // changes from this response.
        Map<String,String> param = new HashMap<>();
        param.put("article.category","6");
        param.put("pagesize","5");

        MyHttpUtils.post("api/article-list-json.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
            }
        });
    }

    /**
     * 取讨论区列表
     */
    private void getDiscussionList() {
        // Posts article.category 15, article.authortopic 2, pagesize 5 and sortby clicks; both
        // callbacks are empty, so nothing on screen changes from this response.
        Map<String,String> param = new HashMap<>();
        param.put("article.category","15");
        param.put("article.authortopic","2");
        param.put("pagesize","5");
        param.put("sortby","clicks");

        MyHttpUtils.post( "api/article-list-json.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
            }
        });
    }

    /**
     * 获取首页专题列表
     */
    private void getTopicList() {
        Map<String,String> param = new HashMap<>();
        // Requests topics from bundle-list.do with pagesize 4; the parsed list replaces the topic
        // adapter's data through setDatas.
        param.put("pagesize","4");

        MyHttpUtils.post("api/bundle-list.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                List<BestListBean> topicList = JSONObject.parseArray(response.getResponseJson().getString("values"), BestListBean.class);
                collectionAdapter.setDatas(topicList);
            }
        });

    }

    /**
     * 获取顶部轮播图
     */
    private void getTopBanner() {
        // Fetches banners of banner.type 4 for the top gallery.
        Map<String,String> param = new HashMap<>();
        param.put("banner.type","4");

        MyHttpUtils.post("api/banner-list.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                final List<BannerEntity> bannerList = JSONObject.parseArray(response.getResponseJson().getString("values"), BannerEntity.class);
                // Updated before the size check, so the gallery count already reflects the new
                // data when the start position is computed below.
                mTopBannerAdapter.updateDatas(bannerList);

                // Unlike the course banner, an empty list has no else branch, so no views are
                // hidden and no dots are built.
                if (bannerList != null && bannerList.size() > 0){
                    if (bannerList.size() > 1){
                        // Same centering as the course banner. Example: count 900 and 4 banners
                        // gives 900/4=225, 225/2=112, 112*4=448, which is 0 modulo 4, so the first
                        // banner shows first.
                        final int pozison = (mTopBannerAdapter.getCount()/bannerList.size()/2)*bannerList.size();
                        img_top_banner.setSelection(pozison);
                        img_top_banner.setChangePointHandler(new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                int showIndex  = (Integer) msg.obj;
                                // Maps the gallery position to a dot index so the highlighted dot
                                // follows the auto-slide.
                                showIndex = showIndex % bannerList.size();
                                add_point.setShowPicPoint(showIndex);
                            }
                        });
                        img_top_banner.startSlide();
                    }
                    add_point.setPointSize(34,3,10);
                    add_point.setDefaultFocusResource(R.color.base_blue);
                    add_point.setDefaultUnfocusResource(R.color.half_white_60);
                    add_point.addPointView(bannerList.size());
                    add_point.setShowPicPoint(0);
                }
            }
        });
    }

    /**
     * Loads the free course grid from course-list.do with ztag 2 and c.type 1, keeping the list in
     * mFreeCourseList as well as in the adapter.
     */
    private void getFreeCourse() {
        Map<String,String> param = new HashMap<>();
        param.put("ztag","2");
        param.put("c.type","1");

        MyHttpUtils.post("api/course-list.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                mFreeCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), CourseEntity.class);
                mFreeCourseAdapter.updateDatas(mFreeCourseList);
            }
        });
    }

    /**
     * Loads the best course grid from course-list.do with ztag 1 and c.type 2, keeping the list in
     * mBestCourseList as well as in the adapter.
     */
    private void getHotCourse() {
        Map<String,String> param = new HashMap<>();
        param.put("ztag","1");
        param.put("c.type","2");

        MyHttpUtils.post("api/course-list.do", param, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                mBestCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), CourseEntity.class);
                mBestCourseAdapter.updateDatas(mBestCourseList);
            }
        });
    }

    /**
     * The two items looked up by id are not bound fields, so the root view is needed to find them;
     * all six views send their clicks to onClick.
     */
    private void setOnclick(View view) {
        view.findViewById(R.id.lin_doctor_date).setOnClickListener(this);
        view.findViewById(R.id.lin_hot_line).setOnClickListener(this);
        tv_best_more.setOnClickListener(this);
        tv_free_more.setOnClickListener(this);
        rl_top_search_out.setOnClickListener(this);
        tv_best_list_more.setOnClickListener(this);
    }

    /**
     * 扫一扫
     */
    public void turn2scanCode(){
        // Starts the scan screen through the host activity.
        getActivity().startActivity(new Intent(getActivity(), QRCodeActivity.class));
    }
    public void turn2news(){
        startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
    }

    /**
     * webview
     * @param url
     * @param title
     */
    public void turn2webview(String url,String title){
        // WebViewActivity reads the page address from the "url" extra and the heading from the
        // "title" extra.
        Intent intent = new Intent(getActivity(),WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the id of the clicked view; ids without a case do nothing.
        switch (v.getId()){
            case R.id.rl_top_search_out:
                //点击搜索栏
                Bundle bundle = new Bundle();
                // Search opens with type 1 and the column list kept in the static
                // MainCollageFragment.sColumnList.
                bundle.putInt("type", 1);
                bundle.putParcelableArrayList("columnList", MainCollageFragment.sColumnList);
                BaseActivity.JumpActivity(AllSearchActivity.class, bundle);
                break;
            case R.id.lin_case_analy:
                //病例分析
                WebViewActivity.intent2webview(getActivity(),"病历分析", Constant.BaseUrl + "api/study-list.do");
                break;
            case R.id.lin_medical_info:
                //医学资料
                WebViewActivity.intent2webview(getActivity(),"医学资料", Constant.BaseUrl + "api/resource-list.do");
                break;
            case R.id.lin_inducstry_info:
                //行业信息
                WebViewActivity.intent2webview(getActivity(),"新闻资讯", Constant.BaseUrl + "api/event-list.do");
                break;
            case R.id.lin_doctor_date:
                //名医预约
                WebViewActivity.intent2webview(getActivity(),"名医预约", Constant.BaseUrl + "api/rsvdoctor-list.do");
                break;
            case R.id.lin_hot_line:
                //服务热线
                LogUtil.i("进入服务热线");
                // Only onOk leads to callPhone; cancelling only closes the dialog without dialing.
                NoticeCallDialog noticeCallDialog = new NoticeCallDialog(getActivity());
                noticeCallDialog.showDialog("400-000-0000", new NoticeCallDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        callPhone();
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.tv_hot_more:
                //最热课程更多
                ((MainActivity)getActivity()).changeTab(0);
                break;
            case R.id.tv_free_more:
                //免费课程更多
                Bundle bundle2 = new Bundle();
                // Type 1 here and type 2 below tell CourseList2Activity which list to show,
                // matching the free and best grids.
                bundle2.putInt("type", 1);
                BaseActivity.JumpActivity(CourseList2Activity.class, bundle2);
                break;
            case R.id.tv_best_more:
                //精品课程更多
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 2);
                BaseActivity.JumpActivity(CourseList2Activity.class, bundle3);
                break;
            case R.id.tv_best_list_more:
                //精品列表更多
                Bundle bundle4 = new Bundle();
                bundle4.putInt("type", 2);
                // Opens the collection list with type 2.
                BaseActivity.JumpActivity(CourseCollectActivity.class, bundle4);
                break;
            case R.id.tv_news_more:
                //行业资讯更多
                BaseActivity.JumpActivity(NewsListActivity.class);
                break;
        }
    }

    public void callServiceHotline() {
    }

    /**
     * 拨号
     */
    private void callPhone(){
        // Without CALL_PHONE the method only asks for it with request code 222 and returns; the
        // dial happens after the answer arrives in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，向用户请求权限
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    222);
        } else {
            // ACTION_CALL dials directly without the dialer confirming, which is why the
            // permission check above is required.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
            startActivity(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission asked in callPhone; an
        // empty result array, as when the request is cancelled, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("onRequestPermissionsResult granted");
            // Retrying callPhone now takes its dialing branch because the permission is granted.
            this.callPhone();
        } else {
            LogUtil.i("onRequestPermissionsResult denied");
            // Tells the user to grant the dial permission in settings.
            ToastUtil.show("请前往设置同意拨号权限，才能正常使用哦~");
        }
    }

}
