/*
 * Sends image, text and web page shares to the Momo app through its SDK and listens for the
 * replies. doAction picks a path by request class and records its action code in requestType. Each
 * path validates input, builds a fresh MomoShareApi from the configured app key and stops if the
 * Momo app is absent. Otherwise it wraps a media object in a MomoMessage and calls sendRequest.
 * Replies arrive as broadcasts from MomoBaseActivity, caught by the MomoMessageReceiver that
 * setContext registers on the current activity; logout unregisters it. Login, cancel and result
 * handling do nothing, and isAuthorized returns false.
 */
package com.renvozo.libmtsns.Momo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvetra.momo.sdk.openapi.MomoImageObject;
import com.talvetra.momo.sdk.openapi.MomoTextObject;
import com.talvetra.momo.sdk.openapi.MomoWebpageObject;
import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.framwork.error.SnsError;
import com.renvozo.libmtsns.framwork.i.SnsAction;
import com.renvozo.libmtsns.framwork.i.SnsConfig;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.i.SnsResult;
import com.renvozo.libmtsns.framwork.util.PackageUtil;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.io.File;

public class PlatformMomo extends SnsPlatform
{

	/**
	 * Created once and reused across setContext calls; it is null after a logout until setContext
	 * runs again.
	 */
	private MomoMessageReceiver messageReceiver;

	/**
	 * 默认构造函数
	 * 
	 * @param activity 创建平台时的上下文
	 */
	public PlatformMomo(Activity activity)
	{
		super(activity);
	}

	@Override
	protected void doLogin(SnsResult callback)
	{

	}

	@Override
	protected void doAction(SnsAction action)
	{
		// Requests of other types, or any request while the context is invalid, produce no
		// callback.
		if (isContextValid())
		{
			if (action instanceof MomoImageRequest)
			{
				requestType = ((MomoImageRequest) action).getActionCode();
				shareImage((MomoImageRequest) action);
			}
			else if (action instanceof MomoTextRequest)
			{
				requestType = ((MomoTextRequest) action).getActionCode();
				shareText((MomoTextRequest) action);
			}
			else if (action instanceof MomoWebpageRequest)
			{
				requestType = ((MomoWebpageRequest) action).getActionCode();
				shareWebpage((MomoWebpageRequest) action);
			}
		}

	}

	@Override
	protected SnsError getError(int errCode)
	{
		return null;
	}

	@Override
	public void logout()
	{
		final Context context = getContext();
		// The field is cleared only after a successful unregister, which lets the next setContext
		// create a fresh receiver.
		if (context != null && messageReceiver != null)
		{
			try
			{
				context.unregisterReceiver(messageReceiver);
				messageReceiver = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean isAuthorized()
	{
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	public void cancel(int code)
	{

	}

	@Override
	public void setContext(Activity activity)
	{
		try
		{
			// The receiver is unregistered from the old context first so it does not stay
			// registered on the activity being replaced. Failures here, such as it not being
			// registered, are only printed.
			final Context context = getContext();
			if (context != null && messageReceiver != null)
			{
				context.unregisterReceiver(messageReceiver);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		super.setContext(activity);
		IntentFilter filter = new IntentFilter("com.renvozo.libmtsns.Momo.MessageFilter");
		// The same receiver object is registered on each new activity; after a logout, which nulls
		// it, a new instance is made here.
		if (messageReceiver == null)
		{
			messageReceiver = new MomoMessageReceiver(this);
		}
		activity.registerReceiver(messageReceiver, filter);
	}

	/** 当前动作类型*/
	int requestType;

	private void shareImage(MomoImageRequest requestData)
	{
		// thumbQuality must lie in 0..100 and the image file must exist; for example a quality of
		// 101, or a path to a deleted file, ends here with -1004 and no SDK call.
		if (requestData.thumbQuality < 0 || requestData.thumbQuality > 100 || TextUtils.isEmpty(requestData.imagePath)
				|| !(new File(requestData.imagePath).exists()))
		{
			callbackAction(requestData.getActionCode(), SnsError.create(getContext(), -1004), requestData.listener);
		}
		else
		{
			/**2、获取MOMOApi对象**/
			SnsConfig config = getPlatformConfig();
			com.talvetra.momo.sdk.openapi.MomoShareApi momomApi = com.talvetra.momo.sdk.openapi.MomoApiFactory.createMomoApi(getContext(), config.getAppKey());
			// The Momo app check runs per request and only after input validation, so invalid
			// input is reported even when the app is missing.
			if (!momomApi.isMomoAppInstalled())
			{
				if (TextUtils.isEmpty(requestData.uninstallTip))
				{
					requestData.uninstallTip = getContext().getString(ShareStringIds.share_uninstalled_momo);
				}

				if (requestData.showUninstallToast)
				{
					Toast.makeText(getContext(), requestData.uninstallTip, Toast.LENGTH_SHORT).show();
				}
				else
				{
					callbackAction(requestData.getActionCode(), new SnsError(-1006, requestData.uninstallTip), requestData.listener);

				}
				return;
			}

			/**分享图片**/
			Bitmap bitmap = PackageUtil.loadBitmap(requestData.imagePath, 1200, 1200);
			SNSLog.d("shareImageProcess bitmap: " + bitmap + " size:" + ((bitmap != null) ? (bitmap.getWidth() + " x " + bitmap.getHeight()) : 0));
			Bitmap thumbBitmap = PackageUtil.scaleBitmap(bitmap, 280f, 280f, false, false);
			byte[] thumbData = PackageUtil.bitmapToBytes(thumbBitmap, true, requestData.maxThumbSize, requestData.thumbQuality);
			PackageUtil.recycleBitmap(thumbBitmap);
			callbackAction(requestData.getActionCode(), new SnsError(-1001, ""), requestData.listener, false);

			MomoImageObject mediaObject = new MomoImageObject(bitmap);
			mediaObject.setThumbData(thumbData);

			com.talvetra.momo.sdk.openapi.MomoMessage message = new com.talvetra.momo.sdk.openapi.MomoMessage();
			message.setMediaObject(mediaObject);

			com.talvetra.momo.sdk.openapi.MomoSendMessageRequest req = new com.talvetra.momo.sdk.openapi.MomoSendMessageRequest();
			// The current time in milliseconds serves as the transaction id; toTimeline selects
			// scene 1, otherwise scene 0 is used.
			req.setTransaction(String.valueOf(System.currentTimeMillis()));
			req.setScene(requestData.toTimeline ? 1 : 0);
			req.setMessage(message);

			momomApi.sendRequest(getContext(), req);
			// The full bitmap backs mediaObject, so it is recycled only after sendRequest returns.
			PackageUtil.recycleBitmap(bitmap);
		}
	}


	private void shareText(MomoTextRequest requestData)
	{
		// Only the text is required here: there is no thumbnail step and no -1001 callback before
		// sending.
		if (TextUtils.isEmpty(requestData.text))
		{
			callbackAction(requestData.getActionCode(), SnsError.create(getContext(), -1004), requestData.listener);
			return;
		}
		/**2、获取MOMOApi对象**/
		SnsConfig config = getPlatformConfig();
		com.talvetra.momo.sdk.openapi.MomoShareApi momomApi = com.talvetra.momo.sdk.openapi.MomoApiFactory.createMomoApi(getContext(), config.getAppKey());
		if (!momomApi.isMomoAppInstalled())
		{
			if (TextUtils.isEmpty(requestData.uninstallTip))
			{
				requestData.uninstallTip = getContext().getString(ShareStringIds.share_uninstalled_momo);
			}

			if (requestData.showUninstallToast)
			{
				Toast.makeText(getContext(), requestData.uninstallTip, Toast.LENGTH_SHORT).show();
			}
			else
			{
				callbackAction(requestData.getActionCode(), new SnsError(-1006, requestData.uninstallTip), requestData.listener);

			}
			return;
		}
		/**3、请求发送的消息**/
		// 初始化一个MomoTextObject对象，填写文本内容
		MomoTextObject textObject = new MomoTextObject();
		textObject.setText(requestData.text);

		com.talvetra.momo.sdk.openapi.MomoMessage message = new com.talvetra.momo.sdk.openapi.MomoMessage();
		message.setMediaObject(textObject);

		com.talvetra.momo.sdk.openapi.MomoSendMessageRequest req = new com.talvetra.momo.sdk.openapi.MomoSendMessageRequest();
		req.setTransaction(String.valueOf(System.currentTimeMillis()));
		// The scene is fixed at 0 for text shares.
		req.setScene(0);
		req.setMessage(message);

		momomApi.sendRequest(getContext(), req);
	}

	private void shareWebpage(MomoWebpageRequest requestData)
	{
		// url, title, description and imagePath must all be non-empty and thumbQuality must lie
		// within 0..100. Unlike shareImage, this path does not check that the image file exists.
		if (requestData.thumbQuality < 0 || requestData.thumbQuality > 100 || TextUtils.isEmpty(requestData.url) || TextUtils.isEmpty(requestData.title)
				|| TextUtils.isEmpty(requestData.description) || TextUtils.isEmpty(requestData.imagePath))
		{
			callbackAction(requestData.getActionCode(), SnsError.create(getContext(), -1004), requestData.listener);
		}
		else
		{
			/**2、获取MOMOApi对象**/
			SnsConfig config = getPlatformConfig();
			com.talvetra.momo.sdk.openapi.MomoShareApi momomApi = com.talvetra.momo.sdk.openapi.MomoApiFactory.createMomoApi(getContext(), config.getAppKey());
			if (!momomApi.isMomoAppInstalled())
			{
				if (TextUtils.isEmpty(requestData.uninstallTip))
				{
					requestData.uninstallTip = getContext().getString(ShareStringIds.share_uninstalled_momo);
				}

				if (requestData.showUninstallToast)
				{
					Toast.makeText(getContext(), requestData.uninstallTip, Toast.LENGTH_SHORT).show();
				}
				else
				{
					callbackAction(requestData.getActionCode(), new SnsError(-1006, requestData.uninstallTip), requestData.listener);

				}
			}
			else
			{
				/**生成缩略图**/
				Bitmap thumbBitmap = PackageUtil.loadScaledBitmap(requestData.imagePath, 280, 280, false, false);
				byte[] thumbData = PackageUtil.bitmapToBytes(thumbBitmap, true, requestData.maxThumbSize, requestData.thumbQuality);

				MomoWebpageObject webpageObject = new MomoWebpageObject();
				webpageObject.setActionUrl(requestData.url);
				webpageObject.setTitle(requestData.title);
				webpageObject.setDescription(requestData.description);
				webpageObject.setThumbData(thumbData);

				// 初始化消息对象，填入网页对象
				com.talvetra.momo.sdk.openapi.MomoMessage message = new com.talvetra.momo.sdk.openapi.MomoMessage();
				message.setMediaObject(webpageObject);

				// 构造一个Req
				com.talvetra.momo.sdk.openapi.MomoSendMessageRequest req = new com.talvetra.momo.sdk.openapi.MomoSendMessageRequest();

				req.setTransaction(String.valueOf(System.currentTimeMillis()));
				req.setScene(requestData.toTimeline ? 1 : 0);
				req.setMessage(message);

				momomApi.sendRequest(getContext(), req);
			}
		}
	}
}
