/*
 * Shares a local image to the Line app by firing an ACTION_SEND intent aimed at its package. The
 * framework hands requests to doAction, which passes only LineShareRequest instances to
 * shareToLine while the context is valid. shareToLine reports each outcome through callbackAction
 * on the request's listener. Login, logout, cancel and result handling do nothing, and
 * isAuthorized reports true unconditionally.
 */
package com.renvozo.libmtsns.Line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvozo.libmtsns.ShareStringIds;
import com.renvozo.libmtsns.framwork.error.SnsError;
import com.renvozo.libmtsns.framwork.i.SnsAction;
import com.renvozo.libmtsns.framwork.i.SnsPlatform;
import com.renvozo.libmtsns.framwork.i.SnsResult;
import com.renvozo.libmtsns.framwork.util.PackageUtil;

import java.io.File;

public class PlatformLine extends SnsPlatform
{
	/**
	 * 默认构造函数
	 * 
	 * @param activity 创建平台时的上下文
	 */
	public PlatformLine(Activity activity)
	{
		super(activity);
	}

	@Override
	public void logout()
	{

	}

	@Override
	public boolean isAuthorized()
	{
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	@Override
	protected void doLogin(SnsResult callback)
	{

	}

	@Override
	public void cancel(int code)
	{

	}

	@Override
	protected void doAction(SnsAction action)
	{
		// Any other action type, or an invalid context, is dropped with no callback at all.
		if (isContextValid() && (action instanceof LineShareRequest))
		{
			shareToLine((LineShareRequest) action);
		}

	}

	/**
	 * 分享数据到Line
	 * 
	 * @param requestData
	 */
	private void shareToLine(LineShareRequest requestData)
	{
		// Checks run in this order: empty path, Line not installed, then file existence, so a
		// missing Line app is reported even when the file is also absent.
		if (TextUtils.isEmpty(requestData.imagePath))
		{
			callbackAction(requestData.getActionCode(), SnsError.create(getContext(), -1004), requestData.listener);
		}
		else if (PackageUtil.getInstallState(getContext(), "jp.naver.line.android") != 1)
		{
			if (TextUtils.isEmpty(requestData.uninstallTip))
			{
				requestData.uninstallTip = getContext().getString(ShareStringIds.share_uninstalled_line);
			}

			// With the toast option set, the user sees the tip and the listener gets no callback.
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
			File imageFile = new File(requestData.imagePath);
			if (imageFile.exists())
			{
				// The -1001 callback goes out before the intent is launched, so the listener hears
				// it even if startActivity then throws and the exception is only printed.
				callbackAction(requestData.getActionCode(), new SnsError(-1001, ""), requestData.listener);

				try
				{
					Intent mIntent = new Intent(Intent.ACTION_SEND);
					mIntent.setType("image/*");
					mIntent.setPackage("jp.naver.line.android");
					mIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
					getContext().startActivity(mIntent);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			else
			{
				callbackAction(requestData.getActionCode(), SnsError.create(getContext(), -1004), requestData.listener);
			}
		}

	}

	@Override
	protected SnsError getError(int errCode)
	{
		return null;
	}
}
