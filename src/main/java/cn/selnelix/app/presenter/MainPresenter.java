/*
 * Maps clicks on five tab views to fragment indices 0 to 4 and asks the view to show that
 * fragment; it keeps no state beyond the view reference.
 */
package cn.selnelix.app.presenter;

import android.view.View;

import cn.selnelix.app.R;
import cn.selnelix.app.contract.MainContract;

public class MainPresenter implements MainContract.Presenter {
    private MainContract.View mView;


    public MainPresenter(MainContract.View view) {
        this.mView = view;
        view.setPresenter(this);
    }

    @Override
    public void onTabClick(View v) {
        // A view id matching none of the five tabs falls through the switch and changes nothing.
        switch (v.getId()) {
            case R.id.tab1:
                mView.replaceFragment(0);
                break;
            case R.id.tab2:
                mView.replaceFragment(1);
                break;
            case R.id.tab3:
                mView.replaceFragment(2);
                break;
            case R.id.tab4:
                mView.replaceFragment(3);
                break;
            case R.id.tab5:
                mView.replaceFragment(4);
                break;
        }
    }

    @Override
    public void start() {

    }
}
