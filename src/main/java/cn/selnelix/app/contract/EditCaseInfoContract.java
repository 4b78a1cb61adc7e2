/*
 * Pairs the case-info edit screen, which picks sex and time, shows a case and reports success or
 * goes back, with a presenter that commits the case.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.domain.Case;
import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

public interface EditCaseInfoContract {
    interface View extends BaseView<Presenter> {

        void showChooseSex();

        void showChooseTime();

        void fillData(Case aCase);

        void goBack();

        void success();
    }

    interface Presenter extends BasePresenter {

        void commit(Case aCase);
    }
}
