package co.lorbemex.android

/**
 * The body of the PUT that answers an escalation (chats/{chatId}/escalations/{escalationId}): the
 * request itself says the end user goes on with it, so the body carries no fields.
 */
object EscalationUpdate
