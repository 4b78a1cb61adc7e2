/*
 * Shows a search screen whose query combines a typed keyword with optional level, column and
 * clinical tag filters. The starting filter indexes and column list come from the launching
 * intent. The adapter's tab callbacks update those indexes and rerun search, which builds the
 * request URL and feeds the parsed results back into the same adapter. When the adapter reports
 * its query area is shown, clinical tags are fetched and a search runs at once; otherwise the
 * keyboard opens for typing.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.AllSearchContentAdapter;
import cn.selnelix.app.bean.ClinicalTagBean;
import cn.selnelix.app.bean.ColumnBean;
import cn.selnelix.app.bean.SearchContentBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 综合搜索：关键字，并可按级别（初级/中级/高级）、专栏、临床标签筛选
 */
public class AllSearchActivity extends BaseActivity {
    private EditText et_search;
    private RecyclerView list_data;
    private AllSearchContentAdapter adapter;

    /**
     * Column list supplied by the caller. It may be null, so every index into it is checked
     * against null and its size.
     */
    private ArrayList<ColumnBean> columnList;
    /**
     * Each filter index is -1 while that filter is off.
     */
    private int levelIdx;
    private int columnIdx;
    private int clinicalIdx;
    /**
     * Title of the selected clinical tag; it is sent only together with a non-negative
     * clinicalIdx.
     */
    private String clinical;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_search);
        columnList = getIntent().getParcelableArrayListExtra("columnList");
        levelIdx = getIntent().getIntExtra("searchLevel", -1);
        columnIdx = getIntent().getIntExtra("searchColumn", -1);
        clinicalIdx = getIntent().getIntExtra("searchClinicalIdx", -1);
        clinical = getIntent().getStringExtra("searchClinical");

        et_search = getView(R.id.et_search);
        list_data = getView(R.id.list_data);
        list_data.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AllSearchContentAdapter(this);
        adapter.setColumnList(columnList);
        // Seeds the adapter with the intent's filter indexes, so its tabs start with the same
        // selection the first query uses.
        adapter.setIdxs(-1, levelIdx, columnIdx, clinicalIdx);
        adapter.setOnTabClickListener(new AllSearchContentAdapter.OnTabClickListener() {
            @Override
            public void onLevelClick(int position, String title) {
                // An empty title clears the filter by setting -1; otherwise the tapped position
                // becomes the selection.
                levelIdx = TextUtils.isEmpty(title) ? -1 : position;
                search();
            }

            @Override
            public void onClinicalClick(int position, String title) {
                clinicalIdx = TextUtils.isEmpty(title) ? -1 : position;
                clinical = title;
                search();
            }

            @Override
            public void onContentClick(int position, String title) {
                columnIdx = TextUtils.isEmpty(title) ? -1 : position;
                search();
            }

            @Override
            public void onSearchClick(int position, String key) {
                // The suggested keyword goes into the box first, because search reads the query
                // from the EditText.
                et_search.setText(key);
                search();
            }
        });

        if (columnList != null && columnIdx >= 0 && columnIdx < columnList.size()) {
            // The hint names the preselected column, and is set only when its index is in range.
            et_search.setHint("在“" + columnList.get(columnIdx).name + "”中搜索");
        }
        getView(R.id.tv_search).setOnClickListener(v -> search());
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Consumes the keyboard's search action; any other action returns false and falls
            // through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        if (adapter.isShowQuery()) {
            getClinicalTags();
            search();
        } else {
            UIUtils.openKeybord(et_search, this);
        }
    }

    /** 临床标签，显示在筛选栏 */
    private void getClinicalTags() {
        MyHttpUtils.post("api/tag-list.do", null, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    // "values" holds a JSON array of tags. Only their names reach the adapter, and
                    // a null parse yields an empty list.
                    List<ClinicalTagBean> tags = JSONObject.parseArray(response.getParam("values"), ClinicalTagBean.class);
                    List<String> names = new ArrayList<>();
                    if (tags != null) {
                        for (ClinicalTagBean tag : tags) {
                            names.add(tag.name);
                        }
                    }
                    adapter.setClinicalList(names);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    private void search() {
        UIUtils.closeKeybord(et_search, this);
        // Example: keyword "heart", level index 1 and clinical "A B" give
        // "api/search-content.do?xtag=heart&pagenum=1&ytag=&level=2&clinical=A+B". The level sent
        // is one-based.
        String url = "api/search-content.do?xtag=" + encode(StringUtils.getTextStr(et_search)) + "&pagenum=1&ytag=";
        if (levelIdx >= 0) {
            url += "&level=" + (levelIdx + 1);
        }
        if (columnList != null && columnIdx >= 0 && columnIdx < columnList.size()) {
            // Sends the chosen column's category id, not its position in the list.
            url += "&category=" + columnList.get(columnIdx).categoryId;
        }
        if (clinicalIdx >= 0 && !TextUtils.isEmpty(clinical)) {
            url += "&clinical=" + encode(clinical);
        }
        MyHttpUtils.post(url, null, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                // On failure the server message is toasted and list stays null, and that null is
                // still passed to updateData.
                List<SearchContentBean> list = null;
                if (response.isSuccess()) {
                    list = JSONObject.parseArray(response.getParam("values"), SearchContentBean.class);
                } else {
                    ToastUtil.show(response.getParam("msg"));
                }
                adapter.updateData(list);
                // The adapter is attached after the first response, and only once; later searches
                // refresh it through updateData.
                if (list_data.getAdapter() == null) {
                    list_data.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });
    }

    private String encode(String s) {
        try {
            // Any encoding failure falls back to the raw text.
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
