/*
 * Lists the cases of one group chat, paging through them with a layout that refreshes from both
 * ends. Pulling from the top calls update, which asks the engine for the first page by sending "0"
 * and replaces the list. Pulling from the bottom calls getMore, which sends the id of the last
 * loaded case and appends the result. Both paths pass the shared list to fillData and stop the
 * refresh spinner. Tapping a row opens AddCaseActivity with that case.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.MyCaseAdapter;
import cn.selnelix.app.adapter.OnRecyclerItemClickListener;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.engine.CaseInfoEngine;
import cn.selnelix.app.engine.DataCallBack;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.MyDecoration;

import com.hyphenate.easeui.widget.EaseTitleBar;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class GroupCaseListActivity extends BaseActivity {


    private CaseInfoEngine engine;
    /**
     * Group id from the launching intent, sent with every page request.
     */
    private String groupId;

    /**
     * The loaded cases in display order; update empties it first, getMore appends to it.
     */
    private List<Case> list;
    private MyCaseAdapter mAdapter;

    @BindView(R.id.title_bar)
    EaseTitleBar title_bar;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.srl)
    SwipyRefreshLayout srl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_case_list);
        ButterKnife.bind(this);
        groupId = getIntent().getStringExtra("groupId");
        title_bar.setTitle("群聊病历");
        title_bar.setBackgroundColor(getResources().getColor(R.color.white));
        title_bar.setLeftImageResource(R.mipmap.return_button);
        title_bar.setLeftLayoutClickListener(view -> finish());
        engine = BeanFactory.getFactory().getInstance(CaseInfoEngine.class);
        list = new ArrayList<>();
        // BOTH lets the user pull from the top and from the bottom; the direction passed to the
        // listener picks which load runs.
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    update();
                } else {
                    getMore();
                }
            }
        });

        rv.addOnItemTouchListener(new OnRecyclerItemClickListener(rv){
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                LogUtil.i("点击事件触发");
                Intent intent=new Intent(GroupCaseListActivity.this, AddCaseActivity.class);
                // The adapter position is used as the list index, which assumes the adapter shows
                // the list in the same order.
                Case aCase = list.get(viewHolder.getAdapterPosition());
                if(aCase!=null){
                    // The case is passed only when the entry is not null, so AddCaseActivity may
                    // start without a case extra.
                    intent.putExtra("case",aCase);
                }
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });

        update();
    }

    public void getMore() {
        // Nothing loaded yet: there is no last id to page from, so load the first page.
        if (list.isEmpty()) {
            update();
            return;
        }
        // The last case's id is the paging cursor; for example, if the last loaded case has id 57,
        // the request sends "57" and the cases it returns are added after it.
        engine.getGroupCaseList(groupId, list.get(list.size() - 1).getId() + "", new DataCallBack<List<Case>>() {
            @Override
            public void doAfterRequest(List<Case> cases) {
                // New cases are appended, not merged, so cases returned twice appear twice.
                list.addAll(cases);
                fillData(list);
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.show(e.getMessage());
                srl.setRefreshing(false);
            }
        }, this);
    }

    public void update() {
        srl.setRefreshing(true);
        // "0" asks for the first page; unlike getMore, this sets the spinner itself before the
        // request.
        engine.getGroupCaseList(groupId, 0 + "", new DataCallBack<List<Case>>() {
            @Override
            public void doAfterRequest(List<Case> cases) {
                // Clearing only when the response succeeds keeps the old cases on screen if the
                // request fails.
                list.clear();
                list.addAll(cases);
                fillData(list);
                srl.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.show(e.getMessage());
                srl.setRefreshing(false);
            }
        }, this);
    }

    /**
     * The first call builds the adapter, layout manager and divider decoration once; later calls
     * ignore the argument and only notify the existing adapter.
     */
    public void fillData(List<Case> list) {
        if (mAdapter == null) {
            mAdapter = new MyCaseAdapter(this, list);
            rv.setLayoutManager(new LinearLayoutManager(this));
            // Adding the decoration only on the first call stops dividers from being added again
            // on each reload.
            rv.addItemDecoration(new MyDecoration(this, 1));
            rv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
