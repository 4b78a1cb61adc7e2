/*
 * Shows a fragment for attaching resources to a case, chosen by the media extras in the intent: an
 * audio recording, a video with its thumbnail, or a list of pictures. It copies the relevant
 * extras into the fragment's arguments, attaches an AddCaseResPresenter and forwards activity
 * results to the fragment.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.presenter.AddCaseResPresenter;
import cn.selnelix.app.view.AddCaseResFragment;

import java.util.ArrayList;

public class AddCaseResActivity extends BaseActivity {
    @BindView(R.id.fl)
    FrameLayout fl;
    AddCaseResFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_case_res);
        ButterKnife.bind(this);
        ArrayList<String> list = getIntent().getStringArrayListExtra("pictureList");
        String audioPath = getIntent().getStringExtra("audioPath");
        String videoPath = getIntent().getStringExtra("videoPath");
        // Duration defaults to 0 when absent; it is forwarded only for audio or video.
        int mediatimelong = getIntent().getIntExtra("mediatimelong", 0);
        String thumbnailPath = getIntent().getStringExtra("thumbnailPath");
        // The case arrives under the key "case" but is handed to the fragment under "mCase".
        Case mCase = (Case) getIntent().getSerializableExtra("case");
        fragment = (AddCaseResFragment) getSupportFragmentManager().findFragmentById(R.id.fl);
        // The bundle is filled on every call but only used when a new fragment is created below.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mCase", mCase);
        if (fragment == null) {
            // Audio wins over video, and video over pictures: if both audioPath and videoPath are
            // set, only the audio keys are put in the bundle.
            if (audioPath != null) {
                bundle.putString("audioPath", audioPath);
                bundle.putInt("mediatimelong", mediatimelong);
                fragment = new AddCaseResFragment();
            } else if (videoPath != null) {
                bundle.putString("videoPath", videoPath);
                bundle.putString("thumbnailPath", thumbnailPath);
                bundle.putInt("mediatimelong", mediatimelong);
                fragment = new AddCaseResFragment();
            } else {
                // Used whenever neither media path is present, so the list can be null if the
                // caller passed no pictureList.
                bundle.putStringArrayList("picList", list);
                fragment = new AddCaseResFragment();
            }
            fragment.setArguments(bundle);
            addFragment(R.id.fl, fragment);
        }
        // Built on every onCreate, including when the fragment was restored rather than created
        // here.
        new AddCaseResPresenter(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called; the fragment alone handles results.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
