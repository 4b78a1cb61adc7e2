/*
 * Runs a content search screen: a keyword from the search box is sent together with the chosen
 * content type and page number, and the returned list fills a RecyclerView or, when empty, a
 * no-data layout. A search starts from the keyboard's enter or action key or from the search icon.
 * The type labels only set searchType and the box hint for the next search. isSearching, pageNum
 * and searchType are state shared between the listeners and the request callback, and both
 * callbacks clear isSearching.
 */
package cn.selnelix.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.SearchContentAdapter;
import cn.selnelix.app.bean.SearchContentBean;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.SpaceItemDecoration;
import cn.selnelix.app.widget.SyLinearLayoutManager;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    EditText et_search;
    ImageView iv_clear;
    ImageView iv_search;
    RecyclerView list_data;
    LinearLayout lin_types;
    TextView tv_topic;
    TextView tv_news;
    TextView tv_video;
    TextView tv_course;
    TextView tv_discusion;
    TextView tv_select_type_tip;
    TextView tv_data_title;
    LinearLayout lin_no_data;

    private SearchContentAdapter searchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because every listener below uses the bound view fields.
        setListener();
    }

    private void setListener() {
        iv_clear.setOnClickListener(v -> {
            et_search.setText("");
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!isSearching) {
                    // A null event comes from an IME action button. With a key event, only Enter
                    // starts a search.
                    if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        //键盘回车
                        if (!StringUtils.isEmpty(et_search)) {
                            // Set before the request so further enter presses are ignored until a
                            // callback clears the flag.
                            isSearching = true;
                            pageNum = 1;
                            getSearchData(StringUtils.getTextStr(et_search));
                        }
                    }
                }
                // Returns true for every editor action, including ignored ones, so the keyboard's
                // default handling never runs.
                return true;
            }
        });

        iv_search.setOnClickListener(this);
        tv_discusion.setOnClickListener(this);
        tv_course.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_news.setOnClickListener(this);
        tv_topic.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        list_data.setLayoutManager(new SyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Vertical gap of 20 scaled by UIUtils.getParamRatio(1), drawn with a transparent
        // drawable.
        list_data.addItemDecoration(new SpaceItemDecoration(this, LinearLayoutManager.VERTICAL,
               (int) (20 * UIUtils.getParamRatio(1)), R.drawable.bg_transparent));
        searchAdapter = new SearchContentAdapter(this);
        list_data.setAdapter(searchAdapter);
    }

    private boolean isSearching = false;
    private int pageNum = 1;
    /**
     * Empty until a type label is tapped, so searches before that send an empty ytag.
     */
    private String searchType = "";

    /**
     * 获取搜索结果
     */
    private void getSearchData(String key) {
        // Hides the keyboard, the type panel and its tip, since results take their place.
        UIUtils.closeKeybord(et_search, this);
        lin_types.setVisibility(View.GONE);
        tv_select_type_tip.setVisibility(View.GONE);
        String encodedKey;
        try {
            // The key goes straight into the query string and must be escaped; for example "a b"
            // becomes "a+b".
            encodedKey = URLEncoder.encode(key, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the raw key is sent unchanged.
            encodedKey = key;
        }
        // All values travel in the URL and the body parameters are null. Both callers reset
        // pageNum to 1 first.
        MyHttpUtils.post("api/search-content.do?xtag=" + encodedKey + "&pagenum=" + pageNum + "&ytag=" + searchType,
                null, new MyCommonCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isSearching = false;
                    }

                    @Override
                    public void onResponse(HttpResponse response, int id) {
                        if (response.isSuccess()) {
                            List<SearchContentBean> list =
                                    JSONObject.parseArray(response.getParam("values"), SearchContentBean.class);
                            showData(list);
                        } else {
                            // A server-side failure shows the empty state and the server's msg
                            // text.
                            showData(null);
                            ToastUtil.show(response.getParam("msg"));
                        }
                        isSearching = false;
                    }
                });
    }

    private void showData(List<SearchContentBean> list) {
        // The adapter receives the list even when it is null, so old results are replaced by the
        // new state.
        searchAdapter.updateData(list);
        if (list != null && list.size() > 0) {
            list_data.setVisibility(View.VISIBLE);
            lin_no_data.setVisibility(View.GONE);
        } else {
            list_data.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each type label maps to the ytag value sent with the next search and sets a matching
        // hint. The search icon and the cancel text act directly.
        switch (v.getId()) {
            case R.id.tv_discusion:
                setSearchType("post");
                et_search.setHint("搜索帖子");
                break;
            case R.id.tv_course:
                setSearchType("course");
                et_search.setHint("搜索课程");
                break;
            case R.id.tv_topic:
                setSearchType("bundle");
                et_search.setHint("搜索专题");
                break;
            case R.id.tv_video:
                setSearchType("video");
                et_search.setHint("搜索视频");
                break;
            case R.id.tv_news:
                setSearchType("article");
                et_search.setHint("搜索新闻");
                break;
            case R.id.iv_search:
                // Restarts from the first page with the current text.
                pageNum = 1;
                getSearchData(StringUtils.getTextStr(et_search));
                break;
            case R.id.tv_cancel:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Only records the type and hides the type panel; it does not start a search.
     */
    private void setSearchType(String type) {
        searchType = type;
        lin_types.setVisibility(View.GONE);
        tv_select_type_tip.setVisibility(View.GONE);
    }
}
