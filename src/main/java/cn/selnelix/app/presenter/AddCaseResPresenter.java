/*
 * Adds one resource (text, pictures, video or audio) to a case by uploading its files one at a
 * time, then saving a record that references the returned URLs. Each saveCaseRes overload
 * validates its input, stores it in fields, sets isSending and calls commitCase. commitCase works
 * as a step function: it starts the next missing upload and returns, and each upload callback
 * calls it again until every file has a server URL. Then it posts the resource. A failed upload
 * clears isSending through uploadFailed, which stops the chain.
 */
package cn.selnelix.app.presenter;

import android.text.TextUtils;

import cn.selnelix.app.contract.AddCaseResContract;
import cn.selnelix.app.domain.CaseResource;
import cn.selnelix.app.general.Constant;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.ToastUtil;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddCaseResPresenter implements AddCaseResContract.Presenter {
	AddCaseResContract.View mView;
	private String mTitle;
	private String mContent;
	private String avUrl;
	private String mediaTime;
	private String thumUrl;
	private String mVideoPath;
	private String mAudioPath;
	private String mVideoThum;
	private List<String> mPictureList;
	/**
	 * Maps each local picture path to the URL returned by its upload; a path with no entry still
	 * needs uploading.
	 */
	private Map<String, String> urls;
	/**
	 * Counts uploads in flight: each send method increments it, and its callbacks decrement it
	 * before calling commitCase.
	 */
	private int currentSendFileNum;
	boolean isSending;
	
	public AddCaseResPresenter(AddCaseResContract.View v){
		mView = v;
		v.setPresenter(this);
		urls = new HashMap<String, String>();
	}

	@Override
	public void start() {
	}

	@Override
	public void saveCaseRes(String caseid, String title, String content,
			List<String> pictureList) {
		// A title is required, plus either text content or at least one picture.
		if (TextUtils.isEmpty(title) || (TextUtils.isEmpty(content)&&(pictureList == null || pictureList.size() == 0))) {
			ToastUtil.show("请填写所有选项");
			return;
		}
		isSending = true;
		currentSendFileNum = 0;
		mPictureList = pictureList;
		mTitle = title;
		mContent = content;
		mCaseId = caseid;
		mView.showDialog("正在添加...", true);
		commitCase();
	}

	@Override
	public void saveCaseRes(String caseid, String title, String mediaPath,
			String medieThum, String mediaTime) {
		if (TextUtils.isEmpty(title)) {
			ToastUtil.show("请填写所有选项");
			return;
		}
		currentSendFileNum = 0;
		isSending = true;
		mTitle = title;
		mVideoPath = mediaPath;
		mVideoThum = medieThum;
		this.mediaTime = mediaTime;
		mCaseId = caseid;
		mView.showDialog("正在添加...", true);
		commitCase();
	}

	@Override
	public void saveCaseRes(String caseid, String title, String audioPath,
			String mediaTime) {
		if (TextUtils.isEmpty(title)) {
			ToastUtil.show("请填写所有选项");
			return;
		}
		currentSendFileNum = 0;
		isSending = true;
		mTitle = title;
		mAudioPath = audioPath;
		this.mediaTime = mediaTime;
		mCaseId = caseid;
		mView.showDialog("正在添加...", true);
		commitCase();
	}
	private void sendThumb(String path) {
		currentSendFileNum++;
		File nowFile = new File(path);
		LogUtil.i("开始上传文件："+path);
		OkHttpUtils.getInstance();
		// Uploads the file as a multipart field named file directly through OkHttpUtils, so none
		// of the MyHttpUtils headers and no tag are attached.
		OkHttpUtils.post().
			addFile("file", nowFile.getName(), nowFile).
			url(Constant.BaseUrl+ "api/file-upload.do").
			build().
			execute(new MyCommonCallBack() {
				
				@Override
				public void onError(Call call, Exception e, int id) {
					currentSendFileNum--;
					uploadFailed(e.getMessage());
				}
				
				@Override
				public void onResponse(HttpResponse response, int id) {
					currentSendFileNum--;
					if (!response.isSuccess()) {
						uploadFailed(response.getMessage());
						return;
					}
					LogUtil.i("文件上传成功后返回的url："+response.getParam("value"));
					// The thumbnail URL is kept apart from avUrl and is later sent as
					// res.thumbpath.
					thumUrl = response.getParam("value");
					commitCase();
				}
			});
	}
	private void sendMedia(String mediaPath) {
		currentSendFileNum++;
		File nowFile = new File(mediaPath);
		LogUtil.i("开始上传文件："+mediaPath);
		OkHttpUtils.getInstance();
		OkHttpUtils.post().
			addFile("file", nowFile.getName(), nowFile).
			url(Constant.BaseUrl+ "api/file-upload.do").
			build().
			execute(new MyCommonCallBack() {
				
				@Override
				public void onError(Call call, Exception e, int id) {
					currentSendFileNum--;
					uploadFailed(e.getMessage());
				}
				
				@Override
				public void onResponse(HttpResponse response, int id) {
					currentSendFileNum--;
					if (!response.isSuccess()) {
						uploadFailed(response.getMessage());
						return;
					}
					LogUtil.i("文件上传成功后返回的url："+response.getParam("value"));
					avUrl = response.getParam("value");
					commitCase();
				}
			});
	}
	/**
	 * The local path doubles as the key into urls, which is why it is final: the callback needs
	 * it.
	 */
	private void sendPic(final String url) {
		currentSendFileNum++;
		File nowFile = new File(url);
		LogUtil.i("开始上传文件："+url);
		OkHttpUtils.getInstance();
		OkHttpUtils.post().
			addFile("file", nowFile.getName(), nowFile).
			url(Constant.BaseUrl+ "api/file-upload.do").
			build().
			execute(new MyCommonCallBack() {
				
				@Override
				public void onError(Call call, Exception e, int id) {
					currentSendFileNum--;
					uploadFailed(e.getMessage());
				}
				
				@Override
				public void onResponse(HttpResponse response, int id) {
					currentSendFileNum--;
					if (!response.isSuccess()) {
						uploadFailed(response.getMessage());
						return;
					}
					LogUtil.i("文件上传成功后返回的url："+response.getParam("value"));
					urls.put(url,  response.getParam("value"));
					commitCase();
				}
			});
	}
	/**
	 * Ends the current save, so later commitCase calls do nothing until a saveCaseRes overload
	 * sets isSending again.
	 */
	private void uploadFailed(String msg) {
		isSending = false;
		ToastUtil.show(msg);
		mView.dismissProgress();
	}
	private String mCaseId;
	private void commitCase() {
		// Returns without action after a failed upload, or when no save is in progress.
		if (!isSending) {
			return ;
		}
		// Waits while an upload is running, because that upload's callback calls back here when it
		// finishes.
		if (currentSendFileNum > 0) {
			return;
		}
		// Uploads go in this order: pictures in list order, then the video file, then its
		// thumbnail, then the audio file, with only one upload started per call.
		if (mPictureList!=null)
		for (String url : mPictureList) {
			if (TextUtils.isEmpty(urls.get(url))) {
				sendPic(url);
				return;
			}
		}
		if (!TextUtils.isEmpty(mVideoPath)) {
			if (TextUtils.isEmpty(avUrl)) {
				sendMedia(mVideoPath);
				return;
			}
			if (TextUtils.isEmpty(thumUrl)) {
				sendThumb(mVideoThum);
				return;
			}
		}
		if (!TextUtils.isEmpty(mAudioPath)) {
			if (TextUtils.isEmpty(avUrl)) {
				sendMedia(mAudioPath);
				return;
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("res.caseId", mCaseId);
		
		// Type priority is audio, then video, then non-empty text, then pictures, so text content
		// takes precedence over any pictures.
		String type = "txt";
		if (!TextUtils.isEmpty(mAudioPath)) {
			//音频
			params.put("res.seconds", mediaTime);
			type = "audio";
		}else if (!TextUtils.isEmpty(mVideoPath)) {
			//视频
			params.put("res.thumbpath", thumUrl);
			params.put("res.seconds", mediaTime);
			type = "video";
		}else if (!TextUtils.isEmpty(mContent)) {
			//纯文本
			params.put("res.description", mContent);
			type="txt";
		}else{
			//图片
			StringBuilder url = new StringBuilder();
			if (mPictureList!=null&&mPictureList.size()>0) {
				for (String path : mPictureList) {
					String item = urls.get(path);
					// Each URL gets a leading comma that substring(1) strips; for example, URLs u1
					// and u2 give u1,u2.
					url.append(",").append(item);
				}
				params.put("res.urls",url.substring(1));
			}
			type="pic";
		}
		params.put("res.type", type);
		params.put("res.title", mTitle);
		// A video or audio URL is written last, so it fills res.urls for media resources.
		if (!TextUtils.isEmpty(avUrl)) {
			params.put("res.urls", avUrl);
		}
		final String finalType = type;
		MyHttpUtils.post("api/case-resource-save.do", params,mView, new MyCommonCallBack() {
			
			@Override
			public void onResponse(HttpResponse response, int id) {
				mView.dismissProgress();
				if (response.isSuccess()) {
					ToastUtil.show("添加成功");
					CaseResource resource = new CaseResource();
					// The new resource id is read from the value object in the response JSON.
					resource.setId(response.getResponseJson().getJSONObject("value").getIntValue("id"));
					resource.setType(finalType);
					resource.setTitle(mTitle);
					resource.setDescription(mContent);
					resource.setUrls(params.get("res.urls"));
					if (!TextUtils.isEmpty(mediaTime)) {
						// mediaTime must hold an integer here, since Integer.valueOf throws on any
						// other text.
						resource.setSeconds(Integer.valueOf(mediaTime));
					}
					resource.setThumbpath(thumUrl);
					mView.goback(resource);
				}else{
					ToastUtil.show(response.getMessage());
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtil.show(e.getMessage());
				mView.dismissProgress();
			}
		});
	}

}
