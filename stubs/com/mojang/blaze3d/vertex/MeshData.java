// Stand-in for Mojang's MeshData: a built mesh, here empty.
package com.mojang.blaze3d.vertex;

public class MeshData {
}
