/*
 * Creates repositories, use cases and view models through plain constructor calls. The lower layer
 * (changePinRepository, reportUseCase, refundApi, reportFormatter and reportMapper) takes
 * MerchantApi or FaqApi, ReportPreferences, ReportLocalStore and AuthStatus. The view models then
 * take those objects as their inputs. Each function builds a new object and keeps no state, so
 * whoever calls them decides whether one instance is shared.
 */
package app.di.module

import android.content.Context
import app.merchant.api.AuthStatus
import app.merchant.api.FaqApi
import app.merchant.api.MerchantApi
import app.merchant.api.ReportLocalStore
import app.merchant.api.ReportPreferences
import app.refund.ChangePinViewModel
import app.refund.MainViewModel
import app.refund.MerchantQrViewModel
import app.refund.ReportFormatter
import app.refund.ReportViewModel
import app.refund.TransactionViewModel
import app.repository.ChangePinRepository
import app.repository.RefundApi
import app.repository.ReportMapper
import app.repository.ReportUseCase

class MainModule {
    /**
     * One ChangePinRepository type feeds three view models in this module: MainViewModel,
     * ChangePinViewModel and MerchantQrViewModel.
     */
    fun changePinRepository(reportPreferences: ReportPreferences, reportLocalStore: ReportLocalStore, authStatus: AuthStatus, merchantApi: MerchantApi) =
        ChangePinRepository(reportPreferences, reportLocalStore, authStatus, merchantApi)

    fun reportUseCase(reportPreferences: ReportPreferences, faqApi: FaqApi, authStatus: AuthStatus) =
        ReportUseCase(reportPreferences, faqApi, authStatus)

    fun mainViewModel(changePinRepository: ChangePinRepository, reportUseCase: ReportUseCase) =
        MainViewModel(changePinRepository, reportUseCase)

    fun refundApi(merchantApi: MerchantApi, reportLocalStore: ReportLocalStore, reportPreferences: ReportPreferences, authStatus: AuthStatus) =
        RefundApi(merchantApi, reportLocalStore, reportPreferences, authStatus)

    fun transactionViewModel(refundApi: RefundApi) = TransactionViewModel(refundApi)

    fun reportFormatter(context: Context, reportPreferences: ReportPreferences) = ReportFormatter(context, reportPreferences)

    /**
     * ReportMapper needs a ReportFormatter, so the formatter must be buildable before any mapper.
     * ReportViewModel then depends on the mapper alone.
     */
    fun reportMapper(context: Context, merchantApi: MerchantApi, reportLocalStore: ReportLocalStore, reportPreferences: ReportPreferences, authStatus: AuthStatus, reportFormatter: ReportFormatter) =
        ReportMapper(context, merchantApi, reportLocalStore, reportPreferences, authStatus, reportFormatter)

    fun reportViewModel(reportMapper: ReportMapper) = ReportViewModel(reportMapper)

    /**
     * Needs both ReportFormatter and ChangePinRepository, so both lower objects must exist before
     * this view model can be made.
     */
    fun changePinViewModel(context: Context, reportPreferences: ReportPreferences, changePinRepository: ChangePinRepository, reportFormatter: ReportFormatter) =
        ChangePinViewModel(context, reportPreferences, changePinRepository, reportFormatter)

    fun merchantQrViewModel(changePinRepository: ChangePinRepository, reportLocalStore: ReportLocalStore) =
        MerchantQrViewModel(changePinRepository, reportLocalStore)
}
