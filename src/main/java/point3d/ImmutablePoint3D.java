/*
 * Holds a fixed 3D point as an ML Kit PointF3D, with value equality against any PointF3D
 * implementation.
 */
package point3d;

import com.google.mlkit.vision.common.PointF3D;

public final class ImmutablePoint3D extends PointF3D {

  public final float posX;
  public final float posY;
  public final float posZ;

  public ImmutablePoint3D(float x, float y, float z) {
    this.posX = x;
    this.posY = y;
    this.posZ = z;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Compares through the other point's getters, so another PointF3D class with the same
    // coordinates counts as equal.
    if (obj instanceof PointF3D) {
      PointF3D p = (PointF3D) obj;
      // Bit-pattern comparison makes NaN equal to NaN and 0.0f unequal to -0.0f, which keeps
      // equals consistent with hashCode.
      return Float.floatToIntBits(this.posX) == Float.floatToIntBits(p.getX()) &&
          Float.floatToIntBits(this.posY) == Float.floatToIntBits(p.getY()) &&
          Float.floatToIntBits(this.posZ) == Float.floatToIntBits(p.getZ());
    }
    return false;
  }

  @Override
  public final float getX() {
    return this.posX;
  }

  @Override
  public final float getY() {
    return this.posY;
  }

  @Override
  public final float getZ() {
    return this.posZ;
  }

  @Override
  public final int hashCode() {
    // Starts from x's bits XOR 1000003, then twice multiplies by 1000003 and XORs in the next
    // coordinate's bits; int overflow wraps, and the order of coordinates affects the result.
    return ((((Float.floatToIntBits(this.posX) ^ 1000003) * 1000003) ^ Float.floatToIntBits(this.posY))
        * 1000003) ^ Float.floatToIntBits(this.posZ);
  }

  @Override
  public final String toString() {
    float x = this.posX;
    float y = this.posY;
    float z = this.posZ;
    StringBuilder sb = new StringBuilder();
    // Produces text such as "PointF3D{x=1.0, y=2.0, z=3.0}", using Java's default float
    // formatting.
    sb.append("PointF3D{x=");
    sb.append(x);
    sb.append(", y=");
    sb.append(y);
    sb.append(", z=");
    sb.append(z);
    sb.append("}");
    return sb.toString();
  }
}
