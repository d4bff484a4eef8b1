package app.di;

public interface AppComponent {
  ReportSubcomponentFactory reporterSubcompositionFactory();

  MainFragmentInjector merchantFragmentSubcompositionFactory();
}
