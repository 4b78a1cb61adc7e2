/*
 * Lets the signed-in doctor edit a profile passed in as the "user" extra, showing it in a form and
 * sending changes to the server. Sex and province are picked from list dialogs. A new header image
 * is picked in a file browser and then cropped, and only its local path is kept. On confirm, a
 * chosen image is uploaded first, and the upload's returned URL replaces headerUrl before commit()
 * posts every field. A successful update returns RESULT_OK and closes the screen, so commit() must
 * run only after any upload has finished.
 */
package cn.selnelix.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class EditUserInfoActivity extends BaseActivity {
    EaseTitleBar titleBar;
    LinearLayout item_name;
    TextView tv_sex;
    TextView tv_province_title;
    TextView tv_province_value;
    LinearLayout item_hospital;
    LinearLayout item_departments;
    LinearLayout item_professional;
    LinearLayout item_physician_card;
    ImageView iv_header;
    Button bt_ok;
    LinearLayout item_phone;
    LinearLayout item_email;
    /**
     * Server-side logo path sent as doctor.logoPath. It starts as the user's existing logo path
     * and is overwritten by the upload response's "value" param when a new image was cropped.
     */
    String headerUrl;
    /**
     * Local path of the cropped header image. It is set only by the crop result (request code 2).
     * When it is non-empty, the confirm button uploads the file before committing.
     */
    private String headerPath;

    /**
     * Display labels for the sex dialog. commit() maps "男" to "male" and any other text to
     * "female".
     */
    private String[] sexList = {"男", "女"};

    private User user;

    /**
     * Options for the province dialog. The chosen entry is shown as text and sent unchanged as
     * doctor.province.
     */
    private String[] provinces = new String[]{"北京", "上海", "天津", "重庆", "黑龙江", "吉林", "辽宁",
            "内蒙古", "河北", "河南", "陕西", "宁夏", "甘肃", "青海", "山东", "山西", "安徽", "江苏",
            "浙江", "湖南", "湖北", "四川", "江西", "广东", "广西", "福建", "云南", "贵州",
            "海南", "新疆", "西藏", "香港", "澳门", "台湾", "国外"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        ButterKnife.bind(this);

        titleBar.setTitle("完善资料");
        titleBar.setLeftImageResource(R.mipmap.return_button);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftLayoutClickListener(v -> finish());

        // The "user" extra must be present: without it, getSerializableExtra returns null and the
        // next line throws a NullPointerException.
        user = (User) getIntent().getSerializableExtra("user");

        headerUrl = user.getLogoPath();

        // Request code 1 opens the file browser; its result is chained into the crop screen with
        // request code 2 in onActivityResult.
        iv_header.setOnClickListener(v -> {
            Intent intent = new Intent(EditUserInfoActivity.this, FileBrowseActivity.class);
            intent.putExtra("type", "camera");
            intent.putExtra("head", "3");
            startActivityForResult(intent, 1);
        });

        bt_ok.setOnClickListener(v -> {
            if (canCommit()) {
                // The progress dialog is not cancelable and stays up until the upload fails or the
                // update call returns, since commit()'s callbacks dismiss it.
                showDialog("正在上传...", false);
                if (!TextUtils.isEmpty(headerPath)) {
                    File file = new File(headerPath);
                    OkHttpUtils.getInstance();
                    // Uploads the cropped file as multipart field "file". commit() runs only from
                    // onResponse, so the update always carries the newly returned URL.
                    OkHttpUtils.post().addFile("file", file.getName(), file).url(Constant.BaseUrl + "api/file-upload.do").build().execute(new MyCommonCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On upload failure commit() is never called, so no profile field is
                            // saved.
                            ToastUtil.show(e.getMessage());
                            dismissProgress();
                        }

                        @Override
                        public void onResponse(HttpResponse response, int id) {
                            LogUtil.i("文件上传成功后返回的url：" + response.getParam("value"));
                            headerUrl = response.getParam("value");
                            commit();
                        }
                    });
                } else {
                    commit();
                }
            }
        });

        tv_sex.setOnClickListener(v -> showChooseSex());

        initView();
        fillData();
    }

    private void fillData() {
        // The ObjectKey signature comes from PreferenceUtil for this user id and acts as part of
        // Glide's cache key. When that stored value changes, Glide fetches the header again
        // instead of reusing a cached image.
        Glide.with(this).load(Utils.getHeaderUrl(user.getId())).apply(RequestOptions.signatureOf(new ObjectKey(PreferenceUtil.getInstance().getHeaderUrlSignature(user.getId())))).into(iv_header);
        ((EditText) item_name.findViewById(R.id.et)).setText(user.getName());
        // Any value other than exactly "male", including null, is shown as "女".
        tv_sex.setText("male".equals(user.getSex()) ? "男" : "女");
        tv_province_value.setText(user.getProvince());
        ((EditText) item_hospital.findViewById(R.id.et)).setText(user.getHospital());
        ((EditText) item_departments.findViewById(R.id.et)).setText(user.getDepart());
        ((EditText) item_professional.findViewById(R.id.et)).setText(user.getTitle());
        ((EditText) item_physician_card.findViewById(R.id.et)).setText(user.getCertCode());
        ((EditText) item_phone.findViewById(R.id.et)).setText(user.getPhone());
        ((EditText) item_email.findViewById(R.id.et)).setText(user.getEmail());
    }

    public void showChooseSex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        builder.setItems(sexList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped entry, so it maps directly into sexList.
                tv_sex.setText(sexList[which]);
            }
        });
        builder.show();
    }

    private void initView() {
        ((TextView) item_name.findViewById(R.id.tv)).setText("姓名");
        tv_province_title.setText(getResources().getString(R.string.register_province));
        ((TextView) item_hospital.findViewById(R.id.tv)).setText("医院");
        ((TextView) item_departments.findViewById(R.id.tv)).setText("科室");
        ((TextView) item_professional.findViewById(R.id.tv)).setText("工作职务");
        ((TextView) item_physician_card.findViewById(R.id.tv)).setText("医师证号");
        ((TextView) item_phone.findViewById(R.id.tv)).setText("电话");
        ((TextView) item_email.findViewById(R.id.tv)).setText("邮箱");

        // Hides the required-field star on every optional row. The name row keeps its star,
        // matching canCommit(), which only insists on a name.
        item_hospital.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);
        item_departments.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);
        item_professional.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);
        item_physician_card.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);
        item_phone.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);
        item_email.findViewById(R.id.iv_star).setVisibility(View.INVISIBLE);

        tv_province_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditUserInfoActivity.this);
                builder.setTitle("请选择一个省");
                builder.setItems(provinces, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Same index mapping as the sex dialog: which selects the entry from
                        // provinces.
                        tv_province_value.setText(provinces[which]);
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Reads the current form values, builds "doctor."-prefixed params and posts them. The doctor
     * id comes from the stored uid in PreferenceUtil, not from the passed-in user.
     */
    final void commit() {
        String name = ((EditText) item_name.findViewById(R.id.et)).getText().toString();
        String sex = tv_sex.getText().equals("男") ? "male" : "female";
        String province = tv_province_value.getText().toString();
        String hospital = ((EditText) item_hospital.findViewById(R.id.et)).getText().toString();
        String depart = ((EditText) item_departments.findViewById(R.id.et)).getText().toString();
        String title = ((EditText) item_professional.findViewById(R.id.et)).getText().toString();
        String certCode = ((EditText) item_physician_card.findViewById(R.id.et)).getText().toString();
        String phone = ((EditText) item_phone.findViewById(R.id.et)).getText().toString();
        String email = ((EditText) item_email.findViewById(R.id.et)).getText().toString();

        Map<String, String> params = new HashMap<>();
        params.put("doctor.id", PreferenceUtil.getInstance().getUid());
        // The logo path is left out when headerUrl is empty or null, so the server is never sent a
        // blank logo.
        if (!TextUtils.isEmpty(headerUrl)) {
            params.put("doctor.logoPath", headerUrl);
        }
        params.put("doctor.name", name);
        params.put("doctor.sex", sex);
        params.put("doctor.province", province);
        params.put("doctor.hospital", hospital);
        params.put("doctor.depart", depart);
        params.put("doctor.title", title);
        params.put("doctor.certCode", certCode);
        params.put("doctor.phone", phone);
        params.put("doctor.email", email);

        MyHttpUtils.post("api/doctor-update.do", params, this, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the progress dialog is dismissed; the screen stays open with its input so
                // the user can try again.
                dismissProgress();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                dismissProgress();
                // A response that is not a success also leaves the screen open, with no result
                // set.
                if (response.isSuccess()) {
                    // Only the email is copied into the in-memory current user; the other edited
                    // fields are not mirrored locally here.
                    if (MyApplication.getInstance().getCurrentUser() != null) {
                        MyApplication.getInstance().getCurrentUser().setEmail(email);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * Returns false only when the name field is empty: sex is always mapped to "male" or "female"
     * first, so it is never empty.
     */
    private boolean canCommit() {
        String name = ((EditText) item_name.findViewById(R.id.et)).getText().toString();
        String sex = tv_sex.getText().equals("男") ? "male" : "female";

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sex)) {
            ToastUtil.show("请填写姓名和性别");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child activities are ignored, leaving headerPath and the shown
        // header unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The browser returns the picked image under "imageurl". It is passed to the crop
                // screen with aspect ratio 1.0, which asks for a square crop and comes back with
                // request code 2.
                String imageUrl = data.getStringExtra("imageurl");
                LogUtil.i("返回的headerpath：" + imageUrl);

                Intent intent = new Intent(EditUserInfoActivity.this, CropImageActivity.class);
                intent.putExtra("photo_path", imageUrl);
                intent.putExtra("aspect_radio", 1.0);
                startActivityForResult(intent, 2);
            } else if (requestCode == 2) {
                // Storing the cropped path is what makes the confirm button upload it. Until then
                // the image is only shown locally, with a fallback drawable if loading fails.
                headerPath = data.getStringExtra("photo_path");
                LogUtil.i("返回剪切的headerpath：" + headerPath);
                Glide.with(this).load(headerPath).apply(RequestOptions.errorOf(R.mipmap.ic_arrow_list)).into(iv_header);
            }
        }
    }
}
