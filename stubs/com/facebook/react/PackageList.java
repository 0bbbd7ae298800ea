// Stand-in for the PackageList that React Native's autolinking generates from the app's JavaScript
// dependencies (no JavaScript build runs here): React Native's own core package.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The autolinked React packages of the app (React Native's build generates this list from the
 * JavaScript dependencies): React Native's own core package.
 */
public class PackageList {
  private final MainPackageConfig mConfig;

  public PackageList(ReactNativeHost reactNativeHost) {
    this(reactNativeHost, null);
  }

  public PackageList(ReactNativeHost reactNativeHost, MainPackageConfig config) {
    this.mConfig = config;
  }

  public ArrayList<ReactPackage> getPackages() {
    return new ArrayList<>(Arrays.<ReactPackage>asList(new MainReactPackage(mConfig)));
  }
}
