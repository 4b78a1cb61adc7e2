/*
 * Shows the details of one course, chosen by an id taken from the launching intent. The screen
 * fetches the course record, a paged video list and a paged comment list from the server, then
 * shows price, purchase state, speaker and description. Paging state is shared between the fetch
 * callbacks and the click handler: the accumulated lists and a border cursor per list, where -1
 * marks the last page. Two copies of the section selector, one inline and one pinned above the
 * scroll view, are kept in the same state and scroll to the chosen section. Buy, trial and share
 * open other screens, and the buy and share results trigger a reload or a share report.
 */
package cn.selnelix.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CommentAdapter;
import cn.selnelix.app.adapter.VideoListAdapter;
import cn.selnelix.app.bean.AwardBean;
import cn.selnelix.app.bean.BonusBean;
import cn.selnelix.app.bean.CommentBean;
import cn.selnelix.app.bean.CourseEntity;
import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.BuyPPTOKDialog;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.selnelix.app.widget.ObservableScrollView;
import cn.selnelix.app.widget.SelectBlockView;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 课程详情
 */

public class CourseDetailsActivity extends BaseActivity implements View
        .OnClickListener, ObservableScrollView.ScrollViewListener {
    /**
     * Intent extra key for the integer course id that onCreate reads first.
     */
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_VIDEO_ID = "video_id";
    @BindView(R.id.iv_video_cover)
    ImageView iv_video_cover;
    @BindView(R.id.tv_course_title)
    TextView tv_course_title;
    @BindView(R.id.tv_course_desc)
    TextView tv_course_desc;
    @BindView(R.id.img_head)
    ImageView img_head;
    @BindView(R.id.tv_bought_num)
    TextView tv_bought_num;
    @BindView(R.id.tv_speaker)
    TextView tv_speaker;
    @BindView(R.id.tv_course_cell)
    TextView tv_course_cell;
    @BindView(R.id.tv_intro)
    TextView tv_intro;
    @BindView(R.id.tv_course_price)
    TextView tv_course_price;
    @BindView(R.id.tv_buy_course)
    TextView tv_buy_course;
    @BindView(R.id.sbk_course)
    SelectBlockView sbk_course;
    @BindView(R.id.sbk_video)
    SelectBlockView sbk_video;
    @BindView(R.id.sbk_course_hang)
    SelectBlockView sbk_course_hang;
    @BindView(R.id.sbk_video_hang)
    SelectBlockView sbk_video_hang;
    @BindView(R.id.btn_see_more_desc)
    Button btn_see_more_desc;
    @BindView(R.id.btn_see_more_course)
    Button mBtnSeeMoreCourse;
    @BindView(R.id.list_course_video)
    LinearLayoutForListView list_course_video;
    @BindView(R.id.lin_course_out)
    LinearLayout lin_course_out;
    @BindView(R.id.lin_video_out)
    LinearLayout lin_video_out;
    @BindView(R.id.rl_select_hang)
    RelativeLayout rl_select_hang;
    @BindView(R.id.scroll_out)
    ObservableScrollView scroll_out;
    @BindView(R.id.lin_select)
    LinearLayout lin_select;
    @BindView(R.id.lin_comment_out)
    LinearLayout lin_comment_out;
    @BindView(R.id.list_course_comment)
    LinearLayoutForListView list_course_comment;
    @BindView(R.id.tv_comment_head)
    TextView tv_comment_head;
    @BindView(R.id.sbk_comment)
    SelectBlockView sbk_comment;
    @BindView(R.id.sbk_comment_hang)
    SelectBlockView sbk_comment_hang;
    @BindView(R.id.btn_all_comment)
    Button mBtnAllComment;
    @BindView(R.id.tv_bought_course)
    TextView tv_bought_course;
    @BindView(R.id.tv_price_disable)
    TextView tv_price_disable;
    @BindView(R.id.lin_try_see)
    LinearLayout lin_try_see;
    @BindView(R.id.tv_go_course)
    TextView mBtnGoCourse;
    @BindView(R.id.lin_no_bought)
    LinearLayout lin_no_bought;
    /**
     * Stays 0 when neither intent extra gives an id, and onCreate then finishes the screen.
     */
    private int mCourseId; // 课程id
    /**
     * Paging cursor for videos: the id of the last loaded video, sent as "border" to fetch the
     * next page, or -1 after a response that did not succeed, meaning no more pages.
     */
    private int videoBorder = 0;
    /**
     * Paging cursor for comments, with the same rules as videoBorder: last loaded comment id, or
     * -1 once paging has ended.
     */
    private int commentBorder = 0;
    /**
     * Set only when the course-show request succeeds; it stays null until that response arrives.
     */
    private CourseEntity mCourseData;

    /**
     * The all lists grow with every page; the short lists hold the first three entries and are
     * shown when the expanded list is collapsed.
     */
    private List<LocalVideoBean> shortVideoList, allVideoList;
    private List<CommentBean> shortCommentList, allCommentList;
    private VideoListAdapter videoListAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Assigned nowhere in this class; paging goes through the border cursors instead.
     */
    private String videoNextUrl, commentNextUrl;
    /**
     * Line limit for the collapsed course description, and the threshold used to decide whether
     * the see-more button appears.
     */
    private final int MAX_LINE = 10;
    private BonusBean bonusBean;
    /**
     * Extra scroll offset of 30 scaled by UIUtils.getParamRatio(1), added when scrolling to the
     * video and comment sections.
     */
    private int space30 = (int) (UIUtils.getParamRatio(1) * 30);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courser_details);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The int extra is tried first; the string extra "id" is only a fallback for callers
            // that send the id as text.
            mCourseId = intent.getIntExtra(KEY_COURSE_ID, 0);
            bonusBean = intent.getParcelableExtra("bonus");
            if (mCourseId == 0) {
                String id = intent.getStringExtra("id");
                // An empty string gives 0, and any other text goes through Integer.parseInt, which
                // throws NumberFormatException if it is not numeric.
                mCourseId = TextUtils.isEmpty(id) ? 0 : Integer
                        .parseInt(id);
            }
        }
        // Without a course id there is nothing to request, so the screen closes before any view
        // setup or network call.
        if (mCourseId == 0) {
            finish();
            return;
        }
        // Each label is set on both selector copies so the inline and the pinned bar look the
        // same.
        sbk_course.setText("课程介绍");
        sbk_course_hang.setText("课程介绍");
        sbk_video.setText("视频列表");
        sbk_video_hang.setText("视频列表");
        sbk_comment.setText("精彩评价");
        sbk_comment_hang.setText("精彩评价");
        sbk_comment.setIsSelected(false);
        sbk_comment_hang.setIsSelected(false);
        sbk_video.setIsSelected(false);
        sbk_video_hang.setIsSelected(false);
        // The course-introduction section starts selected in both copies, matching the initial
        // scroll position at the top.
        sbk_course.setIsSelected(true);
        sbk_course_hang.setIsSelected(true);
        setListener();
        // Adapters start with no data; the list callbacks fill them later through updateDatas.
        videoListAdapter = new VideoListAdapter(this, null);
        list_course_video.setAdapter(videoListAdapter);
        // Footers are turned off because paging is driven by the see-more buttons rather than by
        // the lists themselves.
        list_course_video.setFooterEnable(false);
        commentAdapter = new CommentAdapter(this, null);
        list_course_comment.setAdapter(commentAdapter);
        list_course_comment.setFooterEnable(false);
        getCourseData();
    }

    /**
     * Starts three independent requests for the course, the first video page and the first comment
     * page; it is also called again after a successful purchase to refresh everything.
     */
    private void getCourseData() {
        getCourse();
        getVideoList(true);
        getCommentList(true);
    }

    /**
     * 获取评论
     */
    private void getCommentList(final boolean clean) {
        // The course id is sent as "ytag", while "xtag" holds the fixed value "1".
        Map<String, String> params = new HashMap<>();
        params.put("xtag", "1");
        params.put("ytag", mCourseId + "");  // 课程ID

        // With clean set, no border is sent, so the server returns the first page. Example: after
        // loading comments whose last id is 42, a load-more call sends border=42.
        if (!clean && commentBorder != -1) {
            params.put("border", commentBorder + "");
        }
        MyHttpUtils.post("api/comment-list.do", params, new MyCommonCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                // Category 3 hides the whole comment section and both comment tabs; this check
                // only hides them if getCourse has already stored mCourseData.
                if (mCourseData != null && mCourseData.getCategory() == 3){
                    lin_comment_out.setVisibility(View.GONE);
                    sbk_comment.setVisibility(View.GONE);
                    sbk_comment_hang.setVisibility(View.GONE);
                }else {
                    lin_comment_out.setVisibility(View.VISIBLE);
                    sbk_comment.setVisibility(View.VISIBLE);
                    sbk_comment_hang.setVisibility(View.VISIBLE);

                    String values = response.getResponseJson().getString("values");
                    List<CommentBean> vs = JSONObject.parseArray(values,
                            CommentBean.class);
                    // Rows are appended before success is checked, so any values in a response
                    // that did not succeed are still added; clean replaces the old rows instead of
                    // appending.
                    if (vs != null && vs.size() > 0) {
                        if (allCommentList == null) {
                            allCommentList = new ArrayList<>();
                        }
                        if (clean) {
                            allCommentList.clear();
                        }
                        allCommentList.addAll(vs);
                    }
                    // On success the cursor moves to the id of the last accumulated comment; any
                    // response that did not succeed marks paging as finished with -1.
                    if (response.isSuccess()) {
                        if (allCommentList != null && allCommentList.size() > 0) {
                            commentBorder = allCommentList.get(allCommentList.size() -
                                    1).getId();
                        }
                    } else {
                        commentBorder = -1;
                    }
                    if (allCommentList != null && allCommentList.size() > 0) {
                        getView(R.id.tv_no_data).setVisibility(View.GONE);
                        getView(R.id.lin_comment).setVisibility(View.VISIBLE);
                        // With more than three comments the first three are copied into
                        // shortCommentList for the collapse action and the button is shown; with
                        // three or fewer the button and its divider are hidden, so no later page
                        // can be requested here.
                        if (allCommentList.size() > 3) {
                            if (shortCommentList == null) {
                                shortCommentList = new ArrayList<>();
                            } else {
                                shortCommentList.clear();
                            }
                            for (int i = 0; i < 3; i++) {
                                shortCommentList.add(allCommentList.get(i));
                            }
                            mBtnAllComment.setVisibility(View.VISIBLE);
                        } else {
                            getView(R.id.view_comment_line).setVisibility(View.GONE);
                            mBtnAllComment.setVisibility(View.GONE);
                        }
                        // The adapter always receives the full accumulated list here, so a new
                        // page expands the list even if it had been collapsed.
                        commentAdapter.updateDatas(allCommentList);
                        // The button reads "加载更多" while more pages may exist and "收起" once paging
                        // has ended, and onClick relies on that text to choose between collapse
                        // and expand.
                        if (commentBorder != -1) {
                            mBtnAllComment.setText("加载更多");
                        } else {
                            mBtnAllComment.setText("收起");
                        }

                    } else {
                        // An empty comment list shows the no-data view in place of the comment
                        // list.
                        getView(R.id.tv_no_data).setVisibility(View.VISIBLE);
                        getView(R.id.lin_comment).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 获取这门课程下的视频
     */
    private void getVideoList(boolean clean) {
        Map<String, String> params = new HashMap<>();
        // For videos the course id goes in "xtag", unlike the comment request.
        params.put("xtag", mCourseId + "");
        // Same border rule as the comments: the cursor is sent only for a follow-up page and only
        // while it is not -1.
        if (!clean && videoBorder != -1) {
            params.put("border", videoBorder + "");
        }
        MyHttpUtils.post("api/video-list.do", params, new MyCommonCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                String values = response.getResponseJson().getString("values");
                List<LocalVideoBean> vs = JSONObject.parseArray(values,
                        LocalVideoBean.class);
                // New rows are appended, or replace the list when clean is set, and this happens
                // before isSuccess is checked.
                if (vs != null && vs.size() > 0) {
                    // 把当前课程视频加进去
                    if (allVideoList == null) {
                        allVideoList = new ArrayList<>();
                    }
                    if (clean) {
                        allVideoList.clear();
                    }
                    allVideoList.addAll(vs);
                }
                // The cursor becomes the id of the last video held; example: a first page ending
                // with id 17 sets videoBorder to 17, and a response that did not succeed sets -1.
                if (response.isSuccess()) {
                    if (allVideoList != null && allVideoList.size() > 0) {
                        videoBorder = allVideoList.get(allVideoList.size() - 1).getId();
                    }
                } else {
                    videoBorder = -1;
                }
                if (allVideoList != null && allVideoList.size() > 0) {
                    getView(R.id.lin_course_video).setVisibility(View.VISIBLE);
                    // Over three videos, the first three are kept for the collapsed view and the
                    // see-more button is shown; otherwise the button and its divider are hidden.
                    if (allVideoList.size() > 3) {
                        if (shortVideoList == null) {
                            shortVideoList = new ArrayList<>();
                        } else {
                            shortVideoList.clear();
                        }
                        for (int i = 0; i < 3; i++) {
                            shortVideoList.add(allVideoList.get(i));
                        }
                        mBtnSeeMoreCourse.setVisibility(View.VISIBLE);
                    } else {
                        getView(R.id.view_course_line).setVisibility(View.GONE);
                        mBtnSeeMoreCourse.setVisibility(View.GONE);
                    }
                    videoListAdapter.updateDatas(allVideoList);
                    // Button text encodes the paging state that onClick reads back: "加载更多" while
                    // pages remain, "收起" after the last page.
                    if (videoBorder != -1) {
                        mBtnSeeMoreCourse.setText("加载更多");
                    } else {
                        mBtnSeeMoreCourse.setText("收起");
                    }

                } else {
                    // With no videos, the adapter is given the possibly null list, and the video
                    // section and both video tabs are hidden.
                    videoListAdapter.updateDatas(allVideoList);
                    getView(R.id.lin_course_video).setVisibility(View.GONE);
                    sbk_video.setVisibility(View.GONE);
                    sbk_video_hang.setVisibility(View.GONE);

                }
            }
        });
    }

    private void getCourse() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", mCourseId + ""); // 课程ID
        // Only a successful response is parsed; on failure or error the screen keeps its layout
        // defaults and mCourseData stays null.
        MyHttpUtils.post("api/course-show.do", params, new MyCommonCallBack() {

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    mCourseData = JSONObject.parseObject(response.getResponseJson()
                            .getString("value"), CourseEntity.class);
                    showData(mCourseData);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }


    private void showData(CourseEntity course) {
        if (course == null) {
            return;
        }
        // The cover loads from the banner with a default placeholder while loading or when no
        // banner is given.
        GlideUtils.load(this, iv_video_cover, LoadParams.get(course.getBanner())
                .setPlaceHolder(R.mipmap.course_cover_default));
        tv_course_title.setText(course.getTitle());
        // These price and count texts are defaults that the free and paid branches below may
        // overwrite.
        tv_course_price.setText("￥" + course.getPrice());
        tv_course_cell.setText("/ " + course.getTotalnumber() + "课时");
        tv_bought_num.setText(course.getBuynumber() + "人购买");
        // Type 1 is a free course: all videos are unlocked in the adapter, the purchase bar is
        // hidden, and the count switches from buyers to viewers.
        if (course.getType() == 1) {  // 免费课程
            videoListAdapter.setBuy(true);
            tv_bought_course.setVisibility(View.GONE);
            lin_no_bought.setVisibility(View.GONE);
            tv_course_price.setText("免费");
            tv_bought_num.setText(course.getWatchnumber() + "人观看");
        } else if (course.getType() == 2) {  // 付费课程
            // A positive discount shows the original price struck through next to the discounted
            // one; example: price 199 and discounted 99 show "￥199" struck and "￥99". Zero or less
            // shows only the price and blanks the old-price view.
            if (course.getDiscounted() > 0) {
                tv_price_disable.setText("￥" + course.getPrice());
                tv_course_price.setText("￥" + course.getDiscounted());
                tv_price_disable.getPaint().setFlags(Paint
                        .STRIKE_THRU_TEXT_FLAG);
            } else {
                tv_course_price.setText("￥" + course.getPrice());
                tv_price_disable.setText("");
            }
            tv_bought_num.setVisibility(View.VISIBLE);
            // Video access follows the purchase flag: bought courses show the bought label,
            // unbought ones show the buy bar.
            videoListAdapter.setBuy(course.isIsbuy());
            if (course.isIsbuy()) {
                tv_bought_course.setVisibility(View.VISIBLE);
                lin_no_bought.setVisibility(View.GONE);
            } else {
                tv_bought_course.setVisibility(View.GONE);
                lin_no_bought.setVisibility(View.VISIBLE);

                // For category 2 or 3 the trial button is hidden, so only purchase remains; course
                // and mCourseData are the same object when called from getCourse.
                if (course.getCategory() == 2 || mCourseData.getCategory() == 3){
                    lin_try_see.setVisibility(View.GONE);
                }
            }
        }
        // The speaker photo uses image type 2 with a 1-pixel gray stroke and a default head
        // placeholder.
        GlideUtils.load(this, img_head, LoadParams.get(course.getPhoto())
                .setImageType(2)
                .setStrokeWidth(1)
                .setStrokeColor(R.color.col_gray_divider_line)
                .setPlaceHolder(R.mipmap.icon_header_default));
        tv_speaker.setText("主讲人：" + course.getName());
        // Builds two lines: hospital, department and education separated by spaces, then the job
        // title.
        String intro = course.getHospital() + " " + course.getDepartment() +
                " " + course.getEducation() + "\n" + course.getJobtitle();
        tv_intro.setText(intro);
        tv_course_desc.setText(course.getDescription());
        // The description is capped at MAX_LINE lines with an end ellipsis only when
        // StringUtils.isEllipsis reports overflow; otherwise the see-more button and its divider
        // are hidden.
        if (StringUtils.isEllipsis(tv_course_desc, MAX_LINE)) {
            tv_course_desc.setMaxLines(MAX_LINE);
            tv_course_desc.setEllipsize(TextUtils.TruncateAt.END);
            btn_see_more_desc.setVisibility(View.VISIBLE);
        } else {
            btn_see_more_desc.setVisibility(View.GONE);
            getView(R.id.view_desc_see_more).setVisibility(View.GONE);
        }

        // When every video has been watched, the award check runs to offer a certificate.
        if (course.isAllwatched()){
            checkCerCreate();
        }
    }

    /**
     * Looks up an existing award for this course and the stored user id; the prompt to claim one
     * appears only when the response carries no award value.
     */
    private void checkCerCreate() {
        Map<String, String> params = new HashMap<>();
        params.put("award.courseid", mCourseId + "");
        params.put("award.userid", PreferenceUtil.getInstance().getUid());
        MyHttpUtils.post("api/myaward-show.do",params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                // A null parsed value is taken as no award yet; the response success flag is not
                // checked here.
                AwardBean bean = JSONObject.parseObject(response.getResponseJson()
                        .getString("value"), AwardBean.class);
                if (bean == null){
                    showAllWatchedDialog();
                }
            }
        });

    }

    private void showAllWatchedDialog() {
        // Reuses the generic two-button dialog; confirming dismisses it and starts award creation,
        // cancelling only dismisses.
        new ShowOpenGPSDialog(false).showOpenGPSDialog(this, 0,
                "恭喜，您已完成该课程的学习，可以领取奖状了",
                "去领取", "暂时不", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void myOkClick(AlertDialog dialog) {
                        dialog.dismiss();
                        createAward();
                    }
                });
    }

    /**
     * Shows a blocking progress dialog, which is dismissed on both the error and response paths
     * before anything else runs.
     */
    private void createAward() {
        showDialog("生成中...", false);
        Map<String, String> params = new HashMap<>();
        params.put("award.courseid", mCourseId + "");

        MyHttpUtils.post("api/myaward-create.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgress();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                dismissProgress();
                // On success the created award is passed whole as a Parcelable under the key
                // "award_id" to the certificate screen; otherwise the server "msg" is shown as a
                // toast.
                if (response.isSuccess()) {
                    AwardBean bean = JSONObject.parseObject(response.getResponseJson()
                            .getString("value"), AwardBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("award_id", bean);
                    JumpActivity(CertificateDetailActivity.class, bundle);
                } else {
                    ToastUtil.show(response.getParam("msg"));
                }
            }
        });
    }

    /**
     * Every clickable view routes to onClick, and the scroll listener drives the pinned selector
     * bar.
     */
    private void setListener() {
        getView(R.id.bt_return).setOnClickListener(this);
        getView(R.id.iv_share).setOnClickListener(this);
        sbk_course.setOnClickListener(this);
        sbk_course_hang.setOnClickListener(this);
        btn_see_more_desc.setOnClickListener(this);
        mBtnSeeMoreCourse.setOnClickListener(this);
        mBtnAllComment.setOnClickListener(this);
        sbk_video.setOnClickListener(this);
        sbk_video_hang.setOnClickListener(this);
        sbk_comment.setOnClickListener(this);
        sbk_comment_hang.setOnClickListener(this);
        scroll_out.setScrollViewListener(this);
        tv_buy_course.setOnClickListener(this);
        lin_try_see.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A trial needs a logged-in user and at least one loaded video; it opens the first
            // video in trial mode.
            case R.id.lin_try_see:
                // 试看
                if (MainActivity.checkLoginAndAlert(this)){
                    if (allVideoList != null && allVideoList.size() > 0){
                        Bundle bundle = new Bundle();
                        bundle.putInt(CourseVideoActivity.KEY_VIDEO_ID,allVideoList.get(0).getId());
                        bundle.putBoolean(CourseVideoActivity.KEY_IS_TRY,true);
                        JumpActivity(CourseVideoActivity.class,bundle);
                    }
                }
                break;
            // Both comment selector copies are marked selected together and the other sections are
            // cleared in both bars, keeping the inline and pinned bars in step.
            case R.id.sbk_comment:
            case R.id.sbk_comment_hang:
                // 评论
                sbk_comment.setIsSelected(true);
                sbk_comment_hang.setIsSelected(true);
                sbk_video.setIsSelected(false);
                sbk_video_hang.setIsSelected(false);
                sbk_course.setIsSelected(false);
                sbk_course_hang.setIsSelected(false);
                // The target is the section top minus the pinned bar height so the section lands
                // under the pinned bar, plus space30.
                int y4 = lin_comment_out.getTop() - rl_select_hang
                        .getHeight() + space30;
                LogUtils.d("scrollY333-> " + y4);
                scroll_out.smoothScrollTo(0, y4);

                break;
            case R.id.btn_see_more_desc:
                // The button text decides the action: "展开全部" removes the line limit and ellipsis,
                // any other text restores the MAX_LINE cap.
                if ("展开全部".equals(StringUtils.getTextStr(btn_see_more_desc))) {
                    tv_course_desc.setSingleLine(false);
                    tv_course_desc.setEllipsize(null);
                    btn_see_more_desc.setText("收起");
                } else {
                    tv_course_desc.setMaxLines(MAX_LINE);
                    tv_course_desc.setEllipsize(TextUtils.TruncateAt.END);
                    btn_see_more_desc.setText("展开全部");
                }
                break;
            case R.id.tv_buy_course: // 购买
                // Purchase requires login; the pay screen gets the discounted price when it is
                // positive, otherwise the full price, and request code 1222 is matched in
                // onActivityResult.
                if (MainActivity.checkLoginAndAlert(this)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("course_id", mCourseId);
                    bundle.putString("course_title", mCourseData.getTitle());
                    if (mCourseData.getDiscounted()>0){
                        bundle.putDouble("course_price",mCourseData.getDiscounted());
                    }else {
                        bundle.putDouble("course_price", mCourseData.getPrice());
                    }
                    bundle.putString("buy_remark",mCourseData.getBuyremark());
                    // Categories 2 and 3 ask the pay screen to collect an email address.
                    bundle.putBoolean("need_email",mCourseData.getCategory()==2
                            || mCourseData.getCategory() == 3);
                    bundle.putInt("category_value",mCourseData.getCategory());
                    bundle.putParcelable("bonus",bonusBean);
                    JumpActivityForResult(PayCourseActivity.class, 1222, bundle);
                }
                break;

            case R.id.sbk_course_hang:
            case R.id.sbk_course:
                sbk_comment.setIsSelected(false);
                sbk_comment_hang.setIsSelected(false);
                sbk_video.setIsSelected(false);
                sbk_video_hang.setIsSelected(false);
                sbk_course.setIsSelected(true);
                sbk_course_hang.setIsSelected(true);
                // The introduction section scrolls without the space30 offset, unlike the video
                // and comment sections.
                int y2 = lin_course_out.getTop() - rl_select_hang
                        .getHeight();
                LogUtils.d("scrollY111-> " + y2);
                scroll_out.smoothScrollTo(0, y2);
                break;
            case R.id.sbk_video_hang:
            case R.id.sbk_video:
                sbk_comment.setIsSelected(false);
                sbk_comment_hang.setIsSelected(false);
                sbk_video.setIsSelected(true);
                sbk_video_hang.setIsSelected(true);
                sbk_course.setIsSelected(false);
                sbk_course_hang.setIsSelected(false);
                int y = getView(R.id.lin_course_video).getTop() - rl_select_hang
                        .getHeight() + space30;
                LogUtils.d("scrollY222-> " + y);
                scroll_out.smoothScrollTo(0, y);

                break;
            // While pages remain, a tap loads the next page; after the last page the tap toggles
            // between the first three videos and the full list, judged by the current button text.
            case R.id.btn_see_more_course:
                if (videoBorder != -1) {
                    getVideoList(false);
                } else {
                    if ("收起".equals(StringUtils.getTextStr(mBtnSeeMoreCourse))) {// 更多课程
                        videoListAdapter.updateDatas(shortVideoList);
                        mBtnSeeMoreCourse.setText("加载更多");
                    } else {
                        videoListAdapter.updateDatas(allVideoList);
                        mBtnSeeMoreCourse.setText("收起");
                    }
                }
                break;
            // Same behaviour for comments: fetch the next page while commentBorder is not -1,
            // otherwise toggle between the short and full lists.
            case R.id.btn_all_comment:
                if (commentBorder != -1) {
                    getCommentList(false);
                } else {
                    if ("收起".equals(StringUtils.getTextStr(mBtnAllComment))) {
                        commentAdapter.updateDatas(shortCommentList);
                        mBtnAllComment.setText("加载更多");
                    } else {
                        commentAdapter.updateDatas(allCommentList);
                        mBtnAllComment.setText("收起");
                    }
                }
                break;
            case R.id.iv_share:
                // 分享
                Bundle bundle = new Bundle();
                // The share link comes from the course id, and the title and content are read from
                // the text views as currently shown.
                bundle.putString("share_target_url", Constant.getShareUrl(mCourseId));
                String title = StringUtils.getTextStr(tv_course_title);
                bundle.putString("share_title", title);
                String text = StringUtils.getTextStr(tv_course_desc);
                bundle.putString("share_content", text);
                JumpActivityForResult(ShareActivity.class, 2214, bundle);
                break;
            case R.id.bt_return:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 from the pay screen reloads all three data sets; the lecture-notes dialog
        // then checks the category of the course data already held, since the reload responds
        // later.
        if (requestCode == 1222) {
            if (resultCode == 7){
                getCourseData();
                if (mCourseData != null && (mCourseData.getCategory() == 2 || mCourseData.getCategory() == 3)){
                    showBuyPPTDialog();
                }
            }
        } else if (requestCode == 2214) {
            // Result code 22 from the share screen reports the share for this course to the
            // server; the response is ignored.
            if (resultCode == 22) {
                noticeShare();
            }
        }
    }

    private void noticeShare() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag",mCourseId+"");
        params.put("ytag","course");
        MyHttpUtils.post("api/wechat-share-status.do", params, new
                MyCommonCallBack() {
                    @Override
                    public void onResponse(HttpResponse response, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    /**
     * 支付成功-提示讲义是否发送到指定邮箱
     */
    private void showBuyPPTDialog() {
        // Shown after a successful purchase of a category 2 or 3 course.
        new BuyPPTOKDialog(this).showDialog();
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                                int oldX, int oldY) {
        // The pinned selector appears once the scroll offset reaches the top of the inline
        // selector and hides again when scrolling back above it.
        if (y >= lin_select.getTop()) {
            rl_select_hang.setVisibility(View.VISIBLE);
        } else {
            rl_select_hang.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollFinish(ObservableScrollView scrollView, int x, int y) {

    }

}
