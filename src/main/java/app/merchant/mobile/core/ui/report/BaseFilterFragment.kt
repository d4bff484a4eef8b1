package app.merchant.mobile.core.ui.report

/** The filter screens' base is the report filter screen of report.filter. */
typealias BaseFilterFragment = report.filter.ReportFilterFragment
