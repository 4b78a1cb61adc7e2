/*
 * Hosts a MyCaseFragment in the fl container, passes it settings from the launching intent and
 * attaches a MyCasePresenter to it.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.presenter.MyCasePresenter;
import cn.selnelix.app.view.MyCaseFragment;

public class MyCaseActivity extends BaseActivity {
    /**
     * Possible values of the "type" intent extra. When the extra is absent, the default edit mode
     * is used.
     */
    public static final int DEFAULT_EDIT=0;
    public static final int ADD_GROUPS=1;
    public static final int SEND_CASE=2;//发送至某人群体
    public static final int ADD_GROUPS_SINGLE=3;
    FrameLayout fl;
    MyCaseFragment fragment;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_case);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", DEFAULT_EDIT);
        String[] newmembers = getIntent().getStringArrayExtra("newmembers");
        // Defaults to false when the caller does not supply it.
        boolean can_consultation=getIntent().getBooleanExtra("can_consultation",false);//是否能够取会诊
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the old fragment. Reusing
        // it avoids adding a duplicate, and only a newly made fragment receives these arguments.
        fragment = (MyCaseFragment) fm.findFragmentById(R.id.fl);
        if(fragment == null) {
            fragment = new MyCaseFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            bundle.putStringArray("newmembers",newmembers);
            bundle.putBoolean("can_consultation",can_consultation);
            fragment.setArguments(bundle);
            addFragment(R.id.fl, fragment);
        }
        // A presenter is created on every onCreate, including when the fragment was restored, so
        // the fragment is always paired with a fresh presenter.
        new MyCasePresenter(fragment);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go straight to the fragment, which was set in onCreate before any
        // result can arrive.
        fragment.onActivityResult(requestCode,resultCode,data);
    }
}
