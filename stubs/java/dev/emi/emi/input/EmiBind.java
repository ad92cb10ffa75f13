package dev.emi.emi.input;

/** Stand-in for EMI's key bind: one key. */
public final class EmiBind {
    private final int key;

    public EmiBind(int key) {
        this.key = key;
    }

    public boolean matchesKey(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
