package co.lorbemex.android;

import android.util.Log;

/**
 * Configure option data for Ujet SDK
 *
 */
@SuppressWarnings("unused")
public class UjetOption {

    /**
     * Used only when setNetworkSensitivity receives a negative value. A Builder whose setter is
     * never called starts at 0.0 instead.
     */
    public static final double DEFAULT_FALLBACK_SENSITIVITY = 0.85D;

    public int logLevel;
    public boolean uncaughtExceptionHandlerEnabled;
    public double pstnFallbackSensitivity;
    public boolean isShowSingleChannelEnabled;
    public boolean isDarkModeEnabled;
    public String defaultLanguage;
    public String fallbackPhoneNumber;
    public boolean autoMinimizeCallView;
    public boolean isRemoveAgentIconBorderEnabled;
    public boolean staticFontSizeInPickerView;
    public boolean hideMediaAttachmentInChat;

    /**
     * Every Builder field is copied once, so changing the Builder after build() does not affect
     * this option. The fields themselves stay public and writable.
     */
    private UjetOption(Builder builder) {
        logLevel = builder.logLevel;
        uncaughtExceptionHandlerEnabled = builder.uncaughtExceptionHandlerEnabled;
        // The Builder's networkSensitivity is stored in pstnFallbackSensitivity; the names differ
        // but the value is the same.
        pstnFallbackSensitivity = builder.networkSensitivity;
        isDarkModeEnabled = builder.isDarkModeEnabled;
        isShowSingleChannelEnabled = builder.isShowSingleChannelEnabled;
        defaultLanguage = builder.defaultLanguage;
        autoMinimizeCallView = builder.autoMinimizeCallView;
        fallbackPhoneNumber = builder.fallbackPhoneNumber;
        isRemoveAgentIconBorderEnabled = builder.isRemoveAgentIconBorderEnabled;
        staticFontSizeInPickerView = builder.staticFontSizeInPickerView;
        hideMediaAttachmentInChat = builder.hideMediaAttachmentInChat;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public double getPstnFallbackSensitivity() {
        return pstnFallbackSensitivity;
    }

    public boolean isUncaughtExceptionHandlerEnabled() {
        return uncaughtExceptionHandlerEnabled;
    }

    public boolean isDarkModeEnabled() {
        return isDarkModeEnabled;
    }

    public boolean isShowSingleChannelEnabled() {
        return isShowSingleChannelEnabled;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getFallbackPhoneNumber() {
        return fallbackPhoneNumber;
    }

    public boolean autoMinimizeCallView() {
        return autoMinimizeCallView;
    }

    public boolean isRemoveAgentIconBorderEnabled() {
        return isRemoveAgentIconBorderEnabled;
    }

    public boolean staticFontSizeInPickerView() {
        return staticFontSizeInPickerView;
    }

    public boolean hideMediaAttachmentInChat() {
        return hideMediaAttachmentInChat;
    }

    public static class Builder {
        /**
         * These are the defaults when no setter is called; defaultLanguage and fallbackPhoneNumber
         * start null. The fields are public, so assigning them directly skips the setter range
         * checks.
         */
        public int logLevel = Log.WARN;
        public boolean uncaughtExceptionHandlerEnabled = true;
        public double networkSensitivity = 0.0D;
        public boolean isDarkModeEnabled = false;
        public boolean isShowSingleChannelEnabled = false;
        public String defaultLanguage;
        public String fallbackPhoneNumber;
        public boolean autoMinimizeCallView = false;
        public boolean isRemoveAgentIconBorderEnabled = false;
        public boolean staticFontSizeInPickerView = false;
        public boolean hideMediaAttachmentInChat = false;

        /**
         * set log level for internal logging.
         *
         * @param logLevel int, out-of-range values fall back to {@link Log#ERROR}
         * @return this builder
         */
        public Builder setLogLevel(int logLevel) {
            // Values from Log.VERBOSE (2) through Log.ASSERT (7) are kept. For example, 3 stays
            // DEBUG, while 0 or 9 become ERROR (6).
            if (Log.VERBOSE <= logLevel && logLevel <= Log.ASSERT) {
                this.logLevel = logLevel;
            } else {
                this.logLevel = Log.ERROR;
            }
            return this;
        }

        /**
         * cellular sensitivity
         *
         * @param sensitivity [0~1]; values above 1 are clamped to 1,
         *                    negative values fall back to the default
         * @return this builder
         */
        public Builder setNetworkSensitivity(double sensitivity) {
            // Examples: -0.2 gives 0.85, 1.5 gives 1.0, and 0.4 is kept. NaN fails both
            // comparisons and is stored unchanged.
            if (sensitivity < 0.0D) {
                this.networkSensitivity = DEFAULT_FALLBACK_SENSITIVITY;
            } else if (sensitivity > 1.0D) {
                this.networkSensitivity = 1.0d;
            } else {
                this.networkSensitivity = sensitivity;
            }
            return this;
        }

        /**
         * whether use {@link Thread.UncaughtExceptionHandler}.
         *
         * @param ujetUncaughtExceptionHandlerEnabled uncaught exception handler
         * @return this builder
         */
        public Builder setUncaughtExceptionHandlerEnabled(
                boolean ujetUncaughtExceptionHandlerEnabled) {
            this.uncaughtExceptionHandlerEnabled = ujetUncaughtExceptionHandlerEnabled;
            return this;
        }

        /**
         * Set dark mode enabled
         *
         * @param isDarkModeEnabled dark mode enabled
         * @return this builder
         */
        public Builder setDarkModeEnabled(boolean isDarkModeEnabled) {
            this.isDarkModeEnabled = isDarkModeEnabled;
            return this;
        }

        /**
         * Set show single channel enabled
         *
         * @param isShowSingleChannelEnabled show single channel enabled
         * @return this builder
         */
        public Builder setShowSingleChannelEnabled(boolean isShowSingleChannelEnabled) {
            this.isShowSingleChannelEnabled = isShowSingleChannelEnabled;
            return this;
        }

        /**
         * Initializes instead of locales in Device
         *
         * @param defLang default language to use
         * @return this builder
         */
        public Builder setDefaultLanguage(String defLang) {
            defaultLanguage = defLang;
            return this;
        }

        /**
         * To minimize the call view automatically
         *
         * @param autoMinimiz if true will minimize the UI automatically,
         *                    default is false
         * @return this builder
         */
        public Builder setAutoMinimizeCallView(boolean autoMinimiz) {
            autoMinimizeCallView = autoMinimiz;
            return this;
        }

        /**
         * fallback phone number when starting voice call
         *
         * @param phoneNumber phone number
         * @return this builder
         */
        public Builder setFallbackPhoneNumber(String phoneNumber) {
            fallbackPhoneNumber = phoneNumber;
            return this;
        }

        /**
         * Show or hide the border of agent icon
         *
         * @param isRemoveAgentIconBorderEnabled agent icon border flag, default is false
         * @return this builder
         */
        public Builder setShowAgentIconBorderEnabled(boolean isRemoveAgentIconBorderEnabled) {
            // The argument is stored unchanged in isRemoveAgentIconBorderEnabled.
            this.isRemoveAgentIconBorderEnabled = isRemoveAgentIconBorderEnabled;
            return this;
        }

        /**
         * disable dynamic font size
         *
         * @param isDisabled if true will disable dynamic font size in picker view.
         * default is false (dynamic font size)
         * @return this builder
         */
        public Builder setStaticFontSizeInPickerView(boolean isDisabled) {
            this.staticFontSizeInPickerView = isDisabled;
            return this;
        }

        /**
         * Hide or show media attachment(image,video,file) in chat view
         *
         * @param isHidden if true will hide media attachment in chat view. If false, will show.
         * default is false (show).
         * @return this builder
         */
        public Builder setHideMediaAttachmentInChat(boolean isHidden) {
            this.hideMediaAttachmentInChat = isHidden;
            return this;
        }

        /**
         * build Ujet data
         *
         * @return {@link UjetOption}
         */
        public UjetOption build() {
            // Nothing is validated here; all range checks happen in the setters.
            return new UjetOption(this);
        }
    }
}
