/*
 * Lists the user's cases from the server in pages, with keyword search, a four-way status filter,
 * pull-down refresh and pull-up paging, and lets the user open, add or delete cases. Every list
 * load goes through getCaseList. It builds the request from the shared border cursor, the keyword
 * box and the filter label, then either replaces the adapter's list or appends to it. The
 * isSearching flag lets only one load run at a time. Results from the add screen and the case
 * details screen come back through onActivityResult, which either reloads the list or hands new
 * members back to the caller and closes.
 */
package cn.selnelix.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.CaseAdapter;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.LoadMoreListView;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.UIUtils;

import com.alibaba.fastjson.JSON;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCaseActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.onLoadMoreListener, AdapterView.OnItemLongClickListener {


    @BindView(R.id.tv_key_cover)
    TextView tv_key_cover;
    @BindView(R.id.et_key_word)
    EditText et_key_word;
    @BindView(R.id.list_case)
    LoadMoreListView list_case;
    @BindView(R.id.btn_add_case)
    Button btn_add_case;
    @BindView(R.id.tv_all)
    TextView tv_all;
    @BindView(R.id.tv_search)
    TextView tv_search;
    @BindView(R.id.srl)
    SwipyRefreshLayout srl;


    CaseAdapter caseAdapter;

    /**
     * A value of 0 asks for the first page. A positive value is the id of the last loaded case and
     * asks for the cases after it. A value of -1, set after a failed response, stops loadMore from
     * requesting more.
     */
    private int border=0;  //原来当前已经持有数据集的边界值
    /**
     * Read once from the launching intent. When true, every tapped row opens the details screen.
     */
    private boolean onlyToDetails=false;//只能跳转到病例详情页面
    /**
     * Cleared in both network callbacks, so it stays set for the whole time one request is in
     * flight.
     */
    private boolean isSearching=false;  //请求进行中标记，防止重复查询
    public static final String KEY_ONLY_TO_DETAILS="only_to_details";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_case2);
        ButterKnife.bind(this);
        setTitleStr("我的病历");
        setListener();
        // Stays false when the extra is absent.
        if(getIntent()!=null)
            onlyToDetails = getIntent().getBooleanExtra(KEY_ONLY_TO_DETAILS, false);
        // The adapter starts with no list; the first response creates one when getDatas returns
        // null.
        caseAdapter=new CaseAdapter(this,null);
        list_case.setAdapter(caseAdapter);
        getCaseList(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, meaning one not consumed by a child view, hides the
        // search box's keyboard.
        UIUtils.closeKeybord(et_key_word,this);
        return super.onTouchEvent(event);
    }

    /**
     * Loads one page of cases. With isRefresh true it restarts from the first page and replaces
     * the list; with false it appends the page after the current border.
     */
    private void getCaseList(final boolean isRefresh) {
        // A call made while a request is in flight is dropped, including one from a pull gesture;
        // the pending callback still stops the spinner.
        if(isSearching)return;
        isSearching=true;
        Map<String,String> params=new HashMap();
        if(isRefresh){
            border=0;
        }
        params.put("xtag",border+"");
        // The keyword is sent only when the box has text.
        if(!StringUtils.isEmpty(et_key_word)){
            params.put("ytag",StringUtils.getTextStr(et_key_word));
        }
        // The filter is the position of the current label in this list. For example, 未随访 gives 2
        // and is sent as ztag 2. 全部 gives 0 and an unknown label gives -1, so neither sends ztag.
        int filter = java.util.Arrays.asList("全部", "已随访", "未随访", "已终止").indexOf(tv_all.getText().toString());
        if(filter>0) params.put("ztag",filter+"");
        MyHttpUtils.post("api/case-list2.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The flag is reset so the next load can run; the list and border keep their
                // previous values.
                srl.setRefreshing(false);
                isSearching=false;
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                srl.setRefreshing(false);
                List<Case> _datas= JSON.parseArray(response.getParam("values"),Case.class);
                List<Case> datas =caseAdapter.getDatas();
                if(datas==null)
                    datas=new ArrayList<>();
                // On refresh, the list returned by the adapter is emptied before the new page is
                // added.
                if(isRefresh)
                    datas.clear();
                // Rows are appended before the success check, so rows parsed from a failed
                // response are still shown.
                if(_datas!=null&&_datas.size()>0)
                    datas.addAll(_datas);
                caseAdapter.updateDatas(datas);
                // Example: after a page whose last case has id 87, border becomes 87 and the next
                // loadMore sends xtag 87. A successful empty page leaves border unchanged.
                if(response.isSuccess()) {
                    if(datas.size()>0)
                        border = datas.get(datas.size() - 1).getId();
                }
                else{
                    // -1 makes loadMore stop until a refresh resets border to 0.
                    border=-1;
                }
                isSearching=false;
            }
        });
    }

    private void setListener() {
        getView(R.id.bt_return).setOnClickListener(this);
        btn_add_case.setOnClickListener(this);
        tv_key_cover.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_key_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(isSearching)return true;
                // With no key event, only the keyboard's search action is handled; other actions
                // are swallowed.
                if (event == null && actionId != EditorInfo.IME_ACTION_SEARCH)
                    return true;
                // Hardware key events start a search only for Enter, and an empty box starts
                // nothing. Returning true in every branch keeps the editor from running its
                // default action.
                if (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    if (StringUtils.isEmpty(et_key_word)) {
                        return true;
                    }else{
                        getCaseList(true);
                    }
                }
                return true;
            }
        });
        list_case.setOnItemClickListener(this);
        list_case.setOnItemLongClickListener(this);
        // BOTH lets a swipe from the bottom trigger loading the next page.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        if(direction==SwipyRefreshLayoutDirection.TOP){
                            border=0;
                            getCaseList(true);
                        }
                        else{
                            // A bottom swipe pages forward instead of reloading.
                            loadMore();
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_return://返回
                finish();
                break;
            case R.id.tv_key_cover://显示输入框
                tv_key_cover.setVisibility(View.GONE);
                et_key_word.requestFocus();
                UIUtils.openKeybord(et_key_word,this);
                break;
            case R.id.tv_search://搜索
                // An empty keyword does not start a search; a pull-down refresh with an empty box
                // loads without ytag.
                if(StringUtils.isEmpty(et_key_word)) return;
                getCaseList(true);
                break;
            case R.id.tv_all://过滤条件
                showFilter();
                break;
            case R.id.btn_add_case://添加病历
                // A blank Case with request code 5 opens the editor for a new case; its result is
                // handled in onActivityResult.
                Intent i=new Intent(this,EditCaseInfoActivity.class);
                i.putExtra("case",new Case());
                i.putExtra("hide_id_card",true);
                startActivityForResult(i,5);
                break;
        }
    }

    private void showFilter(){
        PopupMenu popup = new PopupMenu(this, tv_all);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate( R.menu.menu_filter, popup.getMenu());
        popup.show();
        // Any selection, including the current one, relabels tv_all and reloads from the first
        // page; getCaseList reads the filter back from this label.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()){
                case R.id.all:
                    tv_all.setText("全部");
                    break;
                case R.id.followed_up:
                    tv_all.setText("已随访");
                    break;
                case R.id.no_follow_up:
                    tv_all.setText("未随访");
                    break;
                case R.id.stoped:
                    tv_all.setText("已终止");
                    break;
            }
            getCaseList(true);
            return true;
        });
        popup.setOnDismissListener(menu -> {
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the add-case screen started from onClick.
        if(requestCode==5){
            if(resultCode==RESULT_OK) {
                border=0;
                getCaseList(true);
                // After a new case is added, the list reloads and, when the editor returned the
                // case, its follow-up screen opens.
                if (data != null&&data.getSerializableExtra("case")!=null) {
                    //病历数据  新增病历成功 可跳入该患者随访页面
                    Bundle B=new Bundle();
                    B.putSerializable("key_case",data.getSerializableExtra("case"));
                    JumpActivity(ToFollowUpActivity.class,B);
                }
            }
        }
        else if(requestCode== MyCaseActivity.ADD_GROUPS_SINGLE){
            if(resultCode==RESULT_OK) {//添加群体成功或患者添加成功 结束本类
                Case c= (Case) data.getSerializableExtra("case");
                String[] newmembers= data.getStringArrayExtra("newmembers");
                // The activity passes the case and members back and closes only when at least one
                // new member came back; otherwise it stays open.
                if(newmembers!=null&&newmembers.length>0){
                    setResult(RESULT_OK, new Intent().putExtra("case",c).putExtra("newmembers",newmembers));
                    finish();
                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps on positions not backed by the adapter are ignored.
        if(position< caseAdapter.getCount()){
            Bundle bundle=new Bundle();
            if(onlyToDetails||caseAdapter.getItem(position).isIssf()){//非同仁关联至仅能进入病历详情
                bundle.putString("key_case_id", caseAdapter.getItem(position).getId()+"");
                JumpActivityForResult( CaseDetailsActivity.class,MyCaseActivity.ADD_GROUPS_SINGLE,bundle);
            }
            else{//同仁关联患者 跳入随访
                bundle.putSerializable("key_case", caseAdapter.getItem(position));
                JumpActivity(ToFollowUpActivity.class,bundle);
            }

        }
    }

    @Override
    public void loadMore() {
        // Only a positive border requests another page. With 0 (nothing loaded yet) or -1 (last
        // load failed), the gesture just stops the spinner.
        if(border>0)
            getCaseList(false);
        else
            srl.setRefreshing(false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows where isIssf is true, or positions past the adapter's data, get no delete dialog.
        if (caseAdapter != null && caseAdapter.getDatas().size() > position) {
            if(!caseAdapter.getItem(position).isIssf()){
                new ShowOpenGPSDialog().showOpenGPSDialog(this, 0, "是否删除该条病历", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void myOkClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // Deletes whatever item is at the long-pressed position when OK is tapped.
                        deleteCase(caseAdapter.getItem(position));
                    }
                });
            }
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    /**
     * Deletes by case id. On success, only this object is removed from the adapter's list without
     * a reload, so border is left as it was.
     */
    private void deleteCase(Case c){
        if(c==null)return;
        Map<String,String> params=new HashMap<String,String>();
        params.put("case.id",c.getId()+"");
        MyHttpUtils.post("api/case-delete.do", params, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if(response.isSuccess()){
                    ToastUtil.show("删除成功");
                    caseAdapter.getDatas().remove(c);
                    caseAdapter.notifyDataSetChanged();
                }
                else{
                    ToastUtil.show(response.getMessage());
                }
            }
        });
    }
}
