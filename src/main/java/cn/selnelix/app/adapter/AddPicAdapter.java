/*
 * Fills a grid of picture tiles from ImageBean items: type 1 items show a loaded image that opens
 * a full-size viewer, and type 2 items show an add button that asks the listener to pick a new
 * image. The canDelete flag switches the close icon and the tile size, and canClickPic turns tile
 * clicks on or off. Delete and pick requests go out through OnImgOpListener, which the caller sets
 * before the tiles are tapped.
 */
package cn.selnelix.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.selnelix.app.R;
import cn.selnelix.app.bean.ImageBean;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.widget.ShowBigPicDialog;
import cn.brimetec.frame.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/** 
 * 图片类adapter 
 */
public class AddPicAdapter extends CommonAdapter<ImageBean>{
	private OnImgOpListener listener;
	private boolean canDelete;
	private boolean canClickPic = true;

	public AddPicAdapter(Context context, List<ImageBean> list) {
		super(context, list, R.layout.item_add_img);
	}

	public void setListener(OnImgOpListener listener) {
		this.listener = listener;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public void setCanClickPic(boolean canClickPic) {
		this.canClickPic = canClickPic;
	}

	@Override
	public void convertView(ViewHolder holder, final ImageBean bean, final int i) {
		if (bean == null)
			return;

		ImageView imgView = holder.getView(R.id.iv_img);
		ImageView imgDelete = holder.getView(R.id.iv_close);

		if (bean.getType() == 1){
			x.image().bind(imgView, bean.getImgurl(), new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.img_square_default)
					.setFailureDrawableId(R.mipmap.img_square_default).build());
			imgView.setBackgroundResource(R.color.color9);
			// Restores clickability that an add-button row bound earlier on this reused view may
			// have switched off.
			imgDelete.setClickable(true);
			imgView.setPadding(0, 0, 0, 0);
			imgDelete.setVisibility(canDelete? View.VISIBLE : View.GONE);
		}else if (bean.getType() == 2){
			imgView.setImageResource(R.mipmap.button_add);
			imgView.setBackgroundResource(R.color.color9);
			int padding = (int)UIUtils.getTargetSize(40, 0);
			imgView.setPadding(padding, padding, padding, padding);
			imgDelete.setVisibility(View.INVISIBLE);
			imgDelete.setClickable(false);
		}

		// In delete mode the tile shrinks to 144 and gets non-zero margins; otherwise it is 157
		// with all margins zero.
		if (canDelete){
			UIUtils.setViewLayoutParams(imgView, 144, 144, 1);
			UIUtils.setViewMargin(imgView, 0, 20, 20, 0, 1);
		}else{
			UIUtils.setViewLayoutParams(imgView, 157, 157, 1);
			UIUtils.setViewMargin(imgView, 0, 0, 0, 0, 1);
		}

		imgDelete.setOnClickListener(v -> {
			if (listener != null){
				listener.doDelete(bean, i);
			}
		});

		imgView.setOnClickListener(v -> {
			if (bean.getType() == 2){
				// The limit is checked against the whole item count, so with eight pictures and
				// one add tile in the list getCount() gives 9 and the toast shows instead of the
				// picker.
				if (getCount() >= 9){
					ToastUtil.show("最多只能有8个图片哦~");
				}else{
					showAddImg();
				}
			}else if (bean.getType() == 1){
				showImgList(getDatas(), i);
			}
		});
		// Has to come after setOnClickListener, which makes the view clickable again, so a false
		// canClickPic only holds when applied last.
		imgView.setClickable(canClickPic);
	}

	/**
	 * Only type 1 urls are collected, while pos is the adapter index handed to the dialog
	 * unchanged.
	 */
	private void showImgList(List<ImageBean> values, int pos){
		if (values == null)
			return;

		List<String> urls = new ArrayList<>();
		for (ImageBean bean : values){
			if (bean.getType() == 1) urls.add(bean.getImgurl());// 不含"添加"按钮
		}

		new ShowBigPicDialog(mContext).showPicDialog(urls, pos);
	}

	private void showAddImg(){
		if (listener != null){
			listener.callSelectImg();
		}
	}

	public interface OnImgOpListener {
		void doDelete(ImageBean value, int pos);
		void callSelectImg();
	}
}
