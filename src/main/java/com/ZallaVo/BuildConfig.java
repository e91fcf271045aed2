package com.ZallaVo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Front.Photo.Editor.Big.Effect";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comFrontPhotoEditorBigEffect";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
