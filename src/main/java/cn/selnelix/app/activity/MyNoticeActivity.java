/*
 * Shows the user's notices in a list backed by NoticeAdapter, loaded once from the letter-list
 * endpoint when the activity is created. A tap opens NoticeDetailsActivity with the notice's
 * title, content and send time and, unless the notice already has status 3, posts a letter-update
 * with ytag 1. A long press asks for confirmation and then posts ytag 2. Both replies go through
 * noticeServerClick, which edits the adapter's own list in place, and checkHasNotice re-syncs the
 * list and the empty-state text after every successful load or update.
 */
package cn.selnelix.app.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.adapter.NoticeAdapter;
import cn.selnelix.app.bean.NoticeEntity;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.widget.ShowOpenGPSDialog;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyNoticeActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    ListView listNotice;

    NoticeAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notice);
        ButterKnife.bind(this);
        setTitleStr("消息中心");
        // The adapter starts with no data, and the list stays empty until the letter-list reply
        // calls updateDatas.
        mAdapter = new NoticeAdapter(this,null);
        listNotice.setAdapter(mAdapter);
        listNotice.setOnItemClickListener(this);
        listNotice.setOnItemLongClickListener(this);
        getNoticeData();
        getView(R.id.bt_return).setOnClickListener(v -> finish());
    }

    private void getNoticeData() {
        MyHttpUtils.post("api/letter-list.do", null, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response != null && response.isSuccess()) {
                    // The notices arrive as a JSON array string under the values parameter of the
                    // response.
                    List<NoticeEntity> noticeList = JSONObject.parseArray( response.getParam("values"), NoticeEntity.class);
                    mAdapter.updateDatas(noticeList);
                    checkHasNotice();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a position past the adapter's current count, since a delete can shrink
        // the data.
        if(mAdapter != null && mAdapter.getCount() > position) {
            NoticeEntity noticeEntity = mAdapter.getItem(position);
            Bundle bundle = new Bundle();
            // These three keys are the same extras NoticeDetailsActivity reads back.
            bundle.putString("notice_title", noticeEntity.getTitle());
            bundle.putString("notice_content", noticeEntity.getContent());
            bundle.putString("notice_date", noticeEntity.getAppsendtime());
            JumpActivity(NoticeDetailsActivity.class,bundle);
            // Status 3 is what a successful ytag 1 update assigns locally, so a notice already
            // marked this way is not posted again.
            if(noticeEntity.getStatus() != 3) {
                noticeServerClick(noticeEntity,1);
            }
        }
    }

    /**
     * Posts the notice id as xtag and the action p as ytag. On success, p 1 sets the entity's
     * status to 3 and p 2 removes that same object from the adapter's list, then the list is
     * redrawn; any other p only triggers the redraw.
     */
    private void noticeServerClick(final NoticeEntity noticeEntity,final int p) {
        Map<String,String> pMap = new HashMap<>();
        pMap.put("xtag", "" + noticeEntity.getId());
        pMap.put("ytag", "" + p);
        MyHttpUtils.post("api/letter-update.do", pMap, new MyCommonCallBack() {
            @Override
            public void onResponse(HttpResponse response, int id) {
                if(response.isSuccess()) {
                    if(p == 1) {
                        noticeEntity.setStatus(3);
                    }else if(p ==2 ) {
                        if(mAdapter.getDatas() != null) {
                            mAdapter.getDatas().remove(noticeEntity);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    checkHasNotice();

                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * An empty or absent adapter list hides the ListView and shows the tv_no_notice text instead.
     */
    private void checkHasNotice() {
        if(mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0) {
            listNotice.setVisibility(View.VISIBLE);
            getView(R.id.tv_no_notice).setVisibility(View.GONE);
        }else {
            listNotice.setVisibility(View.GONE);
            getView(R.id.tv_no_notice).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check is on the adapter's backing list; the item is fetched by position only
        // when OK is pressed.
        if(mAdapter.getDatas() != null && mAdapter.getDatas().size() > position) {
            ShowOpenGPSDialog openGPSDialog = new ShowOpenGPSDialog(false);
            openGPSDialog.showOpenGPSDialog(this, 0, "你确定删除这条信息吗？", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
                @Override
                public void myCancleClick(AlertDialog dialog) {
                    dialog.cancel();
                }

                @Override
                public void myOkClick(AlertDialog dialog) {
                    NoticeEntity noticeEntity = mAdapter.getItem(position);
                    noticeServerClick(noticeEntity,2);
                    dialog.cancel();
                }
            });
        }
        // Returning true consumes the long press, so it is not also delivered as a normal item
        // click.
        return true;
    }
}
