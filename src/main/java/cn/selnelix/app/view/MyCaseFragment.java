/*
 * Shows the user's case list in a fragment that works either as a browser or as a picker, as
 * chosen by the "type" argument read in onAttach. Pull-to-refresh, item clicks and the add and
 * next buttons are passed to a presenter given through setPresenter. That presenter must be set
 * before onCreateView, because start() is called there. The presenter calls back into fillData,
 * setRefreshing and the turn2 and finishWith methods. In picker mode the adapter reports the
 * selection through onCaseSelect, which stores selectPosition and turns the next button on or off.
 * Results from the launched screens (request codes 5 and 66) come back through onActivityResult.
 */
package cn.selnelix.app.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.AddCaseActivity;
import cn.selnelix.app.activity.CaseDetailsActivity;
import cn.selnelix.app.activity.GroupPickContactsActivity;
import cn.selnelix.app.adapter.MyCaseAdapter2;
import cn.selnelix.app.contract.MyCaseContract;
import cn.selnelix.app.domain.Case;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.widget.ShowOpenGPSDialog;
import cn.selnelix.app.widget.ShowSelectDelectDialog;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

public class MyCaseFragment extends BaseFragment implements MyCaseContract.View, View.OnClickListener, MyCaseAdapter2.OnCaseSelectListener {

    ImageView bt_return, iv_right;
    SwipeRefreshLayoutCompat srl;
    Button mBtnNext;

    TextView tv_title;

    private ListView mListBingli;
    private MyCaseAdapter2 mAdapter;

    MyCaseContract.Presenter mPresenter;
    /**
     * Only the value 1 sends item clicks to the adapter's selection; any other value sends them
     * straight to the presenter.
     */
    private int type;//0 浏览 1选择
    /**
     * Taken from the "newmembers" argument and may be null; the one-argument finishWithSelect
     * hands it back unchanged.
     */
    private String[] members;
    private boolean can_consultation;
    /**
     * -1 means nothing is selected, and the next button then does nothing.
     */
    private int selectPosition = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments() must not be null here; a missing "type" falls back to 0 (browse).
        type = getArguments().getInt("type", 0);
        members = getArguments().getStringArray("newmembers");
        can_consultation = getArguments().getBoolean("can_consultation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View     view = View.inflate(getActivity(), R.layout.fragment_my_case, null);
        ButterKnife.bind(this, view);
        srl.setDirection(SwipyRefreshLayoutDirection.BOTH);
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull at the top reloads the list from the start; any other direction asks the
                // presenter for the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    mPresenter.update();
                } else {
                    mPresenter.getMore();
                }
            }
        });
        //初始化病历控件===============================================
        mListBingli = (ListView) view.findViewById(R.id.list_all_notice);

        mListBingli.setOnItemClickListener((parent, view1, position, id) -> {
            LogUtil.i("点击事件触发");
            // In picker mode a tap only marks the row in the adapter; the presenter is reached
            // later through the next button, using selectPosition.
            if (type != 1) {
                mPresenter.onItemClick(position, type);
            } else {
                if (mAdapter != null) {
                    mAdapter.setSelect(position);
                }
            }
        });


        // Long-press actions are offered only in browse mode, so a picker never deletes a case.
        if (type == 0) {
            //长按弹出查看/删除选择框
            mListBingli.setOnItemLongClickListener((parent, view1, position, id) -> {
                ShowSelectDelectDialog delectDialog = new ShowSelectDelectDialog();
                delectDialog.showDialog(getActivity(), new ShowSelectDelectDialog.InterFaceMyClickListner() {
                    @Override
                    public void myCancleClick(AlertDialog dialog) {
                        delectDialog.dismissDialog();
                        toDelete(position);
                    }

                    @Override
                    public void myOkClick(AlertDialog dialog) {
                        delectDialog.dismissDialog();
                        mPresenter.onItemClick(position, 0);
                    }
                });

                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same touch.
                return true;
            });
        }

        bt_return.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        tv_title.setText("我的病历");
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.icon_add_black);

        if (type == 1) {
            mBtnNext.setVisibility(View.VISIBLE);
        } else {
            mBtnNext.setVisibility(View.GONE);
        }
        // This throws a NullPointerException if setPresenter has not been called before the view
        // is built.
        mPresenter.start();
        return view;
    }

    /**
     * Asks a second time before deleting; only the confirm callback passes the row position to the
     * presenter.
     */
    final void toDelete(int position) {
        new ShowOpenGPSDialog().showOpenGPSDialog(getActivity(), 0, "是否删除该条病历", "确定", "取消", new ShowOpenGPSDialog.InterFaceMyClickListner() {
            @Override
            public void myCancleClick(AlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void myOkClick(AlertDialog dialog) {
                dialog.dismiss();
                mPresenter.deleteCase(position);
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        srl.setRefreshing(refreshing);
    }

    @Override
    public void fillData(List<Case> caseList) {
        // The first call wraps caseList in a new adapter. Later calls only notify that adapter, so
        // new data shows only if the presenter changes that same list instance.
        if (mAdapter == null) {
            mAdapter = new MyCaseAdapter2(getActivity(), caseList, type);
            mAdapter.setListener(this);
            mListBingli.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到病历详情页面，无病历时跳转到添加病历页面
     */
    @Override
    public void turn2addCase(Case cas) {
        Intent intent;
        if (cas != null) {
            intent = new Intent(getActivity(), CaseDetailsActivity.class);
            intent.putExtra("key_case", cas);
        } else {
            intent = new Intent(getActivity(), AddCaseActivity.class);
        }
        // Request code 5 is started on the host activity, so the result reaches onActivityResult
        // below only if the activity passes it on to this fragment.
        getActivity().startActivityForResult(intent, 5);
    }

    /**
     * 跳转到添加组成员页面
     */
    @Override
    public void turn2addGroupMembers() {
        Intent intent = new Intent(getActivity(), GroupPickContactsActivity.class);
        getActivity().startActivityForResult(intent, 66);
    }

    @Override
    public void finishWithSelect(Case selectCase, String[] members) {
        // This variant returns the members from the finished screen, not the ones this fragment
        // received as arguments.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("case", selectCase)
                .putExtra("newmembers", members));
        getActivity().finish();
    }

    @Override
    public void finishWithSelect(Case selectCase) {
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("case", selectCase)
                .putExtra("newmembers", members));
        getActivity().finish();
    }

    @Override
    public void finishWithSendCase(Case selectCase) {
        // No "newmembers" extra is added, unlike in the finishWithSelect variants.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("case", selectCase));
        getActivity().finish();
    }

    @Override
    public void setPresenter(MyCaseContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_return:
                getActivity().finish();
                break;
            case R.id.iv_right:
                //添加病历
                turn2addCase(null);
                break;
            case R.id.btn_next:
                // This guard makes the next button a no-op until onCaseSelect has recorded a
                // position.
                if (selectPosition != -1) {
                    mPresenter.onItemClick(selectPosition, type);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The list is reloaded first. If the returned screen also sent a non-empty member
                // array, this screen ends at once with that case and those members.
                case 5: //添加病历成功
                    mPresenter.start();
                    if (data != null) {
                        Case selectCase = (Case) data.getSerializableExtra("case");
                        String[] members = data.getStringArrayExtra("newmembers");

                        if (members != null && members.length > 0) {
                            finishWithSelect(selectCase, members);
                        }
                    }
                    break;
                case 66: //添加组成员成功
                    // Here data is read without a null check, so the picked-members screen must
                    // return an Intent with RESULT_OK.
                    String[] selectedMenbers = data.getStringArrayExtra("newmembers");
                    mPresenter.onSelected(selectedMenbers);
                    break;
            }
        }
    }

    @Override
    public void onCaseSelect(Case c, int position) {
        // A null case clears the selection, so the next button is off and its click is ignored.
        if (c != null) {
            selectPosition = position;
            mBtnNext.setEnabled(true);
        } else {
            selectPosition = -1;
            mBtnNext.setEnabled(false);
        }
    }


}
