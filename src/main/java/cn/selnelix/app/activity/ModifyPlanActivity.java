/*
 * Shows and edits a follow-up schedule: either a patient case's plan, or a reusable template when
 * no caseId extra arrives. onCreate reads the extras, picks template or patient mode and loads
 * either a template or an existing plan. Each response sets the header (time type and base date)
 * and fills FollowUpAdapter; showViewByType then switches the screen between watch, modify and
 * default states. Changing the type or date writes the new value into every active entry. Saving
 * turns the adapter's entries into indexed form parameters for the plan or template save endpoint.
 */
package cn.selnelix.app.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.FollowUpAdapter;
import cn.selnelix.app.bean.FollowUpEntity;
import cn.selnelix.app.bean.SchemaTemplateEntity;
import cn.selnelix.app.bean.SchemaTemplateItemEntity;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.DelFollowUpDialog;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.SaveFollowUpDialog;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.selnelix.app.widget.ShowSelectDialog;
import cn.brimetec.frame.utils.DateUtils;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 患者：查看 医生修改随访计划
 * 新建模板：定制随访计划；
 */

public class ModifyPlanActivity extends BaseActivity implements View.OnClickListener{

    public static final String KEY_SF_ID = "sf_id";
    public static final String KEY_TYPE = "type";
    /**
     * The extra under this key holds a parcelable SchemaTemplateEntity rather than a string id;
     * onCreate derives templeteId from its id field.
     */
    public static final String KEY_TMP_INFO = "templeteId";

    LinearLayoutForListView list_follow_up;
    LinearLayout lin_patient_info;
    LinearLayout linFollowUpType;
    LinearLayout lin_follow_up_date;
    TextView tv_follow_up_type;
    TextView tv_follow_up_date;
    TextView tv_follow_up_gender;
    TextView tv_follow_up_name;
    TextView tv_follow_up_age;

    Button btn_save_template;
    Button btn_delete;
    Button btn_save_and_modify;
    TextView tvRight;
    View addMoreOut;
    TextView tvTitle;

    FollowUpAdapter mAdapter;//listView的adapter

    /**
     * Screen states used by showViewByType: watch is read-only, modify edits an existing plan, and
     * default builds a new plan or edits a template.
     */
    private final int TYPE_DEFAULT = 0x11;
    private final int TYPE_MODIFY = 0X22;
    private final int TYPE_WATCH = 0X33;
    /**当前的类型*/
    private int type = TYPE_DEFAULT;
    /**随访计划id*/
    private String sfId = "";
    /**随访病人id*/
    private String caseId = "";
    /**模板id*/
    private String templeteId;

    private int timeType;//1 入院计划，2 手术计划，3 出院计划，4 复诊计划
    private long startTime;//用来作为随访计划基准的日期
    /**
     * Index i holds the label for timeType i + 1, so setSFTypeAndTime subtracts one and
     * showTimeTypeSelect adds one when converting.
     */
    private String[] mSFType = new String[]{"入院时间","手术时间","出院时间","复诊时间"};
    private SchemaTemplateEntity templateEntity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_plan);

        ButterKnife.bind(this);

        Intent intent=getIntent();
        if(intent!=null){
            sfId = intent.getStringExtra(KEY_SF_ID);//查看和修改计划时存在
            caseId = intent.getStringExtra("caseId");
            templateEntity = intent.getParcelableExtra(KEY_TMP_INFO);
            if(templateEntity!=null){
                templeteId = String.valueOf(templateEntity.id);
            }
        }

        LogUtil.d("sfId = "+sfId+", caseId = "+caseId+", templeteId = "+templeteId);
        // Without a plan id or a template id there is nothing to load, so the screen closes before
        // any view or request is set up.
        if(StringUtils.isEmpty(sfId) && StringUtils.isEmpty(templeteId)){
            ToastUtil.show("不能查看这个随访计划哦~");
            finish();
            return;
        }

        setListener();
        getDoctorInfo();

        // The adapter starts with no data; the template or plan response fills it later through
        // updateDatas.
        mAdapter = new FollowUpAdapter(ModifyPlanActivity.this, null);
        list_follow_up.setAdapter(mAdapter);

        // A missing caseId marks template mode. It is replaced with "0", and later checks in
        // showViewByType, onClick, deletePlanDialog and doDeletePlan compare against "0" to
        // recognise this mode.
        if(caseId == null){
            caseId = "0";
            lin_patient_info.setVisibility(View.GONE);
            btn_save_and_modify.setVisibility(View.GONE);
            btn_save_template.setText("保存模板");
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setText("删除模板");
            mAdapter.setTemplate(true);
        }else{
            lin_patient_info.setVisibility(View.VISIBLE);
            getBaseCase();
        }

        // A template id takes priority: when both ids are present, only the template is loaded and
        // sfId is not used to fetch the plan.
        if (!TextUtils.isEmpty(templeteId)){
            getTemplate();
        }else {
            getSFPlan();
        }

        // addMoreOut must be inflated before the footer is added here and before showViewByType
        // adds or removes it.
        initListMore();
        list_follow_up.addFooterView(addMoreOut);
    }

    /**
     * 获取模板
     *
     * */

    private void getTemplate(){
        Map<String,String> params = new HashMap<>();
        params.put("st.id",templeteId);
        MyHttpUtils.post("api/scheme-template-show.do",params,new MyCommonCallBack(){
            @Override
            public void onResponse(HttpResponse httpResponse, int id) {
                if(httpResponse.isSuccess()){
                    String value = httpResponse.getParam("value");
                    List<SchemaTemplateItemEntity> list = null;
                    // The template's own timetype sets the header, but the base date is always the
                    // current moment, not anything stored in the template.
                    SchemaTemplateEntity model =JSONObject.parseObject(value,SchemaTemplateEntity.class);
                    //获取当前时间
                    long startTime = System.currentTimeMillis();
                    setSFTypeAndTime(model.timetype,startTime);
                    String values = httpResponse.getParam("values");
                    list = JSONObject.parseArray(values,SchemaTemplateItemEntity.class);
                    if (list!=null && list.size()>0) {
                        int size = list.size();
                        List<FollowUpEntity> followUpEntityList = new ArrayList<>();
                        FollowUpEntity entity;
                        for (SchemaTemplateItemEntity item : list){
                            entity = new FollowUpEntity();
                            entity.setId(item.id);
                            entity.setAbtype(item.abtype);
                            entity.setDays(item.realdays);
                            // caseId is "0" in template mode, so template entries carry case id 0
                            // until saved into a real plan.
                            entity.setCaseid(Integer.parseInt(caseId));
                            entity.setContent(item.content);
                            // Status 1 keeps each entry active; status 2 entries are skipped by
                            // updateBaseTime, updateTimeType and saveToServer.
                            entity.setStatus(1);
                            entity.setDwmtype(item.dwmtype);
                            followUpEntityList.add(entity);
                        }
                        mAdapter.updateDatas(followUpEntityList);
                        // The date text comes from setSFTypeAndTime in yyyy-MM-dd form. It is
                        // split on "-" and the month is reduced by one because Calendar months are
                        // zero-based; a month field of "03" becomes index 2. That value is then
                        // written into every entry.
                        String time = tv_follow_up_date.getText().toString();
                        String[] timeInt = time.split("-");
                        updateBaseTime(Integer.parseInt(timeInt[0]), Integer.parseInt(timeInt[1])-1, Integer.parseInt(timeInt[2])); //更新随访计划时间
                        showViewByType(TYPE_DEFAULT);
                    }
                }else{
                    ToastUtil.show(httpResponse.getMessage());
                    // Code 201 still switches to the editable default state so a plan can be
                    // created; other failures only show the message.
                    if(Integer.parseInt(httpResponse.getCode()) == 201)
                        showViewByType(TYPE_DEFAULT);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

        });
    }

    /**获取主治医生信息，顶部显示需要*/
    private void getDoctorInfo(){
        Map<String,String> params = new HashMap<>();
        params.put("doctor.id", PreferenceUtil.getInstance().getUid());
        MyHttpUtils.post("api/doctor-show.do",params,new MyCommonCallBack(){
            @Override
            public void onResponse(HttpResponse httpResponse, int id) {
                if(httpResponse.isSuccess()){
                    String value = httpResponse.getParam("value");
                    User doctor = JSON.parseObject(value, User.class);
                    // Builds the doctor label as hospital, department and name separated by
                    // spaces, with "医生" appended, for the adapter to display.
                    String doctorStr = doctor.getHospital() + " " +
                            doctor.getDepart() + " " +
                            doctor.getName()+"医生";
                    mAdapter.setDoctorInfo(doctorStr);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void initListMore() {
        addMoreOut = LayoutInflater.from(this).inflate(R.layout.item_add_more_text, null);
        TextView text = addMoreOut.findViewById(R.id.text);
        // New rows need a chosen time type and base date, because each new entry copies timeType
        // and startTime from the header.
        text.setOnClickListener(v -> {
            if(StringUtils.isEmpty(tv_follow_up_type)){
                ToastUtil.show("请先选择随访类型");
                return;
            }
            if(StringUtils.isEmpty(tv_follow_up_date)){
                ToastUtil.show("请先选择日期");
                return;
            }
            FollowUpEntity entity = new FollowUpEntity();
            entity.setTimetype(timeType);
            entity.setAppstarttime(startTime);
            entity.setDays(1);
            // If no plan or template has loaded data yet, an empty list is installed first so the
            // new entry has somewhere to go.
            if(mAdapter.getDatas() == null){
                mAdapter.updateDatas(new ArrayList<FollowUpEntity>());
            }
            mAdapter.getDatas().add(entity);
            mAdapter.notifyDataSetChanged();
        });
    }

    private void setListener() {
        View back = getView(R.id.bt_return);
        back.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btn_save_template.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_save_and_modify.setOnClickListener(this);
        linFollowUpType.setOnClickListener(this);
        lin_follow_up_date.setOnClickListener(this);
    }

    /**获取随访计划*/
    private void getSFPlan(){
        Map<String,String> params = new HashMap<>();
        params.put("xtag",sfId);
        MyHttpUtils.post("api/schemes-show.do",params,new MyCommonCallBack(){
            @Override
            public void onResponse(HttpResponse httpResponse, int id) {
                if(httpResponse.isSuccess()){
                    List<FollowUpEntity> followUpEntityList;
                    String values = httpResponse.getParam("values");
                    followUpEntityList = JSONObject.parseArray(values,FollowUpEntity.class);
                    if (followUpEntityList!=null && followUpEntityList.size()>0) {
                        int size = followUpEntityList.size();
                        // The header type and base date are taken from the last entry in the
                        // returned list.
                        setSFTypeAndTime(followUpEntityList.get(size-1).getTimetype(), followUpEntityList.get(size-1).getAppstarttime());//设置顶部的随访计划类型和日期
                        mAdapter.updateDatas(followUpEntityList);
                        showViewByType(TYPE_WATCH);//显示随访信息
                    }else {
                        showViewByType(TYPE_DEFAULT);//显示添加随访信息
                    }
                }else{
                    ToastUtil.show(httpResponse.getMessage());
                    if(Integer.parseInt(httpResponse.getCode()) == 201)
                        showViewByType(TYPE_DEFAULT);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**显示随访信息*/
    private void showViewByType(int type) {
        // The chosen state is stored in the type field; onClick reads it to decide whether the
        // save/modify button switches to edit or saves.
        this.type = type;
        switch (type) {
            case TYPE_WATCH:
                linFollowUpType.setClickable(false);
                lin_follow_up_date.setClickable(false);

                btn_save_and_modify.setText("修改计划");
                setTitleStr("查看随访计划");

                tvRight.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(sfId)){
                    btn_delete.setVisibility(View.VISIBLE);
                }

                mAdapter.setModiyEnable(false);//设置是否可以修改
                // removeFooterView is guarded so a failure there does not stop the switch into
                // watch mode.
                try {
                    if (list_follow_up.hasFooterView()) {
                        list_follow_up.removeFooterView(addMoreOut);
                    }
                } catch (Exception e) {
                }
                break;
            case TYPE_MODIFY:
                linFollowUpType.setClickable(true);
                lin_follow_up_date.setClickable(true);
                tvRight.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(sfId)){
                    btn_delete.setVisibility(View.VISIBLE);
                }
                btn_save_and_modify.setText("保存计划");
                setTitleStr("修改随访计划");

                mAdapter.setModiyEnable(true);//设置是否可以修改
                // The hasFooterView check keeps the add-more footer from being attached twice when
                // states are switched repeatedly.
                if (!list_follow_up.hasFooterView()) {
                    list_follow_up.addFooterView(addMoreOut);
                }
                break;
            case TYPE_DEFAULT:
                linFollowUpType.setClickable(true);
                lin_follow_up_date.setClickable(true);
                setTitleStr("定制随访计划");
                btn_save_and_modify.setText("保存计划");
                tvRight.setVisibility(View.GONE);
                // On a new patient plan there is nothing to delete yet, so the delete button only
                // shows in template mode.
                btn_delete.setVisibility("0".equals(caseId)? View.VISIBLE : View.GONE);
                mAdapter.setModiyEnable(true);//设置是否可以修改
                if (!list_follow_up.hasFooterView()) {
                    list_follow_up.addFooterView(addMoreOut);
                }
                break;
        }
    }

    /**随访计划类型和日期*/
    private void setSFTypeAndTime(int type, long timestamp) {
        // Also stores the timestamp and type in startTime and timeType, which new rows and saves
        // reuse. Types outside 1 to 4 are still stored, but the type label is left unchanged.
        tv_follow_up_date.setText(DateUtils.getFormatedTimeStr(timestamp, "yyyy-MM-dd"));
        startTime = timestamp;
        timeType = type;
        switch (type){
            case 1:
                tv_follow_up_type.setText(mSFType[0]);
                break;
            case 2:
                tv_follow_up_type.setText(mSFType[1]);
                break;
            case 3:
                tv_follow_up_type.setText(mSFType[2]);
                break;
            case 4:
                tv_follow_up_type.setText(mSFType[3]);
                break;
        }
    }

    /**获取当前病人基本*/
    private void getBaseCase() {
        Map<String,String> params = new HashMap<>();
        String url;
        // An empty caseId looks up the case through the plan id with ytag "4"; otherwise the case
        // is fetched directly by its id.
        if(StringUtils.isEmpty(caseId)){
            params.put("ytag","4");
            params.put("xtag",sfId);
            url = "api/get-doctorcase.do";
        }else{
            params.put("xtag",caseId);
            url = "api/case-base-show.do";
        }

        MyHttpUtils.post(url,params,new MyCommonCallBack(){
            @Override
            public void onResponse(HttpResponse httpResponse, int id) {
                if(httpResponse.isSuccess()){
                    Case caseInfo = JSONObject.parseObject(httpResponse.getParam("value"),Case.class);
                    tv_follow_up_name.setText(caseInfo.getName());
                    tv_follow_up_age.setText("" + caseInfo.getAge());
                    tv_follow_up_gender.setText(getGenderStr(caseInfo.getSex()));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

        });
    }

    private String getGenderStr(String sex) {
        // Maps sex code "1" to 男 and "2" to 女; any other value, including null, gives an empty
        // string.
        return "1".equals(sex) ? "男" : ("2".equals(sex) ? "女" : "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;

            case R.id.tv_right:// 查看进度
                Bundle bundle = new Bundle();
                bundle.putString(KEY_SF_ID, sfId);
                // The request code 0x233 here is the one onActivityResult matches to reload the
                // plan.
                JumpActivityForResult(FollowUpProgressActivity.class, 0x233, bundle);
                break;

            case R.id.btn_save_template: //保存模板
                // In template mode the current template is overwritten under its existing name. In
                // patient mode a dialog asks for a name and the plan's entries are saved as a new
                // template.
                if("0".equals(caseId)) {
                    saveToServer(templateEntity != null ? templateEntity.name : "", false, true);
                }else{
                    saveAnotherDialog();
                }
                break;

            case R.id.btn_delete:
                deletePlanDialog();
                break;

            case R.id.btn_save_and_modify://保存计划，修改随访
                // The same button switches a read-only plan into modify mode on the first press
                // and saves on later presses.
                if(type==TYPE_WATCH){
                    showViewByType(TYPE_MODIFY);
                }else{
                    saveToServer("", false, false);
                }
                break;

            case R.id.lin_follow_up_type://选择随访类型-入院，出院等
            case R.id.tv_follow_up_type:
                showTimeTypeSelect();
                break;

            case R.id.tv_follow_up_date://选择基准时间
            case R.id.lin_follow_up_date:
                showTimePicker();
                break;
        }
    }

    private void saveAnotherDialog() {
        SaveFollowUpDialog dialog = new SaveFollowUpDialog(this);
        // Passing true for newTemplete leaves out st.id, so the entered name creates a separate
        // template instead of overwriting one.
        dialog.showDialog(name -> saveToServer(name, true, true));
    }

    private void deletePlanDialog() {
        String tip;
        if("0".equals(caseId)){
            tip = "确定删除这个模板嘛？";
        }else{
            // For a patient plan, the dialog's boolean choice is passed on and sent as xtag "yes"
            // or "no".
            new DelFollowUpDialog(this).showDialog(confirmed -> doDeletePlan(confirmed));
            return;
        }
        new ShowOpenGPSDialog(false).showOpenGPSDialog(this, 0, tip, "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void myOkClick(AlertDialog dialog) {
                doDeletePlan(true);
                dialog.dismiss();
            }
        });
    }

    private void doDeletePlan(boolean confirmed) {
        Map<String,String> params = new HashMap<>();
        String url;
        // Patient plans are deleted through the relation id sfId together with the confirmation
        // flag; templates are deleted by st.id alone, and the flag is not sent.
        if(!"0".equals(caseId)){
            params.put("relation.id","" + sfId);
            params.put("xtag",confirmed ? "yes" : "no");
            url = "api/scheme-delete-all.do";
        }else{
            params.put("st.id",templeteId);
            url = "api/scheme-template-delete.do";
        }

        MyHttpUtils.post(url,params,new MyCommonCallBack(){
            @Override
            public void onResponse(HttpResponse httpResponse, int id) {
                if(httpResponse.isSuccess()){
                    ToastUtil.show("删除成功");
                	// The screen closes after a successful delete, because there is no longer
                	// anything to show.
                	finish();
                }else{
                    ToastUtil.show(httpResponse.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    private void saveToServer(String templeteName, boolean newTemplete, boolean saveAsTemplete) {
        closeKeyBoard();

        Map<String,String> params = new HashMap<>();
        String url;
        List<FollowUpEntity> list = mAdapter.getDatas();
        // An empty name selects the plan save endpoint; any non-empty name selects the template
        // save endpoint.
        if (TextUtils.isEmpty(templeteName)) {
            params.put("xtag",""+sfId);//随访计划id
            params.put("ytag",""+timeType);//随访计划类型 ，入院，手术，出院，复诊
            params.put("ztag", StringUtils.getTextStr(tv_follow_up_date));//开始日期
            if (list != null && list.size() > 0) {
                int len = list.size();
                FollowUpEntity entity;
                // The loop index, not a separate counter, names each parameter, so skipped entries
                // leave gaps. With three entries where the second has status 2, only sl[0] and
                // sl[2] are sent.
                for (int i=0; i<len; i++) {
                    entity = list.get(i);
                    if(entity.getStatus() == 2)
                        continue;// 说明是无效的随访计划
                    params.put("sl[" + i + "].abtype", "" + entity.getAbtype());
                    params.put("sl[" + i + "].days", "" + entity.getDays());
                    // Empty content is sent as the placeholder "尚未填写医嘱", so every sent row carries
                    // some content.
                    params.put("sl[" + i + "].content", StringUtils.isEmpty(entity.getContent()) ? "尚未填写医嘱" : entity.getContent());
                }
            }
            url = "api/schemes-save.do";
        } else {
            params.put("st.name",templeteName);
            // st.id is included only when overwriting an existing template; when it is missing, a
            // new template is saved.
            if (!newTemplete && !TextUtils.isEmpty(templeteId)) {
                params.put("st.id",templeteId);
            }
            params.put("st.timetype","" + timeType);
            // The description field is filled with the same timeType number as st.timetype.
            params.put("st.description","" + timeType);
            if (list != null && list.size() > 0) {
                int len = list.size();
                FollowUpEntity entity;
                for (int i=0; i<len; i++) {
                    entity = list.get(i);
                    if(entity.getStatus() == 2)
                        continue;// 说明是无效的随访计划
                    params.put("tempitems[" + i + "].abtype", "" + entity.getAbtype());
                    params.put("tempitems[" + i + "].days", "" + entity.getDays());
                    params.put("tempitems[" + i + "].content", StringUtils.isEmpty(entity.getContent())?"尚未填写医嘱":entity.getContent());
                }
            }
            url = "api/scheme-template-save.do";
        }

        MyHttpUtils.post(url,params,new MyCommonCallBack(){
            @Override
            public void onResponse(HttpResponse httpResponse, int id) {
                if(httpResponse.isSuccess()){
                    ToastUtil.show("保存成功");
                    // Template saves close the screen. Plan saves stay open and switch to watch
                    // mode, but only when the save-template button is not visible.
                    if (saveAsTemplete) {
                        finish();// 保存完毕了之后，直接结束,如果是保存随访计划，保存完毕后，【不结束】
                    }else{
                        if(btn_save_template.getVisibility() != View.VISIBLE) {
                            showViewByType(TYPE_WATCH);
                        }
                    }
                }else{
                    ToastUtil.show(httpResponse.getMessage());
                }
            }

        @Override
        public void onError(Call call, Exception e, int id) {

        }
    });
    }

    private void closeKeyBoard(){
        UIUtils.closeKeybord(btn_save_and_modify, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity closes the soft keyboard before the default handling
        // runs.
        closeKeyBoard();
        return super.onTouchEvent(event);
    }

    /**选择日期*/
    private void showTimePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog mDialog = new DatePickerDialog(this,R.style.Theme_AppCompat_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The displayed date is not zero-padded: month index 2 with day 5 shows as
                // year-3-5. This still splits into three numeric parts if getTemplate later parses
                // it.
                String tiem = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                tv_follow_up_date.setText(tiem);
                updateBaseTime(year, monthOfYear, dayOfMonth); //更新随访计划时间
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mDialog.show();
    }

    /**随访计划时间发生改变-更新【每条】随访计划的时间*/
    private void updateBaseTime(int year, int monthOfYear, int dayOfMonth) {
        List<FollowUpEntity> list = mAdapter.getDatas();
        // Calendar.set changes only year, month and day, so the stored base time keeps the current
        // time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        long fullDate = calendar.getTimeInMillis();
        LogUtil.d("before startTime = "+startTime);
        // startTime is updated even when the list is empty, so rows added afterwards pick up the
        // new date.
        startTime = fullDate;
        LogUtil.d("after startTime = "+startTime);
        if (list != null && list.size() > 0) {
            for (FollowUpEntity entity : list) {
                if(entity.getStatus()==2)
                    continue;
                entity.setAppstarttime(fullDate);
            }
            mAdapter.updateDatas(list);
        }
    }

    /**选择随访类型-入院/出院等*/
    private void showTimeTypeSelect() {
        ShowSelectDialog mDialog = new ShowSelectDialog(this);
        mDialog.showDialog(0, mSFType, new ShowSelectDialog.OnSelectedListener() {
            @Override
            public void selected(int index) {
                tv_follow_up_type.setText(mSFType[index]);
                // The dialog index is zero-based while time types start at one; choosing index 2
                // (出院时间) gives timeType 3.
                timeType = index + 1;
                updateTimeType(timeType);

            }
        });
    }

    /**
     * 随访计划类型发生改变-更新【每条】随访计划的类型
     *
     * @param type
     */
    private void updateTimeType(int type) {
        List<FollowUpEntity> list = mAdapter.getDatas();
        if (list != null && list.size() > 0) {
            // Entries with status 2 keep their old type; every other entry is given the new one
            // before the adapter is refreshed.
            for (FollowUpEntity entity : list) {
                if(entity.getStatus()==2)
                    continue;
                entity.setTimetype(type);
            }
            mAdapter.updateDatas(list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the progress screen reloads the plan whatever the result code, because
        // progress changes may have altered entry status.
        if(requestCode == 0x233) { //从随访进度返回，刷新数据
            getSFPlan();
        }
    }
}
