/*
 * Lets the user write a discussion post with optional images and tags and send it to the server.
 * Picked image paths go into mImglist ahead of a trailing type-2 add-slot entry, and tags sit in
 * tagList, which also starts with one type-2 entry. On publish, checkAndPublish checks the text
 * and then either calls doPublish directly or starts uploadImg. uploadImg uploads the images one
 * at a time and chains into doPublish once its index passes the end. The uploaded URLs build up in
 * imgPathList, which doPublish trims and sends as the attachments field.
 */
package cn.selnelix.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.AddPicAdapter;
import cn.selnelix.app.adapter.FlowLayoutManage;
import cn.selnelix.app.adapter.TagsAdapter;
import cn.selnelix.app.bean.ImageBean;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.ShowOpenGPSDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PublishDiscussionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Grid adapter whose delete and pick-image callbacks change mImglist directly.
     */
    private AddPicAdapter addPicAdapter;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.rcl_tags)
    RecyclerView rcl_tags;
    private TagsAdapter tagsAdapter;
    /**
     * Backing list for tagsAdapter; doPublish reads type-1 entries from it through the adapter.
     */
    private List<TagEntity> tagList;
    /**
     * Images shown in the grid; the type-2 entry added first always stays last, because addImg
     * inserts before it.
     */
    private List<ImageBean> mImglist;
    @BindView(R.id.grid_img)
    GridView grid_img;
    @BindView(R.id.btn_publish)
    Button btn_publish;
    /**
     * Comma-joined remote URLs appended by uploadImg; stays null until a publish with images
     * begins.
     */
    private StringBuilder imgPathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_discussion);
        ButterKnife.bind(this);
        initImgAdapter();
        initTagAdapter();
        btn_publish.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    /**
     * 初始化标签控件
     */
    private void initTagAdapter() {
        rcl_tags.setLayoutManager(new FlowLayoutManage(true));
        tagList = new ArrayList<>();
        // Type 2 separates this initial entry from the type-1 entries that doPublish collects as
        // tags.
        TagEntity tagEntity = new TagEntity();
        tagEntity.setType(2);
        tagList.add(tagEntity);
        tagsAdapter = new TagsAdapter(this, tagList);
        rcl_tags.setAdapter(tagsAdapter);
    }

    /**
     * 初始化图片控件
     */
    private void initImgAdapter() {
        mImglist = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.setType(2);
        mImglist.add(imageBean);
        addPicAdapter = new AddPicAdapter(this, mImglist);
        addPicAdapter.setCanDelete(true);

        // doDelete removes by the adapter's position; callSelectImg opens FileBrowseActivity with
        // request code 1, which onActivityResult matches.
        addPicAdapter.setListener(new AddPicAdapter.OnImgOpListener() {

            @Override
            public void doDelete(ImageBean imageBean, int position) {
                mImglist.remove(position);
                addPicAdapter.notifyDataSetChanged();
            }

            @Override
            public void callSelectImg() {
                Intent i = new Intent(PublishDiscussionActivity.this, FileBrowseActivity.class);
                i.putExtra("type", "camera");
                i.putExtra("head", "3");
                startActivityForResult(i, 1);
            }
        });
        grid_img.setAdapter(addPicAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_publish:
                checkAndPublish();
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }

    /**
     * 检查并发布社区文章
     */
    private void checkAndPublish() {
        // Content must be at least 10 characters; with 9 characters the toast shows and nothing is
        // sent.
        if (TextUtils.isEmpty(et_content.getText()) || et_content.getText().length() < 10) {
            ToastUtil.show("请至少输入10个字的内容~");
            return;
        }
        // 如果有图片需要先将图片上传，再将远程图片地址一起提交
        if (mImglist.size() > 1) {
            showDialog("发布中...", false);
            // A fresh builder for each attempt, so URLs from an earlier attempt are not sent
            // again; uploading starts at index 0.
            imgPathList = new StringBuilder();
            uploadImg(mImglist, 0);
        } else {
            // A size of 1 means only the add slot is present, so the post goes out with no upload;
            // both branches close the progress in doPublish's callbacks.
            showDialog("发布中...", false);
            doPublish();
        }
    }

    /**
     * 提交文章，到后台
     */
    private void doPublish() {
        // Drops the comma that each upload appended, so "u1,u2," becomes "u1,u2".
        if (imgPathList != null && imgPathList.length() > 0) {
            imgPathList.delete(imgPathList.length() - 1, imgPathList.length());
        }
        StringBuilder tags = new StringBuilder();
        // The size > 1 check skips a list that holds only its initial entry; only named type-1
        // entries are joined.
        if (tagsAdapter != null && tagsAdapter.getDatas() != null && tagsAdapter.getDatas().size() > 1) {
            for (int i = 0; i < tagsAdapter.getDatas().size(); i++) {
                TagEntity tagEntity = tagsAdapter.getDatas().get(i);
                if (tagEntity.getType() == 1 && !TextUtils.isEmpty(tagEntity.getName())) {
                    tags.append(tagEntity.getName());
                    // A comma follows each joined name except the one at index tagList.size() - 2;
                    // with three entries, the name at index 1 gets no comma.
                    if (i != tagList.size() - 2) {
                        tags.append(",");
                    }
                }
            }
        }

        Map<String, String> params = new HashMap<>();
        // The id "0" and authorstatus "2" go with every post, while tags and attachments are added
        // only when non-empty.
        params.put("a.id", "0");
        params.put("a.authorstatus", "2");
        params.put("a.content", et_content.getText().toString());
        String strTags = tags.toString();
        if (!TextUtils.isEmpty(strTags)) {
            params.put("a.tags", strTags);
        }
        // isEmpty is also true for null, so a post without images sends no attachments field.
        if (!TextUtils.isEmpty(this.imgPathList)) {
            params.put("a.attachments", imgPathList != null ? imgPathList.toString() : "");
        }
        MyHttpUtils.post("api/article-save-mine.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse httpResult, int id) {
                // Progress closes in both callbacks; on failure the server message shows and the
                // screen stays open for another try.
                dismissProgress();
                if (!httpResult.isSuccess()) {
                    ToastUtil.show(httpResult.getMessage());
                    return;
                }
                ToastUtil.show("发布成功");
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgress();
            }
        });
    }

    /**
     * Handles one index per call, and the next call runs from the request callback, so uploads run
     * strictly one after another and doPublish runs once, after the last index.
     */
    private void uploadImg(final List<ImageBean> mImglist, final int position) {
        if (position >= mImglist.size()) {
            doPublish();
            return;
        }
        ImageBean imageBean = mImglist.get(position);
        // Skips the add slot and any entry without a local path.
        if (imageBean.getType() == 2 || TextUtils.isEmpty(imageBean.getImgurl())) {
            uploadImg(mImglist, position + 1);
            return;
        }
        File file = new File(imageBean.getImgurl());
        OkHttpUtils.getInstance();
        PostFormBuilder postFormBuilder = OkHttpUtils.post();//以表单形式上传
        postFormBuilder.addFile("file", file.getName(), file);//添加表单
        postFormBuilder.url(Constant.BaseUrl + "api/file-upload.do").build().execute(new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed upload shows the error and moves on, so the post is still sent without
                // that image.
                ToastUtil.show(e.getMessage());
                uploadImg(mImglist, position + 1);
            }

            @Override
            public void onResponse(HttpResponse httpResult, int id) {
                // Only a successful response adds its "value" URL with a trailing comma; an
                // unsuccessful one is skipped the same way as an error.
                if (httpResult.isSuccess()) {
                    LogUtil.i("文件上传成功后返回的url：" + httpResult.getParam("value"));

                    String filePath = httpResult.getParam("value");
                    imgPathList.append(filePath).append(",");
                }
                uploadImg(mImglist, position + 1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when text has been typed; confirming finishes the screen, and
        // empty text falls back to the default back handling.
        if (et_content.getText().length() > 0) {
            new ShowOpenGPSDialog(false).showOpenGPSDialog(this, 0, "退出编辑将清空内容，确认退出吗？", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                @Override
                public void myCancleClick(AlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void myOkClick(AlertDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from callSelectImg; the picked path arrives in the "imageurl"
        // extra.
        if (resultCode == RESULT_OK) {         // 返回码
            switch (requestCode) {
                case 1:                      // 判断返回的类型
                    String path = data.getStringExtra("imageurl");
                    LogUtil.i("返回的headerpath：" + path);
                    addImg(path);
                    break;
            }
        }
    }

    /**
     * 添加一张图片到数组
     */
    private void addImg(String path) {
        ImageBean imageBean = new ImageBean();
        imageBean.setImgurl(path);
        imageBean.setType(1);
        // Inserting at size - 1 keeps the add slot last, so [img1, slot] becomes [img1, img2,
        // slot].
        mImglist.add(mImglist.size() - 1, imageBean);
        addPicAdapter.notifyDataSetChanged();
    }
}
