package app.di3;

import androidx.fragment.app.FragmentActivity;

import providers.InstanceFactory;
import providers.NullChecks;

public final class FragmentActivityFactory implements InstanceFactory<FragmentActivity> {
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
   * passes through checkProvided.
   */
  public static FragmentActivity provideFragmentActivity(ActivityScope instance) {
    return NullChecks.checkProvided(instance.getFragmentActivity());
  }
}
