/*
 * Packs a text field and an optional parcelable media object into a Bundle, and reads them back.
 * toBundleNew flattens the media object to raw bytes and stores its type code beside them. The
 * deprecated toBundle stores the object as a Parcelable under the same key. toObject reads that
 * key back as a Parcelable. checkArgs and getType both depend on mediaObject being set first.
 */
package com.renvozo.meipaimv.sdk.modelmsg;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.meipaimv.sdk.util.LogUtil;

/**
 * 第三方分享内容
 */
public class MeipaiMessage
{
    private String textPlus;

    protected MeipaiBaseObject mediaObject;

    public Bundle toBundleNew(Bundle bundle)
    {
        bundle.putString("mp_message_text_plus", textPlus);
        if (mediaObject != null)
        {
            // marshall keeps only the bytes that writeToParcel produced, so the receiver needs the
            // type code written next to them to rebuild the object.
            byte[] media = marshall(mediaObject);
            bundle.putInt("constatnt_media_type", mediaObject.getObjectType());
            bundle.putByteArray("mp_message_media", media);
        }
        return bundle;
    }

    @Deprecated
    public Bundle toBundle(Bundle bundle)
    {
        bundle.putString("mp_message_text_plus", textPlus);
        bundle.putParcelable("mp_message_media", mediaObject);
        return bundle;
    }

    public MeipaiMessage toObject(Bundle bundle)
    {
        textPlus = bundle.getString("mp_message_text_plus");
        mediaObject = bundle.getParcelable("mp_message_media");
        return this;
    }

    public boolean checkArgs()
    {
        if (mediaObject == null)
        {
            LogUtil.log("MomoMessage-checkArgs fail, mediaObject is null");
            return false;
        }
        else if (mediaObject != null && !mediaObject.checkArgs())
        {
            LogUtil.log("MomoMessage-checkArgs fail, mediaObject is invalid");
            return false;
        }

        // Reached only when mediaObject is non-null and its checkArgs has already passed, so this
        // returns that check's result again.
        return mediaObject.checkArgs();
    }

    public void setMediaObject(MeipaiBaseObject baseobj)
    {
        this.mediaObject = baseobj;
    }

    public MeipaiBaseObject getMediaObject()
    {
        return mediaObject;
    }

    public int getType()
    {
        if (mediaObject == null)
        {
            // -1 marks a missing media object. MeipaiSendMessageRequest.toBundle compares the type
            // against 1, so a message with no media counts as below that threshold.
            return -1;
        }
        else
        {
            return mediaObject.getObjectType();
        }
    }

    public static byte[] marshall(Parcelable parcelable)
    {
        // The parcel comes from a shared pool, and the finally block hands it back even if
        // writeToParcel throws. The data position is rewound to 0 before marshall.
        Parcel parcel = Parcel.obtain();
        try
        {
            parcelable.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return parcel.marshall();
        }
        finally
        {
            parcel.recycle();
        }
    }

}
