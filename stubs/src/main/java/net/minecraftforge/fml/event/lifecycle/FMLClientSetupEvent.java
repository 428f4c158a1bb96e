// Stand-in for Forge's FMLClientSetupEvent: fired on the mod bus after common setup, on a client only.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * Listeners run in turn on the calling thread, unlike Forge, which dispatches this to mods in
 * parallel.
 */
public class FMLClientSetupEvent extends Event {
}
