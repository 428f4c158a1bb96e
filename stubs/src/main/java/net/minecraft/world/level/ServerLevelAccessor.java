// Stand-in for Minecraft's ServerLevelAccessor: a server level as a spawning mob sees it.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends BlockGetter {
}
