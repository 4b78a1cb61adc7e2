/*
 * Shows editable tags from TagEntity items. Type 1 is a real tag with a close button, and type 2
 * is the add button, which opens AddTagDialog. Closing removes that entity from the backing list,
 * and adding inserts the new tag just before the last entry. canClose and textsize are read while
 * rows bind, so changes apply to rows bound afterwards.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.TagEntity;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.AddTagDialog;
import cn.brimetec.frame.utils.UIUtils;

import java.util.List;

public class TagsAdapter extends BaseRecyclerAdapter<TagEntity> {
    private boolean canClose = true;
    private int textsize = 24;

    /**
     * 设置能否关闭标签
     *
     * @param canClose
     */
    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setTextSize(int textsize) {
        this.textsize = textsize;
    }

    public TagsAdapter(Context ctx, List<TagEntity> datas) {
        super(ctx, datas, R.layout.item_tag);
    }

    @Override
    public void converItemView(RecyclerViewHolder holder, TagEntity item, final int position) {
        if (item == null) return;
        ImageView ivClose = holder.getView(R.id.iv_close);
        final TextView tvTag = holder.getView(R.id.tv_tag);

        if (item.getType() == 1) {// 正常标签
            tvTag.setTextColor(getColor(R.color.base_blue));
            tvTag.setBackgroundResource(R.drawable.bg_blue_half_circle_stroke);
            tvTag.setText(item.getName());
            LogUtil.d("得到的标签");
            ivClose.setVisibility(View.VISIBLE);
        } else if (item.getType() == 2) {// 添加标签
            tvTag.setTextColor(getColor(R.color.base_blue));
            tvTag.setBackgroundResource(R.drawable.bg_blue_half_circle_stroke);
            tvTag.setText("+添加标签");
            LogUtil.d("添加标签");
            ivClose.setVisibility(View.GONE);
        }
        // textsize goes through UIUtils.getTargetSize before it is applied in pixels.
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getTargetSize(textsize, 1));
        // 是否可关闭
        if (!canClose) {
            ivClose.setVisibility(View.GONE);
            ivClose.setClickable(false);
            UIUtils.setViewMargin(tvTag, 0, 0, 0, 0, 1);
        } else {
            // The top and right space of 15 sits under the close icon's corner. When closing is
            // off, that space is removed.
            UIUtils.setViewMargin(tvTag, 0, 15, 15, 0, 1);
        }

        ivClose.setOnClickListener(v -> {
            if (item.getType() == 1) {
                int index = getDatas().indexOf(item);// 当前位置：删过前面的标签后 position 已过时
                getDatas().remove(item);
                notifyItemRangeRemoved(index, 1);
            }

        });
        tvTag.setOnClickListener(v -> {
            if (item.getType() == 2) {
                // The count includes the add button, so six rows means five real tags. With five
                // tags plus the button the count is 6, and adding is refused.
                if (getItemCount()>=6){
                    ToastUtil.show("最多只能有5个标签哦~");
                }else{
                    showAddTag();
                }

            }
        });
    }

    private void showAddTag() {
        new AddTagDialog(mContext).showDialog(name -> {
            TagEntity entity = new TagEntity();
            entity.setType(1);
            entity.setName(name);
            // Inserting at size-1 keeps the add button last. This needs a non-empty list whose
            // last entry is the button; an empty list would give index -1.
            getDatas().add(getDatas().size() - 1, entity);
            notifyDataSetChanged();
        });
    }
}
