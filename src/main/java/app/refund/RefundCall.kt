package app.refund

/**
 * Sends one refund request for the view model's transaction; requestId goes through unchanged,
 * null included.
 */
class RefundCall(
    private val params: TransactionViewModel,
    private val requestId: Int?,
    private val type: String,
) {
    suspend operator fun invoke() {
        params.refundApi.refund(
            requestId = requestId,
            transactionId = params.transactionId,
            type = type,
            // a reason is only sent along with the REFUND type
            refundReason = if (type == "REFUND") params.refundReason else null,
        )
    }
}
