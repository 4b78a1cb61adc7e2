/*
 * Builds the home screen, then fills it from three server requests. The parts are a six-entry
 * column grid, a horizontal strip of clinical tags, an auto-sliding banner with page dots, and a
 * short news list. onCreateView binds the views and wires the adapters first, then fires the
 * banner, news and tag requests, whose callbacks push parsed lists into those adapters. Clicks on
 * the search entries open AllSearchActivity with a level, column index or type plus the shared
 * static column list. The scan and phone paths check a runtime permission first, and
 * onRequestPermissionsResult re-runs the same method once the permission is granted.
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
import android.widget.ImageView;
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
import cn.selnelix.app.activity.scan.ScanActivity;
import cn.selnelix.app.adapter.ClinicalAdapter;
import cn.selnelix.app.adapter.ColumnAdapter;
import cn.selnelix.app.adapter.HomeTopBannerAdapter;
import cn.selnelix.app.adapter.NewsAdapter;
import cn.selnelix.app.bean.ArticleBean;
import cn.selnelix.app.bean.BannerEntity;
import cn.selnelix.app.bean.ClinicalTagBean;
import cn.selnelix.app.bean.ColumnBean;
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
import cn.selnelix.app.widget.UGallery;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.walid.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 主页-首页
 *
 */
public class MainCollageFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Views injected by ButterKnife.bind in onCreateView; they are null before that call and are
     * set back to null by the binding's unbind.
     */
    @BindView(R.id.scroll_out)
    ObservableScrollView scroll_out;
    @BindView(R.id.lin_search)
    View lin_search;
    @BindView(R.id.rl_top_search_out)
    View rl_top_search_out;
    @BindView(R.id.iv_scan)
    ImageView iv_scan;
    @BindView(R.id.img_top_banner)
    UGallery img_top_banner;
    @BindView(R.id.add_point)
    AddFocusPointView add_point;
    @BindView(R.id.grid_content)
    AutoGridView grid_content;
    @BindView(R.id.rcv_clinical)
    RecyclerView rcv_clinical;
    @BindView(R.id.tv_news_more)
    TextView tv_news_more;
    @BindView(R.id.list_news)
    LinearLayoutForListView list_news;


    /**
     * Static, so every instance shares one list; initColumn replaces it on each onCreateView, and
     * that same list object is handed to ClinicalAdapter and put into every search bundle as
     * "columnList".
     */
    public static ArrayList<ColumnBean> sColumnList; //专栏列表
    private HomeTopBannerAdapter mTopBannerAdapter;
    private List<ArticleBean> mNewsCourseList; //动态文章列表
    private NewsAdapter newsAdapter;
    private ClinicalAdapter clinicalAdapter;
    private List<ClinicalTagBean> clinicalTagList; //临床标签列表

    /**
     * Order matters here: bind must run before any view field is touched, initColumn must run
     * before initClinical because initClinical passes sColumnList to its adapter, and newsAdapter
     * must exist before getHomeData so the news callback has an adapter to update.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_collage, container, false);
        ButterKnife.bind(this, view);

        setOnclick(view);

        // The adapter starts with no data; a tap passes the tapped item's gotourl to
        // UrlTools.processAction only when the item exists and the URL is non-empty.
        mTopBannerAdapter = new HomeTopBannerAdapter(getActivity(), null);
        img_top_banner.setAdapter(mTopBannerAdapter);
        img_top_banner.setOnItemClickListener((parent, imageView, position, id) -> {
            if (mTopBannerAdapter != null && mTopBannerAdapter.getItem(position) != null) {
                if (!TextUtils.isEmpty(mTopBannerAdapter.getItem(position).getGotourl())) {
                    UrlTools.processAction(mTopBannerAdapter.getItem(position).getGotourl());
                }
            }
        });

        initColumn();
        initClinical();

        // mNewsCourseList is still null at this point on first creation; the real list arrives
        // later through updateDatas in getNewsList.
        newsAdapter = new NewsAdapter(getActivity(), mNewsCourseList);
        list_news.setAdapter(newsAdapter);
        list_news.setFooterEnable(false);

        setScrollListener();

        getHomeData();
        AutoUtils.autoInitParams(view);
        return view;
    }
    /**
     * Starts the strip empty, lays it out horizontally, gives it the column list built just
     * before, then requests the tags.
     */
    private void initClinical() {
        clinicalAdapter = new ClinicalAdapter(getActivity(), null);
        clinicalAdapter.setColumnList(sColumnList);
        rcv_clinical.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rcv_clinical.setAdapter(clinicalAdapter);
        getClinicalList();
    }
    /**
     * Posts with no parameters; on success the "values" array becomes ClinicalTagBean objects. The
     * adapter is only replaced for a non-empty list, so an empty reply keeps whatever tags were
     * shown; on failure the server's "msg" is shown as a toast.
     */
    private void getClinicalList(){
        MyHttpUtils.post("api/tag-list.do", null, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if(response.isSuccess()){
                    clinicalTagList = JSONObject.parseArray(response.getParam("values"),ClinicalTagBean.class);
                    if(clinicalAdapter!=null && clinicalTagList !=null && clinicalTagList.size()>0) {
                        clinicalAdapter.setDatas(clinicalTagList);
                    }
                }else{
                    ToastUtil.show(response.getParam("msg"));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //初始化专栏
    private void initColumn() {
        // Capacity 6 matches the six entries added below. Their order is the position index sent
        // as "searchColumn" when a grid cell is tapped, so reordering them changes which column a
        // tap selects.
        sColumnList = new ArrayList<>(6);
        ColumnBean columnBean = new ColumnBean();
        columnBean.name = "\u7cbe\u54c1\u89c6\u9891";
        columnBean.tips = "\u805a\u96c6\u4e34\u5e8a\u6743\u5a01\u8bb2\u5ea7";
        columnBean.logoRes = R.mipmap.icon_video;
        columnBean.categoryId = "16";
        sColumnList.add(columnBean);

        columnBean = new ColumnBean();
        columnBean.name = "\u75c5\u4f8b\u89e3\u6790";
        columnBean.tips = "\u68b3\u7406\u8bca\u7597\u601d\u8def";
        columnBean.categoryId = "2";
        columnBean.logoRes = R.mipmap.icon_doctor;
        sColumnList.add(columnBean);

        columnBean = new ColumnBean();
        columnBean.name = "\u57fa\u5c42\u533b\u751f\u56ed\u5730";
        columnBean.tips = "\u592f\u5b9e\u57fa\u7840 \u89c4\u8303\u8bca\u7597";
        columnBean.categoryId = "8";
        columnBean.logoRes = R.mipmap.icon_book;
        sColumnList.add(columnBean);

        columnBean = new ColumnBean();
        columnBean.name = "\u8d44\u6599\u56ed\u5730";
        columnBean.tips = "\u6587\u732e\u6307\u5357\u7cbe\u9009";
        columnBean.categoryId = "1";
        columnBean.logoRes = R.mipmap.icon_zili;
        sColumnList.add(columnBean);

        columnBean = new ColumnBean();
        columnBean.name = "\u4e34\u5e8a\u5b9e\u8df5\u8bad\u7ec3\u8425";
        columnBean.tips = "\u5fc3\u7535\u56fe \u6297\u51dd\u7b49";
        columnBean.categoryId = "14";
        columnBean.logoRes = R.mipmap.icon_news2;
        sColumnList.add(columnBean);

        columnBean = new ColumnBean();
        columnBean.name = "\u5176\u4ed6";
        columnBean.tips = "\u66f4\u591a\u5b66\u4e60\u5185\u5bb9";
        columnBean.categoryId = "4";
        columnBean.logoRes = R.mipmap.icon_orther;
        sColumnList.add(columnBean);

        ColumnAdapter adapter = new ColumnAdapter(getActivity(), sColumnList);
        grid_content.setAdapter(adapter);
        // The tapped cell's position is sent together with the whole list, so the receiver can
        // look up the chosen column by index.
        grid_content.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle=new Bundle();
            bundle.putInt("searchColumn",position);
            bundle.putParcelableArrayList("columnList",sColumnList);
            BaseActivity.JumpActivity(AllSearchActivity.class,bundle);
        });
    }

    /**
     * Fades the top search bar in as the page scrolls down.
     */
    private void setScrollListener() {
        scroll_out.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha is y/2, so the bar goes from transparent at y=0 to 254 just below 510, and
                // from 510 on it is solid white. For example, y=200 gives alpha 100.
                if (y < 510) {
                    rl_top_search_out.setBackgroundColor(Color.argb(y / 2, 255, 255, 255));
                } else {
                    rl_top_search_out.setBackgroundColor(0xffffffff);
                }
            }

            @Override
            public void onScrollFinish(ObservableScrollView scrollView, int x, int y) {

            }
        });
    }
    /**
     * The two requests run independently; neither waits for the other or depends on which answers
     * first.
     */
    private void getHomeData() {
        getTopBanner(); //头部轮播
        getNewsList(); //动态
    }

    //动态
    private void getNewsList() {
        // Asks for category "6" with page size "5", both sent as strings; the parsed "values" list
        // replaces the adapter's previous list.
        Map<String, String> params = new HashMap<>();
        params.put("article.category", "6");
        params.put("pagesize", "5");
        MyHttpUtils.post("api/article-list-json.do", params, new MyCommonCallBack() {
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

    //头部Banner
    private void getTopBanner(){
        // Requests banners of type "2".
        Map<String,String> params = new HashMap<>();
        params.put("banner.type","2");
        MyHttpUtils.post("api/banner-list.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                List<BannerEntity> bannerList = JSONObject.parseArray(response.getResponseJson().getString("values"), BannerEntity.class);
                // The adapter is updated first; the dots and sliding below are set up only when
                // the list is non-empty.
                mTopBannerAdapter.updateDatas(bannerList);
                if (bannerList != null && bannerList.size() > 0) {
                    // With a single banner there is no sliding and no dot handler, but one dot is
                    // still drawn below.
                    if (bannerList.size() > 1) {
                        // Integer division makes the start position a multiple of the banner
                        // count, so it maps to banner 0. For example, a count of 1000 with 3
                        // banners gives 1000/3=333, then 333/2=166, then 166*3=498, and 498%3=0.
                        img_top_banner.setSelection(mTopBannerAdapter.getCount() / bannerList.size() / 2 * bannerList.size());
                        img_top_banner.setChangePointHandler(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // msg.obj carries the gallery position; the modulo folds it onto a
                                // dot index from 0 to size-1.
                                int now = ((int) msg.obj) % bannerList.size();
                                add_point.setShowPicPoint(now);
                            }
                        });
                        img_top_banner.startSlide();
                    }
                    // Dot size and colours are set before addPointView creates one dot per banner;
                    // setShowPicPoint(0) highlights the first dot, matching the start position
                    // chosen above.
                    add_point.setPointSize(34, 3, 10);
                    add_point.setDefaultFocusResource(R.color.base_blue);
                    add_point.setDefaultUnfocusResource(R.color.half_white_60);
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
     * The three level entries are looked up by id rather than bound as fields; every listener here
     * routes to onClick.
     */
    private void setOnclick(View view) {

        view.findViewById(R.id.lin_primary).setOnClickListener(this);
        view.findViewById(R.id.lin_major).setOnClickListener(this);
        view.findViewById(R.id.lin_best).setOnClickListener(this);
        lin_search.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
        tv_news_more.setOnClickListener(this);
    }

    /**
     * 扫码
     */
    public void turn2scanCode() {
        // Opens QRCodeActivity directly, without the camera permission check that startScan
        // performs.
        getActivity().startActivity(new Intent(getActivity(), QRCodeActivity.class));
    }

    /**
     * 消息
     */
    public void turn2news() {
        startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
    }

    /**
     * 跳转至 webview
     */
    public void turn2webview(String url, String title) {
        // The target reads its extras under the keys "url" and "title".
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // A fresh bundle per click. The three level entries differ only in "searchLevel" 2, 1 or
        // 0, and the search bar sends "type" 1 instead of a level.
        Bundle bundle=new Bundle();
        switch (view.getId()) {
            case R.id.lin_best:
                bundle.putInt("searchLevel",2);
                bundle.putParcelableArrayList("columnList",sColumnList);
                BaseActivity.JumpActivity(AllSearchActivity.class,bundle);
                break;
            case R.id.lin_major:
                bundle.putInt("searchLevel",1);
                bundle.putParcelableArrayList("columnList",sColumnList);
                BaseActivity.JumpActivity(AllSearchActivity.class,bundle);
                break;
            case R.id.lin_primary:
                bundle.putInt("searchLevel",0);
                bundle.putParcelableArrayList("columnList",sColumnList);
                BaseActivity.JumpActivity(AllSearchActivity.class,bundle);
                break;
            case R.id.lin_search:
                bundle.putInt("type",1);
                bundle.putParcelableArrayList("columnList",sColumnList);
                BaseActivity.JumpActivity(AllSearchActivity.class,bundle);
                break;
            case R.id.iv_scan:
                startScan();
                break;
            case R.id.lin_hot_line:
                LogUtil.i("进入服务热线");
                // The dialog shows the hotline; OK goes through callPhone, which handles the
                // permission request.
                NoticeCallDialog dialog = new NoticeCallDialog(getActivity());
                dialog.showDialog("400-1234-567", new NoticeCallDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        callPhone();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_best_list_more:
                bundle.putInt("type",2);
                BaseActivity.JumpActivity(CourseCollectActivity.class,bundle);
                break;
            case R.id.tv_best_more:
                bundle.putInt("type",2);
                BaseActivity.JumpActivity(CourseList2Activity.class,bundle);
                break;
            case R.id.tv_free_more:
                bundle.putInt("type",1);
                BaseActivity.JumpActivity(CourseList2Activity.class,bundle);
                break;
            case R.id.tv_hot_more:
                ((MainActivity) getActivity()).changeTab(0);
                break;
            case R.id.tv_news_more: //动态-更多
                BaseActivity.JumpActivity(NewsListActivity.class);
                break;
        }
    }

    /**
     * Without CALL_PHONE it requests the permission with code 222 and returns; the call is then
     * placed from onRequestPermissionsResult once granted. ACTION_CALL dials at once, with no
     * dialer confirmation.
     */
    private void callPhone(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // 未授权时申请权限
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 222);
            return;
        }
        //直接call
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4001234567"));
        startActivity(intent);
    }

    /**
     * Uses the same request-then-retry pattern as callPhone, with code 333 for CAMERA.
     */
    private void startScan() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 未授权时申请权限
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 333);
            return;
        }


        // Configures the zxing integrator: ScanActivity as the capture screen, QR codes only,
        // camera id 0, no beep and no saved barcode image. initiateScan starts the scan on the
        // host activity for a result.
        IntentIntegrator intentIntegrator = new IntentIntegrator(getActivity());
        intentIntegrator.setCaptureActivity(ScanActivity.class);
        //设置要扫描的条码类型，也可以选择预设条件
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        intentIntegrator.setPrompt(""); //底部的提示文字，设为""可以置空
        intentIntegrator.setCameraId(0); //前置或者后置摄像头
        intentIntegrator.setBeepEnabled(false); //扫描成功的[咘]声音
        intentIntegrator.setBarcodeImageEnabled(false);
        intentIntegrator.initiateScan();
    }

    /**
     * The request codes match those used in callPhone (222) and startScan (333). Only
     * grantResults[0] is checked because each request asks for a single permission; when granted,
     * the original method is re-run, and when denied, a toast points the user to settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 222:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("onRequestPermissionsResult granted");
                    callPhone();
                    // 允许权限，有调用权限代码
                } else {
                    LogUtil.i("onRequestPermissionsResult denied");
                    ToastUtil.show("请前往设置同意拨号权限，才能正常使用哦~");
                    // 不允许权限
                }
                break;
            case 333:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("onRequestPermissionsResult granted");
                    startScan();
                    // 允许权限，有调用权限代码
                } else {
                    LogUtil.i("onRequestPermissionsResult denied");
                    ToastUtil.show("请前往设置同意相机，才能正常扫描哦~");
                    // 不允许权限
                }
                break;
        }
    }

    /**
     * Has no body; calling it does nothing.
     */
    public void callServiceHotline() {

    }


}
