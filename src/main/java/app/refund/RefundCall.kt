package app.refund

/**
 * Sends one refund request for the view model's transaction; the PIN goes through unchanged,
 * null included.
 */
class RefundCall(
    private val viewModel: TransactionViewModel,
    private val pin: Int?,
    private val type: String,
) {
    suspend operator fun invoke() {
        viewModel.refundApi.refund(
            pin = pin,
            transactionId = viewModel.transactionId,
            type = type,
            // a reason is only sent along with the REFUND type
            refundReason = if (type == "REFUND") viewModel.refundReason else null,
        )
    }
}
