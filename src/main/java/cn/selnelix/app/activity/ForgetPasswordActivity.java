/*
 * Hosts the forgot-password screen: a fragment that shows the form and a presenter that runs the
 * logic. The phone number from the intent is handed to the fragment as an argument. An existing
 * fragment in the container is reused, and a new presenter joins it to the user-info engine on
 * each onCreate.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.selnelix.app.R;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.presenter.ForgetPasswordPresenter;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.view.ForgetPasswordFragment;

public class ForgetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Intent intent = getIntent();
        String phone = intent.getStringExtra("phone");

        FragmentManager manager = getSupportFragmentManager();
        final int id = R.id.fl;
        // The fragment may already be in the container when the activity is recreated, so it is
        // looked up before a new one is made.
        ForgetPasswordFragment fragment = (ForgetPasswordFragment) manager.findFragmentById(id);
        if (fragment == null) {
            fragment = new ForgetPasswordFragment();
            addFragment(id, fragment);
            Bundle args = new Bundle();
            // The phone number goes only to a newly created fragment; a reused fragment keeps its
            // existing arguments.
            args.putString("phone", phone);
            fragment.setArguments(args);
        }
        // The presenter is not kept in a field; it is created here with the fragment and the
        // engine from BeanFactory.
        new ForgetPasswordPresenter(fragment, BeanFactory.getFactory().getInstance(UserInfoEngine.class));
    }
}
