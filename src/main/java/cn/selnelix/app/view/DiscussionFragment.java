/*
 * Hosts a four-page discussion browser: a row of four SelectBlockView tabs above a ViewPager whose
 * pages are DiscussionListView instances, plus a publish button. Tab clicks and page swipes both
 * lead to setSelectTab, so the highlighted tab and the shown page stay in step, and
 * currentPosition tracks the selected page. Each page gets a DiscussionAdapter that is created
 * when the page is first shown and then kept in a field, so a recreated page reuses the same
 * adapter. Views must be bound before initView runs, and initView fills tabList and refreshList
 * before anything reads them.
 */
package cn.selnelix.app.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.activity.PublishDiscussionActivity;
import cn.selnelix.app.adapter.DiscussionAdapter;
import cn.selnelix.app.widget.DiscussionListView;
import cn.selnelix.app.widget.SelectBlockView;

import java.util.ArrayList;
import java.util.List;

public class DiscussionFragment extends BaseFragment implements View.OnClickListener {

    TextView tv_publish;
    SelectBlockView sbv_newest;
    SelectBlockView sbv_hot;
    SelectBlockView sbv_mine;
    SelectBlockView sbv_commented;
    ViewPager pager_discussion;

    /**
     * Pages of the pager, in the order newest, hot, mine, commented; getCount and instantiateItem
     * index into it, so it must be built before the pager adapter is set.
     */
    private List<DiscussionListView> refreshList;

    /**
     * Tabs held in the same order as the TAB_ constants and the pager positions, which lets
     * setSelectTab use a page position as a tab index.
     */
    private List<SelectBlockView> tabList;
    private final int TAB_NEWSEST = 0;
    private final int TAB_HOT = 1;
    private final int TAB_MINE = 2;
    private final int TAB_COMMENTED = 3;


    private DiscussionAdapter mNewestAdapter;
    private DiscussionAdapter mHotAdapter;
    private DiscussionAdapter mMineAdapter;
    private DiscussionAdapter mCommentAdapter;

    /**
     * Index of the page last reported by onPageSelected; it starts at 0 to match the page shown
     * first, and onResume reads it.
     */
    private int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussion, container, false);
        // Binding has to come before initView, because the view fields stay null until ButterKnife
        // assigns them.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {

        //加到list中
        tabList = new ArrayList<>();
        tabList.add(sbv_newest);
        tabList.add(sbv_hot);
        tabList.add(sbv_mine);
        tabList.add(sbv_commented);
        //给每个view填充信息，点击事件
        setTabInfo("最新", sbv_newest);
        setTabInfo("最热", sbv_hot);
        setTabInfo("我发布的", sbv_mine);
        setTabInfo("我评论的", sbv_commented);
        //设置选中项
        setSelectTab(TAB_NEWSEST);
        tv_publish.setOnClickListener(this);

        //preparedListData
        initPagerView();
        //set pager adapter
        pager_discussion.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return refreshList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position returns the same pre-built view, and its adapter is created only
                // while the field is still null, so a page the pager destroys and re-instantiates
                // keeps its adapter. The int passed to setBaseInfo is position + 1, e.g. position
                // 2 gets 3 together with mMineAdapter.
                DiscussionListView view = refreshList.get(position);
                if (position == 0) {
                    if (mNewestAdapter == null) {
                        mNewestAdapter = new DiscussionAdapter(getActivity(), null);
                    }
                    view.setBaseInfo(1, mNewestAdapter);
                } else if (position == 1) {
                    if (mHotAdapter == null) {
                        mHotAdapter = new DiscussionAdapter(getActivity(), null);
                    }

                    view.setBaseInfo(2, mHotAdapter);

                } else if (position == 2) {
                    if (mMineAdapter == null) {
                        mMineAdapter = new DiscussionAdapter(getActivity(), null);
                    }

                    view.setBaseInfo(3, mMineAdapter);
                } else if (position == 3) {
                    if (mCommentAdapter == null) {
                        mCommentAdapter = new DiscussionAdapter(getActivity(), null);
                    }
                    view.setBaseInfo(4, mCommentAdapter);
                }

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Only detaches the view; it stays in refreshList for reuse.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }
        });

        pager_discussion.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes land here, keeping the tab highlight and currentPosition in step with the
                // page.
                currentPosition = position;
                setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume only the mine (2) and commented (3) pages are revisited: if the current
        // page's adapter is missing or has no items, setBaseInfo is called again with the same
        // code instantiateItem uses (3 or 4). With currentPosition 3 and an empty mCommentAdapter,
        // the existing adapter is passed back with code 4; pages 0 and 1 are left untouched.
        if (refreshList != null && currentPosition < refreshList.size()) {
            if (currentPosition == 3 || currentPosition == 2) {
                if (currentPosition == 3) {
                    if (mCommentAdapter == null || mCommentAdapter.getCount() <= 0) {
                        if (mCommentAdapter == null) {
                            mCommentAdapter = new DiscussionAdapter(getActivity(), null);
                        }
                        refreshList.get(currentPosition).setBaseInfo(4, mCommentAdapter);
                    }
                }
                if (currentPosition == 2) {
                    if (mMineAdapter == null || mMineAdapter.getCount() <= 0) {
                        if (mMineAdapter == null) {
                            mMineAdapter = new DiscussionAdapter(getActivity(), null);
                        }
                        refreshList.get(currentPosition).setBaseInfo(3, mMineAdapter);
                    }
                }
            }
        }
    }

    /**
     * 设置每个tab信息（文本，点击事件）
     */
    private void setTabInfo(String tabText, SelectBlockView tabView) {
        tabView.setText(tabText);
        tabView.setOnClickListener(this);
    }

    private void initPagerView() {

        refreshList = new ArrayList<>();
        DiscussionListView lv_newest = new DiscussionListView(getActivity());
        refreshList.add(lv_newest);
        DiscussionListView lv_hot = new DiscussionListView(getActivity());
        refreshList.add(lv_hot);
        DiscussionListView lv_mine = new DiscussionListView(getActivity());
        refreshList.add(lv_mine);
        DiscussionListView lv_commented = new DiscussionListView(getActivity());
        refreshList.add(lv_commented);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_publish) {
            // The publish screen opens only when the login check returns true.
            if (MainActivity.checkLoginAndAlert(getActivity())) {
                BaseActivity.JumpActivity(PublishDiscussionActivity.class);
            }
        } else if (v == sbv_newest) {
            // Sets the highlight directly and then moves the pager; when the page changes,
            // onPageSelected marks the same tab again.
            setSelectTab(TAB_NEWSEST);
            pager_discussion.setCurrentItem(0);
        } else if (v == sbv_hot) {
            setSelectTab(TAB_HOT);
            pager_discussion.setCurrentItem(1);
        } else if (v == sbv_mine) {
            setSelectTab(TAB_MINE);
            pager_discussion.setCurrentItem(2);
        } else if (v == sbv_commented) {
            setSelectTab(TAB_COMMENTED);
            pager_discussion.setCurrentItem(3);
        }


    }

    /**
     * 设置选中的tab
     */
    private void setSelectTab(int position) {
        // Exactly one tab ends up selected when position is 0 to 3; any other value clears all
        // four.
        for (int i = 0; i < tabList.size(); i++) {
            SelectBlockView tab = tabList.get(i);
            if (i == position) {
                tab.setIsSelected(true);
            } else {
                tab.setIsSelected(false);
            }
        }
    }

}
