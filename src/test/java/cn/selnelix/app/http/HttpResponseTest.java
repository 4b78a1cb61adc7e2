/*
 * Tests how HttpResponse.init reads a JSON envelope. Only code "200" counts as success; msg is
 * read by getMessage, other top-level keys through getParam, and the whole object through
 * getResponseJson. An empty or non-JSON body reads as empty strings with a non-null JSON object
 * and keeps the raw text. It runs with a plain Application rather than the app's test runner.
 */
package cn.selnelix.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpResponseTest {

    @Test
    public void onlyCode200IsSuccessAndFieldsAreReadFromTheEnvelope() {
        HttpResponse ok = new HttpResponse();
        ok.init("{\"code\":\"200\",\"msg\":\"成功\",\"token\":\"t1\",\"value\":{\"id\":\"7\"}}");
        assertTrue(ok.isSuccess());
        assertEquals("成功", ok.getMessage());
        assertEquals("t1", ok.getParam("token"));
        assertEquals("7", ok.getResponseJson().getJSONObject("value").getString("id"));

        HttpResponse refused = new HttpResponse();
        refused.init("{\"code\":\"500\",\"msg\":\"密码错误\"}");
        assertFalse(refused.isSuccess());
        assertEquals("500", refused.getCode());
        assertEquals("密码错误", refused.getMessage());
    }

    @Test
    public void emptyOrBrokenBodyIsNotSuccessAndReadsAsEmpty() {
        HttpResponse empty = new HttpResponse();
        empty.init("");
        assertFalse(empty.isSuccess());
        assertEquals("", empty.getCode());
        // A missing key reads as "" rather than null.
        assertEquals("", empty.getParam("value"));
        assertNotNull(empty.getResponseJson());

        HttpResponse broken = new HttpResponse();
        broken.init("<html>502 Bad Gateway</html>");
        assertFalse(broken.isSuccess());
        assertEquals("", broken.getMessage());
        // The unparsed body is still returned as it came.
        assertEquals("<html>502 Bad Gateway</html>", broken.getResponse());
    }
}
