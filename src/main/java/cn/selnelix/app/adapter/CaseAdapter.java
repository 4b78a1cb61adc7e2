/*
 * Binds each case row from one bean, filling in the photo, name, gender icon, a tag shown only
 * when isIssf is true, the age, the diagnosis and the creation date. All rows use the single
 * item_my_case2 layout that is passed up to CommonAdapter.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Case;
import cn.brimetec.frame.utils.DateUtils;
import cn.brimetec.frame.utils.StringUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

public class CaseAdapter extends CommonAdapter<Case> {

    public CaseAdapter(Context context, List<Case> list) {
        super(context, list, R.layout.item_my_case2);
    }

    @Override
    public void convertView(ViewHolder holder, Case bean, int position) {
        // A null bean leaves the recycled row's views as the previous binding set them.
        if (bean == null) return;

        ImageView ivHeader = holder.getView(R.id.iv_head_icon);
        TextView tvName = holder.getView(R.id.tv_patient_name);
        ImageView ivGender = holder.getView(R.id.iv_gender);
        TextView tvAge = holder.getView(R.id.tv_patient_age);
        TextView tvTips = holder.getView(R.id.tv_tips);
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvIsMeet = holder.getView(R.id.tv_is_meet);


        // icon_case_default is passed as the placeholder for loading the bean's photo.
        GlideUtils.load(mContext, ivHeader, LoadParams.get(bean.getPhoto()).setPlaceHolder(R.mipmap.icon_case_default));
        tvName.setText(bean.getName());

        // A sex of "1" shows icon_man and "2" shows icon_woman. Any other value, null included,
        // clears the icon so the row does not keep a stale one.
        if ("1".equals(bean.getSex())) {
            ivGender.setImageResource(R.mipmap.icon_man);
        } else if ("2".equals(bean.getSex())) {
            ivGender.setImageResource(R.mipmap.icon_woman);
        } else {
            ivGender.setImageDrawable(null);
        }

        // GONE rather than INVISIBLE, so a hidden tag takes up no space.
        tvIsMeet.setVisibility(bean.isIssf() ? View.VISIBLE : View.GONE);

        tvAge.setText(bean.getAge() + "岁");
        String temp = bean.getDiagnosis();
        // When StringUtils.isEmpty reports the diagnosis empty, a fixed placeholder sentence is
        // shown instead.
        tvTips.setText(StringUtils.isEmpty(temp) ? "暂时没有明确的诊断" : temp);

        // The pattern string carries the 建档 suffix alongside the date fields.
        tvDate.setText(DateUtils.getFormatedTimeStr(bean.getAppcreationtime(), "yyyy-MM-dd 建档"));
    }
}
