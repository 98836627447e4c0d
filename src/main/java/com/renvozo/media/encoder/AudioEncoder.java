package com.renvozo.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.renvozo.debug.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;

/**** 
 * This class encodes the PCM audio data for recording via AudioCodec.
 * This class queries this data by a callback to a data source that fills in 
 * an internal buffer with the PCM samples that are then encoded using AudioCodec.    
 *
 */
public class AudioEncoder implements Runnable 
{
	private static final boolean TRACE_FLAG = false;
	private static final boolean VERBOSE_FLAG = false;

	private static final String TAG = "PCMAudioEncoder";
	/**
	 * Guards the start-up handshake on running and audioThreadReady; recordLock guards the
	 * recording state.
	 */
	private final Object threadLock = new Object();
	
	//Used to calculate presentation time for raw samples
	
	long baseTimeUs = 0;
	
	/**
	 * Samples written since baseTimeUs. Both are zeroed at each recording start and drive
	 * computePresentationTime.
	 */
	long samplesWritten = 0;
	

	private AudioCodec audioCodec;

	
	//Variables recycled between calls to local methods, to avoid repeated allocation	
	PcmDataSource dataSource;	
	/**
	 * Created lazily by setPreloadOnStop on the encoder thread; init sets it back to null.
	 */
	MediaCodec mediaCodec;	
	int inputBufferIndex;	
	int bytesRead;	
	/**
	 * Timestamp of the last queued input buffer, -1 before any. The drain phase in run waits for
	 * output to reach it.
	 */
	long presentationTimeUs;
	
	/**
	 * Each read asks for BUFFER_SIZE * BYTES_PER_SAMPLE = 2048 bytes.
	 */
	protected static final int BUFFER_SIZE = 1024;
	protected static final int BYTES_PER_SAMPLE = 2;

	/**** 
	 * Data source interface required by this class to get PCM data 
	 *
	 */
	public interface PcmDataSource 
	{
		/**** 
		 * Called by this class requesting PCM data
		 * 
		 * @param encoder Encoder returning data 
		 * @param audio Direct ByteBuffer to hold sample data, position should be at 0
		 * @param requested Amount, in bytes, of data requested  
		 * @return Returns amount, in bytes, filled in buffer.  A return of -1 is treated as no data.
		 */

		int read(AudioEncoder encoder,ByteBuffer audio, int requested);		
	}
	
	private static final int NO_INDEX = -1;

	public static final int MAGIC_FLAGS = 131073;
	
 	
	// Thread management variables

	private final Object recordLock = new Object();

	// Recording state management by thread
	private volatile boolean recording;
	private boolean running;
	private boolean stopRequested;

	// Keep thread from running before ready during initial spool up sequence
	private boolean audioThreadReady;
	
	//Default constructor instantiates required core coder
	public AudioEncoder(EncoderConfig config) throws IOException
	{
		init(config);
	}
	
	private void init(EncoderConfig config) throws IOException
	{
		audioCodec  = new AudioCodec(config.getAudioChannelCount(),config.getAudioBitrate(),config.getAudioSampleRate(),config.getAudioProfile());
		mediaCodec = null;

		audioThreadReady = false;
		running = false;
		recording = false;
		stopRequested = false;

		bytesRead = 0;
		presentationTimeUs = -1;
		// Starts the encoder thread and blocks until it is ready, so construction returns with a
		// thread waiting for recording to start.
		getVideoSegmentLength();
	}
	
	//Starts the audio thread and waits until it is ready
	private void getVideoSegmentLength()
	{
		
		//Do not restart if already running
		synchronized (threadLock)
		{
			if(running)
			{
				Logger.warn(TAG, "Audio thread running when start requested");
				return;
			}
			
			
			this.running = true;				
			Thread thread = new Thread(this,"PCMAudioEncoder");
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
		
			//Wait until the thread is ready before returning so caller can start recording immediately
			while (!audioThreadReady)
			
				try 
				{
					// Loops on audioThreadReady to survive spurious wakeups. Interrupts are
					// ignored and waiting continues.
					threadLock.wait();
				} 
				catch (InterruptedException ex) 
				{
				}
		
		}
	}
	
	/**** 
	 * Returns the PCM data source of this encoder.
	 */

	public PcmDataSource estimateMaxSize()
	{
		
		return dataSource;
		
	}
	
	/***
	 * Return whether the encoder thread is running.
	 * @return True if thread is running
	 */
	
	public boolean getAudioSegmentLength()
	{
		return this.running;
	} 

	/***
	 * Signal the encoder a recording is starting.
	 * Resets the timestamp state and the current input buffer index, then wakes the thread.
	 */
	public void getAudioSegmentPath() {

		//Generate an exception error if the data source was not set
		if (this.dataSource == null)

			throw new InvalidParameterException("PCMAudioEncoder data source was not set. Check why");

		// Requires setDataSource first. NO_INDEX makes the next fill dequeue a fresh input buffer.
		synchronized (recordLock) {

			this.samplesWritten = 0;
			this.baseTimeUs = 0;
			this.recording = true;
			this.stopRequested = false;
			this.inputBufferIndex = NO_INDEX;  // Current input buffer index, cancel any buffer loaded .

			//Signal the thread
			recordLock.notify();

		}
		
	}

	/***
	 * Signal the encoder to stop recording.  
	 * This method does not stop the record thread.
	 */
	
	public void isSegmentEnabled()
	{
		Logger.info(TAG, "stopRecording");
		synchronized(recordLock)
		{
			// Lets the record loop in run end and move to the final drain.
			this.recording = false;
		} 
		Logger.info(TAG, "stopRecording end");
	}
	

	/***
	 * Signal the encoder thread to stop. Code checks to see if thread is running and simply returns if it is not
	 */

	public void getOutputPath() {
		Logger.info(TAG, "stopRunning()");
		// Returns at once when the thread is not running.
		if (!this.running) 
			return;


		synchronized(recordLock)
		{
			this.stopRequested = true;
			recordLock.notify();
		}
		Logger.info(TAG, "stopRunning() end");
	}

	/***
	 * Thread override method.
	 * Loads audio from dataSource and continually dequeues and queues output buffer to encoder.
	 */
	@Override
	@TargetApi(18)
	public void run()
	{

		// Signals when the record thread is spooled up and ready to enter record loop
		synchronized(threadLock)
		{
			// Releases the constructor thread waiting in getVideoSegmentLength.
			this.audioThreadReady = true;		
			threadLock.notify();
		}

		// Wait for record start or request to stop
		synchronized (recordLock)
		{
			// Waits until recording starts or a stop is requested.
			while(!this.recording && !this.stopRequested)
			{
				try 
				{
					recordLock.wait();
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
		}

		while(this.recording)
		{

			//Drain available audio and load buffers
			audioCodec.drain(false);
			// Each pass drains output, then queues at most one input buffer.
			setPreloadOnStop(false);
		}

		// Drain until the encoded time reaches the last queued time,
		// or stops increasing for MAX_COMPARE_COUNT passes.
		
		long diffFrame = -1; // -1 stands for nothing.
		int compareCount = 0;
		// For example, output stuck at 500000 µs while presentationTimeUs is 520000 ends the loop
		// after 20 unchanged passes.
		int  MAX_COMPARE_COUNT = 20;
		
		do {
			audioCodec.drain(false);

			long frameNow = audioCodec.getPresentationTimeUs();
			
			if (diffFrame != frameNow) {
				
				diffFrame = frameNow;
				compareCount = 0;
				
			} else if (++compareCount == MAX_COMPARE_COUNT) {
				
				break;
			}

		} while (diffFrame < presentationTimeUs);

		this.audioThreadReady = false;
		Logger.info(TAG, "Exiting audio encode loop. Draining Audio Encoder");
		// Runs only when setPreloadOnStop ran at least once.
		if (this.mediaCodec != null) {

			// With endOfStream true, a zero-byte read is still queued, carrying the end-of-stream
			// flag.
			setPreloadOnStop(true);

			audioCodec.drain(true);

		}
		audioCodec.release();
		
		// Cleared last, so getAudioSegmentLength reports true until the codec is released.
		synchronized(threadLock)
		{
			this.running = false;
			threadLock.notifyAll();
		}
		Logger.info(TAG, "PCM Audio encoder thread exit.");
	}

	// Primary content thread methods
	/**** 
	 * Set the data source for this object to get its audio data
	 * @param dataSource PcmDataSource to get audio from
	 */
	
	public void setDataSource(PcmDataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	/**** 
	 * Reset the encoder.
	 * If the encoder is still running, an error is logged, the encoder thread is told to stop and the call waits for it to exit.
	 * 
	 * @param config New configuration to use with encoder
	 * @throws IOException
	 */
	public void reset (EncoderConfig config) throws IOException
	{
		if (this.running)
			Logger.error(TAG, "reset called before stop completed");

		isSegmentEnabled();
		getOutputPath();
		synchronized (threadLock)
		{
			while (this.running)
				try
				{
					threadLock.wait();
				}
				catch (InterruptedException ex)
				{
				}
		}

		init(config);
		
	}
	
	//This method fills and queues the current input buffer to the encoder.

	//Set endOfStream true when send the last frame to Writer
	//Set endOfStream false in most cases
	@TargetApi(16)
	private void setPreloadOnStop(boolean endOfStream)
	{
		//Create the codec if missing
		if(this.mediaCodec == null)
		{	
			this.mediaCodec = audioCodec.createMediaCodec();
		}

		try {
			//Output via codec
			ByteBuffer[] inputBuffers = this.mediaCodec.getInputBuffers();


			if (this.inputBufferIndex < 0) {

				// Waits at most 30 µs. If no buffer is free, the index stays -1 and nothing is
				// queued this pass.
				this.inputBufferIndex = this.mediaCodec.dequeueInputBuffer(30);//30us
			}

			if (this.inputBufferIndex >= 0) {

				//Use, clear, and queue
				ByteBuffer buffer = inputBuffers[this.inputBufferIndex];
				buffer.clear();

				this.bytesRead = this.dataSource.read(this, buffer, BUFFER_SIZE * BYTES_PER_SAMPLE);

				// The dequeued buffer stays in inputBufferIndex and is refilled on the next pass.
				if (this.bytesRead == 0 && !endOfStream) {
					Thread.sleep(5);
					return;
				}
				// -1 means no data: after a 5 ms pause, an empty buffer is queued.
				if (this.bytesRead == -1) {

					Thread.sleep(5);
					this.bytesRead=0;
				}
				if (this.bytesRead >= 0) {
					
					// Duration of this chunk. For example, 2048 bytes at 44100 Hz gives 2048 *
					// 1000000 / 2 / 44100 = 23219 µs.
					this.presentationTimeUs = this.bytesRead * 1000000 / BYTES_PER_SAMPLE / this.audioCodec.sampleRate;

					this.presentationTimeUs = computePresentationTime(this.presentationTimeUs, this.bytesRead / BYTES_PER_SAMPLE);
				}

				if (endOfStream) {

					this.mediaCodec.queueInputBuffer(this.inputBufferIndex, 0, this.bytesRead, this.presentationTimeUs,
							MediaCodec.BUFFER_FLAG_END_OF_STREAM);

				}
				else {
					this.mediaCodec.queueInputBuffer(this.inputBufferIndex, 0, this.bytesRead, this.presentationTimeUs, 0);
				}

				//Reset index to signal loading from data source
				this.inputBufferIndex = -1;
			}
			
		} catch (Throwable t) {
			Logger.error(TAG, "_offerAudioEncoder exception");
			t.printStackTrace();
		}
	}

	/***
	 * Used by the thread method to determine if the encoder is in its meat and potatoes or not
	 * @return The state of the recording flag, which indicates when data is available to record
	 */
	
	
	public boolean createInputSurface()
	{
		return this.recording;
	}
	
	private long computePresentationTime(long rawPtsUs, long sampleCount) 
	{
		
		// For example, 1024 samples at 44100 Hz give 23219 µs, so a reset happens once rawPtsUs
		// runs 46438 µs or more ahead of result.
		long frameDurationMicroSec = (sampleCount * 1000000L) / this.audioCodec.sampleRate;

		// Keep using raw PresentationTimeUs in most common cases.
		// If the gap exceeds frameDurationMicroSec * 2,
		// then set a new baseTimeUs to calculate new PTS
		
		if (samplesWritten == 0) { 
			
			// The first call after a start anchors the timeline at rawPtsUs.
			baseTimeUs = rawPtsUs;
			samplesWritten = 0;
		}
		
		// Later calls advance by the samples already written: after 1024 samples at 44100 Hz,
		// result = baseTimeUs + 23219.
		long result = baseTimeUs + (samplesWritten * 1000000L / this.audioCodec.sampleRate);

		//Check if writing too many samples and artificially increase rawPTS to prevent
		// falling too far behind
		if (rawPtsUs - result >= frameDurationMicroSec * 2) {
			//Reset the baseTimeUs and sampleWritten to avoid 
			//writing too many samples
			
			baseTimeUs = rawPtsUs;
			samplesWritten = 0;

			result = baseTimeUs;
		}

		samplesWritten += sampleCount;
		
		return (result);
	}

}
