/*
 * Pairs the launch screen with a presenter that fetches guide info and handles enabling; the view
 * shows an agreement dialog and moves to the guide, main or login screen.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

/**
 * 启动页 contract
 */

public interface SplashContract {

    interface Presenter extends BasePresenter {
        void getGuideInfo();

        void dealEnable();
    }

    interface View extends BaseView<Presenter> {
        void showAgreementDialog();

        void turn2guide();

        void turn2Main();

        void turn2Login();

    }

}
