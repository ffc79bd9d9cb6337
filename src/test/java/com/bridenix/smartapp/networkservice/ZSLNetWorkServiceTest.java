/*
 * Runs the network service's requests against local HTTP servers and checks which listener
 * callback fires, and with what value. A request reports back only through the listener, which
 * fills the shared result array that awaitResult polls. answering serves one fixed reply on a free
 * port and points the service at it. failureFrom wraps one request to such a server and always
 * stops that server afterwards. ZSLJsonCallback is also given okhttp3 responses built in memory,
 * with no server involved.
 */
package com.bridenix.smartapp.networkservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bridenix.smartapp.AppTestBase;
import com.bridenix.smartapp.common.ZSLConnectSP;
import com.bridenix.smartapp.common.ZSLContants;
import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;
import com.bridenix.smartapp.networkservice.model.response.GuideImageResponse;
import com.bridenix.smartapp.networkservice.model.response.LoginResponse;
import com.bridenix.smartapp.networkservice.networkCallback.ZSLJsonCallback;
import com.bridenix.smartapp.networkservice.util.ZSLOperationCode;
import com.lzy.okgo.model.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** How the network service reports answers and failures to its callers. */
public class ZSLNetWorkServiceTest extends AppTestBase {
    /**
     * Slot 0 gets the body from success and slot 1 the code from falied. When one test runs
     * several requests, the slot it checks must be cleared between them, or awaitResult returns at
     * once on the old value.
     */
    private final Object[] result = new Object[2];

    private <T> ZSLNetWorkService.NetworkServiceListener<T> listener() {
        return new ZSLNetWorkService.NetworkServiceListener<T>() {
            @Override
            public void success(Response<T> response, T t) {
                result[0] = t;
            }

            @Override
            public void falied(Response<T> response, ZSLOperationCode code) {
                result[1] = code;
            }
        };
    }

    /**
     * Points the instance from getInstance at a fresh Robolectric activity on every call.
     */
    private ZSLNetWorkService service() {
        ZSLNetWorkService service = ZSLNetWorkService.getInstance();
        service.setParams(Robolectric.buildActivity(Activity.class).setup().get(), "test");
        return service;
    }

    /**
     * Ends as soon as either slot is filled, so callers must check which one was set.
     */
    private void awaitResult() throws Exception {
        waitFor(() -> result[0] != null || result[1] != null);
    }

    /** A server that answers every request with this status and body. */
    private HttpServer answering(int status, String body) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to form the
        // service's server address.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so any request gets this reply.
        http.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sending the byte count rather than the string length keeps non-ASCII bodies whole.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        ZSLNetWorkService.setServer("http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }

    private ZSLOperationCode failureFrom(int status, String body) throws Exception {
        HttpServer http = answering(status, body);
        try {
            service().getFrame("guide", GuideImageResponse.class, listener());
            awaitResult();
            assertNull(result[0]);
            return (ZSLOperationCode) result[1];
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void noServerIsAConnectError() throws Exception {
        // With the base class's server stopped, nothing answers the request, and CONNECT_ERROR is
        // expected.
        server.stop();
        service().getFrame("guide", GuideImageResponse.class, listener());
        awaitResult();
        assertEquals(ZSLOperationCode.CONNECT_ERROR, result[1]);
    }

    @Test
    public void badJsonEmptyDataAndHttpErrorsAreFailures() throws Exception {
        // Only the HTTP 500 reply maps to REQUESTERROR; a non-JSON body, an empty-string data
        // field and status 5 all map to RESPONSE_CHANGE.
        assertEquals(ZSLOperationCode.RESPONSE_CHANGE, failureFrom(200, "<html>not json</html>"));
        // Cleared so that the next awaitResult waits for the new answer.
        result[1] = null;
        assertEquals(ZSLOperationCode.RESPONSE_CHANGE, failureFrom(200, "{\"status\":1,\"msg\":\"\",\"data\":\"\"}"));
        result[1] = null;
        assertEquals(ZSLOperationCode.REQUESTERROR, failureFrom(500, "oops"));
        result[1] = null;
        assertEquals(ZSLOperationCode.RESPONSE_CHANGE, failureFrom(200, "{\"status\":5,\"msg\":\"\"}"));
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A 200 response built in memory lets convertResponse run directly, with no server or thread;
     * the request, protocol and message are there only because the builder requires them.
     */
    private static okhttp3.Response answer(String json) {
        return new okhttp3.Response.Builder().request(new okhttp3.Request.Builder().url("http://localhost/").build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK").body(okhttp3.ResponseBody.create(null, json)).build();
    }

    @Test
    public void callbacksBuiltWithATypeOrNoneParseAnswers() throws Throwable {
        // The cast selects the constructor that takes a Type; the next callback gets no type and
        // must still yield a BaseResponse.
        ZSLJsonCallback<BaseResponse> byType = new ZSLJsonCallback<BaseResponse>((Type) BaseResponse.class) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
            }
        };
        ZSLJsonCallback<BaseResponse> byItsOwnType = new ZSLJsonCallback<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
            }
        };
        assertEquals("ok", byType.convertResponse(answer("{\"status\":1,\"msg\":\"ok\"}")).getMsg());
        assertEquals("ok", byItsOwnType.convertResponse(answer("{\"status\":1,\"msg\":\"ok\"}")).getMsg());
    }

    @Test
    public void theLoadingDialogStopsWhenItCloses() throws Exception {
        service().getVersion("version", BaseResponse.class, true, listener());
        awaitResult();
        // Runs what is left on the main looper. After that, the latest dialog must be closed and
        // nothing may stay scheduled, since Duration.ZERO means an empty queue.
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aReplacedTokenIsBroadcastAsLoggedInElsewhere() throws Exception {
        ZSLNetWorkService service = service();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Replaces the activity that service() set, so the user store and the receiver share this
        // one.
        service.setParams(activity, "test");
        LoginDataBean data = new LoginDataBean();
        data.setToken("token-of-an-older-login");
        LoginResponse user = new LoginResponse();
        user.setData(data);
        ZSLConnectSP.getInstance().setUser(user, activity);
        final String[] msg = new String[1];
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                msg[0] = intent.getStringExtra("msg");
            }
        }, new IntentFilter(ZSLContants.ACTION_TOKEN_INVALID));
        service.getFrameWithToken("banner", BaseResponse.class, listener());
        awaitResult();
        // Awaited separately, because the listener may record its result before the broadcast
        // arrives.
        waitFor(() -> msg[0] != null);
        // Success still fires, with status 3, alongside the broadcast's "msg" extra.
        assertEquals(3, ((BaseResponse) result[0]).getStatus());
        assertEquals("您的账号已在其他设备登录，请重新登录", msg[0]);
    }
}
