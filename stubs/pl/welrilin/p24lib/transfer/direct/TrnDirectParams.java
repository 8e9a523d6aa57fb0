package pl.welrilin.p24lib.transfer.direct;

import java.io.Serializable;

/**
 * Stand-in for the payment SDK's direct-transfer request: wraps the transaction parameters so
 * they can travel in the TransferActivity Intent.
 */
public class TrnDirectParams implements Serializable {

	private final TransactionParams transactionParams;

	private TrnDirectParams(TransactionParams transactionParams) {
		this.transactionParams = transactionParams;
	}

	public static TrnDirectParams create(TransactionParams transactionParams) {
		return new TrnDirectParams(transactionParams);
	}
}
