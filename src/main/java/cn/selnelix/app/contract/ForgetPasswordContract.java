/*
 * Pairs a password-reset View and Presenter: the Presenter requests a verification code for a
 * phone number and submits that code with the new password entered twice, while the View starts or
 * resets a countdown and can go back.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

public interface ForgetPasswordContract {
    interface View extends BaseView<Presenter> {

        void startCountDown();

        void resetCountDown();

        void goBack();
    }

    interface Presenter extends BasePresenter {
        void getVerificationCode(String tele);

        void changePassword(String verificationCode, String newPassword, String confirmPassword);
    }
}
