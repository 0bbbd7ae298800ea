/*
 * Builds the chat-creation request for a picked language and queues it through the API runner. The
 * greeting can be taken from the user's custom data.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.data.model.Chat;

import java.util.Map;

/**
 * Turns a chosen language into a POST to chats. It always returns null; the created chat reaches
 * the listener through ChatCreateResponseCallback instead.
 */
public final class CreateChatAction<V, E> implements Converter2<String, Object> {
  public final ChatController chatCreator;
  public final int menuId;
  public final boolean verifiable;
  public final ChatController.ChatListener chatParams;

  public CreateChatAction(final ChatController chatCreator, final int menuId, final boolean verifiable,
      final ChatController.ChatListener chatParams) {
    this.chatCreator = chatCreator;
    this.menuId = menuId;
    this.verifiable = verifiable;
    this.chatParams = chatParams;
  }

  @Override
  @Nullable public Object convert(@NonNull String language) {
    final ContextPreferences ujetContext = chatCreator.ujetContext;
    // The cached user id is sent as the chat's ticketId.
    final String ticketId = ujetContext.cachedUserId;
    final UjetCustomData customData = ujetContext.customData;

    // Greeting override from the "external_chat_transfer" custom data entry, if any
    Map<String, Map<String, Object>> data;
    Map<String, Object> transferData;
    Object greetingOverride;
    String greeting;
    // Any level can be missing, and any null step, e.g. no external_chat_transfer entry, leaves
    // greeting null. With {external_chat_transfer: {greeting_override: 5}} the greeting is the
    // string 5, since toString is used.
    if (customData != null && (data = customData.getData()) != null
        && (transferData = data.get("external_chat_transfer")) != null
        && (greetingOverride = transferData.get("greeting_override")) != null) {
      greeting = greetingOverride.toString();
    } else {
      greeting = null;
    }

    final ChatCreateRequest request = new ChatCreateRequest();
    // verifiable goes on the outer request, and everything else goes on the nested chat body.
    request.verifiable = verifiable;
    final ChatCreateRequest.ChatRequestBody chat = new ChatCreateRequest.ChatRequestBody();
    chat.menuId = menuId;
    chat.language = language;
    chat.ticketId = ticketId;
    chat.greeting = greeting;
    request.chat = chat;

    final UjetApi apiManager = chatCreator.apiManager;
    final ChatCreateResponseCallback callback = new ChatCreateResponseCallback(chatParams);
    // The path chats is joined with endpointUrl, and the request is serialized to JSON as the
    // body.
    final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder(apiManager.endpointUrl, "chats", HttpMethod.Post)
        .body(apiManager.serializer.toJson(request))
        .build();
    // The reply is parsed as Chat and handed to ChatCreateResponseCallback, which holds
    // chatParams.
    apiManager.apiRunner.enqueue(httpRequest, Chat.class, callback);

    return null;
  }
}
