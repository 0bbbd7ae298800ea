/*
 * Handles the reply to a request that cancels a scheduled call. The success and failure paths both
 * clear the stored call and set the IncomingCallCanceled flag before logging, so local state is
 * reset whatever the server answers. Only a 200 code is logged as success.
 */
package co.lorbemex.android;

public class ConnectionCloser implements HttpCallback<Call2> {

	public final IncomingCallNotification call;
	public final int callId;

	public ConnectionCloser(IncomingCallNotification call, int callId) {
		this.call = call;
		this.callId = callId;
	}

	@Override
	public void onResponse(HttpRequest request, ApiResponse<Call2> response) {
		call.localRepository.setCall(null);
		call.localRepository.setKVS(CallEvent2.IncomingCallCanceled, "yes");

		if (response.code == 200) {
			Logger.info("Succeeded to cancel the scheduled call: %d", callId);
		} else {
			Logger.info("Failed to cancel the scheduled call: %d with http code: %d", callId, response.code);
		}
	}

	@Override
	public void onFailure(HttpRequest request, Throwable error) {
		call.localRepository.setCall(null);
		call.localRepository.setKVS(CallEvent2.IncomingCallCanceled, "yes");

		Logger.warning(error, "Failed to cancel the scheduled call: %d", callId);
	}
}
