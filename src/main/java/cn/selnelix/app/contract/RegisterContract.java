/*
 * Defines both sides of the registration screen: the presenter sends an SMS code to a phone and
 * submits the full sign-up form. The view offers starting and resetting the code count-down, going
 * back, and logging in with a User, for the presenter to call.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.domain.User;
import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

/**
 * 注册 contract
 */
public interface RegisterContract {

    interface View extends BaseView<Presenter> {

        void startCountDown();

        void resetCountDown();

        void goback();

        void autoLogin(User user);
    }

    interface Presenter extends BasePresenter {

        void sendSms(String phone);

        void regist(String code, String name, String password, String confirmPassword,
                    String province, String hospital, String depart, String title,
                    String certCode, String invitationCode, String sex, String wechatId);
    }
}
