/*
 * Dagger factory whose get() reads the installed package on each call. provide falls back to an
 * empty version name and version code 0 when the package manager cannot find the package.
 */
package app.logging.datadog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The build's id, version and flavor, read from the installed package.
 */
public final class BuildInformationFactory implements Factory<BuildInformation> {
  public final Provider<Context> contextProvider;

  public BuildInformationFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BuildInformation get() {
    return provide(contextProvider.get());
  }

  public static BuildInformationFactory create(Provider<Context> contextProvider) {
    return new BuildInformationFactory(contextProvider);
  }

  public static BuildInformation provide(Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // String.valueOf turns a null versionName into the text null. The long version code is
      // narrowed to int, and the flavor is release in both branches.
      return new BuildInformation(context.getPackageName(), String.valueOf(info.versionName),
          (int) PackageInfoCompat.getLongVersionCode(info), "release");
    } catch (PackageManager.NameNotFoundException e) {
      return new BuildInformation(context.getPackageName(), "", 0, "release");
    }
  }
}
