/*
 * Lists the user's study certificates. onCreate wires the back button and row clicks, then
 * requests the award list once. The response sets the count header, toggles the empty view and
 * installs an adapter. Tapping a row opens CertificateDetailActivity with that row's AwardBean.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CommonAdapter;
import cn.selnelix.app.adapter.ViewHolder;
import cn.selnelix.app.bean.AwardBean;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.LoadMoreListView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import okhttp3.Call;

/**
 * 我的学习奖状列表，点击查看并分享
 */
public class StudyCertificateActivity extends BaseActivity {
    ImageView bt_return;
    TextView tv_certificate_title;
    TextView tv_list_top;
    LoadMoreListView list_certificate;
    LinearLayout lin_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_certificate);
        ButterKnife.bind(this);
        bt_return.setOnClickListener(v -> finish());
        // getItemAtPosition returns the AwardBean that the adapter set in getAwards holds at that
        // row.
        list_certificate.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            // The whole AwardBean goes under KEY_AWARD_ID as a Parcelable, so AwardBean must
            // implement Parcelable.
            bundle.putParcelable(CertificateDetailActivity.KEY_AWARD_ID, (AwardBean) parent.getItemAtPosition(position));
            JumpActivity(CertificateDetailActivity.class, bundle);
        });
        getAwards();
    }

    private void getAwards() {
        MyHttpUtils.post("api/myaward-list.do", null, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                // On failure the server's msg field is shown and the list is left unchanged.
                if (!response.isSuccess()) {
                    ToastUtil.show(response.getParam("msg"));
                    return;
                }
                List<AwardBean> awards = JSONObject.parseArray(response.getParam("values"), AwardBean.class);
                // A null parse result, such as when values is missing, counts as zero awards and
                // shows the no-data view.
                int count = awards == null ? 0 : awards.size();
                tv_list_top.setText("已获得" + count + "张学习奖状");
                lin_no_data.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
                // Each response installs a new adapter, replacing any earlier one.
                list_certificate.setAdapter(new CommonAdapter<AwardBean>(StudyCertificateActivity.this, awards, R.layout.item_study_certificate) {
                    @Override
                    public void convertView(ViewHolder holder, AwardBean item, int position) {
                        holder.setText(R.id.tv_title, item.getTitle());
                        // The image URL is Constant.BaseImgUrl plus the item's relative imagepath;
                        // the default cover shows while loading and when loading fails.
                        Glide.with(StudyCertificateActivity.this).load(Constant.BaseImgUrl + item.getImagepath())
                                .apply(new RequestOptions().placeholder(R.mipmap.course_cover_default).error(R.mipmap.course_cover_default))
                                .into((ImageView) holder.getView(R.id.iv_icon));
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network errors only show the exception message; the header and list stay
                // unchanged.
                ToastUtil.show(e.getMessage());
            }
        });
    }
}
