// Stand-in for Forge's Event: what a bus delivers.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }
}
