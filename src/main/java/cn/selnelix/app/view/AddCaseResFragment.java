/*
 * Shows one kind of record material (text, pictures, video or audio), chosen from the launch
 * arguments, and hands it to the presenter when the user saves. onAttach reads the arguments and
 * sets type. onCreateView then shows only the matching layout and wires the listeners, and onClick
 * routes every button and grid-cell click by view id. The picture list is shared by the grid
 * adapter, the picker result in onActivityResult and the save call. Audio playback keeps its state
 * in iplay, c_time, recordingTime and audioIsRunning across playAudio, pauseAudio and stopAudio.
 * After saving, the presenter calls goback, which returns the result and closes the activity.
 */
package cn.selnelix.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.FileBrowseActivity;
import cn.selnelix.app.activity.ImagePreview;
import cn.selnelix.app.activity.VideoActivity;
import cn.selnelix.app.contract.AddCaseResContract;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.domain.CaseResource;
import cn.selnelix.app.util.DensityUtil;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.view.recorder.IPlay;
import cn.selnelix.app.view.recorder.PlayProxy;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 进行信息的采集
 * 点击发布按钮之前，保存数据
 */

public class AddCaseResFragment extends BaseFragment implements AddCaseResContract.View, View.OnClickListener {
    /**
     * Values held in type; onCreateView and the save branch of onClick both switch on them.
     */
    public static final int TEXT = 0;
    public static final int PIC = 1;
    public static final int VIDEO = 2;
    public static final int AUDIO = 3;
    GridView gv;
    EditText et_title;
    EditText et_content;
    LinearLayout ll_text;

    //返回按钮
    ImageView bt_return;
    //保存按钮
    Button bt_save;
    //页面标题
    TextView tv_title;

    //视频界面的布局
    RelativeLayout rl_choose_video;
    //视频的缩略图
    ImageView iv_video_thumbnail;

    //音频界面的布局
    RelativeLayout rl_choose_audio;
    //音频的缩略图控件
    ImageView iv_audio_thumbnail;
    //音频播放时候的进度
    ImageView iv_audio_icon;
    //音频播放的时候的时间
    Chronometer c_time;
    //播放音频
    ImageView iv_audio_play;

    /**
     * Cap on the grid: once pictureList reaches this size, getCount drops the trailing add cell.
     */
    private int maxPic = 4;
    /**
     * Side length in px of each square grid cell; it is computed only for PIC, and updateGvParams
     * also uses it to size the grid.
     */
    private int gvItemPx;
    private List<String> pictureList;
    private MyPicGridAdapter adapter;
    private int type;//病历资料的类型 :0文本，1图片，2视频，3音频
    private String mThumbnailPath;//预览图
    private String mVideoPath;//视频
    private String mAudioPath;//音频
    /**
     * Duration in seconds; the chronometer code multiplies it by 1000 to get milliseconds.
     */
    private int mediatimelong;//音频、视频的时长
    private IPlay iplay; //播放音频的
    private boolean audioIsRunning; //音频播放的状态
    private AddCaseResContract.Presenter mPresenter;
    private Case mCase;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments must be set before attach; a missing key gives null (or 0 for the int).
        Bundle bundle = getArguments();
        mCase = (Case) bundle.getSerializable("mCase");
        mAudioPath = bundle.getString("audioPath");
        mVideoPath = bundle.getString("videoPath");
        mediatimelong = bundle.getInt("mediatimelong");
        mThumbnailPath = bundle.getString("thumbnailPath");
        pictureList = bundle.getStringArrayList("picList");

        // Priority is audio, then video, then pictures, else text; for example, arguments holding
        // both audioPath and picList give AUDIO.
        if (!TextUtils.isEmpty(mAudioPath)) {
            type = AUDIO;
        } else if (!TextUtils.isEmpty(mVideoPath)) {
            type = VIDEO;
        } else if (pictureList != null && pictureList.size() > 0) {
            type = PIC;
        }else{
            type = TEXT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind fills the view fields through AddCaseResFragment_ViewBinding, so no
        // field may be used before this call.
        View root = View.inflate(getActivity(), R.layout.fragment_add_case_res, null);
        ButterKnife.bind(this, root);

        switch (type) {
            case TEXT:
                ll_text.setVisibility(View.VISIBLE);
                break;
            case PIC:
                gv.setVisibility(View.VISIBLE);
                // Four cells share the width, minus five 11dp gaps (two edges and three between
                // cells); if dip2px(11) returns 33, a 1080px screen gives (1080 - 165) / 4 = 228px
                // per cell.
                int mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                gvItemPx = (mScreenWidth - DensityUtil.dip2px(getActivity(), 11) * 5) / 4;
                adapter = new MyPicGridAdapter();
                gv.setAdapter(adapter);
                break;
            case VIDEO:
                rl_choose_video.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(mThumbnailPath).into(iv_video_thumbnail);//加载视频缩率图
                break;
            case AUDIO:
                rl_choose_audio.setVisibility(View.VISIBLE);
                // A zero recordingTime makes the first tap play from the start; the base is set
                // back by the full duration and the clock is stopped, so it shows the total
                // length, e.g. 75 s shows as 01:15 in the "时长 %s" format.
                recordingTime = 0;
                c_time.setFormat("时长 %s");
                c_time.setBase(SystemClock.elapsedRealtime() - (mediatimelong * 1000));

                c_time.stop();
                break;
        }

        // The listeners below are wired for every type, even when their layout stays hidden; the
        // play button toggles on audioIsRunning.
        iplay = PlayProxy.getPlayProxy();
        iv_audio_play.setOnClickListener(v -> {
            if (audioIsRunning) {
                pauseAudio();
            } else {
                playAudio();
            }
        });
        // 视频的播放
        iv_video_thumbnail.setOnClickListener(v -> gotoVideoPreview());

        //音频的高度根据缩率图的宽度来设置的
        iv_audio_thumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Pre-draw fires before every frame, so this flag makes the height be set once;
            // integer division comes first, so a width of 1000 gives (1000/18)*7 = 55*7 = 385.
            // Returning true lets the draw go on.
            boolean hasMeasure = false;

            @Override
            public boolean onPreDraw() {
                if (!hasMeasure) {
                    int width = iv_audio_thumbnail.getWidth();
                    iv_audio_thumbnail.getLayoutParams().height = (width / 18) * 7;
                    LogUtil.i("commands", "音频控件的宽高：" + iv_audio_thumbnail.getLayoutParams().width + "--" + iv_audio_thumbnail.getLayoutParams().height);
                    hasMeasure = true;
                }

                return true;
            }
        });

        //视频布局的高度为宽度的3/4
        rl_choose_video.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Same one-shot guard; here the multiplication comes first, so a width of 1000 gives
            // 750.
            boolean hasMeasure = false;
            @Override
            public boolean onPreDraw() {
                if (!hasMeasure) {
                    int width = rl_choose_video.getWidth();
                    rl_choose_video.getLayoutParams().height = width * 3 / 4;
                    hasMeasure = true;
                }

                return true;
            }
        });

        tv_title.setText("添加病历资料");
        //点击事件
        bt_return.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        return root;
    }


    @Override
    public void setPresenter(AddCaseResContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // ChickenTv is the add cell, iv is a picture cell and iv_delete is its delete badge;
        // getView sets all three to call back here.
        switch (v.getId()) {
            case R.id.bt_return:
                getActivity().finish();
                break;
            case R.id.ChickenTv:
                //点击添加之后，选择图片的地方
                LogUtil.i("添加图片");
                // Request code 1; the current picture count goes along as picNum. onActivityResult
                // does not check the request code.
                Intent camera = new Intent(getActivity(), FileBrowseActivity.class);
                camera.putExtra("type", "camera");
                camera.putExtra("head", "1");
                camera.putExtra("picNum", pictureList.size());
                startActivityForResult(camera, 1);
                break;
            //  预览界面
            case R.id.iv:
                LogUtil.i("预览图片");
                // getView stores the preview tag under the key R.id.iv; the index reaches
                // ImagePreview as a string.
                ChoosePicHolder holder = (ChoosePicHolder) v.getTag(R.id.iv);
                Intent intent = new Intent(getActivity(), ImagePreview.class);
                intent.putStringArrayListExtra("images", (ArrayList<String>) pictureList);
                intent.putExtra("type", true);
                intent.putExtra("position", "" + holder.position);
                getActivity().startActivity(intent);
                break;
            // 删除
            case R.id.iv_delete:
                LogUtil.i("删除图片");
                // The delete badge uses the plain tag. Removing by index and then calling
                // notifyDataSetChanged also resizes the grid through the adapter override.
                ChoosePicHolder Imgholder = (ChoosePicHolder) v.getTag();
                LogUtil.i("删除图片2");
                pictureList.remove(Imgholder.position);
                adapter.notifyDataSetChanged();
                break;
            case R.id.bt_save:
                // Without a case nothing is saved and the screen stays open.
                if(mCase == null){
                    return;
                }
                //上传数据
                switch (type) {
                    case TEXT:
                        mPresenter.saveCaseRes(""+mCase.getId(), et_title.getText().toString(), et_content.getText().toString(),pictureList);
                        break;
                    case PIC:
                        mPresenter.saveCaseRes(""+mCase.getId(), et_title.getText().toString(),et_content.getText().toString(), pictureList);
                        break;
                    case VIDEO:

                        mPresenter.saveCaseRes(""+mCase.getId(), et_title.getText().toString(), mVideoPath, mThumbnailPath, ""+mediatimelong);
                        break;
                    case AUDIO:
                        mPresenter.saveCaseRes(""+mCase.getId(), et_title.getText().toString(), mAudioPath, ""+mediatimelong);
                        break;
                }
                break;

        }
    }
    /**
     * Presenter callback after a save. A non-null resource goes back under "caseResource" with
     * RESULT_OK; with null the activity finishes without setting a result, so the caller sees
     * RESULT_CANCELED.
     */
    @Override
    public void goback(CaseResource caseResource) {
        //把添加的资料作为结果返回给病历列表
        if(caseResource!=null){
            LogUtil.i("添加返回结果："+caseResource);
            getActivity().setResult(Activity.RESULT_OK,new Intent().putExtra("caseResource",caseResource ));
            LogUtil.i("添加返回结果完成");
        }
        LogUtil.i("跳转会添加病历界面");
        getActivity().finish();
    }
    /**
     * Click tag for a grid cell. getView sets only PICTURE and PREPARE_PICTURE, and the add cell
     * keeps position at -1.
     */
    class ChoosePicHolder {
        public static final int PICTURE = 0;
        public static final int AUDIO = 1;
        public static final int VIDEO = 2;
        public static final int POS = 3;
        public static final int PREPARE_PICTURE = 4;
        public static final int PREPARE_AUDIO = 5;
        public static final int PREPARE_VIDEO = 6;
        public static final int PREPARE_POS = 7;
        int itemType = -1;
        int position = -1;
    }


    private class MyPicGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // One extra cell for "add" until the cap is reached: 2 pictures give 3 cells, 4 give
            // 4.
            return pictureList.size() == maxPic ? (pictureList.size()) : (pictureList.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Adds the cell's views to the click tag type and is stored as the convertView tag so
         * recycled cells skip findViewById.
         */
        class Holder extends ChoosePicHolder {
            ImageView iv, iv_delete;
            TextView tv;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                // Listeners and the square size are set only when a cell is inflated, since they
                // point to the fragment and never change.
                convertView = View.inflate(getActivity(), R.layout.item_attribute_choosepic, null);
                holder = new Holder();
                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                holder.tv = (TextView) convertView.findViewById(R.id.ChickenTv);
                convertView.setTag(holder);
                holder.tv.setOnClickListener(AddCaseResFragment.this);
                holder.iv.setOnClickListener(AddCaseResFragment.this);
                holder.iv_delete.setOnClickListener(AddCaseResFragment.this);

                convertView.setLayoutParams(new AbsListView.LayoutParams(gvItemPx, gvItemPx));

            } else {
                holder = (Holder) convertView.getTag();
            }
            // A new tag object on each bind keeps a recycled cell from keeping an old index.
            ChoosePicHolder cholder = new ChoosePicHolder();
            // Everything is hidden first; the branch below decides what the cell shows.
            holder.iv.setVisibility(View.GONE);
            holder.iv_delete.setVisibility(View.GONE);
            holder.tv.setVisibility(View.GONE);

            boolean status = true;
            // Below the cap, the cell at index size is the add cell and status turns false so the
            // picture views stay hidden; every other cell shows the picture at its index.
            if (pictureList.size() != maxPic) {
                if (position == pictureList.size()) {
                    status = false;
                    holder.tv.setVisibility(View.VISIBLE);
                    cholder.itemType = ChoosePicHolder.PREPARE_PICTURE;
                    holder.tv.setTag(cholder);
                    holder.tv.setBackgroundResource(R.mipmap.ic_publish_add_pic);
                } else {
                    cholder.itemType = ChoosePicHolder.PICTURE;
                    cholder.position = position;
                    holder.iv.setTag(R.id.iv, cholder);
                    holder.iv_delete.setTag(cholder);
                    LogUtil.i("加载普通图片：" + pictureList.get(position));
                    Glide.with(getActivity()).load(pictureList.get(position)).into(holder.iv);
                }
            } else {
                cholder.itemType = ChoosePicHolder.PICTURE;
                cholder.position = position;
                holder.iv.setTag(R.id.iv, cholder);
                holder.iv_delete.setTag(cholder);
                LogUtil.i("加载普通图片：" + pictureList.get(position));
                Glide.with(getActivity()).load(pictureList.get(position)).into(holder.iv);
            }
            if (status) {
                holder.iv_delete.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.VISIBLE);
            }
            return convertView;
        }


        @Override
        public void notifyDataSetChanged() {
            updateGvParams();
            super.notifyDataSetChanged();
        }
    }

    /**
     * Rows come from the cell count: 1 to 4 give one row, 5 to 8 give two. Height is rows times
     * the cell size plus the gaps between rows; with 3 cells of 228px that gives 228px, and with
     * two rows and a 33px gap it gives 489px.
     */
    private void updateGvParams() {
        int row = 0;
        LinearLayout.LayoutParams params;
        int count = adapter.getCount();
        LogUtil.i("图片的数量count:" + count);
        if (count > 0 && count <= 4) {
            row = 1;
        } else if (count > 4 && count <= 8) {
            row = 2;
        }
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                gvItemPx * row + DensityUtil.dip2px(getActivity(), 11) * (row - 1));
        params.topMargin = DensityUtil.dip2px(getActivity(), 11);
        params.bottomMargin = DensityUtil.dip2px(getActivity(), 11);
        params.leftMargin = DensityUtil.dip2px(getActivity(), 11);
        params.rightMargin = DensityUtil.dip2px(getActivity(), 11);
        gv.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The picked paths are appended to the shared list and the grid is refreshed and
                // resized.
                ArrayList<String> paths = data.getStringArrayListExtra("cameras");
                pictureList.addAll(paths);
                adapter.notifyDataSetChanged();
                break;
            default:
        }
    }


    /**
     * 跳转到视频播放的界面
     */
    public void gotoVideoPreview() {
        //跳转到预览视频页面
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        // Only the local video path is passed, under "url".
        intent.putExtra("url", mVideoPath);
        startActivity(intent);
    }

    private long recordingTime;

    // 播放音频
    public void playAudio() {
        // Without an audio path there is nothing to play.
        if (TextUtils.isEmpty(mAudioPath))
            return;
        // A positive recordingTime means paused: playback resumes and the base is moved back by
        // the paused time, so a pause at 12000 ms resumes showing 00:12.
        if (recordingTime > 0) {
            LogUtil.i("commands", "暂停状态，恢复播放");
            iplay.play();
            c_time.setBase(SystemClock.elapsedRealtime() - recordingTime);//从暂停时的时间继续计时
            c_time.start();
        } else {
            LogUtil.i("commands", "重头开始播放");
            // A fresh play registers stopAudio as the completion callback and counts up from
            // 00:00.
            iplay.playUrl(mAudioPath);
            iplay.setOnCompletion(new IPlay.PlayOnCompletion() {
                @Override
                public void onCompletion() {
                    stopAudio();

                }
            });
            c_time.setBase(SystemClock.elapsedRealtime());//计时器清零
            c_time.start();
        }


        // The background of iv_audio_icon has to be an AnimationDrawable for this cast to work.
        audioIsRunning = true;
        iv_audio_play.setImageResource(R.mipmap.ic_video_pause);
        ((AnimationDrawable) iv_audio_icon.getBackground()).start();

    }


    // 停止播放
    public void stopAudio() {
        // Runs on completion as well; it clears the callback, shows the total length again and
        // zeroes recordingTime so the next play starts over.
        LogUtil.i("commands", "停止播放播放!!");
        if (TextUtils.isEmpty(mAudioPath))
            return;
        iplay.stop();
        iplay.setOnCompletion(null);
        audioIsRunning = false;
        iv_audio_play.setImageResource(R.mipmap.ic_video_play);
        c_time.setBase(SystemClock.elapsedRealtime() - (mediatimelong * 1000));//计时器显示总时长
        c_time.stop();
        recordingTime = 0;

        ((AnimationDrawable) iv_audio_icon.getBackground()).stop();
    }


    // 暂停播放
    public void pauseAudio() {
        // Saves how many ms have played into recordingTime; playAudio uses it to resume from the
        // same point.
        LogUtil.i("commands", "暂停播放!!");
        if (TextUtils.isEmpty(mAudioPath))
            return;
        iplay.pause();
        audioIsRunning = false;
        iv_audio_play.setImageResource(R.mipmap.ic_video_play);
        recordingTime = SystemClock.elapsedRealtime() - c_time.getBase();
        c_time.stop();

        ((AnimationDrawable) iv_audio_icon.getBackground()).stop();
    }

}
