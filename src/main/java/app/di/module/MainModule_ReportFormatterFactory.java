/*
 * Supplies ReportFormatter by passing a Context and ReportPreferences, fetched on each get(), to
 * MainModule.reportFormatter.
 */
package app.di.module;

import android.content.Context;
import app.merchant.api.ReportPreferences;
import app.refund.ReportFormatter;
import javax.inject.Provider;

public final class MainModule_ReportFormatterFactory implements Provider<ReportFormatter> {
  private final MainModule module;
  private final Provider<Context> contextProvider;
  private final Provider<ReportPreferences> reportPreferencesProvider;

  public MainModule_ReportFormatterFactory(MainModule module, Provider<Context> contextProvider, Provider<ReportPreferences> reportPreferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.reportPreferencesProvider = reportPreferencesProvider;
  }

  @Override
  public ReportFormatter get() {
    // Each call returns a new formatter. Nothing in this class keeps or reuses an earlier one.
    return module.reportFormatter(contextProvider.get(), reportPreferencesProvider.get());
  }
}
