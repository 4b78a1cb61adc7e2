/*
 * Drives the HttpManager singleton end to end against the backend the runner starts. Each test
 * builds a Retrofit call from Api, hands it to toSubscribe with a Recorder, then pumps the main
 * looper through TestSupport.waitUntil until something arrives. The @Before create() points the
 * manager at Constant.BaseUrl with a verifier that accepts only code 200, so any other server code
 * counts as refused.
 */
package cn.brimetec.frame.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import cn.brimetec.frame.network.bean.RetrofitParams;
import cn.brimetec.frame.network.exception.ServerResultException;
import cn.brimetec.frame.network.interfaces.ICodeVerify;
import cn.brimetec.frame.network.interfaces.IHttpCallback;
import cn.brimetec.frame.network.interfaces.IHttpCancelListener;
import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.general.Constant;
import okhttp3.Headers;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The framework's HTTP client as a caller uses it, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class HttpManagerTest {
    /**
     * Its field names match the keys of each entry in the served values list; the first test
     * compares title.
     */
    public static class Course {
        int id;
        String title;
    }

    interface Api {
        @FormUrlEncoded
        @POST("api/course-list.do")
        Call<HttpResult<List<Course>>> courseList(@Field("c.category") String category);

        @POST("api/doctor-show.do")
        Call<HttpResult<Object>> doctorShow();

        /**
         * Same form as courseList but without the .do suffix, so the server answers with an HTTP
         * error status.
         */
        @FormUrlEncoded
        @POST("api/course-list")
        Call<HttpResult<List<Course>>> notAnApi(@Field("c.category") String category);
    }

    /** Records what reaches the callback, and on which thread. */
    static class Recorder<T> implements IHttpCallback<T> {
        /**
         * Holds success, error and complete in arrival order; onStart is kept apart in
         * startThread, so onStart alone leaves events empty, which the cancel test depends on.
         */
        final List<String> events = new ArrayList<>();
        T data;
        Thread thread;
        Thread startThread;

        @Override
        public void onStart() {
            startThread = Thread.currentThread();
        }

        @Override
        public void onSuccess(T data, Headers headers) {
            this.data = data;
            thread = Thread.currentThread();
            events.add("success");
        }

        @Override
        public void onError(int code, String msg) {
            thread = Thread.currentThread();
            events.add("error " + code + " " + msg);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ICodeVerify accepts200 = new ICodeVerify() {
        @Override
        public boolean checkValid(int code) {
            return code == 200;
        }

        @Override
        public String formatCodeMessage(int code, String msg) {
            // Passes the server's message through unchanged, which the refused-code test expects
            // in both the callback and the toast.
            return msg;
        }
    };
    private HttpManager manager;

    @Before
    public void createdOnTheStandIn() {
        manager = HttpManager.getInstance();
        manager.create(Constant.BaseUrl, accepts200, new RetrofitParams());
    }

    @Test
    public void theAnswersValueReachesTheCallbackOnTheMainThread() {
        Recorder<List<Course>> callback = new Recorder<>();
        manager.toSubscribe(manager.getApiService(Api.class).courseList("1"), context, callback);
        TestSupport.waitUntil("the answer", () -> !callback.events.isEmpty());

        // Fetches the same list straight from the backend to compare with; getJSONObject(0) needs
        // category 1 to serve at least one course.
        JSONArray served = TestSupport.post("course-list", "c.category", "1").getJSONArray("values");
        assertEquals(served.size(), callback.data.size());
        assertEquals(served.getJSONObject(0).getString("title"), callback.data.get(0).title);
        // Both onStart and onSuccess must run on the main looper's thread, not on a network
        // thread.
        assertSame(Looper.getMainLooper().getThread(), callback.thread);
        assertSame(Looper.getMainLooper().getThread(), callback.startThread);
    }

    @Test
    public void anHttpErrorStatusReachesTheErrorAsANetworkError() {
        Recorder<List<Course>> callback = new Recorder<>();
        manager.toSubscribe(manager.getApiService(Api.class).notAnApi("1"), context, callback);
        TestSupport.waitUntil("the error", () -> !callback.events.isEmpty());

        assertEquals("error -103 网络错误,请检查网络后再试~", callback.events.get(0));
    }

    @Test
    public void aRefusedCodeReachesTheErrorAsServerResultWithTheServersMessage() {
        Recorder<Object> callback = new Recorder<>();
        List<Throwable> errors = new ArrayList<>();
        // The subclass captures the raw Throwable before super.onError passes it on. The wait
        // below ends once errors is filled, so the callback must already have been reached within
        // super.onError.
        manager.toSubscribe(manager.getApiService(Api.class).doctorShow(), new HttpSubscriber<Object>(context, callback) {
            @Override
            public void onError(Throwable e) {
                errors.add(e);
                super.onError(e);
            }
        });
        TestSupport.waitUntil("the error", () -> !errors.isEmpty());

        assertTrue(errors.get(0) instanceof ServerResultException);
        assertEquals("error 401 登录已失效，请重新登录", callback.events.get(0));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedConnectionReachesTheErrorAsConnectFailure() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Calling create() again re-points the singleton, replacing the @Before configuration.
        manager.create("http://127.0.0.1:" + closedPort + "/", accepts200, new RetrofitParams());
        Recorder<List<Course>> callback = new Recorder<>();
        manager.toSubscribe(manager.getApiService(Api.class).courseList("1"), context, callback);
        TestSupport.waitUntil("the error", () -> !callback.events.isEmpty());

        assertEquals("error -104 连接服务器失败~", callback.events.get(0));
        assertSame(Looper.getMainLooper().getThread(), callback.thread);
    }

    @Test
    public void cancellingStopsTheDelivery() throws Exception {
        Recorder<List<Course>> callback = new Recorder<>();
        Call<HttpResult<List<Course>>> call = manager.getApiService(Api.class).courseList("1");
        IHttpCancelListener request = manager.toSubscribe(call, context, callback);
        request.onCancel();

        // After the call reports cancelled, half a second and a main-looper drain give any
        // already-posted delivery the chance to run; events must still be empty, with no complete
        // either.
        TestSupport.waitUntil("the call cancelled", call::isCanceled);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(new ArrayList<String>(), callback.events);
    }
}
