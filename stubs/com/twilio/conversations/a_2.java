// Stand-in for the shrunk class of Twilio Conversations (the library is not served) that holds
// CallbackListener's default onError body: the error is only logged.
package com.twilio.conversations;

public final class a_2 {
    private a_2() {
    }

    public static void a(CallbackListener<?> listener, ErrorInfo errorInfo) {
        System.err.println(listener.getClass().getSimpleName() + ": " + errorInfo);
    }
}
