/*
 * Shows a QR code for a case. onCreate reads a Case and an int type from the launching intent.
 * Only when a Case arrived does it wire the return button and post the case id and type to the
 * create-qrcode endpoint. On success the JSON value becomes a QREntity: the result is set to
 * RESULT_OK, Glide loads the code image and the doctor photo, and the name and hospital lines are
 * filled in. The view fields are injected by ButterKnife.bind in onCreate, so the network callback
 * relies on that having happened first.
 */
package cn.selnelix.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.QREntity;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ImageUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DoctorQRCodeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The intent extra key under which the caller must put a Serializable Case. Without it the
     * screen only shows a toast.
     */
    public static final String KEY_CASE = "key_case";

    Bitmap result;
    private Case mCase;
    /**
     * Read from the intent extra "type", defaulting to 0, and sent unchanged as the request's type
     * parameter.
     */
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_qrcode);
        ButterKnife.bind(this);
        setTitleStr("通过微信建立随访");
        // A failure while reading extras, such as the extra not being a Case, is only logged.
        // mCase then stays null and the branch below handles it.
        try {
            if(getIntent()!=null){
              mCase =  (Case)getIntent().getSerializableExtra(KEY_CASE);
              type =getIntent().getIntExtra("type",0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Without a case, no request is made and the return button gets no listener.
        if(mCase==null){
            ToastUtil.show("没有这个病历哦~");
        }else {
            setListener();
            getDoctorInfo();
        }

    }


    private void showDoctor(){
        Map<String, String> params = new HashMap<>();
        params.put("doctor.id", PreferenceUtil.getInstance().getUid());
        MyHttpUtils.post("api/doctor-show.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    User user = JSON.parseObject(response.getParam("value"), User.class);
                    }
            }
        });
    }

    /**
     * Filled by ButterKnife.bind in onCreate through the matching binding class. They are null
     * before that call.
     */
    @BindView(R.id.iv_doctor_bg)
    ImageView iv_doctor_bg;

    @BindView(R.id.tv_doctor_name)
    TextView tv_doctor_name;

    @BindView(R.id.tv_doctor_tips)
    TextView tv_doctor_tips;

    @BindView(R.id.iv_doctor_qrcode)
    ImageView iv_doctor_qrcode;


    /**
     * Sends the case id as xtag, made a string by concatenation, together with type. onError does
     * nothing, so a failed request leaves the views unfilled and no result set.
     */
    private void getDoctorInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", ""+mCase.getId());
        params.put("type", String.valueOf(type));
        MyHttpUtils.post("api/create-qrcode.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    QREntity drEntity = JSON.parseObject(response.getParam("value"),QREntity.class);
                    // Set once the server reports success, before the images load.
                    setResult(RESULT_OK);
                    GlideUtils.load(DoctorQRCodeActivity.this,iv_doctor_qrcode,LoadParams.get(drEntity.getQrcode()));
                    // The photo uses image type 3 and a corner radius of 8 multiplied by
                    // UIUtils.getParamRatio(1), so the rounding scales with that ratio.
                    GlideUtils.load(DoctorQRCodeActivity.this,iv_doctor_bg, LoadParams.get(drEntity.getDphoto()).setImageType(3)
                    .setRadios(8* UIUtils.getParamRatio(1)));
                    setBgPic(drEntity.getBgpic());
                    LogUtil.d("bgUrl = "+drEntity.getBgpic()+", qrUrl = "+drEntity.getQrcode());
                    // The title is added in full-width brackets only when non-empty. For example,
                    // name A with title B gives "A（B）", while name A with an empty title gives
                    // "A".
                    tv_doctor_name.setText(drEntity.getDname()+(StringUtils.isEmpty(drEntity.getDtitle()) ? "" : ("（"+drEntity.getDtitle()+"）")));
                    // Hospital and department are joined by a single space.
                    tv_doctor_tips.setText(drEntity.getDhospital()+" "+drEntity.getDdepart());
                }
            }
        });
    }

    private void setBgPic(final String bgPic) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtils.recyleBitmap(result);
    }


    private void setListener() {
        // getView comes from BaseActivity. Only the return button is registered here.
        getView(R.id.bt_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only bt_return is handled. It closes the screen and keeps any result already set.
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
        }
    }
}
