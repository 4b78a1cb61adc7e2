/*
 * Builds the home screen. It inflates the layout, attaches two course-list adapters and two banner
 * adapters to their views, then starts four independent POST requests whose callbacks fill those
 * adapters. Both course lists come from the course-list endpoint and both image carousels from the
 * banner-list endpoint; only the request parameters tell them apart. Each banner callback also
 * builds a row of indicator dots and, when there are at least two images, starts automatic sliding
 * with a handler that keeps the highlighted dot in step. Taps on the shortcut rows go through one
 * shared click handler, which opens web pages, course lists or a call prompt.
 */
package cn.selnelix.app.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.CourseListActivity;
import cn.selnelix.app.activity.NewFriendsMsgActivity;
import cn.selnelix.app.activity.QRCodeActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.adapter.CourseItemAdapter;
import cn.selnelix.app.adapter.HomeTopBannerAdapter;
import cn.selnelix.app.bean.BannerEntity;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.widget.AddFocusPointView;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.NoticeCallDialog;
import cn.selnelix.app.widget.UGallery;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 主界面页面
 */
public class MainViewFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Each gallery is paired with the dot row below it: the top gallery with add_point, the center
     * gallery with add_center_point.
     */
    UGallery img_top_banner;
    AddFocusPointView add_point;
    LinearLayoutForListView list_best_course;
    LinearLayout lin_more;
    UGallery center_banner;
    AddFocusPointView add_center_point;
    LinearLayoutForListView list_free_course;
    LinearLayout lin_free_more;

    /**
     * The adapters are created once in onCreateView and kept in fields so the network callbacks
     * can replace their data later.
     */
    private CourseItemAdapter mBestCourseAdapter;
    private List<CourseEntity> mBestCourseList;
    private CourseItemAdapter mFreeCourseAdapter;
    private List<CourseEntity> mFreeCourseList;
    private HomeTopBannerAdapter mTopBannerAdapter;
    private HomeTopBannerAdapter mCenterBannerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it to the container.
        View inflate = inflater.inflate(R.layout.fragment_main_view2, container, false);
        ButterKnife.bind(this, inflate);

        // Registers this fragment as the single listener for every shortcut; onClick tells the
        // sources apart by view id.
        setOnclick(inflate);

        mBestCourseAdapter = new CourseItemAdapter(getActivity(), mBestCourseList);
        list_best_course.setAdapter(mBestCourseAdapter);
        mFreeCourseAdapter = new CourseItemAdapter(getActivity(), mFreeCourseList);
        list_free_course.setAdapter(mFreeCourseAdapter);

        // Both banner adapters start with no data; they get their list only when the matching
        // banner response arrives.
        mTopBannerAdapter = new HomeTopBannerAdapter(getActivity(), null);
        img_top_banner.setAdapter(mTopBannerAdapter);

        mCenterBannerAdapter = new HomeTopBannerAdapter(getActivity(), null);
        center_banner.setAdapter(mCenterBannerAdapter);

        // Runs last so that every adapter the callbacks update already exists when a response
        // comes in.
        getHomeData();

        return inflate;
    }

    /**
     * Starts four requests without waiting for any of them. Responses can arrive in any order,
     * which does not matter because each callback touches only its own adapter and views.
     */
    private void getHomeData() {
        getHotCourse();
        getFreeCourse();
        getTopBanner();
        getCenterBanner();
    }

    private void getCenterBanner() {
        Map<String, String> reqmap = new HashMap<>();
        // This banner.type value is the only difference between this request and the top-banner
        // request, which sends 4.
        reqmap.put("banner.type", "5");
        MyHttpUtils.post("api/banner-list.do", reqmap, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                String values =
                        response.getResponseJson().getString("values");
                // Declared final because the Handler below captures it and uses its size for the
                // modulo.
                final List<BannerEntity> bannerEntities =
                        JSONObject.parseArray(values, BannerEntity.class);

                // The adapter is updated before the size check, so an empty result still reaches
                // it.
                mCenterBannerAdapter.updateDatas(bannerEntities);

                // With a null or empty list, no dots are added and no sliding starts.
                if (bannerEntities != null && bannerEntities.size() > 0) {
                    if (bannerEntities.size() > 1) {
                        // Picks a start position near the middle of the adapter's range that is an
                        // exact multiple of the banner count. For example, with a count of 1000
                        // and 3 banners: 1000/3 = 333, 333/2 = 166, 166*3 = 498. Because 498 % 3 =
                        // 0, the gallery opens on the first banner, which matches dot 0.
                        center_banner.setSelection((mCenterBannerAdapter.getCount() / bannerEntities.size()) / 2 * bannerEntities.size());
                        center_banner.setChangePointHandler(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // msg.obj carries the gallery position as an Integer. Taking it
                                // modulo the banner count maps it to a dot; for example, position
                                // 500 with 3 banners lights dot 2.
                                int position = ((Integer) msg.obj).intValue() % bannerEntities.size();
                                add_center_point.setShowPicPoint(position);
                            }
                        });
                        // Only two or more banners slide automatically; a single banner stays
                        // still but still gets one dot below.
                        center_banner.startSlide();
                    }
                    add_center_point.setPointSize(10, 10, 5);
                    add_center_point.setDefaultFocusResource(R.drawable.bg_circle_blue);
                    add_center_point.setDefaultUnfocusResource(R.drawable.bg_circle_gray);
                    // Adds one dot per banner, then highlights the first, which matches the start
                    // position chosen above.
                    add_center_point.addPointView(bannerEntities.size());
                    add_center_point.setShowPicPoint(0);
                }
            }
        });
    }

    private void getTopBanner() {
        Map<String, String> reqmap = new HashMap<>();
        reqmap.put("banner.type", "4");
        MyHttpUtils.post("api/banner-list.do", reqmap, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                String values = response.getResponseJson().getString("values");
                final List<BannerEntity> bannerEntities =
                        JSONObject.parseArray(values, BannerEntity.class);

                mTopBannerAdapter.updateDatas(bannerEntities);

                if (bannerEntities != null && bannerEntities.size() > 0) {
                    if (bannerEntities.size() > 1) {
                        // Uses the same centring rule as the center banner, so position modulo
                        // size is 0 and the first dot is correct.
                        img_top_banner.setSelection((mTopBannerAdapter.getCount() / bannerEntities.size()) / 2 * bannerEntities.size());
                        img_top_banner.setChangePointHandler(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                int position = ((Integer) msg.obj).intValue() % bannerEntities.size();
                                add_point.setShowPicPoint(position);
                            }
                        });
                        img_top_banner.startSlide();
                    }
                    // The top row uses its own dot size and white colour resources, where the
                    // center row uses the blue and gray circle drawables.
                    add_point.setPointSize(34, 3, 10);
                    add_point.setDefaultFocusResource(R.color.white);
                    add_point.setDefaultUnfocusResource(R.color.half_white_60);
                    add_point.addPointView(bannerEntities.size());
                    add_point.setShowPicPoint(0);
                }
            }
        });
    }

    private void getFreeCourse() {
        Map<String, String> reqmap = new HashMap<>();
        // Free courses send ztag 2 and c.type 1, while hot courses send ztag 1 and c.type 2. The
        // "more" rows in onClick pass the same c.type numbers as their type extra.
        reqmap.put("ztag", "2");
        reqmap.put("c.type", "1");
        MyHttpUtils.post("api/course-list.do", reqmap,new MyCommonCallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                String list_free=response.getResponseJson().getString("values");
                List<CourseEntity> courseEntities = JSONObject.parseArray(list_free, CourseEntity.class);
                // Replaces the list with whatever was parsed from the values field of the
                // response.
                mFreeCourseAdapter.updateDatas(courseEntities);
            }
        });

    }

    private void getHotCourse() {
        Map<String, String> reqmap = new HashMap<>();
        reqmap.put("ztag", "1");
        reqmap.put("c.type", "2");
        MyHttpUtils.post("api/course-list.do", reqmap, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                String list_best=response.getResponseJson().getString("values");
                List<CourseEntity> courseEntities = JSONObject.parseArray(list_best, CourseEntity.class);
                // Fills the best-course list, whose "more" row opens CourseListActivity with type
                // 2.
                mBestCourseAdapter.updateDatas(courseEntities);
            }
        });

    }

    private void setOnclick(View inflate) {
        // The five shortcut rows are looked up by id in the inflated view; the two "more" rows use
        // the fields instead.
        inflate.findViewById(R.id.lin_inducstry_info).setOnClickListener(this);
        inflate.findViewById(R.id.lin_medical_info).setOnClickListener(this);
        inflate.findViewById(R.id.lin_case_analy).setOnClickListener(this);
        inflate.findViewById(R.id.lin_doctor_date).setOnClickListener(this);
        inflate.findViewById(R.id.lin_hot_line).setOnClickListener(this);
        lin_more.setOnClickListener(this);
        lin_free_more.setOnClickListener(this);
    }

    public void callServiceHotline() {

    }

    public void turn2scanCode() {
        // Starts the QR code screen from the host activity rather than through the fragment.
        getActivity().startActivity(new Intent(getActivity(), QRCodeActivity.class));
    }

    public void turn2news() {
        startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
    }

    public void turn2webview(String url, String title) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Passes the page address and heading as extras under the keys url and title.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_hot_line:
                LogUtil.i("进入服务热线");
                // Shows the hotline number in a dialog; the call is placed only if the user
                // confirms, and cancelling does nothing.
                new NoticeCallDialog(getActivity()).showDialog("400-1234-567", new NoticeCallDialog.OnClickListener() {
                    @Override
                    public void onOk() {
                        // ACTION_CALL dials straight away instead of opening the dialer, and
                        // Android allows it only when the app holds the call-phone permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.lin_inducstry_info:
                // Each info shortcut opens an in-app web page whose address is Constant.BaseUrl
                // joined to an endpoint path, with the Chinese label as its title.
                WebViewActivity.intent2webview(getActivity(), "新闻资讯", Constant.BaseUrl + "api/event-list.do");
                break;
            case R.id.lin_medical_info:
                WebViewActivity.intent2webview(getActivity(), "医学资料", Constant.BaseUrl + "api/resource-list.do");
                break;
            case R.id.lin_case_analy:
                WebViewActivity.intent2webview(getActivity(), "病历分析", Constant.BaseUrl + "api/study-list.do");
                break;
            case R.id.lin_doctor_date:
                WebViewActivity.intent2webview(getActivity(), "名医预约", Constant.BaseUrl + "api/rsvdoctor-list.do");
                break;
            case R.id.lin_more:
                Bundle bundle = new Bundle();
                // Type 2 matches the c.type sent for the best-course list, so the full list page
                // lines up with this section.
                bundle.putInt("type", 2);
                BaseActivity.JumpActivity(CourseListActivity.class, bundle);
                break;
            case R.id.lin_free_more:
                Bundle bundle2 = new Bundle();
                // Type 1 matches the c.type sent for the free-course list.
                bundle2.putInt("type", 1);
                BaseActivity.JumpActivity(CourseListActivity.class, bundle2);
                break;
        }

    }


}
