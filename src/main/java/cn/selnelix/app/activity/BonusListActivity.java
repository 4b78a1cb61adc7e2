/*
 * Lists the user's coupons fetched from the server for an amount, in browse mode or pick mode
 * chosen by the "type" extra. onCreate reads the extras, binds views, sets up the adapter and tap
 * handling, then requests the list; onRestart requests it again. A successful response replaces
 * bonusList and the adapter data, and the list or the empty panel is shown according to the
 * adapter's count. In browse mode a tap opens the coupon's detail screen; in pick mode the tapped
 * coupon is handed back to the caller as the result.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.BonusAdapter;
import cn.selnelix.app.bean.BonusBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BonusListActivity extends BaseActivity {

    @BindView(R.id.list_bonus)
    ListView list_bonus;
    @BindView(R.id.lin_no_data)
    LinearLayout lin_no_data;


    private BonusAdapter adapter;
    private List<BonusBean> bonusList;
    public static final String KEY_TYPE = "type";
    public static final String KEY_AMOUNT = "amount";
    private int mType = 0;
    private String mAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null){
            mType = intent.getIntExtra("type",0); //0 只是查看页面，1 选取页面
            mAmount = intent.getStringExtra("amount");
        }
        // Pick mode cannot work without an amount, so it closes before any layout is set; browse
        // mode falls back to "0" so the request still sends a value.
        if(TextUtils.isEmpty(mAmount)){
            if(mType==1){
                finish();
                return;
            }else {
                mAmount = "0";
            }
        }
        setContentView(R.layout.activity_bonus_list);
        ButterKnife.bind(this);
        setTitleStr("我的卡券包");
        initBonus();
        // Tapping the title toggles the empty panel by hand; the next showList call overrides
        // whatever state it leaves.
        getView(R.id.tv_title).setOnClickListener(view -> {
            if (lin_no_data.getVisibility() == View.VISIBLE) {
                lin_no_data.setVisibility(View.GONE);
            } else {
                lin_no_data.setVisibility(View.VISIBLE);
            }
        });
        getView(R.id.bt_return).setOnClickListener(view -> onBackPressed());
        getBonus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the screen returns to the foreground, for example after the detail
        // screen closes.
        getBonus();
    }

    private void getBonus() {
        Map<String, String> params = new HashMap<>();
        params.put("c.value1",mAmount);
        MyHttpUtils.post("api/coupon-list.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                // On a failed response the adapter keeps its earlier data, so showList reflects
                // the previous count; onError leaves the views untouched.
                if(response.isSuccess()){
                    // The tap handler indexes this same field, so it must be replaced here
                    // together with the adapter data.
                    bonusList = JSON.parseArray(response.getParam("values"),BonusBean.class);
                    adapter.updateDatas(bonusList);

                }
                showList(adapter.getCount() > 0);
            }
        });
    }

    private void showList(boolean isShow) {
        if (isShow) {
            list_bonus.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        } else {
            list_bonus.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void initBonus() {
        adapter = new BonusAdapter(this, bonusList);
        list_bonus.setAdapter(adapter);

        list_bonus.setOnItemClickListener((adapterView, view, i, l) -> {
            if (i >= bonusList.size()) return;
            // Both branches pass the coupon under the key "bonus_info": browse mode sends it in a
            // Bundle to the detail screen, and pick mode returns it with RESULT_OK and closes.
            if (mType == 0) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("bonus_info", bonusList.get(i));
                JumpActivity(BonusDetailActivity.class,bundle);
            } else {
                Intent intent = new Intent();
                intent.putExtra("bonus_info", bonusList.get(i));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
