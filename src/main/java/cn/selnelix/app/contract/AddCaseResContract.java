/*
 * Pairs a View, typed to its Presenter through BaseView, with a Presenter whose overloads save a
 * titled resource under a case id; the View's goback takes a CaseResource.
 */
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

        /**
         * The overloads differ by payload: an audio path, a media path with a thumbnail, or text
         * content with a list of pictures.
         */
        void saveCaseRes(String caseid, String title, String audioPath, String mediaTime);

        void saveCaseRes(String caseid, String title, String mediaPath, String mediaThumb, String mediaTime);

        void saveCaseRes(String caseid, String title, String content, List<String> pictureList);

    }

}
