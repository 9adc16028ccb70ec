package com.melvitor.sdk.net.logging;

public final class LogLevel {
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    /**
     * Listed in ascending order, LEVEL_1 to LEVEL_4; values() returns them in this order.
     */
    private static final int[] LEVELS = new int[]{LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4};

    // Returns a copy so callers cannot modify the shared array
    public static int[] values() {
        return LEVELS.clone();
    }

    protected LogLevel() {
    }
}
