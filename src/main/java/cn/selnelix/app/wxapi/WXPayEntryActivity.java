/*
 * Receives WeChat open SDK callbacks for payment and forwards the outcome to the rest of the app
 * as a broadcast. The SDK is created with the app key and handed each incoming intent, which it
 * routes to onReq or onResp. For a payment response, a success, user cancel or general failure
 * code is broadcast under the same action with the code in "payResult", and the activity then
 * finishes.
 */
package cn.selnelix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.selnelix.app.general.Constant;
import cn.selnelix.app.util.LogUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("WXPayEntryActivity, onCreate ");
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_KEY);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step when the activity is reused for a
        // later callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.d("onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("onPayFinish, errCode = " + resp.errCode);
        LogUtil.d("调用了onResp");
        // Responses of other types are only logged, and the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LogUtil.d("tpye = pay—wx");
            Intent mIntent;
            // Codes other than these three send no broadcast, though the activity still finishes.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    LogUtil.d("wx errCode = 0， 支付成功");
                    mIntent = new Intent("cn.selnelix.app.activity.PayCourseActivity");
                    // Restricting the broadcast to this package keeps other apps from receiving
                    // the payment result.
                    mIntent.setPackage(getPackageName());
                    mIntent.putExtra("payResult", resp.errCode);
                    sendBroadcast(mIntent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    LogUtil.d("wx errCode = -2， 取消支付");
                    mIntent = new Intent("cn.selnelix.app.activity.PayCourseActivity");
                    mIntent.setPackage(getPackageName());
                    mIntent.putExtra("payResult", resp.errCode);
                    sendBroadcast(mIntent);
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    LogUtil.d("wx errCode = -1， 支付失败");
                    LogUtil.d("error str = " + resp.errStr);
                    mIntent = new Intent("cn.selnelix.app.activity.PayCourseActivity");
                    mIntent.setPackage(getPackageName());
                    mIntent.putExtra("payResult", resp.errCode);
                    sendBroadcast(mIntent);
                    break;
            }
            finish();
        }
    }

}
