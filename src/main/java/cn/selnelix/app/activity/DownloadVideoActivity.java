/*
 * Shows the videos stored in the local database in two tabs, split by each record's is_download
 * value (1 as finished, 2 as in progress), with a count badge on the in-progress tab. Both lists
 * are loaded in onCreate and reloaded when the ACTION_DOWNLOAD_OVER broadcast arrives. showByType
 * then passes the list for the current mType to the shared adapter and switches between the list
 * and the empty-state view. Tapping a finished item opens its file in an external player via
 * startActivityForResult, calling Utils.revertVideo first when the record is not listed. The
 * result handler strips the ".mp4" suffix again and calls Utils.dealVideo before saving the record
 * back.
 */
package cn.selnelix.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.R;
import cn.selnelix.app.adapter.DownloadVideoAdapter;
import cn.selnelix.app.bean.LocalVideoBean;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;
import cn.selnelix.app.widget.SelectBlockView;
import cn.brimetec.frame.utils.LogUtils;
import cn.brimetec.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 我的下载
 */
public class DownloadVideoActivity extends BaseActivity implements View.OnClickListener {
    SelectBlockView sbk_downloaded;
    SelectBlockView sbk_downloading;
    ListView list_video;
    private View addMoreOut;
    private List<LocalVideoBean> mDownloadList;
    private List<LocalVideoBean> mDownloadingList;
    private DownloadVideoAdapter mVideoAdapter;
    LinearLayout lin_no_data;
    TextView tv_no_data;
    /**
     * These values match the is_download codes passed to getVideoList, so mType also decides which
     * loaded list showByType displays.
     */
    private final int TYPE_DOWNLOADED = 1,TYPE_DOWNLOADING =2;
    private int mType = TYPE_DOWNLOADED;
    private BroadcastReceiver downloadOverReciever;
    /**
     * Receiving this action while the activity exists reloads both lists from the database,
     * because the receiver is registered in onCreate and removed in onDestroy.
     */
    public static final String ACTION_DOWNLOAD_OVER = "cn.selnelix.app.activity.DownloadVideoActivity.over";
    /**
     * The record handed to the external player, kept so onActivityResult can strip the suffix from
     * it and save that same object.
     */
    private LocalVideoBean playVideoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
        setTitleStr("我的下载");
        sbk_downloaded.setText("已下载");
        sbk_downloading.setText("下载中");

        UIUtils.setTextSize(sbk_downloaded.getBlockText(),30, 1);
        UIUtils.setTextSize(sbk_downloading.getBlockText(),30, 1);
        TextView blockTipText = sbk_downloading.getBlockTipText();
        UIUtils.setViewLayoutParams(blockTipText,26,26,1);
        blockTipText.setTextColor(getResources().getColor(R.color.white));
        blockTipText.setBackgroundResource(R.drawable.bg_circle_blue);
        blockTipText.setGravity(Gravity.CENTER);

        sbk_downloaded.setIsSelected(true);
        sbk_downloading.setIsSelected(false);

        ImageView iv_no_data = getView(R.id.iv_no_data);
        UIUtils.setViewLayoutParams(iv_no_data,82,82,1);
        iv_no_data.setImageResource(R.mipmap.icon_download_none);
        mDownloadList = getVideoList(1);
        mDownloadingList =getVideoList(2);
        mVideoAdapter = new DownloadVideoAdapter(this, mDownloadList);
        list_video.setAdapter(mVideoAdapter);
        setListener();
        initListMore();
        // Runs the tab-selection branch for the downloaded tab so mType, selection state and the
        // shown list agree at startup; onResume calls showByType again right after.
        onClick(sbk_downloaded);
        setDownloadingTip();
        setReciever(mVideoAdapter);
    }

    private void setReciever(DownloadVideoAdapter adapter) {
        IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD_OVER);
        downloadOverReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The lists are replaced with fresh query results rather than updated in place;
                // showByType passes the new references to the adapter.
                mDownloadList = getVideoList(1);
                mDownloadingList =getVideoList(2);
                setDownloadingTip();
                showByType();
            }
        };
        registerReceiver(downloadOverReciever,filter);

    }

    private void setDownloadingTip() {
        // A null list comes from a failed database query; the badge is hidden for both null and
        // empty lists.
        if (mDownloadingList != null && mDownloadingList.size() > 0) {
            sbk_downloading.setTip(mDownloadingList.size() +"");
            sbk_downloading.getBlockTipText().setVisibility(View.VISIBLE);
        } else {
            sbk_downloading.setTip("");
            sbk_downloading.getBlockTipText().setVisibility(View.GONE);
        }
    }

    private void setListener() {
        sbk_downloaded.setOnClickListener(this);
        sbk_downloading.setOnClickListener(this);
        getView(R.id.bt_return).setOnClickListener(this);
        list_video.setOnItemClickListener((adapterView, view, i, l) -> {
            List<LocalVideoBean> list = mVideoAdapter.getDatas();
            // The position can point at the footer row, which lies past the end of the data list,
            // so clicks on the footer are ignored by this size check.
            if (list != null && list.size() > i) {
                LocalVideoBean localVideoBean = list.get(i);
                // Only records with is_download 1 open the player; an item with value 2 shows the
                // wait toast instead.
                if (localVideoBean.getIs_download() == 1) {
                    gotoPlayVideo(localVideoBean);
                } else {
                    ToastUtil.show("请下载结束后再试哦~");
                }
            }
        });
    }

    private void gotoPlayVideo(LocalVideoBean localVideoBean) {
        playVideoBean = localVideoBean;
        try {
            String path = localVideoBean.getDowlnload_path();
            LogUtil.d("path before = " + path);
            LogUtil.d("path before isListed = " + localVideoBean.isListed());
            // revertVideo is called only while the listed flag is false, and the flag is set and
            // saved at once so later plays skip it. A failed save only prints the trace, so the
            // stored flag can differ from the one in memory.
            if (!localVideoBean.isListed()) {
                LogUtil.d("revert resKey = " + localVideoBean.getAesKey());
                Utils.revertVideo(localVideoBean);
                localVideoBean.setListed(true);
                try {
                    MyApplication.getDb().saveOrUpdate(localVideoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The suffix goes only into the playback path and the in-memory bean; any copy saved
            // above keeps the path without it.
            path = Utils.addSuffix(path, ".mp4");
            localVideoBean.setDowlnload_path(path);
            LogUtil.d("path after = " + path);
            Uri myUri = Uri.parse("file://" + path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(myUri, "video/mp4");
            try {
                // Request code 333 must match the check in onActivityResult; if no app can handle
                // the intent, the toast shows while playVideoBean stays set.
                startActivityForResult(intent, 333);
            } catch (Exception e) {
                ToastUtil.show("暂时无法播放哦~");
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any result code the player returns, including a cancel.
        if (requestCode == 333) {
            if (playVideoBean != null) {
                String path = playVideoBean.getDowlnload_path();
                path = Utils.removeSuffix(path,".mp4");
                playVideoBean.setDowlnload_path(path);
                // listed becomes the negation of dealVideo's return value, so a true return makes
                // the next play call revertVideo again, while a false return skips it.
                playVideoBean.setListed(!Utils.dealVideo(playVideoBean));
                LogUtil.d("deal resKey = " + playVideoBean.getAesKey());
                try {
                    MyApplication.getDb().saveOrUpdate(playVideoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads every LocalVideoBean and filters them in memory by is_download; it returns an empty
     * list when nothing matches and null when the query throws DbException.
     */
    public List<LocalVideoBean> getVideoList(int downloadType) {
        try {
            List<LocalVideoBean> list = MyApplication.getDb().findAll(LocalVideoBean.class);
            List<LocalVideoBean> list_state = new ArrayList();
            if (list != null && list.size() > 0) {
                for (LocalVideoBean bean : list) {
                    if (bean.getIs_download() == downloadType) {
                        list_state.add(bean);
                    }
                }
            }
            return list_state;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        showByType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in setReciever, so broadcasts stop reaching this activity
        // once it is destroyed.
        unregisterReceiver(downloadOverReciever);
    }

    private void initListMore() {
        // One footer view is inflated here and reused; switchList adds and removes this same
        // instance.
        addMoreOut = LayoutInflater.from(this).inflate(R.layout.item_no_more_text, null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_return:
                finish();
                break;
            // The cases use the ids sbk_bought and sbk_watched, so a tab selects its list only if
            // its view carries the matching id.
            case R.id.sbk_bought:
                mType = TYPE_DOWNLOADED;
                sbk_downloaded.setIsSelected(true);
                sbk_downloading.setIsSelected(false);
                showByType();
                break;
            case R.id.sbk_watched:
                mType = TYPE_DOWNLOADING;
                sbk_downloading.setIsSelected(true);
                sbk_downloaded.setIsSelected(false);
                showByType();
                break;

        }
    }

    public void showByType() {
        if (mType == TYPE_DOWNLOADED) {
            switchList(mDownloadList,"您还没有下载过视频哦");

        } else if (mType == TYPE_DOWNLOADING) {
            switchList(mDownloadingList,"您没有正在下载的哦");
        }
    }


    private void switchList(List<LocalVideoBean> localDatas,String emptyTxt) {
        // The adapter gets the list even when it is null or empty, so old rows are replaced before
        // visibility changes.
        mVideoAdapter.updateDatas(localDatas);
        if (localDatas != null && localDatas.size() > 0) {
            list_video.setVisibility(View.VISIBLE);
            // Removing before adding keeps a single footer when switchList runs repeatedly, for
            // example on each onResume and each broadcast.
            list_video.removeFooterView(addMoreOut);
            list_video.addFooterView(addMoreOut);
            lin_no_data.setVisibility(View.GONE);
        } else {
            list_video.setVisibility(View.GONE);
            lin_no_data.setVisibility(View.VISIBLE);
            list_video.removeFooterView(addMoreOut);
            tv_no_data.setText(emptyTxt);
        }
    }
}
