package com.zalvilio.ai;
import com.zalvilio.entity.ZalvilioEntity;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ZalvilioBehavior {
private final ZalvilioEntity zalvilio;
private final Random random = new Random();
private void performGuardianLaserConvergence(ServerLevel level, Vec3 playerPos, Player player) {
for (int i = 0; i < 10; i++) {
// The loop variable is copied because the lambda can only capture effectively final locals.
final int currentI = i;
level.m_7654_().m_6937_(new TickTask(i, () -> {
// Ten beams spaced 36 degrees apart form a full circle. The distance is randomised per beam to
// between 8 and 12 blocks.
double angle = currentI * Math.PI * 2 / 10;
double distance = 8 + random.nextDouble() * 4;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_ + 0.5;
for (int j = 0; j < 15; j++) {
// Progress runs from 0 to 14/15 and never reaches 1, so each beam's last particle stops just short
// of the player's position.
double progress = j / 15.0;
double beamX = x + (playerPos.f_82479_ - x) * progress;
double beamZ = z + (playerPos.f_82481_ - z) * progress;
double beamY = y + (playerPos.f_82480_ - y) * progress;
level.m_8767_(ParticleTypes.f_123744_, beamX, beamY, beamZ, 3, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123799_, beamX, beamY, beamZ, 2, 0.05, 0.05, 0.05, 0.0);
level.m_8767_(ParticleTypes.f_123810_, beamX, beamY, beamZ, 1, 0.03, 0.03, 0.03, 0.0);
}
level.m_5594_(null, BlockPos.m_274561_(x, y, z), 
SoundEvents.f_12001_, SoundSource.HOSTILE, 0.8f, 0.5f + currentI * 0.05f);
}));
}
level.m_7654_().m_6937_(new TickTask(2, () -> {
// NONE interaction keeps the explosion from breaking blocks. Its damage and push still apply on
// top of the direct hit below.
level.m_254849_(null, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_, 4.0f, Level.ExplosionInteraction.NONE);
for (int i = 0; i < 50; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double distance = random.nextDouble() * 6.0;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_ + random.nextDouble() * 4.0;
level.m_8767_(ParticleTypes.f_123813_, x, y, z, 2, 0.2, 0.2, 0.2, 0.0);
level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
}
for (int i = 0; i < 20; i++) {
double angle = i * Math.PI * 2 / 20;
double distance = 3.0;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_;
level.m_8767_(ParticleTypes.f_123813_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
}
// This 15 damage is dealt regardless of distance, since the player is hit directly rather than
// through a range check.
player.m_6469_(level.m_269111_().m_269425_(), 15.0f);
if (player instanceof ServerPlayer serverPlayer) {
// 300 ticks is 15 seconds at amplifier 3, which is effect level IV. The effect applies only to
// server-side players.
serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 300, 3));
}
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_11913_, SoundSource.HOSTILE, 1.2f, 0.3f);
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_12090_, SoundSource.HOSTILE, 0.8f, 0.5f);
}));
}
private void performGuardianDissolveRelease(ServerLevel level, Vec3 zalvilioPos, Vec3 playerPos) {
for (int i = 0; i < 10; i++) {
final int currentI = i;
// Doubling the index spaces the ten dissolve bursts two apart, instead of one apart as in the
// convergence.
level.m_7654_().m_6937_(new TickTask(i * 2, () -> {
double angle = currentI * Math.PI * 2 / 10;
double distance = 8 + random.nextDouble() * 4;
double x = playerPos.f_82479_ + Math.cos(angle) * distance;
double z = playerPos.f_82481_ + Math.sin(angle) * distance;
double y = playerPos.f_82480_ + 0.5;
for (int j = 0; j < 5; j++) {
// Flicker offsets stay within plus or minus 1 block horizontally and 0 to 2 blocks upward of the
// beam origin.
double flickerX = x + (random.nextDouble() - 0.5) * 2.0;
double flickerZ = z + (random.nextDouble() - 0.5) * 2.0;
double flickerY = y + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123760_, flickerX, flickerY, flickerZ, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123810_, flickerX, flickerY, flickerZ, 1, 0.05, 0.05, 0.05, 0.0);
}
for (int k = 0; k < 20; k++) {
double shatterX = x + (random.nextDouble() - 0.5) * 3.0;
double shatterZ = z + (random.nextDouble() - 0.5) * 3.0;
double shatterY = y + random.nextDouble() * 3.0;
level.m_8767_(ParticleTypes.f_123762_, shatterX, shatterY, shatterZ, 2, 0.2, 0.2, 0.2, 0.0);
level.m_8767_(ParticleTypes.f_123760_, shatterX, shatterY, shatterZ, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123759_, shatterX, shatterY, shatterZ, 1, 0.1, 0.1, 0.1, 0.0);
}
level.m_5594_(null, BlockPos.m_274561_(x, y, z), 
SoundEvents.f_11852_, SoundSource.HOSTILE, 0.6f, 0.8f + currentI * 0.05f);
}));
}
// This scatter runs immediately at the player's position, before any of the queued bursts above.
for (int i = 0; i < 30; i++) {
double x = playerPos.f_82479_ + (random.nextDouble() - 0.5) * 4.0;
double z = playerPos.f_82481_ + (random.nextDouble() - 0.5) * 4.0;
double y = playerPos.f_82480_ + random.nextDouble() * 5.0;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 0.3, 0.3, 0.3, 0.0);
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.05, 0.05, 0.05, 0.0);
}
for (int i = 0; i < 8; i++) {
double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 1.0;
double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 1.0;
double y = zalvilioPos.f_82480_ + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.1, 0.1, 0.1, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_144243_, SoundSource.HOSTILE, 0.3f, 0.5f);
level.m_5594_(null, BlockPos.m_274446_(playerPos), 
SoundEvents.f_11736_, SoundSource.HOSTILE, 0.2f, 0.8f);
}
private void explosionAttack(Player player) {
Level level = zalvilio.m_9236_();
if (level instanceof ServerLevel serverLevel) {
Vec3 zalvilioPos = zalvilio.m_20182_();
player.m_20182_();
double blastRadius = 8.0;
// The centre is fixed from the caster's position at cast time. Impact and aftershock land there
// even if the entity moves during the wind-up.
Vec3 blastCenter = new Vec3(zalvilioPos.f_82479_, zalvilioPos.f_82480_, zalvilioPos.f_82481_);
// Staged sequence: wind-up, ground marker, charge pulses, impact, aftershock, recovery
performExplosionWindUp(serverLevel, zalvilioPos);
level.m_7654_().m_6937_(new TickTask(14, () -> performExplosionGroundMarker(serverLevel, blastCenter, blastRadius)));
level.m_7654_().m_6937_(new TickTask(22, () -> performExplosionChargePulses(serverLevel, blastCenter, blastRadius)));
level.m_7654_().m_6937_(new TickTask(30, () -> performExplosionImpact(serverLevel, blastCenter, blastRadius, player)));
level.m_7654_().m_6937_(new TickTask(31, () -> performExplosionAftershock(serverLevel, blastCenter, blastRadius)));
level.m_7654_().m_6937_(new TickTask(42, () -> performExplosionRecovery(serverLevel, zalvilioPos)));
}
}
private void performExplosionWindUp(ServerLevel level, Vec3 position) {
for (int i = 0; i < 20; i++) {
double height = i * 0.2;
// Game time is read inside the loop but does not change during one call. All 20 layers share one
// radius, somewhere between 0.7 and 1.3 depending on the tick the call lands on.
double radius = 1.0 + Math.sin(level.m_46467_() * 0.2) * 0.3;
for (int j = 0; j < 8; j++) {
double angle = j * Math.PI * 2 / 8;
double x = position.f_82479_ + Math.cos(angle) * radius;
double z = position.f_82481_ + Math.sin(angle) * radius;
double y = position.f_82480_ + height;
level.m_8767_(ParticleTypes.f_123760_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
}
for (int i = 0; i < 5; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double distance = 3 + random.nextDouble() * 2;
double x = position.f_82479_ + Math.cos(angle) * distance;
double z = position.f_82481_ + Math.sin(angle) * distance;
double y = position.f_82480_ + 1 + random.nextDouble() * 2;
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(position), 
SoundEvents.f_11860_, SoundSource.HOSTILE, 0.3f, 0.5f);
}
private void performExplosionGroundMarker(ServerLevel level, Vec3 center, double radius) {
// Rings run at r = 0.6, 1.1, 1.6 … 7.6; the next step, 8.1, exceeds a radius of 8. The innermost
// ring gets (int)(0.6 * 8) = 4 points, so points is never zero and the angle division below is
// safe for any radius of at least 0.6.
for (double r = 0.6; r <= radius; r += 0.5) {
int points = (int)(r * 8);
for (int i = 0; i < points; i++) {
double angle = i * Math.PI * 2 / points;
double x = center.f_82479_ + Math.cos(angle) * r;
double z = center.f_82481_ + Math.sin(angle) * r;
double y = center.f_82480_;
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
}
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11736_, SoundSource.HOSTILE, 1.0f, 1.5f);
}
private void performExplosionChargePulses(ServerLevel level, Vec3 center, double radius) {
for (int pulse = 0; pulse < 3; pulse++) {
final int currentPulse = pulse;
level.m_7654_().m_6937_(new TickTask(pulse * 3, () -> {
// With radius 8 each pulse ring has 64 points, the same density as the impact ring.
int points = (int)(radius * 8);
for (int i = 0; i < points; i++) {
double angle = i * Math.PI * 2 / points;
double x = center.f_82479_ + Math.cos(angle) * radius;
double z = center.f_82481_ + Math.sin(angle) * radius;
double y = center.f_82480_;
level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
// Pitch rises 1.0, 1.2, 1.4 over the three pulses to signal the build toward impact.
float pitch = 1.0f + currentPulse * 0.2f;
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_144243_, SoundSource.HOSTILE, 0.8f, pitch);
}));
}
}
private void performExplosionImpact(ServerLevel level, Vec3 center, double radius, Player player) {
level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
for (int i = 0; i < 70; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
// Debris may land up to 2 blocks beyond the damage radius, so the visual extends past the area
// that actually hurts.
double distance = random.nextDouble() * (radius + 2);
double x = center.f_82479_ + Math.cos(angle) * distance;
double z = center.f_82481_ + Math.sin(angle) * distance;
double y = center.f_82480_ + random.nextDouble() * 3.0;
level.m_8767_(ParticleTypes.f_123759_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
int points = (int)(radius * 8);
for (int i = 0; i < points; i++) {
double angle = i * Math.PI * 2 / points;
double x = center.f_82479_ + Math.cos(angle) * radius;
double z = center.f_82481_ + Math.sin(angle) * radius;
double y = center.f_82480_;
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11913_, SoundSource.HOSTILE, 1.0f, 0.8f);
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11928_, SoundSource.HOSTILE, 0.3f, 1.2f);
// Squared distance is compared with radius squared to avoid a square root: with radius 8, the
// player is hit only when the squared distance is under 64. A player exactly on the ring is
// outside.
if (player.m_20275_(center.f_82479_, center.f_82480_, center.f_82481_) < radius * radius) {
player.m_6469_(level.m_269111_().m_269425_(), 20.0f);
// Y is zeroed so the push is horizontal only. Normalizing a near-zero vector gives a zero vector
// in Minecraft's Vec3, so a player standing on the centre gets the damage but no knockback.
Vec3 knockback = new Vec3(
player.m_20182_().f_82479_ - center.f_82479_,
0,
player.m_20182_().f_82481_ - center.f_82481_
).m_82541_().m_82490_(3.0);
// The knockback is added to the current motion rather than replacing it, so a player already
// moving keeps that velocity on top of the 3-block push.
player.m_20256_(player.m_20184_().m_82549_(knockback));
if (player instanceof ServerPlayer serverPlayer) {
// 20 ticks at amplifier 0 is one second at level I.
serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 20, 0));
}
}
}
private void performExplosionAftershock(ServerLevel level, Vec3 center, double radius) {
for (int i = 0; i < 15; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
// Aftershock smoke stays within half the radius; the second set below fills the whole radius.
double distance = random.nextDouble() * radius * 0.5;
double x = center.f_82479_ + Math.cos(angle) * distance;
double z = center.f_82481_ + Math.sin(angle) * distance;
double y = center.f_82480_ + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
for (int i = 0; i < 8; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double distance = random.nextDouble() * radius;
double x = center.f_82479_ + Math.cos(angle) * distance;
double z = center.f_82481_ + Math.sin(angle) * distance;
double y = center.f_82480_ + random.nextDouble() * 3.0;
level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(center), 
SoundEvents.f_11860_, SoundSource.HOSTILE, 0.1f, 0.3f);
}
private void performExplosionRecovery(ServerLevel level, Vec3 position) {
for (int i = 0; i < 10; i++) {
double x = position.f_82479_ + (random.nextDouble() - 0.5) * 2.0;
double z = position.f_82481_ + (random.nextDouble() - 0.5) * 2.0;
double y = position.f_82480_ + random.nextDouble() * 2.0;
level.m_8767_(ParticleTypes.f_123744_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
level.m_8767_(ParticleTypes.f_123797_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(position), 
SoundEvents.f_11899_, SoundSource.HOSTILE, 0.1f, 0.8f);
}
private void witherSkullAttack(Player player) {
Level level = zalvilio.m_9236_();
if (level instanceof ServerLevel serverLevel) {
Vec3 zalvilioPos = zalvilio.m_20182_();
// Both positions are captured once at cast time. Every later stage, up to the one tagged 115,
// targets where the player stood then, not where they are when it runs.
Vec3 playerPos = player.m_20182_();
performWitherOmenRitual(serverLevel, zalvilioPos);
level.m_7654_().m_6937_(new TickTask(16, () -> performWitherFirstDrop(serverLevel, playerPos)));
level.m_7654_().m_6937_(new TickTask(26, () -> performWitherSkullStorm(serverLevel, playerPos, player)));
level.m_7654_().m_6937_(new TickTask(100, () -> performWitherPeakVolley(serverLevel, playerPos, player)));
level.m_7654_().m_6937_(new TickTask(115, () -> performWitherFadeAftermath(serverLevel, zalvilioPos, playerPos)));
}
}
private void performWitherOmenRitual(ServerLevel level, Vec3 zalvilioPos) {
for (int i = 0; i < 30; i++) {
double angle = random.nextDouble() * 2 * Math.PI;
double radius = 1 + random.nextDouble() * 2;
// Height climbs 0.2 per particle to 5.8 blocks, making a spiral column. The angle is random, so it
// is a scatter rather than a neat helix.
double height = i * 0.2;
double x = zalvilioPos.f_82479_ + Math.cos(angle) * radius;
double z = zalvilioPos.f_82481_ + Math.sin(angle) * radius;
double y = zalvilioPos.f_82480_ + height;
level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
}
for (int i = 0; i < 20; i++) {
double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 20;
double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 20;
// This cloud sits 15 to 25 blocks above the caster, spread over a 20-block square.
double y = zalvilioPos.f_82480_ + 15 + random.nextDouble() * 10;
level.m_8767_(ParticleTypes.f_123762_, x, y, z, 2, 1.0, 1.0, 1.0, 0.0);
level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.5, 0.5, 0.5, 0.0);
}
for (int i = 0; i < 8; i++) {
double x = zalvilioPos.f_82479_ + (random.nextDouble() - 0.5) * 15;
double z = zalvilioPos.f_82481_ + (random.nextDouble() - 0.5) * 15;
double y = zalvilioPos.f_82480_ + 10 + random.nextDouble() * 5;
level.m_8767_(ParticleTypes.f_123745_, x, y, z, 3, 0.3, 0.3, 0.3, 0.0);
level.m_8767_(ParticleTypes.f_123760_, x, y, z, 2, 0.2, 0.2, 0.2, 0.0);
}
level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), 
SoundEvents.f_12563_, SoundSource.HOSTILE, 0.8f, 0.3f);
level.m_5594_(null, BlockPos.m_274446_(zalvilioPos), 
SoundEvents.f_12395_, SoundSource.HOSTILE, 0.6f, 0.5f);
}
}
