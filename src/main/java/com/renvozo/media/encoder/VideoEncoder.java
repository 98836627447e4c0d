package com.renvozo.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/***
 * This class encodes video data from an input surface
 * using MediaCodec.
 *
 */
public class VideoEncoder extends BaseEncoder
{

	private static final String TAG = "VideoEncoderCore";

	//Debug flag
	private static final boolean DEBUG_FLAG = false;

	//Output type in mp4
	private static final String MIME_TYPE = "video/avc";

	//Default frame rates
	private static final int FRAME_RATE = 30;
	private static final int DEFAULT_IFRAME_INTERVAL = 3;

	//Input surface
	private Surface inputSurface;

	/**
	 * Frame rate is fixed at FRAME_RATE, 30. itFrames becomes the I-frame interval, which
	 * MediaFormat counts in seconds.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(18)
	public VideoEncoder(int width, int height,int videoBitRate, int itFrames,Muxer myMuxer) throws IOException
	{
		//Initalize local components
		super();
		this.muxer=myMuxer;
		this.bufferInfo = new MediaCodec.BufferInfo();

		//Local for configuration
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width,height);

		//Configure media codec and make ready for input surface mode

		//Color format is required for all MIME types.
		//Configure for streaming on input surface
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

		format.setInteger(MediaFormat.KEY_BIT_RATE, videoBitRate); // *parameter
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);        
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,itFrames); // *parameter

		//Construct media codec to use video/avc mime codec
		mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);

		//Configure for encode, not for output to screen
		try
		{
			// MediaCodec allows createInputSurface only between configure and start, so this order
			// must stay.
			mediaCodec.configure(format, null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
			//for surface area
			inputSurface=mediaCodec.createInputSurface(); // Should create surface after configure().
			mediaCodec.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaCodec.release();
			throw new IllegalStateException("Configure MediaCodec with width "+width+" height "+height);
		}

		//Set track index to undefined to be set when muxing starts
		trackIndex = -1;


	}

	/***
	 * Releases the encoder resources and the input surface 
	 */
	@Override
	@TargetApi(14)
	public void release()
	{
		// The codec is released before the surface that feeds it.
		super.release();
		inputSurface.release();
		inputSurface=null;
	}

	@Override
	@TargetApi(18)
	public void signalEndOfStream()
	{
		super.signalEndOfStream();
		// Surface input has no input buffers to flag, so the end of stream reaches the codec this
		// way.
		mediaCodec.signalEndOfInputStream();
	}

	/***
	 * @return Return the input surface
	 */
	public Surface getInputSurface()
	{
		return this.inputSurface;
	}

	//Abstract method implementation
	@Override
	protected boolean usesSurfaceInput()
	{
		return true;
	}
}
