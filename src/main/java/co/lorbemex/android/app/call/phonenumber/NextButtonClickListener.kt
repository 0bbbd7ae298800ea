/*
 * Click handler for the next button. It disables that button, shows its busy indicator and
 * disables the fragment's skip-and-call button, then calls clearText on the fragment's presenter.
 */
package co.lorbemex.android.app.call.phonenumber

import android.view.View
import co.lorbemex.android.libs.FancyButtons.FancyButton

internal class NextButtonClickListener(
    private val button: FancyButton,
    private val fragment: PhoneNumberInputFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        button.isEnabled = false
        button.setIndicatorVisible(true)

        fragment.skipAndCallButton?.isEnabled = false
        fragment.presenter?.clearText()
    }
}
