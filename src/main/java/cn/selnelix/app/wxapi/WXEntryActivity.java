/*
 * Receives results from the WeChat SDK and broadcasts them to the app's own screens. The app-wide
 * IWXAPI parses the launching or new intent and calls back onResp. onResp picks an action from the
 * response type, attaches an outcome code, sends the broadcast and finishes. If the SDK cannot
 * handle the intent, the activity finishes at once without any response.
 */
package cn.selnelix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.selnelix.app.MyApplication;
import cn.selnelix.app.util.LogUtil;
import cn.brimetec.frame.utils.LogUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = MyApplication.getWxapi();
        boolean handleIntent;
        // On success the activity stays open until onResp calls finish.
        if (!(handleIntent = api.handleIntent(getIntent(), this))) {
            LogUtil.d("onCreate: " + handleIntent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled when the activity is reused.
        setIntent(intent);
        MyApplication.getWxapi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("WXEntryActivity  调用了onResp" );
        LogUtils.d("resp.getType() =  " + resp.getType());
        //定制一个广播
        Intent mIntent = new Intent();
        mIntent.setPackage(getPackageName());
        // Setting the login action early means a failed or cancelled authorization still reaches
        // the login receiver, because those branches set an action only for share responses.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            mIntent.setAction("cn.selnelix.app.ui.LoginActivity.wechatLogin");
        }
        // Error codes outside the listed cases broadcast nothing, and the activity still finishes
        // below. Receivers tell the outcomes apart by the wx_action_result value, which differs
        // for each case.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                int tpye = resp.getType();
                // A success of any other type keeps the action set above, which means none for
                // types other than auth.
                if (tpye == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    LogUtils.d("tpye = 分享");
                    LogUtils.d("wx errCode = 0");
                    mIntent.setAction("cn.selnelix.app.ui.ShareActivity.doShare");
                } else if (tpye == ConstantsAPI.COMMAND_SENDAUTH) {
                    LogUtils.d("tpye = 发送三方授权");
                    // The cast depends on the type check above, and the auth code travels as the
                    // wx_auth_code extra.
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    LogUtils.d("authResp.code = " + authResp.code);
                    mIntent.setAction("cn.selnelix.app.ui.LoginActivity.wechatLogin");
                    mIntent.putExtra("wx_auth_code", authResp.code);
                }
                mIntent.putExtra("wx_action_result", 22);
                broadcast(mIntent);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_BAN:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    mIntent.setAction("cn.selnelix.app.ui.ShareActivity.doShare");
                }
                mIntent.putExtra("wx_action_result", 23);
                broadcast(mIntent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    mIntent.setAction("cn.selnelix.app.ui.ShareActivity.doShare");
                }
                mIntent.putExtra("wx_action_result", 33);
                broadcast(mIntent);
                break;
        }
        finish();
    }

    /** 微信登录的结果只在本应用内广播（LoginActivity 在本地接收），别的应用收不到也冒充不了 */
    private void broadcast(Intent intent) {
        // Login results go through LocalBroadcastManager to receivers registered with it in this
        // process. Share results use a normal broadcast limited to this package by setPackage.
        if ("cn.selnelix.app.ui.LoginActivity.wechatLogin".equals(intent.getAction())) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            sendBroadcast(intent);
        }
    }
}
