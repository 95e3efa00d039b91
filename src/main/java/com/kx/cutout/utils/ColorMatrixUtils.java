/*
 * Holds a fixed set of 4x5 colour matrices, built once in a static initializer, for use as
 * filters; a filter is picked only by its index in the list, so adding, removing or reordering
 * entries shifts every later index. Each array is 20 floats in row-major order: row i gives output
 * channel i (R, G, B, A) as a·R + b·G + c·B + d·A + e, where e is an offset on the 0–255 scale.
 * Every matrix here ends with the row 0,0,0,1,0, so alpha passes through unchanged.
 */
package com.kx.cutout.utils;

import java.util.ArrayList;
import java.util.List;

public class ColorMatrixUtils {
    /**
     * Public, static and mutable, so any code that changes it changes the filters for the whole
     * process.
     */
    public static List<float[]> color=new ArrayList<>();
    static {
        //滤镜用的 4x5 颜色矩阵
        color.add(new float[]{1.7f,0.1f,0.1f,0,-73.1f,
                0,1.7f,0.1f,0,-73.1f,
                0,0.1f,1.6f,0,-73.1f,
                0,0,0,1.0f,0});

        // All three colour rows take only the input blue minus 1, so the output is grey, built
        // from the blue channel alone.
        color.add(new float[]{0,0,1,0,-1,
                0,0,1,0,-1,
                0,0,1,0,-1,
                0,0,0,1,0});

        // Identical colour rows give a grey result of 0.2·R + 0.5·G + 0.1·B + 40.8 in every
        // channel.
        color.add(new float[]{0.2f,0.5f,0.1f,0,40.8f,
                0.2f,0.5f,0.1f,0,40.8f,
                0.2f,0.5f,0.1f,0,40.8f,
                0,0,0,1,0});

        color.add(new float[]{1.9f,-0.3f,-0.2f,0,-87.0f,
                -0.2f,1.7f,-0.1f,0,-87.0f,
                -0.1f,-0.6f,2.0f,0,-87.0f,
                0,0,0,1.0f,0});

        color.add(new float[]{4.8f,-1.0f,-0.1f,0,-388.4f,
                -0.5f,4.4f,-0.1f,0,-388.4f,
                -0.5f,-1.0f,5.2f,0,-388.4f,
                0,0,0,1.0f,0});

        color.add(new float[]{0.6f,0.3f,0.1f,0,73.3f,
                0.2f,0.7f,0.1f,0,73.3f,
                0.2f,0.3f,0.4f,0,73.3f,
                0,0,0,1.0f,0});

        // Only the diagonal is set, so each channel is scaled on its own with no mixing and no
        // offset.
        color.add(new float[]{1.2f,0,0,0,0,
                0,0.9f,0,0,0,
                0,0,0.8f,0,0,
                0,0,0,1.0f,0});

        color.add(new float[]{0.9f,0,0,0,0,
                0,1.1f,0,0,0,
                0,0,0.9f,0,0,
                0,0,0,1.0f,0});
        // Uniform 0.9 scaling plus an offset of 63: black maps to 63, and white to 292.5, which
        // the colour matrix result clamps to 255.
        color.add(new float[]{0.9f,0,0,0,63,
                0,0.9f,0,0,63,
                0,0,0.9f,0,63,
                0,0,0,1.0f,0});
        color.add(new float[]{0.9f,0,0,0,64.9f,
                0,0.9f,0,0,64.9f,
                0,0,0.9f,0,64.9f,
                0,0,0,1.0f,0});
        color.add(new float[]{2.1f,-1.4f,0.6f,0,-31,
                -0.3f,2,-0.3f,0,-31,
                -1.1f,-0.2f,2.6f,0,-31,
                0,0,0,1.0f,0});
        color.add(new float[]{0.8f,0.3f,0.1f,0,46.5f,
                0.1f,0.9f,0.0f,0,46.5f,
                0.1f,0.3f,0.7f,0,46.5f,
                0,0,0,1.0f,0});
        color.add(new float[]{1f,0,0,0,-66.6f,
                0,1.1f,0,0,-66.6f,
                0,0,1f,0,-66.6f,
                0,0,0,1.0f,+0});
    }
}
