// Stand-in for Minecraft (can't be had here).
package net.minecraft.client.renderer.block.dispatch;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/** Every block state gets the same blank placeholder model: one part, a unit cube of six quads. */
public class BlockStateModelSet {
    private static final BlockStateModel CUBE = cube();

    public BlockStateModel get(BlockState state) {
        return CUBE;
    }

    private static BlockStateModel cube() {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction face : Direction.values()) {
            Vector3f n = new Vector3f(face.getUnitVec3f());
            // The face lies on the cube's side toward n; u and v span the two other axes.
            Vector3f base = new Vector3f(Math.max(n.x, 0), Math.max(n.y, 0), Math.max(n.z, 0));
            Vector3f u = n.x != 0 ? new Vector3f(0, 1, 0) : new Vector3f(1, 0, 0);
            Vector3f v = n.z != 0 ? new Vector3f(0, 1, 0) : new Vector3f(0, 0, 1);
            faces.put(face, List.of(new BakedQuad(new Vector3f(base), new Vector3f(base).add(u),
                    new Vector3f(base).add(u).add(v), new Vector3f(base).add(v), face)));
        }
        BlockStateModelPart part = side -> side == null ? List.of() : faces.get(side);
        return (random, parts) -> parts.add(part);
    }
}
