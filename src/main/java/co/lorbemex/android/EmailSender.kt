/*
 * Sends an email form to the "emails" endpoint as one multipart POST. execute turns each text
 * field of EmailRequestData into a labelled part and each attachment into a part under
 * attachmentFieldName. It then enqueues the request with a SendEmailCallback that wraps this use
 * case. EmailRequestData fills its field map at construction, and EmailResultHolder wraps a
 * SendEmailResponse as the use case's response value.
 */
package co.lorbemex.android

import android.text.TextUtils

internal class EmailSender(private val manager: Marker2)
    : UseCase<EmailSender.EmailRequestData, EmailSender.EmailResultHolder>() {

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun execute(requestValues: EmailRequestData) {
        val fields = requestValues.fields
        val attachments = requestValues.attachments
        val attachmentFieldName = requestValues.attachmentFieldName

        // manager must be an ApplicationComponent and its repository a UjetApi, or these casts
        // throw ClassCastException.
        val component = manager as ApplicationComponent
        val callback = SendEmailCallback(component,
                WrappedResponseCallback(this))
        val api = component.repository as UjetApi

        // Every form field and every attached file goes out as its own multipart part.
        val fieldContents = fields.map { (key, value) -> AttachmentFile(label = key, description = value) }
                .toTypedArray()
        val fileContents = attachments.map { AttachmentFile(it, attachmentFieldName) }
                .toTypedArray()

        val builder = HttpRequest.HttpRequestBuilder(api.endpointUrl, "emails", HttpMethod.Post)
                .addMultipart(*fieldContents)
                .addMultipart(*fileContents)
        // The value is above zero, so build() copies it onto the request. Without this line the
        // request keeps a timeout of 0.
        builder.timeout = 300000
        val request = builder.build()
        api.apiRunner.enqueue(request, SendEmailResponse::class.java, callback)
    }

    class EmailRequestData(
            endUserEmail: String, emailBody: String, endUserName: String?,
            menuId: String, lang: String, var attachments: Array<Attachment>)
        : UseCase.RequestValues {

        var fields: HashMap<String, String> = HashMap()
        /**
         * Every file part uses this one field name. It is a var, so a caller can change it before
         * execute runs.
         */
        var attachmentFieldName = "email_attachments[]"

        init {
            fields["end_user_email"] = endUserEmail
            fields["email_body"] = emailBody
            fields["menu_id"] = menuId
            fields["lang"] = lang

            // end_user_name is added only when the name is neither null nor empty, so the !! below
            // cannot meet null.
            if (!TextUtils.isEmpty(endUserName)) {
                fields["end_user_name"] = endUserName!!
            }
        }
    }

    class EmailResultHolder(val response: SendEmailResponse) :
            UseCase.ResponseValue
}
