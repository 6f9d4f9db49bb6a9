package app.player

import android.content.Context
import android.util.Pair
import com.beldanix.news.R
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.ErrorMessageProvider

/**
 * Turns an ExoPlaybackException into the message to show. The first element of the returned pair is always 0.
 */
class PlaybackErrorMapper(private val context: Context) : ErrorMessageProvider<ExoPlaybackException> {
    /**
     * @return A pair of 0 and the error message for the given playback error.
     */
    override fun getErrorMessage(e: ExoPlaybackException): Pair<Int, String> {
        // This is the fallback for any e.type other than TYPE_SOURCE or TYPE_RENDERER. It is also
        // used for TYPE_RENDERER errors whose cause is not a DecoderInitializationException.
        var errorString: String = context.getString(R.string.error_generic);
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = e.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                errorString = (
                        if (cause.decoderName == null) {
                            // When decoderName is null, the type of the wrapped cause is checked
                            // before secureDecoderRequired, so a DecoderQueryException cause wins
                            // even when secureDecoderRequired is set.
                            if (cause.cause is MediaCodecUtil.DecoderQueryException) {
                                context.getString(R.string.error_querying_decoders)
                            } else if (cause.secureDecoderRequired) {
                                context.getString(R.string.error_no_secure_decoder, cause.mimeType)
                            } else {
                                context.getString(R.string.error_no_decoder, cause.mimeType)
                            }
                        } else {
                            context.getString(R.string.error_instantiating_decoder, cause.decoderName)
                        }
                        )
            }
        } else if (e.type == ExoPlaybackException.TYPE_SOURCE) {
            errorString = context.getString(R.string.error_source)
        }
        return Pair.create(0, errorString)
    }
}
