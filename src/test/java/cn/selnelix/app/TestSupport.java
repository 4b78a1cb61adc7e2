package cn.selnelix.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.selnelix.app.activity.LoginActivity;
import cn.selnelix.app.activity.MainActivity;
import cn.selnelix.app.util.PreferenceUtil;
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
        // The condition is checked before the looper runs, so a condition that already holds
        // returns at once. The 10 s limit is wall-clock time.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idle runs the main-thread tasks that are due. The sleep lets background threads,
            // such as network calls, make progress.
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
        return start(cls).get();
    }

    /** The same, answering its controller (to pause, resume or hand a result back later). */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup();
    }

    /** Waits for the app to start this activity: answers the intent it was started with. */
    public static Intent started(Class<?> cls) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] started = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            Intent i;
            // Started intents are drained in order. Intents for other classes are consumed and
            // dropped, so a later started() for them will not find them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        // Unlike type, a click also idles the main looper, so work the click posted has run before
        // the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All visible texts under a view, one string. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Views that are not VISIBLE are skipped together with their subtree. Each text is
        // followed by '|': "AB" gives "AB|", and an empty text gives "|".
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView) {
                out.append(((TextView) v).getText()).append('|');
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    /** The page an app's WebView shows: the URL it loaded last, fetched from the stand-in with the headers it sent. */
    public static String webPage(WebView wv) {
        ShadowWebView shown = shadowOf(wv);
        Request.Builder get = new Request.Builder().url(shown.getLastLoadedUrl());
        shown.getLastAdditionalHttpHeaders().forEach(get::header);
        try (Response page = client.newCall(get.build()).execute()) {
            if (page.code() != 200) {
                fail(shown.getLastLoadedUrl() + " answered " + page.code());
            }
            return page.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A form POST straight to the backend stand-in, as a test's own setup or check. */
    public static JSONObject post(String api, String... keyValues) {
        return postAs(null, null, api, keyValues);
    }

    /** The same, with the session headers the app sends once logged in. */
    public static JSONObject postAs(String uid, String token, String api, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        // keyValues alternate key and value. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // For example, api "course-list" posts to baseUrl + "api/course-list.do".
        Request.Builder request = new Request.Builder().url(Backend.start().baseUrl() + "api/" + api + ".do").post(form.build());
        // The session headers are added only when a token is given. The uid is sent as passed,
        // null included.
        if (token != null) {
            request.header("x-header-uid", uid).header("x-header-token", token);
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // The body is parsed as JSON whatever the HTTP status.
            return JSON.parseObject(response.body().string());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Agreed on an earlier start, then logged in with the password: answers the main screen. */
    public static MainActivity loginAsNewDoctor(String phone, String password, String name) {
        PreferenceUtil.getInstance().saveAgreement(true);
        MyApplication.initAllThird();
        registerDoctor(phone, password, name);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.btn_next);
        return next(MainActivity.class);
    }

    /** A phone number no doctor on the stand-in has yet (the stand-in lives as long as the JVM). */
    public static String newPhone() {
        // For example, nanoTime % 10^9 = 42 gives "13000000042": always 11 digits starting with
        // "13". The value repeats every second of nanoTime.
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** Registers a doctor through the stand-in's SMS and register calls; answers its id. */
    public static String registerDoctor(String phone, String password, String name) {
        post("sendsms", "xtag", phone, "ytag", "reg");
        JSONObject r = post("doctor-register", "doctor.username", phone, "doctor.password", password, "doctor.name", name,
                "xtag", Backend.start().smsCode(phone));
        // The register answer carries the new doctor under value.id.
        return r.getJSONObject("value").getString("id");
    }
}
