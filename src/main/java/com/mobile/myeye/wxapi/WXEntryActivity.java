package com.mobile.myeye.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LoginPageActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.base.APP;

/**
 * Log in with WeChat: asks the WeChat app for an authorisation code and hands it to the login
 * page (Intent extra "code"), which logs in to the cloud with it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static IWXAPI initWX(Context context, String appId) {
		// The true argument asks the SDK to check WeChat's signature.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		return api;
	}

	/** Asks WeChat for a login; without the WeChat app only a notice is shown */
	public static void loginWx(Activity activity, IWXAPI api) {
		if (api == null || !api.isWXAppInstalled()) {
			// No answer will come, so the progress the caller showed is hidden here.
			APP.HideProgess();
			Toast.makeText(activity, FunSDK.TS("WeChat_Not_Installed"), Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = activity.getPackageName();
		api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen only relays WeChat results; with no API or an intent WeChat does not handle,
		// it closes at once.
		if (MyEyeApplication.wxapi == null || !MyEyeApplication.wxapi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The newest intent is kept so getIntent matches what is being handled.
		setIntent(intent);
		if (MyEyeApplication.wxapi == null || !MyEyeApplication.wxapi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Intent intent = new Intent(this, LoginPageActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses a login page already in the stack and closes the
			// screens above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
			startActivity(intent);
		} else {
			// A refused, cancelled or non-login response only ends the waiting.
			APP.HideProgess();
		}
		// This screen never stays open after a response.
		finish();
	}
}
