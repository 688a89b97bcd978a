// Stand-in for com.github.mikephil.charting.utils.MPPointF (MPAndroidChart, not served): a point,
// with a small pool of spare instances.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointF {

    private static final int POOL_SIZE = 32;
    private static final ArrayDeque<MPPointF> POOL = new ArrayDeque<>();

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        MPPointF point;
        synchronized (POOL) {
            point = POOL.poll();
        }
        if (point == null) {
            point = new MPPointF();
        }
        point.x = x;
        point.y = y;
        return point;
    }

    public static MPPointF getInstance(MPPointF copy) {
        return getInstance(copy.x, copy.y);
    }

    public static void recycleInstance(MPPointF instance) {
        synchronized (POOL) {
            if (POOL.size() < POOL_SIZE) {
                POOL.push(instance);
            }
        }
    }
}
