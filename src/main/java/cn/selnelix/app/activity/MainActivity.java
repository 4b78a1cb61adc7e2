/*
 * Main screen holding five tab fragments in one container. A tab switch hides the current fragment
 * and shows the chosen one, adding it the first time, so each fragment keeps its state. Tab clicks
 * are handed to the presenter, and an EventBus CommonEvent also switches tabs. The notice count on
 * the mine tab comes from the letter list fetched in each onResume and from a broadcast that sets
 * it to 1. Activity results and permission results are forwarded to the fragments.
 */
package cn.selnelix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.bean.NoticeEntity;
import cn.selnelix.app.contract.MainContract;
import cn.selnelix.app.domain.eventbus.CommonEvent;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.presenter.MainPresenter;
import cn.selnelix.app.presenter.MinePresenter;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.UrlTools;
import cn.selnelix.app.view.DiscussionFragment;
import cn.selnelix.app.view.FoundFragment;
import cn.selnelix.app.view.MainCollageFragment;
import cn.selnelix.app.view.MainMarketFragment;
import cn.selnelix.app.view.MineFragment2;
import okhttp3.Call;

/**
 * 主页：五个标签页（交流、发现、首页、课程、我的）
 */
public class MainActivity extends BaseActivity implements MainContract.View {
    @BindView(R.id.tab1)
    RelativeLayout rl_chat;
    @BindView(R.id.tab2)
    RelativeLayout rl_found;
    @BindView(R.id.tab3)
    RelativeLayout rl_main;
    @BindView(R.id.tab4)
    RelativeLayout rl_friends;
    @BindView(R.id.tab5)
    RelativeLayout rl_mine;

    /**
     * Assigned through setPresenter, not in onCreate. The tab listeners dereference it, so it must
     * be set before the first click.
     */
    private MainContract.Presenter mPresenter;
    private Fragment[] fragments;
    /**
     * -1 means no fragment is shown yet, so the first replaceFragment has nothing to hide.
     */
    private int currentIndex = -1;
    private FoundFragment foundFragment;
    private MineFragment2 mineFragment;

    /**
     * Any broadcast with the notice action sets the mine tab's notice to 1 instead of a count.
     */
    private BroadcastReceiver noticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotice(1);
        }
    };

    /** 未登录时提示去登录，已登录返回true */
    public static boolean checkLoginAndAlert(final Context context) {
        // Returns true at once when logged in. Otherwise it shows a dialog whose positive button
        // opens LoginActivity and returns false without waiting for the choice.
        if (PreferenceUtil.getInstance().getIsLogin()) {
            return true;
        }
        new AlertDialog.Builder(context).setMessage("您还没有登录，请先登录")
                .setPositiveButton("去登录", (dialog, which) -> context.startActivity(new Intent(context, LoginActivity.class)))
                .setNegativeButton("取消", null).show();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The presenter is not stored here; the view receives it through setPresenter.
        new MainPresenter(this);
        foundFragment = new FoundFragment(Constant.BaseUrl + "api/event-list.do");
        mineFragment = new MineFragment2();
        new MinePresenter(mineFragment);
        // The array order fixes the tab indexes used everywhere: 0 discussion, 1 found, 2 collage,
        // 3 market, 4 mine, matching tab1 to tab5.
        fragments = new Fragment[]{new DiscussionFragment(), foundFragment, new MainCollageFragment(), new MainMarketFragment(), mineFragment};
        RelativeLayout[] tabs = {rl_chat, rl_found, rl_main, rl_friends, rl_mine};
        for (RelativeLayout tab : tabs) {
            tab.setOnClickListener(v -> mPresenter.onTabClick(v));
        }
        // The page opens on index 2.
        replaceFragment(2);
        EventBus.getDefault().register(this);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(noticeReceiver, new IntentFilter("cn.selnelix.app.activity.notice.hasnew"));
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void replaceFragment(int index) {
        // Selecting the tab already shown does nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
        }
        // The fragment is added only the first time; later visits show the existing instance.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.fl_content, fragments[index]);
        }
        transaction.commit();
        RelativeLayout[] tabs = {rl_chat, rl_found, rl_main, rl_friends, rl_mine};
        for (int i = 0; i < tabs.length; i++) {
            // Only the selected tab's view gets the selected state.
            tabs[i].setSelected(i == index);
        }
        currentIndex = index;
    }

    public void changeTab(int index) {
        replaceFragment(index);
    }

    public void updateNotice(int noticeNum) {
        mineFragment.setNotice(noticeNum);
    }

    /** 未读消息数：消息中心里未读（status 不为 3）的消息 */
    @Override
    protected void onResume() {
        super.onResume();
        if (!PreferenceUtil.getInstance().getIsLogin()) return;
        // Fetched on every resume while logged in. A failed response or a network error leaves the
        // current count as it is.
        MyHttpUtils.post("api/letter-list.do", null, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (!response.isSuccess()) return;
                List<NoticeEntity> notices = JSON.parseArray(response.getParam("values"), NoticeEntity.class);
                int unread = 0;
                for (NoticeEntity notice : notices) {
                    // Counts every letter whose status is not 3; statuses 3, 1, 3, 0 give an
                    // unread count of 2.
                    if (notice.getStatus() != 3) unread++;
                }
                updateNotice(unread);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    @Subscribe
    public void onEvent(CommonEvent event) {
        // The event type is used as the tab index. For type 1 the message is set as the found
        // tab's URL before the switch.
        if (event.getType() == 1) {
            foundFragment.setCurrentUrl(event.getMessage());
        }
        changeTab(event.getType());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment that has been added gets the result, visible or not.
        for (Fragment f : fragments) {
            if (f.isAdded()) f.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            mineFragment.refresh(); // 资料修改后
        }
        // Each result is also parsed as a ZXing scan. Scanned content that processScan does not
        // handle is shown as plain text.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null && !UrlTools.processScan(this, scan.getContents())) {
            new AlertDialog.Builder(this).setTitle("扫描结果").setMessage(scan.getContents()).setPositiveButton("确定", null).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragments[currentIndex].onRequestPermissionsResult(requestCode, permissions, grantResults); // 只交给发起请求的当前标签页
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the found tab the fragment gets the key first, and a true return consumes it.
        if (currentIndex == 1 && foundFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate before the base teardown.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(noticeReceiver);
        super.onDestroy();
    }

    @Override
    public void showDialog(String text, boolean cancelable) {
        super.showDialog(text, cancelable);
    }
}
