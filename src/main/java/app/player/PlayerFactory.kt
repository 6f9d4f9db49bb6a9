/*
 * Builds a Player bound to the given Context.
 */
package app.player

import android.content.Context

interface PlayerFactory {
    fun create(context: Context): Player
}
