package com.synera.cards.client;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.synera.cards.expertwatch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ShopExpertwatchFullHost";
  public static final String FLAVOR_app = "Expertwatch";
  public static final String FLAVOR_host = "fullHost";
  public static final String FLAVOR_product = "Shop";
  public static final int VERSION_CODE = 70178002;
  public static final String VERSION_NAME = "7.1.78";
  public static final boolean cicon = false;
  public static final boolean is_shop = true;
  public static final String mapps = "EXPERT WATCH";
  public static final boolean menu_tint = true;
  public static final String authority = "com.synera.cards.expertwatch";
  public static final String branchname = "7.1.78";
  public static final boolean testconfig = true;
}
