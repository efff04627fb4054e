// Stand-in for Mojang's BufferUploader: draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void drawWithShader(MeshData mesh) { }
}
