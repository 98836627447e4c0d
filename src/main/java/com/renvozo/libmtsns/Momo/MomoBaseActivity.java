/*
 * Receives Momo SDK responses: each incoming intent is fed to a MomoShareApi built from the
 * PlatformMomo config, and each response is turned into a broadcast for the receiver that
 * PlatformMomo registers. The activity then closes itself.
 */
package com.renvozo.libmtsns.Momo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.renvozo.libmtsns.framwork.PlatformLoader;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;
import com.renvozo.libmtsns.framwork.util.PackageUtil;

//该类只用于接收回调
public class MomoBaseActivity extends SnsBaseActivity implements com.talvetra.momo.sdk.openapi.MomoResponseHandler
{
	private com.talvetra.momo.sdk.openapi.MomoShareApi momoApi;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new RelativeLayout(this));
		PlatformMomoConfig config = (PlatformMomoConfig) PlatformLoader.getPlatformConfig(this, PlatformMomo.class);
		//初始化API对象
		momoApi = com.talvetra.momo.sdk.openapi.MomoApiFactory.createMomoApi(this, config.getAppKey());
		momoApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (momoApi != null)
		{
			momoApi.handleIntent(intent, this);
		}
	}

	@Override
	public void onResponse(com.talvetra.momo.sdk.openapi.MomoResponse resp)
	{
		// This action string must match the IntentFilter registered in PlatformMomo.setContext,
		// and setPackage limits delivery to this app's own receivers.
		Intent intent = new Intent("com.renvozo.libmtsns.Momo.MessageFilter");
		intent.setPackage(getPackageName());
		final int errCode = resp.getErrCode();
		intent.putExtra("errCode", errCode);
		intent.putExtra("errMsg", resp.getErrMsg());
		intent.putExtra("package", PackageUtil.getAppPackageName(this));
		sendBroadcast(intent);
		// Finishing right after the broadcast means each launch handles a single response.
		finish();
	}
}
