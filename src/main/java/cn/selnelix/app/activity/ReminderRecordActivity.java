/*
 * Shows the feedback records for one case's medication reminder, with the case passed in through
 * the intent under the key "case". onCreate reads the case first and closes the screen if there is
 * none. It then sets the layout, the title and a patient header built from that case.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.RecorderAdapter;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.view.PatientInfoView;

public class ReminderRecordActivity extends BaseActivity {
    private Case mCase;
    @BindView(R.id.list_recorder)
    ListView list_recorder;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;
    private RecorderAdapter mRecorderAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null){
            mCase = (Case) getIntent().getSerializableExtra("case");
        }
        // Without a case there is nothing to show, so the activity finishes before any layout is
        // set, and return skips the rest of onCreate.
        if (mCase == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_reminder_record);
        setTitleStr("用药提醒 - 反馈记录");
        setPatientInfo();
        initRecordList();
    }

    /**
     * 设置病人信息
     */
    private void setPatientInfo() {
        // Relies on mCase being non-null, which onCreate checks first; the header is read-only
        // here.
        PatientInfoView infoView = new PatientInfoView(this);
        infoView.setPatientInfo(mCase);
        infoView.showEditButton(false);
    }

    private void initRecordList() {
    }
}
