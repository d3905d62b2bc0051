/*
 * A small stand-in for outside code that can't be had here: the request options of the
 * com.mylhyl.acp runtime-permission library.
 */
package com.mylhyl.acp;

/**
 * The permissions one request asks for.
 */
public class AcpOptions {

    private final String[] permissions;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    String[] getPermissions() {
        return permissions;
    }

    /**
     * Builds the options.
     */
    public static class Builder {

        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions.clone();
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
