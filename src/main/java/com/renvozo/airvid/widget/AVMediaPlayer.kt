/*
 * Wraps the platform MediaPlayer with a mirrored state field, so each call is forwarded only when
 * the recorded state allows it, and exceptions from the underlying player are printed and
 * swallowed. Setting a data source moves IDLE to INITIALIZED. prepare moves through PREPARING to
 * PREPARED or ERROR. start, pause and stop record their new state before forwarding, reset returns
 * to IDLE and release to END. Queries made in other states return fallbacks instead: 0 for
 * position, -1 for duration and false for playing. newInstance installs an error listener that
 * marks ERROR and then resets, which leaves the player back in IDLE, ready for a new data source.
 */
package com.renvozo.airvid.widget

import android.media.MediaPlayer

import java.io.FileDescriptor

/**
 * 对系统MediaPlayer的状态进行简单监听，以确保操作MediaPlayer时避免出现IllegalStateException.
 */
class AVMediaPlayer : MediaPlayer()
{

    /**
     * Holds one of the STATE_ constants; volatile so a write on one thread is visible to reads on
     * another.
     */
    @Volatile private var mState = STATE_IDLE

    fun isState(state: Int) = mState == state

    /**
     * States that none of these overrides assign, such as COMPLETED, can only be entered through
     * this method.
     */
    fun setState(state: Int)
    {
        mState = state
    }

    /**
     * Returns 0 outside PREPARED, STARTED and PAUSED, and also when the underlying query throws.
     */
    override fun getCurrentPosition(): Int
    {
        return if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED)
        {
            try
            {
                super.getCurrentPosition()
            } catch (e: Exception)
            {
                e.printStackTrace()
                0
            }
        } else
        {
            0
        }
    }

    /**
     * Falls back to -1 rather than 0, both outside PREPARED, STARTED and PAUSED and when the query
     * throws.
     */
    override fun getDuration(): Int
    {
        return if (mState == STATE_PREPARED
                || mState == STATE_STARTED || mState == STATE_PAUSED)
        {
            try
            {
                super.getDuration()
            } catch (e: Exception)
            {
                e.printStackTrace()
                -1
            }
        } else
        {
            -1
        }

    }

    /**
     * Uses a deny list, so INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED and COMPLETED all
     * reach the underlying query.
     */
    override fun isPlaying(): Boolean
    {
        return if (mState == STATE_IDLE || mState == STATE_ERROR || mState == STATE_END || mState == STATE_STOPPED)
        {
            false
        } else
        {
            try
            {
                super.isPlaying()
            } catch (e: Exception)
            {
                e.printStackTrace()
                false
            }
        }
    }

    override fun pause()
    {
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED)
        {
            // PAUSED is recorded before forwarding, so it remains even if super.pause throws.
            mState = STATE_PAUSED
            try
            {
                super.pause()
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    override fun prepare()
    {
        if (mState == STATE_INITIALIZED)
        {
            // If prepare fails, the state becomes ERROR and later prepare calls are ignored
            // until reset.
            mState = STATE_PREPARING
            try
            {
                super.prepare()
                mState = STATE_PREPARED
            } catch (e: Exception)
            {
                e.printStackTrace()
                mState = STATE_ERROR
            }
        }
    }

    /**
     * Leaves the state at PREPARING; nothing here advances it, so start and seekTo are ignored
     * until setState records PREPARED.
     */
    override fun prepareAsync()
    {
        if (mState == STATE_INITIALIZED)
        {
            mState = STATE_PREPARING
            try
            {
                super.prepareAsync()
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    override fun release()
    {
        // Set first so every guarded call is rejected afterwards, even if super.release throws;
        // Throwable is caught, not only Exception.
        mState = STATE_END
        try
        {
            super.release()
        } catch (e: Throwable)
        {
            e.printStackTrace()
        }

    }

    override fun reset()
    {
        try
        {
            super.reset()
            // Reached only if super.reset succeeded; on failure the previous state is kept.
            mState = STATE_IDLE
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Silently ignored outside PREPARED, STARTED and PAUSED.
     */
    override fun seekTo(msec: Int)
    {
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED)
        {
            try
            {
                super.seekTo(msec)
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * Accepted only in IDLE, so a second call without reset is ignored; on an exception the state
     * stays IDLE.
     */
    override fun setDataSource(path: String)
    {
        if (mState == STATE_IDLE)
        {
            try
            {
                super.setDataSource(path)
                mState = STATE_INITIALIZED
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * No state guard; forwarded in every state.
     */
    override fun setVolume(leftVolume: Float, rightVolume: Float)
    {
        try
        {
            super.setVolume(leftVolume, rightVolume)
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    override fun start()
    {
        // COMPLETED is accepted, so playback can be restarted after reaching the end.
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED || mState == STATE_COMPLETED)
        {
            mState = STATE_STARTED
            try
            {
                super.start()
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    override fun stop()
    {
        // Passes only in PREPARED, STARTED, PAUSED, STOPPED and COMPLETED.
        if (mState != STATE_IDLE && mState != STATE_ERROR && mState != STATE_END
                && mState != STATE_INITIALIZED && mState != STATE_PREPARING)
        {
            mState = STATE_STOPPED
            try
            {
                super.stop()
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same IDLE-only rule and state change as the path variant.
     */
    override fun setDataSource(fd: FileDescriptor, offset: Long, length: Long)
    {
        if (mState == STATE_IDLE)
        {
            try
            {
                super.setDataSource(fd, offset, length)
                mState = STATE_INITIALIZED
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }
    }

    companion object
    {
        const val STATE_IDLE = 0//idle
        const val STATE_INITIALIZED = 1//initialized
        const val STATE_PREPARING = 2
        const val STATE_PREPARED = 3
        const val STATE_STARTED = 4
        const val STATE_PAUSED = 5
        const val STATE_STOPPED = 6
        const val STATE_COMPLETED = 7
        const val STATE_ERROR = 8
        const val STATE_END = 9

        // Use this instead of the constructor to get the reset-on-error behaviour.
        fun newInstance(): AVMediaPlayer
        {
            val player = AVMediaPlayer()
            player.setOnErrorListener(ResetOnErrorListener)
            return player
        }

        // Stateless singleton shared by every instance from newInstance.
        private object ResetOnErrorListener : MediaPlayer.OnErrorListener
        {

            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean
            {
                // Returning true reports the error as handled, so the platform does not go on to
                // call the completion listener.
                return if (mp != null)
                {
                    (mp as AVMediaPlayer).setState(STATE_ERROR)
                    // Moves the state from ERROR to IDLE right away.
                    mp.reset()
                    true
                } else
                {
                    false
                }
            }
        }
    }
}
