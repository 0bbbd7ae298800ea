package logevents

enum class LogLevel {
    Debug,
    Info,
    Error
}
