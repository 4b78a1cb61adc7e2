/*
 * Bottom-anchored dialog that posts a new comment or a reply to the add-comment API. showDialog
 * must run first: it stores the kind, target id and replied comment, shows the dialog so its views
 * exist, then sets the hint and window layout. The send button reads those stored values. On a
 * successful answer the dialog closes and the handler receives message 200; on a refused answer or
 * a network error it stays open with a toast.
 */
package cn.selnelix.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.CommentBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 发表评论（type 1）或回复评论（type 2），成功后给 handler 发送 200
 */
public class CommentDialog extends Dialog {
    private Context mContext;
    private Handler mHandler;
    private EditText et_comment;

    private int type;
    private int articleId;
    /**
     * Null for a top-level comment; its id becomes the replyTo parameter, otherwise 0 is sent.
     */
    private CommentBean replyTo;

    public CommentDialog(Context context, Handler handler) {
        super(context, R.style.Custom_Progress);
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment, null);
        setContentView(inflate);
        et_comment = (EditText) inflate.findViewById(R.id.et_comment);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> cancel());
        inflate.findViewById(R.id.tv_send).setOnClickListener(v -> sendComment());
    }

    /**
     * @param type      1 评论，2 回复
     * @param articleId 评论对象的 id
     * @param replyTo   回复的评论，评论时为 null
     */
    public void showDialog(int type, int articleId, CommentBean replyTo) {
        this.type = type;
        this.articleId = articleId;
        this.replyTo = replyTo;
        // show() comes first because onCreate, which finds et_comment, runs on the first show;
        // setting the hint earlier would hit a null field, and the window attributes below apply
        // to the shown window.
        show();
        // A type 2 call without a replied comment falls back to the plain comment hint.
        if (type == 2 && replyTo != null) {
            et_comment.setHint("回复" + replyTo.getDoctorName() + "：");
        } else {
            et_comment.setHint("写下你的评论...");
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = window.getAttributes();
        // Full display width, so the bottom-anchored dialog spans the screen; the keyboard opens
        // at once and the window resizes above it.
        p.width = mContext.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(p);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void sendComment() {
        String content = et_comment.getText().toString().trim();
        // Whitespace-only input trims to empty and is refused here, with no request sent.
        if (content.length() == 0) {
            ToastUtil.show("请输入评论内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ac.articleId", "" + articleId);
        // Any type other than 1 is sent as a reply.
        params.put("ac.isMain", type == 1 ? "true" : "false");
        params.put("ac.replyTo", replyTo == null ? "0" : "" + replyTo.getId());
        params.put("ac.content", content);
        MyHttpUtils.post("api/add-comment.do", params, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    ToastUtil.show(type == 1 ? "评论成功" : "回复成功");
                    dismiss();
                    if (mHandler != null) mHandler.sendEmptyMessage(200);
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show("发送失败，请检查网络");
            }
        });
    }
}
