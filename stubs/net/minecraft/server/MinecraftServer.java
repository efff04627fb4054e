// Stand-in for Minecraft's (integrated) server: its levels.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();

    /**
     * Only one level is made here, where Minecraft has the overworld, the nether and the end.
     */
    public MinecraftServer() { levels.add(new ServerLevel(this)); }
    public ServerLevel overworld() { return levels.get(0); }
    public Iterable<ServerLevel> getAllLevels() { return levels; }
    public void tickServer(BooleanSupplier hasTimeLeft) { levels.forEach(ServerLevel::tick); }
}
