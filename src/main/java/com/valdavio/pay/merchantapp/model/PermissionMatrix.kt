/*
 * Room entity that stores one permission set as a table row keyed by pmId, with one Boolean column
 * for each permitted action.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * All twenty flags are non-null and have no defaults, so every construction must supply each one;
 * view and export flags are separate columns, and nothing here ties an export flag to its view
 * flag.
 */
@Entity
data class PermissionMatrix(
    @PrimaryKey val pmId: Int,
    val canViewDynamicQR: Boolean,
    val canViewTransactions: Boolean,
    val canViewTransactionDetail: Boolean,
    val canViewVoid: Boolean,
    val canViewRefund: Boolean,
    val canViewSupport: Boolean,
    val canChangeReceivingNotification: Boolean,
    val canChangePassword: Boolean,
    val canUpdatePIN: Boolean,
    val canViewStaticQR: Boolean,
    val canViewInbox: Boolean,
    val canViewInboxDetail: Boolean,
    val canViewTransactionSummaryReport: Boolean,
    val canExportTransactionSummaryReport: Boolean,
    val canViewTransactionReportList: Boolean,
    val canExportTransactionReportList: Boolean,
    val canViewMerchantReportStatement: Boolean,
    val canExportMerchantReportStatement: Boolean,
    val canViewDashboard: Boolean,
    val canExportDashboard: Boolean
)
