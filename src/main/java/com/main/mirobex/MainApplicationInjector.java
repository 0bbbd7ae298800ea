/*
 * Writes the given React Native host into MainApplication's field, and each call replaces whatever
 * the field held before.
 */
package com.main.mirobex;

import reacthost.ReactNativeHostInternal;

/**
 * Fills MainApplication's injected field.
 */
public final class MainApplicationInjector {
  public static void injectReactNativeHostInternal(MainApplication instance, ReactNativeHostInternal reactNativeHostInternal) {
    instance.reactNativeHostInternal = reactNativeHostInternal;
  }
}
