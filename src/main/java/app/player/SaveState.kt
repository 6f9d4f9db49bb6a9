package app.player

/**
 * What a Player hands back to be restored later (see PlaybackConfig).
 */
interface SaveState
