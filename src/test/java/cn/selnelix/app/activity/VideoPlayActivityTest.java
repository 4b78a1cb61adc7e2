/*
 * Uploads a small byte payload to the server's upload endpoint, then starts VideoPlayActivity
 * directly with its "url" extra naming the uploaded file. The test checks that the VideoView was
 * given that path and that the server returns the same bytes. It also checks that preparing starts
 * playback, pausing the activity pauses the video, and the return button finishes the activity.
 * Playback states are read from Robolectric's VideoView shadow, which records calls instead of
 * playing.
 */
package cn.selnelix.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.charset.StandardCharsets;

import cn.selnelix.app.AppTestRunner;
import cn.selnelix.app.R;
import cn.selnelix.app.TestSupport;
import cn.selnelix.app.general.Constant;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** VideoPlayActivity, which nothing starts: started by the intent extra its code reads, with a video the stand-in serves. */
@RunWith(AppTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * One plain OkHttp client is used for both the upload and the fetch, separate from any client
     * the app configures.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Posts the bytes as a multipart "file" part named clip.mp4 and returns the "value" string
     * from the JSON reply, which is used as a path under BaseImgUrl. Try-with-resources closes the
     * response after the body is read.
     */
    private String upload(byte[] video) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "clip.mp4", RequestBody.create(MediaType.get("video/mp4"), video)).build();
        Request request = new Request.Builder().url(Constant.BaseUrl + "api/file-upload.do").post(body).build();
        try (Response r = client.newCall(request).execute()) {
            return JSON.parseObject(r.body().string()).getString("value");
        }
    }

    @Test
    public void playsTheServedVideoItsIntentNamesWithItsControls() throws Exception {
        // ISO-8859-1 turns each char below 256 into exactly one byte, so the array matches the
        // literal char for char.
        byte[] video = "\0\0\0\030ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.ISO_8859_1);
        String url = Constant.BaseImgUrl + upload(video);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("url", url)).setup();
        VideoPlayActivity activity = controller.get();
        ShadowVideoView player = shadowOf((VideoView) activity.findViewById(R.id.video));

        assertEquals(url, player.getVideoPath());
        try (Response served = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(video, served.body().bytes());
        }
        // The shadow never prepares by itself, so the listener is fired by hand. Because null is
        // passed as the player, the activity's listener must not touch its MediaPlayer argument.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Driving the lifecycle through the controller checks that onPause pauses the video.
        // Resuming first means the return button is tested on a running activity.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        controller.resume();
        TestSupport.click(activity, R.id.bt_return);
        assertTrue(activity.isFinishing());
    }
}
