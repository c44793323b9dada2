package com.telbeza.rbkube.matrix;

import java.util.Arrays;

import jmini3d.Vector3;

/**
 * A 3x3 rotation matrix of floats, stored in column-major order.
 */
public final class Matrix3 {
    /**
     * Scratch objects shared by every instance, so calls from different threads must not overlap.
     * fromEulerAngles uses tmpRotation and multiplyBy uses tmpCopy, so the two never overwrite
     * each other's data.
     */
    private static Matrix3 tmpRotation = new Matrix3();

	private static Matrix3 tmpCopy = new Matrix3();

	private static Matrix3 tmpResult = new Matrix3();

    private static Vector3 tmpVector = new Vector3();

    private static Vector3 tmpEuler = new Vector3();

	private static float[] tmpAngles = new float[]{0.f, 0.f, 0.f};

	/**
	 * Element (row, col) is stored at values[col * 3 + row]. For example, values[3] is row 0,
	 * column 1.
	 */
	public float[] values = new float[9];

    public Matrix3() {
        // A new matrix starts as the zero matrix, not the identity.
        clearValues(this);
    }

    /**
     * Sets the given matrix to the rotation of the given Euler angles
     *
     * @param x the Euler angle around the X-axis in radians
     * @param y the Euler angle around the Y-axis in radians
     * @param z the Euler angle around the Z-axis in radians
     * @param m the matrix storing the result
     */
    public static void fromEulerAngles(float x, float y, float z, Matrix3 m) {
        // Clearing first is required because only the nonzero entries of the Z rotation are
        // written below.
        clearValues(m);

        double heading = z;
        float cosHeading = (float) Math.cos(heading);
        float sinHeading = (float) Math.sin(heading);

        m.values[0] = cosHeading;
        m.values[3] = -sinHeading;
        m.values[1] = sinHeading;
        m.values[4] = cosHeading;
        m.values[8] = 1.0f;
        
        // A zero X or Y angle skips its multiply, since that rotation would be the identity.
        if (x != 0 || y != 0) {
            if (y != 0) {
                Matrix3 mtmp = tmpRotation;
                clearValues(mtmp);
                double attitude = y;
                float cosAttitude = (float) Math.cos(attitude);
                float sinAttitude = (float) Math.sin(attitude);
                mtmp.values[0] = cosAttitude;
                mtmp.values[6] = sinAttitude;
                mtmp.values[4] = 1.0f;
                mtmp.values[2] = -sinAttitude;
                mtmp.values[8] = cosAttitude;
                // multiplyBy premultiplies, so after both blocks m = Rx * Ry * Rz: a vector is
                // turned about Z first and about X last. Swapping these blocks changes the result.
                m.multiplyBy(tmpRotation);
            }
            if (x != 0) {
                Matrix3 mtmp = tmpRotation;
                clearValues(mtmp);
                double bank = x;
                float cosBank = (float) Math.cos(bank);
                float sinBank = (float) Math.sin(bank);
                mtmp.values[0] = 1.0f;
                mtmp.values[4] = cosBank;
                mtmp.values[7] = -sinBank;
                mtmp.values[5] = sinBank;
                mtmp.values[8] = cosBank;
                m.multiplyBy(tmpRotation);
            }
        }
    }

    /**
     * Sets the given matrix to an identity matrix.
     */
    public static void setIdentity(Matrix3 m) {
        m.values[0] = 1.0f;
        m.values[1] = 0.0f;
        m.values[2] = 0.0f;
        m.values[3] = 0.0f;
        m.values[4] = 1.0f;
        m.values[5] = 0.0f;
        m.values[6] = 0.0f;
        m.values[7] = 0.0f;
        m.values[8] = 1.0f;
    }

    /**
     * Copies the values of src into dst.
     */
    private static void copyInto(Matrix3 src, Matrix3 dst) {
        final float[] matrix = dst.values;
        System.arraycopy(src.values, 0, matrix, 0, 9);
    }

    /**
     * Extracts the Euler angles in degrees of the rotation matrix into the given vector.
     * Near the poles (values[6] close to 1 or -1) the X angle is set to zero.
     *
     * @param m the rotation matrix
     * @param out the vector storing the Euler angles in degrees
     */
    private static void extractEulerAngles(Matrix3 m, Vector3 out) {
        float[] result = tmpAngles;
        final double epsilon = 1e-6;
        // With m = Rx * Ry * Rz, values[6] (row 0, column 2) equals sin(y).
        double sinY = m.values[6];
        // Near y = ±90 degrees, cos(y) is about zero, so values[7] and values[8] carry no usable
        // angle, and X and Z turn about the same axis. X is forced to zero and Z takes the whole
        // remaining rotation from values[1] and values[4].
        if(Math.abs(sinY - 1.0) < epsilon) {
            result[0] = 0;
            result[1] = (float) (Math.PI / 2f);
            result[2] = (float) (Math.atan2(m.values[1], m.values[4]) - result[0]);
        } else if(Math.abs((double) m.values[6] + 1.0) < epsilon) {
            result[0] = 0;
            result[1] = (float) (Math.PI / -2f);
            result[2] = (float) (Math.atan2(m.values[1], m.values[4]) + result[0]);
        } else {
            // Here cos(y) > 0, so atan2 of entries scaled by cos(y) gives x and z in [-pi, pi]; y
            // lies in [-pi/2, pi/2].
            result[0] = (float) Math.atan2(-m.values[7], m.values[8]);
            result[1] = (float) Math.asin(m.values[6]);
            result[2] = (float) Math.atan2(-m.values[3], m.values[0]);
        }

        float target[] = m.values;
        fromEulerAngles(result[0], result[1], result[2], tmpResult);
        for(int i =0; i < 9; i++) {
            Math.abs(tmpResult.values[i] - target[i]);
        }

        // a, b and c receive the X, Y and Z angles, converted to degrees.
        out.x = (float) Math.toDegrees(tmpAngles[0]);
        out.y = (float) Math.toDegrees(tmpAngles[1]);
        out.z = (float) Math.toDegrees(tmpAngles[2]);
    }

    /**
     * Sets the matrix to a rotation matrix around the given axis.
     *
     * @param axis the axis
     * @param angle the angle in radians
     * @param mResult the matrix storing the result
     */
    public static void fromAxisAngle(Vector3 axis, float angle, Matrix3 mResult) {
        // The axis is used as given and must be unit length for the result to be a rotation. With
        // axis (0, 0, 1) and angle pi/2, values[1] = 1 and values[3] = -1, matching a Z rotation
        // from fromEulerAngles.
        double bank = angle;
        float sinBank = (float) Math.sin(bank);
        float cosBank = (float) Math.cos(bank);
        float oneMinusCosBank = 1 - cosBank;
        float mResultValues[] = mResult.values;

        mResultValues[0] = (axis.x) * (axis.x) * oneMinusCosBank + cosBank;
        mResultValues[3] = (axis.x) * (axis.y) * oneMinusCosBank - (axis.z) * sinBank;
        mResultValues[6] = (axis.x) * (axis.z) * oneMinusCosBank + (axis.y) * sinBank;

        mResultValues[1] = (axis.y) * (axis.x) * oneMinusCosBank + (axis.z) * sinBank;
        mResultValues[4] = (axis.y) * (axis.y) * oneMinusCosBank + cosBank;
        mResultValues[7] = (axis.y) * (axis.z) * oneMinusCosBank - (axis.x) * sinBank;

        mResultValues[2] = (axis.z) * (axis.x) * oneMinusCosBank - (axis.y) * sinBank;
        mResultValues[5] = (axis.z) * (axis.y) * oneMinusCosBank + (axis.x) * sinBank;
        mResultValues[8] = cosBank + (axis.z) * (axis.z) * oneMinusCosBank;
    }

    /**
     * Set the matrix to a rotation matrix from euler angles.
     *
     * @param angles Three-element vector containing Euler angles:
     *    X is bank, Y is attitude, Z is heading, units are degrees
     * @param dstMatrix the matrix storing the result
     */
    public static void fromEulerDegrees(Vector3 angles, Matrix3 dstMatrix) {
        // Convert the angles to radians
        double bank = Math.toRadians(angles.x);
        double attitude = Math.toRadians(angles.y);
        double heading = Math.toRadians(angles.z);
        // a is bank (X), b is attitude (Y) and c is heading (Z).
        fromEulerAngles((float) bank, (float) attitude, (float) heading, dstMatrix);
    }

    /**
     * Set the matrix to the upper-left 3x3 part of a column-major 4x4 matrix.
     *
     * @param angles array containing at least 11 floats of a 4x4 matrix
     * @param dstMatrix the matrix storing the result
     */
    public static void fromFloatArray(float[] angles, Matrix3 dstMatrix) {
        dstMatrix.values[0] = angles[0];
        dstMatrix.values[1] = angles[1];
        dstMatrix.values[2] = angles[2];
        // The 4x4 source has a column stride of 4, so indices 3 and 7 (the fourth row) are
        // skipped. Source index 8 (row 0, column 2) lands in values[6].
        dstMatrix.values[3] = angles[4];
        dstMatrix.values[4] = angles[5];
        dstMatrix.values[5] = angles[6];
        dstMatrix.values[6] = angles[8];
        dstMatrix.values[7] = angles[9];
        dstMatrix.values[8] = angles[10];
    }

    /**
     * Multiplies this matrix by other, put in dst
     *
     * dst = this * other
     * 
     * @param other the right-hand matrix
     * @param dst the matrix storing the result
     */
    private void multiplyInto(Matrix3 other, Matrix3 dst) {
        // dst must be neither this nor other, because both are still read after entries of dst are
        // written.
        dst.values[0] = (other.values[2] * values[6] + other.values[1] * values[3] + values[0] * other.values[0]);
        dst.values[3] = (other.values[5] * values[6] + values[3] * other.values[4] + values[0] * other.values[3]);
        dst.values[6] = (values[6] * other.values[8] + values[3] * other.values[7] + values[0] * other.values[6]);

        dst.values[1] = (other.values[2] * values[7] + other.values[1] * values[4] + other.values[0] * values[1]);
        dst.values[4] = (other.values[5] * values[7] + values[4] * other.values[4] + values[1] * other.values[3]);
        dst.values[7] = (values[7] * other.values[8] + values[4] * other.values[7] + values[1] * other.values[6]);

        dst.values[2] = (other.values[2] * values[8] + other.values[1] * values[5] + other.values[0] * values[2]);
        dst.values[5] = (other.values[5] * values[8] + other.values[4] * values[5] + values[2] * other.values[3]);
        dst.values[8] = (values[8] * other.values[8] + values[5] * other.values[7] + values[2] * other.values[6]);
    }

    /**
     * Clear the matrix to the zero matrix.
     */
    private static void clearValues(Matrix3 m) {
        Arrays.fill(m.values, 0.0f);
    }

    /**
     * Extracts a Euler rotation specified as Euler angles in degrees from
     * the rotation matrix.
     *
     * @return A shared vector holding the Euler angles in degrees
     */
    public final Vector3 getEulerAngles() {
        // The returned vector is static and shared, so the next getEulerAngles call overwrites it.
        extractEulerAngles(this, tmpEuler);
        return tmpEuler;
    }
    
    /**
     * Multiply this vector by a rotation matrix, we need to create a copy
     * because we cannot use the same array
     *
     * @param v vector to rotate
     */
    public final void transformVectorInPlace(Vector3 v) {
        tmpVector.set(v);
    	// Components are read from tmpVector because v's own components are overwritten one by
    	// one.
    	v.x = values[0] * tmpVector.x + values[3] * tmpVector.y + values[6] * tmpVector.z;
    	v.y = values[1] * tmpVector.x + values[4] * tmpVector.y + values[7] * tmpVector.z;
    	v.z = values[2] * tmpVector.x + values[5] * tmpVector.y + values[8] * tmpVector.z;
    }

    /**
     * Gets the result from multiplying rotMat by the
     * supplied vector.  The src and dst vectors should NOT point to the same memory
     *
     * @param src vector to rotate
     * @param dst the vector storing the result
     */
    public final void transformPoint(Vector3 src, Vector3 dst) {
        dst.x = values[0] * src.x + values[3] * src.y + values[6] * src.z;
        dst.y = values[1] * src.x + values[4] * src.y + values[7] * src.z;
        dst.z = values[2] * src.x + values[5] * src.y + values[8] * src.z;
    }
    
    /**
     * Copy data into the upper-left 3x3 part of a column-major 4x4 array,
     * stored in the following order:
     * m[0] m[4] m[8] m[12]
     * m[1] m[5] m[9] m[13]
     * m[2] m[6] m[10] m[14]
     * m[3] m[7] m[11] m[15]
     * The other elements are left untouched.
     *
     * @param array array for storing the matrix data
     */
    public final void copyToArray(float[] array) {
        // Entries 3, 7 and 11 to 15 keep their values, so a translation or fourth row already in
        // the array survives.
        array[0]  = values[0]; array[1]  = values[1]; array[2]  = values[2];
        array[4]  = values[3]; array[5]  = values[4]; array[6]  = values[5];
        array[8] = values[6]; array[9] = values[7]; array[10]  = values[8];
    }
    
    /**
     * Gets the result from multiplying the transpose of rotMat by the
     * supplied vector.  The src and dst vectors should NOT point to the same memory
     *
     * @param src vector to rotate
     * @param dst the vector storing the result
     */
    public final void transposeTransformPoint(Vector3 src, Vector3 dst) {
        // Computes transpose(M) * src. For a rotation matrix this is the inverse, undoing
        // transformPoint.
        dst.x = values[0] * src.x + values[1] * src.y + values[2] * src.z;
        dst.y = values[3] * src.x + values[4] * src.y + values[5] * src.z;
        dst.z = values[6] * src.x + values[7] * src.y + values[8] * src.z;
    }
    

    /**
     * Sets this matrix to the results of matrix * this
     *
     * @param matrix the matrix to multiply with
     */
    public final void multiplyBy(Matrix3 matrix) {
        // The copy is needed because this is both an input and the destination. matrix must not be
        // this, since its values are read while this is written.
        copyInto(this, tmpCopy);
        matrix.multiplyInto(tmpCopy, this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof Matrix3) {
            // Exact comparison with no tolerance. Arrays.equals compares float bits, so 0.0f and
            // -0.0f differ while NaN equals NaN.
            return Arrays.equals(this.values, ((Matrix3) obj).values);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(values);
    }
    
    @Override
    public final String toString() {
        //note values are stored column by column
        StringBuilder buff = new StringBuilder();
    
        // Printed row by row, so the output is the transpose of the storage order.
        buff.append("\n\t").append( values[0]).append("\t").append( values[3]).append("\t").append( values[6]).append("\n\t").append(values[1]).append("\t").append(values[4]).append("\t").append(values[7]).append("\n\t").append(values[2]).append("\t").append(values[5]).append("\t").append(values[8]);
        
        return buff.toString();
    }
}
