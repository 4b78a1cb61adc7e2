/*
 * Builds the home screen of tiles, a banner pager and quick actions, and turns taps into
 * navigation: some taps start activities directly, others post a CommonEvent on the default
 * EventBus for a subscriber to act on. A presenter supplied through setPresenter is started from
 * onCreateView and can call back into showBanner and the turn2 methods. setPresenter must
 * therefore run before the view is created. The banner pager's height is fixed once from its
 * measured width just before its first draw.
 */
package cn.selnelix.app.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.ChatActivity;
import cn.selnelix.app.activity.NewFriendsMsgActivity;
import cn.selnelix.app.activity.QRCodeActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.contract.MainViewContract;
import cn.selnelix.app.domain.eventbus.CommonEvent;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.MyViewPager;
import cn.selnelix.app.widget.ShowOpenGPSDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainViewFragment extends BaseFragment implements MainViewContract.View,
        View.OnClickListener {

    RelativeLayout rl_experts;
    RelativeLayout rl_video;
    RelativeLayout rl_study_data;
    RelativeLayout rl_case_resource;
    RelativeLayout rl_communicate;
    MyViewPager mvp;
    RelativeLayout rl_kefu;
    LinearLayout lin_service_hotline;
    ImageView bt_scan_code;
    RelativeLayout rl_news;
    ImageView iv_news_redpoint;

    /**
     * Set only through setPresenter and null until then, so calling start on it in onCreateView
     * would throw a NullPointerException.
     */
    private MainViewContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_view, container, false);
        ButterKnife.bind(this, view);

        // Every clickable view routes to this fragment's onClick, which dispatches on the view id.
        rl_experts.setOnClickListener(this);
        rl_video.setOnClickListener(this);
        rl_study_data.setOnClickListener(this);
        rl_case_resource.setOnClickListener(this);
        rl_communicate.setOnClickListener(this);
        rl_kefu.setOnClickListener(this);
        lin_service_hotline.setOnClickListener(this);
        bt_scan_code.setOnClickListener(this);
        rl_news.setOnClickListener(this);

        // Size the banner to a 54:19 aspect ratio once its width is known
        mvp.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Guards the one-time resize: the listener is never removed, so it keeps running
            // before every draw but changes the height only on the first pass.
            private boolean hasMeasure;

            @Override
            public boolean onPreDraw() {
                if (!hasMeasure) {
                    // The width is divided by 54 before multiplying, so integer division
                    // truncates: a width of 1080 gives 20 * 19 = 380, while 1000 gives 18 * 19 =
                    // 342 rather than about 351.
                    mvp.getLayoutParams().height =
                            mvp.getWidth() / 54 * 19;
                    hasMeasure = true;
                }
                return true;
            }
        });

        mPresenter.start();

        return view;
    }

    @Override
    public void callServiceHotline() {

    }

    @Override
    public void turn2scanCode() {
        getActivity().startActivity(new Intent(getActivity(), QRCodeActivity.class));
    }

    @Override
    public void turn2news() {
        startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
    }

    @Override
    public void turn2webview(String url, String title) {
        // Shared by banner clicks and any other caller; the address and title travel as string
        // extras keyed url and title.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void showBanner(List<String> imageList, List<String> urlList) {
        mvp.setList(imageList, urlList);
        mvp.setOnItemClikListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked item's tag becomes the address to open, with a fixed title, so each
                // banner item must carry a non-null tag or toString throws.
                turn2webview(v.getTag().toString(), "示例医学");
            }
        });
    }

    @Override
    public void setPresenter(MainViewContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_experts:
                LogUtil.i("进入专家介绍");
                // Each of the four content tiles posts a CommonEvent with code 1 whose message is
                // Constant.BaseUrl plus a tile-specific API path; opening that address is left to
                // whichever EventBus subscriber handles the event.
                CommonEvent commonEvents=new CommonEvent(1);
                commonEvents.setMessage(Constant.BaseUrl+"api/rsvdoctor-list.do");
                EventBus.getDefault().post(commonEvents);
                break;
            case R.id.rl_video:
                LogUtil.i("专家视频");
                CommonEvent commonEvent1=new CommonEvent(1);
                commonEvent1.setMessage(Constant.BaseUrl+"api/video-list.do");
                EventBus.getDefault().post(commonEvent1);
                break;
            case R.id.rl_study_data:
                LogUtil.i("进入学习资料");
                CommonEvent commonEvent2=new CommonEvent(1);
                commonEvent2.setMessage(Constant.BaseUrl+"api/resource-list.do");
                EventBus.getDefault().post(commonEvent2);
                break;
            case R.id.rl_case_resource:
                LogUtil.i("进入病历库");
                CommonEvent commonEvent3=new CommonEvent(1);
                commonEvent3.setMessage(Constant.BaseUrl+"api/study-list.do");
                EventBus.getDefault().post(commonEvent3);
                break;
            case R.id.rl_communicate:
                LogUtil.i("进入交流");
                // Code 0 is posted with no message, unlike the URL-carrying code 1 events.
                CommonEvent commonEvent=new CommonEvent(0);
                EventBus.getDefault().post(commonEvent);
                break;
            case R.id.rl_kefu:
                // Opens a chat whose peer id is derived from Constant.KEFU_ID by
                // Utils.getHxUsername.
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId",
                        Utils.getHxUsername(Constant.KEFU_ID)));
                break;
            case R.id.lin_service_hotline:
                LogUtil.i("进入服务热线");
                // The call is placed only after confirmation in the dialog; cancelling just
                // dismisses it.
                new ShowOpenGPSDialog(false).showOpenGPSDialog(getActivity(), 0, "确定拨打服务热线吗？",
                        "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                            @Override
                            public void myCancleClick(AlertDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void myOkClick(AlertDialog dialog) {
                                // ACTION_CALL dials at once without the dialer asking, and needs
                                // the CALL_PHONE permission or startActivity throws a
                                // SecurityException.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.bt_scan_code:
                turn2scanCode();
                break;
            case R.id.rl_news:
                turn2news();
                break;
            default:
                break;
        }
    }

    /**
     * Exposes the unread indicator image so code outside the fragment can change it.
     */
    public ImageView getUnreadPoint() {
        return iv_news_redpoint;
    }
}
