package cn.selnelix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** What the tests share: waiting on the main looper, following started activities, and setting up doctors on the stand-in. */
public final class TestSupport {
    private static final OkHttpClient client = new OkHttpClient();

    private TestSupport() {
    }

    /** Runs the main looper (and the time it is waiting for) until the condition holds, failing after 10 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity and starts it as Android would. */
    public static <T extends Activity> T next(Class<T> cls) {
        Intent[] started = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A form POST straight to the backend stand-in, as a test's own setup. */
    public static JSONObject post(String api, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(Backend.start().baseUrl() + "api/" + api + ".do").post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a doctor through the stand-in's SMS and register calls; answers its id. */
    public static String registerDoctor(String phone, String password, String name) {
        post("sendsms", "xtag", phone, "ytag", "reg");
        JSONObject r = post("doctor-register", "doctor.username", phone, "doctor.password", password, "doctor.name", name,
                "xtag", Backend.start().smsCode(phone));
        return r.getJSONObject("value").getString("id");
    }
}
