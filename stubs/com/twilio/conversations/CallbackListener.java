// Stand-in for Twilio Conversations' CallbackListener (the library is not served): the result of one
// asynchronous client or conversation call. Its default onError is what a_2.a runs.
package com.twilio.conversations;

public interface CallbackListener<T> {
    void onSuccess(T result);

    default void onError(ErrorInfo errorInfo) {
        a_2.a(this, errorInfo);
    }
}
