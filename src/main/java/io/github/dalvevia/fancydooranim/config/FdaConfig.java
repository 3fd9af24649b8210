/*
 * Holds the mod's on/off toggles and animation timing as plain public fields that Gson fills
 * directly. The copy constructor duplicates every field, and sanitize clamps the timings in place
 * and returns the same object, so later readers can assume valid ranges.
 */
package io.github.dalvevia.fancydooranim.config;

public class FdaConfig {
    public boolean enabled = true;
    public boolean doorEnabled = true;
    public boolean trapdoorEnabled = true;
    public boolean fenceGateEnabled = true;

    // UX knobs (safe defaults)
    public int durationMs = 240;
    public int revealLeadMs = 25;

    public boolean debugLogs = false;

    public FdaConfig() {}

    public FdaConfig(FdaConfig other) {
        this.enabled = other.enabled;
        this.doorEnabled = other.doorEnabled;
        this.trapdoorEnabled = other.trapdoorEnabled;
        this.fenceGateEnabled = other.fenceGateEnabled;
        this.durationMs = other.durationMs;
        this.revealLeadMs = other.revealLeadMs;
        this.debugLogs = other.debugLogs;
    }

    public FdaConfig copy() {
        return new FdaConfig(this);
    }

    public FdaConfig sanitize() {
        durationMs = clamp(durationMs, 60, 5000);
        // Runs after durationMs is clamped so the lead always stays below the duration: with
        // durationMs 240 the lead may be 0..239, so a lead of 500 becomes 239.
        revealLeadMs = clamp(revealLeadMs, 0, Math.max(0, durationMs - 1));
        return this;
    }

    private static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(min, value));
    }
}
