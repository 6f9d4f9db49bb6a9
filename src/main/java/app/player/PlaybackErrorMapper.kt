package app.player

import android.content.Context
import android.util.Pair
import com.beldanix.news.R
import g4.c_2
import g4.e_2
import m5.h_2
import q3.i_2

/**
 * Turns an i_2 into the message to show. The first element of the returned pair is always 0.
 */
class PlaybackErrorMapper(private val context: Context) : h_2<i_2> {
    /**
     * @return A pair of 0 and the error message for the given playback error.
     */
    override fun a(e: i_2): Pair<Int, String> {
        // This is the fallback for any e.a other than 0 or 1. It is also used for type 1 errors
        // whose cause is not a c_2.a_2.
        var errorString: String = context.getString(R.string.error_generic);
        // 1: renderer error
        if (e.a == 1) {
            val cause = e.e()
            if (cause is c_2.a_2) {
                // Special case for decoder initialization failures.
                errorString = (
                        if (cause.c == null) {
                            // When cause.c is null, the type of the wrapped cause is checked
                            // before cause.b, so an e_2.c_2 cause wins even when cause.b is set.
                            if (cause.cause is e_2.c_2) {
                                context.getString(R.string.error_querying_decoders)
                            } else if (cause.b) {
                                context.getString(R.string.error_no_secure_decoder, cause.a)
                            } else {
                                context.getString(R.string.error_no_decoder, cause.a)
                            }
                        } else {
                            context.getString(R.string.error_instantiating_decoder, cause.c)
                        }
                        )
            }
        // 0: source error
        } else if (e.a == 0) {
            errorString = context.getString(R.string.error_source)
        }
        return Pair.create(0, errorString)
    }
}
