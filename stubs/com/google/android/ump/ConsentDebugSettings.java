// Stand-in for Google's User Messaging Platform, which no registry here serves: the devices that
// would get the test consent form; with no consent server here, nothing reads them.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * Drops the ID; the real builder keeps it.
         */
        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
