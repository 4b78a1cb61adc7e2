/*
 * Shows the medication reminders for one medical case passed in through the intent, fetched from
 * the server by the case's dcid and listed in a RecyclerView, with a no-data layout shown instead
 * when the list is empty. A top-right popup menu and a click handler both lead to creating a
 * reminder or opening feedback pages in a web view. Creation is started for a result with request
 * code 666, and a successful return reloads the list. Deleting asks for confirmation, posts a
 * remove request and, on success, drops the item locally and updates which view is visible.
 */
package cn.selnelix.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.ReminderAdapter;
import cn.selnelix.app.bean.DoctorCaseBean;
import cn.selnelix.app.bean.ReminderBean;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.PatientInfoView;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.selnelix.app.widget.SpaceItemDecoration;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.walid.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MedicationReminderActivity extends BaseActivity {

    ConstraintLayout constrain_no_data;
    RecyclerView rcv_reminder;
    ImageView iv_right;

    /**
     * Stays null until the first successful list response, then holds the parsed reminders that
     * deletions remove from.
     */
    private List<ReminderBean> reminderList;
    private ReminderAdapter reminderAdapter;
    private Case mCase;
    @SuppressWarnings("unused")
    private DoctorCaseBean dcCaseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The case arrives as a serializable extra under the "case" key, the same key jumpToCreate
        // uses when passing it on.
        if (getIntent() != null)
            mCase = (Case) getIntent().getSerializableExtra("case");
        // Finishing before setContentView means no view setup or request ever runs with a null
        // case, since both read its dcid.
        if (mCase == null) {
            ToastUtil.show("请选中一个病历");
            finish();
            return;
        }
        setContentView(R.layout.activity_medication_reminder_list);
        ButterKnife.bind(this);
        setTitleStr("用药提醒");

        AutoUtils.autoInitParams(constrain_no_data);
        setCaseView();
        initRecycleView();
        getReminderData();
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.icon_add_black);
        iv_right.setOnClickListener(v -> showSelectWindow());
    }

    private void showSelectWindow() {
        PopupMenu popupMenu = new PopupMenu(this, iv_right);
        Menu menu = popupMenu.getMenu();
        menu.add(Menu.NONE, 1, 1, "添加新提醒");
        menu.add(Menu.NONE, 2, 2, "当前患者反馈记录");
        menu.add(Menu.NONE, 3, 3, "所有患者反馈记录");
        // Item ids 1 to 3 match the ids given to menu.add above, so changing one requires changing
        // the other.
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1)
                jumpToCreate();
            else if (item.getItemId() == 2)
                jumpToFeedback(1);
            else if (item.getItemId() == 3)
                jumpToFeedback(2);

            // Returning false reports the click as unhandled, but the chosen action has already
            // run by this point.
            return false;
        });
        popupMenu.show();
    }

    private void initRecycleView() {
        rcv_reminder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The converted size is used as the vertical gap between reminder rows.
        int dp20 = (int) UIUtils.getTargetSize(20, 1);
        rcv_reminder.addItemDecoration(new SpaceItemDecoration(this, LinearLayoutManager.VERTICAL, dp20, R.drawable.bg_transparent));
        // reminderList is usually still null here because the list request is started later;
        // getReminderData replaces the data with setDatas.
        reminderAdapter = new ReminderAdapter(this, reminderList);
        // Tapping delete on a row opens the confirmation dialog rather than deleting immediately.
        reminderAdapter.delListener = bean -> showDeleteDialog(bean);
        reminderAdapter.setCase(mCase);
        rcv_reminder.setAdapter(reminderAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the code used in jumpToCreate; a cancelled creation leaves the current list
        // untouched.
        if (requestCode == 666 && resultCode == RESULT_OK)
            getReminderData();
    }

    /**
     * Asks for confirmation before deleting the given reminder.
     */
    private void showDeleteDialog(final ReminderBean data) {
        ShowOpenGPSDialog openGPSDialog = new ShowOpenGPSDialog(false);
        openGPSDialog.showOpenGPSDialog(this, 0, "確定要刪除这条提醒吗？",
                "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog myDialog) {
                        myDialog.dismiss();
                    }

                    @Override
                    public void myOkClick(AlertDialog myDialog) {
                        myDialog.dismiss();
                        // The dialog is dismissed first, and the request is sent only from the OK
                        // button.
                        doDelete(data);
                    }
                });
    }


    private void doDelete(ReminderBean data) {
        Map<String, String> params = new HashMap<>();
        params.put("alarm.id", data.id);
        MyHttpUtils.post("api/medicalarm-remove.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    // List.remove matches the bean with equals, so passing the same instance the
                    // adapter received removes that row. An empty or null list skips removal.
                    if (MedicationReminderActivity.this.reminderList != null && MedicationReminderActivity.this.reminderList.size() > 0) {
                        MedicationReminderActivity.this.reminderList.remove(data);
                        reminderAdapter.setDatas(MedicationReminderActivity.this.reminderList);
                        // With the last reminder removed the count is 0, so the recycler is hidden
                        // and the no-data layout is shown.
                        if (reminderAdapter.getItemCount() > 0) {
                            rcv_reminder.setVisibility(View.VISIBLE);
                            constrain_no_data.setVisibility(View.GONE);
                        } else {
                            rcv_reminder.setVisibility(View.GONE);
                            constrain_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void getReminderData() {
        Map<String, String> params = new HashMap<>();
        params.put("alarm.dcid", String.valueOf(mCase.getDcid()));
        MyHttpUtils.post("api/medicalarm-list.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    // The response carries the case in the "value" parameter and the reminders as
                    // a JSON array in "values".
                    dcCaseBean = JSON.parseObject(response.getParam("value"), DoctorCaseBean.class);
                    // Each reload replaces the list instance, so later deletions work on the
                    // newest data.
                    reminderList = JSON.parseArray(response.getParam("values"), ReminderBean.class);
                    reminderAdapter.setDatas(reminderList);
                    // For example, an empty "values" array gives 0 items, which hides the recycler
                    // and shows the no-data layout.
                    if (reminderAdapter.getItemCount() > 0) {
                        rcv_reminder.setVisibility(View.VISIBLE);
                        constrain_no_data.setVisibility(View.GONE);
                    } else {
                        rcv_reminder.setVisibility(View.GONE);
                        constrain_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void setCaseView() {
        PatientInfoView patientInfoView = new PatientInfoView(this);
        patientInfoView.setPatientInfo(mCase);
        patientInfoView.showEditButton(false);
    }

    /**
     * Uses the same mapping as the popup menu: add, feedback for this case (1) and feedback for
     * all cases (2).
     */
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_new:
                jumpToCreate();
                break;
            case R.id.tv_current_feedback:
                jumpToFeedback(1);
                break;
            case R.id.tv_all_feedback:
                jumpToFeedback(2);
                break;
        }
    }

    private void jumpToFeedback(int i) {
        String reminder_report = Constant.URL_REMINDER_REPORT;
        // For a case whose dcid is 42, option 1 gives URL_REMINDER_REPORT followed by
        // "?alarm.dcid=42"; option 2, or any other value, keeps the base URL.
        if (i == 1)
            reminder_report += "?alarm.dcid=" + mCase.getDcid();
        else if (i == 2)
            reminder_report = Constant.URL_REMINDER_REPORT;
        WebViewActivity.intent2webview(this, "用药提醒-反馈信息", reminder_report);
    }

    private void jumpToCreate() {
        Bundle bundle = new Bundle();
        // The case is passed on so the creation screen can attach the new reminder to the same
        // case.
        bundle.putSerializable("case", mCase);
        JumpActivityForResult(CreateReminderActivity.class, 666, bundle);
    }
}
