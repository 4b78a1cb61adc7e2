/*
 * Backs the "mine" profile screen: it inflates the layout, binds the rows with ButterKnife, labels
 * them in initView and registers itself as the click listener for every row and button. Data
 * arrives from a MineContract.Presenter, which is started on creation and again on each
 * pull-to-refresh and answers through fillData, showUpdateDialog and turn2update. setPresenter
 * must run before onCreateView, because onCreateView calls mPresenter.start() directly. Two fields
 * carry state between callbacks: user, which fillData sets and turn2resetPassword reads, and
 * noticeNum, which setNotice writes and onResume uses to redraw the unread badge.
 */
package cn.selnelix.app.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.DownloadVideoActivity;
import cn.selnelix.app.activity.EditUserInfoActivity;
import cn.selnelix.app.activity.ForgetPasswordActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.MyCaseActivity2;
import cn.selnelix.app.activity.MyCourseListActivity;
import cn.selnelix.app.activity.MyNoticeActivity;
import cn.selnelix.app.activity.QRCodeActivity;
import cn.selnelix.app.activity.ShareQRCodeActivity;
import cn.selnelix.app.activity.StudyCertificateActivity;
import cn.selnelix.app.activity.VersionUpdateActivity;
import cn.selnelix.app.activity.WebViewActivity;
import cn.selnelix.app.contract.MineContract;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.DensityUtil;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * Serves as the MVP view for the profile screen and as the single OnClickListener for its rows, so
 * adding a row means binding it, wiring it in initView and adding a case to onClick.
 */
public class MineFragment extends BaseFragment implements MineContract.View, View.OnClickListener {
    /**
     * Each bound row is a layout holding child views tv and iv_icon, which initView fills in;
     * item_my_notice also holds tv_unread, which serves as the unread badge.
     */
    @BindView(R.id.item_bonus)
    LinearLayout item_bonus;
    @BindView(R.id.item_sign)
    LinearLayout item_sign;
    @BindView(R.id.item_referral)
    LinearLayout item_referral;
    @BindView(R.id.item_score_mall)
    LinearLayout item_score_mall;
    @BindView(R.id.item_score_detail)
    LinearLayout item_score_detail;
    @BindView(R.id.item_score_rule)
    LinearLayout item_score_rule;
    @BindView(R.id.item_reset_password)
    LinearLayout item_reset_password;
    @BindView(R.id.item_my_case)
    LinearLayout item_my_case;
    @BindView(R.id.item_my_assistant)
    LinearLayout item_my_assistant;

    @BindView(R.id.item_about_us)
    LinearLayout item_about_us;

    @BindView(R.id.item_user_service)
    LinearLayout item_user_service;

    @BindView(R.id.item_update_app)
    LinearLayout item_update_app;

    @BindView(R.id.item_my_download)
    LinearLayout item_my_download;
    @BindView(R.id.item_my_notice)
    LinearLayout item_my_notice;

    @BindView(R.id.item_my_class)
    LinearLayout item_my_class;


    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.tv_score)
    TextView tv_score;
    @BindView(R.id.tv_invite_code)
    TextView tv_invite_code;
    @BindView(R.id.iv_header)
    ImageView iv_header;
    @BindView(R.id.bt_logout)
    Button bt_logout;
    @BindView(R.id.bt_scan_code)
    ImageView bt_scan_code;
    @BindView(R.id.iv_v)
    ImageView iv_v;
    /**
     * Pull-to-refresh container; only a pull from the top triggers a reload.
     */
    @BindView(R.id.srl)
    SwipyRefreshLayout srl;
    /**
     * Null until setPresenter is called, and every presenter call in this class assumes it has
     * been set.
     */
    private MineContract.Presenter mPresenter;
    /**
     * Last unread count given to setNotice, kept so onResume can redraw the badge after the
     * fragment comes back.
     */
    private int noticeNum;
    /**
     * Most recent user from fillData; it stays null until the first load completes, which is why
     * turn2resetPassword checks it.
     */
    private User user;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = View.inflate(getActivity(), R.layout.fragment_mine, null);
        ButterKnife.bind(this, view);
        initView();
        srl.setDirection(SwipyRefreshLayoutDirection.TOP);
        // Every pull re-runs the presenter's load, and fillData is what clears the spinner again.
        srl.setOnRefreshListener(direction -> mPresenter.start());
        // Starts the first load as soon as the views are bound, before the fragment is shown.
        mPresenter.start();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Handles every view that initView registers; an id with no case here is silently ignored.
        switch (v.getId()){
            case R.id.item_bonus:
                BaseActivity.JumpActivity(ShareQRCodeActivity.class);
                break;
            case R.id.item_sign:
                BaseActivity.JumpActivity(StudyCertificateActivity.class);
                break;
            case R.id.item_referral:
                turn2referralSetting();
                break;
            case R.id.item_score_mall:
                turn2scoreMall();
                break;
            case R.id.item_score_detail:
                turn2scoreDetail();
                break;
            case R.id.item_score_rule:
                turn2scoreRule();
                break;

            case R.id.item_my_case:
                turn2myCase();
                break;
            case R.id.item_my_assistant:
                turn2myAssistant();
                break;
            case R.id.item_about_us:
                turn2aboutUs();
                break;

            case R.id.item_user_service:
                turn2userService();
                break;

            case R.id.item_my_download:
                BaseActivity.JumpActivity(DownloadVideoActivity.class);
                break;
            case R.id.item_my_notice:
                // Clears the badge here and in the hosting MainActivity before opening the notice
                // list, so both show zero while that screen is open.
                setNotice(0);
                if(getActivity() instanceof MainActivity){
                    ((MainActivity) getActivity()).updateNotice(0);
                }
                BaseActivity.JumpActivity(MyNoticeActivity.class);
                break;
            case R.id.item_update_app:
                doCheckVersion();
                break;

            case R.id.item_my_class:
                BaseActivity.JumpActivity(MyCourseListActivity.class);
                break;

            case R.id.item_reset_password:
                turn2resetPassword();
                break;
            case R.id.bt_scan_code:
                // Unlike the other rows, this one builds its Intent directly instead of going
                // through BaseActivity.JumpActivity.
                getActivity().startActivity(new Intent(getActivity(), QRCodeActivity.class));
                break;
            case R.id.bt_logout:
                mPresenter.logout();
                break;
        }
    }

    /**
     * The update only starts once write-storage permission is held. Otherwise write and read
     * storage are requested together, and the result handler continues the flow.
     */
    private void doCheckVersion() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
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
        // Only the first result is checked. Because write storage comes first in the request
        // array, this depends on that permission alone. An empty result array counts as a denial
        // and shows a toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
            LogUtil.i("onRequestPermissionsResult granted");
            mPresenter.updateApp();
        } else {// Permission Denied
            LogUtil.i("onRequestPermissionsResult denied");
            ToastUtil.show("请前往设置同意文件权限，才能正常使用哦~");
        }
    }

    @Override
    public void turn2myCase() {
        Intent intent = new Intent(getActivity(), MyCaseActivity2.class);
        intent.putExtra("only_to_details", true);
        getActivity().startActivityForResult(intent, 7);
    }

    @Override
    public void turn2scoreMall() {
        // Shows a toast only; nothing is opened.
        ToastUtil.show("尚在制作，敬请期待！");
    }

    @Override
    public void turn2scoreRule() {
        // The page URL is built by plain string concatenation, so Constant.BaseUrl has to supply
        // any separator that comes before the relative path.
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_user_score_rules), Constant.BaseUrl+"app-pages/user-score-rules.jsp");
    }

    @Override
    public void turn2scoreDetail() {
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_score_list), Constant.BaseUrl + "api/myscore-list.do");
    }

    @Override
    public void turn2myAssistant() {
        // Shows a toast only; nothing is opened.
        ToastUtil.show("尚在制作，敬请期待！");
    }

    @Override
    public void turn2referralSetting() {
        // Shows a toast only; nothing is opened.
        ToastUtil.show("尚在制作，敬请期待！");
    }

    @Override
    public void turn2aboutUs() {
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_about_us), Constant.BaseUrl+"app-pages/about-us.jsp");
    }

    @Override
    public void turn2userService() {
        WebViewActivity.intent2webview(getActivity(), getResources().getString(R.string.web_view_title_user_service), Constant.BaseUrl+"app-pages/user-service.jsp");
    }

    @Override
    public void turn2resetPassword() {
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        // The phone number is passed on only when a user has been loaded; before that, the
        // password screen opens without it.
        if (user != null) intent.putExtra("phone", user.getPhone());
        getActivity().startActivity(intent);
    }

    @Override
    public void turn2update(String url, boolean isMust) {
        // The update screen gets the download URL and, under the key isForce, whether the update
        // is mandatory.
        getActivity().startActivity(new Intent(getActivity(), VersionUpdateActivity.class).putExtra("url", url).putExtra("isForce", isMust));
    }

    /**
     * Public hook that lets other code reload the profile the same way a pull-to-refresh does.
     */
    public void refresh() {
        mPresenter.start();
    }

    @Override
    public void fillData(User user) {
        // Stores the user for later clicks, then stops the refresh spinner, because this is the
        // callback that ends both the first load and every pull.
        this.user = user;
        srl.setRefreshing(false);
        // The badge iv_v is shown only for certificated users and is removed from the layout
        // otherwise.
        if (user.isCertificated()) {
            iv_v.setVisibility(View.VISIBLE);
        } else
            iv_v.setVisibility(View.GONE);
        tv_name.setText(user.getName());
        // The level text comes from Utils.getDoctorNickForLevel applied to the user's rank and is
        // wrapped in brackets.
        tv_level.setText("[ " + Utils.getDoctorNickForLevel(user.getRank()) + " ]");
        tv_phone.setText("手机/账号： " + user.getUsername());
        tv_score.setText("当前积分：  " + user.getScores());
        // A signature is saved for this user id before the image load below, so the cache key
        // Glide uses comes from the value saved on this pass.
        PreferenceUtil.getInstance().saveHeaderUrlSignature(user.getId());
        LogUtil.i("chat", "Signature:" + PreferenceUtil.getInstance().getHeaderUrlSignature(user.getId()));
        // The avatar URL is derived from the user id, and the stored signature serves as Glide's
        // cache key, so a new signature makes Glide fetch the image again rather than use a cached
        // copy. The launcher icon is used both while loading and on error.
        Glide.with(this).load(Utils.getHeaderUrl(user.getId())).apply(RequestOptions.signatureOf(new ObjectKey(PreferenceUtil.getInstance().getHeaderUrlSignature(user.getId()))).error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher)).into(iv_header);
        iv_header.setOnClickListener((View v) -> {
            // The lambda captures the user passed to this call, so each tap opens the editor with
            // the data from the latest fillData.
            getActivity().startActivityForResult(new Intent(getActivity(), EditUserInfoActivity.class).putExtra("user", user), 2);
        });
        tv_invite_code.setText(user.getInvitationCode());
    }

    @Override
    public void showUpdateDialog(String verName, String verInfo, String url, boolean isMust) {
        // The dialog is not cancelable, and later touches outside it are ignored, so it closes
        // only through the cancel button or by navigating away.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.updating_dialog, null);
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            // show() runs before setContentView, so the custom layout replaces the content of a
            // window that already exists.
            alertDialog.show();
            alertDialog.setContentView(view);
            alertDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog width is the display width minus dip2px of 28 on each side. For example, a
        // display width of 1080 with dip2px returning 84 gives 1080 - 84 - 84 = 912.
        int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LogUtil.d("屏幕宽度：" + displayWidth);
        int dip2px = DensityUtil.dip2px(getActivity(), 28f);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = displayWidth - dip2px - dip2px;
        alertDialog.getWindow().setAttributes(params);
        TextView title = view.findViewById(R.id.title_updatingDialog);
        TextView info = view.findViewById(R.id.info_updtionDialog);
        Button okBtn = view.findViewById(R.id.update_ok_updatingDialog);
        Button cancelBtn = view.findViewById(R.id.update_cancel_updatingDialog);
        title.setText("检测到V" + verName + "新版本");
        // The cancel button is made visible only for optional updates; for mandatory ones its
        // visibility is whatever the layout declares.
        if (!isMust) cancelBtn.setVisibility(View.VISIBLE);

        info.setText(verInfo);
        cancelBtn.setOnClickListener((View v) -> {
            alertDialog.dismiss();
        });
        // The confirm button starts the update screen without dismissing the dialog.
        okBtn.setOnClickListener((View v) -> {
            turn2update(url, isMust);
        });
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        // Injects the presenter; this must happen before the view is created.
        this.mPresenter = presenter;
    }

    /**
     * Fills each row's label and icon and registers this fragment as the click listener. It has to
     * run after ButterKnife.bind, because it dereferences the bound rows.
     */
    private void initView() {
        ((TextView) item_sign.findViewById(R.id.tv)).setText("打卡签到");
        TextView tv_desc = item_sign.findViewById(R.id.tv_desc);
        tv_desc.setTextColor(getActivity().getResources().getColor(R.color.col_text_gray));
        // The description line of the sign row is grayed and emptied.
        tv_desc.setText("");

        ((TextView) item_bonus.findViewById(R.id.tv)).setText("分享有礼");

        ((TextView) item_my_case.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_my_case));

        ((TextView) item_my_assistant.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_my_assistant));

        ((TextView) item_referral.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_referral));

        ((TextView) item_score_mall.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_score_mall));

        ((TextView) item_score_detail.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_score_detail));

        ((TextView) item_score_rule.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_score_rule));

        ((TextView) item_my_download.findViewById(R.id.tv)).setText("本地下载");
        ((TextView) item_my_notice.findViewById(R.id.tv)).setText("消息中心");
        ((TextView) item_my_class.findViewById(R.id.tv)).setText("我的课程");


        ((TextView) item_about_us.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_about_us));

        ((TextView) item_user_service.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_user_service));

        ((TextView) item_reset_password.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_reset_password));

        // If looking up the package info throws, the exception is swallowed and versionName stays
        // null, so the row shows only its base label with no version suffix.
        String versionName = null;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        ((TextView) item_update_app.findViewById(R.id.tv)).setText(getResources().getString(R.string.mine_view_update_app) + (versionName != null ? " (当前 v" + versionName + ")" : ""));


        ((ImageView) item_sign.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.my_dipolma);

        ((ImageView) item_bonus.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.my_share);

        ((ImageView) item_my_case.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.bingli);

        ((ImageView) item_my_assistant.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.wodezhuli);

        ((ImageView) item_referral.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.zhuanzhenshezhi);

        ((ImageView) item_score_mall.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.jifenshangcheng);

        ((ImageView) item_score_detail.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.jifenxiangqing);

        ((ImageView) item_score_rule.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.jifenxiangqing2);
        ((ImageView) item_my_download.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_my_download);
        ((ImageView) item_my_notice.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.my_notice);
        ((ImageView) item_my_class.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_my_course);

        ((ImageView) item_about_us.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.guanyuwomen);

        ((ImageView) item_user_service.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.yinsitiaokuan);

        ((ImageView) item_reset_password.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.shezhimima);

        ((ImageView) item_update_app.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.banbengengxin);

        // Each row listed here needs a matching case in onClick. item_my_notice, item_my_class and
        // item_my_download are wired here as well.
        item_bonus.setOnClickListener(this);
        item_sign.setOnClickListener(this);
        item_my_case.setOnClickListener(this);
        item_my_assistant.setOnClickListener(this);
        item_referral.setOnClickListener(this);
        item_score_mall.setOnClickListener(this);
        item_score_detail.setOnClickListener(this);
        item_score_rule.setOnClickListener(this);
        item_my_download.setOnClickListener(this);
        item_my_notice.setOnClickListener(this);
        item_my_class.setOnClickListener(this);
        item_about_us.setOnClickListener(this);
        item_user_service.setOnClickListener(this);
        item_reset_password.setOnClickListener(this);
        item_update_app.setOnClickListener(this);
        bt_scan_code.setOnClickListener(this);
        bt_logout.setOnClickListener(this);

    }


    /**
     * Stores the count before touching any view, so a call made before the views are bound is
     * still applied later by onResume. Any count above zero shows the badge; zero or a negative
     * count hides it.
     */
    public void setNotice(int num){
        noticeNum = num;
        if(item_my_notice!=null){
            if(num>0){
                item_my_notice.findViewById(R.id.tv_unread).setVisibility(View.VISIBLE);
            }else{
                item_my_notice.findViewById(R.id.tv_unread).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(noticeNum>0){
            item_my_notice.findViewById(R.id.tv_unread).setVisibility(View.VISIBLE);
        }else{
            item_my_notice.findViewById(R.id.tv_unread).setVisibility(View.GONE);
        }
    }
}
