/*
 * Runs the signed-in user's "mine" page: it shows profile data, a grid of shortcut tiles, settings
 * rows, a version check and an account-deletion dialog. A MineContract presenter must be handed in
 * through setPresenter before onCreateView, because onCreateView ends by calling its start. The
 * presenter then calls back into fillData, showUpdateDialog and turn2update. Tile taps are routed
 * through clickItem by the tile's stored id, and taps on rows and buttons go through onClick. The
 * notice and unread-message badge counts are kept in fields, so counts set before the grid exists
 * still show once it is built.
 */
package cn.selnelix.app.view;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.BonusListActivity;
import cn.selnelix.app.activity.DownloadVideoActivity;
import cn.selnelix.app.activity.EditUserInfoActivity;
import cn.selnelix.app.activity.FollowUpChatListActivity;
import cn.selnelix.app.activity.FollowUpListActivity;
import cn.selnelix.app.activity.ForgetPasswordActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCaseActivity2;
import cn.selnelix.app.activity.MyCourseListActivity;
import cn.selnelix.app.activity.MyNoticeActivity;
import cn.selnelix.app.activity.ShareQRCodeActivity;
import cn.selnelix.app.activity.StudyCertificateActivity;
import cn.selnelix.app.activity.VersionUpdateActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.activity.scan.ScanActivity;
import cn.selnelix.app.adapter.MineActionAdapter;
import cn.selnelix.app.bean.MineActionBean;
import cn.selnelix.app.contract.MineContract;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.DensityUtil;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.AutoGridView;
import cn.brimetec.frame.utils.LogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.zxing.integration.android.IntentIntegrator;
import com.walid.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

/**
 * Serves as the MineContract view driven by mPresenter and as the single click listener for every
 * row and button wired in initView and onCreateView.
 */
public class MineFragment2 extends BaseFragment implements MineContract.View, View.OnClickListener {

    /**
     * Injected by setPresenter; onCreateView, refresh, the logout paths and the version check all
     * call it, so it must be set before the view is created.
     */
    private MineContract.Presenter mPresenter;
    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.iv_v)
    ImageView iv_v;
    @BindView(R.id.bt_scan_code)
    ImageView bt_scan_code;
    @BindView(R.id.grid_op)
    AutoGridView grid_op;
    @BindView(R.id.item_score_rule)
    LinearLayout item_score_rule;
    @BindView(R.id.item_about_us)
    LinearLayout item_about_us;
    @BindView(R.id.item_update_app)
    LinearLayout item_update_app;
    @BindView(R.id.item_user_service)
    LinearLayout item_user_service;
    @BindView(R.id.bt_logout)
    LinearLayout bt_logout;

    @BindView(R.id.bt_destroy)
    LinearLayout bt_destroy;


    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.tv_invite_code)
    TextView tv_invite_code;
    /**
     * Holds the last user passed to fillData; it stays null until the presenter first fills the
     * page, which is why turn2resetPassword checks it.
     */
    private User user;
    /**
     * Badge count for the notice tile, kept so a value set before initGridView runs is applied
     * when the adapter is created.
     */
    private int noticeNum;
    private int unreadMsgCount;
    private MineActionAdapter opAdapter;
    /**
     * Mirrors the password field of the deletion dialog through its TextWatcher; showDestroyDialog
     * clears it on each opening.
     */
    private String password;//注销密码
    /**
     * Mirrors the agreement checkbox of the deletion dialog; it starts false each time the dialog
     * opens.
     */
    private boolean checkAgreement;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_mine2, null);
        // Must run before initView, because binding is what fills the @BindView fields that
        // initView dereferences.
        ButterKnife.bind(this, view);
        AutoUtils.autoInitParams(view);

        initView();
        // The reset-password row has no bound field, so its listener is attached here by looking
        // the view up directly.
        view.findViewById(R.id.item_reset_password).setOnClickListener(this);
        initGridView();
        // Called last, after the fields and the grid adapter exist, so presenter callbacks such as
        // fillData can touch the views.
        mPresenter.start();
        return view;
    }


    /**
     * Builds the tiles in a fixed order, and that order is their grid position. Each bean.id
     * reuses an R.id value only as a key for clickItem to switch on.
     */
    private void initGridView() {
        final List<MineActionBean> list = new ArrayList<>();
        MineActionBean bean = new MineActionBean();
        bean.id = R.id.item_bonus;
        bean.iconRes = R.mipmap.icon_1;
        bean.titleStr = "卡券包";
        bean.bgRes = R.drawable.bg_change_blue_corner;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.item_my_notice;
        bean.iconRes = R.mipmap.icon_2;
        bean.titleStr = "消息通知";
        bean.bgRes = R.drawable.bg_change_blue_corner2;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.item_my_case;
        bean.iconRes = R.mipmap.icon_3;
        bean.titleStr = "患者病历";
        bean.bgRes = R.drawable.bg_change_pink_corner;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.item_my_class;
        bean.iconRes = R.mipmap.icon_4;
        bean.titleStr = "课程学习";
        bean.bgRes = R.drawable.bg_change_yellow_corner;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.tv_follow_up_title;
        bean.iconRes = R.mipmap.icon_5;
        bean.titleStr = "随访";
        bean.bgRes = R.drawable.bg_change_green_corner;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.item_my_download;
        bean.iconRes = R.mipmap.icon_6;
        bean.titleStr = "本地下载";
        bean.bgRes = R.drawable.bg_change_green_corner2;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.followed_up;
        bean.iconRes = R.mipmap.my_chat;
        bean.titleStr = "随访会话";
        bean.bgRes = R.drawable.bg_change_green_corner3;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.item_score_detail;
        bean.iconRes = R.mipmap.icon_7;
        bean.titleStr = "积分记录";
        bean.bgRes = R.drawable.bg_change_orange_corner;
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.item_sign;
        bean.bgRes = R.drawable.bg_change_pink_corner2;
        bean.iconRes = R.mipmap.icon_8;
        bean.titleStr = "学习奖状";
        list.add(bean);
        bean = new MineActionBean();
        bean.id = R.id.iv_share;
        bean.bgRes = R.drawable.bg_change_pink_corner3;
        bean.iconRes = R.mipmap.mine_share;
        bean.titleStr = "分享赢好礼";
        list.add(bean);
        opAdapter = new MineActionAdapter(getActivity(), list);
        // Indexes are positions in the list above: 1 is the notice tile and 6 is the follow-up
        // chat tile. Reordering the list means changing these indexes and the ones in setNotice
        // and setUnreadMsgCount.
        opAdapter.showCount(6, unreadMsgCount);
        opAdapter.showCount(1, noticeNum);
        opAdapter.setListener((position, item) -> {
            LogUtils.d("点击了下标为: " + position);
            // Ignores positions past the end of the list, so a stray index from the adapter does
            // nothing.
            if(position >= list.size()) return;
            // Looks up the tapped tile's id in the captured list and hands it to clickItem.
            MineFragment2.this.clickItem(list.get(position).id);
        });
        grid_op.setAdapter(opAdapter);
    }

    /**
     * 点击
     *
     * @param id
     */
    private void clickItem(int id) {
        // Maps a tile id to its destination. Ids not listed fall through to default and are
        // ignored.
        switch (id) {
            //我的课程
            case R.id.item_my_class:
                BaseActivity.JumpActivity(MyCourseListActivity.class);
                break;
            //随访
            case R.id.tv_follow_up_title:
                BaseActivity.JumpActivity(FollowUpListActivity.class);
                break;
            //消息通知
            case R.id.item_my_notice:
                // Clears the notice badge both here and in MainActivity before opening the notice
                // list, so the two counts stay in step.
                setNotice(0);
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).updateNotice(0);
                }
                BaseActivity.JumpActivity(MyNoticeActivity.class);
                break;
            //卡券包
            case R.id.item_bonus:
                BaseActivity.JumpActivity(BonusListActivity.class);
                break;
            //积分记录
            case R.id.item_score_detail:
                turn2scoreDetail();
                break;
            //病历
            case R.id.item_my_case:
                turn2myCase();
                break;
            //分享赢好礼
            case R.id.iv_share:
                BaseActivity.JumpActivity(ShareQRCodeActivity.class);
                break;
            case R.id.item_sign:
                BaseActivity.JumpActivity(StudyCertificateActivity.class);
                break;
            case R.id.item_my_download:
                BaseActivity.JumpActivity(DownloadVideoActivity.class);
                break;
            case R.id.followed_up:
                BaseActivity.JumpActivity(FollowUpChatListActivity.class);
                break;
            default:
                break;
        }
    }


    /**
     * 开始扫码
     */
    private void startScan() {
        // The integrator is built on the host activity, so the scan result goes to that activity's
        // onActivityResult rather than to this fragment.
        IntentIntegrator integrator = new IntentIntegrator(getActivity());
        integrator.setCaptureActivity(ScanActivity.class); // 设置自定义的扫码activity
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt(""); // 底部的提示语，是可以自己定义的
        integrator.setCameraId(0); // 前置或者后置摄像头
        integrator.setBeepEnabled(false); // 扫描成功的「哔哔」声
        integrator.setBarcodeImageEnabled(false);
        integrator.initiateScan();
    }


    @Override
    public void onClick(View v) {
        // Handles the rows and buttons registered in initView plus the reset-password row. Logout
        // delegates to the presenter, and account deletion first opens the confirmation dialog.
        switch (v.getId()) {
            case R.id.item_about_us:
                turn2aboutUs();
                break;
            case R.id.item_score_rule:
                turn2scoreRule();
                break;
            case R.id.item_user_service:
                turn2userService();
                break;
            case R.id.item_update_app:
                //检查软件更新
                doCheckVersion(); //执行更新
                break;
            case R.id.item_score_mall:
                turn2scoreMall();
                break;
            case R.id.bt_scan_code:
                startScan();
                break;
            case R.id.bt_logout:
                mPresenter.logout();
                break;
            case R.id.item_reset_password:
                turn2resetPassword();
                break;
            case R.id.bt_destroy://注销账户
                showDestroyDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the deletion dialog. Confirming needs both the agreement box ticked and a non-empty
     * password, and only then is destroy called.
     */
    private void showDestroyDialog() {
        // Resets the state left by any earlier opening of the dialog, so an old password or tick
        // cannot satisfy the checks.
        password = null;
        checkAgreement = false;
        // requireNonNull throws if the fragment is no longer attached to a context.
        final Dialog updateDialog = new Dialog(Objects.requireNonNull(getContext()));
        View view = View.inflate(getActivity(), R.layout.destroy_dialog, null);
        updateDialog.setCancelable(false);
        // A new Dialog is never already showing, so this branch always runs. The content view and
        // the outside-touch rule are applied right after show.
        if (!updateDialog.isShowing()) {
            updateDialog.show();
            updateDialog.setContentView(view);
            updateDialog.setCanceledOnTouchOutside(false);
        }

        int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LogUtil.d("屏幕宽度：" + displayWidth);
        int margins = DensityUtil.dip2px(getActivity(), 28);
        Window window = updateDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // Leaves a margin on each side: if dip2px returns 84 on a 1080-pixel-wide display, the
        // dialog is 1080 - 84 - 84 = 912 wide.
        params.width = displayWidth - margins - margins;
        window.setAttributes(params);

        Button update_ok = view.findViewById(R.id.update_ok_updatingDialog);
        Button update_cancel = view.findViewById(R.id.update_cancel_updatingDialog);

        EditText et_password = view.findViewById(R.id.et_password);

        CheckBox ck_agreement_select = view.findViewById(R.id.ck_agreement_select);
        TextView tv_agreement = view.findViewById(R.id.tv_agreement);


        update_cancel.setOnClickListener(v -> updateDialog.dismiss());

        update_ok.setOnClickListener(v -> {
            // The checks run in order, agreement first and then password. A failed check shows a
            // toast and leaves the dialog open.
            if (!checkAgreement){
                ToastUtil.show("请先勾选我已阅读并了解用户协议");
                return;
            }

            // isEmpty covers both null, when nothing was typed since opening, and an emptied
            // field.
            if (TextUtils.isEmpty(password)){
                ToastUtil.show("请先输入登录密码");
                return;
            }
            // The dialog closes before the request starts, and progress is then shown by destroy.
            updateDialog.dismiss();
            destroy(password);
        });

        tv_agreement.setOnClickListener(v -> {
            // The agreement link opens the same user-service page as turn2userService.
            WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_user_service), Constant.BaseUrl + "app-pages/user-service.jsp");
        });
        ck_agreement_select.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkAgreement = isChecked;
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole current text after every edit, so the field always holds what
                // is on screen.
                MineFragment2.this.password = s.toString();
            }
        });
    }

    /**
     * Posts the entered password under the key "xtag" to the account-removal endpoint. On success
     * the user is logged out through the presenter.
     */
    private void destroy(String xtag) {
        // This progress dialog is dismissed in both the error and response callbacks.
        showDialog("注销中", false);

        Map<String, String> params = new HashMap<>();
        params.put("xtag", xtag);
        MyHttpUtils.post("api/doctor-removeaccount.do?", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport error only hides the progress, with no message, and the user stays
                // logged in.
                MineFragment2.this.dismissProgress();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                MineFragment2.this.dismissProgress();
                // On success it takes the same logout path as the logout button. Otherwise the
                // server's message is shown and nothing else changes.
                if (response.isSuccess()) {
                    mPresenter.logout();
                } else {
                    ToastUtil.show(response.getMessage());
                }

            }
        });
    }


    /**
     * 点击检测版本
     */
    private void doCheckVersion() {
        // Only write permission is checked. If it is missing, both write and read are requested
        // under code 6584 and updateApp waits for the result callback.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    6584);
        } else {
            mPresenter.updateApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. That is write storage, since it was requested
        // first, and a grant runs the same updateApp as the already-granted path.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            LogUtil.i("onRequestPermissionsResult granted");
            mPresenter.updateApp();
        } else {
            LogUtil.i("onRequestPermissionsResult denied");
            ToastUtil.show("请前往设置同意文件权限，才能正常使用哦~");
        }
    }

    @Override
    public void turn2myCase() {
        Intent intent = new Intent(getActivity(), MyCaseActivity2.class);
        // Opens the case screen with only_to_details set. Request code 7 goes to the host
        // activity, since the activity starts it.
        intent.putExtra("only_to_details", true);
        getActivity().startActivityForResult(intent, 7);
    }

    @Override
    public void turn2scoreMall() {
        // Placeholder: the score mall only shows a "not ready yet" toast, as do the assistant and
        // referral actions below.
        ToastUtil.show("尚在制作，敬请期待！");
    }

    @Override
    public void turn2scoreRule() {
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_user_score_rules), Constant.BaseUrl + "app-pages/user-score-rules.jsp");
    }

    @Override
    public void turn2scoreDetail() {
        // Shows the score history as a web page loaded from an API path under BaseUrl.
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_score_list), Constant.BaseUrl + "api/myscore-list.do");
    }

    @Override
    public void turn2myAssistant() {
        ToastUtil.show("尚在制作，敬请期待！");
    }

    @Override
    public void turn2referralSetting() {
        ToastUtil.show("尚在制作，敬请期待！");
    }

    @Override
    public void turn2aboutUs() {
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_about_us), Constant.BaseUrl + "app-pages/about-us.jsp");
    }

    @Override
    public void turn2userService() {
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_user_service), Constant.BaseUrl + "app-pages/user-service.jsp");
    }


    @Override
    public void turn2resetPassword() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        // Pre-fills the phone number only when fillData has already supplied a user.
        if (user != null) intent.putExtra("phone", user.getPhone());
        getActivity().startActivity(intent);
    }

    @Override
    public void turn2update(String url, boolean isForce) {
        // Passes the download url and the force flag on to the update screen.
        getActivity().startActivity(new Intent(getActivity(), VersionUpdateActivity.class).putExtra("url", url).putExtra("isForce", isForce));
    }


    /**
     * Re-runs the presenter's start, the same entry point that onCreateView uses.
     */
    public void refresh() {
        mPresenter.start();
    }


    @Override
    public void fillData(User user) {
        // Stored for later use by turn2resetPassword.
        this.user = user;
        // The certification badge is shown only for certificated users and is removed from layout
        // otherwise.
        if (user.isCertificated()) {
            iv_v.setVisibility(View.VISIBLE);
        } else {
            iv_v.setVisibility(View.GONE);
        }
        tv_name.setText(user.getName());
        tv_level.setText(Utils.getDoctorNickForLevel(user.getRank()));
        tv_phone.setText("手机/账号： " + user.getUsername());
        tv_score.setText("当前积分：  " + user.getScores());
        // Stores the header signature for this user id before the avatar load, then logs the
        // stored value back.
        PreferenceUtil.getInstance().saveHeaderUrlSignature(user.getId());
        LogUtil.i("chat", "Signature:" + PreferenceUtil.getInstance().getHeaderUrlSignature(user.getId()));
        //设置头像
        Glide.with(this)
                .load(Utils.getHeaderUrl(user.getId()))
                .apply(RequestOptions.circleCropTransform().error(R.mipmap.ic_launcher))
                .into(iv_header);
        // Replaced on every fill, so the lambda always carries the latest user. Request code 2
        // goes to the host activity.
        iv_header.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
            intent.putExtra("user", user);
            getActivity().startActivityForResult(intent, 2);
        });
        tv_invite_code.setText(user.getInvitationCode());
    }


    /**
     * Shows the update prompt with the version in the title. Cancel is made visible only when the
     * update is not forced.
     */
    @Override
    public void showUpdateDialog(String version, String info, final String url, boolean isForce) {
        final AlertDialog.Builder updateDialog = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.updating_dialog, null);
        updateDialog.setCancelable(false);
        final AlertDialog updatingDialog = updateDialog.create();
        if (!updatingDialog.isShowing()) {
            updatingDialog.show();
            updatingDialog.setContentView(view);
            updatingDialog.setCanceledOnTouchOutside(false);
        }

        int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LogUtil.d("屏幕宽度：" + displayWidth);
        int margins = DensityUtil.dip2px(getActivity(), 28);
        Window window = updatingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = displayWidth - margins - margins;
        window.setAttributes(params);

        TextView title = view.findViewById(R.id.title_updatingDialog);
        TextView info_view = view.findViewById(R.id.info_updtionDialog);
        Button update_ok = view.findViewById(R.id.update_ok_updatingDialog);
        Button update_cancel = view.findViewById(R.id.update_cancel_updatingDialog);
        title.setText("检测到V" + version + "新版本");
        // When isForce is true, cancel keeps whatever visibility the layout gives it, and OK is
        // the way onward.
        if (!isForce) {
            update_cancel.setVisibility(View.VISIBLE);
        }

        info_view.setText(info);

        update_cancel.setOnClickListener(v -> updatingDialog.dismiss());

        // OK does not dismiss the dialog; it only opens the update screen with the same url and
        // force flag.
        update_ok.setOnClickListener(v -> turn2update(url, isForce));


    }

    @Override
    public void setPresenter(MineContract.Presenter mPresenter) {
        // Must be called before onCreateView, which calls start on this presenter.
        this.mPresenter = mPresenter;
    }

    /**
     * The settings rows share one layout with a tv label and an iv_icon image, so each row's text
     * and icon are set here by child id.
     */
    private void initView() {
        ((TextView) item_score_rule.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_score_rule));
        ((TextView) item_about_us.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_about_us));
        ((TextView) item_user_service.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_user_service));
        ((TextView) bt_logout.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_logout));
        ((TextView) bt_destroy.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_destroy));

        ((ImageView) item_about_us.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.guanyuwomen);
        ((ImageView) item_user_service.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.yinsitiaokuan);
        ((ImageView) item_score_rule.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.jifenxiangqing2);
        ((ImageView) bt_logout.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_13);
        ((ImageView) bt_destroy.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_13);

        // Stays null if the package lookup throws, and then the version suffix is dropped. For
        // "1.2.0" the label becomes the update text plus " (当前 v1.2.0)".
        String versionName = null;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            // ignore
        }
        ((TextView) item_update_app.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_update_app) + (versionName == null ? "" : (" (当前 v" + versionName + ")")));
        ((ImageView) item_update_app.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.banbengengxin);

        // Routes these rows and buttons to onClick. The reset-password row is wired separately in
        // onCreateView.
        item_update_app.setOnClickListener(this);

        item_score_rule.setOnClickListener(this);

        item_about_us.setOnClickListener(this);

        bt_scan_code.setOnClickListener(this);

        bt_logout.setOnClickListener(this);
        bt_destroy.setOnClickListener(this);
        item_user_service.setOnClickListener(this);


    }


    /**
     * May be called before the view exists: the count is stored, and the adapter gets it in
     * initGridView if it is not built yet. Index 1 is the notice tile.
     */
    public void setNotice(int noticeNum) {
        this.noticeNum = noticeNum;
        if (opAdapter != null) opAdapter.showCount(1, noticeNum);
    }

    /**
     * Adds nothing beyond the base class; data is reloaded only through onCreateView and refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Works like setNotice but for index 6, the follow-up chat tile, and the count is kept for
     * initGridView.
     */
    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
        if (opAdapter != null) {
            opAdapter.showCount(6, unreadMsgCount);
        }
    }
}
