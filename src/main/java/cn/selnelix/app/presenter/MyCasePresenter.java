/*
 * Manages a paged list of cases. update reloads from cursor "0", getMore requests the page after
 * the last loaded case's id and appends it, and deleteCase removes an entry on the server and then
 * locally. All three work on the one list the view renders, so positions coming from the view
 * index into it. Item clicks are routed by a source code to edit, select, pick members or send;
 * the member-picking path keeps the chosen case so onSelected can return it with the doctors.
 */
package cn.selnelix.app.presenter;

import cn.selnelix.app.contract.MyCaseContract;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.engine.CaseInfoEngine;
import cn.selnelix.app.engine.DataCallBack;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.BeanFactory;
import cn.selnelix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCasePresenter implements MyCaseContract.Presenter {

    private MyCaseContract.View mView;
    private CaseInfoEngine engine;
    /**
     * Mutated in place; the same instance is passed to fillData after every change.
     */
    private List<Case> list;
    private Case selectedCase;

    public MyCasePresenter(MyCaseContract.View view) {
        this.mView = view;
        view.setPresenter(this);
        engine = BeanFactory.getFactory().getInstance(CaseInfoEngine.class);
        list = new ArrayList<>();
    }

    @Override
    public void update() {
        mView.setRefreshing(true);
        engine.getMyCaseList("0", new DataCallBack<List<Case>>() {
            @Override
            public void doAfterRequest(List<Case> result) {
                // Cleared only after a successful response, so on error the cases already shown
                // remain.
                list.clear();
                list.addAll(result);
                mView.fillData(list);
                mView.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.show(e.getMessage());
                mView.setRefreshing(false);
            }
        }, mView);
    }

    @Override
    public void getMore() {
        // With nothing loaded there is no last id to page from, so a full reload is done instead.
        if (list.isEmpty()) { update(); return; }
        // The cursor is the last loaded case's id: if that case has id 57 the request carries
        // "57". Unlike update, this does not switch the refresh indicator on.
        engine.getMyCaseList("" + list.get(list.size() - 1).getId(), new DataCallBack<List<Case>>() {
            @Override
            public void doAfterRequest(List<Case> result) {
                list.addAll(result);
                mView.fillData(list);
                mView.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.show(e.getMessage());
                mView.setRefreshing(false);
            }
        }, mView);
    }

    @Override
    public void onItemClick(int position, int source) {
        // Sources 3 and 1 both record selectedCase; 3 returns it at once, while 1 waits for
        // onSelected. Any source other than 0 to 3 does nothing.
        switch (source) {
            case 3:
                selectedCase = list.get(position);
                mView.finishWithSelect(selectedCase);
                break;

            case 0:
                mView.turn2addCase(list.get(position));
                break;
            case 1:
                selectedCase = list.get(position);
                mView.turn2addGroupMembers();
                break;
            case 2:
                mView.finishWithSendCase(list.get(position));
            default:
        }
    }

    /**
     * Expects an earlier source-1 click to have set selectedCase; otherwise the last stored case,
     * or null if none, is passed on.
     */
    @Override
    public void onSelected(String[] doctors) {
        mView.finishWithSelect(selectedCase, doctors);
    }


    @Override
    public void start() {
        update();
    }

    @Override
    public void deleteCase(final int position) {
        // The progress dialog is dismissed on both the error and the response path.
        mView.showDialog("正在删除...", true);
        Map<String, String> params = new HashMap<>();
        params.put("case.id", "" + list.get(position).getId());
        MyHttpUtils.post("api/case-delete.do", params, mView, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mView.dismissProgress();
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                mView.dismissProgress();
                if (response.isSuccess()) {
                    ToastUtil.show("删除成功");
                    // Removes by the position captured when the delete was requested, and only
                    // after the server confirms success.
                    list.remove(position);
                    mView.fillData(list);
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }
        });
    }
}
