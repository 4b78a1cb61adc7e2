/*
 * Searches doctors on the server by phone-style username or by name, lists each match with an
 * avatar, and sends a friend request through the Hyphenate chat client. searchContact posts the
 * query, fillData rebuilds the result rows, and each row's button calls addContact. addContact
 * rejects the current user and existing contacts, then runs the blocking request on a worker
 * thread and reports back on the UI thread.
 */
package cn.selnelix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selnelix.app.R;
import cn.selnelix.app.domain.User;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;
import cn.selnelix.app.hx.DemoHelper;
import cn.selnelix.app.util.LogUtil;
import cn.selnelix.app.util.PreferenceUtil;
import cn.selnelix.app.util.ToastUtil;
import cn.selnelix.app.util.Utils;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddContactActivity extends BaseActivity{
	private EditText editText;
	private LinearLayout ll_user;
	/**
	 * Holds the last searched text; it is only written, never read elsewhere in this class.
	 */
	private String toAddUsername;
	/**
	 * Created anew for each friend request and dismissed from the worker thread's UI callbacks.
	 */
	private ProgressDialog progressDialog;
	private Button searchBtn;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_add_contact);
		TextView mTextView = (TextView) findViewById(R.id.add_list_friends);
		editText = (EditText) findViewById(R.id.edit_note);
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
		searchBtn=(Button)findViewById(R.id.search);
		ll_user = (LinearLayout) findViewById(R.id.ll_user);

	}


  /**
   * 查询得到用户
   * 
   * @param v
   */
	public void searchContact(View v) {
		final String name = editText.getText().toString();
		String saveText = searchBtn.getText().toString();
		
		// Nothing happens unless the button still shows the search label.
		if (getString(R.string.button_search).equals(saveText)) {
			toAddUsername = name;
			if(TextUtils.isEmpty(name)) {
				new EaseAlertDialog(this, R.string.Please_enter_a_username).show();
				return;
			}
			Map<String,String> params =new HashMap<>();
			// Input made only of digits, e.g. "12345", is sent as doctor.username; anything else,
			// e.g. "abc123", goes as doctor.name.
			if(toAddUsername.matches("[0-9]+")){
				params.put("doctor.username", toAddUsername);
			}else{
				params.put("doctor.name", toAddUsername);
			}
			params.put("border","0");

			showDialog("正在查找...", true);
			MyHttpUtils.post("api/doctor-list.do", params, this, new MyCommonCallBack() {
				@Override
				public void onError(Call call, Exception e, int id) {
					dismissProgress();
					ToastUtil.show(e.getMessage());
				}

				@Override
				public void onResponse(HttpResponse response, int id) {
					// The dialog is dismissed before either branch, so it closes on success and on
					// failure.
					dismissProgress();
					if (response.isSuccess()){
						// The "values" parameter is parsed as a JSON array of User; fillData
						// handles a null result.
						List<User> userlist = JSON.parseArray(response.getParam("values"), User.class);
						fillData(userlist);
					}else {
						ToastUtil.show(response.getMessage());
					}
				}
			});
		}
	}

	private void fillData(List<User> user) {
		LogUtil.i("查询到的list的size："+(user == null ? 0 : user.size()));
		// Old rows are always cleared, so an empty or null result leaves the list blank.
		ll_user.removeAllViews();
		if (user != null && user.size() > 0) {
			for (final User u : user) {
				View userItem = View.inflate(this, R.layout.item_add_user, null);
				TextView name = (TextView) userItem.findViewById(R.id.name);
				ImageView headPic = (ImageView) userItem.findViewById(R.id.avatar);
				Button indicator = userItem.findViewById(R.id.indicator);

				RequestOptions signature = RequestOptions
						.signatureOf(new ObjectKey(PreferenceUtil.getInstance().getHeaderUrlSignature(u.getId())));
				Glide.with(this)
						.load(Utils.getHeaderUrl(u.getId()))
						.apply(signature)
						.into(headPic);

				name.setText(u.getName());
				// The numeric id is turned into a string and mapped to the chat username before
				// adding.
				indicator.setOnClickListener(v -> addContact(Utils.getHxUsername(u.getId()+"")));
				// Tapping the avatar opens the profile, passing the id as a String extra.
				headPic.setOnClickListener(v->startActivity(new Intent(AddContactActivity.this,UserInfoActivity.class).putExtra("id",String.valueOf(u.getId()))));

				ll_user.addView(userItem);
			}
		}
	}

	/**
	 * 添加contact
	 * 
	 * @param name
	 */
	public void addContact(final String name){
		// Compares against the logged-in chat user so people cannot add themselves.
		if(EMClient.getInstance().getCurrentUser().equals(name)){
			new EaseAlertDialog(this, R.string.not_add_myself).show();
			return;
		}

		// A blacklisted contact gets a different message from a plain existing friend; either way
		// no request is sent.
		if(DemoHelper.getInstance().getContactList().containsKey(name)){
		    //let the user know the contact already in your contact list
		    if(EMClient.getInstance().contactManager().getBlackListUsernames().contains(name)){
		    	new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
		        return;
		    }
			new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
			return;
		}
		
			progressDialog = new ProgressDialog(this);
			String stri = getResources().getString(R.string.Is_sending_a_request);
			progressDialog.setMessage(stri);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			
			// The contact request runs off the UI thread, and dialog or toast changes go back
			// through runOnUiThread.
			new Thread(new Runnable() {
				public void run() {
					
				    try {
				    	//demo use a hardcode reason here, you need let user to input if you like
						EMClient.getInstance().contactManager().addContact(name, "请求加您为好友");
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								String s1 = getResources().getString(R.string.send_successful);
								Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_LONG).show();
							}
						});
					} catch (final Exception e) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								String s2 = getResources().getString(R.string.Request_add_buddy_failure);
								// The failure text is followed directly by the exception message.
								Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
	}

    /**
     * 返回
     */
	public void back(View v) {
		// Invoked from the layout's back control; just closes the screen.
		finish();
	}

}
