/*
 * Holds mutable integer coordinates that convert to a ZXing ResultPoint, plus a kind that selects
 * the text form. Only kind 1 prints as "<x y>", for example "<12 34>".
 */
package com.synera.cards.client;

import com.google.zxing.ResultPoint;


public final class ResultPointHolder {
    public final int kind;
    public int pointX;
    public int pointY;

    public ResultPointHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Each call builds a new point from the current coordinates, converted to float.
     */
    public ResultPoint toResultPoint() {
        return new ResultPoint((float) this.pointX, (float) this.pointY);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                StringBuilder sb = new StringBuilder();
                sb.append("<");
                sb.append(this.pointX);
                sb.append(' ');
                return sb.append(this.pointY).append('>').toString();
            default:
                return super.toString();
        }
    }

    public ResultPointHolder(int x, int y, int kind) {
        this.kind = kind;
        this.pointX = x;
        this.pointY = y;
    }
}
