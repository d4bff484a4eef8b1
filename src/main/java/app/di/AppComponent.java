/*
 * Declares two accessors, authComponent and loggedComponent, for callers to obtain.
 */
package app.di;

public interface AppComponent {
  ReportSubcomponentFactory authComponent();

  MainFragmentInjector loggedComponent();
}
