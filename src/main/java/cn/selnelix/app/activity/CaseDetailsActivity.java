/*
 * Shows one medical case and lets the user edit it or move on to related screens. onCreate takes
 * either a serialized Case or a case id from the intent and stops with a toast when both are
 * missing. Otherwise it wires the click handlers and calls initData, which posts three requests:
 * the case details with its resources and tags, the form templates, and the follow-up forms filed
 * under the case. The replies fill mCase, mAllFormList and the three adapters. Edit, camera, album
 * and chat screens are opened for a result, and onActivityResult routes each request code back
 * into mCase, the lists or a save request, while the tags are written back in onDestroy.
 */
package cn.selnelix.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CasePicAdapter;
import cn.selnelix.app.adapter.FormAdapter;
import cn.selnelix.app.adapter.TagsAdapter;
import cn.selnelix.app.bean.CasePicEntity;
import cn.selnelix.app.bean.FormEntity;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.camera.CameraActivity;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.domain.CaseResource;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.PatientInfoView;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.ShowSelectDialog;
import cn.selnelix.app.widget.SpaceItemDecoration;
import cn.selnelix.app.widget.SyLinearLayoutManager;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CaseDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Current case: taken from the intent first, then replaced by the server copy in setBaseData
     * and by the edited copy on request 333; requests fall back to caseId only while this is null.
     */
    private Case mCase;
    private String caseId;
    /**
     * 分类标签列表适配器
     */
    TagsAdapter tagsAdapter;
    /**
     * Holds the follow-up forms already filed under this case, which come from the type 2 list
     * reply.
     */
    FormAdapter formAdapter;
    /**
     * Picture resources of the case; addCaseResItem creates its list on first use and appends to
     * it.
     */
    CasePicAdapter casePicAdapter;

    /**
     * Form templates the user can pick from, filled by the type 1 list reply; showSelectFormDialog
     * does nothing while this is null or empty.
     */
    List<FormEntity> mAllFormList;

    /**
     * Intent extra keys; a caller passes either a serialized Case or a case id string, and either
     * one is enough.
     */
    public static final String KEY_CASE = "key_case";
    public static final String KEY_CASE_ID = "key_case_id";

    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.rcl_tags)
    RecyclerView rcl_tags;
    @BindView(R.id.tv_diagnosis_modify)
    TextView tv_diagnosis_modify;
    @BindView(R.id.et_diagnosis_details)
    TextView et_diagnosis_details;
    @BindView(R.id.tv_illness_modify)
    TextView tv_illness_modify;
    @BindView(R.id.et_illness_details)
    TextView et_illness_details;
    @BindView(R.id.list_follow_up_form)
    LinearLayoutForListView list_follow_up_form;
    @BindView(R.id.list_case)
    LinearLayoutForListView list_case;
    @BindView(R.id.btn_add_info)
    Button btn_add_info;
    @BindView(R.id.btn_to_chat)
    Button btn_to_chat;
    @BindView(R.id.btn_to_follow_up)
    Button btn_to_follow_up;
    @BindView(R.id.btn_medication_reminder)
    Button btn_medication_reminder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_details);
        ButterKnife.bind(this);
        setTitleStr("病历详情");

        // With only an id, mCase stays null until setBaseData's reply replaces it. With neither
        // extra, onCreate returns before any listener, adapter or request is set up.
        if (getIntent() != null) {
            mCase = (Case) getIntent().getSerializableExtra(KEY_CASE);
            caseId = getIntent().getStringExtra(KEY_CASE_ID);
        }
        if (mCase == null && StringUtils.isEmpty(caseId)) {
            ToastUtil.show("这个病历不存在~");
            return;
        }
        setListener();

        initData();

        // Tags scroll horizontally, and the decoration puts a gap of 30 units, scaled by
        // UIUtils.getParamRatio(1), between items.
        rcl_tags.setLayoutManager(new SyLinearLayoutManager(this, SyLinearLayoutManager.HORIZONTAL, false));
        rcl_tags.addItemDecoration(new SpaceItemDecoration(this,
                0, (int) (30 * UIUtils.getParamRatio(1)),
                R.drawable.bg_transparent));
        tagsAdapter = new TagsAdapter(this, null);
        rcl_tags.setAdapter(tagsAdapter);

        formAdapter = new FormAdapter(this, null);
        list_follow_up_form.setAdapter(formAdapter);

        casePicAdapter = new CasePicAdapter(this, null);
        list_case.setAdapter(casePicAdapter);

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("患者关联");
        // Opens the follow-up link screen with request code 5545, the same hand-off the follow-up
        // button uses; an OK result reloads the whole page.
        tv_right.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_CASE, mCase);
            JumpActivityForResult(ToFollowUpActivity.class, 5545, bundle);
        });
    }

    /**
     * Loads or reloads everything shown: base data, then form templates (type 1) and the case's
     * filed forms (type 2). onActivityResult calls it again for request 5545.
     */
    private void initData() {
        setBaseData();
        getFormList(1);
        getFormList(2);
    }

    /**
     * Posts with ytag carrying the case id and xtag the list type. A type 1 reply replaces
     * mAllFormList and a type 2 reply replaces the form adapter's rows; failed replies and errors
     * leave both as they were.
     */
    private void getFormList(final int type) {//1表示获取表单 2表示获取该病例下的随访表单列表
        Map<String, String> params = new HashMap<>();
        params.put("ytag", mCase == null ? caseId : (mCase.getId() + ""));
        params.put("xtag", type + "");

        MyHttpUtils.post("api/case-form-list.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse rsp, int id) {
                if (rsp.isSuccess()) {
                    List<FormEntity> formList = JSON.parseArray(rsp.getParam("values"), FormEntity.class);
                    if (type == 1) {
                        mAllFormList = formList;
                    } else if (type == 2) {
                        formAdapter.updateDatas(formList);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void setListener() {
        // The return button, the three bottom buttons and both modify links share onClick;
        // setCaseBaseInfo hands the same listener to a PatientInfoView.
        getView(R.id.bt_return).setOnClickListener(this);
        btn_add_info.setOnClickListener(this);
        btn_to_chat.setOnClickListener(this);
        btn_to_follow_up.setOnClickListener(this);
        btn_medication_reminder.setOnClickListener(this);
        tv_diagnosis_modify.setOnClickListener(this);
        tv_illness_modify.setOnClickListener(this);
    }

    /**
     * 请求基本信息
     */
    private void setBaseData() {
        // Fetches the case by id: the reply's value holds the Case and values holds its resources.
        // A failed reply or an error only shows a toast.
        Map<String, String> params = new HashMap<>();
        params.put("case.id", mCase == null ? caseId : (mCase.getId() + ""));
        MyHttpUtils.post("api/case-show2.do", params, new MyCommonCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse rsp, int id) {
                if (!rsp.isSuccess()) {
                    ToastUtil.show(rsp.getMessage());
                    return;
                }
                mCase = JSON.parseObject(rsp.getParam("value"), Case.class);
                LogUtil.d("caseId = " + mCase.getId());
                setCaseBaseInfo(mCase);

                List<CaseResource> resourceList = JSON.parseArray(rsp.getParam("values"), CaseResource.class);
                addPicInfo(resourceList);

                // maker is a comma-separated tag string. For example, maker "a,b" gives two type 1
                // entries, a and b, then one type 2 entry that stands for the add button, three
                // rows in all; an empty maker gives only the add button.
                List<TagEntity> tagEntityList = new ArrayList<>();
                String maker = mCase.getMaker();
                if (!StringUtils.isEmpty(maker)) {
                    String[] tags = maker.split(",");
                    if (tags != null && tags.length > 0) {
                        for (String tag : tags) {
                            TagEntity entity = new TagEntity();
                            entity.setType(1);
                            entity.setName(tag);
                            tagEntityList.add(entity);
                        }
                    }
                }

                TagEntity addBtn = new TagEntity();
                addBtn.setType(2);
                tagEntityList.add(addBtn);//添加一个"+"
                if (tagsAdapter.getDatas() == null) tagsAdapter.setDatas(tagEntityList);//重新加载时保留未保存的标签
            }
        });
    }

    private void setCaseBaseInfo(Case mCase) {
        // Passes the case and this listener to a new PatientInfoView, so its edit link reaches
        // onClick, then fills the diagnosis and symptom text from the case.
        PatientInfoView infoView = new PatientInfoView(this);
        infoView.setPatientInfo(mCase);
        infoView.setEditOnclickListener(this);
        et_diagnosis_details.setText(mCase.getDiagnosis());
        et_illness_details.setText(mCase.getSymptom());
    }

    private void addPicInfo(List<CaseResource> resources) {
        // A null or empty resource list returns before clearing, so any pictures already listed
        // stay. Otherwise the old entries are cleared, each resource goes through addCaseResItem,
        // and the adapter is refreshed once at the end.
        if (resources != null && resources.size() > 0) {
            if (casePicAdapter.getDatas() != null) casePicAdapter.getDatas().clear();

            for (CaseResource resource : resources) {
                addCaseResItem(resource);
            }
            casePicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refused with a toast while the patient has no name. Otherwise it opens a full-screen popup
     * with camera, album and form choices, and the layout's second row is hidden.
     */
    public void showAddCaseDialog() {
        if (TextUtils.isEmpty(mCase.getName())) {
            ToastUtil.show("请先完善患者信息");
            return;
        }
        PopupWindow pop = new PopupWindow();
        View view = View.inflate(this, R.layout.pop_add_case, null);

        // Tapping the root background outside the choices closes the popup.
        view.findViewById(R.id.ll_root).setOnClickListener(view1 -> pop.dismiss());
        view.findViewById(R.id.ll_camera).setOnClickListener(view1 -> {
            // The path is stored in cameraPath before the camera screen starts; the photos come
            // back under the cameraList extra on request 4.
            cameraPath = createCameraFilePath();
            //启动相机
            startCamera(cameraPath);
            pop.dismiss();
        });
        view.findViewById(R.id.ll_choose_photo).setOnClickListener(v -> {
            pop.dismiss();
            // Album picks come back on request 5, with the chosen paths under the cameras extra.
            Intent intent = new Intent(CaseDetailsActivity.this, FileBrowseActivity.class);
            intent.putExtra("type", "camera");
            intent.putExtra("head", "1");
            intent.putExtra("picNum", 0);
            startActivityForResult(intent, 5);
        });

        // The popup's generic add-text slot is relabelled with a form icon and text, and tapping
        // it opens the form template picker.
        TextView txtForm = (TextView) view.findViewById(R.id.ll_add_text).findViewById(R.id.tv_add_text);
        txtForm.setText("表单");
        ImageView imgForm = (ImageView) view.findViewById(R.id.ll_add_text).findViewById(R.id.iv_add_text);
        imgForm.setImageResource(R.mipmap.biaodan);
        view.findViewById(R.id.ll_add_text).setOnClickListener(v -> {
            showSelectFormDialog();
        });

        view.findViewById(R.id.lin_sencond).setVisibility(View.GONE);

        pop.setContentView(view);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.showAtLocation((View) getView(R.id.tv_title), Gravity.CENTER, 0, 0);
    }

    private void showSelectFormDialog() {
        // Template names are listed in the same order as mAllFormList, so the picked position
        // indexes straight back into it to get the URL that WebViewActivity opens.
        if (mAllFormList == null || mAllFormList.size() <= 0) {
            return;
        }

        ShowSelectDialog dialog = new ShowSelectDialog(this);
        List<String> list = new ArrayList<>();
        for (FormEntity entity : mAllFormList) {
            list.add(entity.getName());
        }
        dialog.showDialog(0, list, new ShowSelectDialog.OnSelectedListener() {
            @Override
            public void selected(int position) {
                WebViewActivity.intent2webview(CaseDetailsActivity.this, "填写表单", mAllFormList.get(position).getUrl());
            }
        });
    }

    /**
     * Set each time the camera option in the popup is chosen.
     */
    private String cameraPath;

    //生成相机拍照图片的存储路径
    public String createCameraFilePath() {
        // Quotes make IMG literal, so names read IMG_ followed by eight date digits, an underscore
        // and six time digits, stored under DCIM/Camera on external storage; two calls within the
        // same second return the same path.
        String imageFileName = "'IMG'_yyyyMMdd_HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(imageFileName);
        File dir = new File(Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DCIM + "/Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getAbsolutePath() + "/"
                + sdf.format(new Date(System.currentTimeMillis())) + ".jpg");
        return file.getAbsolutePath();
    }

    /**
     * Without camera permission it only requests it under code 222 and returns, so the user must
     * choose the camera option again after granting, since onRequestPermissionsResult only logs
     * and shows a toast.
     */
    public void startCamera(String stotePath) {
        //android 6.0以上，需要动态申请权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 222);
            return;
        }

        Intent intent = new Intent(CaseDetailsActivity.this, CameraActivity.class);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single CAMERA permission requested;
        // an empty array, as from a cancelled request, counts as denied.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("onRequestPermissionsResult granted");
        } else {
            LogUtil.i("onRequestPermissionsResult denied");
            ToastUtil.show("请前往设置同意相机权限，才能正常使用哦~");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; the request code then picks what to update.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 5545: //建立随访关系
                //need refresh case detail
                initData();
                break;
            // Request 2 returns the edited diagnosis. It updates mCase and the view, then saves
            // the whole case; request 3 does the same for the symptom text.
            case 2:
                String diagnose = data.getStringExtra("content");
                mCase.setDiagnosis(diagnose);
                et_diagnosis_details.setText(diagnose);

                //提交修改伯
                baseInfoCommit(mCase);
                break;
            case 3://修改病情信息
                String illStr = data.getStringExtra("content");
                mCase.setSymptom(illStr);
                et_illness_details.setText(illStr);

                //提交修改伯
                baseInfoCommit(mCase);
                break;
            // Album (5) and camera (4) results both forward their paths and the case to
            // AddCaseResActivity, whose result then arrives as request 6.
            case 5://从相册选择
                ArrayList<String> picUrls = data.getStringArrayListExtra("cameras");
                startActivityForResult(new Intent(CaseDetailsActivity.this, AddCaseResActivity.class)
                        .putStringArrayListExtra("pictureList", picUrls)
                        .putExtra("case", mCase), 6);
                break;
            case 4://拍照
                ArrayList<String> paths = data.getStringArrayListExtra("cameraList");
                startActivityForResult(new Intent(CaseDetailsActivity.this, AddCaseResActivity.class)
                        .putStringArrayListExtra("pictureList", paths)
                        .putExtra("case", mCase), 6);
                break;
            case 6://添加病例资源成功回来更新列表
                // Appends one new resource without reloading the page; a resource whose type is
                // not pic adds nothing.
                CaseResource resource = (CaseResource) data.getSerializableExtra("caseResource");
                LogUtil.i("收到添加病历资源成功资源对象：" + resource);
                addCaseResItem(resource);
                casePicAdapter.notifyDataSetChanged();
                break;
            case 333://编辑基本信息成功
                // Ignored when the edit screen returned no case.
                if (data == null || data.getSerializableExtra("case") == null) return;
                Case editedCase = (Case) data.getSerializableExtra("case");
                mCase = editedCase;
                setCaseBaseInfo(editedCase);
                break;
            case 66:
                // Request 66 comes from the contact picker: the picked members and the case go
                // back to this screen's caller, and this screen closes.
                String[] members = data.getStringArrayExtra("newmembers");
                setResult(RESULT_OK, new Intent()
                        .putExtra("case", mCase)
                        .putExtra("newmembers", members));
                finish();
                break;
        }
    }

    /**
     * 提交基本简历修改信息
     */
    private void baseInfoCommit(Case mCase) {
        // Sends every base field from the given case, so a diagnosis or symptom edit also resends
        // name, phone, ID card and the rest. A null symptom or diagnosis is sent as an empty
        // string, and only failures are reported, as a toast.
        Map<String, String> params = new HashMap<>();
        params.put("case.id", mCase.getId() + "");
        params.put("case.name", mCase.getName());
        params.put("case.province", mCase.getProvince());
        params.put("case.phone", mCase.getPhone());
        params.put("case.idcard", mCase.getIdcard());
        params.put("case.age", mCase.getAge() + "");
        params.put("case.sex", mCase.getSex());
        params.put("case.symptom", TextUtils.isEmpty(mCase.getSymptom()) ? "" : mCase.getSymptom());
        params.put("case.diagnosis", !TextUtils.isEmpty(mCase.getDiagnosis()) ? mCase.getDiagnosis() : "");

        MyHttpUtils.post("api/case-save.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse rsp, int id) {
                if (!rsp.isSuccess()) {
                    ToastUtil.show(rsp.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(e.getMessage());
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (mCase == null && v.getId() != R.id.bt_return) return;//病历还未加载
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            case R.id.btn_add_info:
                showAddCaseDialog();
                break;
            case R.id.tv_base_info_modify:
                // Needs a case with a positive id; the edited case comes back as request 333.
                if (mCase == null || mCase.getId() <= 0) return;
                Intent toEditBaseInfoIntent = new Intent(CaseDetailsActivity.this, EditCaseInfoActivity.class);
                toEditBaseInfoIntent.putExtra("case", mCase);
                startActivityForResult(toEditBaseInfoIntent, 333);
                break;
            case R.id.tv_diagnosis_modify:
                // The diagnosis and illness edits share EditTextActivity, told apart by request
                // codes 2 and 3 and by the title extra.
                Intent toEditDiagnoseIntent = new Intent(CaseDetailsActivity.this, EditTextActivity.class);
                toEditDiagnoseIntent.putExtra("title", "诊断");
                toEditDiagnoseIntent.putExtra("content", mCase.getDiagnosis());
                startActivityForResult(toEditDiagnoseIntent, 2);
                break;
            case R.id.tv_illness_modify:
                Intent toEditIllDetailIntent = new Intent(CaseDetailsActivity.this, EditTextActivity.class);
                toEditIllDetailIntent.putExtra("title", "病情信息");
                toEditIllDetailIntent.putExtra("content", mCase.getSymptom());
                startActivityForResult(toEditIllDetailIntent, 3);
                break;
            case R.id.btn_to_chat:
                // Needs a patient name first; the picked contacts come back as request 66.
                if (TextUtils.isEmpty(mCase.getName())) {
                    ToastUtil.show("请先完善患者信息");
                    return;
                }
                Intent toGroupPickContacts = new Intent(CaseDetailsActivity.this, GroupPickContactsActivity.class);
                startActivityForResult(toGroupPickContacts, 66);
                break;
            case R.id.btn_to_follow_up:
                if (mCase == null) {
                    return;
                }
                // With a follow-up link (isIssf) it opens the chat directly, addressed as
                // doctorcase plus the dcid, so dcid 12 gives doctorcase12. Without a link it opens
                // the link screen, as the title bar button does.
                if (mCase.isIssf()) {
                    Intent toChatDirectIntent = new Intent(CaseDetailsActivity.this, FollowUpChatActivity.class);
                    toChatDirectIntent.putExtra("userId", "doctorcase" + mCase.getDcid());
                    LogUtil.d("222caseId = " + mCase.getId());
                    toChatDirectIntent.putExtra("caseId", mCase.getId() + "");
                    toChatDirectIntent.putExtra("user_name", mCase.getName());
                    startActivity(toChatDirectIntent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY_CASE, mCase);
                    JumpActivityForResult(ToFollowUpActivity.class, 5545, bundle);
                }
                break;
            case R.id.btn_medication_reminder:
                if (mCase == null) return;
                //如果未建立随访关系，将不能添加用药提醒
                if (mCase.getDcid() <= 0) {
                    // A dcid of 0 or below means no follow-up link yet, so the user is sent to the
                    // link screen instead of the reminders.
                    ToastUtil.show("请先建立随访关系");
                    Bundle arguments = new Bundle();
                    arguments.putSerializable(KEY_CASE, mCase);
                    JumpActivityForResult(ToFollowUpActivity.class, 5545, arguments);
                    return;
                }
                Intent intent = new Intent(CaseDetailsActivity.this, MedicationReminderActivity.class);
                intent.putExtra("case", mCase);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tags are saved only here, when the screen is destroyed, so edits made in the tag list
        // reach the server through this call alone.
        saveTag();
    }

    private void saveTag() {
        // onCreate may have returned early for a missing case; the tags may not have loaded
        if (tagsAdapter == null || tagsAdapter.getDatas() == null) return;
        // Type 2 entries are skipped. Tags a and b join as "a,b," with a trailing comma, and a
        // list holding only the add button sends an empty string.
        List<TagEntity> data = tagsAdapter.getDatas();
        String tags = "";
        if (data != null && data.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (TagEntity entity : data) {
                if (entity.getType() == 2)
                    continue;
                builder.append(entity.getName());
                builder.append(",");
            }
            tags = builder.toString();
        }

        // The keys are swapped compared with getFormList: xtag carries the case id and ytag the
        // tag string. The reply is only logged.
        Map<String, String> params = new HashMap<>();
        params.put("xtag", mCase == null ? caseId : (mCase.getId() + ""));
        params.put("ytag", tags);
        MyHttpUtils.post("api/update-case-maker.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse rsp, int id) {
                if (rsp.isSuccess()) {
                    LogUtil.d("save tags ok");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Only resources whose type is pic become entries; others are skipped. urls is a
     * comma-separated list of paths, each prefixed with Constant.BaseImgUrl, so "a.jpg,b.jpg"
     * becomes one entry with two full URLs. Both callers refresh the adapter afterwards.
     */
    public void addCaseResItem(CaseResource resource) {
        if (resource.getType().equals("pic")) {
            if (casePicAdapter.getDatas() == null) {
                casePicAdapter.updateDatas(new ArrayList<CasePicEntity>());
            }
            CasePicEntity picEntity = new CasePicEntity();
            picEntity.setId(resource.getId());
            picEntity.setTitle(resource.getTitle());
            List<String> picUrls = new ArrayList<>();
            String[] urls = resource.getUrls().split(",");
            for (int i = 0; i < urls.length; i++) {
                LogUtil.i("before 加载的url：" + urls[i]);
                String tumbPath = Constant.BaseImgUrl + urls[i];
                LogUtil.i("after 加载的url：" + tumbPath);
                picUrls.add(tumbPath);
            }

            picEntity.setPicUrl(picUrls);
            casePicAdapter.getDatas().add(picEntity);
            LogUtil.i("成功添加一条图片资源");
        }
    }
}
