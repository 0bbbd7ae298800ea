package co.lorbemex.android;

/**
 * Builds the "leave us a message" screen that the menu and loading screens open: the SDK's e-mail
 * form (EmailFragment), with the deflection type it was reached by and the end user's e-mail.
 */
public final class MessageFragmentFactory {

    private MessageFragmentFactory() {
    }

    public static BaseFragment newInstance(String deflectionType, String customerEmail) {
        return EmailFragment.newInstance(customerEmail, deflectionType);
    }
}
