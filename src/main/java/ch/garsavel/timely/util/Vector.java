/*
 * Fixed-length float vector over the caller's array, which is kept rather than copied. It offers a
 * dot product, Euclidean length and scaling into a per-vector scratch buffer that setFrom can copy
 * back.
 */
package ch.garsavel.timely.util;

/**
 * A fixed size vector.
 */
public class Vector {
    private float[] values;
    private VectorData scratch;

    public float get(int i) {
        return values[i];
    }

    public Vector(float[] values) {
        this.values = values;
        scratch = new VectorData(values.length);
    }

    public static Vector of(float[] values) {
        return new Vector(values);
    }

    public static Vector zeros(int dimensions) {
        return new Vector(new float[dimensions]);
    }

    /**
     * Often given this vector's own scaled() result, so v.setFrom(v.scaled(2)) doubles v in place.
     */
    public void setFrom(VectorData vector) {
        set(vector.data);
    }

    public void set(float[] values) {
        if(values.length != this.values.length) {
            throw new IllegalArgumentException("Incompatible dimensions: Vector " + this.values.length + "; Array " + values.length);
        }

        System.arraycopy(values, 0, this.values, 0, this.values.length);
    }

    public float dot(Vector v) {
        checkDimensions(v);

        float product = 0;

        final int length = values.length;

        for(int i = 0; i<length; i++) {
            product += values[i] * v.values[i];
        }

        return product;
    }

    /**
     * Square root of the dot product with itself, so (3, 4) gives 5.
     */
    public float length() {
        return (float) Math.sqrt(dot(this));
    }

    private void checkDimensions(Vector v) {
        if(v.values.length != values.length) {
            throw new IllegalArgumentException("Incompatible dimensions: this " + values.length + "; other " + v.values.length);
        }
    }

    // Note: do not modify the return value

    public VectorData scaled(float factor) {
        // Writes into the single scratch buffer, so each call replaces any earlier result a caller
        // still holds.
        for(int i = 0; i<values.length; i++) {
            scratch.data[i] = factor * values[i];
        }
        return scratch;
    }

    /**
     * Only Vector can create one, through the private constructor; setFrom reads its data array.
     */
    public static class VectorData {
        private float[] data;

        private VectorData(int size) {
            data = new float[size];
        }


    }
}
