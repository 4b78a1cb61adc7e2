/*
 * Links the login screen, which can open password recovery, the main page or registration, with a
 * presenter that takes a user name and password.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

/**
 * 登录 contract
 */

public interface LoginContract {

    interface View extends BaseView<Presenter> {

        void turn2forgetpassword();

        void turn2main();
        void turn2register();

    }

    interface Presenter extends BasePresenter {

        void login(String userName, String password);
    }

}
