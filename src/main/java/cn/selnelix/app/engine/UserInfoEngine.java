/*
 * Fetches one doctor's profile: the id is posted to the doctor-show request, and the reply's value
 * field is parsed into a User with fastjson and handed to the DataCallBack. Transport errors and
 * unsuccessful replies both go to onError.
 */
package cn.selnelix.app.engine;

import cn.selnelix.app.domain.User;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/** 医生信息相关的请求 */
public class UserInfoEngine {

    /** 获取医生信息 */
    public void getUserInfo(String doctorId, final DataCallBack<User> callBack, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("doctor.id", doctorId);
        MyHttpUtils.post("api/doctor-show.do", params, tag, new MyCommonCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(HttpResponse response, int id) {
                if (response.isSuccess()) {
                    // Unlike the case lists, no null fallback is applied, so a missing value field
                    // reaches doAfterRequest as null.
                    callBack.doAfterRequest(JSON.parseObject(response.getParam("value"), User.class));
                } else {
                    callBack.onError(new Exception(response.getMessage()));
                }
            }
        });
    }
}
