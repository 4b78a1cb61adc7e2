/*
 * Builds a scrolling home screen from one inflated layout. onCreateView binds the views and wires
 * the click handlers. It then attaches an adapter, still holding null data, to each grid, list,
 * topic row and banner gallery, and fires seven POST requests through getHomeData. Each request's
 * callback parses the "values" array of its JSON response and pushes the result into the matching
 * adapter, so sections fill in whatever order the responses arrive. The two banner callbacks also
 * build dot indicators and start sliding when there is more than one item. A scroll listener fades
 * in the search bar, and onClick routes taps to web pages, other activities, a MainActivity tab or
 * a call dialog.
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
import android.support.annotation.Nullable;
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
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CourseCollectActivity;
import cn.selnelix.app.activity.CourseList2Activity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.NewFriendsMsgActivity;
import cn.selnelix.app.activity.NewsListActivity;
import cn.selnelix.app.activity.QRCodeActivity;
import cn.selnelix.app.activity.SearchActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.adapter.BestCollectionAdapter;
import cn.selnelix.app.adapter.CourseItemAdapter2;
import cn.selnelix.app.adapter.DiscussionAdapter;
import cn.selnelix.app.adapter.HomeCourseBannerAdapter;
import cn.selnelix.app.adapter.HomeTopBannerAdapter;
import cn.selnelix.app.adapter.NewsAdapter;
import cn.selnelix.app.bean.ArticleBean;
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
import cn.selnelix.app.widget.LinearLayoutForListView;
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
 * Fields marked with BindView stay package-visible and are never assigned by hand, because the
 * generated binding class sets and clears them directly.
 */
public class MainViewFragment3 extends BaseFragment implements View.OnClickListener {

    /**
     * Outer scroll container whose vertical offset drives the search bar's background alpha in
     * setScrollListener.
     */
    @BindView(R.id.scroll_out)
    ObservableScrollView scroll_out;

    /**
     * 首页顶部搜索框
     */
    @BindView(R.id.rl_top_search_out)
    RelativeLayout rl_top_search_out;
    
    
    /**
     * Top banner gallery; item clicks hand the banner's gotourl to UrlTools, and position changes
     * drive the add_point dots.
     */
    @BindView(R.id.img_top_banner)
    UGallery img_top_banner;

    /**
     * Dot indicator for the top banner, filled with one dot per banner once getTopBanner gets
     * data.
     */
    @BindView(R.id.add_point)
    AddFocusPointView add_point;


    @BindView(R.id.grid_best_course)
    AutoGridView grid_best_course;

    @BindView(R.id.tv_best_more)
    TextView tv_best_more;

    /**
     * Second gallery, fed by getOffLineCourse and hidden together with its title row when that
     * request returns no courses.
     */
    @BindView(R.id.img_course_banner)
    UGallery img_course_banner;

    @BindView(R.id.add_course_point)
    AddFocusPointView add_course_point;

    /**
     * This title row and rl_center_banner are always shown or hidden as a pair by
     * getOffLineCourse.
     */
    @BindView(R.id.rl_offline_course_title)
    View rl_offline_course_title;

    @BindView(R.id.rl_center_banner)
    View rl_center_banner;

    @BindView(R.id.tv_best_list_more)
    TextView tv_best_list_more;

    /**
     * Horizontal topic row filled by getTopicList.
     */
    @BindView(R.id.rcv_best_list)
    RecyclerView rcv_best_list;



    @BindView(R.id.grid_free_course)
    AutoGridView grid_free_course;

    @BindView(R.id.tv_free_more)
    TextView tv_free_more;

    @BindView(R.id.tv_hot_more)
    TextView tv_hot_more;

    /**
     * Both article lists have their footers turned off in onCreateView.
     */
    @BindView(R.id.list_discussion)
    LinearLayoutForListView list_discussion;

    @BindView(R.id.tv_news_more)
    TextView tv_news_more;

    @BindView(R.id.list_news)
    LinearLayoutForListView list_news;
    
    
    /**
     * 热门课程
     */
    private List<CourseEntity> mBestCourseList;

    /**
     * 热门课程
     */
    private CourseItemAdapter2 mBestCourseAdapter;

    /**
     * 付费课程
     */
    private List<CourseEntity> mFreeCourseList;
    /**
     * 付费课程
     */
    private CourseItemAdapter2 mFreeCourseAdapter;

    /**
     * 顶部banner
     */
    private HomeTopBannerAdapter mTopBannerAdapter;

    /**
     * 线下课程轮播
     */
    private HomeCourseBannerAdapter mCourseAdapter;
    
    /**
     * 热门专题
     */
    private BestCollectionAdapter collectionAdapter;

    /**
     * 技术讨论
     */
    private DiscussionAdapter discussionAdapter;
    /**
     * Last parsed discussion list, replaced wholesale by each response and null until the first
     * one arrives.
     */
    private List<ArticleBean> mDiscussionCourseList;
    
    /**
     * 新闻资讯
     */
    private NewsAdapter newsAdapter;
    /**
     * Last parsed news list, handled the same way as the discussion list.
     */
    private List<ArticleBean> mNewsCourseList;

    /**
     * Adapters are created before any data exists: the course and article lists are still null
     * here, and the banner and topic adapters get null explicitly, so each adapter starts empty
     * until its request's callback calls updateDatas or setDatas.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_view3, container, false);
        // Binding must come before setOnclick and every adapter assignment below, since they all
        // dereference the bound fields.
        ButterKnife.bind(this, view);
        setOnclick(view);


        mBestCourseAdapter = new CourseItemAdapter2(getActivity(),mBestCourseList);
        grid_best_course.setAdapter(mBestCourseAdapter);

        mFreeCourseAdapter = new CourseItemAdapter2(getActivity(),mFreeCourseList);
        grid_free_course.setAdapter(mFreeCourseAdapter);


        mTopBannerAdapter = new HomeTopBannerAdapter(getActivity(),null);
        img_top_banner.setAdapter(mTopBannerAdapter);
        // A click opens a banner's target only when the item exists and its gotourl is non-empty;
        // items without one ignore the tap.
        img_top_banner.setOnItemClickListener((adapterView, view1, i, l) -> {
            if(mTopBannerAdapter != null && mTopBannerAdapter.getItem(i) != null && !TextUtils.isEmpty(mTopBannerAdapter.getItem(i).getGotourl())){
                UrlTools.processAction(mTopBannerAdapter.getItem(i).getGotourl());
            }
        });

        /**
         * 精品专题
         */
        rcv_best_list.setLayoutManager(new SyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // Gap between topic cards is 30 scaled by UIUtils.getParamRatio(1) and truncated to int.
        rcv_best_list.addItemDecoration(new SpaceItemDecoration(getActivity(),LinearLayoutManager.HORIZONTAL,(int)(30 * UIUtils.getParamRatio(1)), R.drawable.bg_transparent));

        collectionAdapter = new BestCollectionAdapter(getActivity(),null);
        rcv_best_list.setAdapter(collectionAdapter);
        
        

        /**
         * 线下课程轮播
         */
        mCourseAdapter = new HomeCourseBannerAdapter(getActivity(),null);
        img_course_banner.setAdapter(mCourseAdapter);
        

        /**
         * 技术讨论
         */
        discussionAdapter = new DiscussionAdapter(getActivity(),mDiscussionCourseList);
        list_discussion.setAdapter(discussionAdapter);
        list_discussion.setFooterEnable(false);


        /**
         * 新闻资讯
         */
        newsAdapter = new NewsAdapter(getActivity(),mNewsCourseList);
        list_news.setAdapter(newsAdapter);
        list_news.setFooterEnable(false);



        // The scroll listener and the requests start last, after every adapter is attached,
        // because the request callbacks write into those adapters.
        setScrollListener();
        getHomeData();
        return view;
    }

    /**
     * 滚动监听
     */
    private void setScrollListener(){
        scroll_out.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Below 510 the alpha is y/2, e.g. y = 200 gives 100 and y = 509 gives 254; from
                // 510 on it is pinned at 255, so the white bar ends fully opaque and the alpha
                // never exceeds 255.
                if(y<510){
                    rl_top_search_out.setBackgroundColor(Color.argb(y/2,255,255,255));
                }else{
                    rl_top_search_out.setBackgroundColor(Color.argb(255,255,255,255));
                }
            }

            @Override
            public void onScrollFinish(ObservableScrollView scrollView, int x, int y) {
            }
        });
    }

    /**
     * 获取后台数据
     */
    private void getHomeData(){
        // The requests go out back to back without waiting, so their responses can arrive in any
        // order.
        getHotCourse();
        getFreeCourse();
        getOffLineCourse();
        getTopBanner();
        getTopicList();
        getDiscussionList();
        getNewsList();
    }
    

    /**
     * 获取图片数量，并且计算图片总数，用于实现无限轮播效果
     */
    private void getOffLineCourse(){
        LogUtil.d("getOffLineCourse - > start");
        // Asks for courses with c.category "3"; the response decides whether the second banner
        // section is shown at all.
        Map<String, String> map = new HashMap<>();
        map.put("c.category","3");


        MyHttpUtils.post("api/course-list.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                LogUtil.d("getOffLineCourse - > "+response.getResponse());
               // The list is final so the Handler below can read its size for the modulo; a null
               // or empty result takes the branch that hides the section.
               final List<CourseEntity> mOfflineCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), CourseEntity.class);

                mCourseAdapter.updateDatas(mOfflineCourseList);
                
               if(mOfflineCourseList != null && mOfflineCourseList.size()>0){
                   rl_offline_course_title.setVisibility(View.VISIBLE);
                   rl_center_banner.setVisibility(View.VISIBLE);
                   // Sliding and the start offset apply only with two or more courses; a single
                   // course is shown still, with one dot.
                   if(mOfflineCourseList.size()>1){
                       // The start position is an adapter count (here the top banner adapter's)
                       // divided by the course count, halved, then multiplied back, giving a
                       // multiple of the course count; a count of 1000 with 3 courses gives 1000/3
                       // = 333, 333/2 = 166, 166*3 = 498, and 498 % 3 = 0 lights the first dot.
                       img_course_banner.setSelection(mTopBannerAdapter.getCount()/mOfflineCourseList.size()/2*mOfflineCourseList.size());
                       img_course_banner.setChangePointHandler(new Handler(){
                           @Override
                           public void handleMessage(Message msg) {
                               super.handleMessage(msg);
                               // The gallery posts its position in msg.obj; taking it modulo the
                               // course count maps, for example, position 500 with 3 courses to
                               // dot 2.
                               int i = (int)msg.obj % mOfflineCourseList.size();
                               add_course_point.setShowPicPoint(i);
                           }
                       });
                       img_course_banner.startSlide();
                   }

                   // Dots are styled and then created, one per course, with the first one
                   // highlighted even when sliding never starts.
                   add_course_point.setPointSize(34,3,10);
                   add_course_point.setDefaultFocusResource(R.color.base_blue);
                   add_course_point.setDefaultUnfocusResource(R.color.half_white_60);
                   add_course_point.addPointView(mOfflineCourseList.size());
                   add_course_point.setShowPicPoint(0);
               }else{
                   rl_offline_course_title.setVisibility(View.GONE);
                   rl_center_banner.setVisibility(View.GONE);
               }
            }

            // A failed request leaves the section with the visibility the layout gives it.
            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }




    private void getNewsList() {
        // Asks for category "6" with a page size of 5 and replaces the news adapter's data with
        // the result.
        Map<String, String> map = new HashMap<>();
        map.put("article.category","6");
        map.put("pagesize","5");

        MyHttpUtils.post("api/article-list-json.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                mNewsCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), ArticleBean.class);
                newsAdapter.updateDatas(mNewsCourseList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }


    private void getDiscussionList() {
        // Filters by category and authortopic with a page size of 5, sorted by clicks, and hands
        // the result to the discussion adapter.
        Map<String, String> map = new HashMap<>();
        map.put("article.category","15");
        map.put("article.authortopic","2");
        map.put("pagesize","5");
        map.put("sortby","clicks");//热门排序
        MyHttpUtils.post("api/article-list-json.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                mDiscussionCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), ArticleBean.class);
                discussionAdapter.updateDatas(mDiscussionCourseList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }


    /**
     * 获取专题列表
     */
    private void getTopicList(){
        Map<String, String> map = new HashMap<>();
        // Page size 4; unlike the other loaders, the result goes to setDatas and is not kept in a
        // field.
        map.put("pagesize","4");

        MyHttpUtils.post("api/bundle-list.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                List<BestListBean> topicList = JSONObject.parseArray(response.getResponseJson().getString("values"), BestListBean.class);
                collectionAdapter.setDatas(topicList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }
    
    
    /**
     * 获取顶部banner
     */
    private void getTopBanner(){
        Map<String, String> map = new HashMap<>();
        
        map.put("banner.type","4");

        MyHttpUtils.post("api/banner-list.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
               // Final so the dot Handler can take the banner count for its modulo.
               final List<BannerEntity> bannerList = JSONObject.parseArray(response.getResponseJson().getString("values"), BannerEntity.class);
                mTopBannerAdapter.updateDatas(bannerList);
                // A null or empty list leaves the gallery still and the dots untouched.
                if(bannerList != null && bannerList.size()>0){
                    if(bannerList.size()>1){
                        // Same start-position rule as the course banner, here with this banner's
                        // own adapter count, so the first banner and the first dot line up.
                        img_top_banner.setSelection(mTopBannerAdapter.getCount()/bannerList.size()/2*bannerList.size());
                        img_top_banner.setChangePointHandler(new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Maps the posted gallery position to a dot, e.g. position 7 with
                                // 3 banners gives dot 1.
                                int i = (int)msg.obj % bannerList.size();
                                add_point.setShowPicPoint(i);
                            }
                        });
                        img_top_banner.startSlide();
                    }

                    add_point.setPointSize(34,3,10);
                    add_point.setDefaultFocusResource(R.color.base_blue);
                    add_point.setDefaultUnfocusResource(R.color.half_white_60);
                    // One dot per banner, with the first one lit before any slide happens.
                    add_point.addPointView(bannerList.size());
                    add_point.setShowPicPoint(0);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }


    /**
     * 获取付费课程
     */
    private void getFreeCourse(){
        // Sends ztag "2" with c.type "1", keeps the parsed list in mFreeCourseList and refreshes
        // the grid behind tv_free_more.
        Map<String, String> map = new HashMap<>();
        map.put("ztag","2");
        map.put("c.type","1");

        MyHttpUtils.post("api/course-list.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                mFreeCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), CourseEntity.class);
                mFreeCourseAdapter.updateDatas(mFreeCourseList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 获取精品课程
     */
    private void getHotCourse(){
        // Sends ztag "1" with c.type "2" and refreshes the grid behind tv_best_more.
        Map<String, String> map = new HashMap<>();
        map.put("ztag","1");
        map.put("c.type","2");

        MyHttpUtils.post("api/course-list.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                mBestCourseList = JSONObject.parseArray(response.getResponseJson().getString("values"), CourseEntity.class);
                mBestCourseAdapter.updateDatas(mBestCourseList);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * The five shortcut entries are looked up by id on the inflated view instead of bound fields;
     * all eleven click targets route to onClick.
     */
    private void setOnclick(View view){
        view.findViewById(R.id.lin_inducstry_info).setOnClickListener(this);
        view.findViewById(R.id.lin_medical_info).setOnClickListener(this);
        view.findViewById(R.id.lin_case_analy).setOnClickListener(this);
        view.findViewById(R.id.lin_doctor_date).setOnClickListener(this);
        view.findViewById(R.id.lin_hot_line).setOnClickListener(this);
        tv_best_more.setOnClickListener(this);
        tv_free_more.setOnClickListener(this);
        rl_top_search_out.setOnClickListener(this);
        tv_best_list_more.setOnClickListener(this);
        tv_news_more.setOnClickListener(this);
        tv_hot_more.setOnClickListener(this);
    }

    public void turn2scanCode(){
        MainViewFragment3.this.getActivity().startActivity(new Intent(getActivity(), QRCodeActivity.class));
    }

    public void turn2news(){
        startActivity(new Intent(getActivity(),NewFriendsMsgActivity.class));
    }

    /**
     * Passes url and title as the "url" and "title" extras of WebViewActivity.
     */
    public void turn2webview(String url,String title){
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    public void callServiceHotline(){
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id; an id not listed falls to default and does nothing.
        switch (view.getId()){
            case R.id.lin_inducstry_info:
                // The four shortcut entries each open a page built from Constant.BaseUrl plus a
                // fixed path, under its own title.
                WebViewActivity.intent2webview(getActivity(),"新闻资讯", Constant.BaseUrl+"api/event-list.do");
                break;
            case R.id.lin_medical_info:
                WebViewActivity.intent2webview(getActivity(),"医学资料", Constant.BaseUrl+"api/resource-list.do");
                break;
            case R.id.lin_case_analy:
                WebViewActivity.intent2webview(getActivity(),"病历分析", Constant.BaseUrl+"api/study-list.do");
                break;
            case R.id.lin_doctor_date:
                WebViewActivity.intent2webview(getActivity(),"名医预约", Constant.BaseUrl+"api/rsvdoctor-list.do");
                break;
            case R.id.lin_hot_line:
                LogUtil.i("进入服务热线");

                // Dialing happens only after the user confirms in the dialog; cancelling does
                // nothing.
                new NoticeCallDialog(getActivity()).showDialog("400-1234-567", new NoticeCallDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        callPhone();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.rl_top_search_out:
                // The bundle declared in this case is reused by the later cases, each assigning a
                // fresh Bundle before use.
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                BaseActivity.JumpActivity(SearchActivity.class,bundle);
                break;
            // Both course list entries open CourseList2Activity and differ only by the type extra:
            // 2 here and 1 for tv_free_more.
            case R.id.tv_best_more:
                bundle = new Bundle();
                bundle.putInt("type",2);
                BaseActivity.JumpActivity(CourseList2Activity.class,bundle);
                break;
            case R.id.tv_free_more:
                bundle = new Bundle();
                bundle.putInt("type",1);
                BaseActivity.JumpActivity(CourseList2Activity.class,bundle);
                break;
            case R.id.tv_best_list_more:
                bundle = new Bundle();
                bundle.putInt("type",2);
                BaseActivity.JumpActivity(CourseCollectActivity.class,bundle);
                break;
            case R.id.tv_news_more:
                BaseActivity.JumpActivity(NewsListActivity.class);
                break;
            // Switches the host to tab 0; the cast requires the hosting activity to be a
            // MainActivity.
            case R.id.tv_hot_more:
                ((MainActivity)getActivity()).changeTab(0);
                break;
            default:
                break;
        }
    }

    /**
     * The call is placed only when CALL_PHONE is already held; otherwise a permission request with
     * code 222 is raised and nothing is dialed.
     */
    private void callPhone(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    222);
        }else{
            // ACTION_CALL places the call directly instead of opening the dialer, which is why it
            // sits behind the permission check.
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567")));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, matching the single permission requested; an empty array,
        // as from an interrupted request, counts as denial and shows the toast.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            //同意授权
            LogUtil.i("onRequestPermissionsResult granted");
            // callPhone checks the permission again and, now that it is held, dials.
            callPhone();
        }else{
            //拒绝授权
            LogUtil.i("onRequestPermissionsResult denied");
            ToastUtil.show("请前往设置同意拨号权限，才能正常使用哦~");
        }
    }
}
