/*
 * Static helpers for track and layout work. Two helpers forward to native code: one finds a
 * transition start time for a timeline, and one resizes a video track. computeFitRect places
 * content of one size inside a container according to a scale type code. For the aspect-preserving
 * modes it builds on fitWidth and fitHeight, and each offset ratio splits the leftover space.
 */
package com.renvozo.media.libmveffect;

import com.renvozo.media.mtmvcore.MTITrack;
import com.renvozo.media.mtmvcore.MTMVTimeLine;

/**
 * 用于处理轨道与画面相关的操作的工具类
 * 
 */
public class OperateUtil {

	/** 过渡类型的枚举 */
	public class TransitionType {
		/**
		 * Transition kind codes, passed as the transitionType argument.
		 */
		public static final int KIND_0 = 0x00;
		public static final int KIND_1 = 0x01;
		public static final int KIND_2 = 0x02;
		public static final int KIND_3 = 0x03;
		public static final int KIND_4 = 0x04;
		public static final int KIND_5 = 0x05;
	}

	static native void nativeSetVideoTrackSize(long videoTrack,
													   int trackType, int pixelWidth, float zoomValue);

	static native long nativeGetTranititionStartTime(int transitionType,
			long timeLine);

	/**
	 * 计算过渡效果的起始时间
	 * 
	 * @param transitionType
	 *            过渡类型
	 * @param timeLine
	 *            需要添加过渡效果的时间线
	 */
	public static long getTransitionStartTime(int transitionType,
			MTMVTimeLine timeLine) {
		// timeLine must be non-null, since its native pointer is read before the call.
		return nativeGetTranititionStartTime(transitionType,
				timeLine.getNativeTimeLine());
	}

    public static void setVideoTrackSize(MTITrack track, int pixelWidth, int pixelHeight,
                                         float zoomValue) {
        nativeSetVideoTrackSize(MTITrack.getCPtr(track), pixelWidth, pixelHeight, zoomValue);
    }

	/**
	 * 计算填充方式的边距偏移量
	 */
	static FloatRect fitWidth(float sizeRatio, FloatSize containerSize, float offsetRatio) {
		// Matches the container width and derives height from sizeRatio (height over width). For a
		// 100x200 container, ratio 0.5 and offset 0.5: h=50, oy=(200-50)*0.5=75.
		float w = containerSize.width;
		float h = w * sizeRatio;
		float ox = 0;
		float oy = (containerSize.height - h) * offsetRatio;
		return new FloatRect(ox, oy, w, h);
	}

	/**
	 * 计算填充方式的边距偏移量
	 */
	static FloatRect fitHeight(float sizeRatio, FloatSize containerSize, float offsetRatio) {
		// Matches the container height and derives width as height/sizeRatio. For a 100x200
		// container, ratio 4 and offset 0.5: w=50, ox=(100-50)*0.5=25.
		float h = containerSize.height;
		float w = h / sizeRatio;
		float oy = 0;
		float ox = (containerSize.width - w) * offsetRatio;
		return new FloatRect(ox, oy, w, h);
	}

	public static FloatRect computeFitRect(FloatSize contentSize, FloatSize containerSize,
									int scaleType, float ox, float oy){
		// Scale type codes are 0 to 5; any other value yields an all-zero rectangle.
		switch (scaleType){
			case 5: //Matrix 映射
			{
				// Keeps the content size and splits the container slack by ox and oy; content
				// larger than the container gets negative offsets.
				float h = contentSize.height;
				float w = contentSize.width;
				float originx = (containerSize.width - w) * ox;
				float originy = (containerSize.height - h) * oy;
				return new FloatRect(originx, originy, w, h);
			}
			case 4: //selfAdaptionHeight
			{
				// A zero content width gives an infinite or NaN ratio under float division, with
				// no exception.
				float sizeRatio = contentSize.height/contentSize.width;
				return fitHeight(sizeRatio, containerSize, ox);
			}
			case 3: //selfAdaptionWidth
			{
				float sizeRatio = contentSize.height/contentSize.width;
				return fitWidth(sizeRatio, containerSize, oy);
			}
			case 2: //fitToFull
			{
				float sizeRatio = contentSize.height/contentSize.width;
				float cropSize = containerSize.height/containerSize.width;
				// Cover mode. In a 100x100 container, 100x200 content has ratio 2 > 1, so fitWidth
				// gives 100x200 with oy=(100-200)*oy, and the overflow is cropped. Only exactly
				// equal ratios take the shortcut.
				if (sizeRatio == cropSize) {
					return new FloatRect(0,0,containerSize.width,containerSize.height);
				} else if(sizeRatio > cropSize) {
					return fitWidth(sizeRatio, containerSize, oy);
				} else {
					return fitHeight(sizeRatio, containerSize, ox);
				}
			}
			case 1: //fitToPad
			{
				float sizeRatio = contentSize.height/contentSize.width;
				float fillSize = containerSize.height/containerSize.width;
				// Fit-inside mode. In a 100x100 container, 200x100 content has ratio 0.5 < 1, so
				// fitWidth gives 100x50 at oy=(100-50)*oy, which is 25 for 0.5.
				if (sizeRatio == fillSize) {
					return new FloatRect(0,0,containerSize.width,containerSize.height);
				} else if(sizeRatio < fillSize){
					return fitWidth(sizeRatio, containerSize, oy);
				} else {
					return fitHeight(sizeRatio, containerSize, ox);
				}
			}
			case 0:
				// Stretches to the full container and ignores the content aspect and offsets.
				return new FloatRect(0, 0, containerSize.width, containerSize.height);
			default:
				return new FloatRect(0, 0, 0, 0);
		}
	}

}
