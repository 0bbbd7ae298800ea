package co.lorbemex.android

/** The "escalation" quick reply: the end user asks to go on with a human agent. */
class ContinueChatOption(title: String) : QuickReplyButton(title)
