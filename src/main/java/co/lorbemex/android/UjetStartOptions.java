package co.lorbemex.android;

/**
 * Configure options data to start Ujet SDK
 *
 */
@SuppressWarnings("unused")
public class UjetStartOptions {

    public String menuKey;
    public UjetCustomData unsignedCustomData;
    public boolean isSkipSplash;
    public boolean isIvrMode;
    public String ivrPhoneNumber;
    public String ticketId;

    /**
     * Each Builder field is copied once. unsignedCustomData is the same object rather than a copy,
     * so later changes to it are visible here.
     */
    private UjetStartOptions(Builder builder) {
        menuKey = builder.menuKey;
        unsignedCustomData = builder.unsignedCustomData;
        isIvrMode = builder.isIvrMode;
        ivrPhoneNumber = builder.ivrPhoneNumber;
        ticketId = builder.ticketId;
        isSkipSplash = builder.isSkipSplash;
    }

    public UjetCustomData getUnsignedCustomData() {
        return unsignedCustomData;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public boolean isIvrMode() {
        return isIvrMode;
    }

    public String getIvrPhoneNumber() {
        return ivrPhoneNumber;
    }

    public String getTicketId() {
        return ticketId;
    }

    public boolean isSkipSplash() {
        return isSkipSplash;
    }

    public static class Builder {

        /**
         * Unset fields stay null or false, the same values the deprecated Ujet.start() passes.
         */
        public String menuKey;
        public UjetCustomData unsignedCustomData;
        public boolean isIvrMode;
        public String ivrPhoneNumber;
        public String ticketId;
        public boolean isSkipSplash;

        /**
         * set ticket id
         *
         * @param ticketId ticket id
         * @return this builder
         */
        public Builder setTicketId(String ticketId) {
            this.ticketId = ticketId;
            return this;
        }

        /**
         * Enable or disable splash screen
         *
         * @param isSkipSplash true to skip showing the splash screen on start
         * @return this builder
         */
        public Builder setSkipSplashEnabled(boolean isSkipSplash) {
            this.isSkipSplash = isSkipSplash;
            return this;
        }

        /**
         * set menu key
         *
         * @param menuKey menu key
         * @return this builder
         */
        public Builder setMenuKey(String menuKey) {
            this.menuKey = menuKey;
            return this;
        }

        /**
         * set unsigned custom data
         *
         * @param unsignedCustomData unsigned custom data
         * @return this builder
         */
        public Builder setUnsignedCustomData(UjetCustomData unsignedCustomData) {
            // Only the reference is stored; the object is not copied here or in build().
            this.unsignedCustomData = unsignedCustomData;
            return this;
        }

        /**
         * set IVR mode.
         *
         * @param isIvrMode is IVR mode
         * @return this builder
         */
        public Builder setIvrMode(boolean isIvrMode) {
            this.isIvrMode = isIvrMode;
            return this;
        }

        /**
         * set IVR phone number
         *
         * @param ivrPhoneNumber IVR phone number
         * @return this builder
         */
        public Builder setIvrPhoneNumber(String ivrPhoneNumber) {
            this.ivrPhoneNumber = ivrPhoneNumber;
            return this;
        }

        /**
         * build Ujet data
         *
         * @return {@link UjetStartOptions}
         */
        public UjetStartOptions build() {
            return new UjetStartOptions(this);
        }
    }
}
