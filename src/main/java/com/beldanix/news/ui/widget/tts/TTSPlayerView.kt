/*
 * Image view that reads a text aloud through the iFlytek speech synthesizer, speaking its segments
 * one after another. speak stores the segments and registers cleanup for the activity. The first
 * click creates the synthesizer, and later clicks start, pause or resume playback. The selected
 * flag mirrors playback: true while speaking, false when paused or finished. togglePlayback also
 * checks that flag to decide whether a fresh run may start.
 */
package com.beldanix.news.ui.widget.tts

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.glide.StringChunker
import app.ui.Toaster
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.iflytek.cloud.SynthesizerListener
import skin.support.widget.SkinCompatImageView

class TTSPlayerView : SkinCompatImageView {
    private val logTag = "语音转换"

    private lateinit var mTts: SpeechSynthesizer
    private var sourceText: String? = null

    /**
     * Filled by speak; segmentIndex points at the segment being spoken.
     */
    private val segments = ArrayList<String>()
    private val maxSegmentLength = 4000
    private var segmentIndex = 0
    /**
     * Set by the pause callback, so a click on a still-speaking engine resumes instead of pausing
     * again.
     */
    private var paused = false
    /**
     * Remembers a click made before the synthesizer finished initialising.
     */
    private var pendingStart = false
    private val listener = object : SynthesizerListener {
        override fun onCompleted(error: SpeechError?) {
            Log.i(logTag, "onCompleted: ")

            // continue with the next segment until all of them are spoken
            if (segmentIndex < segments.size - 1) {
                // With three segments, completions at index 0 and 1 move on. At index 2 the check
                // fails and playback ends, clearing the selected state.
                segmentIndex++
                mTts.startSpeaking(segments[segmentIndex], this)
                return
            }

            isSelected = false
            paused = false
        }

        override fun onSpeakResumed() {
            isSelected = true
            paused = false
        }

        override fun onSpeakBegin() {
            isSelected = true
            paused = false
        }

        override fun onBufferProgress(
            percent: Int,
            beginPos: Int,
            endPos: Int,
            info: String?
        ) {

        }

        override fun onSpeakPaused() {
            isSelected = false
            paused = true
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
            Log.i(logTag, "onEvent: ${eventType},${arg1},${arg2}")
        }

        override fun onSpeakProgress(percent: Int, beginPos: Int, endPos: Int) {

        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnClickListener {
            if (!::mTts.isInitialized) {
                // start playback as soon as the engine is ready
                pendingStart = true
                // 初始化合成对象
                mTts = SpeechSynthesizer.createSynthesizer(context) {
                    // A non-zero status code from the init callback is treated as failure.
                    if (it != 0) {
                        Toaster.FACTORY.create(context, "当前服务不可用!").show()
                        this@TTSPlayerView.isSelected = false
                        // After a failed init, every later click only shows the toast again.
                        this@TTSPlayerView.setOnClickListener {
                            Toaster.FACTORY.create(context, "当前服务不可用!").show()
                        }
                    } else {
                        mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
                        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3")

                        // Starts playback for the click that triggered initialisation.
                        if (pendingStart) {
                            pendingStart = false
                            togglePlayback()
                        }
                    }
                }
            } else {
                togglePlayback()
            }
        }
    }

    fun speak(longText: String, activity: AppCompatActivity) {
        sourceText = longText
        val chunks = StringChunker.splitByLength(maxSegmentLength, longText)
        // A new text replaces the chunks of the previous one.
        segments.clear()
        segments.addAll(chunks)

        // Stops and destroys the synthesizer when the activity is destroyed; each call to speak
        // registers another such observer.
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_DESTROY -> {
                        if (::mTts.isInitialized) {
                            mTts.stopSpeaking()
                            mTts.destroy()
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    private fun togglePlayback() {
        // While the engine is speaking, a click pauses or resumes depending on the paused flag.
        if (mTts.isSpeaking) {
            if (paused) {
                mTts.resumeSpeaking()
            } else {
                mTts.pauseSpeaking()
            }
            return
        }

        // A fresh run always restarts from the first segment, and segments must hold at least one
        // entry. When the engine is not speaking but the view is still selected, the click does
        // nothing.
        if (!isSelected) {
            segmentIndex = 0
            mTts.startSpeaking(segments[segmentIndex], listener)
            isSelected = true
        }
    }
}
