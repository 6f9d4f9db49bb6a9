package player

// 播放器状态枚举
enum class PlayState { IDLE, PLAYING, STOP, PAUSE }
