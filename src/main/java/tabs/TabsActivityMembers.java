/*
 * Each static method assigns one dependency directly to a TabsActivity field, so the activity
 * instance must exist first. A method's name does not always match the field it sets.
 */
package tabs;

import app.jobs.DelayedJobScheduler;
import app.monitoring.DataDogListener;

import com.main.mirobex.presentation.common.activities.TabsActivity;

import i18n.domain.AwaitTranslations;
import i18n.domain.TranslationLookup;

import lq.AuthenticatedState;

/**
 * Fills TabsActivity's injected fields.
 */
public final class TabsActivityMembers {
  /**
   * Sets the field named getAuthenticatedState, which holds the AuthenticatedState object itself.
   */
  public static void injectUserRepository(TabsActivity instance, AuthenticatedState authenticatedState) {
    instance.getAuthenticatedState = authenticatedState;
  }

  /**
   * Sets the delayedJobScheduler field.
   */
  public static void injectCacheCoordinator(TabsActivity instance, DelayedJobScheduler delayedJobScheduler) {
    instance.delayedJobScheduler = delayedJobScheduler;
  }

  /**
   * Sets the datadogListener field.
   */
  public static void injectProfileSync(TabsActivity instance, DataDogListener datadogListener) {
    instance.datadogListener = datadogListener;
  }

  public static void injectAwaitTranslations(TabsActivity instance, AwaitTranslations awaitTranslations) {
    instance.awaitTranslations = awaitTranslations;
  }

  public static void injectTranslationLookup(TabsActivity instance, TranslationLookup translationLookup) {
    // The TranslationLookup goes into the field named getTranslation.
    instance.getTranslation = translationLookup;
  }
}
