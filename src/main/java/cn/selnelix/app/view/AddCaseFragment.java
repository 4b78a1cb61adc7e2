/*
 * Shows one medical case: header rows for patient info, diagnosis and symptoms, then a vertical
 * list of attached picture, text, video and audio resources. Data comes from the fragment
 * arguments or from the presenter calling fillData. Row taps and add-dialog options start
 * activities with request codes, and onActivityResult writes the results into mCase and asks the
 * presenter to commit. Every media path ends in AddCaseResActivity with code 6, whose result
 * inserts the new resource at the top. Audio rows share one player, with the playing row and a
 * paused offset kept in fields so one row plays at a time.
 */
package cn.selnelix.app.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.AddCaseResActivity;
import cn.selnelix.app.activity.EditCaseInfoActivity;
import cn.selnelix.app.activity.EditTextActivity;
import cn.selnelix.app.activity.FileBrowseActivity;
import cn.selnelix.app.activity.GroupPickContactsActivity;
import cn.selnelix.app.activity.ImagePreview;
import cn.selnelix.app.activity.RecorderActivity;
import cn.selnelix.app.activity.VideoActivity;
import cn.selnelix.app.activity.VideoBrowseActivity;
import cn.selnelix.app.contract.AddCaseContract;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.domain.CaseResource;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.SimpleImage;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.recorder.IPlay;
import cn.selnelix.app.view.recorder.PlayProxy;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddCaseFragment extends BaseFragment implements AddCaseContract.View , View.OnClickListener {
    TextView tv_title;
    ImageView bt_return;
    Button btn_to_consultation;
    ImageView iv_add;
    Button btn_add_desc;
    LinearLayout lin_bottom;
    //基本信息
    LinearLayout ll_case_info;
    /**
     * Header row whose tv_2 shows the symptom text; it opens the symptom editor with request code
     * 3.
     */
    LinearLayout ll_case_info_desc;
    LinearLayout ll_diagnosis;
    /**
     * Container that holds one inflated item_case_resource view per CaseResource; it is cleared
     * and rebuilt by fillData and refreshCaseResource.
     */
    LinearLayout ll_case_extra_info;

    /**
     * Case being shown or edited; it is replaced on fillData and on the patient-info result (code
     * 1), and it is passed to every editor activity.
     */
    private Case mCase;
    /**
     * When true, the consultation bottom bar is shown and the add icon is hidden; otherwise the
     * consultation button is hidden.
     */
    private boolean canConsultation;
    /**
     * Resources last handed over by fillData; refreshCaseResource rebuilds the list from it, and
     * the patient-info result passes it back into fillData.
     */
    private List<CaseResource> mList;
    /**
     * Gates the three header-row editors. It is set true for a case with id 0, and recomputed in
     * fillData from the doctor id.
     */
    private boolean canEdit = false;

    /**
     * Must be supplied through setPresenter before onCreateView, which calls setCase and possibly
     * start on it.
     */
    private AddCaseContract.Presenter mPresenter;

    /**
     * Target file for the camera capture. It is set just before the camera launches so the code-4
     * result can compress the same file.
     */
    private String cameraPath;
    private IPlay iplay;
    /**
     * Milliseconds already played when audio was paused. Zero means the next play starts the url
     * from the beginning, and a positive value means playAudio resumes instead.
     */
    private long recordingTime;
    /**
     * Row view of the audio playing or last paused, with its resource below; stopAudio and the
     * completion callback use this pair to reset that row's controls.
     */
    private View currentPlayAudioItem;
    private CaseResource currentPlayAudioCaseResource;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments() must be non-null here; a missing "case" entry is replaced by a fresh Case
        // below.
        mCase = (Case) getArguments().getSerializable("case");
        canConsultation = getArguments().getBoolean("can_consultation");
        if (mCase == null) {
            mCase = new Case();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_add_case, null);
        ButterKnife.bind(this, view);
        // Consultation mode shows the bottom bar and hides the add icon. Normal mode hides the
        // consultation button and shows the add icon, so only one add entry point is visible.
        if (canConsultation) {//会诊
            lin_bottom.setVisibility(View.VISIBLE);
            iv_add.setVisibility(View.GONE);
        } else {//非会诊
            btn_to_consultation.setVisibility(View.GONE);
            iv_add.setVisibility(View.VISIBLE);
        }

        btn_add_desc.setOnClickListener(this);
        btn_to_consultation.setOnClickListener(this);
        ll_case_info.setOnClickListener(this);
        ll_diagnosis.setOnClickListener(this);
        ll_case_info_desc.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        bt_return.setOnClickListener(this);
        // The presenter receives the case before initView labels the rows and before start loads
        // data, so any fillData call it makes sees initialised rows.
        mPresenter.setCase(mCase);
        initView();
        // Id 0 means a case created by hand, editable at once with nothing to load. Any other id
        // asks the presenter to load it, and fillData then decides editability.
        if (mCase.getId() == 0) {//手动创建
            tv_title.setText("添加病历详情");
            canEdit = true;
        } else {//接收后进入该页面
            tv_title.setText("病历详情");
            mPresenter.start();
        }
        // One shared player handles every audio row of this screen.
        iplay = PlayProxy.getPlayProxy();

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_return:
                // RESULT_OK is returned even when nothing changed, then the activity closes.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.ll_case_info:
                turn2userinfo();
                break;
            case R.id.ll_case_info_desc:
                turn2caseinfo();
                break;
            case R.id.ll_diagnosis:
                turn2diagnosis();
                break;
            case R.id.iv_add:
            case R.id.btn_add_desc:
                showAddCaseDialog();
                break;
            case R.id.btn_to_consultation:
                // A patient name is required before the case can be sent for consultation; the
                // picked contacts come back with request code 66.
                if (TextUtils.isEmpty(mCase.getName())) {
                    ToastUtil.show("请先完善患者信息");
                    return;
                }
                getActivity().startActivityForResult(new Intent(getActivity(), GroupPickContactsActivity.class),
                        66);
                break;
            default:
                break;
        }
    }

    @Override
    public void turn2userinfo() {
        // Does nothing for a read-only case; the edited Case returns under request code 1.
        if (!canEdit) return;
        Intent intent = new Intent(getActivity(), EditCaseInfoActivity.class);
        intent.putExtra("case", mCase);
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void turn2diagnosis() {
        // Besides editability, a patient name must exist first; the text comes back under code 2
        // and replaces the diagnosis.
        if (!canEdit) return;
        if (TextUtils.isEmpty(mCase.getName())) {
            ToastUtil.show("请先完善患者信息");
            return;
        }
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("title", "诊断");
        intent.putExtra("content", mCase.getDiagnosis());
        getActivity().startActivityForResult(intent, 2);
    }

    @Override
    public void turn2caseinfo() {
        // Same gates as the diagnosis editor; the result under code 3 replaces the symptom text.
        if (!canEdit) return;
        if (TextUtils.isEmpty(mCase.getName())) {
            ToastUtil.show("请先完善患者信息");
            return;
        }
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("title", "病情信息");
        intent.putExtra("content", mCase.getSymptom());
        getActivity().startActivityForResult(intent, 3);
    }

    @Override
    public void showAddCaseDialog() {
        // Resources can be added only after the patient name is filled in. The dialog is a
        // full-screen popup anchored on the title, with one option per resource type.
        if (TextUtils.isEmpty(mCase.getName())) {
            ToastUtil.show("请先完善患者信息");
            return;
        }
        final PopupWindow mPop = new PopupWindow();
        View parent = View.inflate(getActivity(), R.layout.pop_add_case, null);
        // Tapping the dim background outside the options closes the popup.
        parent.findViewById(R.id.ll_root).setOnClickListener(v -> mPop.dismiss());
        parent.findViewById(R.id.ll_camera).setOnClickListener(v -> {
            // The path is stored in the field before startCamera, because the code-4 result reads
            // cameraPath to find the photo.
            cameraPath = createCameraFilePath();
            startCamera(cameraPath);
            mPop.dismiss();
        });
        parent.findViewById(R.id.ll_choose_photo).setOnClickListener(v -> {
            mPop.dismiss();
            Intent intent = new Intent(getActivity(), FileBrowseActivity.class);
            intent.putExtra("type", "camera");
            intent.putExtra("head", "1");
            intent.putExtra("picNum", 0);
            // Chosen pictures come back under code 5 as the "cameras" list and are then forwarded
            // to AddCaseResActivity.
            getActivity().startActivityForResult(intent, 5);
        });
        parent.findViewById(R.id.ll_add_text).setOnClickListener(v -> {
            mPop.dismiss();
            Intent intent = new Intent(getActivity(), AddCaseResActivity.class);
            intent.putExtra("case", mCase);
            getActivity().startActivityForResult(intent, 6);
        });
        parent.findViewById(R.id.ll_audio).setOnClickListener(v -> {
            mPop.dismiss();
            Intent intent = new Intent(getActivity(), RecorderActivity.class);
            getActivity().startActivityForResult(intent, 7);
        });
        parent.findViewById(R.id.ll_video).setOnClickListener(v -> {
            mPop.dismiss();
            VideoBrowseActivity.startVideoBrowseActivity(getActivity(), 8);
        });
        parent.findViewById(R.id.ll_form).setOnClickListener(v -> {
            // This option only shows a toast and leaves the popup open.
            ToastUtil.show("尚在制作，敬请期待");
        });
        mPop.setContentView(parent);
        mPop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPop.setTouchable(true);
        mPop.showAtLocation(tv_title, Gravity.CENTER, 0, 0);
    }

    @Override
    public void fillData(Case mcase, List<CaseResource> list) {
        //刷新基本信息

        this.mCase = mcase;
        this.mList = list;
        // The doctor id is turned into a string to compare with the stored uid. For example,
        // doctor id 12 matches only uid "12"; a mismatch makes the case read-only.
        if (("" + mcase.getDoctorId()).equals(PreferenceUtil.getInstance().getUid())) {
            canEdit = true;//主医生才可编辑
        } else {
            canEdit = false;
        }
        // The summary is built only when a name exists, as "name，sex，age岁". Sex "1" shows male;
        // any other non-empty value shows female.
        if (!TextUtils.isEmpty(mCase.getName())) {//姓名
            StringBuilder sb = new StringBuilder();
            sb.append(mCase.getName());

            if (!TextUtils.isEmpty(mCase.getSex())) {//性别
                sb.append("，").append(mCase.getSex().equals("1") ? "男" : "女");
            }
            if (!TextUtils.isEmpty(mCase.getAge() + "")) {//年龄
                sb.append("，").append(mCase.getAge() + "岁");
            }
            TextView tv_2 = (TextView) ll_case_info.findViewById(R.id.tv_2);
            tv_2.setText(sb.toString());
        }
        // Null leaves the previous text in place rather than clearing the row; the symptom row
        // below behaves the same.
        if (mcase.getDiagnosis() != null) {//诊断
            TextView tv_2 = (TextView) ll_diagnosis.findViewById(R.id.tv_2);
            tv_2.setText(mcase.getDiagnosis());
        }
        if (mcase.getSymptom() != null) {//病情信息
            TextView tv_2 = (TextView) ll_case_info_desc.findViewById(R.id.tv_2);
            tv_2.setText(mcase.getSymptom());
        }

        //添加病例资源
        if (mList != null && mList.size() > 0) {
            ll_case_extra_info.removeAllViews();
            for (CaseResource res : mList) {
                addCaseResItem(res, false);

            }
        }
        //非主医生不能操作
        if (!canEdit) {
            iv_add.setVisibility(View.GONE);
        }

    }

    //添加一个信息
    @Override
    public void addCaseResItem(final CaseResource res, boolean inserted) {
        // Each resource gets its own inflated row. The delete icon hands the resource, container
        // and row to the presenter, and the row's type decides which section is made visible.
        final View item = View.inflate(getActivity(), R.layout.item_case_resource, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        item.setLayoutParams(lp);
        ImageView iv_delete = (ImageView) item.findViewById(R.id.iv_delete);

        TextView tv_case_title = (TextView) item.findViewById(R.id.tv_case_title);

        LinearLayout ll_pic = (LinearLayout) item.findViewById(R.id.ll_pic);
        RelativeLayout rl_choose_video = (RelativeLayout) item.findViewById(R.id.rl_choose_video);
        RelativeLayout rl_choose_audio = (RelativeLayout) item.findViewById(R.id.rl_choose_audio);
        tv_case_title.setText(res.getTitle());
        iv_delete.setOnClickListener(v -> mPresenter.deleteResource(res,ll_case_extra_info,item));

        if (res.getType().equals("pic")) {
            ll_pic.setVisibility(View.VISIBLE);
            ImageView iv_1 = (ImageView) item.findViewById(R.id.iv_1);
            ImageView iv_2 = (ImageView) item.findViewById(R.id.iv_2);
            ImageView iv_3 = (ImageView) item.findViewById(R.id.iv_3);
            ImageView iv_4 = (ImageView) item.findViewById(R.id.iv_4);
            final List<ImageView> ivs = new ArrayList<ImageView>();
            ivs.add(iv_1);
            ivs.add(iv_2);
            ivs.add(iv_3);
            ivs.add(iv_4);
            // The view width is known only after layout, so on the first pre-draw pass each of the
            // four images gets a height equal to that width. hasMeasure keeps this to one pass,
            // and returning true lets the draw go ahead.
            iv_1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                boolean hasMeasure = false;

                @Override
                public boolean onPreDraw() {
                    if (!hasMeasure) {
                        int width = iv_1.getWidth();
                        LogUtil.i("设置的图片的宽高：" + width);
                        iv_1.getLayoutParams().height = width;
                        iv_2.getLayoutParams().height = width;
                        iv_3.getLayoutParams().height = width;
                        iv_4.getLayoutParams().height = width;
                        hasMeasure = true;
                    }
                    return true;
                }
            });
            final List<String> pics = new ArrayList<>();
            // urls holds comma-separated relative paths, each prefixed with Constant.BaseImgUrl.
            // For example, "a.jpg,b.jpg" becomes two full urls shown in iv_1 and iv_2.
            String[] picUrl = res.getUrls().split(",");
            for (int j = 0; j < picUrl.length; j++) {
                pics.add(Constant.BaseImgUrl + picUrl[j]);
            }
            // The url at index j goes into image view j. Tapping one opens ImagePreview on the
            // whole list with that index passed as a string.
            for (int j = 0; j < picUrl.length; j++) {//子view上的图片url
                final String url = pics.get(j);
                LogUtil.i("加载的url：" + url);
                final int position=j;
                final ImageView imageView = ivs.get(j);
                Glide.with(getActivity()).load(url).into(imageView);
                imageView.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), ImagePreview.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) pics);
                    intent.putExtra("type", true);
                    intent.putExtra("position",""+position);
                    startActivity(intent);
                });
            }


            LogUtil.i("成功添加一条图片资源");
        } else if (res.getType().equals("txt")) {
            TextView tv_case_content = (TextView) item.findViewById(R.id.tv_case_content);
            tv_case_content.setVisibility(View.VISIBLE);
            tv_case_content.setText(res.getDescription());
            LogUtil.i("成功添加一条文字资源");

        } else if (res.getType().equals("video")) {
            //视频
            rl_choose_video.setVisibility(View.VISIBLE);
            ImageView iv_video_thumbnail = (ImageView) item.findViewById(R.id.iv_video_thumbnail);
            LogUtil.i("加载的视频缩略图："+Constant.BaseImgUrl + res.getThumbpath());
            Glide.with(getActivity()).load(Constant.BaseImgUrl + res.getThumbpath()).into(iv_video_thumbnail);
            // Once its width is known, the video box is sized to a 4:3 ratio; for example, width
            // 400 gives height 300.
            rl_choose_video.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                boolean hasMeasure = false;

                @Override
                public boolean onPreDraw() {
                    if (!hasMeasure) {
                        int width = rl_choose_video.getWidth();
                        LogUtil.i("视频缩略控件的宽：" + width);
                        rl_choose_video.getLayoutParams().height = width * 3 / 4;
                        hasMeasure = true;
                    }
                    return true;
                }
            });
            // Playback uses the server url built from urls, while the thumbnail uses thumbpath.
            iv_video_thumbnail.setOnClickListener(v -> gotoVideoPreview(res));
        } else if (res.getType().equals("audio")) {
            //音频
            rl_choose_audio.setVisibility(View.VISIBLE);
            final ImageView iv_audio_icon = (ImageView) item.findViewById(R.id.iv_audio_icon);
            final Chronometer c = (Chronometer) item.findViewById(R.id.c_time);
            final ImageView iv_audio_play = (ImageView) item.findViewById(R.id.iv_audio_play);
            ImageView iv_audio_thumbnail=(ImageView) item.findViewById(R.id.iv_audio_thumbnail);
            iv_audio_play.setOnClickListener(v -> {
                // The row's tag stores its playing state; a null tag counts as not playing, so the
                // first tap plays.
                boolean isPlaying = item.getTag() != null && (boolean) item.getTag();
                if (isPlaying) {
                    pauseAudio(item);

                } else {
                    playAudio(item, res);
                }

            });
            iv_audio_thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                boolean hasMeasure = false;

                @Override
                public boolean onPreDraw() {
                    if (!hasMeasure) {
                        int width = iv_audio_thumbnail.getWidth();
                        // Integer division happens before multiplying, so the height is a multiple
                        // of 7. For example, widths 360 and 370 both give 20 * 7 = 140.
                        iv_audio_thumbnail.getLayoutParams().height = width /18* 7;
                        LogUtil.i("commands","音频控件的宽高："+iv_audio_thumbnail.getLayoutParams().width+
                        "--"+iv_audio_thumbnail.getLayoutParams().height);
                        hasMeasure = true;
                    }
                    return true;
                }});

            // Adding an audio row clears any saved pause offset, so the next play of any row
            // starts from the beginning.
            recordingTime = 0;
            c.setFormat("时长 %s");
            long audioSeconds = res.getSeconds();
            // Setting the base this far in the past makes the stopped chronometer show the clip
            // length. For example, 15 seconds displays as "时长 00:15".
            c.setBase(SystemClock.elapsedRealtime() - audioSeconds * 1000);
            c.stop();
        }

        // Newly added resources go to the top of the list, while resources rebuilt from mList keep
        // list order.
        if (inserted) {
            ll_case_extra_info.addView(item, 0);
        } else {
            ll_case_extra_info.addView(item);
        }


    }



    @Override
    public void refreshCaseResource() {
        // Rebuilds every row from mList in list order; mList must have been set by fillData first.
        ll_case_extra_info.removeAllViews();
        for (CaseResource res : mList) {
            addCaseResItem(res, false);
        }
    }

    @Override
    public void setPresenter(AddCaseContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.i("requestCOde:" + requestCode + "--resultcode:" + resultCode);
        Activity activity = getActivity();
        // Cancelled or failed results are ignored. Each OK result is matched to the request code
        // that started it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    String content = intent.getStringExtra("content");
                    mCase.setDiagnosis(content);
                    TextView tv_diagnosis_content = (TextView) ll_diagnosis.findViewById(R.id.tv_2);
                    tv_diagnosis_content.setText(content);
                    //当更新病情信息后，可进行提交操作
                    mPresenter.commit(mCase);
                    break;
                case 3:
                    String c = intent.getStringExtra("content");
                    mCase.setSymptom(c);
                    TextView tv_c = (TextView) ll_case_info_desc.findViewById(R.id.tv_2);
                    tv_c.setText(c);
                    //当更新病情信息后，可进行提交操作
                    mPresenter.commit(mCase);
                    break;

                case 1:
                    mCase = (Case) intent.getSerializableExtra("case");
                    LogUtil.i("编辑了的患者信息：" + mCase);
                    // fillData also recomputes canEdit and rebuilds the resource rows from mList.
                    fillData(mCase, mList);
                    break;

                // Picked pictures are not added directly; they go to AddCaseResActivity, whose
                // result returns under code 6.
                case 5:
                    //拍照选择/从相册选择照片
                    List<String> pics = intent.getStringArrayListExtra("cameras");
                    Intent intent1 = new Intent(getActivity(), AddCaseResActivity.class);
                    intent1.putStringArrayListExtra("pictureList", (ArrayList<String>) pics);
                    intent1.putExtra("case", mCase);
                    getActivity().startActivityForResult(intent1, 6);

                    break;
                case 4:
                    //相机拍摄照片返回结果
                    List<String> list = new ArrayList<>();
                    // The photo at cameraPath is compressed with limits of 800 and 800. A null
                    // file ends this case without opening the resource editor.
                    final File file = SimpleImage.saveCompressFile(cameraPath,
                            null, 800, 800);
                    if (file == null) {
                        break;
                    }
                    list.add(file.getAbsolutePath());
                    Intent intent2 = new Intent(getActivity(), AddCaseResActivity.class);
                    intent2.putStringArrayListExtra("pictureList", (ArrayList<String>) list);
                    intent2.putExtra("case", mCase);
                    getActivity().startActivityForResult(intent2, 6);

                    break;
                case 6:
                    //添加病例资源成功
                    CaseResource res = (CaseResource) intent.getSerializableExtra("caseResource");
                    LogUtil.i("收到添加病历资源成功资源对象：" + res);
                    // true inserts the new resource at the top of the list rather than appending
                    // it.
                    addCaseResItem(res,true);
                    break;
                case 7:
                    //声音录制
                    String audioPath = intent.getStringExtra("filePath");
                    // A missing "time" extra defaults to 0, and the video result below does the
                    // same.
                    int time = intent.getIntExtra("time", 0);
                    Intent intent3 = new Intent(getActivity(), AddCaseResActivity.class);
                    intent3.putExtra("audioPath", audioPath);
                    intent3.putExtra("mediatimelong", time);
                    intent3.putExtra("case", mCase);
                    getActivity().startActivityForResult(intent3, 6);

                    break;
                case 8:
                    //录制视频返回结果
                    String imagePath = intent.getStringExtra("imagePath");
                    int timelong = intent.getIntExtra("time", 0);
                    String thumbnailPath = intent.getStringExtra("thumbnailPath");

                    Intent intent4 = new Intent(getActivity(), AddCaseResActivity.class);
                    intent4.putExtra("videoPath", imagePath);
                    intent4.putExtra("mediatimelong", timelong);
                    intent4.putExtra("thumbnailPath", thumbnailPath);
                    intent4.putExtra("case", mCase);
                    getActivity().startActivityForResult(intent4, 6);
                    break;
                case 66:
                    String[] newmembers = intent.getStringArrayExtra("newmembers");
                    // Hands the case and the picked member ids back to the caller, then closes the
                    // screen.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("case", mCase).putExtra("newmembers", newmembers));
                    activity.finish();
                default:
                    break;
            }
        }
    }

    /**
     * All three header rows share one layout, so each gets its label in tv_1 and its icon in
     * iv_icon here.
     */
    private void initView() {
        TextView tv_1 = (TextView) ll_case_info.findViewById(R.id.tv_1);
        tv_1.setText("患者信息");
        TextView tv1 = (TextView) ll_diagnosis.findViewById(R.id.tv_1);
        tv1.setText("诊断");
        TextView tv_2 = (TextView) ll_case_info_desc.findViewById(R.id.tv_1);
        tv_2.setText("病情信息");

        ((ImageView) ll_case_info.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_user_info);

        ((ImageView) ll_diagnosis.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_diagnosis);

        ((ImageView) ll_case_info_desc.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.icon_case_info);
    }

    /**
     * Without camera permission, this only requests it with code 222 and returns. The permission
     * callback does not relaunch the camera, so the user must choose the option again.
     */
    public void startCamera(String path) {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 222);
            return;
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to this file, which the code-4 result then
        // compresses.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        getActivity().startActivityForResult(openCameraIntent, 4);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grant array, as when the request is interrupted, counts as denied and shows the
        // settings hint.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("onRequestPermissionsResult granted");
        } else {
            LogUtil.i("onRequestPermissionsResult denied");
            ToastUtil.show("请前往设置同意相机权限，才能正常使用哦~");
        }
    }

    public String createCameraFilePath() {
        // Files go to the DCIM/Camera folder, created if missing, and are named IMG_ plus the date
        // and time to the second, with .jpg appended.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM
                + "/Camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir.getAbsolutePath() + "/" + timeStampFormat.format(
                new Date(System.currentTimeMillis()))+".jpg").getAbsolutePath();
    }

    public void gotoVideoPreview(CaseResource res) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("url", Constant.BaseImgUrl + res.getUrls());
        startActivity(intent);
    }

    public void playAudio(final View item, final CaseResource res) {
        // Switching to another row first fully stops the previous one, which also resets
        // recordingTime. A row that was only paused therefore restarts from zero if another row
        // played in between.
        if (item != currentPlayAudioItem) stopAudio(currentPlayAudioItem, currentPlayAudioCaseResource);
        currentPlayAudioItem = item;
        currentPlayAudioCaseResource = res;
        final ImageView iv_audio_icon = (ImageView) item.findViewById(R.id.iv_audio_icon);
        final Chronometer c = (Chronometer) item.findViewById(R.id.c_time);
        final ImageView iv_audio_play = (ImageView) item.findViewById(R.id.iv_audio_play);
        String url = res.getUrls();
        // An empty url returns after the current-row fields are updated but before any player or
        // UI change.
        if (TextUtils.isEmpty(url)) return;
        if (recordingTime > 0) {
            LogUtil.i("commands", "暂停状态，恢复播放");
            iplay.play();

            // Resuming puts the chronometer back by the saved offset. For example, pausing after
            // 4000 ms resumes the display at 00:04 and keeps counting.
            c.setBase(SystemClock.elapsedRealtime() - recordingTime);
            c.start();

        } else {
            LogUtil.i("commands", "重头开始播放");
            iplay.playUrl(Constant.BaseImgUrl + res.getUrls());
            // On natural completion, whatever row is current at that moment is stopped and reset.
            iplay.setOnCompletion(new IPlay.PlayOnCompletion() {
                @Override
                public void onCompletion() {
                    stopAudio(currentPlayAudioItem, currentPlayAudioCaseResource);
                }
            });

            c.setBase(SystemClock.elapsedRealtime());
            c.start();
        }

        // The tag and the pause icon switch the row's next tap to pauseAudio; the icon's animation
        // drawable runs while playing.
        item.setTag(true);
        iv_audio_play.setImageResource(R.mipmap.ic_video_pause);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_icon.getBackground();
        animationDrawable.start();
    }

    public void stopAudio(View item, CaseResource res) {
        // Does nothing when no row has played yet, for example on the first playAudio call.
        if (item == null || res == null) return;
        final ImageView iv_audio_icon = (ImageView) item.findViewById(R.id.iv_audio_icon);
        final Chronometer c = (Chronometer) item.findViewById(R.id.c_time);
        final ImageView iv_audio_play = (ImageView) item.findViewById(R.id.iv_audio_play);
        LogUtil.i("commands", "停止播放播放!!");
        iplay.stop();
        iplay.setOnCompletion(null);
        item.setTag( false);
        iv_audio_play.setImageResource(R.mipmap.ic_video_play);
        // Restores the idle display of the full clip length and clears the pause offset, so the
        // next play starts from the beginning.
        c.setBase(SystemClock.elapsedRealtime() - res.getSeconds() * 1000);
        c.stop();
        recordingTime = 0;

        AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_icon.getBackground();
        animationDrawable.stop();
    }

    public void pauseAudio(View item) {
        // A null argument means the current row, as used by onPause. Nothing happens if no row has
        // played.
        if (item == null) item = currentPlayAudioItem;
        if (item == null) return;
        final ImageView iv_audio_icon = (ImageView) item.findViewById(R.id.iv_audio_icon);
        final Chronometer c = (Chronometer) item.findViewById(R.id.c_time);
        final ImageView iv_audio_play = (ImageView) item.findViewById(R.id.iv_audio_play);
        LogUtil.i("commands", "暂停播放!!");
        iplay.pause();
        item.setTag( false);
        iv_audio_play.setImageResource(R.mipmap.ic_video_play);
        // Saves how far the chronometer has run. For example, base 10000 at elapsed time 14000
        // stores 4000 ms, which playAudio uses to resume.
        recordingTime = SystemClock.elapsedRealtime() - c.getBase();
        c.stop();
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_icon.getBackground();
        animationDrawable.stop();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses any running audio and keeps the offset for resuming.
        pauseAudio(null);
    }


}
