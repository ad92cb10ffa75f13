package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's event; every event here can be cancelled. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
