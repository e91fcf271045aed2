package com.ZallaVo.helpers.rest;

/**
 * Kept by the galleries; the listing itself is MainActivity's.
 */
public class GalleryHelper {
}
