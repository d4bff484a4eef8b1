package app.di;

/**
 * Declares no members; AppComponent2.appReportSubcomponent implements it.
 */
public interface ReportSubcomponentFactory {
}
