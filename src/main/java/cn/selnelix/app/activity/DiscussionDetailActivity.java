/*
 * Shows one discussion post with its comments and lets a logged-in user add a top-level comment.
 * onCreate works out the post id from the launching intent. It then requests the post body through
 * getDisData and the first page of comments through getCommentData(true). The post response fills
 * disBean, which the report link needs. Comment pages build up in allCommentList, and
 * commentBorder carries the paging position from one "more" request to the next. A successful send
 * reloads comments from the first page.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.AddPicAdapter;
import cn.selnelix.app.adapter.DiscissionCommentAdapter;
import cn.selnelix.app.adapter.FlowLayoutManage;
import cn.selnelix.app.adapter.TagsAdapter;
import cn.selnelix.app.bean.ArticleBean;
import cn.selnelix.app.bean.BannerEntity;
import cn.selnelix.app.bean.CommentBean;
import cn.selnelix.app.bean.ImageBean;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.AutoGridView;
import cn.selnelix.app.widget.LinearLayoutForListView;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DiscussionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as xtag to the post endpoint, as ytag to the comment list and as ac.articleId when
     * posting a comment.
     */
    private String articleId = "";
    /**
     * Stays null until getDisData gets a successful response, so the report link does nothing
     * before then.
     */
    private ArticleBean disBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_detail);
        ButterKnife.bind(this);
        setTitleStr("帖子详情");
        Intent intent = getIntent();
        if (intent != null) {
            // The int extra "dis_id" is tried first, with -1 marking its absence; only then is the
            // string extra "id" used.
            int dis_id = intent.getIntExtra("dis_id", -1);
            articleId = String.valueOf(dis_id);
            if("-1".equals(articleId)){
                articleId =  intent.getStringExtra("id");
            }
        }
        // Stops before any request is sent when the id is still the -1 marker.
        if ("-1".equals(articleId)) {
            finish();
            return;
        }
        // The adapter starts empty and must exist before getCommentData, because its callback
        // calls updateDatas on it.
        commentAdapter = new DiscissionCommentAdapter(this,null);
        list_comment.setAdapter(commentAdapter);
        initCommentArea();
        getDisData();
        getCommentData(true);
        findViewById(R.id.bt_return).setOnClickListener(view -> onBackPressed());
        // The report screen receives the loaded post's own id, not the raw intent value.
        tv_report.setOnClickListener(v -> {
            if(disBean!=null){
                Bundle bundle = new Bundle();
                bundle.putInt("dis_id",disBean.getId());
                JumpActivity(ReportActivity.class,bundle);
            }
        });
    }


    private void initCommentArea() {
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables sending only while the field holds text; sendComment still checks the
                // text itself, so a click alone cannot post an empty comment.
                btn_send.setEnabled(s.length() > 0);
            }
        });
        btn_send.setOnClickListener(this);
        btn_more.setOnClickListener(this);
    }
    /**
     * Created on the first non-empty page and reused after that; each "more" page is appended, and
     * a reload replaces the contents.
     */
    private List<CommentBean> allCommentList;
    private int commentBorder;//评论的下限，刚开始没有数据，边界为0，当有数据的时候边界为最后一条评论的id，之后如果没有更多数据了，边界为-1，这样就没有更多数据了。

    private DiscissionCommentAdapter commentAdapter;

    /**
     * With clear true the border is omitted and the list is refilled from the start; with clear
     * false the request continues after commentBorder and appends.
     */
    private void getCommentData(boolean clear) {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", "2");
        params.put("ytag",articleId );
        if (!clear) params.put("border", commentBorder + "");
        MyHttpUtils.post("api/comment-list.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                // The reply is parsed before its success flag is checked; a null or empty page
                // leaves the accumulated list as it was.
                List<CommentBean> commentBeans = JSONObject.parseArray(response.getResponseJson().getString("values"), CommentBean.class);
                if (commentBeans != null && commentBeans.size() > 0) {
                    if (allCommentList == null) {
                        allCommentList = new ArrayList<>();
                    }
                    // Clearing happens only when the new page has items, so a reload that returns
                    // nothing keeps the comments already shown.
                    if (clear) {
                        allCommentList.clear();
                    }
                    allCommentList.addAll(commentBeans);
                }
                // On success the border becomes the id of the last comment held; for ids 30, 29,
                // 28 the next "more" request sends border 28. On failure the border becomes -1.
                if(response.isSuccess()){
                    if (allCommentList != null && allCommentList.size() > 0) {
                        commentBorder = allCommentList.get(allCommentList.size() - 1).getId();
                    }
                }else {
                    commentBorder = -1;
                }
                // Shows the empty-state text when nothing has been loaded; otherwise it shows the
                // comment block and pushes the whole list to the adapter.
                if (allCommentList != null && allCommentList.size()>0) {
                    getView(R.id.tv_no_data).setVisibility(View.GONE);
                    getView(R.id.lin_comment).setVisibility(View.VISIBLE);
                    commentAdapter.updateDatas(allCommentList);
                } else {
                    getView(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    getView(R.id.lin_comment).setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }


    @BindView(R.id.tv_contrent)
    TextView tv_contrent;

    //帖子标签
    @BindView(R.id.rcl_tags)
    RecyclerView rcl_tags;

    @BindView(R.id.grid_img)
    AutoGridView grid_img;

    @BindView(R.id.iv_eye)
    ImageView iv_eye;

    @BindView(R.id.tv_watch_num)
    TextView tv_watch_num;

    @BindView(R.id.iv_commend)
    ImageView iv_commend;

    @BindView(R.id.tv_commend)
    TextView tv_commend;

    @BindView(R.id.tv_report)
    TextView tv_report;

    @BindView(R.id.tv_time)
    TextView tv_time;

    /**
     * Loads the post by id; a network error or an unsuccessful reply shows a toast and closes the
     * screen, so the page never shows a half-filled post.
     */
    private void getDisData() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", articleId);
        MyHttpUtils.post("api/video-show.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("该帖子暂时无法查看~");
                finish();
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    // Assigned before any view is filled, so the report link works once this reply
                    // is handled.
                    disBean = JSONObject.parseObject(response.getResponseJson().getString("value"), ArticleBean.class);
                    tv_contrent.setText(disBean.getContent());
                    tv_watch_num.setText(getCountStr(disBean.getClicks()));
                    tv_commend.setText(getCountStr(disBean.getPings()));
                    //设置时间
                    String date = disBean.getPublishtime();
                    // Turns a value like "dayTtime" into "day  time", with two spaces where the T
                    // was.
                    if (date != null && date.contains("T")) {
                        date = date.replace("T", "  ");
                    }
                    tv_time.setText(date);
                    //设置标签
                    String tags = disBean.getTags();
                    if (!TextUtils.isEmpty(tags)) {
                        rcl_tags.setVisibility(View.VISIBLE);
                        // The tag string goes through Utils.dealTagsStr before it is split on
                        // commas. Each piece becomes a type-1 tag that cannot be closed and is
                        // laid out by the flow layout manager.
                        tags = Utils.dealTagsStr(tags);
                        String[] split = tags.split(",");
                        List<TagEntity> datas = new ArrayList<>();
                        TagEntity tagEntity;
                        for (int i = 0; i < split.length; i++) {
                            tagEntity = new TagEntity();
                            tagEntity.setName(split[i]);
                            tagEntity.setType(1);
                            datas.add(tagEntity);
                        }
                        TagsAdapter tagsAdapter = new TagsAdapter(DiscussionDetailActivity.this, datas);
                        tagsAdapter.setCanClose(false);
                        tagsAdapter.setTextSize(20);
                        rcl_tags.setLayoutManager(new FlowLayoutManage(false));
                        rcl_tags.setAdapter(tagsAdapter);
                    } else {
                        rcl_tags.setVisibility(View.GONE);
                    }
                    //获取图片
                    String imgs = disBean.getAttachments();
                    if (!TextUtils.isEmpty(imgs)) {
                        grid_img.setVisibility(View.VISIBLE);
                        // Attachments are a comma-separated list, and each entry becomes a type-1
                        // ImageBean with deletion turned off.
                        String[] images = imgs.split(",");
                        List<ImageBean> bannerEntities = new ArrayList<>();
                        ImageBean bannerEntity;
                        for (int i = 0; i < images.length; i++) {
                           bannerEntity = new ImageBean();
                           bannerEntity.setImgurl(images[i]);
                           bannerEntity.setType(1);
                            bannerEntities.add(bannerEntity);
                        }
                        // Reuses the grid's existing adapter if one is set, instead of creating
                        // another.
                        if (grid_img.getAdapter() == null) {
                            AddPicAdapter picAdapter = new AddPicAdapter(DiscussionDetailActivity.this, bannerEntities);
                            picAdapter.setCanDelete(false);
                            grid_img.setAdapter(picAdapter);
                        } else {
                            AddPicAdapter picAdapter = (AddPicAdapter) grid_img.getAdapter();
                            picAdapter.updateDatas(bannerEntities);
                        }
                    } else {
                        grid_img.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil.show(response.getMessage());
                    finish();
                }
            }
        });
    }

    /**
     * Counts of 1000 or more are divided by 1000 and truncated: 2500 gives "2", 999 stays "999";
     * no unit is added.
     */
    private String getCountStr(int count) {
        if (count >= 1000) {
            count = (int)(count / 1000f);
        }
        return String.valueOf(count);
    }

    /**
     * Posts the id to the picture-list endpoint; on success the "values" array is parsed into
     * BannerEntity objects, and on failure the server message is shown.
     */
    private void getDisImg() {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", articleId);
        MyHttpUtils.post("api/vpicture-list.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    List<BannerEntity> bannerEntities = JSONObject.parseArray(response.getResponseJson().getString("values"),
                            BannerEntity.class);
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes the two buttons: send goes through the login check, and "more" fetches the next
        // page after commentBorder.
        switch (v.getId()) {
            case R.id.btn_send:
                // sendComment runs only when MainActivity.checkLoginAndAlert returns true.
                if(MainActivity.checkLoginAndAlert(DiscussionDetailActivity.this)){
                    sendComment();
                }
                break;
            case R.id.btn_more:
                getCommentData(false);
                break;
        }
    }



    @BindView(R.id.list_comment)
    LinearLayoutForListView list_comment;
    @BindView(R.id.btn_more)
    Button btn_more;
    @BindView(R.id.et_comment)
    EditText et_comment;
    @BindView(R.id.btn_send)
    Button btn_send;


    /**
     * Closes the keyboard, reads the field and posts the text as a main comment with replyTo 0.
     */
    private void sendComment(){
        UIUtils.closeKeybord(et_comment,this);
        String commStr = StringUtils.getTextStr(et_comment);
        // Covers the case where the text read here is empty even though the button was enabled.
        if(TextUtils.isEmpty(commStr)){
            ToastUtil.show("请输入评论内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ac.articleId", articleId);
        params.put("ac.isMain", "true");
        params.put("ac.replyTo", "0");
        params.put("ac.content", commStr);
        MyHttpUtils.post("api/add-comment.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if(response.isSuccess()){
                    ToastUtil.show("评论成功");
                    // Reloads from the first page, so the new comment appears and commentBorder is
                    // worked out again from the fresh list.
                    getCommentData(true);
                }else {
                    ToastUtil.show(response.getMessage());
                    // Puts the text back after the field was cleared, so a rejected comment can be
                    // sent again.
                    et_comment.setText(commStr);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(e.getMessage());
                et_comment.setText(commStr);
            }
        });
        // Runs as soon as the request is queued, before any reply; both failure callbacks restore
        // commStr.
        et_comment.setText("");
    }

}
