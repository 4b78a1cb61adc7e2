/*
 * Shows a swipeable full-screen preview of picked images and lets the user toggle each one in or
 * out of a selection shared through the static Bimp.lists and Bimp.drr, up to a limit passed in
 * the launching intent. The "type" extra picks the source: "2" previews one passed item with only
 * confirm and cancel, "1" takes a passed list, and any other value reads
 * FileBrowseActivity.imageItems starting at a passed position. Page changes update the selection
 * mark, the title counter and the size label. On confirm, a background task turns the selected
 * entries into file paths or remote URLs, reusing or writing copies in the image cache, and
 * returns them as "cameras" with RESULT_OK.
 */
package cn.selnelix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.Bimp;
import cn.selnelix.app.domain.ImageItem;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.AlbumHelper;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.SDCardPath;
import cn.selnelix.app.util.SimpleImage;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.view.ZoomImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private MyOnClickListener myOnClickListener;
	/**
	 * Indexed by page, so destroyItem can remove exactly the view that instantiateItem added for
	 * that page.
	 */
	private ImageView[] mImageViews;
	private DisplayMetrics metrics;
	/**
	 * Start page as a decimal string; parsed with Integer.valueOf for the title and the ViewPager.
	 */
	private String position;

	private List<ImageItem> dataList;

	@BindView(R.id.viewpager)
	ViewPager viewpager;

	@BindView(R.id.tv_title)
	TextView tv_title;

	@BindView(R.id.iv_return)
	ImageView iv_return;

	@BindView(R.id.ll_bottom)
	LinearLayout ll_bottom;

	@BindView(R.id.tv_file_map_preview_cancel)
	TextView tv_file_map_preview_cancel;

	@BindView(R.id.iv_file_map_previvew)
	ImageView iv_file_map_previvew;

	@BindView(R.id.tv_ok)
	TextView tv_ok;

	@BindView(R.id.iv_file_map_original)
	ImageView iv_file_map_original;

	@BindView(R.id.tv_reiginal_size)
	TextView tv_reiginal_size;

	@BindView(R.id.pb)
	ProgressBar pb;
	/**
	 * Holds a whole number despite being a double, because showOriginalSize divides as integers
	 * before storing.
	 */
	private double size;

	// 实例化接口
	private TextCallback textcallback = null;
	public List<String> drr = new ArrayList<String>();
	public List<String> del = new ArrayList<String>();
	/**
	 * Index of the page now shown; set in onPageSelected and read by the selection toggle.
	 */
	private int type = 0;
	/**
	 * Whether the page now shown is in Bimp.lists; decides if a tap on the selection mark adds or
	 * removes it.
	 */
	private boolean booltype = true;

	/**
	 * Filled on the background thread in the confirm task and read in onPostExecute, which
	 * AsyncTask runs after doInBackground has returned.
	 */
	ArrayList<String> listPath = new ArrayList<String>();
	private int num = 0;
	private Intent intent = new Intent();

	private String imagetype;
	public int max;
	/**
	 * Count of images already selected, kept in step with adds and removes to Bimp.lists.
	 */
	private int picNum;
	private int maxNum = 0;
	private boolean compress = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_map_preview);
		ButterKnife.bind(this);
		init();
		setListener();
	}

	/**
	 * Must run after ButterKnife.bind, since it writes to the bound views and initView reads the
	 * pager.
	 */
	protected void init() {
		myOnClickListener = new MyOnClickListener();
		imagetype = getIntent().getStringExtra("type");
		picNum = getIntent().getIntExtra("picNum", 0);
		maxNum = getIntent().getIntExtra("maxNum", 0);
		compress = getIntent().getBooleanExtra("compress", true);

		// Single-item and list modes always start on page 0; the single item is shown alone, with
		// the selection mark and original-size controls hidden.
		if ("1".equals(imagetype) || "2".equals(imagetype)) {
			if (imagetype.equals("2")) {
				ImageItem path = (ImageItem) getIntent().getSerializableExtra("imagepath");

				dataList = new ArrayList<>();
				dataList.add(path);

				iv_file_map_previvew.setVisibility(View.GONE);
				tv_reiginal_size.setVisibility(View.GONE);
				iv_file_map_original.setVisibility(View.GONE);
				tv_file_map_preview_cancel.setVisibility(View.VISIBLE);
				tv_ok.setEnabled(true);
				tv_ok.setText("确认");
			} else {
				dataList = (List<ImageItem>) getIntent().getSerializableExtra(
						"dataList");
			}
			position = 0 + "";
		} else {
			position = getIntent().getStringExtra("position");
			// Shares the list object with FileBrowseActivity, so the isSelected flags set here are
			// seen there.
			dataList = FileBrowseActivity.imageItems;
		}
		initView();
		tv_title.setText(Integer.valueOf(position) + 1 + "/" + dataList.size());
		// The callback is set only outside single-item mode, where the selection mark is visible;
		// the toggle relies on it not being null.
		if (!imagetype.equals("2")) {
			this.setTextCallback(new TextCallback() {
				public void onListen(int count) {
					// The label is built from the picNum field; with zero picked, confirm is
					// disabled, e.g. "(0/9)确认".
					if (picNum == 0) {
						tv_ok.setEnabled(false);
						tv_ok.setText("(" + picNum + "/" + maxNum + ")确认");
					} else if (picNum > 0) {
						tv_ok.setEnabled(true);
						tv_ok.setText("(" + picNum + "/" + maxNum + ")确认");
					}
				}
			});
			// Called once at once so the confirm button matches the count passed in before any
			// tap.
			this.textcallback.onListen(picNum);
		}

	}

    protected void setListener() {
		iv_return.setOnClickListener(myOnClickListener);
		iv_file_map_previvew.setOnClickListener(myOnClickListener);
		tv_ok.setOnClickListener(myOnClickListener);
		iv_file_map_original.setOnClickListener(myOnClickListener);
		tv_file_map_preview_cancel.setOnClickListener(myOnClickListener);

	}

	private void initView() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mImageViews = new ImageView[dataList.size()];
		ViewPageAdapter adapter = new ViewPageAdapter();
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
		viewpager.setCurrentItem(Integer.valueOf(position));
		// The original-size flag is static on FileBrowseActivity, so its state carries between the
		// two screens and is read again when confirming.
		if (FileBrowseActivity.originalBool) {
			iv_file_map_original.setImageResource(R.mipmap.sel_old_yes);
			FileBrowseActivity.originalBool = true;
		} else {
			iv_file_map_original.setImageResource(R.mipmap.sel_old_no);
			FileBrowseActivity.originalBool = false;
		}
	}

	/**
	 * BitmapFactory.decodeFile returns null when the file can't be decoded, so callers get null on
	 * both that and an exception.
	 */
	public Bitmap StringtoBitmap(String Photo) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(Photo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	class ViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity is the right
			// match.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mImageViews[position]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ZoomImageView imageView = new ZoomImageView(PhotoActivity.this);
			imageView.setisHead(false);
			ImageItem imageItem = dataList.get(position);
			// 处理预览时其他图片出现取消的状态
			if (position == 0 && Bimp.lists.contains(imageItem.imagePath)) {

				iv_file_map_previvew.setImageResource(R.mipmap.sel_s_yes);
				booltype = true;
			}
			showOriginalSize(dataList.get(viewpager.getCurrentItem()));// 邻页也会在此加载，原图大小显示当前页的
			pb.setVisibility(View.GONE);
			String imagePath = imageItem.imagePath;
			// Glide loads asynchronously, so the progress bar is hidden before the image actually
			// appears.
			Glide.with(PhotoActivity.this).load(imagePath).into(imageView);
			mImageViews[position] = imageView;
			container.addView(imageView);
			return imageView;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Reads the shared selection so the mark reflects choices made on other pages or in the
		// browse screen.
		ImageItem imageItem = dataList.get(arg0);

		// 处理预览时其他图片出现取消的状态
		if (Bimp.lists.contains(imageItem.imagePath)) {
			iv_file_map_previvew.setImageResource(R.mipmap.sel_s_yes);
			booltype = true;
		} else {
			iv_file_map_previvew.setImageResource(R.mipmap.sel_s_no);
			booltype = false;
		}
		type = arg0;
		tv_title.setText(arg0 + 1 + "/" + dataList.size());
		showOriginalSize(imageItem);
	}

	/**
	 * Integer division truncates before conversion: 3,500,000 bytes gives 3500000/1024 = 3417,
	 * then 3417/1024 = 3, shown as "原图(3.0M)"; 512,000 bytes gives "原图(500.0KB)". The threshold is
	 * 1,048,576 bytes.
	 */
	private void showOriginalSize(ImageItem imageItem) {
		num = imageItem.getSize();
		if (num >= 1024 * 1024) {
			size = num / 1024 / 1024;
			tv_reiginal_size.setText("原图(" + size + "M)");
		} else {
			size = num / 1024;
			tv_reiginal_size.setText("原图(" + size + "KB)");
		}
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_ok:
					// Copying and compressing run off the main thread on the shared cached pool;
					// the result is delivered on the main thread.
					new AsyncTask<Void, Void, Integer>() {
						protected void onPreExecute() {

						}

						@Override
						protected Integer doInBackground(Void... params) {
							// Iterates by index over Bimp.lists while bounding by Bimp.drr's size,
							// so the two must hold the same paths; lists supplies the order.
							for (int i = 0; i < Bimp.drr.size(); i++) {
								String path = Bimp.lists.get(i);
								ImageItem imageItem = Bimp.drr.get(path);
								// 复制原图到手机的其他文件夹下
								if (FileBrowseActivity.originalBool) {
									// The cache name comes from the source path's hash code, so
									// the same picture reuses an earlier copy instead of copying
									// again.
									String pathOrignal = SDCardPath.getImageCachePath(getApplicationContext()) + "/" + imageItem.imagePath.hashCode() + "ORIGINAL";
									LogUtil.i("原图");
									if (new File(pathOrignal).exists()) {
										listPath.add(pathOrignal);
									} else {
										SimpleImage.saveFile2File(imageItem.imagePath, pathOrignal);
										listPath.add(pathOrignal);
									}
								} else {
									// 无需复制原图
									if (Pattern.compile("http://").matcher(imageItem.imagePath).find()) {
										listPath.add(imageItem.imagePath);
									} else {
										String pathSdCard = SDCardPath.getImageCachePath(getApplicationContext()) + "/" + imageItem.imagePath.hashCode();
										LogUtil.i("相册选择的图片的原始地址：" + imageItem.imagePath);
										LogUtil.i("相册选择的图片压缩文件的文件名：" + pathSdCard);
										if (new File(pathSdCard).exists()) {
											listPath.add(pathSdCard);
										} else if (compress) {
											Bitmap b = SimpleImage.getImageThumbnail(imageItem.imagePath, 800, 800);
											if (b == null) {
												// An image whose thumbnail can't be decoded is left
												// out of the result rather than failing the whole
												// batch.
												continue;
											}
											// Only a non-empty, non-"0" orientation is applied,
											// e.g. "90" rotates the thumbnail before it is saved.
											if (imageItem.orientation != null && !imageItem.orientation.equals("0") && !imageItem.orientation.equals("")) {
												b = AlbumHelper.getBitmap(Integer.parseInt(imageItem.orientation) + "", b);
											}
											File f = SimpleImage.saveBitmap2file(b, pathSdCard);
											LogUtil.d("ImageGridActivity", f.getPath() + "");
											listPath.add(f.getPath());
										} else {
											File f = SimpleImage.saveCompressFile(imageItem.imagePath, pathSdCard, 800, 800);
											if (f != null) {
												listPath.add(f.getPath());
											}
										}

									}
								}
							}
							// The task returns 1 in every case, so onPostExecute always sets the
							// result and closes the screen.
							return 1;
						}

						protected void onPostExecute(Integer result) {
							if (result == 1) {
								intent.putExtra("cameras", listPath);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}.executeOnExecutor(Constant.newCachedThreadPool);
					break;

				// Discards the whole shared selection, not just this preview's, and closes without
				// setting a result.
				case R.id.tv_file_map_preview_cancel:
					Bimp.lists.clear();
					Bimp.drr.clear();
					finish();
					break;
				case R.id.iv_file_map_original:
					// Only flips the shared flag and icon; the flag takes effect when confirm
					// builds the paths.
					if (FileBrowseActivity.originalBool) {
						iv_file_map_original.setImageResource(R.mipmap.sel_old_no);
						FileBrowseActivity.originalBool = false;
					} else {
						iv_file_map_original.setImageResource(R.mipmap.sel_old_yes);
						FileBrowseActivity.originalBool = true;
					}
					break;
				case R.id.iv_file_map_previvew:
					ImageItem imageItem = dataList.get(type);
					String pathMap = imageItem.imagePath;
					// At the limit only removal is allowed, e.g. with maxNum 9 and picNum 9,
					// tapping an unselected image just shows a toast. If maxNum stays at its
					// default 0 and nothing is picked, this branch is also taken, so nothing can
					// be added.
					if (picNum == maxNum) {
						if (booltype) {
							// 已经选择过该图片
							Bimp.lists.remove(pathMap);
							Bimp.drr.remove(pathMap);
							picNum--;
							iv_file_map_previvew.setImageResource(R.mipmap.sel_s_no);
							textcallback.onListen(picNum);
							booltype = false;
							imageItem.isSelected = false;
						} else {
							// 还没有选择改图片
							ToastUtil.show("您最多只能选" + maxNum + "张图片哦~");
						}
						iv_file_map_previvew.setImageResource(R.mipmap.sel_s_no);
						break;
					}
					// Below the limit the tap toggles: both shared collections, the count, the
					// button label and the item's isSelected flag change together so they stay
					// consistent.
					if (booltype) {
						// 已经选择过该图片
						Bimp.lists.remove(pathMap);
						Bimp.drr.remove(pathMap);
						picNum--;
						iv_file_map_previvew.setImageResource(R.mipmap.sel_s_no);
						textcallback.onListen(picNum);
						booltype = false;
						imageItem.isSelected = false;
					} else {
						// 还没有选择改图片
						Bimp.lists.add(pathMap);
						Bimp.drr.put(pathMap, imageItem);
						picNum++;
						iv_file_map_previvew.setImageResource(R.mipmap.sel_s_yes);
						textcallback.onListen(picNum);
						booltype = true;
						imageItem.isSelected = true;
					}
					break;
				case R.id.iv_return:
					// In single-item mode leaving clears the shared selection; otherwise the
					// caller receives result code 300 with an empty intent.
					if (imagetype.equals("2")) {
						Bimp.lists.clear();
						Bimp.drr.clear();
						finish();
					} else {
						setResult(300, new Intent());
						finish();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here; it mirrors the return button's two exits.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		if (imagetype.equals("2")) {
			Bimp.lists.clear();
			Bimp.drr.clear();
			finish();
		} else {
			setResult(300, new Intent());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
