/*
 * Runs the checkout screen for one course: it reads the title, price and flags from the launching
 * Intent, offers coupons fetched from the server, and lets the user take points, a 12-character
 * code and a coupon off the price. Each discount source writes only its own string field, and
 * caculatePrice sums the three, recomputes mRealPrice and hides the payment choices once nothing
 * is left to pay. doPay posts the order, and the server reply either completes it at once or hands
 * off to Alipay or WeChat. The Alipay result comes back through mHandler from a worker thread. The
 * WeChat result arrives as a broadcast on the TAG action, which wxPayReceiver receives, and the
 * result paths set PAY_RESULT_OK, PAY_RESULT_CANCLE or PAY_RESULT_FAILED before finishing.
 */
package cn.selnelix.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.adapter.PayBonusAdapter;
import cn.selnelix.app.bean.BonusBean;
import cn.selnelix.app.bean.PayResult;
import cn.selnelix.app.bean.WechatPayEntity;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.brimetec.frame.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.walid.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCourseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also serves as the broadcast action that wechatPay registers wxPayReceiver for, so the
     * sender of the WeChat result must use exactly this string.
     */
    public static final String TAG = "cn.selnelix.app.activity.PayCourseActivity";

    @BindView(R.id.lin_bonus_area)
    LinearLayout lin_bonus_area;

    @BindView(R.id.list_bonus)
    LinearLayoutForListView list_bonus;

    @BindView(R.id.tv_order_desc)
    TextView tv_order_desc;

    @BindView(R.id.tv_order_tips1)
    TextView tv_order_tips1;

    @BindView(R.id.tv_order_desc1)
    TextView tv_bottom_first_tip;

    @BindView(R.id.tv_price_num)
    TextView tv_price_num;

    @BindView(R.id.tv_cheap_price)
    TextView tv_cheap_price;

    @BindView(R.id.tv_real_price)
    TextView tv_real_price;

    @BindView(R.id.btn_sure_pay)
    Button btn_sure_pay;

    @BindView(R.id.ck_ali_select)
    CheckBox ck_ali_select;

    @BindView(R.id.ck_wechat_select)
    CheckBox ck_wechat_select;

    @BindView(R.id.tv_integraltips)
    TextView tv_integral_tips;

    @BindView(R.id.et_integral_code)
    EditText et_integral_code;

    @BindView(R.id.et_bonus_code)
    EditText et_bonus_code;

    @BindView(R.id.tv_email_tip)
    TextView tv_email_addr_tip;

    @BindView(R.id.btn_edit_email)
    Button btn_edit_email;

    @BindView(R.id.rl_alipay)
    RelativeLayout rl_alipay;

    @BindView(R.id.rl_wechat_pay)
    RelativeLayout rl_wechat_pay;

    /**
     * Result codes given to setResult so the caller that started this screen for a result can tell
     * success, cancel and failure apart.
     */
    public static final int PAY_RESULT_OK = 7;
    public static final int PAY_RESULT_CANCLE = 8;
    public static final int PAY_RESULT_FAILED = 9;

    /**
     * Intent extra keys read in onCreate; the price must be sent as a double and the id and
     * category as ints, or the defaults 0, 0 and -1 apply.
     */
    public static final String KEY_COURSE_TITLE = "course_title";
    public static final String KEY_COURSE_REMARK = "buy_remark";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_COURSE_PRICE = "course_price";
    public static final String KEY_NEED_EMAIL = "need_email";
    public static final String KEY_CATEGORY = "category_value";

    /**
     * Discounts are kept as decimal strings so BigDecimal parses them exactly; points, code and
     * coupon each overwrite only their own field.
     */
    private String codeCheapPrice = "0.0";
    private String pointCheapPrice = "0.0";
    private String bonusCheapPrice = "0.0";
    private int mCourseId = 0;
    /**
     * mPrice is the list price and stays fixed after onCreate, while mRealPrice is the remainder
     * after discounts and is what doPay sends as o.price.
     */
    private String mPrice = "0.0";
    private String mRealPrice = "0.0";
    private boolean needEmail;
    private int category;
    private List<BonusBean> bonusList;
    private PayBonusAdapter payBonusAdapter;
    /**
     * May arrive preselected through the "bonus" extra; doPay sends its id whenever it is
     * non-null.
     */
    private BonusBean selectBonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_course);
        ButterKnife.bind(this);
        setListenser();
        AutoUtils.autoInitParams(lin_bonus_area);
        Intent intent = getIntent();
        if (intent != null) {
            tv_order_desc.setText(intent.getStringExtra(KEY_COURSE_TITLE));
            tv_order_tips1.setText(intent.getStringExtra(KEY_COURSE_REMARK));
            mCourseId = intent.getIntExtra(KEY_COURSE_ID, 0);
            // Concatenation gives Double.toString, so 99.0 becomes "99.0"; large values give forms
            // like "1.0E7", which the later BigDecimal constructors also accept.
            mPrice = "" + intent.getDoubleExtra(KEY_COURSE_PRICE, 0);
            needEmail = intent.getBooleanExtra(KEY_NEED_EMAIL, false);
            category = intent.getIntExtra(KEY_CATEGORY, -1);
            selectBonus = intent.getParcelableExtra("bonus");
            // Before any discount is applied, the amount to pay equals the list price.
            mRealPrice = mPrice;
            tv_price_num.setText("￥" + mPrice);
            tv_real_price.setText("￥" + mRealPrice);
            showEmailView();
            showIntegralTips();
            // Must run after mPrice is set, because getBonus derives its query from it;
            // checkPayArea then hides the payment choices for a free course.
            initBonusView();
            checkPayArea();
        }
    }

    private void initBonusView() {
        // bonusList is still null here; the fetched coupons reach the adapter later through
        // updateDatas.
        payBonusAdapter = new PayBonusAdapter(this, bonusList);
        // Tapping a coupon replaces selectBonus and recomputes only bonusCheapPrice, leaving the
        // point and code discounts as they were.
        payBonusAdapter.listener = (bean, position) -> dealBonus(bean);
        list_bonus.setAdapter(payBonusAdapter);
        getBonus();
    }

    /**
     * Converts a coupon into an amount off, always measured against the list price mPrice rather
     * than the already discounted price, then refreshes the totals.
     */
    private void dealBonus(BonusBean bean) {
        selectBonus = bean;
        final BigDecimal realprice = new BigDecimal(mPrice);
        switch (bean.type) {
            case 1:
                //折扣卷
                BigDecimal vbig1 = new BigDecimal(100).subtract(new BigDecimal(bean.value1));
                BigDecimal chP = vbig1.multiply(realprice).divide(new BigDecimal(100), 2, RoundingMode.CEILING);
                bonusCheapPrice = chP.toPlainString();
                break;
            case 2:
                //抵用卷
                BigDecimal v1 = new BigDecimal(bean.usableLeast);
                if (realprice.compareTo(v1) >= 0) {
                    bonusCheapPrice = bean.value1;
                } else {
                    bonusCheapPrice = "0.0";
                }
                break;
            case 3:
                //满减卷
                BigDecimal v3 = new BigDecimal(bean.usableLeast);
                if (realprice.compareTo(v3) >= 0) {
                    bonusCheapPrice = realprice.divide(v3, 0, RoundingMode.FLOOR).multiply(new BigDecimal(bean.value2)).toPlainString();
                } else {
                    bonusCheapPrice = "0.0";
                }
                break;
            default:
                bonusCheapPrice = "0.0";
                break;
        }
        caculatePrice();
    }

    /**
     * Asks the server for coupons usable at this price, sent in whole cents with the fraction
     * dropped, so 99.0 sends "9900". A zero price skips the request, and the coupon area keeps
     * whatever visibility the layout gave it.
     */
    private void getBonus() {
        int pInt = new BigDecimal(mPrice).multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_FLOOR).intValue();
        if (pInt <= 0)
            return;
        Map<String, String> parms = new HashMap<>();
        parms.put("c.value1", String.valueOf(pInt));
        MyHttpUtils.post("api/coupon-list.do", parms, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    String vals = response.getParam("values");
                    bonusList = JSON.parseArray(vals, BonusBean.class);
                    if (bonusList != null && bonusList.size() > 0) {
                        // A preselected coupon counts only if its id appears in the fetched list;
                        // its discount is applied and its index set before updateDatas hands the
                        // list to the adapter.
                        if (selectBonus != null) {
                            int len = bonusList.size();
                            for (int i = 0; i < len; i++) {
                                if (selectBonus.id.equals(bonusList.get(i).id)) {
                                    payBonusAdapter.setSelectIdx(i);
                                    dealBonus(selectBonus);
                                    break;
                                }
                            }
                        }
                        payBonusAdapter.updateDatas(bonusList);
                        lin_bonus_area.setVisibility(View.VISIBLE);
                    } else {
                        lin_bonus_area.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Called from onCreate and onRestart, so coming back from EditUserInfoActivity refreshes the
     * shown address. Category 3 swaps in different wording for both the first bottom tip and the
     * email prefix.
     */
    private void showEmailView() {
        if (needEmail) {
            tv_email_addr_tip.setVisibility(View.VISIBLE);
            btn_edit_email.setVisibility(View.VISIBLE);
            User user = MyApplication.getInstance().getCurrentUser();
            String text = "购买成功后资料将发往你的邮箱：";
            if (category == 3) {
                tv_bottom_first_tip.setText("1.本培训为线下现场培训，支付费用为培训报名费用。");
                text = "购买成功后，请联系我们的客服电话4001234567，确认您的报名信息，我们会将培训资料发送到您的邮箱：";
            }
            if (user != null && !TextUtils.isEmpty(user.getEmail())) {
                text += user.getEmail();
            } else {
                text += "请先设置邮箱";
            }
            tv_email_addr_tip.setText(text);
        } else {
            tv_email_addr_tip.setVisibility(View.GONE);
            btn_edit_email.setVisibility(View.GONE);
        }
    }

    /**
     * Shows how much the user's points are worth at 100 points per yuan; the row is hidden when
     * there is no balance and left alone when no user is logged in.
     */
    private void showIntegralTips() {
        final User currentUser = MyApplication.getInstance().getCurrentUser();
        if (currentUser == null)
            return;
        if (currentUser.getScores() > 0) {
            findViewById(R.id.rl_score).setVisibility(View.VISIBLE);
            // Rounding mode 2 is ROUND_CEILING, and trailing zeros are stripped, so 1500 points
            // shows "15" and 50 points shows "0.5".
            tv_integral_tips.setText("共" + currentUser.getScores() + "积分，可抵"
                    + (new BigDecimal(currentUser.getScores() / 100.0).setScale(2, 2).stripTrailingZeros().toPlainString()) + "元");
        } else {
            findViewById(R.id.rl_score).setVisibility(View.GONE);
        }
    }

    /**
     * Wires the clicks and the two text watchers that feed the code and point discount fields.
     */
    private void setListenser() {
        getView(R.id.bt_return).setOnClickListener(this);
        btn_sure_pay.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wechat_pay.setOnClickListener(this);
        et_bonus_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exactly 12-character code triggers the server check; any other length
                // clears the code discount at once, so deleting one character drops it.
                if (s.length() > 0 &&
                        s.length() == 12) {
                    checkCode(s.toString());
                } else {
                    codeCheapPrice = "0.0";
                    caculatePrice();
                }
            }
        });
        btn_edit_email.setOnClickListener(this);
        et_integral_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input resets the point discount to 0.0.
                BigDecimal inputIntegralPrice = new BigDecimal("0.0");
                if (s.length() > 0) {
                    int inputIntegral = Integer.parseInt(s.toString());
                    User user = MyApplication.getInstance().getCurrentUser();
                    // Over the balance, the toast shows and the method returns before
                    // pointCheapPrice is touched, so the previous point discount stays in the
                    // total.
                    if (user != null && (inputIntegral > user.getScores())) {
                        ToastUtil.show("积分不能大于已有数量~");
                        return;
                    }
                    // 100 points per yuan, rounded up to cents: 250 points gives 2.50.
                    inputIntegralPrice = new BigDecimal(inputIntegral).divide(new BigDecimal("100.0"), 2, RoundingMode.CEILING);
                }
                pointCheapPrice = inputIntegralPrice.toPlainString();
                caculatePrice();
            }
        });
    }

    /**
     * Payment method choices are shown only while some amount remains to pay.
     */
    private void checkPayArea() {
        if (new BigDecimal(mRealPrice).compareTo(new BigDecimal("0.0")) > 0) {
            getView(R.id.lin_pay_area).setVisibility(View.VISIBLE);
        } else {
            getView(R.id.lin_pay_area).setVisibility(View.GONE);
        }
    }

    /**
     * The code is upper-cased before sending; a 200 reply's "value" string becomes codeCheapPrice,
     * and any other code shows the server message and keeps the previous discount.
     */
    private void checkCode(String serCode) {
        Map<String, String> parms = new HashMap<>();
        parms.put("xtag", serCode.toUpperCase());
        MyHttpUtils.post("api/check-code.do", parms, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                int code = Integer.parseInt(response.getCode());
                if (code == 200) {
                    codeCheapPrice = response.getResponseJson().getString("value");
                    caculatePrice();
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Adds the point discount to any positive code and coupon discounts, shows the total saved,
     * and subtracts it from mPrice. For example, price 99.0 with 2.50 in points and a 19.80 coupon
     * gives a 22.30 saving and 76.70 to pay.
     */
    private void caculatePrice() {
        BigDecimal total = new BigDecimal(pointCheapPrice);
        BigDecimal zero = new BigDecimal("0.0");
        BigDecimal p2 = new BigDecimal(codeCheapPrice);
        if (p2.compareTo(zero) > 0) {
            total = total.add(p2);
        }
        BigDecimal p3 = new BigDecimal(bonusCheapPrice);
        if (p3.compareTo(zero) > 0) {
            total = total.add(p3);
        }
        if (total.compareTo(zero) > 0)
            tv_cheap_price.setText("总计已优惠 ￥" + total);
        else
            tv_cheap_price.setText("");
        // setScale(2) with no rounding mode only works while the difference has at most two
        // decimal places; every discount computed here is already rounded to cents.
        BigDecimal realpPrice = new BigDecimal(mPrice).subtract(total).setScale(2);
        String rp = "0.0";
        // A saving equal to or above the price clamps the amount to pay at "0.0", which then hides
        // the payment area.
        if (realpPrice.compareTo(zero) > 0) {
            rp = realpPrice.toEngineeringString();
        }
        mRealPrice = rp;
        tv_real_price.setText("￥" + mRealPrice);
        checkPayArea();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the email line after returning from another screen, such as the profile
        // editor.
        showEmailView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only once wechatPay reaches the point of sending the request,
        // which isWxpay records, so it is unregistered only in that case.
        if (isWxpay) {
            if (wxPayReceiver != null) {
                unregisterReceiver(wxPayReceiver);
                LogUtil.d("-----------注销微信支付通知");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            case R.id.rl_wechat_pay:
                // The two rows act as a radio pair: checking one clears the other.
                ck_wechat_select.setChecked(true);
                ck_ali_select.setChecked(false);
                break;
            case R.id.rl_alipay:
                ck_ali_select.setChecked(true);
                ck_wechat_select.setChecked(false);
                break;
            case R.id.btn_edit_email:
                if (PreferenceUtil.getInstance().getIsLogin()) {
                    // Opens the profile editor with the current user; the new email appears
                    // through onRestart calling showEmailView.
                    startActivityForResult(new Intent(this, EditUserInfoActivity.class).putExtra("user", MyApplication.getInstance().getCurrentUser()),
                            2);
                }
                break;
            case R.id.btn_sure_pay:
                doPay();
                break;
            default:
                break;
        }

    }

    /**
     * Checks the email and the point amount, chooses the payment method, posts the order and then
     * routes the reply to the matching payment flow.
     */
    private void doPay() {
        User user = MyApplication.getInstance().getCurrentUser();
        if (needEmail) {
            if (user == null || TextUtils.isEmpty(user.getEmail())) {
                ToastUtil.show("请先设置邮箱~");
                return;
            }
        }
        String scoreCode = et_integral_code.getText().toString();
        if (!TextUtils.isEmpty(scoreCode)) {
            int inputIntegral = Integer.parseInt(scoreCode);
            if (inputIntegral > user.getScores()) {
                ToastUtil.show("积分不能大于已有数量~");
                return;
            }
        }
        String bonus = StringUtils.getTextStr(et_bonus_code);
        // Method 0 is sent when nothing remains to pay; otherwise WeChat (2) is the default unless
        // only Alipay (1) is checked.
        int type = 0;
        if (new BigDecimal(mRealPrice).compareTo(new BigDecimal(0)) != 0) {
            if (ck_wechat_select.isChecked()) {
                type = 2;
            } else if (ck_ali_select.isChecked()) {
                type = 1;
            } else {
                type = 2;
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("xtag", "" + mCourseId);
        // The code is attached only at exactly 12 characters, the same rule the text watcher uses.
        if (!StringUtils.isEmpty(bonus) && bonus.length() == 12) {
            map.put("ytag", bonus);
        }
        map.put("o.paymethod", "" + type);
        map.put("o.landmark", "2");
        // Both the list price and the discounted price go to the server, along with the points
        // used and the coupon id when present.
        map.put("o.total", mPrice);
        map.put("o.price", mRealPrice);
        if (!TextUtils.isEmpty(scoreCode)) {
            map.put("o.usepoints", scoreCode);
        }
        if (selectBonus != null) {
            map.put("o.couponid", selectBonus.id);
        }
        // Copied to a final local so the callback can read the method chosen at submit time.
        final int payType = type;
        MyHttpUtils.post("api/order-create.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                int code = Integer.valueOf(response.getCode()).intValue();
                if (code == 200) {
                    try {
                        JSONObject object = new JSONObject(response.getResponseJson().getString("value"));
                        int type2 = object.optInt("paymethod", -1);
                        int status = object.optInt("status", -1);
                        // The server marks an order that needs no online payment with paymethod 0
                        // and status 2; the screen then reports success directly.
                        if (type2 == 0 && status == 2) {
                            //无需在线支付，订单已完成
                            ToastUtil.show("支付成功");
                            setResult(PAY_RESULT_OK);
                            finish();
                            return;
                        }
                        // Dispatch follows the locally chosen payType, not the server's paymethod.
                        // For Alipay, the response message is used as the order string given to
                        // payV2.
                        if (payType == 1) {
                            payByAli(response.getMessage());
                        } else if (payType == 2) {
                            String wxpaykey = "values";
                            // The "values" field holds a JSON array of payment parameters, and
                            // only its first entry is used; an empty array leaves the screen open.
                            String wxpayinfo = response.getResponseJson().getString(wxpaykey);
                            Gson gson = new Gson();
                            List<WechatPayEntity> wxpay = gson.fromJson(wxpayinfo, new TypeToken<List<WechatPayEntity>>() {
                            }.getType());
                            if (wxpay != null && wxpay.size() > 0) {
                                wechatPay(wxpay.get(0));
                            }

                        } else {
                            // Reached when payType is 0 but the server did not mark the order
                            // complete; the server's msg is shown, or a fixed fallback text if msg
                            // is absent.
                            String message = object.optString("msg", "展示无法支付");
                            ToastUtil.show(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Records whether wxPayReceiver was registered, so onDestroy unregisters it only in that case.
     */
    private boolean isWxpay = false;

    /**
     * Checks that WeChat is installed, that it meets a fixed minimum API level and that the
     * parameters are complete; each failure shows a toast and finishes without setting a result
     * code. The receiver is registered before sendReq so a result broadcast cannot arrive unheard.
     */
    private void wechatPay(WechatPayEntity wxpay) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(Constant.WX_APP_KEY);
        boolean v1 = api.isWXAppInstalled();
        if (!v1) {
            ToastUtil.show("您没有安装微信，请安装后再试哦~");
            isWxpay = false;
            finish();
            return;
        }
        if (api.getWXAppSupportAPI() < 570425345) {
            ToastUtil.show("您的微信版本不支持支付，请升级后再试哦~");
            isWxpay = false;
            finish();
            return;
        }

        if (!WXValidate(wxpay)) {
            ToastUtil.show("支付失败");
            isWxpay = false;
            finish();
            return;
        }

        isWxpay = true;
        IntentFilter filter = new IntentFilter(TAG);
        registerReceiver(wxPayReceiver, filter);
        LogUtil.d("-----------注册微信通知");

        PayReq req = new PayReq();
        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getMch_id();
        req.prepayId = wxpay.getPrepay_id();
        req.nonceStr = wxpay.getNonce_str();
        req.timeStamp = wxpay.getTimeStamp();
        // Fixed package value that the WeChat SDK's app payment request expects.
        req.packageValue = "Sign=WXPay";
        req.sign = wxpay.getSign();

        LogUtil.d("-----------------开始调起微信支付");
        LogUtil.d("req.appId = " + req.appId + ",req.partnerId = " + req.partnerId + ",req.prepayId = "
                + req.prepayId + ",req.nonceStr = " + req.nonceStr + ",req.timeStamp = " + req.timeStamp
                + ",req.packageValue = " + req.packageValue + ",req.sign = " + req.sign);
        // A false return means the request never reached WeChat and ends as a failure; a true
        // return leaves the screen waiting for the broadcast.
        if (!api.sendReq(req)) {
            ToastUtil.show("支付出错");
            setResult(PAY_RESULT_FAILED);
            finish();
        }
    }

    /**
     * Rejects a null entity or an empty app id, nonce, prepay id or sign; the partner id and the
     * timestamp are not checked here.
     */
    private boolean WXValidate(WechatPayEntity wxpay) {
        if (wxpay == null) {
            LogUtil.d("wxpay == null err");
            return false;
        }
        if (TextUtils.isEmpty(wxpay.getAppid())) {
            LogUtil.d("getAppid err");
            return false;
        }
        if (TextUtils.isEmpty(wxpay.getNonce_str())) {
            LogUtil.d("getNoncestr err");
            return false;
        }
        if (TextUtils.isEmpty(wxpay.getPrepay_id())) {
            LogUtil.d("getNoncestr err");
            return false;
        }
        if (TextUtils.isEmpty(wxpay.getSign())) {
            LogUtil.d("getSign err");
            return false;
        }
        return true;
    }

    /**
     * Reads the int extra "payResult": 0 is success, -1 is failure and -2 is cancel. A missing
     * extra defaults to -1 and is treated as failure, and other values are ignored.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int result = intent.getIntExtra("payResult", -1);
            LogUtil.d("-------------------------wxPay result:" + result);
            switch (result) {
                case 0:
                    ToastUtil.show("支付成功");
                    PayCourseActivity.this.setResult(PAY_RESULT_OK);
                    PayCourseActivity.this.finish();
                    break;
                case -1:
                    ToastUtil.show("支付失败");
                    PayCourseActivity.this.setResult(PAY_RESULT_FAILED);
                    PayCourseActivity.this.finish();
                    break;
                case -2:
                    ToastUtil.show("取消支付");
                    PayCourseActivity.this.setResult(PAY_RESULT_CANCLE);
                    // Cancel goes through onBackPressed, which sets PAY_RESULT_CANCLE again and
                    // finishes.
                    PayCourseActivity.this.onBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back always reports a cancel to the caller, even while a payment is in progress.
     */
    @Override
    public void onBackPressed() {
        setResult(PAY_RESULT_CANCLE);
        finish();
    }

    /**
     * The what value that marks Alipay results posted to mHandler.
     */
    public final int PAY_FLAG_ALI_PAY = 18;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_FLAG_ALI_PAY:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    String memo = payResult.getMemo();
                    LogUtil.d("--------------------------alipay statusCode:" + resultStatus);
                    LogUtil.d("--------------------------alipay memo:" + memo);
                    // Stays 0 when the status is not numeric, so that result falls into the cancel
                    // branch.
                    int status = 0;
                    try {
                        status = Integer.valueOf(resultStatus);
                    } catch (Exception err) {

                    }
                    // 9000 is reported as success; 8000 shows a still-confirming message but
                    // returns PAY_RESULT_FAILED; anything else is reported as a cancel.
                    if (status == 9000) {
                        ToastUtil.show("支付成功");
                        setResult(PAY_RESULT_OK);
                        finish();
                    } else if (status == 8000) {
                        ToastUtil.show("支付结果确认中");
                        LogUtil.d("-----------------------wxypay failed1");
                        setResult(PAY_RESULT_FAILED);
                        finish();
                    } else {
                        ToastUtil.show("取消支付");
                        LogUtil.d("-----------------------wxypay failed2");
                        setResult(PAY_RESULT_CANCLE);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * payV2 blocks until Alipay finishes, so it runs on a new thread, and its result map goes back
     * to the main thread through mHandler.
     */
    private void payByAli(final String orderInfo) {
        final Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PayCourseActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = PAY_FLAG_ALI_PAY;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
