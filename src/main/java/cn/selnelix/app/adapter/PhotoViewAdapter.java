/*
 * Binds a list of image source strings to item_photo rows, loading each with Glide as a
 * center-cropped image with rounded corners and showing a delete icon beside it. Taps on the image
 * or on the delete icon report the row position to the OnOpListener set through setListener. If no
 * listener is set, taps do nothing.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.brimetec.frame.utils.UIUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 显示图片的图片适配器
 */

public class PhotoViewAdapter extends BaseRecyclerAdapter<String> {

    /**
     * The 4dp radius is converted to pixels here, and the cast to int in RoundedCorners drops any
     * fraction.
     */
    private float corner = UIUtils.dip2px(4);
    private int padding = UIUtils.dip2px(25);
    private OnOpListener listener;

    public void setListener(OnOpListener listener) {
        this.listener = listener;
    }

    public PhotoViewAdapter(Context mContext, List<String> mDatas) {
        super(mContext, mDatas, R.layout.item_photo);
    }

    @Override
    public void converItemView(RecyclerViewHolder helper, String s, int position) {
        if (s == null) {
            return;
        }

        ImageView view = helper.getView(R.id.iv_photo_view);
        ImageView del = helper.getView(R.id.iv_del_photo);

        // Rows can be reused, so the delete icon, background, old image and padding are reset
        // first; clearing the image stops a previous picture showing while Glide loads.
        del.setVisibility(View.VISIBLE);
        del.setClickable(true);
        view.setBackground(null);
        view.setImageDrawable(null);
        view.setPadding(0, 0, 0, 0);

        Glide.with(mContext)
                .load(s)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners((int) corner)).centerCrop())
                .into(view);

        // The position captured at bind time is the value passed to the listener.
        view.setOnClickListener(v -> {
            if(listener != null) {
                listener.onShow(position);
            }
        });

        del.setOnClickListener(v -> {
            if(listener != null) {
                listener.onDelete(position);
            }
        });
    }

    public interface OnOpListener {
        void onShow(int pos);
        void onDelete(int pos);
    }
}
