/*
 * Shows one course video with its details, banner gallery and comment list, plays either a
 * downloaded local file or an online stream, and downloads the video through the system download
 * manager. onCreate reads the video id and flags from intent extras and then loads the saved seek
 * position from the local database; that step in turn starts the details request, and the comment
 * and banner requests are sent right after. The details response decides which purchase or
 * authorization prompt to show, fills the layout and decides whether playback starts at once.
 * Shared fields link the parts: enableMobilePlay gates the mobile-network prompt, isDownload,
 * isDownloading and videoBean cache the download state read from the database, and seekMSecond
 * carries the position saved by savePlayProgress into the next playback.
 */
package cn.selnelix.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CommentAdapter;
import cn.selnelix.app.adapter.VideoBannerAdapter;
import cn.selnelix.app.bean.BannerEntity;
import cn.selnelix.app.bean.CommentBean;
import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.bean.VideoSeekBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.reciever.NetworkChange;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.NetUtil;
import cn.selnelix.app.util.SDCardPath;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.view.videoview2.CustomsVideoView2;
import cn.selnelix.app.widget.CommentDialog;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.selnelix.app.widget.UGallery;
import cn.brimetec.frame.utils.DateUtils;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 视频课程详情
 */
public class CourseVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Player view; it is paused in onPause, released in onDestroy, and its destroyed callback (set
     * in setListener) handles the local file after playback.
     */
    @BindView(R.id.video_course)
    CustomsVideoView2 video_course;

    @BindView(R.id.rl_top_bar)
    RelativeLayout rl_top_bar;
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_download)
    ImageView iv_download;

    @BindView(R.id.iv_video_play_center)
    ImageView iv_video_play_center;

    @BindView(R.id.lin_video_content)
    LinearLayout lin_video_content;
    @BindView(R.id.tv_video_title)
    TextView tv_video_title;
    @BindView(R.id.tv_video_time)
    TextView tv_video_time;
    @BindView(R.id.tv_watch_num)
    TextView tv_watch_num;
    @BindView(R.id.tv_video_desc)
    TextView tv_video_desc;
    @BindView(R.id.tv_page_index)
    TextView tv_page_index;
    @BindView(R.id.tv_video_more)
    TextView tv_video_more;

    @BindView(R.id.paper_center)
    UGallery paper_center;

    @BindView(R.id.tv_write_comment)
    TextView tv_write_comment;
    @BindView(R.id.tv_no_comment)
    TextView tv_no_comment;
    @BindView(R.id.list_course_comment)
    LinearLayoutForListView list_course_comment;
    @BindView(R.id.tv_back_course)
    TextView tv_back_course;


    /**
     * 视频ID
     */
    public static String KEY_VIDEO_ID = "video_id";
    /**视频ID*/
    private int mVideoID;

    /**
     * 调起视频是否自动播放
     */
    public static final String KEY_AUTO_PLAY = "auto_play";
    /**调起视频是否自动播放*/
    private boolean mIsAutoPlay;

    /**
     * 当前用户该视频是否可试看，默认否
     */
    public static String KEY_IS_TRY = "try_see";

    /**
     * Becomes true once the user confirms the mobile-network prompt or a local file starts
     * playing; while it is false, a switch to mobile data pauses playback and asks again.
     */
    private boolean enableMobilePlay = false;
    /**当前用户该视频是否可试看，默认否*/
    private boolean isTryWatch = false;

    /**
     * 网页授权码
     */
    public String KEY_AUTH_CODE = "auth_code";
    /**网页授权码*/
    private String authCode;
    /**是否是网页授权的*/
    private boolean mIsAuth;

    /**
     * Number of lines at which the description is cut with an ellipsis; also used to decide
     * whether the expand button is shown.
     */
    private final int MAX_LINE=5;
    private final boolean isPlayPause =false;
    /**当前屏幕方向*/
    private int screen_orientation_flag = 1;
    private final boolean ifNeedInitVideo =true;
    /**是否已经下载*/
    private boolean isDownload = false;
    /**是否正在下载*/
    private boolean isDownloading = false;

    /**视频评论(热评)*/
    private List<CommentBean> mCommentList;

    /**视频信息*/
    private LocalVideoBean mVideoData;

    /**
     * Created with no data in onCreate and filled by getCommentList once all comment pages have
     * been fetched.
     */
    CommentAdapter commentAdapter;
    /**视频观看位置*/
    private long seekMSecond;

    /**
     * Reads the extras, sets up the views and starts the loads; it returns early and finishes when
     * no usable video id is found, so nothing below runs with an id of 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_video);
        ButterKnife.bind(this);
        Intent intent=getIntent();
        if (intent!=null){
            // Callers that pass the id as an int extra also pass the flags as boolean extras; if
            // the int is missing (0), the id and flags are read as string extras instead.
            mVideoID = intent.getIntExtra(KEY_VIDEO_ID,0);
            if (mVideoID == 0) {
                String myId = intent.getStringExtra("id");
                // An absent or empty "id" string leaves the id at 0, which the check below turns
                // into an error toast and finish.
                mVideoID = TextUtils.isEmpty(myId)?0:Integer.parseInt(myId);

                String myIsTry = intent.getStringExtra(KEY_IS_TRY);
                // Only the text "true" (any case, as Boolean.parseBoolean reads it) enables trial
                // viewing; null, empty or any other text means false.
                isTryWatch = !TextUtils.isEmpty(myIsTry) && Boolean.parseBoolean(myIsTry);

                String myIsAutoPlay = intent.getStringExtra(KEY_AUTO_PLAY);
                mIsAutoPlay = !TextUtils.isEmpty(myIsAutoPlay) && Boolean.parseBoolean(myIsAutoPlay);

                // The auth code is read only in the string-extras path, so when an int id is
                // passed mIsAuth stays false.
                authCode = intent.getStringExtra(KEY_AUTH_CODE);
                mIsAuth = ! TextUtils.isEmpty(authCode);
            } else {
                isTryWatch = intent.getBooleanExtra(KEY_IS_TRY,false);
                // Autoplay defaults to true here, but to false in the string path when the extra
                // is absent.
                mIsAutoPlay = intent.getBooleanExtra(KEY_AUTO_PLAY,true);
            }
        }

        if (mVideoID==0){
            ToastUtil.show("视频信息有误");
            finish();
            return ;
        }
        commentAdapter = new CommentAdapter(this, null);
        commentAdapter.setCanReply(true);
        // The adapter posts to mCommentHandler, whose message 200 reloads the comments.
        commentAdapter.setHandler(mCommentHandler);
        list_course_comment.setAdapter(commentAdapter);
        iv_video_play_center.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY));
        setListener();
        // getVideoSeek reads the saved position synchronously and then calls getVideoData, so
        // seekMSecond is already set before any playback can start.
        getVideoSeek();
        getCommentList(true);
        getVideoBanner();
    }

    /**
     * 查询视频之前播放到的位置
     */
    private void getVideoSeek() {
        try {
            // Only the first row for this id is used; savePlayProgress deletes before saving, so
            // normally just one row exists. With no row or a DbException, seekMSecond stays 0 and
            // playback starts at the beginning.
            List<VideoSeekBean> seekList = MyApplication.getDb().selector(VideoSeekBean.class).where("id","=",mVideoID).findAll();
            if (seekList != null && seekList.size() > 0 && seekList.get(0) != null) {
                seekMSecond = seekList.get(0).view_seconds;
            }
            LogUtil.d(" getVideoSeek view_seconds = " + seekMSecond);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Called outside the try so the details still load when the seek lookup fails.
        getVideoData();
    }


    private void setListener() {
        getView(R.id.bt_return).setOnClickListener(this);
        iv_download.setOnClickListener(this);
        tv_write_comment.setOnClickListener(this);
        tv_video_more.setOnClickListener(this);
        /*监听网络变化，切到移动网络时暂停并提示*/
        NetworkChange.getInstance().setOnNetWorkChange(videoNetChage);
        iv_video_play_center.setOnClickListener(this);
        // When the player is destroyed and the downloaded file is in its playable state (isListed
        // true) at an existing .mp4 path, the suffix added in doPlayVideo is stripped.
        // Utils.dealVideo then processes the file, isListed is set to the opposite of its result,
        // and the row is saved, so the next doPlayVideo knows whether to revert the file again.
        video_course.setDestroyedListener(() -> {
            // 播放器销毁后，重新加密已解密的本地文件
            if (videoBean != null && videoBean.isListed() && new File(videoBean.getDowlnload_path()).exists()) {
                String path = Utils.removeSuffix(videoBean.getDowlnload_path(), ".mp4");
                videoBean.setDowlnload_path(path);
                videoBean.setListed(!Utils.dealVideo(videoBean));
                LogUtil.d("deal resKey = " + videoBean.getAesKey());
                try {
                    MyApplication.getDb().saveOrUpdate(videoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 有移动网络时，监听网络
     */
    private final NetworkChange.OnNetWorkChange videoNetChage = new NetworkChange.OnNetWorkChange() {
        @Override
        public void onChange(int empty_net, int mobile_net, int wifi_net, int no_net, int currentNet) {
            // Reacts only when the current network equals the mobile value passed in; every other
            // change is ignored.
            if (currentNet == mobile_net){
                if (!enableMobilePlay) {
                    if (video_course.isplaying()) {
                        video_course.onPause();
                    }
                    // Passing null makes the dialog's confirm resume the current player instead of
                    // starting a new stream.
                    noticeMobileNet(null);
                }
            }
        }
    };

    /**
     * 给出移动网络提示
     */
    private void noticeMobileNet(final String url) {
        // Confirm either resumes the paused player (url null, from the network listener) or starts
        // the given url at seekMSecond (from doPlayVideo); cancel leaves playback stopped.
        new ShowOpenGPSDialog(false).showOpenGPSDialog(this, 0, "您处于移动网络，继续播放视频吗？", "继续", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {

            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void myOkClick(AlertDialog dialog) {
                if (url == null) video_course.onStrart(null); else { video_course.setSeekTo(seekMSecond); video_course.startPlayUrl(url); }
                // Records the user's consent so later network changes no longer pause playback.
                enableMobilePlay = true;
                dialog.dismiss();
            }
        });
    }

    /**
     * 告知需要购买才能观看该视频
     */
    private void noticeNoBuy() {
        // The wording depends on whether the page was opened with an auth code, but in both cases
        // confirm opens the course details for the video's course.
        String title, leftBtn, rightBtn;
        if (mIsAuth) {
            title = "您当前还未购买该视频，请购买后再扫码观看。";
            leftBtn = "去购买";
            rightBtn = "取消";
        } else {
            title = "此视频属于一个收费课程，请去往该课程中了解详细信息，完成购买";
            leftBtn = "查看课程";
            rightBtn = "暂不";
        }
        new ShowOpenGPSDialog(false).showOpenGPSDialog(this, 0, title, leftBtn, rightBtn,
                new ShowOpenGPSDialog.InterFaceMyClickListner() {

            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void myOkClick(AlertDialog dialog) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // mVideoData is set at this point, because getVideoData shows this dialog only
                // after parsing it.
                bundle.putInt("course_id",mVideoData.getCourse_video_id());
                JumpActivity(CourseDetailsActivity.class,bundle,true);
            }
        });
    }

    /**
     * 告知需要网页授权观看
     */
    private void noticeAuth() {
        new ShowOpenGPSDialog(false).showOpenGPSDialog(this, 0, "确认要在网页上观看本课程吗？", "授权观看", "取消",
                new ShowOpenGPSDialog.InterFaceMyClickListner() {
            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void myOkClick(AlertDialog dialog) {
                dialog.dismiss();
                doAuthVideo();
            }
        });
    }

    /**
     * 调起授权
     */
    private void doAuthVideo() {
        // Sends the video id as xtag and the auth code as ytag; the result is only reported by
        // toast.
        Map<String,String> map = new HashMap<>();
        map.put("xtag", "" + mVideoID);
        map.put("ytag", authCode);

        MyHttpUtils.post("api/save-video-authorize.do", map, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int position) {
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response, int position) {
                if (response.isSuccess()) {
                    ToastUtil.show("网页视频授权成功");
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }
        });
    }

    /**
     * 获取视频信息
     */
    private void getVideoData() {
        // Besides the video data, this response drives the screen setup: titles, click count,
        // duration, description, the back-to-course button and autoplay.
        Map<String,String> map = new HashMap<>();
        map.put("xtag",""+mVideoID);
        MyHttpUtils.post("api/video-show.do", map, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int position) {
                if (response.isSuccess()) {
                    JSONObject jsonObject = response.getResponseJson();
                    mVideoData = JSONObject.parseObject(jsonObject.getString("value"), LocalVideoBean.class);

                    // Not allowed and not a trial: hide download and ask the user to buy.
                    // Otherwise, when an auth code is present, ask for web authorization instead;
                    // the two prompts are never shown together.
                    if (!mVideoData.isAllowed() && !isTryWatch) {
                        iv_download.setVisibility(View.GONE);// 不能缓存了
                        // 未购买，且不是试看
                        noticeNoBuy();
                    } else if (mIsAuth) {
                        noticeAuth();
                    }
                    // A course id above 0 means the video belongs to a course, so the
                    // back-to-course button is shown and routed to onClick.
                    if (mVideoData.getCourse_video_id() > 0) {
                        // 返回课程
                        tv_back_course.setVisibility(View.VISIBLE);
                        tv_back_course.setClickable(true);
                        tv_back_course.setOnClickListener(CourseVideoActivity.this);
                    } else {
                        tv_back_course.setVisibility(View.INVISIBLE);
                        tv_back_course.setClickable(false);
                    }

                    tv_video_title.setText(mVideoData.getTitle());
                    setTitleStr(mVideoData.getTitle());
                    tv_watch_num.setText(""+ mVideoData.getClicks());
                    tv_video_time.setText(DateUtils.secToTime(mVideoData.getVseconds()));
                    tv_video_desc.setMaxLines(MAX_LINE);
                    tv_video_desc.setEllipsize(TextUtils.TruncateAt.END);
                    tv_video_desc.setText(mVideoData.getDescription());

                    // Checks whether the text was cut at MAX_LINE; only then is the
                    // expand/collapse toggle shown.
                    if (StringUtils.isEllipsis(tv_video_desc,MAX_LINE)) {
                        tv_video_more.setVisibility(View.VISIBLE);
                    } else {
                        tv_video_more.setVisibility(View.GONE);
                    }

                    // Download is hidden when the video is already downloaded, or when it is a
                    // trial and a download is running. These calls also fill the cached flags and
                    // videoBean that doPlayVideo relies on below.
                    if ((isTryWatch && isDownloading()) || isDownloaded()) {
                        iv_download.setVisibility(View.GONE);
                    }
                    getView(R.id.tv_can_not_play).setVisibility(View.GONE);
                    video_course.enableDownload(false);// 不使用sdk自己的下载
                    // With autoplay the video starts at once; otherwise the center button waits
                    // for a tap, which calls doPlayVideo as well.
                    if (mIsAutoPlay) {
                        doPlayVideo();
                    } else {
                        iv_video_play_center.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(response.getMessage());
                    // A failed details response closes the screen.
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e, int position) {
            }
        });
    }

    /**
     * 播放视频
     */
    private void doPlayVideo() {
        // A paid video the user has not bought is not played, even when a local file exists.
        if (mVideoData != null && ! mVideoData.isAllowed()) {
            ToastUtil.show("此视频属于一个收费课程。请点击‘返回课程’了解并完成购买。");
            return;
        }
        iv_video_play_center.setVisibility(View.GONE);
        // The source is chosen in order: an existing downloaded file, then an online url
        // containing the expected host text, otherwise a "can't play" notice with download hidden.
        if (isDownloaded() && videoBean != null && new File(videoBean.getDowlnload_path()).exists()) {
            LogUtil.d("播放本地视频");
            String path = videoBean.getDowlnload_path();
            LogUtil.d("path before = " + path);
            LogUtil.d("path before isListed = " + videoBean.isListed());
            // A downloaded file stays in its processed state (isListed false) until it is played;
            // it is reverted here and the flag saved, so the destroyed listener knows to process
            // it back.
            if (!videoBean.isListed()) {
                LogUtil.d("revert resKey = " + videoBean.getAesKey());
                Utils.revertVideo(videoBean);
                videoBean.setListed(true);
                try {
                    MyApplication.getDb().saveOrUpdate(videoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The player gets the path with .mp4 added, and the bean keeps that path so the
            // destroyed listener can check the file and strip the suffix again.
            path = Utils.addSuffix(path, ".mp4");
            videoBean.setDowlnload_path(path);
            video_course.setSeekTo(seekMSecond);
            video_course.setVideoTitle(videoBean.getTitle());
            video_course.setDismissDefinition(true);// 本地视频，不可切换清晰度。因只有一种已下载好的清晰度。
            video_course.startPlayUrl(path);
            // Local playback uses no network, so the mobile-network prompt is switched off.
            enableMobilePlay = true;
        } else if (mVideoData.getPageUrl() != null && mVideoData.getPageUrl().contains("vdo.videohost.example")) {
            LogUtil.d("播放网络视频");
            // On mobile data, playback waits for confirmation in noticeMobileNet, which applies
            // the same seek before starting the url.
            if (NetUtil.isMOBILEConnection(CourseVideoActivity.this)) {
                noticeMobileNet(mVideoData.getPageUrl());
            } else {
                video_course.setSeekTo(seekMSecond);
                video_course.startPlayUrl(mVideoData.getPageUrl());
                video_course.setVideoTitle(mVideoData.getTitle());
            }
        } else {
            getView(R.id.tv_can_not_play).setVisibility(View.VISIBLE);
            iv_download.setVisibility(View.GONE);
            ToastUtil.show("这个视频还在维护哟~");
        }
    }


    /**
     * Message 200 is what the adapter and CommentDialog send after a comment is posted; it reloads
     * the list from the first page.
     */
    private final Handler mCommentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 200){
                getCommentList(true);
            }
        }
    };

    /**
     * 评论列表
     * @param isClean 是否清空之前列表数据，重新获取
     */
    private void getCommentList(final boolean isClean) {
        // Fetches all pages in a chain: each request after the first sends the last loaded
        // comment's id as border, and the chain continues while a page is successful and
        // non-empty. The UI is updated only when it stops; for example, pages of 10, 10, 3 and
        // then 0 items take four requests and show 23 comments.
        Map<String,String> map = new HashMap<>();
        map.put("xtag", "2");
        map.put("ytag", "" + mVideoID);
        // With isClean the border is omitted, so the server returns the first page.
        if (!isClean && mCommentList != null && mCommentList.size() > 0) {
            map.put("border",""+ mCommentList.get(mCommentList.size()-1).getId());
        }
        MyHttpUtils.post("api/comment-list.do", map, new MyCommonCallBack() {

            @Override
            public void onError(Call call, Exception e, int position) {
            }

            @Override
            public void onResponse(HttpResponse response, int position) {
                List<CommentBean> list = JSONObject.parseArray(response.getResponseJson().getString("values"), CommentBean.class);
                if (list != null && list.size() > 0) {
                    if (mCommentList == null) {
                        mCommentList = new ArrayList<>();
                    }
                    // The list is cleared only when a non-empty first page arrives, so a reload
                    // that returns nothing keeps the old comments on screen.
                    if (isClean) {
                        mCommentList.clear();
                    }
                    mCommentList.addAll(list);
                    if (response.isSuccess()) {
                        getCommentList(false);
                        return;
                    }
                }
                // Reached when the chain ends, either on an empty page or an unsuccessful
                // response; whatever was collected is shown, otherwise the "no comment" text.
                if (mCommentList != null && mCommentList.size() > 0) {// 有数据
                    getView(R.id.tv_no_comment).setVisibility(View.GONE);
                    getView(R.id.list_course_comment).setVisibility(View.VISIBLE);
                    commentAdapter.updateDatas(mCommentList);
                } else {
                    getView(R.id.tv_no_comment).setVisibility(View.VISIBLE);
                    getView(R.id.list_course_comment).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取banner列表
     */
    private void getVideoBanner() {
        Map<String,String> map = new HashMap<>();
        map.put("xtag", "" + mVideoID);
        MyHttpUtils.post("api/vpicture-list.do", map, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int position) {
            }

            @Override
            public void onResponse(HttpResponse response, int position) {
                List<BannerEntity> bannerList = JSONObject.parseArray(response.getResponseJson().getString("values"), BannerEntity.class);
                if (bannerList != null && bannerList.size() > 0) {
                    VideoBannerAdapter adapter = new VideoBannerAdapter(CourseVideoActivity.this, bannerList);
                    paper_center.setAdapter(adapter);
                    // The gallery starts at a multiple of the picture count near the middle of the
                    // adapter's range, so the first picture shows first; e.g. if the count were
                    // 1000 with 3 pictures, 1000/3/2*3 = 498 and 498 % 3 = 0.
                    paper_center.setSelection(adapter.getCount() / bannerList.size() / 2 * bannerList.size());
                    paper_center.setChangePointHandler(new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Maps the gallery position in msg.obj to a 1-based picture number,
                            // e.g. position 500 with 3 pictures gives 500 % 3 + 1 = 3, shown as
                            // "3/3".
                            int index = (((int)msg.obj)%bannerList.size())+1;
                            tv_page_index.setText(index+"/"+bannerList.size());
                        }
                    });
                    paper_center.startSlide();
                } else {
                    // With no pictures the whole banner area is hidden.
                    getView(R.id.rl_video_center).setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the player when the screen leaves the foreground; the position is stored only by
        // savePlayProgress on back press.
        if (video_course != null) {
            video_course.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the network listener is removed and before super runs.
        if (video_course != null) {
            video_course.onDestroy();
        }
        NetworkChange.getInstance().delOnNetWorkChange(videoNetChage);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return://返回
                onBackPressed();
                break;
            case R.id.iv_download:// 下载
                // A download starts only when the video is neither downloaded nor downloading, so
                // a second tap cannot queue a second file.
                if (!isDownloaded() && !isDownloading()) {// 未下载，未下载中都可下载/重新下载这个视频
                    ToDownloadVideo();
                }
                break;
            case R.id.iv_video_play_center:// 播放
                doPlayVideo();
                break;
            case R.id.tv_back_course: // 返回课程
                if (mVideoData != null && mVideoData.getCourse_video_id() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id",mVideoData.getCourse_video_id());
                    JumpActivity(CourseDetailsActivity.class,bundle,true);
                }
                break;
            case R.id.tv_video_more:// 展开全部，收起
                // The button's current label holds the state: "展开全部" means collapsed, so the full
                // text is shown and the label becomes "收起"; otherwise the text is cut back to
                // MAX_LINE lines.
                if ("展开全部".equals(StringUtils.getTextStr(tv_video_more))) {
                    tv_video_more.setText("收起");
                    tv_video_desc.setSingleLine(false);
                    tv_video_desc.setEllipsize(null);
                } else {
                    tv_video_more.setText("展开全部");
                    tv_video_desc.setMaxLines(MAX_LINE);
                    tv_video_desc.setEllipsize(TextUtils.TruncateAt.END);
                }
                break;
            case R.id.tv_write_comment:// 我要评论
                // The dialog posts to mCommentHandler after submitting, which reloads the
                // comments.
                new CommentDialog(CourseVideoActivity.this,mCommentHandler).showDialog(1, mVideoID, null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("onRequestPermissionsResult granted");
            ToDownloadVideo();
        } else {
            LogUtil.i("onRequestPermissionsResult denied");
            ToastUtil.show("请前往设置同意文件权限，才能正常使用哦~");
        }
    }


    /**
     * 去下载该视频(1.保存到数据库；2.将视频保存到指定位置)
     */
    private void ToDownloadVideo() {
        // Without write permission, both storage permissions are requested and the download
        // continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Map<String,String> map = new HashMap<>();
            map.put("xtag", "" + mVideoID);
            // The details are fetched again, so the download record is built from a new bean and
            // not from mVideoData shown on screen.
            MyHttpUtils.post("api/video-show.do", map, new MyCommonCallBack() {
                @Override
                public void onResponse(HttpResponse response, int position) {
                    if (response.isSuccess()) {
                        JSONObject jsonObject = response.getResponseJson();
                        LocalVideoBean videoBean = JSONObject.parseObject(jsonObject.getString("value"), LocalVideoBean.class);
                        downloadVideo(videoBean);
                        iv_download.setVisibility(View.GONE);
                    } else {
                        ToastUtil.show(response.getMessage());
                        // A failed response closes the screen, as in getVideoData.
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int position) {
                }
            });
        } else {
            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 222);
        }
    }

    /**
     * 将视频下载到指定位置
     * @param videoBean 视频信息
     */
    private void downloadVideo(LocalVideoBean videoBean) {
        DownloadManager manager = (DownloadManager)getSystemService(android.content.Context.DOWNLOAD_SERVICE); // 得到下载管理器
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(videoBean.getPageUrl()));// 设置下载地址,设置下载文件保存地址
        String title = StringUtils.getTextStr(tv_video_title);
        // The file name is the title's hashCode (which can be negative) followed by a random UUID,
        // with no extension, so two downloads of the same title never share a file.
        String savePath = SDCardPath.getVideoDownloadDir() + title.hashCode() + UUID.randomUUID();
        down.setDestinationUri(Uri.fromFile(new File(savePath)));

        down.setTitle(title);// 设置通知标题
        // The notification is hidden, so progress is not shown in the status bar.
        down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);// 隐藏下载时的通知

        // 将下载请求放入队列
        long downloadId = manager.enqueue(down);
        videoBean.setId(mVideoID);
        videoBean.setDowlnload_id(downloadId);
        videoBean.setDowlnload_path(savePath);
        // State code 2 marks a download in progress (read by isDownloading), while isDownloaded
        // looks for 1; isListed false records that the file is not yet in its playable state.
        videoBean.setIs_download(2);
        videoBean.setListed(false);
        try {
            MyApplication.getDb().saveOrUpdate(videoBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The toast is posted through UIUtils to the main thread.
        UIUtils.runInMainThread(()->{
            ToastUtil.show("开始下载...");
        });
    }

    /**
     * 是否正在下载中
     */
    private boolean isDownloading() {
        // Only a true result is cached in isDownloading; a false result queries the database again
        // on every call, and a DbException counts as not downloading.
        if (!isDownloading) {
            try {
                List<LocalVideoBean> videoBeanList = MyApplication.getDb().selector(LocalVideoBean.class).where("id","=",mVideoID).findAll();
                if (videoBeanList != null && videoBeanList.size() > 0 && videoBeanList.get(0).getIs_download() == 2) {
                    isDownloading = true;
                    return true;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            return isDownloading;
        }
        return false;
    }

    /**已下载的本地视频信息*/
    private LocalVideoBean videoBean;
    /**
     * 是否下载过
     */
    private boolean isDownloaded() {
        // Works like isDownloading, but a match also keeps the row in videoBean, which doPlayVideo
        // and the destroyed listener use for the local file.
        if (!isDownload) {
            try {
                List<LocalVideoBean> videoBeanList = MyApplication.getDb().selector(LocalVideoBean.class).where("id","=",mVideoID).findAll();
                if (videoBeanList != null && videoBeanList.size() > 0 && videoBeanList.get(0).getIs_download() == 1) {
                    isDownload = true;
                    videoBean = videoBeanList.get(0);
                    return true;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            return isDownload;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back goes to the player's own back handling and the screen stays open;
        // progress is saved only when leaving from portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && video_course != null) {
            video_course.onClickBack();
        } else {
            savePlayProgress();
            finish();
        }
    }

    /**
     * 暂存当前播放到的位置
     */
    private void savePlayProgress() {
        // Stores the player's current progress for this id; the old row is deleted first so
        // getVideoSeek finds just this one.
        VideoSeekBean seekBean = new VideoSeekBean();
        seekBean.id = mVideoID;
        seekBean.view_seconds = video_course.getVideoProgress();
        LogUtil.d(" savePlayProgress view_seconds = " + seekBean.view_seconds);
        try {
            MyApplication.getDb().delete(VideoSeekBean.class, WhereBuilder.b("id", "=", mVideoID));
            MyApplication.getDb().saveOrUpdate(seekBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; in landscape the top bar and the
        // details are hidden so the video area can fill the screen.
        screen_orientation_flag = getResources().getConfiguration().orientation;
        boolean isPortrait = (screen_orientation_flag == 1);
        if (!isPortrait) {
            rl_top_bar.setVisibility(View.GONE);
            lin_video_content.setVisibility(View.GONE);
            // In landscape the bars are hidden before resizing; in portrait the size is reset
            // before they are shown again.
            setSurfaceRel();
        } else {
            setSurfaceRel();
            rl_top_bar.setVisibility(View.VISIBLE);
            lin_video_content.setVisibility(View.VISIBLE);
        }

    }

    /**设置surfaceview*/
    private void setSurfaceRel() {
        // Landscape gives the video container the full display size with zero margins; portrait
        // gives it the full width and wrap-content height.
        boolean isPortrait = (getResources().getConfiguration().orientation == 1);
        if (!isPortrait) {// surface全屏
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            int width =point.x;
            int heigth = point.y;
            // The cast requires the container's layout params to be margin-based, which the parent
            // layout has to provide.
            ViewGroup.MarginLayoutParams mgLayoutParams = (ViewGroup.MarginLayoutParams) getView(R.id.rl_video_content).getLayoutParams();
            mgLayoutParams.width = width;
            mgLayoutParams.height = heigth;
            mgLayoutParams.setMargins(0,0,0,0);
            getView(R.id.rl_video_content).setLayoutParams(mgLayoutParams);
        } else {
            // get screen width
            Point point = new Point();
            getWindowManager().getDefaultDisplay().getSize(point);
            int width = point.x;
            ViewGroup.LayoutParams lp = getView(R.id.rl_video_content).getLayoutParams();
            lp.width = width;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getView(R.id.rl_video_content).setLayoutParams(lp);// 设置surfaceview大小、位置
        }
    }

}
