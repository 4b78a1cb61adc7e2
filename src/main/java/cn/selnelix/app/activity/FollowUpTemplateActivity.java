/*
 * Shows a screen for choosing a follow-up plan template for a case, and needs non-empty "caseId"
 * and "sf_id" extras or it closes at once. On start it requests both the built-in ("sys") and
 * personal ("user") template lists. One adapter shows whichever list matches the selected tab, and
 * changeData swaps the data and chooses between the list and the empty-data text. Tapping a
 * template opens ModifyPlanActivity with both ids and that template. The title-bar button opens
 * the same screen without a template.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.FollowUpTemplateAdapter;
import cn.selnelix.app.bean.SchemaTemplateEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.widget.SelectBlockView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FollowUpTemplateActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.listview)
    ListView list_followUp;
    @BindView(R.id.sbk_comment_default)
    SelectBlockView sbk_comment_default;
    @BindView(R.id.sbk_comment_mine)
    SelectBlockView sbk_comment_mine;
    @BindView(R.id.tv_no_data)
    TextView tv_no_data;


    /**
     * Both start as empty lists in initListView and are replaced by the parsed server list of the
     * matching type.
     */
    private List<SchemaTemplateEntity> mDefaultList;
    private List<SchemaTemplateEntity> mMineList;
    private FollowUpTemplateAdapter adapter;
    /**
     * Tab identifiers used only inside this screen; the server request uses the strings "sys" and
     * "user" instead.
     */
    private final int TYPE_SYS = 2;
    private final int TYPE_USER = 3;
    /**
     * Current tab, kept so that request callbacks redraw the tab the user is looking at.
     */
    private int mType = TYPE_SYS;
    private String sf_id;
    private String caseId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            caseId = intent.getStringExtra("caseId");
            sf_id = intent.getStringExtra("sf_id");
        }

        // Checked before setContentView, so finishing skips inflating and binding, and everything
        // after may rely on both ids.
        if (TextUtils.isEmpty(caseId) || TextUtils.isEmpty(sf_id)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_template_listview);
        ButterKnife.bind(this);
        setTitleStr("随访方案选择");
        getView(R.id.bt_return).setOnClickListener(view -> onBackPressed());
        TextView tvRight = (TextView) getView(R.id.tv_right);
        tvRight.setText("直接创建");
        tvRight.setVisibility(View.VISIBLE);
        // Creates a plan from scratch: only the two ids are passed, with no "templeteId" entry.
        tvRight.setOnClickListener(v -> {
            Bundle args = new Bundle();
            args.putString("sf_id", sf_id);
            args.putString("caseId", caseId);
            JumpActivity(ModifyPlanActivity.class, args);
        });
        // The requests started in initBlockView complete asynchronously, and their callbacks go
        // through changeData, which uses the adapter created in initListView.
        initBlockView();
        initListView();
    }

    private void initBlockView() {
        sbk_comment_default.setOnClickListener(this);
        sbk_comment_mine.setOnClickListener(this);
        initSBKView(sbk_comment_default, "内置方案");
        initSBKView(sbk_comment_mine, "我的方案");

        sbk_comment_default.setIsSelected(true);
        sbk_comment_mine.setIsSelected(false);
        mType = TYPE_SYS;
        // Both lists are fetched up front, so switching tabs only swaps data already held and
        // sends no new request.
        getDataList("sys");
        getDataList("user");
    }

    private void initSBKView(SelectBlockView selectBlockView, String text) {
        selectBlockView.setText(text);
        selectBlockView.getBottomLine().setVisibility(View.GONE);
        selectBlockView.setColor(getResources().getColor(R.color.base_blue), getResources().getColor(R.color.black));
    }

    /**
     * 接口 获取内置方案和个人方案
     * params 列表分为内置方案和个人方案，内置方案这个值为sys,个人方案的值为user
     */
    private void getDataList(final String typeStr) {
        if (TextUtils.isEmpty(typeStr)) return;
        Map<String, String> params = new HashMap<>();
        params.put("st.type", typeStr);
        MyHttpUtils.post("api/scheme-template-list.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // On failure the stored lists keep their earlier contents (empty at first), so
                // redrawing shows the empty-data text.
                changeData(mType);
            }

            @Override
            public void onResponse(HttpResponse response, int i) {
                if (response.isSuccess()) {
                    String jsonStr = response.getParam("values");
                    // The parsed list replaces the stored one only for "sys" or "user"; any other
                    // type is parsed and dropped.
                    List<SchemaTemplateEntity> list = JSON.parseArray(jsonStr, SchemaTemplateEntity.class);
                    if ("sys".equals(typeStr)) {
                        mDefaultList = list;
                    } else if ("user".equals(typeStr)) {
                        mMineList = list;
                    }
                }
                // Redraws the current tab, not the one this response is for; for example, a "sys"
                // reply arriving while "我的方案" is selected keeps the personal list shown.
                changeData(mType);
            }
        });
    }


    private void initListView() {
        mDefaultList = new ArrayList<>();
        mMineList = new ArrayList<>();

        // Starts on the empty personal list; the data actually shown is always set later by
        // changeData.
        adapter = new FollowUpTemplateAdapter(this, mMineList);
        list_followUp.setAdapter(adapter);
        list_followUp.setOnItemClickListener((parent, view, position, id) -> {
            // The item comes from whichever list the adapter currently holds, that is, the
            // selected tab.
            SchemaTemplateEntity item = adapter.getItem(position);
            Bundle args = new Bundle();
            args.putString("sf_id", sf_id);
            args.putParcelable("templeteId", item);
            args.putString("caseId", caseId);
            JumpActivity(ModifyPlanActivity.class, args);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sbk_comment_default:
                sbk_comment_default.setIsSelected(true);
                sbk_comment_mine.setIsSelected(false);
                changeData(TYPE_SYS);
                break;
            case R.id.sbk_comment_mine:
                sbk_comment_default.setIsSelected(false);
                sbk_comment_mine.setIsSelected(true);
                changeData(TYPE_USER);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the tab, hands the matching list to the adapter, then shows tv_no_data when the count
     * is 0 and hides the list view, or the reverse otherwise.
     */
    private void changeData(final int type) {
        mType = type;
        if (type == TYPE_SYS) {
            adapter.updateDatas(mDefaultList);
        } else if (type == TYPE_USER) {
            adapter.updateDatas(mMineList);
        }
        if (adapter.getCount() > 0) {
            tv_no_data.setVisibility(View.GONE);
            list_followUp.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            list_followUp.setVisibility(View.GONE);
        }
    }
}
