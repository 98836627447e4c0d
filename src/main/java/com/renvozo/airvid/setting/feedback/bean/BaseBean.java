package com.renvozo.airvid.setting.feedback.bean;

import java.io.Serializable;

/** Base of the beans that the feedback chat and the push messages pass around. */
public class BaseBean implements Serializable {
}
