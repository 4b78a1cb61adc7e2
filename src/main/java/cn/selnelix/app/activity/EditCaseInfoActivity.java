/*
 * Hosts an EditCaseFragment in the fl container, building it from the intent's serialized "case"
 * extra only when no fragment is found there, then attaches an EditCasePresenter to whichever
 * fragment instance is present.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.presenter.EditCasePresenter;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.view.EditCaseFragment;

public class EditCaseInfoActivity extends BaseActivity {


    FrameLayout fl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_case_info_activity);
        ButterKnife.bind(this);
        // Looking up by container id finds a fragment the manager restored after recreation, so a
        // second copy is not added.
        EditCaseFragment editCaseFragment = (EditCaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl);

        if (editCaseFragment == null) {
            //获取case对象
            Case mCase = (Case) getIntent().getSerializableExtra("case");

            LogUtil.i("要传儒病历详情的case对象：" + mCase);

            //创建一个fragment
            editCaseFragment = new EditCaseFragment();

            // The case reaches the fragment directly as well as through the arguments bundle.
            editCaseFragment.setmCase(mCase);
            //把数据设置给fragment
            editCaseFragment.setArguments(getIntent().getExtras());

            //把fragment添加到activity中
            addFragment(R.id.fl, editCaseFragment);
        }
        //创建presenter,把fragment传递进去。
        new EditCasePresenter(editCaseFragment);
    }


}
