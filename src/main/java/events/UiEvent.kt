package events

/**
 * An event raised by a screen's work, handed to the app's event handling.
 */
sealed class UiEvent
