package co.lorbemex.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The SDK's shared helpers (streams, JWT text, locale, services, main thread).
 */
public final class AndroidUtils {

    /** Told by the communication service once Ujet.disconnect has ended the session. */
    public static UjetResponseCallback responseCallback;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AndroidUtils() {
    }

    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.debug("Failed to close: %s", e.getMessage());
        }
    }

    /** The whole stream as UTF-8 text; "" for a null stream or a read failure. */
    public static String readString(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.warning(e, "Failed to read the response");
            return "";
        }
    }

    /** Three non-empty dot-separated segments. */
    public static boolean isJwt(String token) {
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        String[] parts = token.split("\\.", -1);
        return parts.length == 3 && !parts[0].isEmpty() && !parts[1].isEmpty() && !parts[2].isEmpty();
    }

    /** Decodes a base64url segment (padding optional) as UTF-8 text. */
    public static String decodeBase64(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The host app's name, as its launcher shows it. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Runs the runnable on the main thread after delayMillis. */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Notes that an SDK screen came up over the app. */
    public static void onScreenShown(Context context) {
        Logger.debug("SDK screen shown in %s", context.getPackageName());
    }

    /** Runs the work off the main thread. */
    public static void runAsync(Runnable runnable) {
        Injection.provideAppExecutors().diskIO.execute(runnable);
    }

    /** Puts the audio in call mode, for a call that is about to connect. */
    public static void configureAudio(Context context) {
        android.media.AudioManager audioManager =
                (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /** Whether this app's process is the one the user sees now. */
    public static boolean isAppInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** Switches the context's resources to the language code, e.g. "es" or "pt-BR". */
    @SuppressWarnings("deprecation")
    public static void updateLocale(Context context, String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return;
        }
        restoreLocale(context, Locale.forLanguageTag(languageCode));
    }

    @SuppressWarnings("deprecation")
    public static void restoreLocale(Context context, Locale locale) {
        if (locale == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Appends type when enabled is true; a null flag counts as off. */
    public static <T> ArrayList<T> addIfEnabled(ArrayList<T> list, Boolean enabled, T type) {
        if (Boolean.TRUE.equals(enabled)) {
            list.add(type);
        }
        return list;
    }

    public static String join(java.util.List<String> parts, String separator) {
        return TextUtils.join(separator, parts);
    }

    /** Reads an int extra sent as a number or as text; a missing or non-numeric value is 0. */
    public static int getInt(android.os.Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (java.io.IOException ignored) {
                // nothing to do: the stream is no longer used
            }
        }
    }

    /** Sets the SDK typeface on a text view; no view, nothing to do. */
    public static void applyTextStyle(UjetStyle style, android.widget.TextView textView) {
        if (textView != null) {
            textView.setTypeface(style.getTypeface());
        }
    }

    /** Styles a view of an SDK screen: text in the SDK typeface; other views keep their look. */
    public static void applyStyle(UjetStyle style, android.view.View view) {
        if (view instanceof android.widget.TextView) {
            applyTextStyle(style, (android.widget.TextView) view);
        }
    }

    /** Runs the task on the main thread: at once when called there, else posted. */
    public static void runOnMainThread(Runnable runnable) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            runnable.run();
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
        }
    }

    // ---- SDK screen styling (UjetStyle) ----

    // Phone-number entry, region and scheduled-call screens.

    /** An input field in the SDK's text colors and typeface. */
    public static void applyEditTextStyle(UjetStyle style, android.widget.EditText editText) {
        editText.setTextColor(style.getPrimaryTextColor());
        editText.setHintTextColor(style.getSecondaryTextColor());
        editText.setTypeface(style.getTypeface());
    }

    /** The SDK's primary button: rounded primary-color frame, white label in the SDK typeface. */
    public static void applyButtonStyle(UjetStyle style, co.lorbemex.android.libs.FancyButtons.FancyButton button) {
        if (button == null) {
            return;
        }
        button.setBackground(ColorResolver.createStateListDrawable(
                ColorResolver.createRoundedDrawable(style.getPrimaryColor(), style.getPrimaryColor(), 0, style.getButtonRadius()),
                ColorResolver.createRoundedDrawable(style.getPrimaryDarkColor(), style.getPrimaryDarkColor(), 0, style.getButtonRadius())));
        button.setTextColor(ColorResolver.getColor(style.context, R.color.ujet_white));
        button.setTypeface(style.getTypeface());
    }

    /** A chat button (resume, new chat, quick replies) in the SDK's primary color and typeface. */
    public static void applyButtonStyle(UjetStyle style, com.google.android.material.button.MaterialButton button) {
        button.setBackgroundTintList(android.content.res.ColorStateList.valueOf(style.getPrimaryColor()));
        button.setTextColor(ColorResolver.getColor(style.context, R.color.ujet_white));
        button.setTypeface(style.getTypeface());
    }

    /** A screen's root in the SDK's screen background. */
    public static void applyBackgroundStyle(UjetStyle style, android.view.View view) {
        if (view != null) {
            view.setBackgroundColor(style.getScreenBackgroundColor());
        }
    }

    /** The picker on the SDK's picker background, its rows in the SDK typeface. */
    public static void applyPickerStyle(UjetStyle style, co.lorbemex.android.libs.picker.Picker picker) {
        if (picker != null) {
            picker.setBackgroundColor(style.getPickerBackgroundColor());
            picker.setTypeface(style.getTypeface());
        }
    }

    /** The SDK's secondary button: window-colored fill, primary-color frame and label. */
    public static void applySecondaryButtonStyle(UjetStyle style, co.lorbemex.android.libs.FancyButtons.FancyButton button) {
        if (button == null) {
            return;
        }
        int stroke = Math.round(ColorResolver.dpToPx(style.context, 1));
        button.setBackground(ColorResolver.createStateListDrawable(
                ColorResolver.createRoundedDrawable(style.getWindowBackgroundColor(), style.getPrimaryColor(), stroke, style.getButtonRadius()),
                ColorResolver.createRoundedDrawable(style.getPrimaryColor(), style.getPrimaryColor(), stroke, style.getButtonRadius())));
        button.setTextColor(style.getPrimaryColor());
        button.setTypeface(style.getTypeface());
    }

    /** Shows the fragment in place of the one calling, in the same container, and back returns to it. */
    public static void showFragment(androidx.fragment.app.Fragment from, androidx.fragment.app.Fragment fragment, String tag) {
        from.getParentFragmentManager().beginTransaction()
                .replace(from.getId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** A dialog may be shown while the activity is alive and has not saved its state. */
    public static boolean canShowDialog(androidx.fragment.app.FragmentActivity activity) {
        return !activity.isFinishing() && !activity.isDestroyed() && !activity.getSupportFragmentManager().isStateSaved();
    }

    /** True when the device's WebView provider is missing or turned off (the SDK's screens use WebView). */
    public static boolean isWebViewDisabled(Context context) {
        android.content.pm.PackageInfo provider = android.webkit.WebView.getCurrentWebViewPackage();
        if (provider == null) {
            return true;
        }
        try {
            return !context.getPackageManager().getApplicationInfo(provider.packageName, 0).enabled;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Lets a call screen show over the lock screen and turn the screen on. */
    public static void setupWindow(android.app.Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true);
            activity.setTurnScreenOn(true);
        } else {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }

    /** Asks the package manager to turn the WebView provider back on; refused without the permission to. */
    public static void enableWebView(Context context) {
        android.content.pm.PackageInfo provider = android.webkit.WebView.getCurrentWebViewPackage();
        if (provider == null) {
            return;
        }
        try {
            context.getPackageManager().setApplicationEnabledSetting(provider.packageName,
                    android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        } catch (SecurityException e) {
            Logger.warning("Web view cannot be enabled: %s", e.getMessage());
        }
    }

    /** Returns the value, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    // ---- menu screen ----

    /** Whether the app may record audio (the SDK's calls need the microphone). */
    public static boolean hasAudioPermission(Context context) {
        return context != null && androidx.core.content.ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the microphone; the answer comes to the fragment's onRequestPermissionsResult. */
    @SuppressWarnings("deprecation")
    public static void requestAudioPermission(androidx.fragment.app.Fragment fragment, int requestCode) {
        fragment.requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    /** Opens the user's e-mail app on a new mail to the address, with the subject filled in. */
    public static void sendEmail(android.app.Activity activity, String email, String subject) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(android.content.Intent.createChooser(intent, null));
    }

    // ---- smart actions and PSA ----

    /** Shows fragment in place of from (in from's container), with a way back to from. */
    public static void addFragment(androidx.fragment.app.Fragment from, androidx.fragment.app.Fragment fragment, String tag) {
        from.getParentFragmentManager().beginTransaction()
                .replace(from.getId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Opens what a smart action asks for: the media source picker for photos and videos, the text
     * or screenshot screen; each is shown under its type's value, and the picker answers under it.
     */
    public static void navigateToRequest(androidx.fragment.app.FragmentManager fragmentManager,
                                         MediaRequestType type, ChannelType channelType) {
        if (type == MediaRequestType.PHOTO || type == MediaRequestType.VIDEO) {
            co.lorbemex.android.clean.presentation.media.source.MediaSourceDialogFragment
                    .newInstance(type.value, type.ordinal()).show(fragmentManager, type.value);
        } else if (type == MediaRequestType.TEXT || type == MediaRequestType.SCREENSHOT) {
            androidx.fragment.app.Fragment screen = type == MediaRequestType.TEXT
                    ? TextSmartActionFragment.newInstance() : new ScreenshotSmartActionFragment();
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, screen, type.value)
                    .addToBackStack(type.value)
                    .commit();
        } else {
            Logger.warning("No screen for the smart action %s in channel %s", type, channelType);
        }
    }

    /** Whether a smart action's screen is shown: navigateToRequest shows each under its type's value. */
    public static boolean isSmartActionShown(androidx.fragment.app.FragmentManager fragmentManager) {
        for (MediaRequestType type : MediaRequestType.values()) {
            if (fragmentManager.findFragmentByTag(type.value) != null) {
                return true;
            }
        }
        return false;
    }

    // ---- in-call screen ----

    /** Whether the fragment is attached to a live activity. */
    public static boolean isFragmentAttached(androidx.fragment.app.Fragment fragment) {
        android.app.Activity activity = fragment.getActivity();
        return fragment.isAdded() && activity != null && !activity.isFinishing();
    }

    /** Whether the fragment is shown as a dialog. */
    public static boolean isDialog(androidx.fragment.app.Fragment fragment) {
        return fragment instanceof androidx.fragment.app.DialogFragment
                && ((androidx.fragment.app.DialogFragment) fragment).getShowsDialog();
    }

    // ---- chat screen ----

    /** True while the fragment is added to an activity that is not finishing. */
    public static boolean isFragmentActive(androidx.fragment.app.Fragment fragment) {
        android.app.Activity activity = fragment.getActivity();
        return fragment.isAdded() && !fragment.isRemoving() && activity != null && !activity.isFinishing();
    }

    /** True when the text carries HTML markup, so it reads differently once rendered. */
    public static boolean hasFormatting(String text) {
        return !androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
                .toString().replaceAll("\\s+", " ").trim().equals(text.replaceAll("\\s+", " ").trim());
    }

    /** Shows the text's HTML rendered, its links tappable. */
    public static void setFormattedText(android.widget.TextView textView, String text, String analyticsTag) {
        textView.setText(androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    /** Opens the system settings screen of this app. */
    public static void openAppSettings(Context context) {
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Tints a chat bubble's background (a null background is left alone). */
    public static void tintBackground(android.graphics.drawable.Drawable background, int color,
                                      androidx.core.graphics.BlendModeCompat mode) {
        if (background != null) {
            background.setColorFilter(androidx.core.graphics.BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, mode));
        }
    }

    /** Loads a picture (a file path or a URL) into the view through the SDK's image loader, its corners rounded. */
    public static void loadImage(final android.widget.ImageView imageView, String pathOrUrl, final int cornerRadius) {
        if (cornerRadius > 0) {
            imageView.setOutlineProvider(new android.view.ViewOutlineProvider() {
                @Override
                public void getOutline(android.view.View view, android.graphics.Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            imageView.setClipToOutline(true);
        }
        if (pathOrUrl != null) {
            ImageRequestBuilder2.Companion.getFactory().with(imageView.getContext()).setUrl(pathOrUrl).into(imageView);
        }
    }

    /** A message's text in the SDK typeface and the end user's bubble text color. */
    public static void applyMessageTextStyle(UjetStyle style, android.widget.TextView textView) {
        applyTextStyle(style, textView);
        textView.setTextColor(ColorResolver.getColor(style.context, style.isDarkMode()
                ? R.color.ujet_chat_local_message_text_color_dark : R.color.ujet_chat_local_message_text_color));
    }

    /** Links in a message in the SDK's primary color. */
    public static void applyMessageTextLinks(UjetStyle style, android.widget.TextView textView) {
        textView.setLinkTextColor(style.getPrimaryColor());
    }

    /** A message's time in the SDK typeface and the secondary text color. */
    public static void applyTimestampStyle(UjetStyle style, android.widget.TextView textView) {
        applyTextStyle(style, textView);
        textView.setTextColor(style.getSecondaryTextColorForMode());
    }

    /** An agent's avatar clipped to a circle. */
    public static void applyAvatarStyle(UjetStyle style, android.widget.ImageView imageView) {
        imageView.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(android.view.View view, android.graphics.Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        imageView.setClipToOutline(true);
    }

    /** A chat row's action button (the ended chat's button), styled as the SDK's buttons. */
    public static void applyActionButtonStyle(UjetStyle style, co.lorbemex.android.libs.FancyButtons.FancyButton button) {
        applyButtonStyle(style, button);
    }

    /** True when the whole text is a web address. */
    public static boolean isUrl(String text) {
        return text != null && android.util.Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /** Shows the text with its web addresses as tappable links. */
    public static void setTextWithLinks(android.widget.TextView textView, String text, String analyticsTag) {
        textView.setText(text);
        android.text.util.Linkify.addLinks(textView, android.text.util.Linkify.WEB_URLS);
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
    }

    /**
     * Downloads url to the file at path in the background; the callback hears the file's path, on
     * the main thread. timeoutMillis bounds connecting and each read.
     */
    public static void download(final String url, final String path, final int timeoutMillis,
                                final co.lorbemex.android.common.TaskCallback callback) {
        runAsync(() -> {
            java.net.HttpURLConnection connection = null;
            try {
                connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                if (connection.getResponseCode() != java.net.HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (java.io.InputStream in = connection.getInputStream();
                     java.io.OutputStream out = new java.io.FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                runOnMainThread(() -> callback.onTaskSuccess(path));
            } catch (java.io.IOException | RuntimeException e) {
                Logger.warning(e, "Can't download %s", url);
                runOnMainThread(callback::onTaskFailure);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    // ---- channel screen ----

    /** Runs the use case; its result goes to onSuccess, a failure to onError (MenuChannelHandler's actions). */
    public static <Q extends UseCase.RequestValues, R extends UseCase.ResponseValue> void runUseCase(
            TaskRunner runner, UseCase<Q, R> useCase, Q request,
            final kotlin.jvm.functions.Function1 onSuccess, final kotlin.jvm.functions.Function0 onError) {
        runner.executeWithCallback(useCase, request, new UseCase.UseCaseCallback<R>() {
            @Override
            public void onSuccess(R response) {
                onSuccess.invoke(response);
            }

            @Override
            public void onError() {
                onError.invoke();
            }
        });
    }
}
