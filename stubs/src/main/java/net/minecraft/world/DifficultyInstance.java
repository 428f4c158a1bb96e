// Stand-in for Minecraft's DifficultyInstance: the local difficulty given to a spawning mob.
package net.minecraft.world;

public record DifficultyInstance(float effectiveDifficulty) {
}
