package com.garteno.customer;

import static org.junit.Assert.assertEquals;

import com.garteno.customer.meta.ApiCallback;
import com.garteno.customer.meta.RequestHelper;
import com.garteno.customer.meta.req.UserLogin;
import com.garteno.customer.meta.resp.UserLoginResp;
import com.google.gson.Gson;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/** The reply rules every request rests on: ApiCallback's branches, through RequestHelper against the stand-in. */
public class ApiCallbackTest extends AppTestCase {

    /** Records which way a reply went. */
    private static class Recorder extends ApiCallback<UserLoginResp> {
        final List<String> calls = new ArrayList<>();
        boolean throwOnSuccess;

        Recorder() {
            super(org.robolectric.RuntimeEnvironment.getApplication());
        }

        @Override
        public void onResponseSuccess(Response response) {
            super.onResponseSuccess(response);
            calls.add("success " + ((UserLoginResp) response.body()).getResponsebody().getUserid());
            if (throwOnSuccess) {
                throw new IllegalStateException("broken handler");
            }
        }

        @Override
        public void onResponseFailure(String errorCode, String errorMessage) {
            super.onResponseFailure(errorCode, errorMessage);
            calls.add("failure " + errorCode + " " + errorMessage);
        }
    }

    private Recorder send(String password, boolean throwOnSuccess) {
        UserLogin req = new UserLogin();
        req.setLogintype("10");
        req.setUsertype("0");
        req.setServnum(STAFF);
        req.setPassword(password);
        Recorder callback = new Recorder();
        callback.throwOnSuccess = throwOnSuccess;
        RequestHelper.getInstance().doRequest(driver.app(), req, callback);
        driver.settle();
        return callback;
    }

    @Test
    public void retcodeZeroIsASuccess() {
        Recorder callback = send(PASSWORD, false);
        assertEquals("[success 2002]", callback.calls.toString());
        assertEquals(ApiCallback.RETURNSUCCESS, callback.reqReturnInfo);
    }

    @Test
    public void anUnlistedCodeIsAFailureWithTheServersMessage() {
        Recorder callback = send("000000", false);
        assertEquals("[failure 9999 密码错误]", callback.calls.toString());
        assertEquals("密码错误", driver.toast());
        assertEquals(ApiCallback.RETURNFAIL, callback.reqReturnInfo);
    }

    @Test
    public void aSuccessHandlerThatThrowsIsReportedAsFailureMinusOne() {
        Recorder callback = send(PASSWORD, true);
        assertEquals("[success 2002, failure -1 broken handler]", callback.calls.toString());
        assertEquals(ApiCallback.RETURNFAIL, callback.reqReturnInfo);
    }

    @Test
    public void anEmptyRetcodeIsAFailure() {
        Recorder callback = new Recorder();
        UserLoginResp body = new Gson().fromJson(
                "{\"response_head\":{\"retinfo\":{\"retcode\":\"\",\"retmsg\":\"无返回码\"}}}", UserLoginResp.class);
        callback.onResponse(null, Response.success(body));
        assertEquals("[failure  无返回码]", callback.calls.toString());
        assertEquals("无返回码", driver.toast());
    }

    @Test
    public void aTransportFailureOrAnHttpErrorStatusIsReportedAsBusy() {
        Recorder callback = new Recorder();
        callback.onFailure(null, new IOException("connection refused"));
        callback.onResponse(null, Response.<UserLoginResp>error(500, ResponseBody.create(null, "")));
        assertEquals("[failure -1 系统繁忙，请稍后再试, failure -1 系统繁忙，请稍后再试]", callback.calls.toString());
        assertEquals("系统繁忙，请稍后再试", driver.toast());
    }
}
