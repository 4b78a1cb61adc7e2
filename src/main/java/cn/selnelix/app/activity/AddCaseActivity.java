/*
 * Shows the add-case screen by hosting an AddCaseFragment in the R.id.fl container and attaching
 * an AddCasePresenter to it. It passes the "case" and "can_consultation" intent extras to the
 * fragment and forwards activity results to it. Back always finishes with RESULT_OK.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.presenter.AddCasePresenter;
import cn.selnelix.app.view.AddCaseFragment;

public class AddCaseActivity extends BaseActivity {
    @BindView(R.id.fl)
    FrameLayout fl;
    AddCaseFragment fragment;
    private boolean canConsultation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_case);
        ButterKnife.bind(this);
        // A fragment already in the container (for example after the activity is recreated) is
        // reused, so its original arguments are kept and none are rebuilt.
        fragment = (AddCaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl);
        // Defaults to false when the caller did not supply the extra.
        canConsultation=getIntent().getBooleanExtra("can_consultation",false);
        if (fragment == null) {
            // May be null when no case was passed in; the null is stored in the bundle as is.
            Case mCase = (Case) getIntent().getSerializableExtra("case");
            fragment = new AddCaseFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("case", mCase);
            bundle.putBoolean("can_consultation",canConsultation);//是否允许患者咨询
            fragment.setArguments(bundle);
            addFragment(R.id.fl, fragment);
        }
        // Runs on every onCreate, so a reused fragment also gets a newly built presenter.
        new AddCasePresenter(fragment);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; every result goes straight to the fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_OK whether or not anything was saved, and finish() replaces the
        // default back handling.
        setResult(RESULT_OK);
        finish();
    }
}
