/*
 * Splits the case-creation screen into a view, which shows a dialog, switches sections and lists
 * case resources, and a presenter that commits, sets and deletes data.
 */
package cn.selnelix.app.contract;

import android.view.ViewGroup;

import cn.selnelix.app.domain.Case;
import cn.selnelix.app.domain.CaseResource;
import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

import java.util.List;

public interface AddCaseContract {

    interface View extends BaseView<Presenter> {

        void showAddCaseDialog();

        void turn2userinfo();

        void turn2caseinfo();

        void turn2diagnosis();

        void addCaseResItem(CaseResource caseResource, boolean addBtn);

        void refreshCaseResource();

        void fillData(Case aCase, List<CaseResource> caseResources);
    }

    interface Presenter extends BasePresenter {
        void commit(Case aCase);
        void setCase(Case aCase);
        /**
         * android.view.View is written in full here because the nested View interface shadows that
         * name.
         */
        void deleteResource(CaseResource caseResource, ViewGroup parent, android.view.View view);
    }

}
