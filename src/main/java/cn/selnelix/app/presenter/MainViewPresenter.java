/*
 * Reads the banner image list and the banner link list stored under "2" once, at construction,
 * splitting each comma-separated string, and hands both lists to the view on start.
 */
package cn.selnelix.app.presenter;

import cn.selnelix.app.contract.MainViewContract;
import cn.selnelix.app.util.PreferenceUtil;

import java.util.Arrays;
import java.util.List;

public class MainViewPresenter implements MainViewContract.Presenter {
    MainViewContract.View mView;
    private List<String> bannerIds;
    private List<String> bannerUrls;

    public MainViewPresenter(MainViewContract.View view) {
        this.mView = view;
        view.setPresenter(this);
        String[] imgsArray = PreferenceUtil.getInstance().getBannerImgUrls("2").split(",");
        String[] urlsArray = PreferenceUtil.getInstance().getBannerUrls("2").split(",");
        // Arrays.asList returns fixed-size lists; images and links are paired only by index, with
        // no check that the counts agree.
        bannerIds = Arrays.asList(imgsArray);
        bannerUrls = Arrays.asList(urlsArray);
    }

    @Override
    public void start() {
        mView.showBanner(bannerIds, bannerUrls);
    }


}
