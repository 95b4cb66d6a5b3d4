/*
 * Lives in ButterKnife's internal package so tests can set DebouncingOnClickListener's enabled
 * flag before clicking.
 */
package butterknife.internal;

/**
 * ButterKnife drops a click while an earlier one waits for the main looper to re-enable clicks;
 * Robolectric clears the looper between tests, so each test that clicks bound views starts here.
 */
public final class DebounceReset {
    public static void enableClicks() {
        DebouncingOnClickListener.enabled = true;
    }
}
