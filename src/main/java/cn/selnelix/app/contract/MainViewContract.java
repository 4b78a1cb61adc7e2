/*
 * Pairs the top of the home page with an empty presenter; the view shows a banner from two string
 * lists, opens news, scanning or a titled web page, and calls a hotline.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

import java.util.List;

/**
 * 顶部视图 contract
 */

public interface MainViewContract {

    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter> {

        void showBanner(List<String> datas, List<String> urls);

        void turn2news();

        void callServiceHotline();

        void turn2scanCode();

        void turn2webview(String title, String url);

    }

}
