// Stand-in for Minecraft's ClipContext: a ray and whether fluids stop it.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

public record ClipContext(Vec3 from, Vec3 to, Fluid fluid) {
    public enum Fluid { ANY }
}
