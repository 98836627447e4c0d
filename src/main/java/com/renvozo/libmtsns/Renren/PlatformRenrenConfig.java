/*
 * Holds the Renren settings PlatformRenren reads: redirect URL, app secret and a lower-bounded
 * refresh interval.
 */
package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.framwork.core.JNI;
import com.renvozo.libmtsns.framwork.i.SnsConfig;

public class PlatformRenrenConfig extends SnsConfig
{
	public static final String SCOPE = "read_user_album photo_upload";
	private static final long DEFAULT_USER_INTERVAL = 10;
	private String RediretUrl;
	private String AppSecret;
	private long UserInterval;

	public String getRediretUrl()
	{
		return RediretUrl;
	}

	public void setRediretUrl(String rediretUrl)
	{
		this.RediretUrl = rediretUrl;
	}

	public long getUserInterval()
	{
		return UserInterval;
	}

	public void setUserInterval(long userInterval)
	{
		// Values below 10 are raised to 10, so 3 gives 10 and 30 stays 30. If the setter is never
		// called, the field keeps Java's default of 0.
		UserInterval = Math.max(userInterval, DEFAULT_USER_INTERVAL);
	}

	public String getAppSecret()
	{
		// Callers get the result of JNI.a on the stored string, not the raw field.
		return JNI.a(AppSecret, false);
	}

	public void setAppSecret(String appSecret)
	{
		AppSecret = appSecret;
	}

}
