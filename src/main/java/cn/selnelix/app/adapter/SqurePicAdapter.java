/*
 * Shows each image URL as a rounded square picture and, on tap, opens a large-picture dialog at
 * that picture's position. One dialog per adapter is created on the first tap and reused after
 * that. It receives the whole data list along with the tapped index.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.widget.ShowBigPicDialog;
import cn.brimetec.frame.utils.UIUtils;
import cn.brimetec.frame.utils.glide.GlideUtils;
import cn.brimetec.frame.utils.glide.LoadParams;

import java.util.List;

/**
 * 方形图片适配器
 */
class SqurePicAdapter extends CommonAdapter<String> {
    /**
     * Null until the first tap; shared by every row of this adapter.
     */
    private ShowBigPicDialog dialog;

    public SqurePicAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_squre_pic);
    }

    @Override
    public void convertView(ViewHolder helper, String item, int position) {
        if (item==null)return;
        final ImageView ivSqure = helper.getView(R.id.iv_squre);
        // The corner radius is UIUtils.getParamRatio(1) times ten, cast to int, so any fraction is
        // dropped.
        GlideUtils.load(mContext,ivSqure,LoadParams.get(item).setImageType(3).setRadios((int)(UIUtils.getParamRatio(1)*10)));
        ivSqure.setOnClickListener(v -> showPic(position));
    }

    private void showPic(int position) {
        if (dialog ==null){
            dialog= new ShowBigPicDialog(mContext);
        }
        dialog.showPicDialog(mDatas,position);
    }
}
