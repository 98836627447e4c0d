package com.renvozo.meipaimv.sdk.modelbase;

/** What a share carries, for the check of the Meipai app's API level. */
public enum TypeSupportEnum {
    TYPE_VIDEO,
    TYPE_IMAGE
}
