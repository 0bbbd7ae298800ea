/*
 * Request body that wraps one CallInfo under the JSON key "call". The argument constructors turn a
 * CallStatus and an optional CallEndReason into their string values, and the no-argument
 * constructors leave every field null.
 */
package co.lorbemex.android

class CallRequestBody {

    @JsonFieldName("call") var call: CallInfo? = null

    class CallInfo {

        @JsonFieldName("status")
        var status: String? = null

        @JsonFieldName("fail_reason")
        var failReason: String? = null

        @JsonFieldName("fail_details")
        var failDetails: String? = null

        constructor()

        constructor(
            status: CallStatus,
            callEndReason: CallEndReason?,
            failDetails: String?
        ) {
            this.status = status.value
            // A null end reason leaves fail_reason null.
            failReason = callEndReason?.code
            this.failDetails = failDetails
        }
    }

    constructor()

    constructor(
        status: CallStatus,
        callEndReason: CallEndReason?,
        failDetails: String?
    ) {
        call = CallInfo(status, callEndReason, failDetails)
    }
}
