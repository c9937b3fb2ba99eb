/*
 * Receives WeChat SDK callbacks through handleIntent for both the launching intent and any later
 * one. When a response is a payment result, it stores the response's errCode in
 * HNYXApplication.wxCode and closes. payWX builds a PayReq from the wx fields of the credential
 * JSON in the intent's "data" extra and sends it through the same API object, so onCreate must
 * have run first.
 */
package com.torbetro.henanyaoxie.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.bean.WXAlipayPayBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent and payWX both rely on this API object being set here.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current, so payWX reads the latest data extra.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests from the SDK are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("-----", "Alex = " + resp.toString() + "-----" + resp.errStr + "----" + resp.errCode);
        //判断是否是支付回调
        if (  resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX) {
            int code = resp.errCode;
            Log.e("-----", "----code---" + code);
            // The result is passed on through a static field rather than a result intent, and
            // finish() returns to the previous screen.
            HNYXApplication.wxCode = code;
            finish();

        }
    }

    public void payWX() {

        try {

            String data = getIntent().getStringExtra("data");
            Log.e("----", "--获取到的微信数据--" + data);
            // A missing extra, malformed JSON or a missing wx object all throw into the catch
            // below, which only logs, so no request is sent.
            JSONObject jsonObject = new JSONObject(data);
            Log.e("------", "-------" + jsonObject.optString("credential"));
            WXAlipayPayBean wxAlipayPayBean = JSON.parseObject(jsonObject.optString("credential"), WXAlipayPayBean.class);
            PayReq req = new PayReq();
            req.appId = wxAlipayPayBean.wx.appId;
            req.partnerId = wxAlipayPayBean.wx.partnerId;
            req.prepayId = wxAlipayPayBean.wx.prepayId;
            req.nonceStr = wxAlipayPayBean.wx.nonceStr;
            req.timeStamp = wxAlipayPayBean.wx.timeStamp;
            req.packageValue = wxAlipayPayBean.wx.packageValue;
            req.sign = wxAlipayPayBean.wx.sign;
            api.sendReq(req);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("-----", "---json异常----" + e.getMessage());

        }

    }


}
