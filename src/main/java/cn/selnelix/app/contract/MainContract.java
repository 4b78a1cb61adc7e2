/*
 * Pairs the home screen with a presenter: tab views are passed to the presenter, and the view
 * swaps fragments by index.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

/**
 * 主页 contract
 */

public interface MainContract {

    interface Presenter extends BasePresenter {

        void onTabClick(android.view.View view);

    }

    interface View extends BaseView<Presenter> {

        void replaceFragment(int currentIndex);


    }

}
