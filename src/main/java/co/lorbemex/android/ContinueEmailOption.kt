package co.lorbemex.android

/**
 * The quick reply that offers to go on by e-mail when the escalation to a human agent was
 * deflected: the deflection's type, the chat's menu names and the escalation it answers.
 */
class ContinueEmailOption(
    title: String,
    val variantAttribute: String?,
    val flowAttribute: String?,
    val escalationId: Int
) : QuickReplyButton(title)
