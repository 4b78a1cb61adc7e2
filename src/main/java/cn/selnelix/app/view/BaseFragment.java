/*
 * Gives a fragment one reusable progress dialog. The first showDialog creates it, later calls
 * update its text and cancelability, and dismissProgress hides it only while it is showing.
 */
package cn.selnelix.app.view;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类：加载框
 */
public class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    public void showDialog(String text, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
