/*
 * Assigns each HttpHelper.ContentType constant a fixed case number for switch statements, indexed
 * by ordinal: HTML is 1, JSON 2 and TEXT 3, and any other constant stays 0.
 */
package com.google.zxing.client.android;

/**
 * Maps HttpHelper.ContentType ordinals to switch case indices.
 */
public abstract class ContentTypeSwitchMap {

  public static final int[] $SwitchMap$com$google$zxing$client$android$HttpHelper$ContentType = new int[HttpHelper.ContentType.values().length];

  static {
    // Each assignment sits in its own try, so a constant absent at run time leaves its slot at 0
    // instead of breaking class initialization.
    try {
      $SwitchMap$com$google$zxing$client$android$HttpHelper$ContentType[HttpHelper.ContentType.HTML.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$zxing$client$android$HttpHelper$ContentType[HttpHelper.ContentType.JSON.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$com$google$zxing$client$android$HttpHelper$ContentType[HttpHelper.ContentType.TEXT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
