/*
 * Pairs a View and Presenter for the user's own page: the Presenter handles logout and update
 * checks, while the View fills in a User, opens each linked page through its turn2 methods and
 * shows update prompts.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.domain.User;
import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

/**
 * 我的 contract
 */

public interface MineContract {

    interface Presenter extends BasePresenter {
        void logout();

        void updateApp();
    }

    interface View extends BaseView<Presenter> {
        void fillData(User user);

        void turn2myAssistant();

        void turn2myCase();

        void turn2scoreMall();

        void turn2scoreRule();

        void turn2scoreDetail();

        void turn2referralSetting();

        void turn2userService();

        void turn2resetPassword();

        void turn2aboutUs();

        /**
         * Both update methods carry the download url and a forceUpdate flag.
         */
        void turn2update(String url, boolean forceUpdate);

        void showUpdateDialog(String version,String desc, String url, boolean forceUpdate);
    }

}
