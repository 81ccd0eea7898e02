package com.ui.controls.drawgeometry.model;

/**
 * A circle: the centre (x, y) and its radius.
 */
public class CircularPoints extends GeometryPoints {
    public float mRadius;

    public CircularPoints(float x, float y, float radius) {
        super(x, y);
        mRadius = radius;
    }

    public CircularPoints(GeometryPoints center, float radius) {
        // The centre's coordinates are copied; the center object itself is not kept.
        this(center.x, center.y, radius);
    }

    /** A copy that keeps the radius, so a copied circle can be cast back to CircularPoints */
    @Override
    protected CircularPoints clone() throws CloneNotSupportedException {
        // This does not call super.clone, so it never throws despite the signature.
        return new CircularPoints(x, y, mRadius);
    }
}
