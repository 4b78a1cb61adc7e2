/*
 * Hosts the registration fragment in the fl container and connects it to a RegisterPresenter built
 * with the UserInfoEngine from BeanFactory.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;

import cn.selnelix.app.R;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.presenter.RegisterPresenter;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.view.RegisterFragment;

/**
 * 注册页：承载 RegisterFragment
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_forget_password layout, which must contain the fl container.
        setContentView(R.layout.activity_forget_password);
        RegisterFragment fragment = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.fl);
        // After the activity is recreated, the fragment manager already holds the fragment, so a
        // new one is added only on first creation. A fresh presenter is built every time.
        if (fragment == null) {
            fragment = new RegisterFragment();
            addFragment(R.id.fl, fragment);
        }
        new RegisterPresenter(fragment, BeanFactory.getFactory().getInstance(UserInfoEngine.class));
    }
}
