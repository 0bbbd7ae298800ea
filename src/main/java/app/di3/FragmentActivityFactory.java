package app.di3;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentActivityFactory implements Factory<FragmentActivity> {
  public final ActivityScope module;

  public FragmentActivityFactory(ActivityScope module) {
    this.module = module;
  }

  @Override
  public FragmentActivity get() {
    return provideFragmentActivity(module);
  }

  public static FragmentActivityFactory create(ActivityScope module) {
    return new FragmentActivityFactory(module);
  }

  /**
   * Each get() asks the ActivityScope again. The activity is not cached here, and the result
   * passes through checkNotNullFromProvides.
   */
  public static FragmentActivity provideFragmentActivity(ActivityScope instance) {
    return Preconditions.checkNotNullFromProvides(instance.getFragmentActivity());
  }
}
