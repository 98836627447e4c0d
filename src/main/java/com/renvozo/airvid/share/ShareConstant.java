/*
 * Enumerates share destinations, ending with a MORE entry.
 */
package com.renvozo.airvid.share;

public enum ShareConstant {
    WEIXIN_FRIEND,WEIXIN_CIRCLE,SINA,QZONE,QQ_FRIEND,QQ,TWITTER,FACEBOOK,MEIPAI,YOUTUBE,VIMEO,INSTAGRAM,LINE,MORE
}
