/*
 * Pairs a user profile's serial number with its handle, so app keys and icon lookups can tell
 * profiles apart.
 */
package iconloader;

import android.os.Process;
import android.os.UserHandle;

/**
 * One user profile (its serial number and handle); keys of apps in other profiles carry the
 * serial so the same activity in two profiles stays apart.
 */
public class PackageIconSource {

    private final long userSerial;
    private final UserHandle profile;

    public PackageIconSource(long userSerial, UserHandle profile) {
        this.userSerial = userSerial;
        this.profile = profile;
    }

    /**
     * Returns base unchanged for the current user, else base + sep + the profile's serial number.
     */
    public String addUserSuffixToString(String base, char sep) {
        // Example: base "Mail", sep '#' and serial 10 in another profile give "Mail#10". In the
        // current profile the result is just "Mail", so primary-profile keys carry no suffix.
        if (isCurrentUser()) {
            return base;
        }
        return base + sep + userSerial;
    }

    public boolean isCurrentUser() {
        // Decided by comparing the handle with the calling process's user, not by looking at the
        // serial.
        return Process.myUserHandle().equals(profile);
    }

    public UserHandle getUser() {
        return profile;
    }
}
