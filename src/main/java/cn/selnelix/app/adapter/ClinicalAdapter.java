/*
 * Binds clinical tags into a RecyclerView, each row showing a name over a banner image. Tapping
 * the banner opens AllSearchActivity with the tag's position, its name and the column list given
 * earlier through setColumnList.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.activity.AllSearchActivity;
import cn.selnelix.app.activity.BaseActivity;
import cn.selnelix.app.bean.ClinicalTagBean;
import cn.selnelix.app.bean.ColumnBean;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.ArrayList;
import java.util.List;

public class ClinicalAdapter extends BaseRecyclerAdapter<ClinicalTagBean> {

    /**
     * Handed as it is to the search screen; if setColumnList is never called, null is put into the
     * bundle.
     */
    private ArrayList<ColumnBean> mColumnList;

    public void setColumnList(ArrayList<ColumnBean> columnList){
        this.mColumnList = columnList;
    }

    public ClinicalAdapter(Context context, List<ClinicalTagBean> datas) {
        super(context, datas, R.layout.item_clinical);
    }

    @Override
    public void converItemView(RecyclerViewHolder holder, ClinicalTagBean bean, int position) {
        if (bean == null) return;

        TextView tvName = holder.getView(R.id.tv_name);
        ImageView ivBg = holder.getView(R.id.iv_bg);


        tvName.setText(bean.name);

        GlideUtils.load(mContext, ivBg, LoadParams.get(bean.getBanner()));

        ivBg.setOnClickListener(view->{
            Bundle b = new Bundle();
            // The lambda captures the position from bind time, so the index sent is where the row
            // sat when it was last bound.
            b.putInt("searchClinicalIdx", position);
            b.putString("searchClinical", bean.name);
            b.putParcelableArrayList("columnList", mColumnList);
            BaseActivity.JumpActivity(AllSearchActivity.class, b);
        });

    }

}
