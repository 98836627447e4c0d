/*
 * Connects the share framework to Renren. Login opens RenrenLoginActivity, and doAction dispatches
 * photo upload, user info and album requests to RenrenRequestClient with the stored access token
 * and app secret. Network results come back through the Renren callback classes, while login
 * outcomes arrive through onLoginCancel, onLoginSuccess and onLoginError. RenrenAccountStore holds
 * the account data, serves cached user names and albums, and decides when a refresh is due.
 * getError turns server error codes into localized SnsError messages.
 */
package com.renvozo.libmtsns.Renren;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.Renren.account.RenrenAccountStore;
import com.renvozo.libmtsns.Renren.base.RenrenAlbum;
import com.renvozo.libmtsns.Renren.base.RenrenLoginActivity;
import com.renvozo.libmtsns.framwork.error.SnsError;
import com.renvozo.libmtsns.framwork.i.SnsAction;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.i.SnsResult;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.net.i.ParameterEncoder;
import com.renvozo.libmtsns.net.i.SnsParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlatformRenren extends SnsPlatform
{
	/** 授权回调*/
	private SnsResult pendingCallback = null;

	/**
	 * 创建平台（程序逻辑）
	 * 
	 * @param activity 创建平台时的上下文
	 */
	public PlatformRenren(Activity activity)
	{
		super(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	protected void doLogin(SnsResult callback)
	{
		if (isContextValid())
		{
			// The callback is stored before the activity starts so the outcome hooks can reach it.
			pendingCallback = callback;
			Intent intent = new Intent(getContext(), RenrenLoginActivity.class);
			getContext().startActivity(intent);
		}
	}

	/**
	 * Each login hook first notifies through callback with code 65537 and does nothing while the
	 * context is invalid. Cancel and error also drop pendingCallback.
	 */
	public void onLoginCancel()
	{
		if (isContextValid())
		{
			callback(65537, new SnsError(-1008, getContext().getString(ShareStringIds.login_cancel)));
			pendingCallback = null;
		}
	}

	public void onLoginSuccess()
	{
		if (isContextValid())
		{
			callback(65537, SnsError.create(getContext(), 0));
			if (pendingCallback != null)
			{
				pendingCallback.onSuccess();
			}
		}
	}

   public void onLoginError(String message){
      if (isContextValid())
		{
			callback(65537, new SnsError(-1006, message));
			pendingCallback = null;
		}
   }

	@Override
	public void logout()
	{
		if (isContextValid())
		{
			/**清空账号信息**/
			RenrenAccountStore.clearAccount(getContext());
			callback(65538, new SnsError(0, getContext().getString(ShareStringIds.logout_success)));
		}
	}

	@Override
	public boolean isAuthorized()
	{
		// The answer depends only on RenrenAccountStore.isLoggedIn.
		if (RenrenAccountStore.isLoggedIn(getContext()))
		{
			return true;
		}

		return false;
	}

	@Override
	public void cancel(int code)
	{

	}

	@Override
	protected void doAction(SnsAction action)
	{
		// Unknown action types are ignored without a callback.
		if (action instanceof RenrenPhotoShareRequest)
		{
			sharePhoto((RenrenPhotoShareRequest) action);
		}
		else if (action instanceof RenrenUserInfoRequest)
		{
			fetchUserInfo((RenrenUserInfoRequest) action);
		}
		else if (action instanceof RenrenAlbumRequest)
		{
			fetchAlbums((RenrenAlbumRequest) action);
		}
	}

	private void sharePhoto(RenrenPhotoShareRequest requestData)
	{
		if (requestData == null || TextUtils.isEmpty(requestData.imagePath)
				|| !(new File(requestData.imagePath).exists()))
		{
			callbackAction(requestData.getActionCode(), SnsError.create(getContext(), -1004), requestData.listener);
		}
		else
		{
			// The -1001 callback goes out before the upload starts; the final result comes from
			// RenrenPhotoShareCallback.
			callbackAction(requestData.getActionCode(), new SnsError(-1001, ""), requestData.listener);

			PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();
			RenrenRequestClient.uploadPhoto(RenrenAccountStore.getAccessToken(getContext()), config.getAppSecret(), requestData,
					new RenrenPhotoShareCallback(this, requestData));
		}

	}

	private void fetchUserInfo(RenrenUserInfoRequest requestData)
	{
		// With forceRefresh false and a cached name, the name is sent at once with code 0. If
		// checkLatest is false that is the only callback; otherwise the stored interval decides
		// whether a network request follows. With forceRefresh true the cache is skipped and the
		// request always goes out.
		if (!requestData.forceRefresh)
		{
			String localUserName = RenrenAccountStore.getUserName(getContext());
			SNSLog.info("get local userName:" + localUserName);
			if (!TextUtils.isEmpty(localUserName))
			{
				callbackAction(requestData.getActionCode(), SnsError.create(getContext(), 0), requestData.listener, localUserName);

				if (!requestData.checkLatest)
				{
					SNSLog.info("You choose no check data lately");
					return;
				}
			}

			PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();
			// Even with no cached name, this check still skips the network when no update is due,
			// and the listener then gets no callback.
			if (!RenrenAccountStore.needUpdateUserInfo(getContext(), config.getUserInterval()))
			{
				SNSLog.info("No need to update UserInfo");
				return;
			}
		}

		// The network path starts with a -1001 callback; RenrenUserInfoCallback then reports the
		// result.
		callbackAction(requestData.getActionCode(), new SnsError(-1001, ""), requestData.listener);
		PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();
		/**走异步回调线程**/
		RenrenRequestClient.requestUserInfo(RenrenAccountStore.getAccessToken(getContext()), config.getAppSecret(), requestData.requestExtra, new RenrenUserInfoCallback(this, requestData));
	}

	private void fetchAlbums(RenrenAlbumRequest requestData)
	{
		if (!requestData.forceRefresh)
		{
			List<RenrenAlbum> localAlbums = RenrenAccountStore.getAlbums(getContext());
			// Only a null list counts as no cache; an empty list is handed to the listener as the
			// cached albums.
			if (localAlbums != null)
			{
				callbackAction(requestData.getActionCode(), SnsError.create(getContext(), 0), requestData.listener, localAlbums);

				if (!requestData.checkLatest)
				{
					SNSLog.info("You choose no check data lately");
					return;
				}
			}

			PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();
			if (!RenrenAccountStore.needUpdateAlbums(getContext(), config.getUserInterval()))
			{
				SNSLog.info("No need to update albumsInfo");
				return;
			}
		}

		callbackAction(requestData.getActionCode(), new SnsError(-1001, ""), requestData.listener);
		PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();
		/**走异步回调线程**/
		RenrenRequestClient.requestAlbums(RenrenAccountStore.getAccessToken(getContext()), RenrenAccountStore.getShareToken(getContext()), config.getAppSecret(), requestData.requestExtra, new RenrenAlbumCallback(this, requestData));
	}

	@Override
	protected SnsError getError(int errCode)
	{
		// A code with no case keeps the unknown-error text with the code appended, so 999 gives
		// that text followed by (999). Mapped codes return their message alone.
		int errId = ShareStringIds.share_error_unknow;
		switch (errCode)
		{
			case 2:
			case 8:
				errId = ShareStringIds.renren_share_error_1;
				break;
			case 4:
				errId = ShareStringIds.renren_share_error_2;
				break;
			case 5:
				errId = ShareStringIds.renren_share_error_3;
				break;
			case 300:
			case 10511:
				errId = ShareStringIds.renren_share_error_6;
				break;
			case 202:
			case 2000:
			case 2001:
			case 2002:
			case 20200:
			case 20201:
			case 20202:
			case 20203:
			case 20204:
			case 20205:
			case 20207:
			case 20213:
				// 会话失效：清除账号并返回授权错误
				RenrenAccountStore.clearAccount(getContext());
				return SnsError.create(getContext(), -1002);
			case 1:
			case 10504:
				/**相册不存在**/
				errId = ShareStringIds.renren_share_unexistAlbum;
				break;
			case 107:
				errId = ShareStringIds.renren_share_error_4;
				break;
			case 10502:
				errId = ShareStringIds.renren_share_error_5;
				break;
			case 10512:
				errId = ShareStringIds.renren_share_error_7;
				break;
			case 10702:
				errId = ShareStringIds.renren_share_error_8;
				break;
			case 20000:
				errId = ShareStringIds.renren_share_error_9;
				break;
			case 20308:
				errId = ShareStringIds.renren_share_error_10;
				break;
		}

		String errString = getContext().getString(errId);
		if (errId == ShareStringIds.share_error_unknow)
		{
			errString += "(" + errCode + ")";
		}

		return new SnsError(errCode, errString);
	}

	/*
	 * 获取标准OAuth2.0授权地址
	 */
	public String getAuthorizeUrl()
	{
		// Builds an OAuth 2.0 implicit-grant authorize URL: response_type token means the access
		// token comes back in the redirect. The parameters are encoded by ParameterEncoder in the
		// order they are added.
		PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();
		String appKey = config.getAppKey();
		String responseType = "token";
		String redirectUri = config.getRediretUrl();
		String scope = PlatformRenrenConfig.SCOPE;
		String display = "touch";

		ArrayList<SnsParameter> params = new ArrayList<SnsParameter>();
		params.add(new SnsParameter("client_id", appKey));
		params.add(new SnsParameter("response_type", responseType));
		params.add(new SnsParameter("redirect_uri", redirectUri));
		params.add(new SnsParameter("scope", scope));
		params.add(new SnsParameter("display", display));
		String parameters = ParameterEncoder.encodeUrl(params);

		return "https://graph.renren.com/oauth/authorize?" + parameters;
	}
}
