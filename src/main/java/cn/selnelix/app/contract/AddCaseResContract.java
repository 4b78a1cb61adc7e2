package cn.selnelix.app.contract;

import cn.selnelix.app.domain.CaseResource;
import cn.selnelix.app.presenter.BasePresenter;
import cn.selnelix.app.view.BaseView;

import java.util.List;

public interface AddCaseResContract {

    interface View extends BaseView<Presenter> {

        void goback(CaseResource caseResource);
    }

    interface Presenter extends BasePresenter {

        void saveCaseRes(String title, String tag, String desc, String leadCount);

        void saveCaseRes(String title, String tag, String desc, String path, String fileSize);

        void saveCaseRes(String title, String tag, String desc, List<String> pics);

    }

}
