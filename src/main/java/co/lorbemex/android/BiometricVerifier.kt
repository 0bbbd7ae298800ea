/*
 * Runs a user check that prefers a biometric prompt and falls back to the device lock-screen
 * credential, then reports the result. startBiometrics picks the path: the biometric prompt when
 * biometrics are the available type, otherwise the keyguard intent through keyguardLauncher,
 * otherwise a toast. A success on either path sets isAuthenticated and calls sendVerification,
 * which either sends a local broadcast or posts a positive VerificationResult through apiManager.
 * A cancel goes through reportCanceled and then reset. The keyguard launcher is registered in the
 * constructor, so the verifier has to be built while the fragment still accepts result
 * registrations.
 */
package co.lorbemex.android

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.lorbemex.android.data.LocalRepository

/**
 * This class use biometric and fallback to Credential in case there is no possibility for biometric validation
 */
internal class BiometricVerifier(
    private val context: Context,
    @JvmField val localRepository: LocalRepository,
    @JvmField val apiManager: UjetApi,
    fragment: Fragment
) {

    /**
     * isVerifying is set by startBiometrics and cleared only by reset. isAuthenticated is never
     * cleared here, so once it is true every later startBiometrics call just clears the smart
     * action.
     */
    var isVerifying = false
    var isAuthenticated = false

    /**
     * In this class the only key stored is "failed_count". reset and startBiometrics both wipe the
     * whole file.
     */
    private val sharedPreferences = context.getSharedPreferences("co.lorbemex.android.verification", Context.MODE_PRIVATE)
    /**
     * Lazy, so the prompt and its callback are built only when the biometric path is first taken.
     */
    private val biometricPromptHelper: BiometricAuthHelper by lazy {
        BiometricAuthHelper(context, fragment, BiometricAuthCallback())
    }
    private val verificationManager = BiometricAuthHelper2(context)
    /**
     * Read once at construction, so a method the user enrolls later is not seen by this instance.
     */
    private val availableVerificationType = verificationManager.availableAuthMethod

    /**
     * Handles the credential screen's result for both the direct fallback and the lockout or
     * repeated-failure fallbacks. Any result other than RESULT_OK counts as a cancel.
     */
    private val keyguardLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Logger.debug("onKeyguardResult")
            isAuthenticated = true
            sendVerification(this)
        } else {
            Logger.warning("Failed keyguard identification")
            // reportCanceled runs before reset, so the cancel is reported while the repository's
            // smart action has not yet been cleared.
            reportCanceled(this)
            reset()
        }
    }


    /**
     * Clears the ongoing smart action, the stored failure count and the verifying flag.
     * isAuthenticated is left as it is.
     */
    fun reset() {
        localRepository.clearOngoingSmartAction()
        sharedPreferences.edit().clear().apply()
        isVerifying = false
    }

    fun startBiometrics() {
        // An earlier success makes a new prompt unnecessary, so only the pending smart action is
        // dropped.
        if (isAuthenticated) {
            localRepository.clearOngoingSmartAction()
            return
        }

        Logger.debug("Start biometrics")
        isVerifying = true

        // We clear failed count
        sharedPreferences.edit().clear().apply()

        // The count was just cleared, so the failure check passes and the branch rests only on
        // availableVerificationType.
        if (availableVerificationType == VerificationType.BIOMETRICS
            && getFailedCount() < 1) {

            biometricPromptHelper.prompt.authenticate(biometricPromptHelper.promptInfo)
        } else {
            if (verificationManager.hasKeyguardCredentials()) {
                keyguardLauncher.launch(verificationManager.createCredentialIntent())
            } else {
                Toast.makeText(
                    context,
                    R.string.ujet_verification_no_verification_method_android,
                    Toast.LENGTH_LONG
                ).show()
                Logger.warning("No identification method available")
            }
        }
    }

    /**
     * Returns 0 when nothing has been stored, as happens after a clear.
     */
    fun getFailedCount(): Int {
        return sharedPreferences.getInt("failed_count", 0)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private inner class BiometricAuthCallback : BiometricPrompt.AuthenticationCallback() {

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            // Error codes other than the cases below do nothing, and isVerifying stays true.
            when (errorCode) {
                BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                    Logger.warning("Biometrics canceled")
                    reportCanceled(this@BiometricVerifier)
                    reset()
                }
                // On lockout, the flow goes to the device credential if one is set. Otherwise the
                // system's error text is shown.
                BiometricPrompt.ERROR_LOCKOUT -> {
                    Logger.warning(errString.toString())
                    if (verificationManager.hasKeyguardCredentials()) {
                        keyguardLauncher.launch(verificationManager.createCredentialIntent())
                    } else {
                        Toast.makeText(context, errString.toString(), Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        /**
         * Each rejected biometric raises the count. Trace: 0→1 leaves the prompt open, and 1→2
         * passes "> 1" and opens the keyguard. The read right after apply sees the new value
         * because SharedPreferences updates memory at once.
         */
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            val failedCount = getFailedCount()
            sharedPreferences.edit().putInt("failed_count", failedCount + 1).apply()
            if (getFailedCount() > 1) {
                if (verificationManager.hasKeyguardCredentials()) {
                    keyguardLauncher.launch(verificationManager.createCredentialIntent())
                } else {
                    Logger.warning("Failed biometric verification")
                }
            }
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            isAuthenticated = true
            Logger.info("Biometric verification successful")
            sendVerification(this@BiometricVerifier)
        }

    }

    companion object {

        /**
         * With no ongoing communication, the success is only broadcast and the state is reset.
         * With a communication, reset is left to VerificationCallback.
         */
        private fun sendVerification(verifier: BiometricVerifier) {
            Logger.debug("Sending biometrics verification")

            val comm = verifier.localRepository.getOngoingCommunication()
            if (comm == null) {
                LocalBroadcastManager.getInstance(verifier.context)
                    .sendBroadcast(Intent("co.lorbemex.broadcast.smart_action.verify"))
                verifier.reset()
            } else {
                // An id of zero or less is sent as null, meaning no smart action.
                val smartActionId = if (verifier.localRepository.getOngoingSmartActionId() > 0)
                    verifier.localRepository.getOngoingSmartActionId()
                else
                    null

                verifier.apiManager.verifyCommunication(
                    comm.urlPath,
                    comm.id,
                    VerificationResult(true, smartActionId),
                    VerificationCallback(verifier)
                )
            }
        }

        /**
         * Marks the "verification" step as "canceled". For an agent-requested smart action this
         * goes through updateSmartActionStatus with the API and repository; otherwise it goes
         * through setSmartActionStatus.
         */
        fun reportCanceled(verifier: BiometricVerifier) {
            if (verifier.localRepository.isOngoingSmartActionAgentRequest()) {
                updateSmartActionStatus(verifier.apiManager, verifier.localRepository, "verification", "canceled")
            } else {
                setSmartActionStatus("verification", "canceled")
            }
        }

    }
}
