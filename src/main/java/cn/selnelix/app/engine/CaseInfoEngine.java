/*
 * Requests case lists from the server. Each method posts its parameters through MyHttpUtils and
 * hands the reply to CaseListCallBack, which parses the values field into Case objects. It then
 * reports either the list or an error to the caller's DataCallBack. The tag is passed on to
 * MyHttpUtils unchanged.
 */
package cn.selnelix.app.engine;

import cn.selnelix.app.domain.Case;
import cn.selnelix.app.http.HttpResponse;
import cn.selnelix.app.http.MyCommonCallBack;
import cn.selnelix.app.http.MyHttpUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/** 病历相关的请求 */
public class CaseInfoEngine {

    /** 我的病历列表，border为"0"（第一页）或上一页最后一条病历的id */
    public void getMyCaseList(String border, DataCallBack<List<Case>> callBack, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", border);
        MyHttpUtils.post("api/case-list2.do", params, tag, new CaseListCallBack(callBack));
    }

    /** 群组（会诊）的病历列表 */
    public void getGroupCaseList(String groupId, String border, DataCallBack<List<Case>> callBack, Object tag) {
        Map<String, String> params = new HashMap<>();
        params.put("xtag", border);
        params.put("chat.huanxinId", groupId);
        MyHttpUtils.post("api/chat-case-list.do", params, tag, new CaseListCallBack(callBack));
    }

    private static class CaseListCallBack extends MyCommonCallBack {
        private final DataCallBack<List<Case>> callBack;

        CaseListCallBack(DataCallBack<List<Case>> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            callBack.onError(e);
        }

        @Override
        public void onResponse(HttpResponse response, int id) {
            if (response.isSuccess()) {
                // parseArray returns null when values is absent; an empty list replaces it, so
                // callers never receive null.
                List<Case> list = JSON.parseArray(response.getParam("values"), Case.class);
                callBack.doAfterRequest(list != null ? list : new ArrayList<Case>());
            } else {
                // A reply whose success flag is false becomes an Exception carrying the server
                // message, so callers handle transport and server failures alike through onError.
                callBack.onError(new Exception(response.getMessage()));
            }
        }
    }
}
