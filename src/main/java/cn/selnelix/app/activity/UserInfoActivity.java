/*
 * Shows another user's profile. The screen labels its four info rows, then loads the user by the
 * id passed in the intent. When the request returns, it fills the name, level, avatar,
 * certification badge and row values. The loaded user is kept in a field so the send button can
 * open a chat with that user, and until the load succeeds the button does nothing.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.engine.DataCallBack;
import cn.selnelix.app.engine.UserInfoEngine;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {
    ImageView bt_return;
    TextView tv_title;
    ImageView iv_v;
    LinearLayout ll_nick;
    LinearLayout ll_sex;
    LinearLayout ll_create_time;
    LinearLayout ll_state;
    ImageView iv_header;
    TextView tv_level;
    TextView tv_name;
    Button bt_send;

    /**
     * Null until the info request succeeds, and the send button checks it before acting.
     */
    User user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        // Row labels are set before the request, so they show even if loading fails.
        initView();
        String id = getIntent().getStringExtra("id");
        // Without an id there is nothing to load, so the screen closes at once.
        if(TextUtils.isEmpty(id)){
            finish();
            return;
        }
        Map<String, String> params=new HashMap<>();
        params.put("doctor.id",id);
        BeanFactory.getFactory().getInstance(UserInfoEngine.class).getUserInfo(id + "", new DataCallBack<User>() {
            @Override
            public void doAfterRequest(User user) {
                UserInfoActivity.this.user=user;
                fillData(user);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.show(e.getMessage());
            }
        }, this);
        bt_send.setOnClickListener(v-> {
                if(user!=null) {
                    // The chat receives a username derived from the user id, not the raw id.
                    startActivity(new Intent(UserInfoActivity.this, ChatActivity.class).putExtra("userId", Utils.getHxUsername(user.getId() + "")));
                }
        });
        bt_return.setOnClickListener(v->finish());
    }

    private void fillData(User user) {
        tv_name.setText(user.getName());
        tv_level.setText("等级： "+ Utils.getDoctorNickForLevel(user.getRank()));
        // The signature is saved and then read back as the Glide cache key. If the stored
        // signature changes, an avatar at the same URL is fetched again instead of coming from
        // cache.
        PreferenceUtil.getInstance().saveHeaderUrlSignature(user.getId());
        Glide.with(this)
                .load(Utils.getHeaderUrl(user.getId()))
                .apply(RequestOptions
                        .signatureOf(new ObjectKey( PreferenceUtil.getInstance().getHeaderUrlSignature(user.getId()))))
                .into(iv_header);
        LogUtil.i("chat","Signature:"+ PreferenceUtil.getInstance().getHeaderUrlSignature(user.getId()));
        if(user.isCertificated()) {
            iv_v.setVisibility(View.VISIBLE);
        }else{
            iv_v.setVisibility(View.GONE);
        }
        SimpleDateFormat df=new SimpleDateFormat("yyyy 年 MM 月 dd 日 ");
        // Each row layout reuses the ids tv and tv_value, so the lookups are scoped to the row
        // container to reach the right child.
        TextView tv_value =ll_nick.findViewById(R.id.tv_value);
        tv_value.setText(user.getName());
        tv_value =ll_sex.findViewById(R.id.tv_value);
        // Any value other than "male" shows the female label.
        if(user.getSex().equals("male")) {
            tv_value.setText("男");
        }else{
            tv_value.setText("女");
        }
        tv_value =ll_create_time.findViewById(R.id.tv_value);
        tv_value.setText(user.getCreationtime());
        tv_value =ll_state.findViewById(R.id.tv_value);
        tv_value.setText(user.isCertificated() ? "已认证" : "暂无认证");
    }

    private void initView() {
        tv_title.setText("个人资料");
        TextView tv;
        tv=  ll_nick.findViewById(R.id.tv);
        tv.setText("昵称");
        tv=  ll_sex.findViewById(R.id.tv);
        tv.setText("性别");
        tv=  ll_create_time.findViewById(R.id.tv);
        tv.setText("注册时间");
        tv=  ll_state.findViewById(R.id.tv);
        tv.setText("状态");
    }
}
