package com.jalmeno.zqzr.ui;

/**
 * 2D affine transform of the render state (RenderState2.state.matrix): x' = m00*x + m01*y + m02,
 * y' = m10*x + m11*y + m12. RenderState2 changes the six values and sets dirty; applyMatrix copies
 * a dirty matrix into the sprite batch. nonIdentity tells an identity matrix apart.
 */
final class Matrix {
    float m00 = 1.0F, m10, m01, m11 = 1.0F, m02, m12;
    boolean nonIdentity;
    boolean dirty;

    public final void set(float m00, float m10, float m01, float m11, float m02, float m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
        this.nonIdentity = m00 != 1.0F || m10 != 0.0F || m01 != 0.0F || m11 != 1.0F || m02 != 0.0F || m12 != 0.0F;
        this.dirty = true;
    }

    public final void reset() {
        set(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
    }
}
