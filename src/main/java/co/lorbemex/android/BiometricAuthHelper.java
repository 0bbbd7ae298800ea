/*
 * Prepares a biometric prompt for a fragment. It builds a BiometricPrompt that runs the caller's
 * callback on the main-thread executor. It also builds a PromptInfo whose title and description
 * come from the VerificationCache in ProviderRegistry, or the SDK's default strings when those are
 * empty. The prompt is not shown here; callers use the prompt and promptInfo fields.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

public final class BiometricAuthHelper {

    public final Context context;

    public BiometricPrompt prompt;
    public BiometricPrompt.PromptInfo promptInfo;
    public Executor executor;

    public VerificationCache info;

    public BiometricAuthHelper(Context context, Fragment fragment, BiometricPrompt.AuthenticationCallback authenticationCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(authenticationCallback, "callback");

        this.context = context;
        // The main executor makes the authentication callbacks run on the UI thread.
        executor = ContextCompat.getMainExecutor(context);

        prompt = new BiometricPrompt(fragment, executor, authenticationCallback);

        // info must be set before the builder runs, because getTitle and getDescription read it.
        info = ProviderRegistry.INSTANCE.get(VerificationCache.class);
        BiometricPrompt.PromptInfo build = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getTitle())
                .setDescription(getDescription())
                .setNegativeButtonText(context.getString(R.string.ujet_common_cancel))
                .build();
        Intrinsics.checkNotNullExpressionValue(build, "BiometricPrompt.PromptIn…el))\n            .build()");
        promptInfo = build;
    }

    public final String getDescription() {
        // A null or empty cached description falls back to the default verification text; any
        // other value is passed through String.valueOf.
        return info.description == null || ((CharSequence)info.description).length() == 0
                ? context.getString(R.string.ujet_verification_description)
                : String.valueOf(info.description);
    }

    public final String getTitle() {
        // Same rule for the title: a null or empty value gives the default verification title.
        return info.title == null || ((CharSequence)info.title).length() == 0
                ? context.getString(R.string.ujet_verification_title)
                : String.valueOf(info.title);
    }
}
