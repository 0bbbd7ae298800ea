/*
 * Assigns four collaborators into MiroBexApplication's fields, one static setter per field: the
 * application initializer and three UJet handlers. The setters only store references and do not
 * read each other's fields, so they can run in any order. The application sees a field only after
 * its setter has run.
 */
package com.main.mirobex;

import com.mirobex.features.ujet.domain.HandleUJetPushNotification;
import com.mirobex.features.ujet.domain.HandleUJetSignInRequest;
import com.mirobex.features.ujet.domain.InitializeUJet;

/**
 * Fills MiroBexApplication's injected fields.
 */
public final class MiroBexApplicationInjector {
  public static void injectApplicationInitializer(MiroBexApplication instance, MiroBexApplication.ApplicationInitializer applicationInitializer) {
    instance.applicationInitializer = applicationInitializer;
  }

  public static void injectInitializeUJet(MiroBexApplication instance, InitializeUJet initializeUJet) {
    instance.initializeUJet = initializeUJet;
  }

  public static void injectHandleUJetSignInRequest(MiroBexApplication instance, HandleUJetSignInRequest handleUJetSignInRequest) {
    instance.handleUJetSignInRequest = handleUJetSignInRequest;
  }

  public static void injectHandleUJetPushNotification(MiroBexApplication instance, HandleUJetPushNotification handleUJetPushNotification) {
    instance.handleUJetPushNotification = handleUJetPushNotification;
  }
}
