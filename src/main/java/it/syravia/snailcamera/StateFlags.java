/*
 * Holds process-wide static state: an active switch and an int bit set of state flags, with
 * helpers to add, remove and test masks. Log strings are built only when logEnabled is true, and
 * it starts false.
 */
package it.syravia.snailcamera;

public final class StateFlags {
    private static final String[] flagNames = {
            "nothing",
            "preview",
            "bcs",
            "Focus",
            "Shoting",
            "lte_shott",
            "lte_panel",
            "multi",
            "enh",
            "last taken",
            "bracket",
            "selftimer",
            "front",
            "draw focus"
    };
    private static boolean logEnabled = false;
    public static boolean active;
    public static int flags;

    /**
     * A single-bit mask 1<<k maps to flagNames[k+1]: mask 4 has exponent 2, which gives "Focus". A
     * mask with several bits takes the name of its highest bit: 6 also gives "Focus".
     */
    private static String flagName(int flag) {
        return flagNames[(Math.getExponent(flag) + 1)];
    }

    /**
     * modeIconLeft must already exist, since activation clicks it.
     */
    public static void activate() {
        active = true;
        EnhancedCameraPreviewActivity.modeIconLeft.performClick();
    }

    public static void deactivate() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    public static void addFlag(int mask) {
        flags |= mask;
        if (logEnabled)
            logMessage(new StringBuilder("add ").append(flagName(mask)).append(" ").append(Integer.toHexString(mask)).toString());
    }

    public static void removeFlag(int mask) {
        if (logEnabled) {
            logMessage("del");
        }
        // XOR with all ones is the bitwise complement, so only the bits in mask are cleared: flags
        // 0x7 with mask 0x2 becomes 0x5.
        flags &= (mask ^ 0xFFFFFFFF);
        if (logEnabled)
            logMessage(new StringBuilder("del ").append(flagName(mask)).append(" ").append(Integer.toHexString(mask)).toString());
    }

    public static boolean hasFlag(int mask) {
        if (logEnabled) {
            logMessage(new StringBuilder("chk ").append(Integer.toHexString(flags)).append(" has ").append(flagName(mask)).append(" ").append(Integer.toHexString(mask)).toString());
        }
        // True only when every bit of mask is set: flags 0x5 has 0x1 but not 0x3.
        return (flags & mask) == mask;
    }

    public static void disableLog() {
        logEnabled = false;
        logMessage("waid log set to false");
    }

    public static void logStatus() {
        String str = new StringBuilder("status=").append(Integer.toHexString(flags)).toString();
    }

    public static void logMessage(String m) {
        String str = new StringBuilder(String.valueOf(m)).append(" status=").append(Integer.toHexString(flags)).toString();
    }
}
