package payment

/**
 * The payment systems offered to the app; key is the name the JavaScript side uses.
 */
enum class PaymentSystem(val key: String) {
    GooglePay("googlePay"),
    Venmo("venmo"),
    PayPal("payPal"),
    CreditCard("creditCard");

    companion object {
        fun fromKey(key: String): PaymentSystem? = values().firstOrNull { it.key == key }
    }
}
