/*
 * A share request that holds a MeipaiMessage and a scene code, stored in a Bundle on top of the
 * fields BaseRequest writes. toBundle picks the message encoding from the receiver's reported API
 * level (mMeipaiSupportApi, which the caller sets beforehand) and from the message type.
 * fromBundle rebuilds both from the same keys.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

import android.os.Bundle;

import com.renvozo.meipaimv.sdk.util.LogUtil;
import com.renvozo.meipaimv.sdk.modelbase.BaseRequest;

/**
 * 美拍分享请求
 */
public class MeipaiSendMessageRequest extends BaseRequest
{
    /**
     * 支持bundle传递的最小的api
     */
    public final static int MP_BUNDLE_NEW_SUPPORT_API = 470;

    /**
     * checkArgs returns false while this is null.
     */
    private MeipaiMessage message;

    /**
     * 请求scene
     */
    private int scene;

    public final static int MP_SCENE_VIDEO = 0;
    public final static int MP_SCENE_IMAGES = 1;


    public MeipaiSendMessageRequest()
    {
        this.scene = MP_SCENE_VIDEO;
    }

    public MeipaiSendMessageRequest(Bundle bundle)
    {
        fromBundle(bundle);
    }

    @Override
    public void toBundle(Bundle bundle)
    {
        super.toBundle(bundle);
        // The legacy Parcelable form is used only when the receiver's level is below 470 and the
        // type is below 1. For example, level 300 with type 0 or -1 uses toBundle, level 470 with
        // any type uses toBundleNew, and level 300 with type 1 uses toBundleNew.
        if (mMeipaiSupportApi < MP_BUNDLE_NEW_SUPPORT_API && message.getType() < MP_SCENE_IMAGES)
        {
            message.toBundle(bundle);
        }
        else
        {
            message.toBundleNew(bundle);
        }

        bundle.putInt("req_scene", scene);
    }

    @Override
    public void fromBundle(Bundle bundle)
    {
        super.fromBundle(bundle);
        message = new MeipaiMessage().toObject(bundle);
        // If the key is absent, the scene falls back to the video scene, 0.
        scene = bundle.getInt("req_scene", MP_SCENE_VIDEO);
    }

    @Override
    public boolean checkArgs()
    {
        if (message == null)
        {
            LogUtil.log("MomoSendMessageRequest-checkArgs fail, message is null");
            return false;
        }

        return message.checkArgs();
    }

    @Override
    public int getType()
    {
        // This request kind always reports type code 0.
        return 0;
    }

    public MeipaiMessage getMessage()
    {
        return message;
    }

    public void setMessage(MeipaiMessage message)
    {
        this.message = message;
    }

    public int getScene()
    {
        return scene;
    }

    public void setScene(int scene)
    {
        this.scene = scene;
    }

}
