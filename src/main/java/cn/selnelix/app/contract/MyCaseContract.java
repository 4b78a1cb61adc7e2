/*
 * Pairs a case-list View and Presenter: the Presenter refreshes or pages the list, takes a
 * selection, and deletes or opens items by position, while the View shows refresh state, fills the
 * list and finishes with a chosen Case.
 */
package cn.selnelix.app.contract;

import cn.selnelix.app.domain.Case;
import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

import java.util.List;

/**
 * 我的病例 contract
 */

public interface MyCaseContract {

    interface Presenter extends BasePresenter {
        void update();

        void getMore();

        void onSelected(String[] selected);

        void deleteCase(int position);

        void onItemClick(int position, int source);
    }

    interface View extends BaseView<Presenter> {
        void setRefreshing(boolean b);

        void fillData(List<Case> cases);

        void turn2addCase(Case aCase);

        void turn2addGroupMembers();

        void finishWithSelect(Case aCase, String[] relationshipList);

        void finishWithSelect(Case aCase);

        void finishWithSendCase(Case aCase);

    }

}
